/*
 * Collects a patient's diagnosis ids and uses them to fetch disease state management questions,
 * failed forms and vital-sign failures from other query classes. getDiagnoses merges current
 * diagnoses with primary and then other diagnosis history, skipping ids already present. The first
 * getDSMQuestions overload builds that list and passes it to the second, which delegates to
 * QuestionValidationsQuery. The class holds no state: every method is static and receives the
 * database as an argument.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.DiagnosisHistory;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.QuestionValidations;

import java.util.ArrayList;
import java.util.List;

public final class DiseaseStateManagementQuery {

    public static List<QuestionValidations> getDSMQuestions(IDatabase db, String formType, int questionGroupId,
                                                     int patientId) {
        // The diagnosis list is built first because the validation questions are filtered by
        // diagnosis id.
        List<Integer> diagList = getDiagnoses(db, patientId);
        return getDSMQuestions(db, diagList, formType, questionGroupId);
    }

    public static List<QuestionValidations> getDSMQuestions(IDatabase db, List<Integer> diagList, String formType, int questionGroupId) {
        return QuestionValidationsQuery.getValidationQuestions(db, formType, questionGroupId, diagList);
    }

    /**
     * The result keeps first-seen order: current diagnoses, then primary history, then other
     * history. For example, current [5, 7], primary [7, 9] and other [9, 2] give [5, 7, 9, 2].
     */
    public static List<Integer> getDiagnoses(IDatabase db, int patientId) {
        List<Integer> diagnosisList = new ArrayList<Integer>();
        PatientDiagnosisQuery patientDiagnosisQuery = new PatientDiagnosisQuery(db);
        DiagnosisHistoryQuery diagnosisHistoryQuery = new DiagnosisHistoryQuery(db);

        // Add current active diagnoses
        List<PatientDiagnosis> patientDiagnoses = patientDiagnosisQuery.loadDiagsForDiseaseStateManagement(patientId);

        // Current diagnoses are added without a duplicate check, so a repeat within this first
        // list stays in the result.
        for(PatientDiagnosis diagnosis : patientDiagnoses)
            diagnosisList.add(diagnosis.getDiagID());

        // Add diagnosis history from primary diagnosis
        List<DiagnosisHistory> diagnosisHistoryList = diagnosisHistoryQuery.loadPrimaryDiagnosis(patientId);

        for(DiagnosisHistory diagnosisHistory : diagnosisHistoryList){
            // contains on a List of Integer compares with equals after autoboxing, so equal ids
            // match even as different objects. Each check is a linear scan of the list built so
            // far.
            if(!diagnosisList.contains(diagnosisHistory.getDiagID()))
                diagnosisList.add(diagnosisHistory.getDiagID());
        }

        // Add diagnosis history from other diagnosis
        diagnosisHistoryList = diagnosisHistoryQuery.loadOtherDiagnosis(patientId);

        for(DiagnosisHistory diagnosisHistory : diagnosisHistoryList){
            if(!diagnosisList.contains(diagnosisHistory.getDiagID()))
                diagnosisList.add(diagnosisHistory.getDiagID());
        }
        return diagnosisList;
    }

    public static boolean hasDSMFailedVitalSigns(IDatabase db, List<Integer> diagList, int questionGroupId,
                                                 String formType, int patientId){
        // Returns true when triggerDSMFailure reports at least one entry, and false when its
        // result is empty.
        return !VitalSignValidationsQuery.triggerDSMFailure(db,diagList,questionGroupId,formType,patientId).isEmpty();
    }

    public static List<Integer> getDSMFailedForms(
            IDatabase db,
            int patientId,
            List<QuestionValidations> DSQuestions,
            char showValidatedQuestions
    ){
        return QuestionValidationsQuery.getDSMFailedForms(db, patientId, DSQuestions, showValidatedQuestions);
    }
}
