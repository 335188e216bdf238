/*
 * Base Application that owns a named business thread and a UI Handler, and routes work between
 * them with post helpers that run inline when the caller is already on the target thread. It also
 * handles uncaught exceptions on the UI thread. A crash stores a short code built from stack line
 * numbers in settings, then dumps recent logcat output through Logger with repeated lines folded.
 * It then stops the business thread and prepares for shutdown. Restarts are scheduled with an
 * AlarmManager alarm that reopens getStartupClass. Check-in calls go to _checkInHelper and do
 * nothing while it is null.
 */
package com.zenlano.android.core.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.zenlano.core.BusinessThread;
import com.zenlano.core.FileUtils;
import com.zenlano.core.HSynchronousUIRunnable;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.ICheckInHelperAPI;
import com.zenlano.interfaces.IHCHBBroadcastReceiverHandler;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.IUserCredentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that extends {@link Application} to provide some relevant system-level functionality.
 * This includes lifecycle management of the Application.
 */
public abstract class BaseApplication extends Application implements
        Thread.UncaughtExceptionHandler, IApplication {

    private static final String BUSINESS_THREAD_NAME = "Business Thread";
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * application. The rest of the class treats that thread as the UI thread.
     */
    protected final Handler _uiHandler = new Handler();
    protected ISettings _settings;
    protected final BusinessThread _businessThread;
    protected static final int MIN_CHECKIN_INTERVAL = 18;
    protected ICheckInHelperAPI _checkInHelper;
    private boolean _dbStrictMode = false;


    public BaseApplication() {
        // The name matters: isRunningOnBusiness recognises the business thread by
        // BUSINESS_THREAD_NAME, not by reference.
        _businessThread = new BusinessThread(this);
        _businessThread.setName(BUSINESS_THREAD_NAME);
        // Uncaught exceptions on the handler's thread are routed to uncaughtException below.
        _uiHandler.getLooper().getThread().setUncaughtExceptionHandler(this);
    }

    @Override
    public ISettings getSettings() {
        return _settings;
    }

    /**
     * The application's icon, shown in the action bar of its screens.
     */
    public int getAppIconResourceID() {
        return getApplicationInfo().icon;
    }

    public final BusinessThread getBusinessThread() {
        return _businessThread;
    }

    public final boolean isRunningOnUI() {
        return Thread.currentThread() == _uiHandler.getLooper().getThread();
    }

    public final boolean isRunningOnBusiness() {
        // Any thread that carries the same name also counts as the business thread.
        return Thread.currentThread().getName().equals(BUSINESS_THREAD_NAME);
    }

    public final void postToUI(Runnable runnable) {
        _uiHandler.post(runnable);
    }

    public final void postDelayedToUI(Runnable runnable, long delayMillis) {
        _uiHandler.postDelayed(runnable, delayMillis);
    }

    public final void removeUICallback(Runnable runnable) {
        _uiHandler.removeCallbacks(runnable);
    }

    public final void postToUIAndWait(HSynchronousUIRunnable runnable) {
        // On the UI thread the runnable runs directly, because posting and then waiting would
        // block the very looper that has to run it.
        if (isRunningOnUI()) {
            runnable.runThis();
            return;
        }

        // The lock is taken before posting. The loop re-checks isRunnableFinished after each
        // wake-up, so the call returns only once that flag is set or the wait is interrupted.
        // After an interrupt it returns early, and the runnable may still be pending.
        synchronized (runnable) {
            postToUI(runnable);

            try {
                while (!runnable.isRunnableFinished()) {
                    runnable.wait();
                }
            } catch (InterruptedException e) {
                // Noop; this can be ignored.
            }
        }
    }

    @Override
    public final void postBusiness(Runnable runnable) {
        // Calls from the business thread run at once instead of being queued behind the task that
        // is already running.
        if( isRunningOnBusiness() )
            runnable.run();
        else
            _businessThread.post(runnable);
    }

    public final boolean isProcessing() {
        return _businessThread.isProcessing();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.wtf("Uncaught UI", ex);

        recordError(ex);
        // After logging and recording, the business thread is stopped and shutdown preparation
        // runs.
        this.abort();
    }



    /**
     * Signals the business thread to stop and prepares the application for shutdown.
     */
    public final void abort() {
        _businessThread.stopThread();

        prepareApplicationForShutdown();
    }

    protected String getErrorCodeHash(Throwable ex) {
        int numberOfLines = 2;

        StringBuilder errorHash = new StringBuilder("1");
        StackTraceElement elements[] = ex.getStackTrace();
        int length = elements.length <= numberOfLines ? elements.length : numberOfLines;

        if (length > 0) {
            errorHash.setLength(0);
            errorHash.append(elements[0].getLineNumber());
            for (int x = 1; x < length; x++) {
                errorHash.append('.').append(elements[x].getLineNumber());
            }
        }

        return errorHash.toString();
    }

    public final void recordError(Throwable ex) {
        // The code is stored only when settings exist; logcat is dumped either way.
        if ( _settings != null )
            _settings.setValue("PointCareCrashed", getErrorCodeHash(ex), ISettings.SettingType.CONFIG);

        // Output our recent log cat information
        recordLogcat(5);
    }

    public final void recordLogcat(int minutes) {
        try {
            // Produces minutes + 1 timestamp prefixes, one per minute counting back from now, used
            // to find where recent output starts.
            String[] filters = generateTags(minutes);

            // -d dumps the current buffer and exits. -v time starts each line with its date and
            // time, which is what the prefixes are matched against.
            Process proc = Runtime.getRuntime().exec("logcat -d -v time");

            boolean hasRecord = false;

            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            List<String> segments = new ArrayList<String>(100);

            String line;
            String previous = null;

            while ((line = reader.readLine()) != null) {

                // Capture begins at the first line whose start matches any prefix. From then on
                // every line is kept, whatever its time.
                if (!hasRecord) {

                    for (String tag : filters) {
                        if (line.startsWith(tag)) {
                            hasRecord = true;
                            break;
                        }
                    }

                    if (hasRecord) {
                        segments.add(line);
                    }
                } else {
                    segments.add(line);
                }

                // Kept so that, when no line matches, the last line read can still be logged as a
                // hint of how old the log is.
                previous = line;
            }

            proc.destroy();

            StringBuilder buffer = new StringBuilder();
            buffer.append("\n");

            for (String seg : segments) {
                // Lines are folded through isSpam, then one summary line per repeated message is
                // appended.
                if (!isSpam(seg))
                    buffer.append(seg + "\n");
            }

            for (String filtered : getSpamLines()) {
                buffer.append(filtered + "\n");
            }

            if (hasRecord) {
                Logger.verbose("SystemLog", buffer.toString());
            } else {
                if (previous != null) {
                    Logger.verbose("SystemLog", previous);
                    Logger.verbose("SystemLog", "No System Log within the last " + minutes + " minutes.");
                } else {
                    Logger.verbose("SystemLog", "No System Log output.");
                }
            }

        } catch (IOException inner) {
            Logger.warning("SystemLog", inner);
        } catch (Exception outer) {
            Logger.error("SystemLog", outer);
        }
        // Reset the spam map
        _spamMap = null;
    }

    private String[] generateTags(int minutes) {
        String[] tags = new String[minutes + 1];

        HDateTime time = new HDateTime();
        // Example for 5 minutes: six prefixes, one for the current minute and one for each of the
        // five before it, each formatted with TimeFormat_MMDD_HHMM.
        for (int x = 0; x <= minutes; x++) {
            tags[x] = HDateTime.TimeFormat_MMDD_HHMM.format(time);
            time = time.add(Calendar.MINUTE, -1);
        }

        return tags;
    }

    private static final int MAX_LOG_MESSAGES = 2;
    protected HashMap<String, Integer> _spamMap = null;

    protected final boolean isSpam(String line) {
        if (_spamMap == null)
            _spamMap = new HashMap<String, Integer>();

        boolean isSpam = false;

        // Lines of 19 characters or fewer are never counted or dropped.
        if (line != null && line.length() > 19) {
            // Dropping the first 18 characters removes the logcat time stamp, so the same message
            // logged at different times shares one key.
            String black_listed_key = line.substring(18);
            Integer current = _spamMap.get(black_listed_key);

            Integer newValue = current == null ? 1 : current + 1;
            _spamMap.put(black_listed_key, newValue);

            // The first two copies are kept. With 5 copies, 2 are printed and getSpamLines adds
            // "Filtered x3: key".
            if (newValue > MAX_LOG_MESSAGES) {
                isSpam = true;
            }
        }

        return isSpam;
    }

    private List<String> getSpamLines() {
        List<String> lines = new ArrayList<String>();

        if (_spamMap == null) return lines;

        for (Map.Entry<String, Integer> entry : _spamMap.entrySet()) {
            Integer count = entry.getValue();

            // Example: a message seen 4 times yields "Filtered x2: " followed by its key, matching
            // the two copies that were dropped.
            if (count != null && count > MAX_LOG_MESSAGES)
                lines.add("Filtered x" + (count - MAX_LOG_MESSAGES) + ": " + entry.getKey());
        }

        return lines;
    }

    /**
     * Whether receiving the lock signal is allowed.
     */
    private boolean _canLock = true;

    public final void canLock(boolean value) {
        _canLock = value;
    }

    public final boolean getCanLock() {
        return _canLock;
    }

    /**
     * Whether the application is currently locked.
     */
    private boolean _locked = false;

    public final void setLocked(boolean value) {
        _locked = value;
    }

    public final boolean isLocked() {
        return _locked;
    }

    public void enableStrictMode(){}

    @Override
    public void restartApplication(long restartDelay, Map<String,String> startUpParameters) {
        Intent restartIntent = new Intent(this, getStartupClass());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each start-up parameter becomes a string extra on the intent that reopens the startup
        // class.
        if ( startUpParameters != null ) {
            for(Map.Entry<String,String> entry : startUpParameters.entrySet() ) {
                restartIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        PendingIntent intent = PendingIntent.getActivity(this, 0,
                restartIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // From KitKat the system may delay an alarm set with set, so setExact is used there. RTC
        // uses wall-clock time and does not wake the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC, System.currentTimeMillis() + restartDelay, intent);
        } else {
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + restartDelay, intent);
        }

        // The alarm is scheduled first, so the restart is already in place when shutdown
        // preparation begins.
        prepareApplicationForShutdown();
    }

    /**
     * Starts the business thread.
     */
    public abstract void startBusinessThread();

    /**
     * Allows for a custom Broadcast Receiver handler.
     *
     * @param action
     * @param context
     * @param intent
     */
    public abstract IHCHBBroadcastReceiverHandler getBroadcastReceiverHandler(String action, Context context, Intent intent);

    public abstract void broadCastCheckIn();

    protected void wipeInternalApplicationData() {
        final File cache = getCacheDir();
        // The cache directory's parent is the app's private data directory. Every child, the cache
        // directory included, is deleted.
        final File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                File myFile = new File(appDir, s);
                FileUtils.deleteFileOrDirectory(myFile);
            }
        }
    }

    @Override
    public final void cancelCheckInService() {
        // Check-in calls do nothing until _checkInHelper has been set.
        if( _checkInHelper != null )
            _checkInHelper.cancel();
    }

    @Override
    public final void setLastCheckIn(long fromDbCheckIn) {
        if( _checkInHelper != null )
            _checkInHelper.setLastCheckIn(fromDbCheckIn);

    }

    @Override
    public final void startCheckInService(String sensorName, long interval, int rapidServerLinkTimeoutMinutes) {
        if( _checkInHelper != null )
            _checkInHelper.startCheckInService(sensorName, interval, rapidServerLinkTimeoutMinutes);
    }

    protected final String getDBPassword(ISystemAPI systemAPI, IUserCredentials userCreds) {

        // userCreds must not be null.
        return userCreds.getDBpassword();
    }

    @Override
    public void checkIfDBIOisAllowed(){}
}
