/*
 * Loads drawables by URL. Fetches run on a two-thread pool through ImageFetcher, and its
 * ImageLoadHandler hands the result back to the listener. A SoftReference map is checked first for
 * a cached drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	/**
	 * Returns null when the bytes cannot be decoded or when createFromStream throws.
	 */
	public static Drawable decodeDrawable(byte[] data) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new ByteArrayInputStream(data),
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return drawable;
	}

	private static HashMap cache = new HashMap();

	public static ExecutorService executor = Executors.newFixedThreadPool(2);

	/**
	 * shutdown lets fetches already queued on the old pool finish but accepts no new ones; later
	 * loads go to the new pool.
	 */
	public static void resetExecutor() {
		executor.shutdown();
		executor = Executors.newFixedThreadPool(2);
	}

	public static void loadDrawable(String url, ItemTag target,
			DrawableCallback listener) {
		try {
			if (cache.containsKey(url)) {
				SoftReference ref = (SoftReference) cache.get(url);
				Object entry = ref.get();
				if (entry.getClass().equals(Drawable.class)) {
					Drawable drawable =(Drawable) entry;
					if (drawable != null && listener != null) {
						listener.onDrawableLoaded(drawable, target);
						return;
					}
				}
			}
			ImageLoadHandler handler = new ImageLoadHandler(listener, target,
					url);
			ImageFetcher fetcher = new ImageFetcher(url, handler);
			executor.execute(fetcher);
		} catch (Exception e) {
			if (listener != null) {
				listener.onLoadFailed(target);
			}
		}
	}
}
