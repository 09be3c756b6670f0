package unnamed;

import org.json.JSONObject;

/**
 * Stand-in for Tencent Weibo's user-info call, which can't be had: it answers for the signed-in
 * user only.
 */
public final class TencentRequest 
{
	public String request(TencentAuth client, String format) throws Exception 
	{
		String token = TencentAuth.getAccessToken();
		if (token == null) 
		{
			throw new Exception("tencent: not signed in");
		}
		return new JSONObject().put("data", new JSONObject().put("name", token).put("nick", token)
			.put("sex", 0).put("head", "").put("location", "").put("introduction", "")).toString();
	}
}
