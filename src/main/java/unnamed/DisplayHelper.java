/*
 * Takes a screenshot by running screencap -p as root through the su binary, waiting for it to exit
 * and then checking that the file exists. Also converts display rotations to degrees and checks
 * whether the recorder binary that ScreenCapture selects is among the assets.
 */
package unnamed;

import android.util.DisplayMetrics;

import com.ralvera.Application;

import java.io.File;

/**
 * Captures the screen into a PNG file in a directory, with the device's screencap run as root,
 * and converts display rotations.
 */
public final class DisplayHelper 
{
	/**
	 * Joined to fileName with no separator added, so it must end with one.
	 */
	public String directory;
	public String fileName;
	/** The screen the capture is of. */
	final DisplayMetrics screen;

	public DisplayHelper(String directory, DisplayMetrics screen) 
	{
		this.directory = directory;
		this.screen = screen;
	}

	/**
	 * Writes the screen to directory + fileName, naming the file after the time.
	 */
	public void capture() throws ScreenshotException 
	{
		// fileName is set before the capture, so after a failure it still names the file that was
		// not written.
		fileName = AppUtils.getTimestamp() + ".png";
		File file = new File(directory + fileName);
		try 
		{
			// waitFor blocks the calling thread until screencap exits.
			int exit = Runtime.getRuntime().exec(new String[] { ShellRootManager.suPath(), "-c",
					"screencap -p '" + file.getPath() + "'" }).waitFor();
			// A zero exit is not enough; the file must also exist.
			if (exit != 0 || !file.isFile()) 
			{
				throw new ScreenshotException("screencap failed: " + exit);
			}
		} 
		catch (ScreenshotException e) 
		{
			// Rethrown as is, so the general catch below does not wrap it a second time.
			throw e;
		} 
		catch (Exception e) 
		{
			throw new ScreenshotException(String.valueOf(e));
		}
	}

	/**
	 * A display rotation (Surface.ROTATION_*) in degrees.
	 */
	public static int convertRotation(int rotation) 
	{
		// For example, ROTATION_270 (3) gives 270.
		return (rotation & 3) * 90;
	}

	/**
	 * Recording needs the recorder program built for this device among the app's assets.
	 */
	public static boolean isScreenRecordSupported() 
	{
		try 
		{
			String name = ScreenCapture.selectBinaryName();
			// list("") gives the names at the root of the assets.
			for (String asset : Application.getContext().getAssets().list("")) 
			{
				if (asset.equals(name)) 
				{
					return true;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
}
