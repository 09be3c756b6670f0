/*
 * Copies files packaged in the app's assets to disk through one private copy routine. The routine
 * creates the parent directory, writes the whole asset and reports success. extract places a
 * database where Android looks it up by name. extractAsset places an executable. The path overload
 * of extract reads a JSON file back.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Copies files bundled in the app's assets to where they are used, and reads back JSON files.
 */
public final class AssetExtractor 
{
	private static boolean copy(Context context, String asset, File dest) 
	{
		try 
		{
			// The parent may not exist yet, for example the databases directory on first launch.
			dest.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(asset);
			// FileOutputStream truncates, so an existing file at dest is overwritten on every
			// call.
			FileOutputStream out = new FileOutputStream(dest);
			try 
			{
				out.write(AppUtils.readAllBytes(in));
			} 
			finally 
			{
				out.close();
				in.close();
			}
			// Reached only after the whole asset was written; extractAsset relies on this before
			// marking the file executable.
			return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Places a bundled database where SQLiteOpenHelper opens dbName.
	 */
	public static void extract(Context context, String asset, String dbName) 
	{
		copy(context, asset, context.getDatabasePath(dbName));
	}

	/**
	 * Places a bundled program in the app's files directory, under name or, when it is empty,
	 * under the asset's own name, and makes it executable.
	 */
	public static void extractAsset(Context context, String asset, String name) 
	{
		File dest = new File(context.getFilesDir(), name.length() == 0 ? asset : name);
		if (copy(context, asset, dest)) 
		{
			dest.setExecutable(true);
		}
	}

	/**
	 * The JSON object in the file at path, or null when there is none.
	 */
	public static JSONObject extract(String path) 
	{
		try 
		{
			InputStream in = new FileInputStream(path);
			try 
			{
				// Decoded as UTF-8. A missing file, a read failure or text that isn't a JSON
				// object all end in the catch and return null.
				return new JSONObject(new String(AppUtils.readAllBytes(in), "UTF-8"));
			} 
			finally 
			{
				in.close();
			}
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
}
