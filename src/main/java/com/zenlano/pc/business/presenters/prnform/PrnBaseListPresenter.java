package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.Source;

/**
 * Base for PRN list screens. It tracks which row is being acted on, switches between the list and
 * the empty view, and decides whether a row can be edited from its source, CSV id and encounter.
 */
public abstract class PrnBaseListPresenter extends PCVisitItemBasePresenter
{    
    // Base list view
    public static final int PRN_LIST_VIEW = 10;
    
    // View shown when the PRN list is empty
    public static final int PRN_LIST_EMPTY = 11;
    
    // Universal PRN list item view container
    public static final int PRN_LIST_ITEM_VIEW = 12;
    
    // Universal PRN add button
    public static final int PRN_ADD_BUTTON = 16;
    
    // Universal edit menu item
    public static final int PRN_EDIT = 17;

    // Universal delete menu item
    public static final int PRN_DELETE = 18;

    protected Source _source;
    private final String LONG_CLICK_MENU_TITLE = "Select action";
    private final ResourceString[] CONFIRM_DELETE_MENU_ITEMS = { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL };
    
    /**
     * -1 means no row is selected. childFinished treats -1 as an add and any other value as an
     * edit of that row.
     */
    private int _currentPosition = -1;
    private final int _disabledTextColor, _enabledTextColor;
    /**
     * Stays -1 outside a visit, so the Visit branch of isItemEditable then matches only items
     * whose csv id is also -1.
     */
    private int _csvid = -1;

    public PrnBaseListPresenter(PCState pcstate, Source source)
    {
        super(pcstate);
        
        _disabledTextColor = this._system.Resources().getResourceColor("LabelDisabledTextColor");
        _enabledTextColor = this._system.Resources().getResourceColor("TextColorNormal");
        
        if (this._pcstate.isInVisit())
            this._csvid = this._pcstate.Visit.getCsvID();
        
        this._source = source;
    }

    public final void onCreated(IBaseView newView)
    {
        super.onCreated(newView);
        this.populateListView();
    }

    @Override
    public void onMenuSetup()
    {
        // Only populate the menu item if we are in a Visit            
        if (this._pcstate.isInVisit())
            this._view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }
    
    protected abstract void onAdd();
    protected abstract void onEdit();
    protected abstract void onDelete();
    protected abstract void onView();

    protected abstract void addItemData(IBasePresenter results);
    protected abstract void changeItemData(IBasePresenter results);
    
    protected boolean isItemEditable(int position)
    {
        // Editable by default
        return true;
    }
    
    /**
     * Determine the color of the text for a given list item per whether or not it is editable
     */
    public int getItemTextColor(int position)
    {
        int textColor = _disabledTextColor;
        
        if (this.isItemEditable(position))
        {
            textColor = _enabledTextColor;
        }
        
        return textColor;
    }

    public final void onListItemLongClick(int listID, int position, Object obj, long id)
    {
        // Stored before the menu is shown so that onEdit, onDelete and a later childFinished can
        // read the row through getCurrentPosition.
        this._currentPosition = position;
        ResourceString action = longClickMenu(position);
        // A dismissed menu returns null, and then nothing runs.
        if (action == null)
            return;
        
        switch (action)
        {
        case ACTION_EDIT:
            this.onEdit();
            break;
        case ACTION_DELETE:
            if (this.confirmDelete())
            {
                this.onDelete();
                // Refreshed only after a confirmed delete, so the empty view appears once the last
                // item is gone.
                this.populateListView();
            }
            break;
        case ACTION_VIEW:
            this.onView();
            break;
        }
    }
    
    public final void childFinished(IBasePresenter results)
    {
        // Only a Save result changes data. Any other result code leaves the list as it was.
        if (results.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            if (this._currentPosition == -1)
                this.addItemData(results);
            else
                this.changeItemData(results);
            
            this.populateListView();
        }
    }
    
    public final void onSave()
    {
        this._view.close();
    }
    
    public final boolean onButtonPressed(int button)
    {
        switch (button)
        {
        case PRN_ADD_BUTTON:
            // Reset so the child's saved result is handled as an add, not as an edit of the row
            // last long-clicked.
            this._currentPosition = -1;
            this.onAdd();
            return true;
        default:
            return super.onButtonPressed(button);
        }
    }
    
    /**
     * Called when user presses the Back spot on the client device
     */
    public final void onBackRequested()
    {
        // The visit item counts as complete only when at least one list item exists. An empty list
        // marks it incomplete.
        if (this.getListItemCount(0) > 0)
            this.setVisitItemComplete(true);
        else
            this.setVisitItemComplete(false);
        
        super.onBackRequested();
    }
    
    /**
     * Determine if the item specified is editable or not.
     * An item is editable if we are looking at the same source it came from, or if the Source is Visit
     * and the csvid matches the current CSVID.
     */
    public boolean isItemEditable(int itemCsvId, int sourceId, int encounterId)
    {               
        // Items recorded in the current visit are editable whatever source this form was opened
        // from.
        if (sourceId == Source.Visit.SourceID && itemCsvId == this._csvid)
        {
            return true;
        }
        // Both PRN form and the item are from the same source, so item is editable.
        else if (sourceId == this._source.SourceID)
        {
            // Still need to verify if current encounter is same as One in the PRN form in case of encounter source
            if (sourceId == Source.Encounter.SourceID)
            {
                // For the encounter source a matching source is not enough; the item's encounter
                // must also be the current one.
                return this._pcstate.Encounter.getEncounterID() == encounterId;
            }
            
            return true;
        }
        
        return false;
    }        

    protected final ResourceString longClickMenu(int position)
    {
        if (this.isItemEditable(position))
        {
            return this._view.showContextMenu(LONG_CLICK_MENU_TITLE, new ResourceString[]{ResourceString.ACTION_EDIT, ResourceString.ACTION_DELETE});
        }
        else
        {
            return this._view.showContextMenu(LONG_CLICK_MENU_TITLE, new ResourceString[]{ResourceString.ACTION_VIEW});
        }
    }
    
    protected int getCurrentPosition()
    {
        return _currentPosition;
    }
            
    private void populateListView()
    {
        // The adapter is stopped while the visibility switches and restarted afterwards, so it
        // picks up the changed item count.
        this._view.stopAdapter(PRN_LIST_VIEW);
        
        if (this.getListItemCount(0) == 0)
        {
            this._view.setVisible(PRN_LIST_VIEW, IBaseView.VisibilityType.GONE);
            this._view.setVisible(PRN_LIST_EMPTY, IBaseView.VisibilityType.VISIBLE);
        }
        else
        {
            this._view.setVisible(PRN_LIST_EMPTY, IBaseView.VisibilityType.GONE);
            this._view.setVisible(PRN_LIST_VIEW, IBaseView.VisibilityType.VISIBLE);
        }
        
        this._view.startAdapter(PRN_LIST_VIEW);
    }        
    
    private boolean confirmDelete()
    {
        Object result = this._view.showContextMenu(ResourceString.ConfirmDelete.toString(), this.CONFIRM_DELETE_MENU_ITEMS);
        // Any choice other than Delete, including Cancel or a dismissed menu, counts as not
        // confirmed.
        return (ResourceString)result == ResourceString.ACTION_DELETE;
    }
}
