/*
 * Posts requests to the app server on a three-thread pool and reports each reply to an
 * HttpResponseHandler. On the calling thread, send adds the common parameters and wraps the
 * handler so that callbacks return to that thread's looper. The worker then either uploads a local
 * file, or posts the parameters as a form and parses the reply as JSON; any Throwable there
 * becomes onFailure. resolveUrl builds every address and needs Application's context to be set
 * first.
 */
package com.ralvera.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.model.CurrentUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.PrefsHelper;

/**
 * Sends requests to the app server off the calling thread and hands each reply back to its
 * handler on the caller's looper (the main looper for a thread without one). The server address
 * is the "server_url" setting, by default the string resource of the same name.
 */
public final class ApiClient 
{
	/**
	 * Prefix of the server's video player page; the video's address is appended to it.
	 */
	public static String fallbackUrl = resolveUrl("player?file=");

	/**
	 * At most three requests run at once; the rest wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static String getEndpoint(ApiEndpoint endpoint) 
	{
		return endpoint.path;
	}

	public static String resolveUrl(String endpoint) 
	{
		Context context = Application.getContext();
		// A stored server_url overrides the string resource.
		String base = PrefsHelper.getPrefs().getString("server_url", context.getString(R.string.server_url));
		// A base ending in '/' is joined directly; otherwise one '/' is inserted. Example: base
		// x/api and base x/api/ with endpoint list both give x/api/list.
		return base.endsWith("/") ? base + endpoint : base + "/" + endpoint;
	}

	/**
	 * Adds what every request carries: the app's version and the signed-in user's identity.
	 */
	public static void withCommonParams(ApiEndpoint endpoint, RequestParams params) 
	{
		Context context = Application.getContext();
		try 
		{
			// ver is the versionCode. If the app's own package lookup fails, ver is left out but
			// identity is still added.
			params.put("ver", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		params.put("identity", CurrentUser.getIdentity());
	}

	public static void send(Context context, ApiEndpoint endpoint, HttpResponseHandler handler) 
	{
		send(context, endpoint, new RequestParams(), handler);
	}

	/**
	 * A request that carries a local file ("sns-path", or the "sns-behaviordata" log) uploads it,
	 * with the other values as request headers: shared media in resumable chunks, anything else
	 * in one post. Other requests are form posts.
	 */
	public static void send(Context context, final ApiEndpoint endpoint, final RequestParams params, HttpResponseHandler handler) 
	{
		// Built here on the caller's thread, because LooperHandler captures the looper of the
		// thread that constructs it; a null handler means replies are dropped.
		final HttpResponseHandler target = handler == null ? null : new LooperHandler(handler);
		withCommonParams(endpoint, params);
		executor.execute(new Runnable() 
		{
			public void run() 
			{
				// sns-path wins over sns-behaviordata when both are present.
				String path = params.get("sns-path");
				if (path == null) 
				{
					path = params.get("sns-behaviordata");
				}
				try 
				{
					// A path that is not an existing file falls through to a normal form post.
					if (path != null && new File(path).isFile()) 
					{
						upload(endpoint, params, path, target);
						// Upload results reach the handler through the uploaders, not through
						// onSuccess here.
						return;
					}
					JSONObject json = post(resolveUrl(getEndpoint(endpoint)), params.paramMap);
					if (target != null) 
					{
						target.onSuccess(json);
					}
				} 
				catch (Throwable e) 
				{
					if (target != null) 
					{
						target.onFailure(e);
					}
				}
			}
		});
	}

	private static void upload(ApiEndpoint endpoint, RequestParams params, String path, HttpResponseHandler handler) throws Exception 
	{
		ConcurrentHashMap headers = new ConcurrentHashMap();
		for (Map.Entry<String, String> e : params.paramMap.entrySet()) 
		{
			// Values are URL-encoded in UTF-8 so that any text can travel as a header value.
			headers.put(e.getKey(), URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		headers.put("X-FileName-MD5", md5(path));
		if (endpoint == ApiEndpoint.SHAREIMG || endpoint == ApiEndpoint.SHAREVIDEO) 
		{
			// Only shared images and videos use ResumableUploader, and the handler it gets may be
			// null.
			new ResumableUploader(path, handler, null, headers, 0, endpoint).upload();
		} 
		else 
		{
			new HttpFileUploader().post(resolveUrl(getEndpoint(endpoint)), path, headers,
					handler != null ? handler : new HttpResponseHandler());
		}
	}

	private static String md5(String path) throws Exception 
	{
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try 
		{
			// Reads in 8 KiB blocks, so a large file is never held in memory whole.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) 
			{
				digest.update(buffer, 0, n);
			}
		} 
		finally 
		{
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) 
		{
			// %02x prints each byte as two unsigned hex digits: 10 gives 0a and -1 gives ff, so 16
			// bytes give 32 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static JSONObject post(String url, Map<String, String> values) throws Exception 
	{
		// Example: a=1 and b=x y become a=1&b=x+y, in the map's iteration order.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) 
		{
			if (body.length() > 0) 
			{
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
				.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try 
		{
			// Waits up to 15 s to connect and 30 s between reads; a timeout throws, and send turns
			// that into onFailure.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) 
			{
				throw new java.io.IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			byte[] data = AppUtils.readAllBytes(in);
			in.close();
			// The body must be one JSON object; anything else throws JSONException, which also
			// reaches onFailure.
			return new JSONObject(new String(data, "UTF-8"));
		} 
		finally 
		{
			conn.disconnect();
		}
	}

	/**
	 * Moves every callback of the wrapped handler onto the looper of the thread that sent the
	 * request.
	 */
	private static final class LooperHandler extends HttpResponseHandler 
	{
		private final HttpResponseHandler handler;
		private final Handler looper;

		LooperHandler(HttpResponseHandler handler) 
		{
			this.handler = handler;
			Looper current = Looper.myLooper();
			this.looper = new Handler(current != null ? current : Looper.getMainLooper());
		}

		@Override
		public void onSuccess(final JSONObject json) 
		{
			// Each callback is posted rather than called, so the wrapped handler runs on that
			// looper in the order the calls were made.
			looper.post(new Runnable() { public void run() { handler.onSuccess(json); } });
		}

		@Override
		public void onFailure(final Throwable error) 
		{
			looper.post(new Runnable() { public void run() { handler.onFailure(error); } });
		}

		@Override
		public void onUploaded(final JSONObject json) 
		{
			looper.post(new Runnable() { public void run() { handler.onUploaded(json); } });
		}

		@Override
		public void onError(final Throwable error) 
		{
			looper.post(new Runnable() { public void run() { handler.onError(error); } });
		}
	}
}
