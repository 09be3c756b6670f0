package unnamed;

/**
 * Stand-in part of the Kaixin SDK, which can't be had: an error answer of the Kaixin API.
 */
public class ApiError extends Exception 
{
	public ApiError(String message) 
	{
		super(message);
	}
}
