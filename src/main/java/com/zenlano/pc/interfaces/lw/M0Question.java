/*
 * Pairs a new and an old answer for one outcome question and rates the change between them. The
 * constructor stores the ids and dates it is given and loads both answers at once: the new one
 * from the csvid's PHYSICAL_ASSESSMENT form answers, the old one from the patient's OasisHistory
 * row. Each side keeps an answer id, with -1 meaning none, plus texts in which an empty string or
 * "XX" marks a missing answer. The getters then build display text on demand and cache what
 * AnswersQuery returns, and getPositiveOutcome looks up the answer pair for the measure.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.android.pc.db.query.AnswersQuery;
import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.db.query.OasisHistoryQuery;
import com.zenlano.android.pc.db.query.OutcomeMeasureAnswersQuery;
import com.zenlano.android.pc.db.query.QuestionsQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.formrunner.FormType;

public class M0Question
{
    private final IDatabase _db;
    private final int _csvid;
    private final int _paid;
    private final int _epiid;
    /**
     * Answer ids of the old and new answers. A value of -1 means there is no coded answer, and the
     * matching text field may then hold free text or "XX".
     */
    public int _oldAnswerID;
    public int _newAnswerID;
    /**
     * Display texts, filled lazily by getNewAnswerText and getOldAnswerText. The Oasis texts below
     * come from getOasisAnswerText or from free text, and they feed getNewAnswer, getOldAnswer and
     * the outcome lookup.
     */
    private String _newAnswerText;
    private String _oldAnswerText;
    private String _questionText;
    private String _newOasisAnswerText;
    private String _oldOasisAnswerText;
    private final HDateTime _socDate;
    private final HDateTime _rocDate;
    private final HDateTime _dob;
    private OutcomeMeasures _measure;
    private OutcomeQuestions _question;
    private OutcomeCategories _category;

    /**
     * question must be non-null, because loading reads it here. All answer texts start as empty
     * strings, so later length checks never see null. _questionText is the exception and is filled
     * by getQuestionText.
     */
    public M0Question(IDatabase db, OutcomeQuestions question, HDateTime socDate, HDateTime dob,  HDateTime rocDate, int csvid, int epiid, int paid, OutcomeCategories category, OutcomeMeasures measure)
    {
        _newAnswerText = "";
        _oldAnswerText = "";
        _oldOasisAnswerText = "";
        _newOasisAnswerText = "";
        _csvid = csvid;
        _epiid = epiid;
        _paid = paid;
        _db = db;
        _socDate = socDate;
        _rocDate = rocDate;
        _dob = dob;
        setQuestion(question);
        setCategory(category);
        setMeasure(measure);
        loadAnswersForQuestion();
        
    }
    
    /**
     * Sets both answer ids and texts from the database. It runs once, from the constructor, after
     * setQuestion, so _question is already set.
     */
    private void loadAnswersForQuestion()
    {
        _newAnswerID = -1;
        _oldAnswerID = -1;

        Integer questionID = _question.getquestionid();
        // Without a question id nothing is loaded: the ids stay -1, the texts stay empty, and
        // getAnswerDate takes its monumber branch instead.
        if (questionID == null) {
            return;
        }
        
        FormAnswers formAnswer = (new FormAnswersQuery(_db)).loadByCsvidAndFormTypeAndQuestionID(_csvid, FormType.PHYSICAL_ASSESSMENT.getFType(), _question.getquestionid(), null);
        if (formAnswer != null) {
            
            // For this question the new answer is picked by getomid. Each case accepts only its
            // own answer id from the form answer's list and otherwise marks the answer "XX". An
            // omid outside these cases leaves the id at -1 and the text empty.
            if (questionID == 930001) {
                switch (_question.getomid()) {
                    case 220609:
                        if (formAnswer.getAnswers().contains(910218)) {
                        	_newAnswerID = 910218;
                        } else {
                        	_newAnswerID = -1;
                        	_newAnswerText = "XX";
                        }             
                        break;
                    case 220610:
                        if (formAnswer.getAnswers().contains(910219)) {
                        	_newAnswerID = 910219;
                        } else {
                        	_newAnswerID = -1;
                        	_newAnswerText = "XX";
                        }             
                        break;
                    case 220611:
                        if (formAnswer.getAnswers().contains(910220)) {
                        	_newAnswerID = 910220;
                        } else {
                        	_newAnswerID = -1;
                        	_newAnswerText = "XX";
                        }             
                        break;
                    case 220612:
                        if (formAnswer.getAnswers().contains(910221)) {
                        	_newAnswerID = 910221;
                        } else {
                        	_newAnswerID = -1;
                        	_newAnswerText = "XX";
                        }             
                        break;
                    case 220613:
                        if (formAnswer.getAnswers().contains(910222)) {
                        	_newAnswerID = 910222;
                        } else {
                        	_newAnswerID = -1;
                        	_newAnswerText = "XX";
                        }             
                        break;
                    case 220614:
                        if (formAnswer.getAnswers().contains(910223)) {
                        	_newAnswerID = 910223;
                        } else {
                        	_newAnswerID = -1;
                        	_newAnswerText = "XX";
                        }             
                        break;
                }
            } else if ((formAnswer.getAnswerType() == 0) || formAnswer.getAnswerType() == 8) {
                // Answer types 0, 8 and 9 carry their answer as text, so the id stays -1 and the
                // text is copied. The two branches do the same thing.
                _newAnswerID = -1;
                _newAnswerText = formAnswer.getAnswer();
            } else if (formAnswer.getAnswerType() == 9) {
                _newAnswerID = -1;
                _newAnswerText = formAnswer.getAnswer();
            } else {
                // Every other answer type is handled as coded and takes the first entry of
                // getAnswers().
                _newAnswerID = formAnswer.getAnswers().get(0);
            }
        } else {
            _newAnswerID = -1;
            _newAnswerText = "XX";
        }
        
        // Old answer: a history row with an answer id gives a coded answer, a row without one
        // gives free text, and no row gives "XX".
        OasisHistory oh = new OasisHistoryQuery(_db).loadByPatientIdAndQuestionId(_paid, _question.getquestionid());
                
        if (oh == null) {
        	_oldAnswerID = -1;
        	_oldAnswerText = "XX";
        } else if (oh.getAnswerID() == null) {
        	_oldAnswerID = -1;
        	_oldAnswerText = oh.getAnswerText();
        } else {
        	_oldAnswerID = oh.getAnswerID();
        }
        
        // A coded old answer leaves _oldAnswerText empty, so its Oasis text is looked up here.
        // With no id the Oasis text becomes "XX", and getOldAnswer returns the free text instead.
        if (_oldAnswerID >= 0)
        {
        	if ((_oldAnswerText.length() == 0) || _oldAnswerText.equalsIgnoreCase("XX"))
        		_oldOasisAnswerText = AnswersQuery.getOasisAnswerText(_db, _oldAnswerID, "XX");
        } 
        else
        	_oldOasisAnswerText = "XX";
        
        // The new Oasis text follows the same split: looked up for a coded id, copied for text
        // answer types, otherwise "XX". For example, a type-0 answer "3" gives "3" here.
        if (_newAnswerID >= 0)
        	_newOasisAnswerText = AnswersQuery.getOasisAnswerText(_db, _newAnswerID, "XX");
        else if (formAnswer != null)
        {
            if ((formAnswer.getAnswerType() == 0) || formAnswer.getAnswerType() == 8)
            	_newOasisAnswerText = formAnswer.getAnswer();
            else if (formAnswer.getAnswerType() == 9)
            	_newOasisAnswerText = formAnswer.getAnswer();
            else
            	_newOasisAnswerText = "XX";
        } else {
        	_newOasisAnswerText = "XX";
        }
    }
    
    private void setCategory(OutcomeCategories category) { 
        _category = category;
    }
    public OutcomeCategories getCategory() { return _category; }
    public String getCategoryName() { return _category.getdescription(); }
    
    private void setMeasure(OutcomeMeasures measure) { 
        _measure = measure;
    }
    public OutcomeMeasures getMeasure() { return _measure; }

    private void setQuestion(OutcomeQuestions question) { 
        _question = question;
        
    }
    public OutcomeQuestions getQuestion() { return _question; }

    //
    //  Fetch the question text on demand
    //
    public String getQuestionText() {
        // The result is cached after the first non-empty value. With a question id the text is the
        // description loaded through QuestionsQuery; without one it is getmodesc.
        if (_question.getquestionid() != null) {
            if (_questionText == null || _questionText.length() == 0) {
                _questionText = (new QuestionsQuery(_db)).alwaysLoadQuestion(_question.getquestionid()).getDescription();
            }
        } else {
            if (_questionText == null || _questionText.length() == 0) {            
                _questionText = _question.getmodesc();
            }
        }        
        return _questionText;
    }
    
    /**
     * A question without a question id takes its date from the constructor, chosen by monumber:
     * M0030 gives socDate, M0032 gives rocDate unless getmodesc starts with "No", M0066 gives dob,
     * and anything else gives null. A question with an id parses the new Oasis answer text.
     */
    public HDateTime getAnswerDate()
    {
    	if (_question.getquestionid() == null)
    	{
	        if (_question.getmonumber().equalsIgnoreCase("M0030"))
	        	return _socDate;
	        else if (_question.getmonumber().equalsIgnoreCase("M0032"))
	        {
	        	if (!_question.getmodesc().startsWith("No"))
	        		return _rocDate;
	        }
	        else if (_question.getmonumber().equalsIgnoreCase("M0066"))
	        	return _dob;
	        return null;
    	}
    	return HDateTime.valueOf(getNewAnswer());
    }
    
    /**
     * An empty or "XX" text is resolved through the new answer id and cached. With no id the
     * method returns "NOT AVAILABLE" without storing it.
     */
    public String getNewAnswerText() {
        if (_newAnswerText.length() == 0 || _newAnswerText.equals("XX")) {
            if (_newAnswerID != -1) {
                _newAnswerText = AnswersQuery.getAnswerText(_db, _newAnswerID, "NOT AVAILABLE");
            }
            else
            	return "NOT AVAILABLE";
        }
        return _newAnswerText;
    }
    public String getNewAnswer() {
        return _newOasisAnswerText;
    }
    /**
     * Falls back to the old Oasis text when the new one is empty or "XX". For example, new "XX"
     * and old "02" return "02".
     */
    public String getNewOrOldAnswer() {
        if (_newOasisAnswerText.length() == 0 || _newOasisAnswerText.equals("XX"))
            return _oldOasisAnswerText;
        return _newOasisAnswerText;
    }
    
    /**
     * Same lazy lookup as getNewAnswerText, but for the old answer id, and it also treats null as
     * empty.
     */
    public String getOldAnswerText()
    {
    	if (_oldAnswerText == null || _oldAnswerText.length() == 0 || _oldAnswerText.equals("XX") )
    	{
            if (_oldAnswerID != -1)
            	_oldAnswerText = AnswersQuery.getAnswerText(_db, _oldAnswerID, "NOT AVAILABLE");
            else
            	return "NOT AVAILABLE";
        }
        return _oldAnswerText;
    }
    /**
     * A free-text old answer (id -1, text neither empty nor "XX") is returned as it is; otherwise
     * the old Oasis text is returned.
     */
    public String getOldAnswer() {
        if (_oldAnswerID == -1 && (_oldAnswerText != null && _oldAnswerText.length() != 0 && !_oldAnswerText.equalsIgnoreCase("XX")))
            return _oldAnswerText;
        return _oldOasisAnswerText;
    }
    
    /**
     * One-character answers get a leading zero, so new "2" and old "1" are looked up as "02" and
     * "01" under the measure's outmid. YES maps to POS+ and NO to NEG-. An empty new answer, no
     * matching row or any other value gives N/A.
     */
    public String getPositiveOutcome() {
        String recalAnswer = getNewAnswer();
        String socAnswers = getOldAnswer();
        if (recalAnswer.length() == 0) return "N/A";
        if (recalAnswer.length() == 1) recalAnswer = "0" + recalAnswer;
        if (socAnswers.length() == 1) socAnswers = "0" + socAnswers;
        
        OutcomeMeasureAnswers omAns = OutcomeMeasureAnswersQuery.loadByDCAnswerAndSOCAnswerAndOutcomeMeasure(_db, recalAnswer, socAnswers, _measure.getoutmid());
        if (omAns != null){
        	if (omAns.getpositiveoutcome().equalsIgnoreCase("YES"))
        		return "POS+";
        	else if (omAns.getpositiveoutcome().equalsIgnoreCase("NO"))
        		return "NEG-";
        }
        return "N/A";
    }

    /**
     * These getters read through _question, _category and _measure with no null checks, so the
     * category and measure passed to the constructor must be non-null for them.
     */
    public String getM0number()
    {
    	return _question.getmonumber();
    }
    public int getCategoryId()
    {
    	return _category.getcategoryid();
    }
    public Integer getOutcomeMeasureID()
    {
    	return _measure.getoutmid();
    }
    public String getOutcomeMeasure()
    {
    	return _measure.getdescription();
    }
}
