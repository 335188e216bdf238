/*
 * Runs a foreground service whose single ongoing notification shows the app's current status text.
 * The static fields AppName, NotificationIconResource, DefaultIdleNotificationStatus and
 * NotificationClass are read when the service starts, so the static setters must run first.
 * onStart posts the idle notification and enters the foreground. Bound clients then reach the
 * instance through BackgroundServiceBinder and change the text with the set...Notification
 * methods, which redraw only when the new text differs from _currentNotificationStatus. shutdown
 * removes the notification and stops the service.
 */
package com.zenlano.android.core.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.zenlano.core.Logger;

public class BackgroundService extends Service {

    private static final String TAG = "BackgroundService";
    private final IBinder _binder = new BackgroundServiceBinder();
    /**
     * startForeground and every notify call use this one id, so each status update replaces the
     * foreground notification instead of adding another.
     */
    private static final int APPLICATION_SERVICE = 9009;
    private static final int NO_FLAGS = 0;
    private static final int NO_REQUEST_CODE = 0;
    /**
     * Built in notifyApplicationStartup. Notifications built before the service starts therefore
     * carry no tap action.
     */
    private PendingIntent _notificationContentIntent;

    public static String AppName;
    public static int NotificationIconResource;
    public static String DefaultIdleNotificationStatus;
    public static Class<?> NotificationClass;

    private String _currentNotificationStatus = "";

    private static String CHANNEL_ID = "PC_FG_CHANNEL";

    public class BackgroundServiceBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service instance from the
         * binder.
         */
        BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    private Notification createNotification(int icon, String message, NotificationManager notificationManager) {
        Notification.Builder builder;

        // From Android O a notification needs a channel. Creating the same channel id again does
        // not add a second channel, so this runs on every rebuild.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel1.setDescription(CHANNEL_ID);
            notificationManager.createNotificationChannel(channel1);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else
            builder = new Notification.Builder(this);

        Notification note = builder
                .setSmallIcon(icon)     //icon for the notification bar
                .setContentTitle(AppName)
                .setContentText(message)
                .setContentIntent(_notificationContentIntent)  //intent called when notification bar is clicked
                .build();

        // The ongoing flag keeps the notification from being swiped away while the service runs.
        note.flags = note.flags | Notification.FLAG_ONGOING_EVENT;

        return note;
    }

    private void notifyApplicationStartup(int notificationIconResource, Class<?> notificationClass) {

        Intent notificationIntent = new Intent(getApplicationContext(), notificationClass);
        // Request code 0 with FLAG_IMMUTABLE. Tapping the notification opens NotificationClass.
        _notificationContentIntent = android.app.PendingIntent.getActivity(getApplicationContext(),
                NO_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Seeding the status with the idle text lets setIsIdle skip a redraw until some other
        // status has been shown.
        _currentNotificationStatus = DefaultIdleNotificationStatus;
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = createNotification(notificationIconResource, DefaultIdleNotificationStatus, notificationManager);
        Logger.info(TAG, "Starting foreground service for " + AppName);
        startForeground(APPLICATION_SERVICE, notification);
    }

    public void setIsIdle() {
        // The comparison ignores case. For example, with idle text "Ready", a current status of
        // "READY" counts as idle and nothing is redrawn.
        if (!_currentNotificationStatus.equalsIgnoreCase(DefaultIdleNotificationStatus)) {
            _currentNotificationStatus = DefaultIdleNotificationStatus;
            setLatestNotificationStatus(NotificationIconResource, _currentNotificationStatus);
        }
    }

    /**
     * Update the Notification with the latest information.
     * @param shortMessage
     */
    public void setLatestNotificationStatus(int notificationIconResource, String shortMessage)
    {
        Logger.verbose(TAG, "Setting latest notification info: " + shortMessage);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = createNotification(notificationIconResource,shortMessage,notificationManager);

        try {
            // Errors while posting are logged as warnings and not rethrown, so a failed update
            // leaves the previous text showing.
            notificationManager.notify(APPLICATION_SERVICE, notification);
        } catch (Throwable t) {
            Logger.warning(TAG, t);
        }
    }

    /**
     * Update the Notification with the latest information.
     * @param text
     */
    public void setIdleNotification(String text) {
        if (!_currentNotificationStatus.equalsIgnoreCase(text)) {
            _currentNotificationStatus = text;
            setLatestNotificationStatus(NotificationIconResource, text);
        }
    }

    /**
     * Update the Notification with the latest information.
     * @param text
     */
    public void setBusyNotification(String text)
    {
        if( !_currentNotificationStatus.equalsIgnoreCase(text) ) {
            _currentNotificationStatus = text;
            setLatestNotificationStatus(NotificationIconResource,text);
        }
    }

    @Override
    public void onStart(Intent intent, int flags) {
        super.onStart(intent, flags);
        Logger.info(TAG,"BackgroundService successfully started");
        notifyApplicationStartup(NotificationIconResource, NotificationClass);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return _binder;
    }

    public void shutdown()
    {
        // Passing true removes the notification as the service leaves the foreground, before it
        // stops itself.
        stopForeground(true);
        stopSelf();
    }

    public static void setAppName(String appName) {
        AppName = appName;
    }

    public static void setNotificationIconResource(int notificationIconResource) {
        NotificationIconResource = notificationIconResource;
    }

    public static void setNotificationClass(Class<?> notificationClass) {
        NotificationClass = notificationClass;
    }

    public static void setDefaultIdleNotification(String defaultIdleNotification) {
        DefaultIdleNotificationStatus = defaultIdleNotification;
    }
}
