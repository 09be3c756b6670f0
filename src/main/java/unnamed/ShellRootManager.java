/*
 * Keeps one long-lived shell process, started from the su_path setting, and feeds it commands
 * through its stdin. getInstance starts the shell, runs id -u to learn whether it is root, and
 * then hands the shell's stdout to a background thread that forwards each line to the current
 * handler. submitCommand writes one line, and submitWithHandler first swaps the handler.
 * runBusybox works apart from the shared shell: it starts a fresh su for each call and waits for
 * it.
 */
package unnamed;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * A root shell kept open for the tools that need root. Commands run in order; the lines they
 * print go to the handler of the last submitWithHandler. The program is the "su_path" setting,
 * by default the device's su.
 */
public final class ShellRootManager 
{
	private static ShellRootManager instance;
	private final String path;
	private final Process process;
	private final OutputStream in;
	private volatile Handler outputHandler;
	/** The shell runs as root. */
	public boolean rootAvailable;

	private ShellRootManager(String path, Process process) 
	{
		this.path = path;
		this.process = process;
		this.in = process.getOutputStream();
	}

	static String suPath() 
	{
		return PrefsHelper.getPrefs().getString("su_path", "su");
	}

	/**
	 * The shell, or null when the device gives no root shell. A changed setting starts a new one.
	 */
	public static synchronized ShellRootManager getInstance() 
	{
		// Comparing paths means that changing su_path makes the next call start a new shell.
		if (instance == null || !instance.path.equals(suPath())) 
		{
			// Cleared first, so a failed start leaves no instance and returns null, and the next
			// call tries again.
			instance = null;
			try 
			{
				String path = suPath();
				ShellRootManager shell = new ShellRootManager(path, Runtime.getRuntime().exec(path));
				BufferedReader out = new BufferedReader(new InputStreamReader(shell.process.getInputStream()));
				// For example, a root shell prints 0, which makes rootAvailable true. A uid such
				// as 2000 makes it false, but the shell is still kept. The reply is read here
				// before the reader thread starts, so the thread never consumes it.
				shell.write("id -u");
				String uid = out.readLine();
				if (uid == null) 
				{
					// A null line means the shell ended before printing anything, and no instance
					// is stored.
					return null;
				}
				shell.rootAvailable = "0".equals(uid.trim());
				shell.startReader(out);
				instance = shell;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return null;
			}
		}
		return instance;
	}

	private void startReader(final BufferedReader out) 
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					String line;
					while ((line = out.readLine()) != null) 
					{
						// The volatile field is copied into a local so the handler cannot change
						// between the null check and the send; lines that arrive while there is no
						// handler are dropped.
						Handler h = outputHandler;
						if (h != null) 
						{
							h.sendMessage(h.obtainMessage(0, line));
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Synchronized so commands written from different threads are not interleaved mid-line.
	 */
	private synchronized void write(String command) throws java.io.IOException 
	{
		// The trailing newline makes the shell run the line, and flush pushes it to the process at
		// once.
		in.write((command + "\n").getBytes());
		in.flush();
	}

	public void submitCommand(String command) 
	{
		try 
		{
			write(command);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs the command; the lines printed from now on go to handler as message 0 with the line.
	 */
	public void submitWithHandler(String command, Handler handler) 
	{
		// The handler is set before the write so the command's first output lines reach it; any
		// late output from an earlier command also goes to it.
		outputHandler = handler;
		submitCommand(command);
	}

	/**
	 * Runs a busybox command through su and waits for it to end.
	 */
	public static void runBusybox(String command) throws Exception 
	{
		Runtime.getRuntime().exec(new String[] { suPath(), "-c", "busybox " + command }).waitFor();
	}
}
