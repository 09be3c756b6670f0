/*
 * Stores byte arrays under string keys in two optional layers: a map of soft references in memory
 * and one file per key under the app cache directory. Both layers stay off until enableMemoryCache
 * or enableDiskCache is called. put fills memory at once and queues the disk write as a
 * CacheWriteTask on a single-thread executor. get tries memory, then disk, and copies a disk hit
 * back into memory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Caches binary data in memory (soft references) and on disk, keyed by URL.
 */
public class BinaryCache {
	private ConcurrentHashMap memoryCache;
	
	/**
	 * Package-private so that CacheWriteTask can check it again when the queued write actually
	 * runs.
	 */
	boolean diskEnabled = false;
	private boolean memoryEnabled = false;
	
	private String cacheRoot;
	private String cacheDir;
	
	//How many minutes until a cached file is considered stale and deleted
	private int expireMinutes = 60*24*7; //24*60 mins/day*7 days
	
	Context context;
	private ExecutorService executor;
	
	public BinaryCache(Context context) {
		this.context = context.getApplicationContext();
		cacheRoot = this.context.getCacheDir().getAbsolutePath();
		
		//Disk writes run one after another on a single background thread
		executor = Executors.newSingleThreadExecutor();
		
	}	

	/** Evict expired files */
	private void evictExpired() {
		//Cache dir doesn't exist
		File[] items = new File(cacheDir).listFiles();
		if (items == null) {
			return;
		} else {
			for (int i=0; i < items.length; i++) {
				File file = items[i];
				// Age in whole minutes. A file touched 8 days ago gives 11520, which meets the
				// default of 10080, so it is deleted.
				long minutesAgo = (System.currentTimeMillis() - file.lastModified()) / 60000;
				if (minutesAgo >= expireMinutes) {
					file.delete();
				}
			}
		}
	}
	
	private byte[] readDisk(String urlOrKey) {
		byte[] x = null;
		if (this.diskEnabled) {
		    try {
		        final String filename = getFileName(urlOrKey);
		        File cacheFile = new File(filename);
		        if(cacheFile.exists()) {
		            FileInputStream fileStream = new FileInputStream(cacheFile);
		            try {
		                x = new byte[fileStream.available()];
		                fileStream.read(x);
		            } finally {
		                fileStream.close();
		            }
		            // Only reset it when it was actually accessed
		            cacheFile.setLastModified(System.currentTimeMillis());
		        } 
		    } catch(IOException e) {
		    	
		    }
		}
	    return x;
	}

	protected final void enableMemoryCache() {
		memoryCache = new ConcurrentHashMap<>();
		memoryEnabled = true;
	}

	protected final void enableDiskCache(String subDir) {
		this.cacheDir = String.format("%s/%s/", cacheRoot, subDir, "/");
		File dir = new File(cacheDir);
		dir.mkdirs();
		// Eviction runs only here, so useLongExpiry must be called before this to change which
		// files survive.
		evictExpired();
		diskEnabled = dir.exists();
	}

	public final void put(String key, byte[] data) {
		if (memoryEnabled) {
			memoryCache.put(key, new SoftReference<>(data));
		}
		if (diskEnabled) {
			// The write is queued, so a get made before it finishes can still miss on disk.
			executor.execute(new CacheWriteTask(this, key, data));
		}
	}

	/** Keeps cached files for two weeks instead of one */
	protected final void useLongExpiry() {
		expireMinutes = 60*24*14;
	}

	public final byte[] get(String key) {
		byte[] data = null;
		if (memoryEnabled) {
			SoftReference reference = (SoftReference) memoryCache.get(key);
			if (reference != null) {
				data = (byte[]) reference.get();
			}
		}
		// Reached on a memory miss, and also when the garbage collector has cleared the soft
		// reference.
		if (data == null) {
			data = readDisk(key);
			if (data != null && memoryEnabled) {
				memoryCache.put(key, new SoftReference<>(data));
			}
		}
		return data;
	}

	protected final String getFileName(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		String name = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
		return cacheDir + name;
	}
}
