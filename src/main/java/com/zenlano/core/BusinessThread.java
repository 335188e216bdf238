package com.zenlano.core;

import com.zenlano.interfaces.IApplication;

import java.util.ArrayDeque;

/**
 * The thread that runs the business layer: posted runnables run one at a time in posting order.
 * An exception a runnable throws ends the thread and goes to the application when the
 * application handles uncaught exceptions.
 */
public class BusinessThread extends Thread
{
    private final ArrayDeque<Runnable> _queue = new ArrayDeque<Runnable>();
    private boolean _running;
    private boolean _stopped;

    public BusinessThread(IApplication application)
    {
        if (application instanceof Thread.UncaughtExceptionHandler)
        {
            setUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) application);
        }
    }

    public synchronized void post(Runnable runnable)
    {
        _queue.add(runnable);
        notifyAll();
    }

    /** True while a runnable is running or waiting to run. */
    public synchronized boolean isProcessing()
    {
        return _running || !_queue.isEmpty();
    }

    /** Ends the thread after the runnable now running; runnables still queued are dropped. */
    public synchronized void stopThread()
    {
        _stopped = true;
        _queue.clear();
        notifyAll();
    }

    @Override
    public void run()
    {
        while (true)
        {
            Runnable next;
            synchronized (this)
            {
                while (_queue.isEmpty() && !_stopped)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        _stopped = true;
                    }
                }
                if (_stopped)
                {
                    return;
                }
                next = _queue.poll();
                _running = true;
            }
            try
            {
                next.run();
            }
            finally
            {
                synchronized (this)
                {
                    _running = false;
                }
            }
        }
    }
}
