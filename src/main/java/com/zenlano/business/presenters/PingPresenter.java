/*
 * Pings each configured host with the operating system's ping command and shows the combined
 * output. onCreated lists the host names; the ping button pings the hosts one after another while
 * the progress display is open, appending each host's output lines and then a blank line. hostName
 * and run are static and package-level, and TraceRoutePresenter reuses both.
 */
package com.zenlano.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A maintenance screen that pings the given hosts (host names or server URLs) with the system's ping command and
 * shows its output.
 */
public class PingPresenter extends BasePresenter
{
    public static final int HOSTS_TEXT = 1;
    public static final int RESULT_TEXT = 2;
    public static final int PING_BUTTON = 101;

    /**
     * Passed as "-c 4", so each host's run waits for four replies or timeouts before the next host
     * starts.
     */
    private static final int PING_COUNT = 4;

    private final String[] _hosts;

    public PingPresenter(String[] hosts)
    {
        _hosts = hosts;
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        StringBuilder hosts = new StringBuilder();
        // Each host is shown reduced to its name, one per line; trim drops the final newline.
        for (String host : _hosts)
            hosts.append(hostName(host)).append('\n');
        _view.setText(HOSTS_TEXT, hosts.toString().trim());
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        if (buttonId != PING_BUTTON)
            return super.onButtonPressed(buttonId);
        _view.startWorkInProgress("Pinging");
        try
        {
            StringBuilder result = new StringBuilder();
            for (String host : _hosts)
            {
                // The command goes to ProcessBuilder as separate arguments rather than as one
                // shell line, so the host text always arrives as a single argument.
                List<String> lines = run("ping", "-c", String.valueOf(PING_COUNT), hostName(host));
                for (String line : lines)
                    result.append(line).append('\n');
                result.append('\n');
            }
            _view.setText(RESULT_TEXT, result.toString());
        }
        finally
        {
            // Runs even when run or setText throws, so the progress display is always closed.
            _view.finishWorkInProgress();
        }
        return true;
    }

    /**
     * @return the host of a URL ("https://host:443/path"), or of "host:port", or the text itself
     */
    static String hostName(String server)
    {
        String text = server.trim();
        if (text.contains("://"))
        {
            String host = URI.create(text).getHost();
            if (host != null)
                return host;
        }
        // Cuts at the first slash and then at the first colon, so "host:8080/x" becomes
        // "host:8080" and then "host".
        int end = text.indexOf('/');
        if (end >= 0)
            text = text.substring(0, end);
        end = text.indexOf(':');
        return end >= 0 ? text.substring(0, end) : text;
    }

    /**
     * Runs a command and returns its output lines (standard output and error), or the reason it could not run.
     */
    static List<String> run(String... command)
    {
        List<String> lines = new ArrayList<String>();
        try
        {
            // redirectErrorStream merges standard error into standard output, so a single reader
            // collects both streams in the order they were written.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                    lines.add(line);
            }
            finally
            {
                // The output is read to its end before waitFor; the exit code is not checked, so a
                // failed ping still shows up through its printed text.
                reader.close();
            }
            process.waitFor();
        }
        catch (IOException e)
        {
            // The "<command> failed: " prefix is what TraceRoutePresenter checks for to detect a
            // command that could not start.
            lines.add(command[0] + " failed: " + e.getMessage());
        }
        catch (InterruptedException e)
        {
            // Sets the interrupt flag again so that callers further up can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            lines.add(command[0] + " interrupted");
        }
        return lines;
    }
}
