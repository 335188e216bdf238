/*
 * Checks that BusinessThread runs posted Runnables one after another in posting order, reports
 * isProcessing until the queue drains, and ends after stopThread. Also checks that an
 * HSynchronousUIRunnableWithResult marks itself finished, wakes a thread waiting on its monitor
 * and keeps the value set in runThis.
 */
package com.zenlano.core;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BusinessThreadTest
{
    @Test
    public void runsPostedWorkInOrderAndReportsWhenIdle() throws Exception
    {
        BusinessThread thread = new BusinessThread(null);
        final List<Integer> order = new ArrayList<Integer>();
        final CountDownLatch gate = new CountDownLatch(1);
        // The first job blocks until the gate opens, which keeps the thread busy for the
        // isProcessing check and holds jobs 2 and 3 behind it.
        thread.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    gate.await();
                }
                catch (InterruptedException e)
                {
                    throw new RuntimeException(e);
                }
                order.add(1);
            }
        });
        for (int i = 2; i <= 3; i++)
        {
            // The anonymous class can capture only a final local, so the loop value is copied.
            final int n = i;
            thread.post(new Runnable()
            {
                @Override
                public void run()
                {
                    order.add(n);
                }
            });
        }
        thread.start();
        assertTrue(thread.isProcessing());
        gate.countDown();
        // Polls for up to five seconds, so a stalled thread fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 5000;
        while (thread.isProcessing() && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(5);
        }
        assertFalse(thread.isProcessing());
        assertEquals(Arrays.asList(1, 2, 3), order);
        // stopThread and join end the worker so it does not outlive the test.
        thread.stopThread();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void synchronousRunnableIsFinishedAndCarriesItsResult() throws Exception
    {
        final HSynchronousUIRunnableWithResult<String> r = new HSynchronousUIRunnableWithResult<String>()
        {
            @Override
            public void runThis()
            {
                setResult("done");
            }
        };
        final CountDownLatch waited = new CountDownLatch(1);
        Thread waiter = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Waits on the runnable's own monitor and rechecks isRunnableFinished in a loop,
                // so a wakeup that comes early or without cause does not end the wait, and a
                // runnable already finished is never waited on.
                synchronized (r)
                {
                    try
                    {
                        while (!r.isRunnableFinished())
                        {
                            r.wait();
                        }
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                waited.countDown();
            }
        });
        waiter.start();
        assertFalse(r.isRunnableFinished());
        // Running it directly on the test thread must set the result and release the waiter within
        // five seconds.
        r.run();
        assertTrue(waited.await(5, TimeUnit.SECONDS));
        assertEquals("done", r.getResult());
    }
}
