/*
 * Backs the screen where a user edits the lower and upper limit pairs for an episode's vital-sign
 * parameters. The constructor loads the episode's existing parameter record, or builds a new one,
 * and marks it for add or update. onCreated fills the view from that record. onTextEditChanged and
 * onDropDownItemSelected copy each edit back into the record. Saving runs validateSelf against the
 * values currently in the view, then writes the record inside a database transaction and closes
 * the view.
 */
package com.zenlano.pc.business.presenters.vitalsignsparameters;

import com.zenlano.android.pc.db.query.VitalSignParametersQuery;
import com.zenlano.android.pc.db.query.VitalSignTypesQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.VSPIndex;
import com.zenlano.pc.interfaces.lw.VitalSignParameters;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.List;

public class VitalSignsParametersPresenter extends PCBasePresenter {

    /**
     * Each constant is a widget id that the view, onTextEditChanged and onDropDownItemSelected
     * switch on. validateSelf matches the same numbers against VSPIndex._columnIndex, so a value
     * here must stay equal to the matching VSPIndex column index.
     */
    public static final int TEMPERATURE_UPPER = 3;
    public static final int TEMPERATURE_LOWER = 4;

    public static final int PULSE_UPPER = 5;
    public static final int PULSE_LOWER = 6;

    public static final int RESPIRATIONS_UPPER = 7;
    public static final int RESPIRATIONS_LOWER = 8;

    public static final int SYSTOLICBP_UPPER = 9;
    public static final int SYSTOLICBP_LOWER = 10;

    public static final int DIASTOLICBP_UPPER = 11;
    public static final int DIASTOLICBP_LOWER = 12;

    public static final int WEIGHTLBS_UPPER = 13;
    public static final int WEIGHTLBS_LOWER = 14;

    /**
     * Only the numeric values matter, not the order of declaration: the fasting and random blood
     * sugar ids (17–20) sit after the inch girth ids (15–16) numerically.
     */
    public static final int FBS_UPPER = 17;
    public static final int FBS_LOWER = 18;

    public static final int RBS_UPPER = 19;
    public static final int RBS_LOWER = 20;

    public static final int GIRTHINS_UPPER = 15;
    public static final int GIRTHINS_LOWER = 16;

    public static final int WEIGHTKGS_UPPER = 21;
    public static final int WEIGHTKGS_LOWER = 22;

    public static final int GIRTHCMS_UPPER = 23;
    public static final int GIRTHCMS_LOWER = 24;

    public static final int O2SAT_UPPER = 25;
    public static final int O2SAT_LOWER = 26;

    public static final int PT_UPPER = 27;
    public static final int PT_LOWER = 28;

    public static final int INR_UPPER = 29;
    public static final int INR_LOWER = 30;

    public static final int PAIN_UPPER = 31;
    public static final int PAIN_LOWER = 32;

    public static final int PPS_UPPER = 33;
    public static final int PPS_LOWER = 34;

    public static final int BMI_UPPER = 35;
    public static final int BMI_LOWER = 36;

    public static final int KARNOFSKY_UPPER = 37;
    public static final int KARNOFSKY_LOWER = 38;

    public static final int FAST_UPPER = 39;
    public static final int FAST_LOWER = 40;

    public static final int NYHA_UPPER = 41;
    public static final int NYHA_LOWER = 42;

    public static final int MUAC_UPPER = 43;
    public static final int MUAC_LOWER = 44;

    public static final int ANKLE_UPPER = 45;
    public static final int ANKLE_LOWER = 46;

    public static final int THIGH_UPPER = 47;
    public static final int THIGH_LOWER = 48;

    public static final int CALF_UPPER = 49;
    public static final int CALF_LOWER = 50;

    public static final int INSTEP_UPPER = 51;
    public static final int INSTEP_LOWER = 52;

    /**
     * For head circumference the upper id is 54 and the lower is 53, the reverse of the
     * upper-then-lower numbering used by every other pair.
     */
    public static final int HEADCIRC_UPPER = 54;
    public static final int HEADCIRC_LOWER = 53;

    /**
     * These button ids are kept apart from the field ids so that onButtonPressed can tell the two
     * buttons from edits.
     */
    public static final int BUTTON_SAVE = 70;
    public static final int BUTTON_CANCEL = 71;

    /**
     * The single record that every edit handler writes into and that saveAndClose persists; the
     * constructor guarantees it is non-null.
     */
    protected VitalSignParameters _vitalSignParameters;
    /**
     * Set by setOrderID. It is copied onto the record at save time only when it is non-empty.
     */
    protected String _orderid = null;

    /**
     * Vital-sign types for the episode's service line, loaded once in the constructor.
     */
    protected final List<VitalSignTypes> _vitalSignTypesList;
	
	/**
	 * Requires pcstate.Episode and pcstate.Visit to be set, because both branches read the visit's
	 * csv id. The visit status is read only when isInVisit() is true.
	 */
	public VitalSignsParametersPresenter(PCState pcstate) {
		super(pcstate);

        // Looks up an existing parameter record by episode id. A null result means the episode has
        // none yet.
        VitalSignParametersQuery vspq = new VitalSignParametersQuery(_db);
        _vitalSignParameters = vspq.loadByVitalSignsEpiid(pcstate.Episode.getEpiID());

        VitalSignTypesQuery vstq = new VitalSignTypesQuery(_db);
        _vitalSignTypesList = vstq.getVitalSignTypesByServiceLineType(pcstate.Episode.getServiceLineID());

        // With no stored record, a fresh one is tied to this episode and visit and flagged as an
        // Add transaction, so saveLW inserts it.
        if (_vitalSignParameters == null) {
            _vitalSignParameters = new VitalSignParameters();
            _vitalSignParameters.settranstype(TransactionType.Add.Code);
            _vitalSignParameters.setcsvid(pcstate.Visit.getCsvID());
            _vitalSignParameters.setepiid(pcstate.Episode.getEpiID());

            // Visit status is copied only inside a visit; outside one the field keeps whatever the
            // record holds.
            if (_pcstate.isInVisit()) {
                _vitalSignParameters.setVisitStatus(pcstate.Visit.getVisitStatus()
                        .Code);
            }
        }
        else {
            // An existing record is re-pointed at the current visit's csv id and flagged as
            // Update, so the save overwrites the stored row.
            _vitalSignParameters.setcsvid(pcstate.Visit.getCsvID());
            _vitalSignParameters.settranstype(TransactionType.Update.Code);

            if (_pcstate.isInVisit()) {
                _vitalSignParameters.setVisitStatus(pcstate.Visit.getVisitStatus()
                        .Code);
            }
        }
	}

    /**
     * Must be called before a save to have any effect, since saveAndClose reads _orderid only at
     * that point.
     */
    public void setOrderID(String orderid) {
        _orderid = orderid;
    }


    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        // The lists must be filled before setDropDownListSetSelection below, because a selection
        // is a position in these arrays. Position 0 is a blank (PPS, Karnofsky) or "N/A" (FAST,
        // NYHA) entry meaning "no value".
        _view.setDropDownListItems(VitalSignsParametersPresenter.PPS_UPPER, new String[]{"", "0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100"});
        _view.setDropDownListItems(VitalSignsParametersPresenter.PPS_LOWER, new String[]{"", "0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100"});

        _view.setDropDownListItems(VitalSignsParametersPresenter.KARNOFSKY_UPPER, new String[]{"", "0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100"});
        _view.setDropDownListItems(VitalSignsParametersPresenter.KARNOFSKY_LOWER, new String[]{"", "0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100"});

        // FAST and NYHA lists hold the plain scores in order, so score n sits at position n.
        _view.setDropDownListItems(VitalSignsParametersPresenter.FAST_UPPER, new String[]{"N/A", "1", "2", "3", "4", "5", "6", "7"});
        _view.setDropDownListItems(VitalSignsParametersPresenter.FAST_LOWER, new String[]{"N/A", "1", "2", "3", "4", "5", "6", "7"});

        _view.setDropDownListItems(VitalSignsParametersPresenter.NYHA_UPPER, new String[]{"N/A", "1", "2", "3", "4"});
        _view.setDropDownListItems(VitalSignsParametersPresenter.NYHA_LOWER, new String[]{"N/A", "1", "2", "3", "4"});

        // getDisplayValueListItem turns the stored number into a list position. For example, a
        // stored PPS of 30 gives 30/10+1 = 4, which is the "30" entry.
        _view.setDropDownListSetSelection(VitalSignsParametersPresenter.PPS_UPPER, this.getDisplayValueListItem(_vitalSignParameters.getPPSUpper(), VSPIndex.PPSUpper));
        _view.setDropDownListSetSelection(VitalSignsParametersPresenter.PPS_LOWER, this.getDisplayValueListItem(_vitalSignParameters.getPPSLower(), VSPIndex.PPSLower));

        _view.setDropDownListSetSelection(VitalSignsParametersPresenter.KARNOFSKY_UPPER, this.getDisplayValueListItem(_vitalSignParameters.getKarnofskyUpper(), VSPIndex.KarnofskyUpper));
        _view.setDropDownListSetSelection(VitalSignsParametersPresenter.KARNOFSKY_LOWER, this.getDisplayValueListItem(_vitalSignParameters.getKarnofskyLower(), VSPIndex.KarnofskyLower));

        _view.setDropDownListSetSelection(VitalSignsParametersPresenter.FAST_UPPER, this.getDisplayValueListItem(_vitalSignParameters.getFASTUpper(), VSPIndex.FASTUpper));
        _view.setDropDownListSetSelection(VitalSignsParametersPresenter.FAST_LOWER, this.getDisplayValueListItem(_vitalSignParameters.getFASTLower(), VSPIndex.FASTLower));

        _view.setDropDownListSetSelection(VitalSignsParametersPresenter.NYHA_UPPER, this.getDisplayValueListItem(_vitalSignParameters.getNYHAUpper(), VSPIndex.NYHAUpper));
        _view.setDropDownListSetSelection(VitalSignsParametersPresenter.NYHA_LOWER, this.getDisplayValueListItem(_vitalSignParameters.getNYHALower(), VSPIndex.NYHALower));

        // The five limb and arm measurement fields accept at most one decimal place, matching the
        // Double setters they feed in onTextEditChanged.
        _view.setMaxDecimalPlaces(MUAC_LOWER, 1);
        _view.setMaxDecimalPlaces(MUAC_UPPER, 1);
        _view.setMaxDecimalPlaces(ANKLE_LOWER, 1);
        _view.setMaxDecimalPlaces(ANKLE_UPPER, 1);
        _view.setMaxDecimalPlaces(THIGH_LOWER, 1);
        _view.setMaxDecimalPlaces(THIGH_UPPER, 1);
        _view.setMaxDecimalPlaces(CALF_LOWER, 1);
        _view.setMaxDecimalPlaces(CALF_UPPER, 1);
        _view.setMaxDecimalPlaces(INSTEP_LOWER, 1);
        _view.setMaxDecimalPlaces(INSTEP_UPPER, 1);

        // For a record still in the NEW state the text fields are left empty. The dropdowns were
        // already set above and show position 0 when their values are null or -1.
        if (_vitalSignParameters.getLWState() == LWBase.LWStates.NEW) {
            return;
        }

        // Every text field goes through getDisplayValue, so a null or -1 limit shows as an empty
        // field rather than "-1".
        _view.setText(TEMPERATURE_UPPER, this.getDisplayValue( _vitalSignParameters.getTempUpper()));
        _view.setText(TEMPERATURE_LOWER, this.getDisplayValue( _vitalSignParameters.getTempLower()));

        _view.setText(PULSE_UPPER, this.getDisplayValue( _vitalSignParameters.getPulseUpper()));
        _view.setText(PULSE_LOWER, this.getDisplayValue( _vitalSignParameters.getPulseLower()));

        _view.setText(RESPIRATIONS_UPPER, this.getDisplayValue( _vitalSignParameters.getRespUpper()));
        _view.setText(RESPIRATIONS_LOWER, this.getDisplayValue( _vitalSignParameters.getRespLower()));

        _view.setText(SYSTOLICBP_UPPER, this.getDisplayValue( _vitalSignParameters.getSystolicBPUpper()));
        _view.setText(SYSTOLICBP_LOWER, this.getDisplayValue( _vitalSignParameters.getSystolicBPLower()));

        _view.setText(DIASTOLICBP_UPPER, this.getDisplayValue( _vitalSignParameters.getDiastolicBPUpper()));
        _view.setText(DIASTOLICBP_LOWER, this.getDisplayValue( _vitalSignParameters.getDiastolicBPLower()));

        _view.setText(WEIGHTLBS_UPPER, this.getDisplayValue( _vitalSignParameters.getWeightUpper()));
        _view.setText(WEIGHTLBS_LOWER, this.getDisplayValue( _vitalSignParameters.getWeightLower()));

        _view.setText(GIRTHINS_UPPER, this.getDisplayValue(_vitalSignParameters.getGirthUpper()));
        _view.setText(GIRTHINS_LOWER, this.getDisplayValue(_vitalSignParameters.getGirthLower()));

        _view.setText(FBS_UPPER, this.getDisplayValue(_vitalSignParameters.getFBSUpper()));
        _view.setText(FBS_LOWER, this.getDisplayValue(_vitalSignParameters.getFBSLower()));

        _view.setText(RBS_UPPER, this.getDisplayValue(_vitalSignParameters.getRBSUpper()));
        _view.setText(RBS_LOWER, this.getDisplayValue(_vitalSignParameters.getRBSLower()));

        _view.setText(WEIGHTKGS_UPPER, this.getDisplayValue( _vitalSignParameters.getWeightKGUpper()));
        _view.setText(WEIGHTKGS_LOWER, this.getDisplayValue( _vitalSignParameters.getWeightKGLower()));

        _view.setText(GIRTHCMS_UPPER, this.getDisplayValue( _vitalSignParameters.getGirthCMUpper()));
        _view.setText(GIRTHCMS_LOWER, this.getDisplayValue( _vitalSignParameters.getGirthCMLower()));

        _view.setText(O2SAT_UPPER, this.getDisplayValue( _vitalSignParameters.getO2SatUpper()));
        _view.setText(O2SAT_LOWER, this.getDisplayValue( _vitalSignParameters.getO2SatLower()));

        _view.setText(PT_UPPER, this.getDisplayValue( _vitalSignParameters.getPTLevelUpper()));
        _view.setText(PT_LOWER, this.getDisplayValue( _vitalSignParameters.getPTLevelLower()));

        _view.setText(INR_UPPER, this.getDisplayValue( _vitalSignParameters.getINRLevelUpper()));
        _view.setText(INR_LOWER, this.getDisplayValue( _vitalSignParameters.getINRLevelLower()));

        _view.setText(PAIN_UPPER, this.getDisplayValue( _vitalSignParameters.getPainUpper()));
        _view.setText(PAIN_LOWER, this.getDisplayValue( _vitalSignParameters.getPainLower()));

        _view.setText(BMI_UPPER, this.getDisplayValue( _vitalSignParameters.getBMIUpper()));
        _view.setText(BMI_LOWER, this.getDisplayValue( _vitalSignParameters.getBMILower()));

        _view.setText(VitalSignsParametersPresenter.MUAC_UPPER, this.getDisplayValue( _vitalSignParameters.getMUACUpper()));
        _view.setText(VitalSignsParametersPresenter.MUAC_LOWER, this.getDisplayValue( _vitalSignParameters.getMUACLower()));

        _view.setText(VitalSignsParametersPresenter.ANKLE_UPPER, this.getDisplayValue( _vitalSignParameters.getAnkleUpper()));
        _view.setText(VitalSignsParametersPresenter.ANKLE_LOWER, this.getDisplayValue( _vitalSignParameters.getAnkleLower()));

        _view.setText(VitalSignsParametersPresenter.THIGH_UPPER, this.getDisplayValue( _vitalSignParameters.getThighUpper()));
        _view.setText(VitalSignsParametersPresenter.THIGH_LOWER, this.getDisplayValue( _vitalSignParameters.getThighLower()));

        _view.setText(VitalSignsParametersPresenter.CALF_UPPER, this.getDisplayValue( _vitalSignParameters.getCalfUpper()));
        _view.setText(VitalSignsParametersPresenter.CALF_LOWER, this.getDisplayValue( _vitalSignParameters.getCalfLower()));

        _view.setText(VitalSignsParametersPresenter.INSTEP_UPPER, this.getDisplayValue( _vitalSignParameters.getInstepUpper()));
        _view.setText(VitalSignsParametersPresenter.INSTEP_LOWER, this.getDisplayValue( _vitalSignParameters.getInstepLower()));

        _view.setText(HEADCIRC_LOWER, this.getDisplayValue(_vitalSignParameters.getHeadCircumferenceLower()));
        _view.setText(HEADCIRC_UPPER, this.getDisplayValue(_vitalSignParameters.getHeadCircumferenceUpper()));
    }

    /**
     * Converts a stored limit to field text. Null and the -1 "no value" marker become null;
     * anything else uses String.valueOf, so a Double 98.6 shows as "98.6" and an Integer 72 as
     * "72".
     */
    private String getDisplayValue(Number number) {
        // Number.equals compares type as well as value, so -1 is checked as Integer, Double and
        // Float separately. A Double -1.0 does not equal the Integer -1.
        if ((number == null) || number.equals(-1) || number.equals(-1.0) || number.equals(-1.0f)) {
            return null;
        }

        return String.valueOf(number);
    }

    /**
     * Maps a stored dropdown value to its position in the lists set up in onCreated. vspi selects
     * the list layout.
     */
    private Integer getDisplayValueListItem(Number number, VSPIndex vspi) {

        // Null or the -1 marker selects position 0, the blank or "N/A" entry.
        if ((number == null) || number.equals(-1) || number.equals(-1.0) || number.equals(-1.0f)) {
            return 0;
        }

        switch (vspi) {
            case KarnofskyUpper:
            case KarnofskyLower:
            case PPSUpper:
            case PPSLower:
                // PPS and Karnofsky lists step by 10 after one leading blank, so the value is
                // divided by 10 and shifted by one. For example, 0 gives 1 ("0") and 100 gives 11
                // ("100"). intValue truncates, so a stored 35 would select "30".
                return (number.intValue()/10) + 1;
            case FASTUpper:
            case FASTLower:
            case NYHAUpper:
            case NYHALower:
                // FAST and NYHA lists have "N/A" at position 0 followed by 1..n, so the score
                // itself is the position: NYHA 3 gives position 3, "3".
                return number.intValue();
        }

        // Any other VSPIndex falls through to position 0.
        return 0;
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() {

        // The prompt to save or stay is offered only when the record has unsaved changes;
        // otherwise cancelling leaves at once.
        if (_vitalSignParameters.isDirty()) {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        else {
            return IBasePresenter.CancelQueryBehavior.LEAVE;
        }
    }

    @Override
    public boolean onButtonPressed(final int id) {

		// Save validates and, on success, persists and closes. A failed validation leaves the
		// screen open with the warning shown.
		if (id == BUTTON_SAVE) {
		    saveAndClose();
		}

        if (id == BUTTON_CANCEL) {
            onBackRequested();
        }

		// Always reports the press as handled, including ids other than the two buttons.
		return true;
	}

    @Override
    public void onSave() {
        saveAndClose();
    }

    /**
     * validateSelf calls finishWorkInProgress itself before showing a warning, so the early return
     * below leaves no progress indicator running.
     */
    private void saveAndClose() {

        _view.startWorkInProgress("Validating Vital Sign Parameters...");

        if (!validateSelf()) {
            return;
        }

        // The validation indicator is ended before the saving one starts, so the two never
        // overlap.
        _view.finishWorkInProgress();
        _view.startWorkInProgress("Saving Vital Sign Parameters...");

        try {
            _db.beginTransaction();

            // An empty or null order id leaves the record's existing order id untouched.
            if (!Utilities.isNullOrEmpty(_orderid)) {
                _vitalSignParameters.setorderid(_orderid);
            }

            // Persists the record according to the Add or Update transaction type chosen in the
            // constructor.
            VitalSignParametersQuery.saveLW(_db, _vitalSignParameters);

            _view.finishWorkInProgress();
            // The view is closed before commitTransaction runs. An exception from either step
            // reaches the catch below.
            _view.close();
            _db.commitTransaction();

        }
        catch (Exception ex) {
            // On any failure the indicator is cleared and the transaction rolled back before the
            // error is rethrown unchecked, so the caller sees the original exception as the cause.
            _view.finishWorkInProgress();
            _db.rollbackTransaction();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Checks the values currently shown in the view, not the record. It stops at the first failing
     * entry, shows one warning and returns false. It returns true only if every entry passes.
     */
    private boolean validateSelf() {

        VSPIndex[] arrVSPIndexes = VSPIndex.values();

        for (VSPIndex vspi : arrVSPIndexes) {

            // A VSPIndex with type id 0 has no field to check.
            if (vspi._vitalSignTypeId == 0) {
                continue; //this is not an actual VSP value
            }

            Double dValue = 0.0d;
            Double dCompValue;
            VSPIndex vspiComp;
            boolean bDropDown;

            // Dropdown columns are read as selected text and text columns as trimmed edit text.
            // Both are converted with Utilities.parseDouble, so integer and decimal fields compare
            // the same way.
            switch (vspi._columnIndex) {
                case VitalSignsParametersPresenter.PPS_LOWER:
                case VitalSignsParametersPresenter.PPS_UPPER:
                case VitalSignsParametersPresenter.KARNOFSKY_LOWER:
                case VitalSignsParametersPresenter.KARNOFSKY_UPPER:
                case VitalSignsParametersPresenter.FAST_LOWER:
                case VitalSignsParametersPresenter.FAST_UPPER:
                case VitalSignsParametersPresenter.NYHA_LOWER:
                case VitalSignsParametersPresenter.NYHA_UPPER:
                    bDropDown = true;
                    String strValue = _view.getDropDownListSelectedText(vspi._columnIndex);
                    // A null selection is kept as null, which later skips the lower/upper
                    // comparison.
                    if (strValue == null) {
                        dValue = null;
                    }
                    else {
                        dValue = Utilities.parseDouble(strValue);
                    }
                    break;
                default:
                    bDropDown = false;
                    String val = _view.getEditText(vspi._columnIndex);
                    val = val.trim();
                    dValue = Utilities.parseDouble(val);
                    break;
            }

            // Only upper entries trigger the pair check, so each pair is compared once, from its
            // upper side.
            if (vspi._isUpper) {

                // The companion is the lower entry of the same pair. It is read fresh from the
                // view because its own loop pass may not have run yet.
                vspiComp = VSPIndex.getCompanionVSPIndex(vspi);
                dCompValue = 0.0d;

                // Only the lower dropdown ids are listed here because a companion of an upper
                // entry is matched against lower ids.
                switch (vspiComp._columnIndex) {
                    case VitalSignsParametersPresenter.PPS_LOWER:
                    case VitalSignsParametersPresenter.KARNOFSKY_LOWER:
                    case VitalSignsParametersPresenter.FAST_LOWER:
                    case VitalSignsParametersPresenter.NYHA_LOWER:
                        String strValue = _view.getDropDownListSelectedText(vspiComp._columnIndex);
                        if (strValue == null) {
                            dCompValue = null;
                        }
                        else {
                            dCompValue = Utilities.parseDouble(strValue);
                        }
                        break;
                    default:
                        String val = _view.getEditText(vspiComp._columnIndex);
                        val = val.trim();
                        dCompValue = Utilities.parseDouble(val);
                        break;
                }

                // The comparison is skipped when either side is null or when both are exactly 0.0,
                // so two zeros pass. For example, lower 0 with upper 0 is accepted, but lower 0
                // with upper 5 is still compared.
                if ((dCompValue != null) && (dValue != null) && ((dCompValue != 0.0d) || (dValue != 0.0d))) {
                    // Equal limits also fail. Lower 100 with upper 90 fails, and so does lower 90
                    // with upper 90; lower 60 with upper 100 passes.
                    if (dCompValue >= dValue) {
                        _view.finishWorkInProgress();
                        _view.showMessageBox("Validation", vspi.toString() + " value is less than or equal to the Lower value", IBaseView.IconType.WARNING);
                        return false;
                    }
                }
            }

            // The range check through VitalSignsBaseHelper.checkSanity applies to text-entry
            // fields only. Dropdown values are limited to their fixed lists and skip it.
            if (!bDropDown && (!VitalSignsBaseHelper.checkSanity(_db, _pcstate, vspi, dValue))) {
                ResourceString[] arrButtons = {ResourceString.ACTION_OK};

                _view.finishWorkInProgress();
                _view.showMessageBox("Validation", vspi.toString() + " is out of range", arrButtons, IBaseView.IconType.WARNING);
                return false;
            }
        }

        // Reached only when no entry failed either the pair check or the range check.
        return true;
    }

    @Override
    public boolean onTextEditChanged(int id, String text) {

        // An emptied field is turned into null so the parse helpers receive null for a cleared
        // value rather than "".
        if (text.contentEquals("")) {
            text = null;
        }

		// Each field id goes to one setter. Temperature, kg weight, O2 saturation, PT, INR and the
		// limb measurements are parsed as decimals; the rest are parsed as integers. Ids with no
		// case change nothing.
		switch (id) {
		case TEMPERATURE_UPPER:
			_vitalSignParameters.setTempUpper(Utilities.parseDouble(text));
			break;
		case TEMPERATURE_LOWER:
			_vitalSignParameters.setTempLower(Utilities.parseDouble(text));
			break;
		case PULSE_UPPER:
			_vitalSignParameters.setPulseUpper(Utilities.parseInt(text));
			break;
		case PULSE_LOWER:
			_vitalSignParameters.setPulseLower(Utilities.parseInt(text));
			break;
		case RESPIRATIONS_UPPER:
			_vitalSignParameters.setRespUpper(Utilities.parseInt(text));
			break;
		case RESPIRATIONS_LOWER:
			_vitalSignParameters.setRespLower(Utilities.parseInt(text));
			break;
		case WEIGHTLBS_UPPER:
			_vitalSignParameters.setWeightUpper(Utilities.parseInt(text));
			break;
		case WEIGHTLBS_LOWER:
			_vitalSignParameters.setWeightLower(Utilities.parseInt(text));
			break;
		case GIRTHINS_UPPER:
			_vitalSignParameters.setGirthUpper(Utilities.parseInt(text));
			break;
		case GIRTHINS_LOWER:
			_vitalSignParameters.setGirthLower(Utilities.parseInt(text));
			break;
		case WEIGHTKGS_UPPER:
			_vitalSignParameters.setWeightKGUpper(Utilities.parseDouble(text));
			break;
		case WEIGHTKGS_LOWER:
			_vitalSignParameters.setWeightKGLower(Utilities.parseDouble(text));
			break;
		case GIRTHCMS_UPPER:
			_vitalSignParameters.setGirthCMUpper(Utilities.parseInt(text));
			break;
		case GIRTHCMS_LOWER:
			_vitalSignParameters.setGirthCMLower(Utilities.parseInt(text));
			break;
		case O2SAT_UPPER:
			_vitalSignParameters.setO2SatUpper(Utilities.parseDouble(text));
			break;
		case O2SAT_LOWER:
			_vitalSignParameters.setO2SatLower(Utilities.parseDouble(text));
			break;
		case PT_UPPER:
			_vitalSignParameters.setPTLevelUpper(Utilities.parseDouble(text));
			break;
		case PT_LOWER:
			_vitalSignParameters.setPTLevelLower(Utilities.parseDouble(text));
			break;
		case INR_UPPER:
			_vitalSignParameters.setINRLevelUpper(Utilities.parseDouble(text));
			break;
		case INR_LOWER:
			_vitalSignParameters.setINRLevelLower(Utilities.parseDouble(text));
			break;
		case PAIN_UPPER:
			_vitalSignParameters.setPainUpper(Utilities.parseInt(text));
			break;
		case PAIN_LOWER:
			_vitalSignParameters.setPainLower(Utilities.parseInt(text));
			break;
		case BMI_UPPER:
			_vitalSignParameters.setBMIUpper(Utilities.parseInt(text));
			break;
		case BMI_LOWER:
			_vitalSignParameters.setBMILower(Utilities.parseInt(text));
			break;
        case MUAC_UPPER:
            _vitalSignParameters.setMUACUpper(Utilities.parseDouble(text));
            break;
        case MUAC_LOWER:
            _vitalSignParameters.setMUACLower(Utilities.parseDouble(text));
            break;
        case ANKLE_UPPER:
            _vitalSignParameters.setAnkleUpper(Utilities.parseDouble(text));
            break;
        case ANKLE_LOWER:
            _vitalSignParameters.setAnkleLower(Utilities.parseDouble(text));
            break;
        case THIGH_UPPER:
            _vitalSignParameters.setThighUpper(Utilities.parseDouble(text));
            break;
        case THIGH_LOWER:
            _vitalSignParameters.setThighLower(Utilities.parseDouble(text));
            break;
        case CALF_UPPER:
            _vitalSignParameters.setCalfUpper(Utilities.parseDouble(text));
            break;
        case CALF_LOWER:
            _vitalSignParameters.setCalfLower(Utilities.parseDouble(text));
            break;
        case INSTEP_UPPER:
            _vitalSignParameters.setInstepUpper(Utilities.parseDouble(text));
            break;
        case INSTEP_LOWER:
            _vitalSignParameters.setInstepLower(Utilities.parseDouble(text));
            break;
        case FBS_UPPER:
            _vitalSignParameters.setFBSUpper(Utilities.parseInt(text));
            break;
        case FBS_LOWER:
            _vitalSignParameters.setFBSLower(Utilities.parseInt(text));
            break;
        case RBS_UPPER:
            _vitalSignParameters.setRBSUpper(Utilities.parseInt(text));
            break;
        case RBS_LOWER:
            _vitalSignParameters.setRBSLower(Utilities.parseInt(text));
            break;
		case SYSTOLICBP_UPPER:
			_vitalSignParameters.setSystolicBPUpper(Utilities.parseInt(text));
			break;
		case SYSTOLICBP_LOWER:
			_vitalSignParameters.setSystolicBPLower(Utilities.parseInt(text));
			break;
		case DIASTOLICBP_UPPER:
			_vitalSignParameters.setDiastolicBPUpper(Utilities.parseInt(text));
			break;
		case DIASTOLICBP_LOWER:
			_vitalSignParameters.setDiastolicBPLower(Utilities.parseInt(text));
			break;
        case HEADCIRC_UPPER:
            _vitalSignParameters.setHeadCircumferenceUpper(Utilities.parseInt(text));
            break;
        case HEADCIRC_LOWER:
            _vitalSignParameters.setHeadCircumferenceLower(Utilities.parseInt(text));
            break;
		}

		return true;
	}

    @Override
    public void onDropDownItemSelected(int id, final int spinnerID, String text, long index) {

        // Both the blank entry and "N/A" at list position 0 mean "no value", so they become null
        // before parsing.
        if ((text.contentEquals("")) || (text.contentEquals("N/A"))) {
            text = null;
        }

        // The switch uses spinnerID, not id, to pick the field. Every dropdown value is stored as
        // an integer, so selecting "30" on PPS_UPPER stores 30.
        switch (spinnerID) {
            case PPS_UPPER:
                _vitalSignParameters.setPPSUpper(Utilities.parseInt(text));
                break;
            case PPS_LOWER:
                _vitalSignParameters.setPPSLower(Utilities.parseInt(text));
                break;
            case KARNOFSKY_UPPER:
                _vitalSignParameters.setKarnofskyUpper(Utilities.parseInt(text));
                break;
            case KARNOFSKY_LOWER:
                _vitalSignParameters.setKarnofskyLower(Utilities.parseInt(text));
                break;
            case FAST_UPPER:
                _vitalSignParameters.setFASTUpper(Utilities.parseInt(text));
                break;
            case FAST_LOWER:
                _vitalSignParameters.setFASTLower(Utilities.parseInt(text));
                break;
            case NYHA_UPPER:
                _vitalSignParameters.setNYHAUpper(Utilities.parseInt(text));
                break;
            case NYHA_LOWER:
                _vitalSignParameters.setNYHALower(Utilities.parseInt(text));
                break;
        }
    }
}
