/*
 * Runs the vital signs item of a visit. The constructor keeps the root types of the episode's
 * service line, dropping pediatric ones unless needed, and reads the visit's unable-to-collect
 * flag and the codes already recorded. The list shows each type as Collected or Required, and a
 * click opens that type's screen through getViewType and createPresenter. When a child screen
 * closes, the collected set is reloaded and the list refreshed, except after the alerts screen,
 * which ends the item. Done validates, writes the flag and checks readings against parameters,
 * then either opens alerts or completes and closes.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.android.pc.db.query.VitalSignTypesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IViewType;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.reports.VitalSignsHistoryReportPresenter;
import com.zenlano.pc.business.presenters.vitalsignsparameters.VitalSignsParametersPresenter;
import com.zenlano.pc.business.vitalsigns.VitalSignParametersCheck;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.Patients1;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the vital sign types of the episode's service line and opens each type's screen. Done
 * checks that every required type has a reading (unless the clinician could not collect them
 * all), stores that flag, checks the readings against the episode's parameters and asks for the
 * physician alert when a reading is outside them.
 */
public class VitalSignTypesPresenter extends PCVisitItemBasePresenter
{
    //----------------------------------------------------------------------------------------
    // Constants (these correspond to the view controls)
    //----------------------------------------------------------------------------------------
    public static final int VST_LIST = 1;
    public static final int VST_ITEM = 2;
    public static final int VST_ITEM_NAME = 3;
    public static final int VST_UNABLE_TO_COLLECT_ALL = 4;
    public static final int VST_DONE = 5;
    public static final int VST_PARAMETERS = 6;
    public static final int VST_ITEM_STATUS = 7;

    private static final int MENUITEM_VITALSIGN_HISTORY_REPORT = 40;
    /**
     * Under this age pediatric types show: age 17 shows them, while 18 does not unless the visit
     * already holds pediatric readings.
     */
    private static final int PEDIATRIC_AGE = 18;

    //----------------------------------------------------------------------------------------
    // Variables
    //----------------------------------------------------------------------------------------
    protected final List<VitalSignTypes> _types = new ArrayList<VitalSignTypes>();
    /**
     * Upper-cased codes that have a reading, with blood pressure kept under its root code so the
     * root type matches.
     */
    protected final Set<String> _collected = new HashSet<String>();
    /**
     * Mirrors the check box; loaded from the visit row and written back only by saveOtherData on
     * Done.
     */
    protected boolean _unableToCollectAll = false;

    //----------------------------------------------------------------------------------------
    public VitalSignTypesPresenter(PCState pcstate) throws Exception
    //----------------------------------------------------------------------------------------
    {
        super(pcstate);

        // Decided once, so the type list is not rebuilt if pediatric readings are added while this
        // screen is open.
        boolean peds = determineNeedForPeds();
        for (VitalSignTypes type : new VitalSignTypesQuery(_db).getVitalSignTypesByServiceLineType(_pcstate.Episode.getServiceLineTypeID()))
        {
            // Child types (diastolic, kg, cm) are entered through their root type's screen.
            if (type.getIsRoot() != null && type.getIsRoot() == 'N')
                continue;
            // Pediatric types are dropped only when the flag is an explicit Y; a null flag counts
            // as not pediatric.
            if (!peds && type.getIsPediatric() != null && type.getIsPediatric() == 'Y')
                continue;
            _types.add(type);
        }
        // loadCollected also reruns from childFinished, after each child screen closes.
        loadUnableToCollectAll();
        loadCollected();
    }

    public void loadUnableToCollectAll()
    {
        // A missing visit row, or a null or false flag, leaves the box unchecked.
        Patients1 visit = new Patients1Query(_db).loadByCsvid(_pcstate.Visit.getCsvID());
        _unableToCollectAll = visit != null && Boolean.TRUE.equals(visit.getUnableToCollectAllVs());
    }

    /** The codes of the types with a reading in this visit (or encounter). */
    protected void loadCollected()
    {
        // Clearing first lets this rerun after each child screen without keeping stale codes.
        _collected.clear();
        String[] codes = new VitalSignReadingsQuery(_db).getDistinctEnteredVitalSignReadings(_pcstate.Visit.getCsvID(), _pcstate.Encounter.getEncounterID());
        // Null arrays and null codes are skipped. Codes are upper-cased so isCollected can match
        // regardless of case, and a systolic code marks the blood pressure type collected, while
        // any other code is added as is.
        if (codes != null)
            for (String code : codes)
                if (code != null) // a blood pressure is stored as its systolic and diastolic readings
                    _collected.add(VitalSigns.BPSYSTOLIC.TypeCode.equalsIgnoreCase(code) ? VitalSigns.BLOODPRESSURE.TypeCode : code.toUpperCase());
    }

    /** Pediatric types show for a child, or when the visit already holds pediatric readings. */
    protected boolean determineNeedForPeds()
    {
        return _pcstate.Patient.getAge() < PEDIATRIC_AGE
            || new VitalSignReadingsQuery(_db).doPediatricVSReadingsExistInVisit(_pcstate.Visit.getCsvID());
    }

    /** Parameters are set at the start or resumption of care only. */
    protected boolean areParametersReadOnly()
    {
        // Short-circuits, so the visit format is read only within a visit.
        return !_pcstate.isInVisit() || !_pcstate.Visit.getVisitFormat().isSocRocVisitFormat();
    }

    protected boolean isRequired(VitalSignTypes vitalSignType)
    {
        // Only an explicit Y makes a type required; null or any other character does not.
        return vitalSignType.getFieldRequired() != null && vitalSignType.getFieldRequired() == 'Y';
    }

    protected boolean isCollected(VitalSignTypes vitalSignType)
    {
        // A type with no code never counts as collected.
        return vitalSignType.getVitalSignCode() != null && _collected.contains(vitalSignType.getVitalSignCode().toUpperCase());
    }

    /** The names of the required types without a reading. */
    protected List<String> getMissingRequired()
    {
        List<String> missing = new ArrayList<String>();
        for (VitalSignTypes type : _types)
            if (isRequired(type) && !isCollected(type))
                missing.add(type.getDisplayName());
        return missing;
    }

    /** Every required type needs a reading unless the clinician could not collect them all. */
    protected boolean validateAllExistAndDSM()
    {
        List<String> missing = getMissingRequired();
        // With the box checked, validation passes even when required types are missing, and no
        // message shows.
        if (_unableToCollectAll || missing.isEmpty())
            return true;
        // Each missing display name goes on its own line.
        _view.showMessageBox("Required Vital Signs",
            "The following vital signs are required:\n" + Utilities.join(missing, "\n")
            + "\n\nEnter them or check 'Unable to collect all vital signs'.", IBaseView.IconType.WARNING);
        return false;
    }

    protected void saveOtherData()
    {
        // The flag is written on every Done, changed or not.
        new Patients1Query(_db).updateUnableToCollectAllVitalSigns(_pcstate.Visit.getCsvID(), Utilities.boolean2DBFlagChar(_unableToCollectAll));
    }

    //----------------------------------------------------------------------------------------
    // View events
    //----------------------------------------------------------------------------------------
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setCheckButton(VST_UNABLE_TO_COLLECT_ALL, _unableToCollectAll);
        // onButtonPressed checks the same rule again before opening the parameters screen.
        _view.setEnabled(VST_PARAMETERS, !areParametersReadOnly());
    }

    @Override
    public void onMenuSetup()
    {
        // Adds the history report entry whose id onOptionsItemSelected matches.
        _view.setupMenuItem(0, MENUITEM_VITALSIGN_HISTORY_REPORT, 1201, "Vital Sign History", 3004);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        if (itemId == MENUITEM_VITALSIGN_HISTORY_REPORT)
        {
            _view.startView(ViewTypes.VitalSignsHistoryReport, new VitalSignsHistoryReportPresenter(_pcstate));
            return true;
        }
        return super.onOptionsItemSelected(itemId);
    }

    @Override
    public int getListItemCount(int listId)
    {
        return _types.size();
    }

    @Override
    public Object getListItemData(int listId, int position)
    {
        VitalSignTypes type = _types.get(position);
        ListHolder holder = new ListHolder(VST_ITEM);
        holder.setText(VST_ITEM_NAME, type.getDisplayName());
        // Collected wins over Required; optional types without a reading show blank.
        holder.setText(VST_ITEM_STATUS, isCollected(type) ? "Collected" : isRequired(type) ? "Required" : "");
        return holder;
    }

    @Override
    public void onListItemClick(int listId, int position, Object data)
    {
        VitalSignTypes type = _types.get(position);
        try
        {
            // createPresenter may throw, in which case its message is shown and no screen opens.
            VitalSignBasePresenter presenter = createPresenter(type);
            // Null means the type's id matches no VitalSigns entry, or one without its own screen.
            if (presenter == null)
                _view.showMessageBox("No screen for vital sign " + type.getDisplayName(), IBaseView.IconType.ERROR);
            else
                _view.startView(getViewType(type), presenter);
        }
        catch (Exception e)
        {
            _view.showMessageBox(e.getMessage(), IBaseView.IconType.ERROR);
        }
    }

    @Override
    public boolean onCheckedChanged(int viewId, boolean isChecked)
    {
        if (viewId == VST_UNABLE_TO_COLLECT_ALL)
        {
            // Kept in memory only; Done writes it.
            _unableToCollectAll = isChecked;
            return true;
        }
        return super.onCheckedChanged(viewId, isChecked);
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case VST_DONE:
                onSave();
                return true;
            case VST_PARAMETERS:
                // Checked again so the button does nothing while parameters are read-only.
                if (!areParametersReadOnly())
                    _view.startView(ViewTypes.VitalSignsParameters, new VitalSignsParametersPresenter(_pcstate));
                return true;
            default:
                return super.onButtonPressed(buttonId);
        }
    }

    /** Done: validate, store the flag, then check the parameters; alerts go to the physician alert screen. */
    @Override
    public void onSave()
    {
        // A validation failure stops Done before anything is written.
        if (!validateAllExistAndDSM())
            return;
        // The flag is written before the parameter check, so it is stored even when alerts follow.
        saveOtherData();

        List<VitalSignAlertsPresenter.VitalSignAlert> alerts = new VitalSignParametersCheck(_db, _pcstate).validateReadingsAgainstParameters();
        // With alerts, completion waits until the alerts screen closes and childFinished calls
        // finish.
        if (!alerts.isEmpty())
            _view.startView(ViewTypes.VitalSignAlerts, new VitalSignAlertsPresenter(_pcstate, alerts, false));
        else
            finish();
    }

    private void finish()
    {
        // Marks the item complete, then closes with the Save result code.
        setVisitItemComplete(true);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Any close of the alerts screen completes the item, whatever its result code.
        if (child instanceof VitalSignAlertsPresenter)
        {
            finish();
            return;
        }
        // Other child screens may have changed readings, so the collected set and row statuses are
        // rebuilt.
        loadCollected();
        _view.refreshList(VST_LIST, -1);
        super.childFinished(child);
    }

    //----------------------------------------------------------------------------------------
    // The screen of each vital sign
    //----------------------------------------------------------------------------------------
    protected static IViewType getViewType(VitalSignTypes type)
    {
        // An id unknown to VitalSigns, like any sign without its own case, gets the blood pressure
        // view.
        VitalSigns vs = VitalSigns.getByTypeId(type.getVitalSignTypeId());
        switch (vs == null ? VitalSigns.BLOODPRESSURE : vs)
        {
            case TEMP: return ViewTypes.VitalSignTemperature;
            case PULSE: return ViewTypes.VitalSignPulse;
            case RESPIRATIONS: return ViewTypes.VitalSignRespiration;
            case O2SAT: return ViewTypes.VitalSignOxygenSaturationLevel;
            case WEIGHT: case WEIGHTKGS: return ViewTypes.VitalSignWeight;
            case HEIGHT: return ViewTypes.VitalSignHeight;
            case BMI: case BODYMASSINDEX: return ViewTypes.VitalSignBodyMassIndex;
            case FBS: case RBS: case BLOODSUGAR: return ViewTypes.VitalSignBloodSugar;
            case PAIN: return ViewTypes.VitalSignPain;
            case INR: return ViewTypes.VitalSignINRLevel;
            case PT: case PROTH: return ViewTypes.VitalSignProthrombinLevel;
            case GIRTH: case GIRTHCMS: return ViewTypes.VitalSignGirth;
            case HEADCIRC: return ViewTypes.VitalSignHeadCircumference;
            case LENGTH: return ViewTypes.VitalSignLength;
            case MUAC: case MIDUPPERARM: return ViewTypes.VitalSignMidUpperArmCircumference;
            case ANKLE: return ViewTypes.VitalSignAnkleCircumference;
            case CALF: return ViewTypes.VitalSignCalfCircumference;
            case THIGH: return ViewTypes.VitalSignThighCircumference;
            case INSTEP: return ViewTypes.VitalSignInstepCircumference;
            case FAST: return ViewTypes.VitalSignFunctionalAssessmentStaging;
            case KARNOFSKY: return ViewTypes.VitalSignKarnofskyPerformance;
            case PPS: case PALLIATIVE: return ViewTypes.VitalSignPalliativePerformance;
            case NYHA: return ViewTypes.VitalSignHeartAssociationFunctionalClassification;
            default: return ViewTypes.VitalSignBloodPressure;
        }
    }

    /** The presenter of a type's screen, or null for a type no screen records. */
    protected VitalSignBasePresenter createPresenter(VitalSignTypes type) throws Exception
    {
        // Unlike getViewType, an unknown id gives null here, which onListItemClick reports; blood
        // pressure and its two parts all open the blood pressure screen.
        VitalSigns vs = VitalSigns.getByTypeId(type.getVitalSignTypeId());
        if (vs == null)
            return null;
        switch (vs)
        {
            case BLOODPRESSURE: case BPSYSTOLIC: case BPDIASTOLIC: return new VitalSignBloodPressurePresenter(_pcstate, type);
            case TEMP: return new VitalSignTemperaturePresenter(_pcstate, type);
            case PULSE: return new VitalSignPulsePresenter(_pcstate, type);
            case RESPIRATIONS: return new VitalSignRespirationPresenter(_pcstate, type);
            case O2SAT: return new VitalSignOxygenSaturationLevelPresenter(_pcstate, type);
            case WEIGHT: case WEIGHTKGS: return new VitalSignWeightPresenter(_pcstate, type);
            case HEIGHT: return new VitalSignHeightPresenter(_pcstate, type);
            case BMI: case BODYMASSINDEX: return new VitalSignBodyMassIndexPresenter(_pcstate, type);
            case FBS: case RBS: case BLOODSUGAR: return new VitalSignBloodSugarPresenter(_pcstate, type);
            case PAIN: return new VitalSignPainPresenter(_pcstate, type);
            case INR: return new VitalSignINRLevelPresenter(_pcstate, type);
            case PT: case PROTH: return new VitalSignProthrombinLevelPresenter(_pcstate, type);
            case GIRTH: case GIRTHCMS: return new VitalSignGirthPresenter(_pcstate, type);
            case HEADCIRC: return new VitalSignHeadCircumferencePresenter(_pcstate, type);
            case LENGTH: return new VitalSignLengthPresenter(_pcstate, type);
            case MUAC: case MIDUPPERARM: return new VitalSignMidUpperArmCircumferencePresenter(_pcstate, type);
            case ANKLE: return new VitalSignAnkleCircumferencePresenter(_pcstate, type);
            case CALF: return new VitalSignCalfCircumferencePresenter(_pcstate, type);
            case THIGH: return new VitalSignThighCircumferencePresenter(_pcstate, type);
            case INSTEP: return new VitalSignInstepCircumferencePresenter(_pcstate, type);
            case FAST: return new VitalSignFunctionalAssessmentStagingPresenter(_pcstate, type);
            case KARNOFSKY: return new VitalSignKarnofskyPerformancePresenter(_pcstate, type);
            case PPS: case PALLIATIVE: return new VitalSignPalliativePerformancePresenter(_pcstate, type);
            case NYHA: return new VitalSignHeartAssociationFunctionalClassificationPresenter(_pcstate, type);
            // Signs with no case here give null, so onListItemClick reports them and never opens
            // the view getViewType picks for them.
            default: return null;
        }
    }
}
