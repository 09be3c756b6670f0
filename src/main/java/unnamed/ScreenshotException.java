/*
 * A checked exception carrying a message about a screen capture that failed.
 */
package unnamed;

/**
 * The screen could not be captured.
 */
public class ScreenshotException extends Exception 
{
	public ScreenshotException(String message) 
	{
		super(message);
	}
}
