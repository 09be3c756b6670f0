package unnamed;

/**
 * Stand-in for the Tencent Weibo OAuth client, which can't be had: it holds the request token,
 * verifier and access token that TencentOAuth exchanges.
 */
public final class TencentAuth 
{
	private static TencentAuth instance;
	private static String accessToken;
	private String token;
	private String verifier;
	private int status;
	String issuedToken;

	public static synchronized TencentAuth getInstance() 
	{
		if (instance == null) 
		{
			instance = new TencentAuth();
		}
		return instance;
	}

	public void setAccessToken(String token, int expires) 
	{
		accessToken = token;
	}

	public static String getAccessToken() 
	{
		return accessToken;
	}

	public boolean isAuthorized() 
	{
		return accessToken != null && accessToken.length() > 0;
	}

	public boolean isSessionValid() 
	{
		return isAuthorized();
	}

	/**
	 * 1 once a request token was given.
	 */
	public int getStatus() 
	{
		return status;
	}

	void setStatus(int status) 
	{
		this.status = status;
	}

	public String getToken() 
	{
		return token;
	}

	public void setToken(String token) 
	{
		this.token = token;
	}

	public String getVerifier() 
	{
		return verifier;
	}

	public void setVerifier(String verifier) 
	{
		this.verifier = verifier;
	}
}
