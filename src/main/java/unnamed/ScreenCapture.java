/*
 * Starts and stops screen recording by running helper programs from the app's files directory,
 * copying each from the assets on first use. startRecording launches the recorder through the
 * configured su with the target file as its argument and does not wait. stopRecording runs the
 * checker with the recorder's path and argument 1 and blocks until it exits. recording and
 * outputPath are static state shared by both calls.
 */
package unnamed;

import android.content.Context;

import com.ralvera.Application;

import java.io.File;

/**
 * Runs the device's screen recorder program, which the app carries among its assets, as root.
 * The recording goes to outputPath, a file in the app's storage directory; the checker program
 * tells whether a recorder runs and stops it.
 */
public final class ScreenCapture 
{
	/**
	 * Set true only after exec returns without an exception; stopRecording clears it whether or
	 * not the checker succeeds.
	 */
	public static boolean recording;
	/** The recording's file name in the storage directory. */
	public static String outputPath;
	public static String binaryName;

	/**
	 * The recorder program for this device.
	 */
	public static String selectBinaryName() 
	{
		binaryName = "screencapserver";
		return binaryName;
	}

	private static File program(Context context, String name) 
	{
		// The existence check means a program that has already been extracted is never copied
		// again from the assets.
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) 
		{
			AssetExtractor.extractAsset(context, name, "");
		}
		return file;
	}

	public static void startRecording(String timestamp) 
	{
		Context context = Application.getContext();
		// For example, timestamp 123 gives outputPath 123.tmp. This is assigned before the try, so
		// it changes even if the launch fails.
		outputPath = timestamp + ".tmp";
		try 
		{
			String target = AppUtils.ensureStorageDir(context) + outputPath;
			// The whole command goes to su as a single -c string, so the shell parses it, and the
			// single quotes keep a target path with spaces as one argument. exec returns without
			// waiting, so the recorder keeps running in the background.
			Runtime.getRuntime().exec(new String[] { ShellRootManager.suPath(), "-c",
					program(context, selectBinaryName()).getPath() + " '" + target + "'" });
			recording = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public static void stopRecording() 
	{
		Context context = Application.getContext();
		try 
		{
			// Both programs go through program(), so either one is extracted if it is missing, and
			// waitFor blocks this thread until the checker exits.
			Runtime.getRuntime().exec(new String[] { program(context, "checkscreencapserver").getPath(),
					program(context, selectBinaryName()).getPath(), "1" }).waitFor();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		recording = false;
	}
}
