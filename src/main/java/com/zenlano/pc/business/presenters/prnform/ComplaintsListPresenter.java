/*
 * Backs the list of the current episode's complaints, which is read once in the constructor and
 * then kept in memory. Add, edit and view each open a ComplaintPresenter, and delete updates the
 * record in place. Each row shows the complainant type's name, the entry date and the complaint
 * text in a per-row color. Edits work on a clone, and addItemData and changeItemData put the
 * child's record into the list when it reports back.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.ComplaintQuery;
import com.zenlano.android.pc.db.query.ComplaintantTypeQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Complaint;
import com.zenlano.pc.interfaces.lw.ComplaintantType;

import java.util.List;

/**
 * The episode's complaints. Loaded once and kept in step by the add, change and delete callbacks.
 */
public class ComplaintsListPresenter extends PrnBaseListPresenter
{
    public static final int COMPLAINT_LIST_ITEM_TYPE = 13;
    public static final int COMPLAINT_LIST_ITEM_DATE = 14;
    public static final int COMPLAINT_LIST_ITEM_COMPLAINT = 15;

    /**
     * In-memory copy that rows index into; it is not reloaded after a save or delete.
     */
    private List<Complaint> _complaints;
    private final List<ComplaintantType> _complaintantTypes;

    public ComplaintsListPresenter(PCState pcstate, Source source)
    {
        super(pcstate, source);
        _complaints = new ComplaintQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());
        // All types, not only active ones, so a complaint whose type is inactive still shows its
        // name.
        _complaintantTypes = ComplaintantTypeQuery.loadAll(_db);
    }

    @Override
    public int getListItemCount(int listID)
    {
        return _complaints.size();
    }

    @Override
    public Object getListItemData(int listId, int index)
    {
        ListHolder holder = new ListHolder(PRN_LIST_ITEM_VIEW);
        Complaint complaint = _complaints.get(index);
        int color = getItemTextColor(index);

        holder.setText(COMPLAINT_LIST_ITEM_TYPE, getComplaintantType(complaint.getComplaintantTypeID()));
        holder.setForegroundColor(COMPLAINT_LIST_ITEM_TYPE, color);
        // A missing entry date shows blank instead of being formatted.
        holder.setText(COMPLAINT_LIST_ITEM_DATE, complaint.getDateEntered() == null ? "" : HDateTime.DateFormat_EEEMDYYYY.format(complaint.getDateEntered()));
        holder.setForegroundColor(COMPLAINT_LIST_ITEM_DATE, color);
        holder.setText(COMPLAINT_LIST_ITEM_COMPLAINT, complaint.getComplaint());
        holder.setForegroundColor(COMPLAINT_LIST_ITEM_COMPLAINT, color);
        return holder;
    }

    /**
     * Linear lookup; an unknown or null type id gives an empty string.
     */
    private String getComplaintantType(Integer typeID)
    {
        for (ComplaintantType type : _complaintantTypes)
        {
            if (type.getTypeID().equals(typeID))
                return type.getDescription();
        }
        return "";
    }

    private Complaint getCurrentComplaint()
    {
        final int pos = getCurrentPosition();
        // -1 means no row is current, giving null.
        return pos == -1 ? null : _complaints.get(pos);
    }

    @Override
    protected boolean isItemEditable(int position)
    {
        Complaint c = _complaints.get(position);
        // A null encounter id is passed on as 0.
        return super.isItemEditable(c.getcsvid(), c.getSourceID(), c.getEncounterID() == null ? 0 : c.getEncounterID());
    }

    @Override
    protected void onAdd()
    {
        _view.startView(ViewTypes.Complaint, new ComplaintPresenter(_pcstate, null, _source, true));
    }

    @Override
    protected void onEdit()
    {
        // The clone is what gets edited, so a cancelled edit leaves the listed object unchanged;
        // changeItemData later swaps the saved copy in at the current position.
        _view.startView(ViewTypes.Complaint, new ComplaintPresenter(_pcstate, (Complaint) getCurrentComplaint().clone(), _source, true));
    }

    @Override
    protected void onView()
    {
        // View passes the original, since the child disables its inputs when not editable.
        _view.startView(ViewTypes.Complaint, new ComplaintPresenter(_pcstate, getCurrentComplaint(), _source, false));
    }

    @Override
    protected void onDelete()
    {
        // The record is marked DELETED and saved, not removed from the table directly.
        // getCurrentPosition is read again for the remove, so it must still point at this row.
        Complaint c = getCurrentComplaint();
        c.setLWState(LWBase.LWStates.DELETED);
        ComplaintQuery.saveLW(_db, c);
        _complaints.remove(getCurrentPosition());
    }

    @Override
    protected void addItemData(IBasePresenter presenter)
    {
        // Only a ComplaintPresenter child is expected here; anything else throws.
        if (!(presenter instanceof ComplaintPresenter))
            throw new IllegalArgumentException();
        _complaints.add(((ComplaintPresenter) presenter).getData());
    }

    @Override
    protected void changeItemData(IBasePresenter presenter)
    {
        if (!(presenter instanceof ComplaintPresenter))
            throw new IllegalArgumentException();
        // Relies on the current position still being the row that was edited.
        _complaints.set(getCurrentPosition(), ((ComplaintPresenter) presenter).getData());
    }
}
