/*
 * Turns a cache key such as a URL into a file name.
 */
package unnamed;

/**
 * File names for cached data.
 */
public final class CacheKeys 
{
	/**
	 * The key with the characters a URL may hold but a file name should not replaced by '+'.
	 */
	public static String toFileKey(String key) 
	{
		return key.replaceAll("[.:/,%?&=\\\\]", "+").replaceAll("[+]+", "+");
	}
}
