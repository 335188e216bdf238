/*
 * Traces the route to each configured host by sending single pings with time-to-live values from 1
 * up to MAX_HOPS, recording which address answered each hop and stopping once the host itself
 * replies. It reuses PingPresenter's hostName and run. The output is a "Route to" header followed
 * by one line per hop, either "ttl  address" or "ttl  *".
 */
package com.zenlano.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A maintenance screen that traces the route to the given hosts: one ping per hop with a growing time-to-live,
 * listing the router that answers each hop until the host itself answers.
 */
public class TraceRoutePresenter extends BasePresenter
{
    public static final int HOSTS_TEXT = 1;
    public static final int RESULT_TEXT = 2;
    public static final int TRACE_BUTTON = 101;

    /**
     * At most 30 pings per host, each waiting up to 2 seconds, so a host that is never reached can
     * take about a minute.
     */
    private static final int MAX_HOPS = 30;
    /**
     * HOP_REPLY matches a line starting with "From <address>", as printed when a router on the way
     * answers; HOST_REPLY matches "bytes from <address>" from the host's own reply. Both capture
     * up to whitespace or a colon.
     */
    private static final Pattern HOP_REPLY = Pattern.compile("^From ([^\\s:]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern HOST_REPLY = Pattern.compile("bytes from ([^\\s:]+)", Pattern.CASE_INSENSITIVE);

    private final String[] _hosts;

    public TraceRoutePresenter(String[] hosts)
    {
        _hosts = hosts;
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        StringBuilder hosts = new StringBuilder();
        for (String host : _hosts)
            hosts.append(PingPresenter.hostName(host)).append('\n');
        _view.setText(HOSTS_TEXT, hosts.toString().trim());
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        if (buttonId != TRACE_BUTTON)
            return super.onButtonPressed(buttonId);
        _view.startWorkInProgress("Tracing route");
        try
        {
            StringBuilder result = new StringBuilder();
            for (String host : _hosts)
                trace(PingPresenter.hostName(host), result);
            _view.setText(RESULT_TEXT, result.toString());
        }
        finally
        {
            _view.finishWorkInProgress();
        }
        return true;
    }

    private static void trace(String host, StringBuilder result)
    {
        result.append("Route to ").append(host).append('\n');
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++)
        {
            // -c 1 sends one packet, -W 2 waits up to two seconds, and -t sets the time-to-live,
            // so the router at that hop distance is the one to answer.
            List<String> lines = PingPresenter.run("ping", "-c", "1", "-W", "2", "-t", String.valueOf(ttl), host);
            // A single "ping failed" line is run's report that the command could not start, so
            // tracing this host stops, since every later hop would fail the same way.
            if (lines.size() == 1 && lines.get(0).startsWith("ping failed"))
            {
                result.append(lines.get(0)).append('\n');
                return;
            }
            String hop = null;
            boolean reached = false;
            for (String line : lines)
            {
                Matcher hostReply = HOST_REPLY.matcher(line);
                // The line is trimmed because HOP_REPLY is anchored at the start; HOST_REPLY may
                // match anywhere in the line.
                Matcher hopReply = HOP_REPLY.matcher(line.trim());
                // A host reply wins and ends the scan; otherwise the last hop reply seen becomes
                // the hop.
                if (hostReply.find())
                {
                    hop = hostReply.group(1);
                    reached = true;
                    break;
                }
                if (hopReply.find())
                    hop = hopReply.group(1);
            }
            result.append(ttl).append("  ").append(hop == null ? "*" : hop).append('\n');
            if (reached)
                return;
        }
        // Reached only when all 30 hops pass without a reply from the host itself.
        result.append("Host not reached in ").append(MAX_HOPS).append(" hops\n");
    }
}
