/*
 * Downloads one URL into a file and posts messages to whichever Handler is set when each message
 * goes out. run streams the body in 16 KB chunks and adds to completed as it goes. total comes
 * from the response header. getProgress copies both counts into a fresh Bundle for every message.
 * status starts as running and ends as finished or failed; another thread can poll it, or swap the
 * receiver with setHandler while run is going.
 */
package com.ralvera.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on its own thread and reports to its handler: 10002 with the progress
 * Bundle {completed, total}, then 10001 when the file is complete or 10007 when it failed.
 */
public final class DownloadTask implements Runnable 
{
	public static final int MSG_FINISHED = 10001;
	public static final int MSG_PROGRESS = 10002;
	public static final int MSG_FAILED = 10007;

	private final String url;
	private final String path;
	/**
	 * Volatile because setHandler is called from another thread while run reads this field.
	 */
	private volatile Handler handler;
	private volatile int status = DownloadStatus.DOWNLOAD_STATUS_RUNNING;
	private volatile int completed;
	private volatile int total;

	public DownloadTask(String url, String path, Handler handler) 
	{
		this.url = url;
		this.path = path;
		this.handler = handler;
	}

	public int getStatus() 
	{
		return status;
	}

	public String getPath() 
	{
		return path;
	}

	/**
	 * The handler that gets the remaining messages, for a screen that comes back to a running
	 * download.
	 */
	public void setHandler(Handler handler) 
	{
		this.handler = handler;
	}

	public Bundle getProgress() 
	{
		Bundle bundle = new Bundle();
		bundle.putInt("completed", completed);
		bundle.putInt("total", total);
		return bundle;
	}

	private void report(int what) 
	{
		// Read once into a local so a concurrent setHandler can't change the handler between the
		// null check and the send.
		Handler h = handler;
		if (h != null) 
		{
			Message msg = h.obtainMessage(what);
			msg.setData(getProgress());
			h.sendMessage(msg);
		}
	}

	@Override
	public void run() 
	{
		HttpURLConnection conn = null;
		try 
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// getContentLength returns -1 when the server sends no length; the percent and
			// completeness checks below then treat the size as unknown.
			total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try 
			{
				byte[] buffer = new byte[16384];
				int n;
				// Starts at -1 so the first chunk always reports, even at 0%.
				int reported = -1;
				while ((n = in.read(buffer)) != -1) 
				{
					out.write(buffer, 0, n);
					completed += n;
					// One message per percent keeps the handler's queue short.
					int percent = total > 0 ? (int) (completed * 100L / total) : 0;
					if (percent != reported) 
					{
						reported = percent;
						report(MSG_PROGRESS);
					}
				}
			} 
			finally 
			{
				out.close();
				in.close();
			}
			// A stream that ended early counts as a failure. This check runs only when the length
			// was known.
			if (total > 0 && completed != total) 
			{
				throw new java.io.IOException("incomplete: " + completed + "/" + total);
			}
			status = DownloadStatus.DOWNLOAD_STATUS_FINISHED;
			report(MSG_FINISHED);
		} 
		catch (Exception e) 
		{
			// Any exception, from the connection, the file or the short-read check, ends here and
			// is reported as MSG_FAILED.
			e.printStackTrace();
			status = DownloadStatus.DOWNLOAD_STATUS_FAILED;
			report(MSG_FAILED);
		} 
		finally 
		{
			if (conn != null) 
			{
				conn.disconnect();
			}
		}
	}
}
