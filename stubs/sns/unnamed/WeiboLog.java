package unnamed;

/**
 * Stand-in for the Tencent Weibo posting service, which can't be had: posts of the signed-in user
 * go to the outbox (SnsOutbox).
 */
public final class WeiboLog 
{
	public static void postStatus(String text) 
	{
		try 
		{
			SnsOutbox.post("tencent", TencentAuth.getAccessToken(), text, null);
		} 
		catch (Exception e) 
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static void postStatusWithParam(String text, String picture) throws Exception 
	{
		SnsOutbox.post("tencent", TencentAuth.getAccessToken(), text, picture);
	}
}
