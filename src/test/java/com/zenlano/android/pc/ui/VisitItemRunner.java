package com.zenlano.android.pc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.android.pc.framework.ViewFactory;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.constants.ViewTypes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A seed visit entered as the patient list enters it (the visit command center), its items list
 * opened from the command center's button, and each screen the user opens followed in the generic view.
 */
final class VisitItemRunner
{
    final PCState State;
    GenericActivity Screen;
    private final java.util.ArrayDeque<Object[]> _stack = new java.util.ArrayDeque<Object[]>();

    /** Logs the seed worker in, enters visit csvid and opens its list of items (button VISIT_ITEMS, or FORMS for PRN items). */
    VisitItemRunner(int csvid, int listButton) throws Exception
    {
        State = TestAgency.logIn();
        State.refreshPatientEpisodeAndVisit(csvid);
        Screen = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(State));
        click(listButton);
    }

    /** As above, with the agency's settings given turned on after the login (the list is built from them). */
    VisitItemRunner(int csvid, int listButton, com.zenlano.pc.business.Settings... turnedOn) throws Exception
    {
        State = TestAgency.logIn();
        for (com.zenlano.pc.business.Settings setting : turnedOn)
            setting.setValue("Y");
        State.refreshPatientEpisodeAndVisit(csvid);
        Screen = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(State));
        click(listButton);
    }

    /** Goes on in the visit the clinician started from the visit list (its command center open) and opens its list of items. */
    VisitItemRunner(ClinicianDay started, int listButton)
    {
        State = started.State;
        Screen = started.Screen;
        click(listButton);
    }

    /** Long-clicks the row of list listId whose text starts with text and picks choice from the menu it shows; follows a screen it opens. */
    VisitItemRunner longRow(int listId, String text, String choice)
    {
        find(listId, text).performLongClick();
        InVisit.answer(choice);
        return follow();
    }

    /** Clicks the row of list listId whose text starts with text (children of groups included); follows a screen it opens. */
    VisitItemRunner row(int listId, String text)
    {
        View found = find(listId, text);
        found.performClick();
        return follow();
    }

    VisitItemRunner row(String text)
    {
        return row(VisitActionsPresenter.LIST, text);
    }

    /** Clicks the row of list listId whose text starts with text, which asks first, and answers as clickAndAnswer does. */
    VisitItemRunner rowAndAnswer(int listId, String text, String answer)
    {
        find(listId, text).performClick();
        InVisit.answer(answer);
        return follow();
    }

    /** Answers the dialog the business thread waits on: its button text, or (null) its first list item; follows. */
    VisitItemRunner answer(String text)
    {
        android.app.Dialog shown = InVisit.dialog(null);
        if (text == null)
            shadowOf((android.app.AlertDialog) shown).clickOnItem(0);
        else
            InVisit.answer(text);
        return follow();
    }

    /** Taps the figure drawn for canvas id where it shows the picture's point (x, y), which must lie on the figure within the window. */
    VisitItemRunner touch(int id, int x, int y)
    {
        android.widget.ImageView figure = (android.widget.ImageView) Screen.findViewById(id);
        float scale = figure.getWidth() / (float) figure.getDrawable().getIntrinsicWidth();
        int[] at = new int[2];
        figure.getLocationInWindow(at);
        if (!figure.isShown() || x * scale >= figure.getWidth() || at[1] + y * scale >= Screen.getWindow().getDecorView().getHeight())
            throw new AssertionError("(" + x + ", " + y + ") is not on the figure in the window");
        figure.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x * scale, y * scale, 0));
        return this;
    }

    /** Clicks a button or other control; follows a screen it opens. */
    VisitItemRunner click(int id)
    {
        Screen.findViewById(id).performClick();
        return follow();
    }

    VisitItemRunner text(int id, String text)
    {
        ((TextView) Screen.findViewById(id)).setText(text);
        TestAgency.settle();
        return this;
    }

    /** Chooses the entry of drop-down list spinnerId that starts with text; follows a screen it opens. */
    VisitItemRunner choose(int spinnerId, String text)
    {
        android.widget.Spinner spinner = (android.widget.Spinner) Screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (String.valueOf(spinner.getItemAtPosition(i)).startsWith(text))
            {
                spinner.setSelection(i);
                return follow();
            }
        throw new AssertionError("no entry " + text + " in " + spinnerId);
    }

    /** Clicks a control that asks with a dialog (a picker, a question) and takes the dialog's button reading answer (null: its positive button). */
    VisitItemRunner clickAndAnswer(int id, String answer)
    {
        InVisit.clickAndAnswer(Screen, id, answer);
        return follow();
    }

    /** Follows a link of the screen's web page (a report's href); follows a screen it opens. */
    VisitItemRunner link(String href)
    {
        android.webkit.WebView web = (android.webkit.WebView) Screen.findViewById(com.zenlano.business.WebBasePresenter.WEB_CONTENT);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + href);
        return follow();
    }

    /** Taps the shown text starting with text (or the clickable view holding it), as in a form; follows a screen it opens. */
    VisitItemRunner tap(String text)
    {
        View view = shownText(Screen.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("no " + text + " on the screen: " + InVisit.texts(Screen));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        return follow();
    }

    /** Taps the shown text starting with text, which asks first, and answers as clickAndAnswer does. */
    VisitItemRunner tapAndAnswer(String text, String answer)
    {
        View view = shownText(Screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        InVisit.answer(answer);
        return follow();
    }

    /** Picks an item of the screen's options menu; follows a screen it opens. */
    VisitItemRunner menu(int id)
    {
        shadowOf(Screen).clickMenuItem(id);
        return follow();
    }

    /** Presses back; follows the screen it returns to. */
    VisitItemRunner back()
    {
        Screen.onBackPressed();
        return follow();
    }

    private static View shownText(View view, String text)
    {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().startsWith(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    String shown(int id)
    {
        return ((TextView) Screen.findViewById(id)).getText().toString();
    }

    private VisitItemRunner follow()
    {
        TestAgency.settle();
        ShadowActivity.IntentForResult started = shadowOf(Screen).getNextStartedActivityForResult();
        if (started != null)
        {
            _stack.push(new Object[] { Screen, started });
            Screen = Robolectric.buildActivity(GenericActivity.class, started.intent).setup().get();
            TestAgency.settle();
            // a screen that opens another as it starts (a problem's goal picker) is followed there
            return follow();
        }
        else if (Screen.isFinishing() && !_stack.isEmpty())
        {
            Object[] top = _stack.pop();
            GenericActivity child = Screen;
            Screen = (GenericActivity) top[0];
            // by the request code it was started with: a screen's children share one intent, which matches the latest started
            shadowOf(Screen).callOnActivityResult(((ShadowActivity.IntentForResult) top[1]).requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            TestAgency.settle();
            return follow();
        }
        return this;
    }

    View find(int listId, String text)
    {
        View list = Screen.findViewById(listId);
        View found = list == null ? null : rowView(list, text);
        if (found == null)
            throw new AssertionError("no row " + text + " on " + Screen.getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG) + ": " + InVisit.texts(Screen));
        return found;
    }

    /** The clickable row view (tagged with its row) showing a text that starts with text. */
    private static View rowView(View view, String text)
    {
        if (view.getTag() != null && view.hasOnClickListeners() && showsText(view, text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = rowView(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static boolean showsText(View view, String text)
    {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString().startsWith(text);
        if (view instanceof ViewGroup && !(view instanceof GenericView.RowList))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
