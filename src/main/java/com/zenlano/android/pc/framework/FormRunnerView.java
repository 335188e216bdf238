/*
 * Draws the form runner's current question into a block of its own and routes the presenter's row
 * updates to it. jumpToQuestion, next and previous all call show, which rebuilds the block on the
 * UI thread and waits for that. It then sets the Add, Pickdate and report-link visibility and
 * posts onQuestionDisplayed. _rows maps each answer position to the view that shows it, and setRow
 * keeps that list in step with the block's children. _position records which question is drawn, so
 * setAnswerRow and replaceAnswerTextSelection calls meant for another question are dropped.
 */
package com.zenlano.android.pc.framework;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlano.android.core.android.BaseApplication;
import com.zenlano.core.HSynchronousUIRunnable;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.business.formrunner.DisplayedAnswer;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.interfaces.IListAnswerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic view of a form runner: its buttons and texts as in GenericView, and below them the
 * current question, one check box for each possible answer of a list question, or a text field
 * for a text question. A tapped answer goes to the presenter's onListItemClick(question position,
 * answer position); typed text to onTextEditChanged. After each question shows, the presenter
 * saves its queue (onQuestionDisplayed), as the list adapter does when a row is drawn.
 */
public class FormRunnerView extends GenericView implements IListAnswerAdapter
{
    private final GenericActivity _activity;
    private final IBasePresenter _presenter;
    private final LinearLayout _question;
    /**
     * Index i holds the view for answer position i, with the text field at 0; setRow fills any gap
     * with an empty TextView.
     */
    private final List<View> _rows = new ArrayList<View>();
    /**
     * Stays -1 until the first question is drawn, so no update matches it before then.
     */
    private int _position = -1;

    public FormRunnerView(GenericActivity activity, IBasePresenter presenter, String viewType, LinearLayout form)
    {
        super(activity, presenter, viewType, form);
        _activity = activity;
        _presenter = presenter;
        _question = new LinearLayout(activity);
        _question.setOrientation(LinearLayout.VERTICAL);
        // Added at construction, so controls that GenericView appends to the form later follow
        // this block.
        form.addView(_question);
    }

    /** The block that shows the current question: its text, then one row an answer. */
    public LinearLayout getQuestionBlock()
    {
        return _question;
    }

    /**
     * GenericView's ui helper is private, so this wraps postToUIAndWait itself; as with uiGet, the
     * caller goes on only after the runnable has run.
     */
    private void onUI(final Runnable runnable)
    {
        ((BaseApplication) _activity.getApplication()).postToUIAndWait(new HSynchronousUIRunnable()
        {
            @Override
            public void runThis()
            {
                runnable.run();
            }
        });
    }

    private void show(final int position, final DisplayedQuestion question)
    {
        onUI(new Runnable()
        {
            @Override
            public void run()
            {
                // Set inside the UI runnable before the rows are rebuilt, so row updates queued
                // behind this draw are checked against the new question.
                _position = position;
                _question.removeAllViews();
                // Clearing _rows together with the views keeps the previous question's answer
                // positions from reaching the new views.
                _rows.clear();
                TextView text = new TextView(_activity);
                text.setText(question.getQuestionTextModified());
                _question.addView(text);
                if (question.isListQuestion())
                {
                    // Each box goes to the slot of its own getAnswerPosition through setRow, not
                    // to the slot given by loop order.
                    for (DisplayedAnswer answer : question.getPossibleAnswers())
                        addAnswerBox(position, answer);
                }
                else if (question.isTextTypeQuestion())
                {
                    addTextField(position, question);
                }
            }
        });
        if (_presenter instanceof FormRunnerPresenter)
        {
            // Add (an ICD code's picker, which throws on another question), Pickdate (a date question's) and the report link
            // (a form given a report) show only where they apply.
            setVisible(FormRunnerPresenter.BTNADD, question.isICDQuestion() ? VisibilityType.VISIBLE : VisibilityType.GONE);
            setVisible(FormRunnerPresenter.BTNPICKDATE, question.isDateQuestion() ? VisibilityType.VISIBLE : VisibilityType.GONE);
            setVisible(FormRunnerPresenter.REPORTLINK, ((FormRunnerPresenter) _presenter).getReportView() != null ? VisibilityType.VISIBLE : VisibilityType.GONE);
            // Runs after the UI runnable has finished, so the presenter is told only once the
            // question is on screen.
            onBusiness(new Runnable()
            {
                @Override
                public void run()
                {
                    ((FormRunnerPresenter) _presenter).onQuestionDisplayed();
                }
            });
        }
    }

    private void addAnswerBox(final int position, DisplayedAnswer answer)
    {
        final CheckBox box = new CheckBox(_activity);
        // Captured when the box is drawn, together with position, so a tap reports this question
        // and answer even though the presenter may redraw.
        final int answerPosition = answer.getAnswerPosition();
        box.setText(answer.getAnswerTextToDisplay());
        box.setChecked(answer.isChecked());
        // a conflict's colour (FR_POTENTIAL_WARNING ...) from the question's opening, as viewRefresh sets it after a tap
        box.setBackgroundColor(answer.getColor());
        box.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // the presenter decides the checked state and sets it back through setAnswerRow
                box.setChecked(!box.isChecked());
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The presenter receives null as the third argument; the box's checked
                        // state is not passed on.
                        _presenter.onListItemClick(position, answerPosition, null);
                    }
                });
            }
        });
        // Positions with gaps leave empty rows between them; for example, answers at 0 and 2 give
        // a box, an empty TextView, then a box.
        setRow(answerPosition, box);
    }

    private void addTextField(final int position, DisplayedQuestion question)
    {
        EditText edit = new EditText(_activity);
        DisplayedAnswer first = question.getFirstAnswer();
        String answered = first == null ? null : first.getAnsweredText();
        // A missing first answer or missing answered text shows an empty field.
        edit.setText(answered == null ? "" : answered);
        // The watcher is added after setText, so filling in the saved answer does not report an
        // edit.
        edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The text is copied on the UI thread before posting, because the Editable keeps
                // changing as the user types.
                final String text = s.toString();
                onBusiness(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _presenter.onTextEditChanged(position, text);
                    }
                });
            }
        });
        // Row 0 is where replaceAnswerTextSelection looks for this field.
        setRow(0, edit);
    }

    private void setRow(int answerPosition, View row)
    {
        // Pads _rows and the block with placeholders until the index exists. For example, with one
        // row and answerPosition 2, two placeholders are added and the one at 2 is then replaced.
        while (_rows.size() <= answerPosition)
        {
            TextView empty = new TextView(_activity);
            _rows.add(empty);
            _question.addView(empty);
        }
        View old = _rows.get(answerPosition);
        // The block index differs from answerPosition, because the question text sits before the
        // rows.
        int at = _question.indexOfChild(old);
        _question.removeView(old);
        _question.addView(row, at);
        _rows.set(answerPosition, row);
    }

    @Override
    public void jumpToQuestion(int position, DisplayedQuestion question, boolean isNewQuestion)
    {
        // isNewQuestion does not change the drawing; the three navigation calls redraw the same
        // way.
        show(position, question);
    }

    @Override
    public void next(int position, DisplayedQuestion question, boolean isNewQuestion)
    {
        show(position, question);
    }

    @Override
    public void previous(int position, DisplayedQuestion question, boolean isNewQuestion)
    {
        show(position, question);
    }

    @Override
    public void setAnswerRow(final int position, final int answerPosition, final int color)
    {
        onUI(new Runnable()
        {
            @Override
            public void run()
            {
                // A colour for a question that is no longer shown, or for a position with no row,
                // is ignored.
                if (position == _position && answerPosition < _rows.size())
                    _rows.get(answerPosition).setBackgroundColor(color);
            }
        });
    }

    @Override
    public void setAnswerRow(final int position, final int answerPosition, final boolean checked)
    {
        onUI(new Runnable()
        {
            @Override
            public void run()
            {
                // Only a CheckBox row takes a check state; the text field and placeholders are
                // skipped.
                if (position == _position && answerPosition < _rows.size() && _rows.get(answerPosition) instanceof CheckBox)
                    ((CheckBox) _rows.get(answerPosition)).setChecked(checked);
            }
        });
    }

    @Override
    public void setAnswerRow(final int position, final int answerPosition, final String text)
    {
        onUI(new Runnable()
        {
            @Override
            public void run()
            {
                if (position != _position)
                    return;
                // Any TextView that is not an EditText gets the text; a CheckBox is a TextView, so
                // its label is replaced too.
                if (answerPosition < _rows.size() && _rows.get(answerPosition) instanceof TextView
                    && !(_rows.get(answerPosition) instanceof EditText))
                    ((TextView) _rows.get(answerPosition)).setText(text);
                else if (answerPosition >= _rows.size())
                {
                    // A position past the end gets a new text row, and setRow adds placeholders
                    // before it as needed.
                    TextView row = new TextView(_activity);
                    row.setText(text);
                    setRow(answerPosition, row);
                }
            }
        });
    }

    @Override
    public void replaceAnswerTextSelection(final int position, final String text)
    {
        onUI(new Runnable()
        {
            @Override
            public void run()
            {
                if (position == _position && !_rows.isEmpty() && _rows.get(0) instanceof EditText)
                {
                    EditText edit = (EditText) _rows.get(0);
                    // With the selection made backwards the ends come reversed, so min and max
                    // order them. With no selection both are -1 and the text is inserted at 0; a
                    // selection from 5 back to 2 replaces characters 2 to 5.
                    int start = Math.max(0, Math.min(edit.getSelectionStart(), edit.getSelectionEnd()));
                    int end = Math.max(0, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()));
                    edit.getText().replace(start, end, text);
                }
            }
        });
    }
}
