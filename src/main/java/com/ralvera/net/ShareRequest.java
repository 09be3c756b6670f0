/*
 * Keeps endpoint, parameters and reply handler together in final fields, so the pending request
 * can be passed around as one value until it is sent.
 */
package com.ralvera.net;

/**
 * A request held back until the user confirms the share panel, then sent as it is.
 */
public final class ShareRequest 
{
	public final ApiEndpoint endpoint;
	public final RequestParams params;
	public final HttpResponseHandler handler;

	public ShareRequest(ApiEndpoint endpoint, RequestParams params, HttpResponseHandler handler) 
	{
		this.endpoint = endpoint;
		this.params = params;
		this.handler = handler;
	}
}
