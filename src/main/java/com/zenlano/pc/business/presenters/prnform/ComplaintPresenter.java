/*
 * Drives the complaint entry screen for one Complaint record: either one passed in for edit or
 * view, or a new one built from the current visit, encounter, episode, patient and agent. The
 * constructor loads the three lookup lists once. onCreated fills the controls from the complaint,
 * and the text, drop-down and picker callbacks write straight back into that same object. The two
 * multi-pick buttons go through pick, then store both the chosen ids and names and refresh the
 * summary labels. Save checks the two required values, writes through ComplaintQuery and closes
 * with the Save result code, and the caller reads the record back with getData.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.ComplaintQuery;
import com.zenlano.android.pc.db.query.ComplaintantTypeQuery;
import com.zenlano.android.pc.db.query.InterResQuery;
import com.zenlano.android.pc.db.query.PreventionQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.Complaint;
import com.zenlano.pc.interfaces.lw.ComplaintantType;
import com.zenlano.pc.interfaces.lw.InterRes;
import com.zenlano.pc.interfaces.lw.Prevention;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a complaint: what it is, who made it (name and type), the interventions/resolution and
 * the prevention measures, each picked from its lookup list. The picks are stored as their ids
 * (comma separated) and their descriptions.
 */
public class ComplaintPresenter extends PCBasePresenter
{
    /**
     * Control ids shared with the view; the switch statements below match on them, so each must
     * differ from the others.
     */
    public static final int COMPLAINT_TEXT = 1;
    public static final int COMPLAINTANT_NAME = 2;
    public static final int COMPLAINTANT_TYPE = 3;
    public static final int INTERVRES_BUTTON = 4;
    public static final int INTERVRES_TEXT = 5;
    public static final int PREVENTION_BUTTON = 6;
    public static final int PREVENTION_TEXT = 7;
    public static final int SAVE_BUTTON = 8;
    public static final int CANCEL_BUTTON = 9;

    /**
     * The record every callback edits in place; it is either the caller's own object or a new one,
     * and it is never replaced after construction.
     */
    private final Complaint _complaint;
    /**
     * When false, onCreated disables the inputs and Save only closes the screen without writing.
     */
    private final boolean _isEditable;
    /**
     * Lookup lists read once at construction; the drop-down and pickers match their entries by
     * description text, not by position.
     */
    private final List<ComplaintantType> _types;
    private final List<InterRes> _interRes;
    private final List<Prevention> _preventions;

    //----------------------------------------------------------------------------------------------
    // Construction
    //----------------------------------------------------------------------------------------------

    public ComplaintPresenter(PCState pcstate, Complaint complaint, Source source, boolean isEditable)
    {
        super(pcstate);

        _isEditable = isEditable;
        // Only active complainant types are offered here, while the list screen resolves type
        // names against all types.
        _types = ComplaintantTypeQuery.loadActive(_db);
        _interRes = InterResQuery.fillListFromCursor(InterResQuery.loadQuery(_db));
        _preventions = PreventionQuery.fillListFromCursor(PreventionQuery.loadQuery(_db));
        // A null complaint means a new one is being added; otherwise the given object is edited
        // directly, so a caller that may discard the changes passes a copy.
        _complaint = complaint != null ? complaint : createNewComplaint(source);
    }

    /**
     * Outside a visit the csvid is -1 and the status Complete; an encounter id is kept only then.
     */
    private Complaint createNewComplaint(Source source)
    {
        Complaint c = new Complaint();
        // Inside a visit the complaint takes that visit's csvid and current status.
        if (_pcstate.isInVisit())
        {
            c.setcsvid(_pcstate.Visit.getCsvID());
            c.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
        }
        else
        {
            c.setcsvid(-1);
            c.setVisitStatus(VisitStatus.Complete.Code);
            if (_pcstate.Encounter.isEncounter())
                c.setEncounterID(_pcstate.Encounter.getEncounterID());
        }
        // The next id is one above the largest stored, e.g. a stored max of 41 gives 42; on an
        // empty table MAX gives null, so the first complaint gets 1.
        IQuery query = _db.createQuery("SELECT MAX(ComplaintID) FROM Complaint");
        Integer max = _db.execIntScalar(query);
        c.setComplaintID(max == null ? 1 : max + 1);
        c.setSourceID(source.SourceID);
        c.setEpiid(_pcstate.Episode.getEpiID());
        c.setPatientID(_pcstate.Patient.getPatientID());
        // Entry time and identifying worker come from the current agent at creation, not at save.
        c.setDateEntered(new HDateTime());
        c.setIdentifyingWorkerID(_pcstate.Agent.getAgentID());
        c.setIdentifyingWorkerName(_pcstate.Agent.getAgentNameWithSignatureTitle());
        c.setLWState(LWBase.LWStates.NEW);
        return c;
    }

    public Complaint getData()
    {
        return _complaint;
    }

    //----------------------------------------------------------------------------------------------
    // View events
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // The edit fields start from the record's stored values.
        _view.setText(COMPLAINT_TEXT, _complaint.getComplaint());
        _view.setText(COMPLAINTANT_NAME, _complaint.getComplaintant());
        showPicks();
        // Input is capped at the schema lengths of the Complaint table's Complaint and
        // Complaintant columns.
        _view.setMaxLength(COMPLAINT_TEXT, BusinessApplication.getSchemaTableColumn("Complaint", "Complaint").getLength());
        _view.setMaxLength(COMPLAINTANT_NAME, BusinessApplication.getSchemaTableColumn("Complaint", "Complaintant").getLength());

        final List<String> types = new ArrayList<String>();
        // Stays -1 when the complaint has no type or its type is not active. The index is read
        // before add, so it equals the matching item's position; e.g. a match on the third type
        // gives 2.
        int selected = -1;
        for (ComplaintantType type : _types)
        {
            if (type.getTypeID().equals(_complaint.getComplaintantTypeID()))
                selected = types.size();
            types.add(type.getDescription());
        }
        _view.setDropDownListItems(COMPLAINTANT_TYPE, types, selected, true);

        // Only these inputs follow the editable flag; CANCEL_BUTTON and the two summary labels are
        // left as the view set them, so a read-only screen can still be left.
        for (int id : new int[] { COMPLAINT_TEXT, COMPLAINTANT_NAME, COMPLAINTANT_TYPE, INTERVRES_BUTTON, PREVENTION_BUTTON, SAVE_BUTTON })
            _view.setEnabled(id, _isEditable);
    }

    @Override
    public boolean onTextEditChanged(int id, String text)
    {
        // Each text change goes straight into the record; any other id falls to the base class.
        switch (id)
        {
            case COMPLAINT_TEXT:
                _complaint.setComplaint(text);
                return true;
            case COMPLAINTANT_NAME:
                _complaint.setComplaintant(text);
                return true;
        }
        return super.onTextEditChanged(id, text);
    }

    @Override
    public void onDropDownItemSelected(int position, int controlId, String itemText, long itemId)
    {
        // The type is found by the item's description. The loop does not stop at a match, so with
        // duplicate descriptions the last one wins, and with no match the stored id is unchanged.
        if (controlId == COMPLAINTANT_TYPE)
        {
            for (ComplaintantType type : _types)
            {
                if (type.getDescription().equals(itemText))
                    _complaint.setComplaintantTypeID(type.getTypeID());
            }
            return;
        }
        super.onDropDownItemSelected(position, controlId, itemText, itemId);
    }

    @Override
    public boolean onButtonPressed(int id)
    {
        switch (id)
        {
            case INTERVRES_BUTTON:
                pickInterRes();
                return true;
            case PREVENTION_BUTTON:
                pickPreventions();
                return true;
            case SAVE_BUTTON:
                onSave();
                return true;
            case CANCEL_BUTTON:
                // Cancel is handled as a back request.
                onBackRequested();
                return true;
        }
        return super.onButtonPressed(id);
    }

    /**
     * Offers every intervention/resolution description with the current ones checked. It then
     * stores the chosen set twice: ids in IntervResCodes, in lookup-list order, and descriptions
     * in IntervRes, in the order the picker returned them.
     */
    private void pickInterRes()
    {
        List<String> names = new ArrayList<String>();
        for (InterRes item : _interRes)
            names.add(item.getDescription());

        List<String> picked = pick("Interventions/Resolution", names, _complaint.getIntervRes());
        // Dismissing the picker leaves the record unchanged; an empty but non-null pick clears
        // both values.
        if (picked == null)
            return;

        List<Integer> ids = new ArrayList<Integer>();
        for (InterRes item : _interRes)
            if (picked.contains(item.getDescription()))
                ids.add(item.getReasonID());

        _complaint.setIntervResCodes(Utilities.join(ids));
        _complaint.setIntervRes(Utilities.join(picked));
        showPicks();
    }

    /**
     * Same steps as pickInterRes, for the prevention list and the Prevention fields.
     */
    private void pickPreventions()
    {
        List<String> names = new ArrayList<String>();
        for (Prevention item : _preventions)
            names.add(item.getDescription());

        List<String> picked = pick("Prevention", names, _complaint.getPrevention());
        if (picked == null)
            return;

        List<Integer> ids = new ArrayList<Integer>();
        for (Prevention item : _preventions)
            if (picked.contains(item.getDescription()))
                ids.add(item.getReasonID());

        _complaint.setPreventionCodes(Utilities.join(ids));
        _complaint.setPrevention(Utilities.join(picked));
        showPicks();
    }

    /** The picks, each list under the words of its picker, which the screen shows apart from its button. */
    private void showPicks()
    {
        // A null pick shows as the label followed by nothing.
        _view.setText(INTERVRES_TEXT, "Interventions/Resolution: " + Utilities.ifNullReturnEmptyString(_complaint.getIntervRes()));
        _view.setText(PREVENTION_TEXT, "Prevention: " + Utilities.ifNullReturnEmptyString(_complaint.getPrevention()));
    }

    /**
     * @return the descriptions picked, or null when the picker was dismissed
     */
    private List<String> pick(String title, List<String> names, String current)
    {
        List<PickerItem> items = new ArrayList<PickerItem>();
        for (String name : names)
            items.add(new PickerItem(name, current != null && ("," + current + ",").contains("," + name + ",")));

        List<PickerItem> selected = _view.selectFromMultipleList(title, "Please select", items, true);
        if (selected == null)
            return null;

        List<String> picked = new ArrayList<String>();
        for (PickerItem item : selected)
            picked.add(item.Name);
        return picked;
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // The user is asked only when the record could be saved and has changes; read-only or
        // unchanged screens just leave.
        return _isEditable && _complaint.isDirty() ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY
                                                   : IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    //----------------------------------------------------------------------------------------------
    // Save
    //----------------------------------------------------------------------------------------------

    /**
     * The complaint text and the complainant type are required.
     */
    @Override
    public void onSave()
    {
        // A read-only screen closes without writing and leaves the result code as it was.
        if (!_isEditable)
        {
            _view.close();
            return;
        }
        // Whitespace-only text counts as no complaint.
        if (Utilities.isNullOrEmpty(_complaint.getComplaint()) || _complaint.getComplaint().trim().isEmpty())
        {
            _view.showMessageBox("Please describe the complaint.", IBaseView.IconType.ERROR);
            return;
        }
        // Checked after the text, so each press reports only the first missing value.
        if (_complaint.getComplaintantTypeID() == null)
        {
            _view.showMessageBox("Please select the complainant type.", IBaseView.IconType.ERROR);
            return;
        }

        ComplaintQuery.saveLW(_db, _complaint);
        // The result code is set before closing so the caller can tell a saved close from any
        // other.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }
}
