package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.android.pc.framework.SignaturePad;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.IViewType;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Patients1;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;

/**
 * The seed worker's day as the clinician works it: the patient list after login, a visit row, the screens it opens
 * (each started screen opened in turn, a closed one handing its result back) and the dialogs they wait on.
 */
final class ClinicianDay
{
    final PCState State;
    final PatientListPresenter List;
    GenericActivity Screen;
    private final ArrayDeque<Object[]> _stack = new ArrayDeque<Object[]>();
    private Dialog _dialog;

    ClinicianDay() throws Exception
    {
        State = TestAgency.logIn();
        List = new PatientListPresenter(null, State);
        Screen = TestAgency.open(ViewTypes.PatientList, List);
    }

    /** Opens a screen directly, as its parent's startView does (for screens entered with the state set up). */
    ClinicianDay(IViewType type, IBasePresenter presenter, PCState state)
    {
        State = state;
        List = presenter instanceof PatientListPresenter ? (PatientListPresenter) presenter : null;
        Screen = TestAgency.open(type, presenter);
    }

    /** The rows of the list's day groups, one view a group; a group's children follow it in an untagged box. */
    ViewGroup childBox(int group)
    {
        ViewGroup list = (ViewGroup) Screen.findViewById(PatientListPresenter.LISTVIEW_ID);
        int seen = -1;
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).getTag() != null && ++seen == group)
                return i + 1 < list.getChildCount() && list.getChildAt(i + 1).getTag() == null ? (ViewGroup) list.getChildAt(i + 1) : null;
        return null;
    }

    /** Taps the visit's row in its day group (expanding the day first if it is closed). */
    ClinicianDay visit(int csvid)
    {
        for (int g = 0; g < List.getListItemCount(PatientListPresenter.LISTVIEW_ID); g++)
            for (int c = 0; c < List.getListItemCount(PatientListPresenter.LISTVIEW_ID, g); c++)
                if (List.getListItemData(PatientListPresenter.LISTVIEW_ID, g, c) instanceof Patients1 // not the OASIS edits group
                        && ((Patients1) List.getListItemData(PatientListPresenter.LISTVIEW_ID, g, c)).getcsvid() == csvid)
                {
                    ViewGroup box = childBox(g);
                    if (box.getVisibility() != View.VISIBLE)
                        ((ViewGroup) box.getParent()).getChildAt(((ViewGroup) box.getParent()).indexOfChild(box) - 1).performClick();
                    box.getChildAt(c).performClick();
                    return follow();
                }
        throw new AssertionError("visit " + csvid + " is not listed");
    }

    /** Taps an item of the screen's options menu. */
    ClinicianDay menu(int id)
    {
        shadowOf(Screen).clickMenuItem(id);
        return follow();
    }

    /** Taps a view of the screen (a row, a tab) and follows what it opens. */
    ClinicianDay tap(View view)
    {
        view.performClick();
        return follow();
    }

    /** Long-presses a view of the screen (a visit row) and follows what it opens. */
    ClinicianDay hold(View view)
    {
        view.performLongClick();
        return follow();
    }

    /** Taps the button that reads text (a screen whose embedded rows reuse its ids). */
    ClinicianDay press(String text)
    {
        return tap(button(Screen.getWindow().getDecorView(), text));
    }

    private static View button(View view, String text)
    {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Draws a stroke on the screen's signature pad. */
    ClinicianDay sign()
    {
        View pad = pad(Screen.getWindow().getDecorView());
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 90 * action, 30 + 40 * action, 0));
        return this;
    }

    private static View pad(View view)
    {
        if (view instanceof SignaturePad)
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (pad(((ViewGroup) view).getChildAt(i)) != null)
                return pad(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /** Follows a link of the screen's report page. */
    ClinicianDay link(String name)
    {
        WebView web = (WebView) Screen.findViewById(WebBasePresenter.WEB_CONTENT);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + name);
        return follow();
    }

    String page()
    {
        return shadowOf((WebView) Screen.findViewById(WebBasePresenter.WEB_CONTENT)).getLastLoadDataWithBaseURL().data;
    }

    ClinicianDay click(int id)
    {
        Screen.findViewById(id).performClick();
        return follow();
    }

    /** The text of the drop-down list's entry at the position (0 is the "choose" line of an optional list). */
    String entry(int spinnerId, int position)
    {
        return String.valueOf(((Spinner) Screen.findViewById(spinnerId)).getItemAtPosition(position));
    }

    /** Chooses the item of a drop-down list that shows the text. */
    ClinicianDay choose(int spinnerId, String text)
    {
        Spinner spinner = (Spinner) Screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i))))
            {
                spinner.setSelection(i);
                return follow();
            }
        throw new AssertionError("no item " + text);
    }

    /** The message of the dialog the screen waits on. */
    String asked()
    {
        AlertDialog dialog = (AlertDialog) _dialog;
        StringBuilder all = new StringBuilder(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        for (int i = 0; dialog.getListView() != null && i < dialog.getListView().getCount(); i++)
            all.append(" [").append(dialog.getListView().getItemAtPosition(i)).append("]");
        return all.toString();
    }

    /** Taps the button or list item of the shown dialog that reads text. */
    ClinicianDay answer(String text)
    {
        AlertDialog dialog = (AlertDialog) _dialog;
        for (int kind : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL })
        {
            Button button = dialog.getButton(kind);
            if (button != null && button.getVisibility() == View.VISIBLE && text.equals(button.getText().toString()))
            {
                button.performClick();
                return follow();
            }
        }
        for (int i = 0; dialog.getListView() != null && i < dialog.getListView().getCount(); i++)
            if (text.equals(String.valueOf(dialog.getListView().getItemAtPosition(i))))
            {
                shadowOf(dialog).clickOnItem(i);
                return follow();
            }
        throw new AssertionError("the dialog has no " + text + ": " + asked());
    }

    /** Sets the day in the shown date picker and confirms it. */
    ClinicianDay date(long time)
    {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(time);
        ((android.app.DatePickerDialog) _dialog).updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        ((android.app.DatePickerDialog) _dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return follow();
    }

    /** Sets the time in the shown time picker and confirms it. */
    ClinicianDay time(int hour, int minute)
    {
        ((TimePickerDialog) _dialog).updateTime(hour, minute);
        ((TimePickerDialog) _dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return follow();
    }

    /** Taps the clickable row of list listId that shows a text starting with text (orders, calendar, IDG helper). */
    ClinicianDay row(int listId, String text)
    {
        View row = rowShowing(Screen.findViewById(listId), text);
        if (row == null)
            throw new AssertionError("no row " + text + " on " + screenType() + ": " + InVisit.texts(Screen));
        return tap(row);
    }

    /** Types the text into the screen's edit field. */
    ClinicianDay type(int id, String text)
    {
        follow();
        ((android.widget.EditText) Screen.findViewById(id)).setText(text);
        return follow();
    }

    /** Taps (or with hold, long-presses) the list row (or group) that shows the text. */
    ClinicianDay row(String text, boolean hold)
    {
        View view = find(Screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        if (hold)
            view.performLongClick();
        else
            view.performClick();
        return follow();
    }

    private static View find(View view, String text)
    {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Presses Back on the screen; follows. */
    ClinicianDay back()
    {
        Screen.onBackPressed();
        return follow();
    }

    private static View rowShowing(View view, String text)
    {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(text))
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (v.getTag() != null && v.hasOnClickListeners())
                    return v;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Runs both threads until done holds (60 s at most), following screens: for work on a thread of its own (the server). */
    ClinicianDay until(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("still on " + screenType() + ": " + InVisit.texts(Screen));
            Thread.sleep(50);
            follow();
        }
        return this;
    }

    String screenType()
    {
        return Screen.getIntent().getStringExtra(com.zenlano.android.pc.framework.ViewFactory.VIEW_TYPE_TAG);
    }

    /** Runs both threads until the business thread is idle or waits on a newly shown dialog; follows screens. */
    private ClinicianDay follow()
    {
        return follow(ShadowDialog.getLatestDialog()); // a box left open by the last step is not this step's
    }

    /** As follow(), before being the box last shown before the step began (a screen the step opens may ask while it is set up). */
    private ClinicianDay follow(Dialog before)
    {
        long end = System.currentTimeMillis() + 60000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (!TestAgency.app().isProcessing() && shadowOf(Looper.getMainLooper()).isIdle())
                break;
            if (shown != null && shown != _dialog && shown != before && shown.isShowing() && !(shown instanceof android.app.ProgressDialog)
                    && TestAgency.app().getBusinessThread().getState() == Thread.State.WAITING)
            {
                _dialog = shown;
                return this;
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the business thread did not finish");
            Thread.yield();
        }
        ShadowActivity.IntentForResult started = shadowOf(Screen).getNextStartedActivityForResult();
        if (started != null)
        {
            _stack.push(new Object[] { Screen, started });
            Screen = Robolectric.buildActivity(GenericActivity.class, started.intent).setup().get();
            return follow(before);
        }
        if (Screen.isFinishing() && !_stack.isEmpty())
        {
            Object[] top = _stack.pop();
            GenericActivity child = Screen;
            Screen = (GenericActivity) top[0];
            // by its own request code: Robolectric keys started intents by their filter, the same for every screen
            shadowOf(Screen).callOnActivityResult(((ShadowActivity.IntentForResult) top[1]).requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            return follow();
        }
        return this;
    }

    static String value(String sql) throws Exception
    {
        IQueryResult row = TestAgency.db().execSingleResultRaw(sql);
        String value = row.hasRows() ? row.getStringAt(0) : null;
        row.close();
        return value;
    }

    static void assertShows(GenericActivity screen, String text)
    {
        assertTrue(text + " not in " + InVisit.texts(screen), InVisit.texts(screen).toString().contains(text));
    }
}
