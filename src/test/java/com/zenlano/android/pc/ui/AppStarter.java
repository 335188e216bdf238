package com.zenlano.android.pc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part of a start, as Android does it from the manifest: the application named
 * there is already created; the MAIN/LAUNCHER activity is resolved and started, then every
 * activity the screens start in turn, each time letting the business thread and the UI thread
 * finish their work.
 */
final class AppStarter
{
    private final PCApplication _app = (PCApplication) RuntimeEnvironment.getApplication();
    private final List<Activity> _screens = new ArrayList<Activity>();

    /** Starts the launcher and returns the screens that opened, the first one first. */
    List<Activity> start() throws ClassNotFoundException
    {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(_app.getPackageName());
        ResolveInfo launcher = _app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Robolectric.buildActivity(type, main).setup();
        followStartedActivities();
        return _screens;
    }

    /** Opens each activity the last screen started, until none is left to open. */
    void followStartedActivities() throws ClassNotFoundException
    {
        settle();
        Intent next;
        while ((next = shadowOf(_app).getNextStartedActivity()) != null
                || (!_screens.isEmpty() && (next = shadowOf(top()).getNextStartedActivity()) != null))
        {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            _screens.add(Robolectric.buildActivity(type, next).setup().get());
            settle();
        }
    }

    Activity top()
    {
        return _screens.get(_screens.size() - 1);
    }

    /** Runs the UI thread's queue until the business thread is idle and nothing is left to run. */
    void settle()
    {
        long end = System.currentTimeMillis() + 20000;
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (!_app.isProcessing() && shadowOf(Looper.getMainLooper()).isIdle())
                return;
            Thread.yield();
        }
        while (System.currentTimeMillis() < end);
        throw new AssertionError("The business thread did not finish");
    }

    /** The texts the screen shows, one line a widget, in screen order. */
    static List<String> texts(Activity screen)
    {
        List<String> lines = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), lines);
        return lines;
    }

    private static void collect(View view, List<String> lines)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
        {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            lines.add(view.getClass().getSimpleName() + (view.getId() > 0 ? " #" + view.getId() : "") + ": " + (shown == null ? "" : shown));
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), lines);
        }
    }
}
