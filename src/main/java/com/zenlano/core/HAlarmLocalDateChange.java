package com.zenlano.core;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IAlarmNotificationListener;
import com.zenlano.interfaces.IAlarmNotificationListener.AlarmType;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the local date while resumed (from construction on) and, when it changes, tells the
 * listener on the business thread with LOCALDATE_CHANGED and the current HDateTime. A change that
 * happened while paused is reported on resume.
 */
public class HAlarmLocalDateChange
{
    private static final long CHECK_INTERVAL_MILLIS = 60 * 1000L;

    private final IAlarmNotificationListener _listener;
    private final BusinessThread _businessThread;
    private HDateTime _currentDate = new HDateTime();
    private Timer _timer;

    public HAlarmLocalDateChange(IAlarmNotificationListener listener, BusinessThread businessThread)
    {
        _listener = listener;
        _businessThread = businessThread;
        resume();
    }

    public synchronized void pause()
    {
        if (_timer != null)
        {
            _timer.cancel();
            _timer = null;
        }
    }

    public synchronized void resume()
    {
        pause();
        checkDate();
        _timer = new Timer("HAlarmLocalDateChange", true);
        _timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                checkDate();
            }
        }, CHECK_INTERVAL_MILLIS, CHECK_INTERVAL_MILLIS);
    }

    private synchronized void checkDate()
    {
        final HDateTime now = new HDateTime();
        if (!now.isSameDayAs(_currentDate))
        {
            _currentDate = now;
            _businessThread.post(new Runnable()
            {
                @Override
                public void run()
                {
                    _listener.onAlarmNotification(AlarmType.LOCALDATE_CHANGED, now);
                }
            });
        }
    }
}
