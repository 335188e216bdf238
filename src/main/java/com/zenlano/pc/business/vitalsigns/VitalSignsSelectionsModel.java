/*
 * Loads and saves which vital signs are selected for the current patient, agent and visit,
 * delegating storage to a VitalSignsSelectionsDataSource. When the data source returns nothing, it
 * supplies a default list of nineteen rows built from ids cached from PCState in the constructor.
 * In that list six signs are marked selected: temperature, pulse, respirations, blood pressure,
 * height and weight. The other thirteen are marked unselected, and every default row carries the
 * Add transaction code and the visit status. Saving passes the caller's list straight to the data
 * source.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.datasource.VitalSignsSelectionsDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignsSelections;

import java.util.ArrayList;
import java.util.List;

public class VitalSignsSelectionsModel {
    /**
     * Source of the agent, patient and visit used both at construction and on each load.
     */
    private PCState mPcState;
    /**
     * Agent, visit and patient ids plus the visit status code, copied once in the constructor and
     * used only for default rows.
     */
    private int mAgentId;
    private int mPatientId;
    private int mCsvId;
    private char mVisitStatus;
    /**
     * Database flag characters for selected and unselected, produced by
     * Utilities.boolean2DBFlagChar.
     */
    private char mSelected = Utilities.boolean2DBFlagChar(true);
    private char mUnselected = Utilities.boolean2DBFlagChar(false);
    /**
     * Transaction code stamped on every default row.
     */
    private char mAddCode = TransactionType.Add.Code;

    private VitalSignsSelectionsDataSource mDataSource;

    /**
     * Reads Agent, Visit and Patient from pcState right away, so all of them, and the visit
     * status, must already be set.
     */
    public VitalSignsSelectionsModel(PCState pcState, VitalSignsSelectionsDataSource dataSource) {
        mPcState = pcState;
        mDataSource = dataSource;

        mAgentId = mPcState.Agent.getAgentID();
        mCsvId = mPcState.Visit.getCsvID();
        mPatientId = mPcState.Patient.getPatientID();
        mVisitStatus = mPcState.Visit.getVisitStatus().Code;
    }

    /**
     * Persists whatever list it is given; no defaults or validation are applied here.
     */
    public void saveVitalSignsSelections(List<VitalSignsSelections> selections) {
        mDataSource.saveVitalSignsSelections(selections);
    }

    /**
     * The lookup reads the ids from pcState at call time rather than from the cached fields.
     */
    public List<VitalSignsSelections> loadVitalSignsSelections() {
        List<VitalSignsSelections> selectionsList = mDataSource.loadVitalSignsSelections(mPcState.Patient.getPatientID(),
                mPcState.Agent.getAgentID(),
                mPcState.Visit.getCsvID());

        // A null or empty result falls back to a fresh default list; those defaults are returned
        // but not saved here.
        return selectionsList == null || selectionsList.isEmpty()
                ? loadDefaultSelections()
                : selectionsList;

    }

    /**
     * Builds a new list on every call, in a fixed order with the six selected signs first; each
     * row gets null in the first position and in the two positions after the type code.
     */
    private List<VitalSignsSelections> loadDefaultSelections() {
        List<VitalSignsSelections> defaultSelectionsList = new ArrayList<>();

        // Selected by default.
        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mSelected, mAddCode,
                mVisitStatus, VitalSigns.TEMP.TypeCode, null, null, VitalSigns.TEMP.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mSelected, mAddCode,
                mVisitStatus, VitalSigns.PULSE.TypeCode, null, null, VitalSigns.PULSE.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mSelected, mAddCode,
                mVisitStatus, VitalSigns.RESPIRATIONS.TypeCode, null, null, VitalSigns.RESPIRATIONS.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mSelected, mAddCode,
                mVisitStatus, VitalSigns.BLOODPRESSURE.TypeCode, null, null, VitalSigns.BLOODPRESSURE.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mSelected, mAddCode,
                mVisitStatus, VitalSigns.HEIGHT.TypeCode, null, null, VitalSigns.HEIGHT.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mSelected, mAddCode,
                mVisitStatus, VitalSigns.WEIGHT.TypeCode, null, null, VitalSigns.WEIGHT.TypeId));

        // From here on every default row is unselected.
        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected, mAddCode, mVisitStatus,
                VitalSigns.HEADCIRC.TypeCode, null, null, VitalSigns.HEADCIRC.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.LENGTH.TypeCode, null, null, VitalSigns.LENGTH.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null,mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.ANKLE.TypeCode, null, null, VitalSigns.ANKLE.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.BLOODSUGAR.TypeCode, null, null, VitalSigns.BLOODSUGAR.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.CALF.TypeCode, null, null, VitalSigns.CALF.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.GIRTH.TypeCode, null, null, VitalSigns.GIRTH.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.INR.TypeCode, null, null, VitalSigns.INR.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.INSTEP.TypeCode, null, null, VitalSigns.INSTEP.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode,  mVisitStatus,
                VitalSigns.MIDUPPERARM.TypeCode, null, null, VitalSigns.MIDUPPERARM.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.O2SAT.TypeCode, null, null, VitalSigns.O2SAT.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.PAIN.TypeCode, null, null, VitalSigns.PAIN.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.PROTH.TypeCode, null, null, VitalSigns.PROTH.TypeId));

        defaultSelectionsList.add(new VitalSignsSelections(null, mAgentId, mCsvId, mPatientId, mUnselected,  mAddCode, mVisitStatus,
                VitalSigns.THIGH.TypeCode, null, null, VitalSigns.THIGH.TypeId));

        // Nineteen rows in total: six selected and thirteen unselected.
        return defaultSelectionsList;
    }
}
