package com.zenlano.android.pc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A seed visit entered as the clinician does it: the visit command centre, one of its buttons (visit items, forms),
 * then a row of that list. Screens a screen starts open in turn; a closed screen hands its result back.
 */
public final class InVisit
{
    private InVisit()
    {
    }

    /** Logs in (the agency's settings given turned on), enters the visit and clicks the item in the list the command-centre button opens; returns the item's screen. */
    public static GenericActivity openItem(int csvid, int commandCenterButton, VisitItem item, com.zenlano.pc.business.Settings... turnedOn) throws Exception
    {
        PCState state = TestAgency.logIn();
        for (com.zenlano.pc.business.Settings setting : turnedOn)
            setting.setValue("Y");
        state.refreshPatientEpisodeAndVisit(csvid);
        GenericActivity center = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state));
        click(center, commandCenterButton);
        GenericActivity actions = next(center);
        List<VisitLayout.VisitComponent> items = VisitActionsPresenter.getCheckListItems();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).VisitItem == item)
            {
                row(actions, VisitActionsPresenter.LIST, i).performClick();
                TestAgency.settle();
                return next(actions);
            }
        throw new AssertionError(item + " is not in the list");
    }

    public static void click(GenericActivity screen, int id)
    {
        screen.findViewById(id).performClick();
        TestAgency.settle();
    }

    /** The screen the given one started last, opened. */
    public static GenericActivity next(GenericActivity from)
    {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        GenericActivity screen = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        TestAgency.settle();
        return screen;
    }

    /** Hands a closed screen's result to the screen that started it. */
    public static void returnTo(GenericActivity parent, GenericActivity child)
    {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestAgency.settle();
    }

    public static View row(GenericActivity screen, int listId, int index)
    {
        GenericView.RowList list = (GenericView.RowList) screen.findViewById(listId);
        return list.getChildAt(index);
    }

    /** The texts the screen shows, one a widget. */
    public static List<String> texts(GenericActivity screen)
    {
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The message a screen shows in a box that does not wait (past any progress dialog); the box is closed, so the next dialog is not mistaken for it. */
    public static String message()
    {
        TestAgency.settle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        shown.dismiss();
        return String.valueOf(shadowOf(shown).getMessage());
    }

    /** Clicks a control whose handler waits on a dialog, then taps the dialog's button or item that reads text (null: its positive button). */
    public static void clickAndAnswer(GenericActivity screen, int id, String text)
    {
        screen.findViewById(id).performClick();
        answer(text);
    }

    /** Taps the button or list item of the dialog the business thread waits on that reads text (null: its positive button). */
    public static void answer(String text)
    {
        AlertDialog shown = (AlertDialog) dialog(null);
        for (int kind : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL })
        {
            Button button = shown.getButton(kind);
            if (button != null && (text == null ? kind == DialogInterface.BUTTON_POSITIVE : text.equals(button.getText().toString())))
            {
                button.performClick();
                settleUnlessAsked(shown);
                return;
            }
        }
        for (int i = 0; shown.getListView() != null && i < shown.getListView().getCount(); i++)
            if (String.valueOf(shown.getListView().getItemAtPosition(i)).equals(text))
            {
                shadowOf(shown).clickOnItem(i);
                settleUnlessAsked(shown);
                return;
            }
        throw new AssertionError("the dialog has no " + text);
    }

    /** Runs both threads until the business thread is idle or shows a dialog other than answered (and than a progress dialog). */
    private static void settleUnlessAsked(Dialog answered)
    {
        long end = System.currentTimeMillis() + 20000;
        while (TestAgency.app().isProcessing() || !shadowOf(Looper.getMainLooper()).isIdle())
        {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != answered && shown.isShowing() && !(shown instanceof android.app.ProgressDialog))
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the business thread did not finish");
            Thread.yield();
        }
    }

    /** Waits until the business thread shows a dialog that waits for the user (not the progress dialog a step shows first), and returns it. */
    public static Dialog dialog(Dialog previous)
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown != previous && shown.isShowing() && !(shown instanceof android.app.ProgressDialog))
                return shown;
            Thread.yield();
        }
        throw new AssertionError("no dialog");
    }
}
