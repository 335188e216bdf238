package com.zenlano.interfaces;

/**
 * A log that takes a tag and a message.
 */
public interface ILog
{
    void info(String tag, String message);

    void error(String tag, String message);

    /** The files of a log directory and the counts of a pass over them. */
    public static class LogDirectoryInfo
    {
        public String[] _files;
        public int _filesIncluded;
        public int _filesWithErrors;
    }
}
