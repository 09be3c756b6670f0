package unnamed;

import org.json.JSONObject;

/**
 * Stand-in part of the Kaixin SDK, which can't be had: reads the error out of an API answer.
 */
public final class ResponseParser 
{
	/**
	 * The answer's error, or null when it has none.
	 */
	public static ApiError parseError(String response) 
	{
		try 
		{
			JSONObject json = new JSONObject(response);
			return json.has("error") ? new ApiError("kaixin: " + json.getString("error")) : null;
		} 
		catch (Exception e) 
		{
			return new ApiError("kaixin: unreadable answer");
		}
	}
}
