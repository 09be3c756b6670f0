/*
 * Captures microphone audio as raw 16-bit mono PCM at 16000 Hz and streams it into audio.pcm in
 * the app's files directory. startRecording opens and starts the AudioRecord, then launches a
 * thread that runs run(), which copies each chunk read to the file until the running flag drops.
 * stopRecording clears that flag and stops and releases the AudioRecord, and the writing thread
 * closes the file when its loop ends.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralvera.Application;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Records the microphone during a screen recording into files/audio.pcm (16 kHz mono, 16 bit),
 * where the recorder picks it up.
 */
public final class AudioPipeRecorder implements Runnable 
{
	private static final int RATE = 16000;
	/**
	 * Volatile so the writer thread sees the clear that stopRecording makes on another thread.
	 */
	private volatile boolean running;
	private AudioRecord record;
	private Thread thread;

	public void startRecording() 
	{
		// The device's minimum buffer is raised to at least 4096 bytes, the amount run reads at a
		// time.
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try 
		{
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
			record.startRecording();
			// Set before the thread starts, so its loop does not end at once.
			running = true;
			thread = new Thread(this);
			thread.start();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void run() 
	{
		byte[] buffer = new byte[4096];
		try 
		{
			// Each start overwrites any earlier audio.pcm, since FileOutputStream truncates the
			// file.
			FileOutputStream out = new FileOutputStream(new File(Application.getContext().getFilesDir(), "audio.pcm"));
			try 
			{
				while (running) 
				{
					// Zero or negative results (error codes) write nothing.
					int n = record.read(buffer, 0, buffer.length);
					if (n > 0) 
					{
						out.write(buffer, 0, n);
					}
				}
			} 
			finally 
			{
				out.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public void stopRecording() 
	{
		running = false;
		if (record != null) 
		{
			try 
			{
				record.stop();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			record.release();
			record = null;
		}
	}
}
