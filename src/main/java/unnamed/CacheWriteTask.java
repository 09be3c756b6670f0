/*
 * Writes one cached byte array to the file that BinaryCache.getFileName derives from the key. It
 * runs on the cache's single-thread executor, so writes happen in the order they were submitted.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class CacheWriteTask implements Runnable
{
  final BinaryCache cache;
  final String key;
  final byte[] data;

  CacheWriteTask(BinaryCache cache, String key, byte[] data)
  {
    this.cache = cache;
    this.key = key;
    this.data = data;
  }
  public final void run()
  {
    // Checked again at run time, not only when the task was queued.
    if (this.cache.diskEnabled)
    {
      BufferedOutputStream fileWriter = null;
      String filename = this.cache.getFileName(this.key);
      File cacheFile = new File(filename);
      try
      {
        // A FileOutputStream opened without append replaces any earlier file for the same key.
        fileWriter = new BufferedOutputStream(new FileOutputStream(cacheFile), 2048);
        fileWriter.write(this.data);
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Flush and close run even after a failed write, and close even after a failed flush.
        // Write errors are only printed.
        if (fileWriter != null)
          try
          {
            try
            {
              fileWriter.flush();
            }
            finally
            {
              fileWriter.close();
            }
          }
          catch (IOException e)
          {
            // failures while closing are ignored
          }
      }
    }
  }
}
