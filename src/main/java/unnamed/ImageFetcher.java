/*
 * Blocks on the network when the cache misses, so run belongs on a worker thread. The connect and
 * read limits are 5 s and 10 s.
 */
package unnamed;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets an image's bytes, from the file cache when it holds them and otherwise from the network,
 * keeping a fetched copy in the cache. It posts message 1 with the bytes to the handler, or 2
 * when they could not be had; with no handler it only fills the cache.
 */
public final class ImageFetcher implements Runnable 
{
	private final String url;
	private final Handler handler;

	public ImageFetcher(String url, Handler handler) 
	{
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() 
	{
		// A cache hit skips the network and is not written back.
		byte[] data = CacheLoader.readBytes(url);
		if (data == null) 
		{
			try 
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				try 
				{
					// getInputStream throws for an error status, which ends in the catch and
					// message 2.
					InputStream in = conn.getInputStream();
					data = AppUtils.readAllBytes(in);
					in.close();
				} 
				finally 
				{
					// Runs even when reading throws.
					conn.disconnect();
				}
				if (data != null) 
				{
					CacheLoader.saveBytes(data, url);
				}
			} 
			catch (Exception e) 
			{
				// Also reached when saving to the cache fails. The fetched bytes are then dropped
				// and 2 is sent.
				data = null;
			}
		}
		if (handler != null) 
		{
			if (data != null) 
			{
				handler.sendMessage(handler.obtainMessage(1, data));
			} 
			else 
			{
				handler.sendEmptyMessage(2);
			}
		}
	}
}
