/*
 * Every level method funnels into write, which always prints to logcat and, once startLogging has
 * set the file path, also appends a timestamped "level/tag: message" line to that file.
 * startLogging therefore has to run before anything reaches the file; until then output goes to
 * logcat only. The file path and the last wtf error are static state guarded by the class lock.
 * deleteLogFiles and combineLogFilesForHTMLViewing work on the same log directory that
 * startLogging creates.
 */
package com.zenlano.core;

import android.util.Log;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ILog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * The application log: every line goes to logcat and, once startLogging has run, is appended to
 * the session's file in the log directory (logs under java.io.tmpdir, the app's cache directory
 * on Android).
 */
public final class Logger
{
    /** Release build: errorThrowInDebug only logs. */
    private static final boolean DEBUG = false;
    /**
     * A file is named this prefix plus the id part of the logger key plus ".txt".
     */
    private static final String LOG_FILE_PREFIX = "log_";

    /**
     * Null until startLogging runs; while null, write skips the file.
     */
    private static String _logFilePath;
    private static String _lastWtfError;

    private Logger()
    {
    }

    /** A new logging key: a random id and the time it was made, separated by a comma. */
    public static String getLoggerKey()
    {
        // The dashes are removed so the comma is the only separator, and startLogging's
        // split(",")[0] gets back just the id.
        return UUID.randomUUID().toString().replace("-", "") + "," + System.currentTimeMillis();
    }

    /** Starts appending to the log file named by the key's first part. */
    public static synchronized void startLogging(String loggerKey)
    {
        // The result of mkdirs is ignored; if the directory cannot be made, each later FileWriter
        // fails and write reports that on logcat.
        File dir = new File(getLogDirPath());
        dir.mkdirs();
        _logFilePath = new File(dir, LOG_FILE_PREFIX + loggerKey.split(",")[0] + ".txt").getPath();
        // Logged after the path is set, so this line is the first one written to the file.
        info("Logger", "Logging started");
    }

    public static String getLogDirPath()
    {
        return new File(System.getProperty("java.io.tmpdir"), "logs").getPath();
    }

    public static void verbose(String tag, String message)
    {
        write(Log.VERBOSE, "V", tag, message);
    }

    public static void info(String tag, String message)
    {
        write(Log.INFO, "I", tag, message);
    }

    public static void info(String tag, Map<String, String> values)
    {
        info(tag, String.valueOf(values));
    }

    public static void info(String tag, String message, Map<String, String> values)
    {
        info(tag, message + " " + values);
    }

    public static void warning(String tag, String message)
    {
        write(Log.WARN, "W", tag, message);
    }

    public static void warning(String tag, Throwable t)
    {
        warning(tag, convertExceptionToString(t));
    }

    public static void error(String tag, String message)
    {
        write(Log.ERROR, "E", tag, message);
    }

    public static void error(String tag, Throwable t)
    {
        error(tag, convertExceptionToString(t));
    }

    public static void error(String tag, String message, Throwable t)
    {
        error(tag, message + "\n" + convertExceptionToString(t));
    }

    /** Logs the error; a debug build rethrows it. */
    public static void errorThrowInDebug(String tag, Throwable t)
    {
        error(tag, t);
        // With DEBUG false, execution goes on after logging; only with it true does the caller get
        // the exception.
        if (DEBUG)
        {
            throw new RuntimeException(t);
        }
    }

    /** Logs a failure that should never happen and records it as the last wtf error. */
    public static void wtf(String tag, String message)
    {
        // Each call overwrites the previous value, so only the latest wtf is kept.
        setLastWtfError(tag + ": " + message);
        write(Log.ASSERT, "F", tag, message);
    }

    public static void wtf(String tag, Throwable t)
    {
        wtf(tag, convertExceptionToString(t));
    }

    public static synchronized String getLastWtfError()
    {
        return _lastWtfError;
    }

    public static synchronized void setLastWtfError(String error)
    {
        _lastWtfError = error;
    }

    public static void logServiceCall(String tag, String url, long startTime, int httpCode)
    {
        // Elapsed time is now minus startTime, so startTime must come from
        // System.currentTimeMillis: a start of 1000 and an end of 1250 gives 250 ms.
        info(tag, String.format("Service call %s returned %d in %d ms", url, httpCode, System.currentTimeMillis() - startTime));
    }

    public static void logServiceCall(String tag, String url, long startTime, Throwable t)
    {
        error(tag, String.format("Service call %s failed after %d ms", url, System.currentTimeMillis() - startTime), t);
    }

    public static String convertExceptionToString(Throwable t)
    {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /** Deletes info._files from the log directory, counting the deleted files and the failures. */
    public static synchronized void deleteLogFiles(ILog.LogDirectoryInfo info)
    {
        // The counts are added to, not reset, so any values the caller set beforehand carry over.
        if (info._files == null)
        {
            return;
        }
        for (String name : info._files)
        {
            // A name that no longer exists counts as an error, since delete returns false.
            if (new File(getLogDirPath(), name).delete())
            {
                info._filesIncluded++;
            }
            else
            {
                info._filesWithErrors++;
            }
        }
    }

    /** Every log file, oldest name first, HTML-escaped inside a pre block. */
    public static synchronized String combineLogFilesForHTMLViewing()
    {
        StringBuilder sb = new StringBuilder("<pre>");
        // list gives null when the directory is missing or unreadable, and the result is then just
        // "<pre></pre>".
        String[] names = new File(getLogDirPath()).list();
        if (names != null)
        {
            // Sorted by plain string order of the names.
            Arrays.sort(names);
            for (String name : names)
            {
                try
                {
                    String text = new String(Files.readAllBytes(new File(getLogDirPath(), name).toPath()), StandardCharsets.UTF_8);
                    sb.append(Utilities.htmlSafe("==== " + name + "\n" + text));
                }
                catch (IOException e)
                {
                    // An unreadable file adds a header carrying the error and the loop goes on to
                    // the next file.
                    sb.append(Utilities.htmlSafe("==== " + name + ": " + e));
                }
            }
        }
        return sb.append("</pre>").toString();
    }

    private static void write(int priority, String level, String tag, String message)
    {
        // Logcat gets the line even before startLogging; String.valueOf turns a null message into
        // "null".
        Log.println(priority, tag, String.valueOf(message));
        // Locks the same monitor as the synchronized static methods, so lines from different
        // threads don't interleave and the path can't change mid-write.
        synchronized (Logger.class)
        {
            if (_logFilePath == null)
            {
                return;
            }
            // The file is opened in append mode for each line and closed again by
            // try-with-resources.
            try (Writer w = new FileWriter(_logFilePath, true))
            {
                w.write(HDateTime.DateFormat_DB.format(new HDateTime()) + " " + level + "/" + tag + ": " + message + "\n");
            }
            catch (IOException e)
            {
                // A write failure is reported only on logcat and never thrown, so logging never
                // fails the caller.
                Log.e("Logger", "Cannot write " + _logFilePath, e);
            }
        }
    }
}
