package com.zenlano.core;

/**
 * Work for the UI thread that another thread waits for: run() calls runThis() and then marks the
 * runnable finished and notifies every thread waiting on it (see BaseApplication.postToUIAndWait).
 */
public abstract class HSynchronousUIRunnable implements Runnable
{
    private boolean _finished;

    public abstract void runThis();

    @Override
    public final void run()
    {
        try
        {
            runThis();
        }
        finally
        {
            synchronized (this)
            {
                _finished = true;
                notifyAll();
            }
        }
    }

    public synchronized boolean isRunnableFinished()
    {
        return _finished;
    }
}
