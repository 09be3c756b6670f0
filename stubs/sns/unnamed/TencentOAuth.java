package unnamed;

/**
 * Stand-in for Tencent Weibo's OAuth 1 exchange, which can't be had: a request token is issued at
 * once, and an access token only for that request token with a verifier, as the authorize page's
 * redirect to snsschema://tencent carries them.
 */
public final class TencentOAuth 
{
	public void requestToken(TencentAuth client, String callback) 
	{
		client.issuedToken = SnsOutbox.issue("tencent-request");
		client.setToken(client.issuedToken);
		client.setStatus(1);
	}

	public void fetchAccessToken(TencentAuth client) 
	{
		if (client.issuedToken != null && client.issuedToken.equals(client.getToken())
				&& client.getVerifier() != null && client.getVerifier().length() > 0) 
		{
			client.setAccessToken(SnsOutbox.issue("tencent"), 0);
			client.issuedToken = null;
		}
	}
}
