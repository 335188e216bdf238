/*
 * Holds one read-only validation rule for a question and answer pair: diagnosis id, discipline,
 * service line type, a message and a one-letter critical level. getCriticalLevel turns the stored
 * letter into a QuestionValidationCriticalLevel constant, logging a warning and falling back to
 * Warning when the letter is missing or unknown.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;

public class QuestionValidations extends LWBase
{
    final private Integer		_ROWID ;
    final private Integer		_answerid ;
    final private Character		_criticallevel ;
    final private Integer		_diagid ;
    final private String		_discipline ;
    final private String		_message ;
    final private Integer		_questionid ;
    final private Integer		_servicelinetype ;


    public QuestionValidations (Integer ROWID, Integer answerid, Character criticallevel, Integer diagid, String discipline, String message, Integer questionid, Integer servicelinetype)
    {
        _ROWID = ROWID;
        _answerid = answerid;
        _criticallevel = criticallevel;
        _diagid = diagid;
        _discipline = discipline;
        _message = message;
        _questionid = questionid;
        _servicelinetype = servicelinetype;
	}

    /**
     * Scans the enum values in declaration order and compares each Level char with the stored
     * Character after unboxing. For example 'N' returns NonCritical; null logs "Critical level is
     * null" and 'X' logs "Critical level not found: X", and both return Warning. The match is
     * case-sensitive, so 'c' also falls back to Warning.
     */
    public QuestionValidationCriticalLevel getCriticalLevel()
    {
        Character c = getcriticallevel();
        if (c == null)
        {
            Logger.warning("QuestionValidationCriticalLevel", "Critical level is null");
            return QuestionValidationCriticalLevel.Warning;
        }
        
        for (QuestionValidationCriticalLevel level : QuestionValidationCriticalLevel.values())
        {
            if (level.Level == c)
                return level;
        }
        
        Logger.warning("QuestionValidationCriticalLevel", "Critical level not found: " + c);
        return QuestionValidationCriticalLevel.Warning;
    }
    
    public Integer getROWID()
    {
        return _ROWID ;
    }
    public Integer getanswerid()
    {
        return _answerid ;
    }
    public Character getcriticallevel()
    {
        return _criticallevel ;
    }
    public Integer getdiagid()
    {
        return _diagid ;
    }
    public String getdiscipline()
    {
        return _discipline ;
    }
    public String getmessage()
    {
        return _message ;
    }
    public Integer getquestionid()
    {
        return _questionid ;
    }
    public Integer getservicelinetype()
    {
        return _servicelinetype ;
    }

    /**
     * Lists only diagid, questionid and answerid; the other five fields do not appear.
     */
    public String toString()
    {
        return "diagid " + _diagid +", questionid " + _questionid + ", answerid " + _answerid;
    }
    
    /**
     * Level holds the letter matched against the stored value and Name the text toString returns,
     * so printing a level gives "Non-critical" rather than "NonCritical".
     */
    public static enum QuestionValidationCriticalLevel
    {
        Critical('C', "Critical"),
        NonCritical('N', "Non-critical"),
        Warning('W', "Warning");
        
        public final char Level;
        public final String Name;
        
        private QuestionValidationCriticalLevel(char l, String n)
        {
            Level = l;
            Name = n;
        }
        
        @Override
        public String toString()
        {
            return Name;
        }
    };
    
}
