/*
 * Supplies bereavement risk assessment data for a patient when the caller already knows the
 * bereavement contact id and the display name. Assessment ids are looked up directly by that id,
 * and the name is returned as given. Form answers are loaded by the patient id rather than by a
 * contact.
 */
package com.zenlano.android.pc.datasource.bereavement;

import com.zenlano.android.pc.datasource.FormAnswerDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.bereavement.BereavementRiskAssessmentHistoryQuery;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.List;

public class BereavementRiskAssessmentPatientDataSource extends BereavementRiskAssessmentDataSource
{
    /**
     * May be null, in which case getBereavementRiskAssessments returns an empty list without
     * running the query.
     */
    private Integer mBereavementContactId;
    private String mAssessmentName;
    private Integer mPatientID;
    
    public BereavementRiskAssessmentPatientDataSource(BaseDataSource bq, Integer bereavementContactId, Integer patientId, String assessmentName)
    {
        super(bq);
        this.mBereavementContactId = bereavementContactId;
        this.mAssessmentName = assessmentName;
        this.mPatientID = patientId;
    }

    @Override
    public List<Integer> getBereavementRiskAssessments()
    {
        BereavementRiskAssessmentHistoryQuery query = new BereavementRiskAssessmentHistoryQuery(_db);
        
        List<Integer> assessmentIds = new ArrayList<Integer>();
        if (mBereavementContactId == null)
        {
            return assessmentIds;
        }
        assessmentIds = query.getBereavementRiskAssessmentsByBereavementContactId(mBereavementContactId);
        return assessmentIds;
    }
    
    @Override
    public String getBereavementRiskAssessmentName()
    {
        // No lookup is done: the name passed to the constructor is returned unchanged, even if it
        // was null.
        return mAssessmentName;
    }

    @Override
    public List<IFormAnswers> getFormAnswersForAssessment(int assessmentId, FormType formType, List<Integer> questionIds)
    {
        FormAnswerDataSource formAnswerDataSource = new FormAnswerDataSource(this);
        // assessmentId is passed in the csvid position, and mPatientID narrows the answers to this
        // patient.
        return formAnswerDataSource.loadCompletedByCsvidAndFormTypeAndQuestionIDsPatientID(assessmentId, formType.getFType(), questionIds, mPatientID);
    }
}
