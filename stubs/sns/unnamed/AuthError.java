package unnamed;

/**
 * Stand-in part of the Kaixin SDK, which can't be had: a failed sign-in.
 */
public class AuthError extends Exception 
{
	public AuthError(String message) 
	{
		super(message);
	}
}
