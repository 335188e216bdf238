package com.zenlano.interfaces;

/**
 * Exit code and output of a shell command.
 */
public class CommandResult
{
	public final Integer _exitValue;
	public final String _stdout;
	public final String _stderr;

	public CommandResult(Integer exitValue, String stdout, String stderr)
	{
		_exitValue = exitValue;
		_stdout = stdout;
		_stderr = stderr;
	}

	public boolean success()
	{
		return _exitValue != null && _exitValue == 0;
	}
}
