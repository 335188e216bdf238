/*
 * Carries one read-only row that combines an assess id, its description and a form id under a row
 * id, all set once by the constructor. Every field is final and only getters are exposed, so a
 * different value needs a new instance.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class FormAnswersJoinFormQuestionsJoinAssessCategories extends LWBase
{
    private final Integer _AssessID;
    private final String _Description;
    private final Integer _AC_FormID;
    private final Integer _ROWID;

    public FormAnswersJoinFormQuestionsJoinAssessCategories(final Integer rowid,
                                                            final Integer assessid,
                                                            final String description,
                                                            final Integer acformid)
    {
        _AssessID = assessid;
        _Description = description;
        _AC_FormID = acformid;
        _ROWID = rowid;
    }


    public Integer getROWID() { return _ROWID; }
    public Integer getAssessID() { return _AssessID; }
    public String getDescription() { return _Description; }
    public Integer getAC_FormID() { return _AC_FormID; }

}
