/*
 * A grab bag of static helpers, in groups. Some do unit and view chores. Some work with files and
 * storage directories. Some read memory figures, and some handle package queries for the game
 * database. The rest are small conversions of JSON arrays, streams, bitmaps and bundles. Most need
 * a Context passed in, and the ones that don't take one read Application.getContext. readAllBytes
 * is shared by downloadFile here and by AssetExtractor.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.Application;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Static helpers shared by the screens, the service and the overlays.
 */
public final class AppUtils 
{
	/**
	 * The app's own strings are kept in this form in the code; they are returned as they are.
	 */
	public static String toShortName(String s) 
	{
		return s;
	}

	/**
	 * Text kept in the code or sent by the server in this form is returned as it is.
	 */
	public static String decode(String s) 
	{
		return s;
	}

	/**
	 * Density-independent pixels to pixels for the application's display.
	 */
	public static int dpToPx(int dp) 
	{
		Context context = Application.getContext();
		// Falls back to the system resources when the application context isn't available yet;
		// they give the same display density.
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		// The + 0.5 rounds to the nearest pixel. Example: 3 dp at density 1.5 is 4.5, which
		// becomes 5.
		return (int) (dp * res.getDisplayMetrics().density + 0.5f);
	}

	public static void clearImage(ImageView view) 
	{
		if (view != null) 
		{
			view.setImageDrawable(null);
		}
	}

	public static void clearText(TextView view) 
	{
		if (view != null) 
		{
			view.setText(null);
		}
	}

	public static void clearViews(ViewGroup group) 
	{
		if (group != null) 
		{
			group.removeAllViews();
		}
	}

	/**
	 * Fetches url into destPath and returns destPath; a failed fetch throws.
	 */
	public static String downloadFile(String url, String destPath) throws IOException 
	{
		// The whole body is buffered in memory before writing, and the timeouts are shorter than
		// DownloadTask's, so this suits small files.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try 
		{
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(destPath);
			try 
			{
				out.write(readAllBytes(in));
			} 
			finally 
			{
				out.close();
				in.close();
			}
		} 
		finally 
		{
			conn.disconnect();
		}
		return destPath;
	}

	private static File storageDir(Context context) 
	{
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable; the internal
		// files directory is used then.
		return dir != null ? dir : context.getFilesDir();
	}

	/**
	 * The app's storage directory, made when missing. The path ends with a separator, so a file
	 * name can be appended to it.
	 */
	public static String ensureStorageDir(Context context) throws IOException 
	{
		File dir = storageDir(context);
		// The isDirectory check comes first because mkdirs returns false for a directory that
		// already exists.
		if (!dir.isDirectory() && !dir.mkdirs()) 
		{
			throw new IOException("cannot create " + dir);
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * The full path of a file in the storage directory.
	 */
	public static String getStoragePath(Context context, String name) throws DirectoryMissingException 
	{
		File dir = storageDir(context);
		// Unlike ensureStorageDir, this never creates the directory; a missing one is reported by
		// the exception.
		if (!dir.isDirectory()) 
		{
			throw new DirectoryMissingException(dir.getAbsolutePath());
		}
		return new File(dir, name).getAbsolutePath();
	}

	public static String getTimestamp() 
	{
		// Fourteen digits from year to second in the default time zone, so the strings sort in
		// time order.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static long getAvailableMemory(Context context) 
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem;
	}

	/**
	 * MemTotal from /proc/meminfo in bytes, or 0 when it can't be read.
	 */
	public static long getTotalMemory() 
	{
		try 
		{
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try 
			{
				String line;
				while ((line = reader.readLine()) != null) 
				{
					if (line.startsWith("MemTotal:")) 
					{
						// Keeps only the digits and converts kilobytes to bytes. Example:
						// "MemTotal: 3809280 kB" gives 3809280 * 1024.
						return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
					}
				}
			} 
			finally 
			{
				reader.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Also reached when no MemTotal line exists or the file can't be read.
		return 0;
	}

	/**
	 * Stores every launchable installed package that is not a known game in the other-apps
	 * table, under the category the other-apps tab lists.
	 */
	public static void initOtherApps(Context context) 
	{
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List infos = pm.queryIntentActivities(intent, 0);
		for (Object obj : infos) 
		{
			ResolveInfo info = (ResolveInfo) obj;
			String pkg = info.activityInfo.packageName;
			// Skips this app itself and any package that already has a database entry, so running
			// this again adds no duplicates.
			if (pkg.equals(context.getPackageName()) || GameDatabase.hasEntry(pkg)) 
			{
				continue;
			}
			String label = String.valueOf(info.loadLabel(pm));
			GameDatabase.insertHistory(pkg, label, 0, "", "", 0, 0, 0, "", 0);
		}
	}

	public static boolean isAppInstalled(String pkg) 
	{
		try 
		{
			// getPackageInfo throws NameNotFoundException for a package that isn't installed,
			// which becomes false.
			Application.getContext().getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}

	public static ArrayList jsonArrayToList(JSONArray array) 
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) 
		{
			// optString turns numbers and other values into strings instead of throwing on
			// non-string elements.
			list.add(array.optString(i));
		}
		return list;
	}

	/**
	 * Reads the stream to its end; null when reading fails.
	 */
	public static byte[] readAllBytes(InputStream in) 
	{
		try 
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) 
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} 
		catch (IOException e) 
		{
			// Whatever was read before the failure is discarded.
			return null;
		}
	}

	public static Bitmap toGrayscale(Bitmap source) 
	{
		// Draws into a new bitmap of the same size, leaving the source untouched.
		Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every colour to its gray level.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(source, 0, 0, paint);
		return gray;
	}

	/**
	 * The bundle as key=value pairs joined with '&'.
	 */
	public static String bundleToString(Bundle bundle) 
	{
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) 
		{
			if (sb.length() > 0) 
			{
				sb.append('&');
			}
			// Keys and values are not URL-encoded, and the order is whatever keySet yields.
			sb.append(key).append('=').append(bundle.get(key));
		}
		return sb.toString();
	}
}
