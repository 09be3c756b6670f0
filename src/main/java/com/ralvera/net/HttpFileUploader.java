/*
 * Posts a local file as the raw request body through Apache HttpClient and passes the parsed JSON
 * reply to a result handler. The constructor builds one client over a thread-safe connection pool,
 * with timeouts, HTTP/1.1 and both the http and https schemes. Every post call reuses that client
 * and one shared context. The reply body is read in full and parsed as a JSON object, and any
 * failure inside the request is reported through onError.
 */
package com.ralvera.net;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.json.JSONObject;

public final class HttpFileUploader {
	private final DefaultHttpClient httpClient;
    private final HttpContext httpContext;
    private static int maxConnectionsPerRoute = 10;
    private static int socketTimeoutMs = 2 * 60 * 1000;
    private static int connectTimeoutMs = 60 * 1000;
    public HttpFileUploader() {
        BasicHttpParams params = new BasicHttpParams();
        // The wait for a free pooled connection reuses the socket timeout, so a post can block up
        // to 120000 ms for a connection before it fails.
        ConnManagerParams.setTimeout(params, socketTimeoutMs);
        // The pool allows 10 connections per route and 10 in total, so all ten can go to one host.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnectionsPerRoute));
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpConnectionParams.setSoTimeout(params, socketTimeoutMs);
        // Disable Nagle's algorithm for faster small packet sends
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setConnectionTimeout(params, connectTimeoutMs);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        
        // Every post on this instance shares one context, and the synchronized wrapper lets posts
        // from several threads use it at the same time.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        httpClient = new DefaultHttpClient(manager, params);
    }
    
    /**
     * headers and resultHandler must not be null, because a null map throws before the try and
     * never reaches onError. Every later failure, including unparsable JSON, goes to onError.
     */
    public final void post(String url, String filePath, ConcurrentHashMap headers, HttpResponseHandler resultHandler) {
    	// The cookie policy is written into the client's shared params on each call, so it applies
    	// to every later request from this client.
    	this.httpClient.getParams().setParameter(
				"http.protocol.cookie-policy",
				"rfc2109");

		HttpPost httpPost = new HttpPost(url);
		// The file is read from disk when the request is written, not here; the second argument is
		// the entity's content type.
		httpPost.setEntity(new FileEntity(new File(filePath), "UTF-8"));
		// Keys and values are cast to String, so a non-String entry throws ClassCastException
		// before the try and skips onError.
		for(Iterator iterator = headers.keySet().iterator(); iterator.hasNext();) {
			String key = (String)iterator.next();
			httpPost.addHeader(key, (String)headers.get(key));
		}
		try {
			HttpResponse httpresponse = this.httpClient.execute(httpPost, httpContext);
			int i;
			byte buffer[] = new byte[10240];
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			InputStream in = httpresponse.getEntity().getContent();
			while( (i = in.read(buffer) ) != -1)
				bytes.write(buffer, 0, i);
			// Decoded once, so a character split between two reads stays whole.
			String res = bytes.toString();
			JSONObject json = new JSONObject(res);
			// If onUploaded itself throws, the exception is caught by the last catch below, so the
			// handler also receives onError.
			resultHandler.onUploaded(json);
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it has to be caught before
			// IOException to be reached.
			Log.e("Upload", "HTTPHelp : ClientProtocolException : ");
			e.printStackTrace();
			resultHandler.onError(e);
		} catch (IOException e) {
			Log.e("Upload", "HTTPHelp : IOException : ");
			e.printStackTrace();
			resultHandler.onError(e);
		} catch (Exception e) {
			e.printStackTrace();
			resultHandler.onError(e);
		}
    }
}
