package com.zenlano.android.core.android;

import com.zenlano.interfaces.CommandResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs shell commands and collects their exit code and output.
 */
public class ShellCommand
{
	public final SH Shell = new SH("sh");

	public class SH
	{
		private final String _shell;

		public SH(String shell)
		{
			_shell = shell;
		}

		/** Runs the command and waits for it; a command that cannot start gives a null exit value. */
		public CommandResult runWaitFor(String command)
		{
			try
			{
				Process process = new ProcessBuilder(_shell, "-c", command).start();
				process.getOutputStream().close();
				// The error output is read beside the standard output, so a full pipe stops neither.
				FutureTask<String> stderr = new FutureTask<>(() -> readAll(process.getErrorStream()));
				new Thread(stderr).start();
				String stdout = readAll(process.getInputStream());
				return new CommandResult(process.waitFor(), stdout, stderr.get());
			}
			catch (IOException | ExecutionException e)
			{
				return new CommandResult(null, null, e.getMessage());
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return new CommandResult(null, null, e.getMessage());
			}
		}
	}

	private static String readAll(InputStream stream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = stream.read(buffer)) > 0)
			out.write(buffer, 0, n);
		stream.close();
		return out.toString();
	}
}
