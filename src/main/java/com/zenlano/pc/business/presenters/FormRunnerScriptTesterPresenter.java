/*
 * Lets a user type a script, a question answer, a question score and a cumulative form score, then
 * run the script from the Run menu against a scripting context whose answer and score accessors
 * read and write this presenter's fields instead of a real form. onTextEditChanged keeps the
 * fields in step with the view, and runScript first records the script in a capped history and
 * then writes either "OK" or an error report to the output field. The previous and next buttons
 * move through that history and load the chosen entry back into the script field.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.business.formrunner.FormRunnerScriptingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Front-end for testing FormRunner scripts
 */
public class FormRunnerScriptTesterPresenter extends PCBasePresenter
{
    // Controls for user input
    public static final int MENU_RUN = 101;
    /**
     * Control ids used with the view for the input fields, the output field and the two history
     * buttons.
     */
    public static final int QUESTION_ANSWER = 1;
    public static final int FORM_SCORE = 2;
    public static final int QUESTION_SCORE = 3;
    public static final int SCRIPT = 4;
    public static final int OUTPUT = 5;
    public static final int PREV_SCRIPT_BUTTON = 6;
    public static final int NEXT_SCRIPT_BUTTON = 7;

    private static final String END_OF_HISTORY_LIST = "No more history entries";
    /**
     * The list is built with room for one extra entry because a new script is added before the
     * oldest is removed, so it briefly holds 101 entries.
     */
    private static final int MAX_HISTORY_ENTRIES = 100;
    /**
     * Incremented on each run so every run gets its own script name: TestScript_0, then
     * TestScript_1, and so on.
     */
    private int _instanceNumber = 0;
    private final FormRunnerHelper _helper = null;


    // Script execution history for previous/next traversal
    private final List<String> _scriptHistory = new ArrayList<String>(MAX_HISTORY_ENTRIES + 1);
    /**
     * Index of the history entry shown in the script field; it is moved to the newest entry
     * whenever a script is added.
     */
    private int _scriptHistoryPos = 0;

    // Scripting context mock and its environment
    private HybridFormRunnerScriptingContext _scriptingContext;
    /**
     * The values the scripting context reads and writes; they are filled from the edit fields and
     * pushed back to the view by the set methods.
     */
    private String _questionAnswer = "";
    private int _cumulativeFormScore = 0;
    private int _questionScore = 0;
    private String _scriptName = "";
    private String _script = "";
    private String _output = "";


    FormRunnerScriptTesterPresenter()
    {
        super(null);
        // The context is an inner class, so it holds this presenter and sees field changes made
        // after construction.
        this._scriptingContext = new HybridFormRunnerScriptingContext();
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // Caps each free-text field at 7900 characters.
        this._view.setMaxLength(QUESTION_ANSWER, 7900);
        this._view.setMaxLength(SCRIPT, 7900);
        this._view.setMaxLength(OUTPUT, 7900);

        // Fills the view from the current fields, so a view created later shows the state already
        // entered.
        this._view.setText(QUESTION_ANSWER, this._questionAnswer);
        this._view.setText(QUESTION_SCORE, Integer.toString(this._questionScore));
        this._view.setText(FORM_SCORE, Integer.toString(this._cumulativeFormScore));
        this._view.setText(SCRIPT, this._script);
        this._view.setText(OUTPUT, this._output);
    }

    @Override
    public void onMenuSetup()
    {
        this._view.setupMenuItem(0, MENU_RUN, 0, "Run", 0);
    }

    @Override
    public void setDefaultTitle()
    {
        this._view.setTitle("Form Runner Script Tester");
    }

    @Override
    public boolean onTextEditChanged(int id, String text)
    {
        boolean result = true;

        switch (id)
        {
            case QUESTION_ANSWER:
                this._questionAnswer = text;
                break;

            case FORM_SCORE:
                // If the text does not parse to an integer, the old score stays and false is
                // returned.
                Integer numArg = Utilities.parseInt(text);
                if (numArg != null)
                {
                    this._cumulativeFormScore = numArg;
                }
                else
                {
                    result = false;
                }
                break;

            case QUESTION_SCORE:
                numArg = Utilities.parseInt(text);
                if (numArg != null)
                {
                    this._questionScore = numArg;
                }
                else
                {
                    result = false;
                }
                break;

            case SCRIPT:
                this._script = text;
                break;

            default:
                // Ids not handled here go to the base presenter.
                result = super.onTextEditChanged(id, text);
                break;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(int itemIndex)
    {
        boolean result = true;

        switch (itemIndex)
        {
            case MENU_RUN:
                this.runScript();
                break;
            default:
                result = super.onOptionsItemSelected(itemIndex);
                break;
        }

        return result;
    }

    @Override
    public boolean onButtonPressed(int id)
    {
        boolean result = true;

        switch (id)
        {
            case PREV_SCRIPT_BUTTON:
                this.onPrevScript();
                break;
            case NEXT_SCRIPT_BUTTON:
                this.onNextScript();
                break;
            default:
                result = super.onButtonPressed(id);
        }

        return result;
    }

    /**
     * Converts an exception into a readable string for dumping to the UI
     * @param exc Exception to parse
     * @return String representation with stack traces
     */
    private String buildStackTrace(Throwable exc)
    {
        // Each exception in the cause chain adds its toString and one line per stack frame.
        // "Caused by:" has no newline after it, so the next exception's text follows on the same
        // line.
        StringBuilder report = new StringBuilder("Script Error\n");

        while (exc != null)
        {
            report.append(exc.toString() + "\n");
            StackTraceElement[] stackTrace = exc.getStackTrace();
            for (StackTraceElement stackFrame : stackTrace)
            {
                report.append(stackFrame.toString());
                report.append("\n");
            }

            exc = exc.getCause();
            if (exc != null) report.append("Caused by:");
        }

        return report.toString();
    }

    private void onPrevScript()
    {
        // Stops at the oldest entry and shows a notification instead of going below index 0.
        if (this._scriptHistoryPos > 0)
        {
            this._scriptHistoryPos--;
            this.setScript(this._scriptHistory.get(this._scriptHistoryPos));
        }
        else
        {
            this._view.showNotification(END_OF_HISTORY_LIST);
        }
    }

    private void onNextScript()
    {
        // With an empty history, size() - 1 is -1, so this is false and only the notification is
        // shown.
        if (this._scriptHistoryPos < this._scriptHistory.size() - 1)
        {
            this._scriptHistoryPos++;
            this.setScript(this._scriptHistory.get(this._scriptHistoryPos));
        }
        else
        {
            this._view.showNotification(END_OF_HISTORY_LIST);
        }
    }

    private void setAnswer(String newAnswer)
    {
        this._questionAnswer = newAnswer;
        this._view.setText(QUESTION_ANSWER, this._questionAnswer);
    }

    private void setOutput(String newOutput)
    {
        this._output = newOutput;
        this._view.setText(OUTPUT, this._output);
    }

    private void setScript(String newScript)
    {
        this._script = newScript;
        this._view.setText(SCRIPT, this._script);
    }

    private void updateScriptHistory()
    {
        boolean insert = true;

        int histSize = this._scriptHistory.size();
        if (histSize > 0)
        {
            // Look back to see if this is the last script
            String prev = this._scriptHistory.get(histSize - 1);
            // A run of the same script as the newest entry adds nothing, so repeated runs of one
            // script leave a single entry.
            insert = !prev.equals(this._script);
        }

        if (insert)
        {
            // histSize was taken before this add. If it was 100, the list now holds 101 and index
            // 0 is dropped, which brings it back to 100.
            this._scriptHistory.add(this._script);

            // Limit history to last #n scripts
            if (histSize >= MAX_HISTORY_ENTRIES) this._scriptHistory.remove(0);

            this._scriptHistoryPos = this._scriptHistory.size() - 1;
        }
    }

    private void runScript()
    {
        // The history is updated before running, so scripts that throw are still kept for recall.
        this.updateScriptHistory();

        try
        {
            this.setOutput("");
            this._scriptName = "TestScript_" + this._instanceNumber++;
            // Any exception from the run skips the "OK" line and goes to the catch block.
            this._scriptingContext.run(this._script, this._scriptName);
            this.setOutput("OK");
        }
        catch (Exception ex)
        {
            // The error report is shown in the output field and the stack trace is also printed to
            // standard error.
            this.setOutput(this.buildStackTrace(ex));
            ex.printStackTrace();
        }
    }

    /**
     * Cheesy mock object used to simulate script access to real program-defined functions
     */
    private class HybridFormRunnerScriptingContext extends FormRunnerScriptingContext
    {
        public HybridFormRunnerScriptingContext()
        {
            // Passes the outer presenter and its helper field to the base scripting context.
            super(FormRunnerScriptTesterPresenter.this, FormRunnerScriptTesterPresenter.this._helper);
        }

        @Override
        public Double getScriptNumericAnswer()
        {
            // The numeric and text answers share the one _questionAnswer string. A numeric answer
            // is parsed from that text on each read.
            return Utilities.parseDouble(FormRunnerScriptTesterPresenter.this._questionAnswer);
        }

        @Override
        public String getScriptTextAnswer()
        {
            return FormRunnerScriptTesterPresenter.this._questionAnswer;
        }

        @Override
        protected void setScriptNumericAnswer(double newAnswer)
        {
            // A numeric answer is stored as its Double text, so 3 becomes "3.0" in the answer
            // field.
            FormRunnerScriptTesterPresenter.this.setAnswer(Double.toString(newAnswer));
        }

        @Override
        protected void setScriptTextAnswer(String newAnswer)
        {
            FormRunnerScriptTesterPresenter.this.setAnswer(newAnswer);
        }

        @Override
        protected int getFormScore()
        {
            // The form and question scores come straight from the last valid integers typed into
            // FORM_SCORE and QUESTION_SCORE.
            return FormRunnerScriptTesterPresenter.this._cumulativeFormScore;
        }

        @Override
        protected int getQuestionScore()
        {
            return FormRunnerScriptTesterPresenter.this._questionScore;
        }
    }
}
