/*
 * Supplies bereavement risk assessment data for a contact. It first maps the contact to a
 * bereavement contact id, preferring the original contact id when one is set, then lists that
 * bereavement contact's assessment ids. The display name comes from the contact's full name, and
 * form answers are loaded by the contact id.
 */
package com.zenlano.android.pc.datasource.bereavement;

import com.zenlano.android.pc.datasource.FormAnswerDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.ContactsQuery;
import com.zenlano.android.pc.db.query.bereavement.BereavementRiskAssessmentHistoryQuery;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.List;

public class BereavementRiskAssessmentContactDataSource extends BereavementRiskAssessmentDataSource
{
    private int mCecId;
    /**
     * Null when no original contact applies; when set it takes precedence over mCecId for finding
     * assessments, while the name and form answers still use mCecId.
     */
    private Integer mOriginalCecId;
    
    public BereavementRiskAssessmentContactDataSource(BaseDataSource bq, int cecId, Integer originalCecId)
    {
        super(bq);
        this.mCecId = cecId;
        this.mOriginalCecId = originalCecId;
    }

    @Override
    public List<Integer> getBereavementRiskAssessments()
    {
        BereavementRiskAssessmentHistoryQuery query = new BereavementRiskAssessmentHistoryQuery(_db);
        
        Integer bereavementContactId = null;
        if (mOriginalCecId != null)
        {
            bereavementContactId = query.getBereavementContactIdByOriginalContactId(mOriginalCecId);
        }
        else
        {
            bereavementContactId = query.getBereavementContactIdByContactId(mCecId);
        }
        
        List<Integer> assessmentIds = new ArrayList<Integer>();
        // No bereavement contact matched, so an empty list is returned instead of querying with a
        // null id.
        if (bereavementContactId == null)
        {
            return assessmentIds;
        }
        assessmentIds = query.getBereavementRiskAssessmentsByBereavementContactId(bereavementContactId);
        return assessmentIds;
    }
    
    @Override
    public String getBereavementRiskAssessmentName()
    {
        ContactsQuery query = new ContactsQuery(this._db);
        return query.getContactFullNameByCecId(mCecId);
    }

    @Override
    public List<IFormAnswers> getFormAnswersForAssessment(int assessmentId, FormType formType, List<Integer> questionIds)
    {
        FormAnswerDataSource formAnswerDataSource = new FormAnswerDataSource(this);
        // mCecId fills the instance-id argument of the lookup, where the patient variant passes a
        // patient id instead.
        return formAnswerDataSource.loadCompletedByCsvidAndFormTypeAndQuestionIDsInstanceID(assessmentId, formType.getFType(), questionIds, mCecId);
    }
}
