/*
 * Shows the episode's client contacts in a list and drives add, edit and delete. For hospice
 * episodes it also opens a bereavement risk assessment form for a contact. The constructor loads
 * the relationship and contact-type lookups, the hospice form IDs and the contact list from the
 * database, and list rows are then built from _contactsList by position. Editing opens a
 * ContactsEditorPresenter, and childFinished either writes the saved contact back into the slot
 * recorded in _editPosition or appends it. Deletes mark the contact DELETED, save it and drop it
 * from the list.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.AssessCategoriesQuery;
import com.zenlano.android.pc.db.query.ClientContactTypesQuery;
import com.zenlano.android.pc.db.query.ContactsQuery;
import com.zenlano.android.pc.db.query.RelationshipsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.formrunner.FormRunnerFactory;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.AssessCategories;
import com.zenlano.pc.interfaces.lw.ClientContactTypes;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.Relationships;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for the Contact List.Handles Add/Edit/Delete operation for Client
 * Contacts
 * 
 */
public class ContactsListPresenter extends DemographicsBaseListPresenter
{
    /**
     * Layout and field IDs for one list row; getListItemData fills in the name, type, relation and
     * bereavement marker through a ListHolder built on CONTACTS_ITEM_VIEW.
     */
    public static final int CONTACTS_ITEM_VIEW = 10;

    public static final int CONTACTS_ITEM_NAME = 11;

    public static final int CONTACTS_ITEM_TYPE = 12;

    public static final int CONTACTS_ITEM_RELATION = 13;

    public static final int CONTACTS_ITEM_BEREAVEMENT = 14;

    /**
     * Index of the contact being edited, or -1 while adding; childFinished uses it to choose
     * between replacing a slot and appending, then resets it to -1.
     */
    private int _editPosition = -1;
    /**
     * Form IDs of the bereavement risk assessment; stays empty unless the episode is hospice and
     * categories match the visit, and while it is empty the bereavement menu entry is not offered.
     */
    private final List<Integer> _bereavementRiskAssessmentForms = new ArrayList<Integer>(1);
    /**
     * Assessment ID of the last matching category, passed to the form runner; null when no
     * category matched.
     */
    private Integer _categoryID = null;

    protected List<Contacts> _contactsList;

    private List<Relationships> _relationships = null;

    private List<ClientContactTypes> _contactTypes = null;

    public ContactsListPresenter(PCState pcstate)
    {
        super(pcstate);
        // Lookups are loaded before any row is built, because getListItemData resolves type and
        // relation descriptions from them.
        this.loadCacheLists();
        getBereavementRiskAssessmentForm();

        // The list is loaded in the constructor because the base class's onCreated calls
        // checkListEmpty, which reads its size through getListItemCount.
        _contactsList = new ContactsQuery(_db).loadByContactsEpiid(_pcstate.Episode.getEpiID());
    }

    private void loadCacheLists()
    {
        _relationships = RelationshipsQuery.loadAll(_db);
        _contactTypes = new ClientContactTypesQuery(_db).loadAll();
    }

    private void getBereavementRiskAssessmentForm()
    {
        // Only hospice episodes look up the form; other service lines leave the form list empty
        // and _categoryID null.
        if (ServiceLineType.Hospice.equals(_pcstate.Episode.getServiceLineTypeID()))
        {
            final List<AssessCategories> assessCategories = new AssessCategoriesQuery(_db).getByServiceCode(_pcstate.Visit.getVisitDate(), _pcstate.Visit.getServiceCode(), AssessmentLocation.BEREAVEMENT_RISK_ASSESSMENT);
            for (AssessCategories assessCategory : assessCategories)
            {
                _bereavementRiskAssessmentForms.add(assessCategory.getFormID());
                // Each match overwrites this, so with several forms all form IDs are collected but
                // only the last category's ID is kept.
                _categoryID = assessCategory.getAssessID();
            }
            // More than one form is only logged; all of the IDs still go to the form runner.
            if (_bereavementRiskAssessmentForms.size() > 1)
            {
                Logger.warning(logTag(), "Multiple Bereavement Risk Assessment forms detected: " + Utilities.join(_bereavementRiskAssessmentForms));
            }
        }
    }

    /**
     * Replaces the base version without calling it: on Save from a contact editor the returned
     * contact goes back into the list, and any other result only clears the edit position.
     */
    @Override
    public void childFinished(IBasePresenter child)
    {
        if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            if (child instanceof ContactsEditorPresenter)
            {
                ContactsEditorPresenter editor = (ContactsEditorPresenter) child;

                if (_editPosition > -1)
                {
                    // The adapter is stopped around the list change and restarted afterwards.
                    // Example: editing row 2 removes index 2 and inserts the saved contact at
                    // index 2, so the order is kept.
                    _view.stopAdapter(DEMOGRAPHICS_LIST_VIEW);
                    _contactsList.remove(_editPosition);
                    _contactsList.add(_editPosition, editor.getContact());

                    _view.startAdapter(DEMOGRAPHICS_LIST_VIEW);
                    _editPosition = -1;
                }
                else
                {
                    _view.stopAdapter(DEMOGRAPHICS_LIST_VIEW);
                    _contactsList.add(editor.getContact());
                    // A size of 1 after adding means the list was empty before, so the empty
                    // placeholder is hidden and the list is shown.
                    if (_contactsList.size() == 1)
                    {
                        _view.setVisible(DEMOGRAPHICS_LIST_EMPTY, IBaseView.VisibilityType.GONE);
                        _view.setVisible(DEMOGRAPHICS_LIST_VIEW, IBaseView.VisibilityType.VISIBLE);
                    }
                    _view.startAdapter(DEMOGRAPHICS_LIST_VIEW);
                }
            }
        }
        else
        {
            _editPosition = -1;
        }
    }

    protected void onBereavementRiskAssessment(int position)
    {
        // An empty form list means the episode is not hospice or no category matched, so the user
        // gets a warning instead of a form runner.
        if (_bereavementRiskAssessmentForms.size() == 0)
        {
            _view.showMessageBox("No Bereavement Risk Assessment form found", IBaseView.IconType.WARNING);
            return;
        }
        final Contacts contact = _contactsList.get(position);
        // The form runner receives the first and last name joined by a space, together with the
        // contact's process ID.
        final String contactName = contact.getFirstName() + " " + contact.getLastName();
        FormRunnerPresenter presenter;
        try
        {
            _view.startWorkInProgress(ResourceString.PLEASE_WAIT.toString());
            presenter = FormRunnerFactory.getInstance(_pcstate,
                    contactName,
                    _bereavementRiskAssessmentForms,
                    FormType.BEREAVEMENT_RISK_ASSESSMENT,
                    _categoryID,
                    contact.getProcessID().intValue());
            _view.startView(ViewTypes.FormRunner, presenter);
        }
        catch (Exception e)
        {
            _view.finishWorkInProgress();
            Logger.error("FormRunner", e);
            _view.showMessageBox("Error", "Unable to start Bereavement Risk Assessment.", IBaseView.IconType.ERROR);
        }
        finally
        {
            _view.finishWorkInProgress();
        }
    }

    /**
     * Builds the context menu for one contact from what applies: Edit and Delete only during a
     * visit, and the bereavement entry only when forms exist and the contact is flagged as a
     * bereavement contact. Returns null without showing a menu when nothing applies; otherwise it
     * returns the chosen entry.
     */
    protected ResourceString longClickMenu(final Contacts contact)
    {
        boolean beraevementRiskAssessment = false;
        if (_bereavementRiskAssessmentForms.size() > 0)
        {
            beraevementRiskAssessment = Utilities.toBoolean(contact.getBereavementContact());
        }

        List<ResourceString> menus = new ArrayList<ResourceString>(4);
        if (_pcstate.isInVisit())
        {
            menus.add(ResourceString.DIAG_MENU_EDIT);
            menus.add(ResourceString.DIAG_MENU_DELETE);
        }

        if (beraevementRiskAssessment)
        {
            menus.add(ResourceString.CONTACTS_BEREAVEMENT_RISK);
        }
        if (menus.size() == 0)
        {
            return null;
        }
        return _view.showContextMenu(getMenuTitle(), menus.toArray(new ResourceString[menus.size()]));
    }

    /**
     * Uses the Contacts-based menu above instead of the base class's index lookup and dispatches
     * on the returned ResourceString; a null result means no menu was shown.
     */
    @Override
    public void onListItemLongClick(int list_id, int position, Object listItemData, long rowId)
    {
        Contacts contact = _contactsList.get(position);

        ResourceString menu = longClickMenu(contact);
        if (menu == null)
        {
            return;
        }

        switch (menu)
        {
            case CONTACTS_BEREAVEMENT_RISK:
                onBereavementRiskAssessment(position);
                break;
            case DIAG_MENU_ADD:
                onAdd(position);
                break;
            case DIAG_MENU_EDIT:
                onEdit(position);
                break;
            case DIAG_MENU_DELETE:
                onDelete(position);
                break;
            default:
                // Do nothing.
                break;
        }
    }

    /**
     * Left empty so that a plain tap does nothing; the base class would open the editor.
     */
    @Override
    public void onListItemClick(int list_id, int position, Object listItemData)
    {
    }

    @Override
    public Object getListItemData(int list_id, int position)
    {
        ListHolder holder = new ListHolder(CONTACTS_ITEM_VIEW);

        Contacts contact = _contactsList.get(position);
        holder.setText(CONTACTS_ITEM_NAME, contact.getFirstName() + " " + contact.getLastName());
        // The bereavement marker needs both a hospice episode and the contact's bereavement flag;
        // otherwise it is set to GONE.
        if (ServiceLineType.Hospice.equals(_pcstate.Episode.getServiceLineTypeID()) && Utilities.toBoolean(contact.getBereavementContact()))
        {
            holder.setVisibility(CONTACTS_ITEM_BEREAVEMENT, IBaseView.VisibilityType.VISIBLE);
        }
        else
        {
            holder.setVisibility(CONTACTS_ITEM_BEREAVEMENT, IBaseView.VisibilityType.GONE);
        }
        holder.setText(CONTACTS_ITEM_TYPE, getContactType(contact.getTypeID()));
        holder.setText(CONTACTS_ITEM_RELATION, getRelationship(contact.getRelationID()));

        holder.setSelectableInMultiSelectMode(true);

        return holder;
    }

    /**
     * Linear search of the cached relationships by type ID; returns an empty string for a null ID
     * or when nothing matches, so the row shows a blank relation.
     */
    private String getRelationship(Integer relationId)
    {
        if (relationId != null)
        {
            for (Relationships r : _relationships)
            {
                if (relationId.equals(r.getTypeID()))
                {
                    return r.getDescription();
                }
            }
        }
        return "";
    }

    /**
     * Same kind of lookup for contact types; an unknown type ID gives an empty string.
     */
    private String getContactType(int typeID)
    {
        for (ClientContactTypes t : _contactTypes)
        {
            if (t.getTypeID().intValue() == typeID)
            {
                return t.getDescription();
            }
        }
        return "";
    }

    @Override
    public int getListItemCount(int list_id)
    {
        return _contactsList.size();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        return super.onOptionsItemSelected(itemId);
    }

    // Callbacks for DemographicsBaseListPresenter

    @Override
    protected String getMenuTitle()
    {
        return "Select action";
    }

    @Override
    protected void setupButtons()
    {
    }

    @Override
    protected void populateQueryData()
    {

    }

    /**
     * The position is not used. Clearing _editPosition makes childFinished append the new contact,
     * and the editor is given the whole list.
     */
    @Override
    protected void onAdd(int position)
    {
        _editPosition = -1;
        ContactsEditorPresenter presenter = new ContactsEditorPresenter(_pcstate, _contactsList);
        _view.startView(ViewTypes.ContactsEditor, presenter);
    }

    @Override
    protected void onEdit(int position)
    {
        Contacts contact = _contactsList.get(position);
        if (contact != null)
        {
            // Recorded so that childFinished can put the saved contact back into this slot.
            _editPosition = position;

            if (isPending(contact))
            {
                _view.showMessageBox("This contact cannot be modified due to pending changes made in a previous visit.");
                return;
            }

            ContactsEditorPresenter presenter = new ContactsEditorPresenter(_pcstate, contact, _contactsList, position);
            _view.startView(ViewTypes.ContactsEditor, presenter);
        }
    }

    @Override
    protected void onDelete(int position)
    {
        Contacts contact = _contactsList.get(position);
        if (contact != null)
        {
            onDelete(contact);
        }
    }

    /**
     * Returns true only when the user confirmed and the contact was marked, saved and removed;
     * pending and historic contacts are refused with a message before any confirmation is asked.
     */
    private boolean onDelete(final Contacts contact)
    {
        if (isPending(contact))
        {
            _view.showMessageBox("This contact cannot be modified due to pending changes made in a previous visit.");
            return false;
        }

        if (isHistoric(contact))
        {
            _view.showMessageBox("This contact is historical and cannot be deleted.");
            return false;
        }

        ResourceString[] options = {ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL};

        ResourceString userAction = _view
                .showMessageBox("Are you sure you want to delete this contact?", options, IBaseView.IconType.QUESTION);

        if (userAction == ResourceString.ACTION_DELETE)
        {
            _view.startWorkInProgress("Deleting", "Deleting the contact");
            _view.stopAdapter(DEMOGRAPHICS_LIST_VIEW);
            // The record is saved with state DELETED rather than dropped from the database here;
            // only the in-memory list removes it, so the row disappears.
            contact.setLWState(LWBase.LWStates.DELETED);

            ContactsQuery.saveLW(_db, contact);
            // Found by object identity instead of the position passed to onDelete(int); -1 means
            // the contact is not in the list and nothing is removed.
            final int idx = getItemIndex(contact);
            if (idx != -1)
            {
                _contactsList.remove(idx);
            }
            _view.finishWorkInProgress();

            // Shows the empty placeholder when this was the last contact.
            checkListEmpty();
            _view.startAdapter(DEMOGRAPHICS_LIST_VIEW);

            return true;
        }
        return false;
    }

    /**
     * Compares with ==, so only the same object instance matches, not an equal copy; returns -1
     * when the contact is absent.
     */
    protected int getItemIndex(Contacts contact)
    {
        int pos = 0;
        for (Iterator<Contacts> iterator = _contactsList.iterator(); iterator.hasNext();)
        {
            Contacts c = iterator.next();
            if (c == contact)
            {
                return pos;
            }
            pos++;
        }

        return -1;
    }

    /**
     * Example: a contact with transtype Unchanged and process ID -1 is pending; the same contact
     * with process ID 57 is not pending but is historic.
     */
    private boolean isPending(final Contacts contact)
    {
        // contacts created in prior visits but not processed is a "pending" addition or change
        // a contact is a historic addition (not pending) if it has been processed in a prior visit.
        return contact.gettranstype().charValue() == TransactionType.Unchanged.Code && contact.getProcessID().intValue() == -1;
    }

    /**
     * A process ID of 0 or -1 is not historic, so such a contact can be deleted when it is not
     * also pending.
     */
    private boolean isHistoric(final Contacts contact)
    {
        // contacts that have been processed in prior visits will have a positive CECID
        return contact.getProcessID().intValue() > 0;
    }

    /**
     * Returns no list; long clicks in this class go through the Contacts-based longClickMenu, not
     * the base menu built from this list.
     */
    @Override
    protected List<Integer> getActiveMenuItems()
    {
        return null;
    }
}
