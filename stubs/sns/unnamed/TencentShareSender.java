package unnamed;

/**
 * Stand-in for Tencent Weibo's call that announces the app after a sign-in, which can't be had:
 * it posts the announcement to the outbox.
 */
public final class TencentShareSender 
{
	public String share(String accessToken, String format, String appKey) throws Exception 
	{
		SnsOutbox.post("tencent", accessToken, "share " + appKey, null);
		return "{\"ret\":0}";
	}
}
