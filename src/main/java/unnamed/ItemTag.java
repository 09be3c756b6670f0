/*
 * Its one method has a default, so any class can serve as a tag without adding code.
 */
package unnamed;

/**
 * Tag handed through the image loaders with each request, so the callback can tell which view it
 * was for.
 */
public interface ItemTag 
{
	/**
	 * The widest a loaded image may be shown, in pixels; 0 for no limit.
	 */
	default int getMaxWidth() 
	{
		return 0;
	}
}
