/*
 * Backs a discharge-information screen for one visit. The constructor loads the visit's CSV
 * record, a death-at-home record when the visit format calls for one, the reason, status and
 * condition lookup lists, and the ABN choices; onCreated then pushes all of them into the view's
 * drop-downs and date controls. User picks flow through onDropDownItemSelected and
 * onDateTimePressed into the shared DischargeInfoData instance and set _dataHasChanged, which
 * getCancelBehavior reads. onSave validates that data and, only for death-at-home style visits,
 * copies it into the DeathAtHomeInfo record and saves it with the ABN answer before closing the
 * view. The loaders must run before onCreated, because setDataInControls reads every list and
 * _data.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.DeathAtHomeInfoQuery;
import com.zenlano.android.pc.db.query.DischargeReasonsQuery;
import com.zenlano.android.pc.db.query.PCStateCSVQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.DeathAtHomeInfo;
import com.zenlano.pc.interfaces.lw.DischargeReasons;
import com.zenlano.pc.interfaces.lw.PCStateCSV;

import java.util.ArrayList;
import java.util.List;

public class DischargeInfoPresenter extends PCVisitItemBasePresenter{
    
    /**
     * The working selections; this may be the caller's override, but loadDischargeInfo replaces it
     * on death-at-home visits.
     */
    protected DischargeInfoData _data;
    /**
     * Set once a user pick stores a real value, and never cleared in this class; getCancelBehavior
     * reads it.
     */
    protected boolean _dataHasChanged = false;
    protected List<DischargeReasons> _dischargeReasons;
    protected List<DischargeReasons> _dischargeConditions;
    protected List<DischargeReasons> _dischargeStatuses;
    protected List<String> _abnAnswers;
    /**
     * True for the hospice death-at-home format or when the current visit item is DeathAtHomeInfo;
     * only this flag shows the time-of-death controls and makes a time of death required.
     */
    protected boolean _hospiceDeathAtHomeVisit = false;
    /**
     * Plain death-at-home format: the death record is loaded and saved as in the hospice case, but
     * the time-of-death controls stay hidden.
     */
    protected boolean _deathAtHomeVisit = false;
    /**
     * Same object as the DischargeInfoData cache, so onSave can save it after updateDeathInfoCache
     * has filled it.
     */
    protected DeathAtHomeInfo _deathData;
    
    // consts for viewIDs.
    public static final int DISCHARGE_REASON_SPINNER = 1;
    public static final int DISCHARGE_STATUS_SPINNER = 2;
    public static final int DISCHARGE_CONDITION_SPINNER = 3;
    public static final int ABN_SPINNER = 4;
    public static final int DATETIMEOFDEATH_LABEL = 5;
    public static final int DATETIMEOFDEATH_BUTTON = 6;
    public static final int DISCHARGEDATE_PICKER = 7;
    public static final int VISITDATE_TEXTVIEW = 8;
    /**
     * Routed by onButtonPressed rather than by the date or drop-down handlers.
     */
    public static final int SAVE_BUTTON = 9;
    public static final int DISCARD_BUTTON = 10;
    
    /**
     * Description fills the ABN spinner and is matched back on selection; DBString is what is read
     * from the CSV record and saved.
     */
    public enum AbnAnswer {
        YES(1, "Yes", "Y"), NO(2, "No", "N"), NA(3, "N/A", "NA");
        
        public final int ID;
        public final String Description;
        public final String DBString;
        
        private AbnAnswer(int id, String description, String dbString) {
            ID = id;
            Description = description;
            DBString = dbString;
        }
        /**
         * Case-insensitive linear search, e.g. "y" returns YES; returns null when nothing matches,
         * and a null argument throws NullPointerException.
         */
        public static AbnAnswer findByDbString(String dbString) {
            for (AbnAnswer abn : AbnAnswer.values()) {
                if (dbString.equalsIgnoreCase(abn.DBString)) {
                    return abn;
                }                
            }
            return null;
        }
        /**
         * Maps spinner text back to a constant, e.g. "n/a" returns NA; null when nothing matches.
         */
        public static AbnAnswer findByDescription(String description) {
            for (AbnAnswer abn : AbnAnswer.values()) {
                if (description.equalsIgnoreCase(abn.Description)) {
                    return abn;
                }                
            }
            return null;
        }
    }
    
    /**
     * The two visit flags must be set before loadDischargeInfo, which branches on them.
     */
    public DischargeInfoPresenter(PCState pcstate,DischargeInfoData dataOverride) {
        super(pcstate);
        
        _data = dataOverride;
        _hospiceDeathAtHomeVisit = _pcstate.Visit.getVisitFormat() == VisitFormat.HOSPICE_DEATH_AT_HOME 
                                    || _pcstate.Visit.getVisitItem() == VisitItem.DeathAtHomeInfo;
        _deathAtHomeVisit = _pcstate.Visit.getVisitFormat() == VisitFormat.DEATH_AT_HOME;
        
        loadDischargeInfo();
        loadDischargeReasons();
        loadAbnAnswers();
    }

    /**
     * On death-at-home visits the stored death record, or a new one built from the visit's CSV id,
     * episode id and status code, seeds a fresh DischargeInfoData and any override is discarded.
     * Otherwise the override or CSV-based data is kept. A missing ABN defaults to NA so the ABN
     * spinner starts on a real choice.
     */
    public void loadDischargeInfo() {
        PCStateCSV csvInfo = (new PCStateCSVQuery(_db)).loadByCsvid(_pcstate.Visit.getCsvID());
        if (_hospiceDeathAtHomeVisit
                || _deathAtHomeVisit) {
            _deathData = (new DeathAtHomeInfoQuery(_db)).loadByDeathAtHomeInfoCsvid(_pcstate.Visit.getCsvID());
            if (_deathData == null) {
                _deathData = new DeathAtHomeInfo(null, -1, _pcstate.Visit.getCsvID(),null,null,_pcstate.Episode.getEpiID(),-1,-1,_pcstate.Visit.getVisitStatus().Code);
            }
            _data = new DischargeInfoData(_deathData, csvInfo, _hospiceDeathAtHomeVisit);
        } else {
            if (_data == null) {
                _data = new DischargeInfoData(csvInfo);
            }
            // Clearing these makes isValid fail until the user picks a reason and a discharge date
            // on this screen.
            _data._selectedReasonID = -1;
            _data._dischargeDate = null;
        }
        if (_data._selectedAbn == null) {
            _data._selectedAbn = AbnAnswer.NA;
        }
    }

    /**
     * Statuses are filtered by the episode's service line type; reasons and conditions are not.
     */
    public void loadDischargeReasons() {
        DischargeReasonsQuery query = new DischargeReasonsQuery(_db);
        _dischargeReasons = query.loadDischargeReasons();
        _dischargeConditions = query.loadDischargeConditions();
        _dischargeStatuses = query.loadDischargeStatuses(_pcstate.Episode.getServiceLineTypeID());
    }

    /**
     * Strings follow enum order, so position 0 is "Yes", 1 is "No" and 2 is "N/A";
     * onDropDownItemSelected maps a position back through this list.
     */
    public void loadAbnAnswers() {
        _abnAnswers = new ArrayList<String>(AbnAnswer.values().length);
        int i = 0;
        for (AbnAnswer abn : AbnAnswer.values()) {
            _abnAnswers.add(i++, abn.Description);
        }
    }

    /**
     * Hides the time-of-death controls first, then fills every control from the loaded lists and
     * _data.
     */
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        setVisibleControls();
        setDataInControls();
    }
    
    /**
     * Returns the live working object, so the caller sees the values validated in onSave.
     */
    public DischargeInfoData getResultData() {
        return _data;
    }
    
    /**
     * Only the hospice flag keeps the time-of-death label and button visible; plain death-at-home
     * visits hide them too.
     */
    protected void setVisibleControls() {
        if (!_hospiceDeathAtHomeVisit) {
            _view.setVisible(DATETIMEOFDEATH_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(DATETIMEOFDEATH_BUTTON, IBaseView.VisibilityType.GONE);
        }
    }

    /**
     * Each spinner gets its strings, the position of the stored ID (-1 when nothing is stored or
     * the ID is not in the list) and a prompt.
     */
    protected void setDataInControls() {
        _view.setDropDownListItems(DISCHARGE_REASON_SPINNER, 
                toStringList(_dischargeReasons), 
                getListIndexById(_dischargeReasons, _data._selectedReasonID), 
                true, "Choose a Reason");
        
        _view.setDropDownListItems(DISCHARGE_STATUS_SPINNER, 
                toStringList(_dischargeStatuses), 
                getListIndexById(_dischargeStatuses, _data._selectedStatusID), 
                true, "Choose a Status");
        
        _view.setDropDownListItems(DISCHARGE_CONDITION_SPINNER, 
                toStringList(_dischargeConditions), 
                getListIndexById(_dischargeConditions, _data._selectedConditionID), 
                true, "Choose a Condition");
        
        // The ABN spinner gets no prompt; since loadDischargeInfo defaults the answer to NA, its
        // index is normally 2.
        _view.setDropDownListItems(ABN_SPINNER, 
                _abnAnswers, 
                getListIndexByDescription(_abnAnswers, _data._selectedAbn == null ? null : _data._selectedAbn.Description), 
                true);
        
        if (_hospiceDeathAtHomeVisit 
                && _data._dateTimeOfDeath != null) {
            _view.setDateTime(DATETIMEOFDEATH_BUTTON, _data._dateTimeOfDeath);
        }
        if (_data._dischargeDate != null) {
            _view.setDateTime(DISCHARGEDATE_PICKER, _data._dischargeDate);
        }
        // The visit date is shown as text in month-day-year format.
        _view.setText(VISITDATE_TEXTVIEW, HDateTime.DateFormat_MDY.format(_pcstate.Visit.getVisitDate()));
    }
    
    // Helper: convert to String list, which the UI interface uses
    protected List<String> toStringList(List<DischargeReasons> dischargeReasons) {
        // Position i of the result matches position i of the source list, which
        // onDropDownItemSelected relies on when it indexes the list by spinner position.
        List<String> list = new ArrayList<String>();
        DischargeReasons reason;
        int length = dischargeReasons.size();
        for (int i = 0; i < length; i++) {
            reason = dischargeReasons.get(i);
            list.add(i, reason.getDescription());
        }
        return list;
    }
    
    /**
     * An id of -1 means nothing is selected and skips the search; otherwise the first matching
     * position is returned, e.g. ID 7 held by the third entry gives 2, and an absent ID gives -1.
     */
    protected int getListIndexById(List<DischargeReasons> dischargeReasons,int id) {
        if (id != -1) {
            int length = dischargeReasons.size();
            for (int i = 0; i < length ; i++) {
                if (id == dischargeReasons.get(i).getReasonID()) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Case-insensitive match; a null selection gives -1.
     */
    protected int getListIndexByDescription(List<String> items, String selectedItem) {
        if (selectedItem != null) {
            int length = items.size();
            for (int i = 0; i < length; i++) {
                if (selectedItem.equalsIgnoreCase(items.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True for the two handled buttons, false for any other ID.
     */
    @Override
    public boolean onButtonPressed(int buttonID) {
        switch (buttonID) {
            case SAVE_BUTTON:
                onSave();
                return true;
            case DISCARD_BUTTON:
                onBackRequested();
                return true;
        }
        return false;
    }

    /**
     * Each picker updates _data and redisplays the value only when the dialog returns one; a null
     * result leaves everything unchanged.
     */
    @Override
    public boolean onDateTimePressed(int buttonID, boolean hasTimePart) {
        switch (buttonID) {
            case DISCHARGEDATE_PICKER:
                HDateTime date = _view.pickDate(_data._dischargeDate, null, null);
                if (date != null) {
                    _data._dischargeDate = date;
                    _dataHasChanged = true;
                    _view.setDateTime(DISCHARGEDATE_PICKER, date);
                }
                return true;
            case DATETIMEOFDEATH_BUTTON:
                HDateTime result = _view.pickDateTime(_data._dateTimeOfDeath, null, new HDateTime(),hasTimePart);
                if (result != null) {
                    _data._dateTimeOfDeath = result;
                    _dataHasChanged = true;
                    _view.setDateTime(DATETIMEOFDEATH_BUTTON, result);
                }
                return true;
        }
        return false;
    }

    /**
     * position indexes the same list the spinner was filled from, so the lists must stay unchanged
     * between setDataInControls and a selection. A picked ID of -1 is still stored but does not
     * mark the data as changed.
     */
    @Override
    public void onDropDownItemSelected(int position, int controlId,String selected, long id) {
        switch (controlId) {
            case DISCHARGE_CONDITION_SPINNER:
                _data._selectedConditionID = _dischargeConditions.get(position).getReasonID();
                if (_data._selectedConditionID != -1) {
                    _dataHasChanged = true;
                }
                break;
            case DISCHARGE_STATUS_SPINNER:
                _data._selectedStatusID = _dischargeStatuses.get(position).getReasonID();
                if (_data._selectedStatusID != -1) {
                    _dataHasChanged = true;
                }
                break;
            case DISCHARGE_REASON_SPINNER:
                _data._selectedReasonID = _dischargeReasons.get(position).getReasonID();
                if (_data._selectedReasonID != -1) {
                    _dataHasChanged = true;
                }
                break;
            case ABN_SPINNER:
                _data._selectedAbn = AbnAnswer.findByDescription(_abnAnswers.get(position));
                if (_data._selectedAbn != null) {
                    _dataHasChanged = true;
                }
                break;
        }
    }
    
    /**
     * Any recorded change makes leaving ask whether to save or stay; otherwise the screen is left
     * directly.
     */
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        return _dataHasChanged ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY : IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    /**
     * Invalid data shows its message, when there is one, and keeps the view open. Valid data is
     * written to the database here only for death-at-home visits; other visits just set the Save
     * result code and close, leaving the caller to read getResultData.
     */
    @Override
    public void onSave() {
        if (!_data.isValid()) {
            if (_data.getErrorMessage().length() > 0) {
                _view.showNotification(_data.getErrorMessage());
            }
            return;
        } else {
            if (_hospiceDeathAtHomeVisit 
                    ||_deathAtHomeVisit) {
                // Must precede saveLW: it copies the selections into the DeathAtHomeInfo object
                // that _deathData also refers to.
                _data.updateDeathInfoCache();
                DeathAtHomeInfoQuery.saveLW(_db, _deathData);
                (new Patients1Query(_db)).saveABNForDeathAtHomeInfo(_deathData.getCsvid(), _data._selectedAbn.DBString);
                setVisitItemComplete(true);
            }
            _resultCode = BasePresenter.ResultCodes.Save.Code;
        }
        _view.close();
    }

    /**
     * Holder of the screen's selections; -1 means no reason, status or condition has been chosen,
     * and isValid treats any value of 0 or less as missing.
     */
    public static class DischargeInfoData {
        public int _selectedReasonID = -1;
        public int _selectedStatusID = -1;
        public int _selectedConditionID = -1;
        public String _errorMessage = "";
        protected boolean _hospiceDeathAtHomeVisit = false;
        protected VisitFormat _visitformat;
        protected DeathAtHomeInfo _deathInfoCache;
        public AbnAnswer _selectedAbn;
        public HDateTime _dateTimeOfDeath;
        public HDateTime _dischargeDate;
        public HDateTime _startOfEpisodeDate;

        /**
         * Fills from the death record and takes only the ABN answer and episode start date from
         * the CSV record; null fields leave the -1 or null defaults. The date-only discharge date
         * becomes a date-time with its time parts zero.
         */
        public DischargeInfoData(DeathAtHomeInfo deathInfo,PCStateCSV csv,
                boolean hospiceDeathAtHome) {
            _hospiceDeathAtHomeVisit = hospiceDeathAtHome;
            _deathInfoCache = deathInfo;
            if (deathInfo.getReasonid() != null) {
                _selectedReasonID = deathInfo.getReasonid();
            }
            if (deathInfo.getStatusid() != null) {
                _selectedStatusID = deathInfo.getStatusid();
            }
            if (deathInfo.getConditionid() != null) {
                _selectedConditionID = deathInfo.getConditionid();
            }
            if (csv.getabnAnswer() != null
                    && csv.getabnAnswer().length() > 0) {
                // An unrecognised stored string leaves the ABN null, which loadDischargeInfo then
                // turns into NA.
                _selectedAbn = AbnAnswer.findByDbString(csv.getabnAnswer());
            }
            if (deathInfo.getDatetimeofdeath() != null) {
                _dateTimeOfDeath = deathInfo.getDatetimeofdeath();
            }
            if (deathInfo.getDischargedate() != null) {
                _dischargeDate = new HDateTime(deathInfo.getDischargedate(),0,0,0);
            }
            if (csv.getepisodestartdate() != null) {
                _startOfEpisodeDate = csv.getepisodestartdate();
            }
        }
        
        /**
         * Fills from the CSV record alone; the discharge date comes from the reason code date with
         * its time part zeroed.
         */
        public DischargeInfoData(PCStateCSV csv) {
            if (csv.getReasonCodeID() != null) {
                _selectedReasonID = csv.getReasonCodeID();
            }
            if (csv.getdcstatus() != null) {
                _selectedStatusID = csv.getdcstatus();
            }
            if (csv.getdccondition() != null) {
                _selectedConditionID = csv.getdccondition();
            }
            if (csv.getabnAnswer() != null
                    && csv.getabnAnswer().length() > 0) {
                _selectedAbn = AbnAnswer.findByDbString(csv.getabnAnswer());
            }
            if (csv.getReasonCodeDate() != null) {
                _dischargeDate = csv.getReasonCodeDate().setTimePartZero();
            }
            if (csv.getepisodestartdate() != null) {
                _startOfEpisodeDate = csv.getepisodestartdate();
            }
        }
        
        public String getErrorMessage() {
            return _errorMessage;
        }

        /**
         * Resets the message, then checks in a fixed order and stops at the first failure, so only
         * one message is kept: reason, status, condition, ABN, then for hospice visits a time of
         * death that is present and not after now, then a discharge date that is present and not
         * before the episode start.
         */
        public boolean isValid() {
            _errorMessage = "";

            if (_selectedReasonID <= 0) {
                _errorMessage = ResourceString.DISCHARGEINFO_MESSAGE_REQUIREREASON.toString();
                return false;
            }
            if (_selectedStatusID <= 0) {
                _errorMessage = ResourceString.DISCHARGEINFO_MESSAGE_REQUIRESTATUS.toString();
                return false;
            }
            if (_selectedConditionID <= 0) {
                _errorMessage = ResourceString.DISCHARGEINFO_MESSAGE_REQUIRECONDITION.toString();
                return false;
            }
            if (_selectedAbn == null) {
                _errorMessage = ResourceString.DISCHARGEINFO_MESSAGE_REQUIREABN.toString();
                return false;
            }
            if (_hospiceDeathAtHomeVisit) {
                if (_dateTimeOfDeath == null) {
                    _errorMessage = ResourceString.DISCHARGEINFO_MESSAGE_REQUIREDATETIMEOFDEATH.toString();
                    return false;
                } else {
                    HDateTime now = new HDateTime();
                    if (_dateTimeOfDeath.compareTo(now) > 0) {
                        _errorMessage = ResourceString.DISCHARGEINFO_MESSAGE_TIMEOFDEATHMUSTNOTINFUTURE.toString();
                        return false;
                    }
                }
            }
            if (_dischargeDate == null) {
                _errorMessage = ResourceString.DISCHARGEINFO_MESSAGE_REQUIREDISCHARGEDATE.toString();
                return false;
            }
            if (_dischargeDate.before(_startOfEpisodeDate)) {
                _errorMessage = ResourceString.DISCHARGEINFO_MESSAGE_DISCHARGENOTBEFORESOE.toString();
                return false;
            }
            return true;
        }
        /**
         * Copies the working selections into the cached death record, turning the discharge
         * date-time back into a date-only value; the caller saves that record.
         */
        public void updateDeathInfoCache() {
            _deathInfoCache.setConditionid(_selectedConditionID);
            _deathInfoCache.setDatetimeofdeath(_dateTimeOfDeath);
            _deathInfoCache.setDischargedate(HDate.valueOf(_dischargeDate));
            _deathInfoCache.setReasonid(_selectedReasonID);
            _deathInfoCache.setStatusid(_selectedStatusID);
        }
    }
}
