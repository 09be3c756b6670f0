/*
 * A checked exception, so callers must catch or declare it. It carries only a message.
 */
package unnamed;

/**
 * Thrown when the app's storage directory is not there, so no path inside it can be given.
 */
public class DirectoryMissingException extends Exception 
{
	public DirectoryMissingException(String message) 
	{
		super(message);
	}
}
