/*
 * Exposes question answers, scores and footers to Lua form scripts run through Kahlua. The
 * constructor registers one HJavaFunction for each script call. Each function works on
 * getScriptingQuestion, which is the question set with setScriptingQuestion or, when none is set,
 * the helper's current question. Scripts may write answers only on special questions of integer,
 * numeric or text types, and numeric values are stored as text.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.datasource.OccurrenceDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IViewType;
import com.zenlano.pc.business.OccurrenceModel;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.scripting.PCUIScriptingContext;
import com.zenlano.pc.business.scripting.lua.HJavaFunction;
import com.zenlano.pc.constants.ScriptCustomFunctions;
import com.zenlano.pc.constants.ViewTypes;

import java.text.DecimalFormat;
import java.util.List;

import se.krka.kahlua.vm.LuaCallFrame;

public class FormRunnerScriptingContext extends PCUIScriptingContext
{
    private final FormRunnerHelper _helper;
    /**
     * The question that scripts act on; null means they fall back to the helper's current
     * question.
     */
    private DisplayedQuestion _question;

    public FormRunnerScriptingContext(IBasePresenter presenter, FormRunnerHelper helper)
    {
        super(presenter);
        _helper = helper;
        
        registerFunction(new GetQuestionScore());
        registerFunction(new GetFormScore());
        registerFunction(new GetNumericAnswer());
        registerFunction(new SetNumericAnswer());
        registerFunction(new GetTextAnswer());
        registerFunction(new SetTextAnswer());
        registerFunction(new SetFooterWithFunc());
    }

    public void setScriptingQuestion(DisplayedQuestion question)
    {
        _question = question;
    }

    public DisplayedQuestion getScriptingQuestion()
    {
        if (_question != null)
            return _question;

        return _helper.getCurrentQuestion();
    }

    public Double getScriptNumericAnswer()
    {
        return Utilities.parseDouble(getScriptingQuestion().getAnsweredText());
    }

    public String getScriptTextAnswer()
    {
        return getScriptingQuestion().getAnsweredText();
    }

    protected void setScriptNumericAnswer(double value)
    {
        // The pattern has no grouping, up to eight fraction digits and no forced decimals: 3.0 is
        // written as "3" and 2.25 as "2.25". The decimal separator follows the default locale.
        setScriptTextAnswer(new DecimalFormat("########.########").format(value));
    }
    protected void setScriptTextAnswer(String value)
    {
        // Guards every script write, including setNumericAnswer, which passes through here. A
        // non-special question or any other question type throws RuntimeException back to the
        // script.
        if (getScriptingQuestion().isSpecial() == false)
        {
            throw new RuntimeException("Scripts may only set answers on special questions");
        }

        switch (getScriptingQuestion().getType())
        {
            case INTEGER:
            case NUMERIC:
            case TEXT:
            case TEMPLATE_TEXT:
                getScriptingQuestion().getQuestionData().setAnswer(value);
                break;

            default:
                throw new RuntimeException("Scripts may only set answers on integer, numeric, and text questions");
        }
    }

    /**
     * Replaces the scripting question's footer with one built from the header, table rows, linked
     * view type and link text.
     */
    protected void setQuestionFooter(String header, String[] columnHeaders, List<String[]> details, IViewType dataViewType, String clickText)
    {
        DisplayedQuestion dq = getScriptingQuestion();
        
        DisplayedQuestion.QuestionFooter footer = new DisplayedQuestion.QuestionFooter(header, columnHeaders,
                details, dataViewType, clickText);
                
        dq.setQuestionFooter(footer);
    }

    protected int getQuestionScore()
    {
        return getScriptingQuestion().getScoreForThisQuestion();
    }

    protected int getFormScore()
    {
        // The helper computes the score from the scripting question.
        return _helper.computeFormScore(getScriptingQuestion());
    }


    private final class GetQuestionScore extends HJavaFunction
    {
        @Override
        public String getMethodName()
        {
            return "getQuestionScore";
        }

        @SuppressWarnings({"unchecked", "boxing"})
        @Override
        public int call(LuaCallFrame lcf, int nArguments)
        {
            // The getters take no Lua arguments, and passing any raises IllegalArgumentException.
            // Scores are boxed as Double, the number type Kahlua scripts use.
            if (nArguments != 0)
                throw new IllegalArgumentException("Expected no arguments");

            return makeReturnValue(lcf, new Double(getQuestionScore()));
        }
    }

    private final class GetFormScore extends HJavaFunction
    {
        @Override
        public String getMethodName()
        {
            return "getFormScore";
        }

        @SuppressWarnings({"unchecked", "boxing"})
        @Override
        public int call(LuaCallFrame lcf, int nArguments)
        {
            if (nArguments != 0)
                throw new IllegalArgumentException("Expected no arguments");

            return makeReturnValue(lcf, new Double(getFormScore()));
        }
    }

    private final class GetNumericAnswer extends HJavaFunction
    {
        @Override
        public String getMethodName()
        {
            return "getNumericAnswer";
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public int call(LuaCallFrame callFrame, int nArguments)
        {
            if (nArguments != 0)
                throw new IllegalArgumentException("Expected no arguments");

            return makeReturnValue(callFrame, getScriptNumericAnswer());
        }
    }

    private final class SetNumericAnswer extends HJavaFunction
    {
        @Override
        public String getMethodName()
        {
            return "setNumericAnswer";
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public int call(LuaCallFrame callFrame, int nArguments)
        {
            // Reads argument 0 as a Lua number. Returning 0 means the Lua call yields no values.
            Double num = (Double)getArg(callFrame, nArguments, 0, "num", Double.class, true);
            setScriptNumericAnswer(num);

            return 0;
        }
    }

    private final class GetTextAnswer extends HJavaFunction
    {
        @Override
        public String getMethodName()
        {
            return "getTextAnswer";
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public int call(LuaCallFrame callFrame, int nArguments)
        {
            if (nArguments != 0)
                throw new IllegalArgumentException("Expected no arguments");

            return makeReturnValue(callFrame, getScriptTextAnswer());
        }
    }

    private final class SetTextAnswer extends HJavaFunction
    {
        @Override
        public String getMethodName()
        {
            return "setTextAnswer";
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public int call(LuaCallFrame callFrame, int nArguments)
        {
            // Works like setNumericAnswer, but the answer text is stored exactly as given.
            String answer = (String)getArg(callFrame, nArguments, 0, "answer", String.class, true);
            setScriptTextAnswer(answer);

            return 0;
        }
    }

    private final class SetFooterWithFunc extends HJavaFunction
    {
        @Override
        public String getMethodName()
        {
            return "setFooterWithFunc";
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public int call(LuaCallFrame callFrame, int nArguments)
        {
            // The Lua number is truncated with intValue before it is mapped to a
            // ScriptCustomFunctions value, so 2.9 selects the same function as 2. Only
            // OCCURRENCEFALLSSUMMARY is handled; any other id throws.
            Double id = (Double)getArg(callFrame, nArguments, 0, "funcid", Double.class, true);

            ScriptCustomFunctions funcId = ScriptCustomFunctions.fromInteger(id.intValue());

            switch (funcId)
            {
                case OCCURRENCEFALLSSUMMARY:
                    {
                        // Builds an occurrence model over the helper's database and visit state,
                        // then fills the footer with the falls summary header, columns and detail
                        // rows. The footer links to the QIEventsReport view using the falls
                        // details text.
                        final OccurrenceModel model = new OccurrenceModel(new OccurrenceDataSource(_helper._db,_helper.getApplication()),
                                _helper._pcstate, null);

                        setQuestionFooter(model.getFallsSummaryHeader(),
                                model.getFallSummaryColumnHeaders(),
                                model.getOccurrenceSummaryDetail(),
                                ViewTypes.QIEventsReport,
                                ResourceString.Falls_Details_Link.toString());
                    }

                break;

                default:
                    throw new RuntimeException(String.format("No Function Mapped For ID %d", id.intValue()));
            }

            return 0;
        }
    }
}
