/*
 * Queues image loads and ImageFetcher jobs on fixed-size static thread pools, and stores strings
 * or byte arrays as files in app storage. Image loads go to imageExecutor or imageCacheExecutor,
 * fetches without a Handler go to backgroundExecutor, and fetches with one go to the single-thread
 * mainExecutor. Each reset method shuts a pool down with shutdownNow and replaces it. saveBytes
 * and readBytes normalize the name the same way, through CacheKeys.toFileKey and a cut to 128
 * characters, so the writer and the reader resolve the same file.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ralvera.Application;
import com.ralvera.image.ImageLoadTask;
import com.ralvera.image.UrlImageSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheLoader {

    /**
     * A single thread, so fetchWithHandler jobs run one at a time in submission order. These
     * fields are not final because the reset methods replace them. A reference copied elsewhere
     * keeps pointing at the old pool after a reset, and that pool refuses new tasks.
     */
    public static ExecutorService mainExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService imageExecutor = Executors.newFixedThreadPool(2);
    public static ExecutorService imageCacheExecutor = Executors.newFixedThreadPool(2);
    public static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);


    /**
     * shutdownNow interrupts the running fetch and drops queued ones. Only the new pool accepts
     * later submissions.
     */
    public static void resetMainExecutor() {
        mainExecutor.shutdownNow();
        mainExecutor = Executors.newFixedThreadPool(1);
    }


    /**
     * A null or empty url is ignored. At most two of these tasks run at once.
     */
    public static void loadImage(Context ctx, String url) {
        if (url != null && url.length() != 0) {
            UrlImageSource source = new UrlImageSource(url);
            ImageLoadTask task = new ImageLoadTask(ctx, source);
            imageExecutor.execute(task);
        }
    }


    /**
     * Passes a null Handler and uses the two-thread background pool, so these fetches may run in
     * parallel with each other.
     */
    public static void fetchInBackground(String url) {
        ImageFetcher fetcher = new ImageFetcher(url, null);
        backgroundExecutor.execute(fetcher);
    }


    /**
     * Runs on mainExecutor, so fetches that report to a Handler are serialized behind one another.
     */
    public static void fetchWithHandler(String url, Handler handler) {
        ImageFetcher fetcher = new ImageFetcher(url, handler);
        mainExecutor.execute(fetcher);
    }


    /**
     * Null or whitespace-only text is skipped, so such files are never written. getBytes uses the
     * platform default charset, which is also what readString decodes with.
     */
    public static synchronized void saveString(String text, String filename) {
        if (text != null && text.trim().length() > 0) {
            saveBytes(text.getBytes(), filename);
        }
    }


    /**
     * The name cut must match the one in readBytes. For example, a 200-character key keeps its
     * first 128 characters in both places. If storage setup throws or gives no directory, nothing
     * is written. If no path comes back, one is built from the directory and an empty file is
     * created, so a null data array still leaves an empty file in that case. All errors are
     * printed, not thrown.
     */
    public static synchronized void saveBytes(byte[] data, String filename) {
        String normalizedName = CacheKeys.toFileKey(filename);
        if (normalizedName.length() > 128) {
            normalizedName = normalizedName.substring(0, 128);
        }
        String storageDir = null;
        String filePath = null;
        try {
            storageDir = AppUtils.ensureStorageDir(Application.getContext());
            filePath = AppUtils.getStoragePath(Application.getContext(), normalizedName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (storageDir == null) {
            return;
        }

        File file = null;
        try {
            if (filePath == null) {
                filePath = storageDir + File.separator + normalizedName;
                file = new File(filePath);
                file.createNewFile();
            } else {
                file = new File(filePath);
            }
            if (data != null) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for a missing or unreadable file and also for a zero-length one, so saving an
     * empty array reads back as null rather than "".
     */
    public static synchronized String readString(String filename) {
        try {
            byte[] data = readBytes(filename);
            if (data != null && data.length > 0) {
                return new String(data);
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }


    public static void resetImageExecutor() {
        imageExecutor.shutdownNow();
        imageExecutor = Executors.newFixedThreadPool(2);
    }


    public static void loadImageCached(Context ctx, String url) {
        if (url != null && url.length() != 0) {
            UrlImageSource source = new UrlImageSource(url);
            ImageLoadTask task = new ImageLoadTask(ctx, source);
            imageCacheExecutor.execute(task);
        }
    }


    public static void resetImageCacheExecutor() {
        imageCacheExecutor.shutdownNow();
        imageCacheExecutor = Executors.newFixedThreadPool(2);
    }


    /**
     * The whole file is read in one read call into an array sized by available(). Any exception,
     * including a missing file or a null path, yields null. Unlike the save methods, this method
     * is not synchronized.
     */
    public static byte[] readBytes(String filename) {
        byte[] result = null;
        try {
            String normalizedName = CacheKeys.toFileKey(filename);
            if (normalizedName.length() > 128) {
                normalizedName = normalizedName.substring(0, 128);
            }
            String filePath = AppUtils.getStoragePath(Application.getContext(), normalizedName);
            try (FileInputStream fis = new FileInputStream(new File(filePath))) {
                result = new byte[fis.available()];
                fis.read(result);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
