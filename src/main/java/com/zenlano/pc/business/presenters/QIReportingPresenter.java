/*
 * Lists a visit's quality-reporting checklist and launches the form for a tapped entry. Each row
 * shows a checked or unchecked box depending on whether the entry's description appears in the
 * completed items loaded for the current visit's CSV id; HISTORY entries get no box.
 * onListItemClick records the chosen component and sets the visit item on the shared PCState
 * before starting a child presenter. childFinished reads that visit item back, decides whether the
 * item is complete, marks the task through VisitTools and clears both values. After any child
 * finishes, the completed items are reloaded and the list is redrawn.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.pc.business.NonVisitLayout.NonVisitComponent;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitPatientEncounterHelper;
import com.zenlano.pc.business.presenters.prnform.AllergiesListPresenter;
import com.zenlano.pc.business.presenters.prnform.ClientOccurrencesListPresenter;
import com.zenlano.pc.business.presenters.prnform.ComplaintsListPresenter;
import com.zenlano.pc.business.presenters.prnform.InfectionsListPresenter;
import com.zenlano.pc.business.presenters.prnform.MedicationErrorPresenter;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.CompletedItems;

import java.util.Collections;
import java.util.List;

public class QIReportingPresenter extends PCBasePresenter
{
    /**
     * Static and shared by every instance; each constructor replaces it with its own list, so the
     * static getters return the list of the most recently built presenter.
     */
    private static List<NonVisitComponent> _checklistItems;
    /**
     * The caller's list wrapped by Collections.synchronizedList, which is a view over that list,
     * so changes made through the original list show here too.
     */
    private final List<NonVisitComponent> _instanceChecklistItems;
    public static final int HEADING = 1;
    public static final int LIST = 2;
    public static final int EMPTY_LIST_MSG = 3;
    private final String _title;
    private final Source _source;
    /**
     * Completed items for the visit's CSV id; reloaded after each child finishes and read by
     * itemIsCompleted and warnIfSuppliesUsedWillBeReset.
     */
    private List<CompletedItems> _completedItems;
    /**
     * Set on a tap and cleared in childFinished; if it is null when a visit-item child finishes,
     * childFinished only logs a warning.
     */
    private NonVisitComponent _chosenVisitComponent = null;

    public static final int LIST_ROW = 10;
    public static final int LIST_ROW_ICON = 11;
    public static final int LIST_ROW_TEXT = 12;
	private final HazardousDrugsModel _hazardousDrugsModel;
    
    
    
    /**
     * Rebuilt each time a child finishes during an encounter.
     */
    private NonVisitPatientEncounterHelper _helper = null;


	public static List<NonVisitComponent> getCheckListItems(){
		return _checklistItems;
	}
    
    public QIReportingPresenter(final PCState pcstate, String title, List<NonVisitComponent> checklistItems, Source souce, HazardousDrugsModel hazardousDrugsModel)
    {
        super(pcstate);

        _instanceChecklistItems = Collections.synchronizedList(checklistItems);
        set_checklistItems(_instanceChecklistItems);
        _title = title;
        // Loads completed items at once, which dereferences _pcstate.Visit while the presenter is
        // being built.
        this.getCompletedItems();
        _source = souce;
        _hazardousDrugsModel = hazardousDrugsModel;
    }
    
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        
        if (_pcstate.isInVisit())
            _view.setTitle(_pcstate.Visit.getServiceCode() + " - " + _pcstate.Patient.getPatientName());
        
        _view.setText(HEADING, _title);
        _view.setVisible(HEADING, VisibilityType.VISIBLE);
        // An empty checklist hides the list and shows the empty-list message instead.
        if (_instanceChecklistItems.size() == 0)
        {
            _view.setVisible(LIST, VisibilityType.GONE);
            _view.setVisible(EMPTY_LIST_MSG, VisibilityType.VISIBLE);
        }
    }
    
    private void getCompletedItems()
    {
        _completedItems = (new CompletedItemsQuery(_db)).loadByCompletedItemsCsvid(_pcstate.Visit.getCsvID());
    }
    
    /**
     * Exact, case-sensitive match on the description, whereas warnIfSuppliesUsedWillBeReset
     * compares ignoring case.
     */
    private boolean itemIsCompleted(String item)
    {
        boolean isCompleted = false;
        for (CompletedItems c : _completedItems)
        {
            if (c.getDescription().equals(item))
            {
                isCompleted = true;
                break;
            }
        }
        return isCompleted;
    }
            
            
    // @param listId identifies which list
    // @return number of items to display
    @Override
    public int getListItemCount(final int listId)
    {
        return _instanceChecklistItems.size();
    }
    
    
    @Override
    public Object getListItemData(final int listId, int index)
    {
        //Get VisitComponent...
        NonVisitComponent vc = _instanceChecklistItems.get(index);
        //put description into a StringBuilder..
        StringBuilder visText = new StringBuilder(vc.VisitItem.Description);
        
        //The icon should display if task is complete
        boolean isComplete = itemIsCompleted(vc.VisitItem.Description);        
        
    	// for QI, no check box for history
        boolean showCheck = vc.Group != VisitLayout.VisitGroup.HISTORY;

        //Grap the holder for the row from PC and fill in the data
        ListHolder rowData = new ListHolder(LIST_ROW);
        // HISTORY rows hide the icon entirely, so they show neither state.
        rowData.setVisibility(LIST_ROW_ICON, showCheck ? VisibilityType.VISIBLE : VisibilityType.GONE);
        if (showCheck)
            rowData.setImage(LIST_ROW_ICON, isComplete ? 1020 : 1021); // checked : unchecked box
        // The description is rendered as HTML.
        rowData.setTextHTML(LIST_ROW_TEXT, visText.toString());
        //Send the row back up to be prsented in the list
        return rowData;
    }
    
	// @param listId identifies which list
    // @param index index of item tapped
    // @param tag tag assigned to the container view the user tapped on
    @Override
    public void onListItemClick(final int listId, int index, Object tag)
    {
        // The choice is stored before the child starts so that childFinished can still tell
        // HISTORY entries apart when the child returns.
        set_chosenVisitComponent(_instanceChecklistItems.get(index));
        VisitItem visititem = get_chosenVisitComponent().VisitItem;
        
            boolean startedView = false;
            IVisitItemPresenter presenter = null;
            
        // The visit item is set on shared state before the child presenter is built, and every
        // exit that does not start a view resets it to null.
        _pcstate.Visit.setVisitItem(visititem);       
            
            try
            {
                _view.startWorkInProgress(ResourceString.PLEASE_WAIT.toString(),"Starting " + visititem.Description);

                // Only these five items have presenters; any other item leaves startedView false
                // and the user gets the not-available notification.
                switch(visititem)
                {
                    case Allergies:
                        {
                            presenter = new AllergiesListPresenter(_pcstate, _source);
                            startedView = true;
                            break;
                        }
                    case PatientOccurrence:
                        {
                            presenter = new ClientOccurrencesListPresenter(_pcstate, _source);
                            startedView = true;
                            break;
                        }
                    case MedErrors:
                    {
                        presenter = new MedicationErrorPresenter(_pcstate, _source, _hazardousDrugsModel);
                        startedView = true;
                        break;
                    }
                    case Complaint:
                    {
                        presenter = new ComplaintsListPresenter(_pcstate, _source);
                        startedView = true;
                        break;
                    }
                    case InfectionControl:
                    {
                        presenter = new InfectionsListPresenter(_pcstate, _source, _hazardousDrugsModel);
                        startedView = true;
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                 // If building the presenter fails, the visit item is cleared, the error is shown
                 // and any open database transaction is rolled back; a failed rollback is ignored.
                 _pcstate.Visit.setVisitItem(null);
                Logger.wtf("Visit", ex);
                _view.finishWorkInProgress();
                _view.showMessageBox("An error occured.\nPointCare was unable to start " + visititem.Description, IconType.ERROR);
                try
                {
                     _db.rollbackTransaction();
                     Logger.info(logTag(), "Rollback back in-progress database transaction");
                }
                 catch (Exception ex2) {}
                return;
            }
            finally
            {
                // Runs on every path, including after the catch block returns.
                _view.finishWorkInProgress();
            }
            
            if (!startedView)
            {
                 _pcstate.Visit.setVisitItem(null);
                Logger.warning(logTag(), "VisitItem '" + visititem.Description + "' not implemented");
                _view.showNotification("Feature not available.");
                return;
            }
            else if (presenter == null)
            {
                 _pcstate.Visit.setVisitItem(null);
                this.getCompletedItems();
                this.refreshList();
                return;
            }

            // A presenter may refuse to start; the visit item is then cleared and no view opens.
            if (!((BasePresenter) presenter).allowedToStart())
            {
                _pcstate.Visit.setVisitItem(null);
                return;
            }
            // Tells the child whether this item is already recorded as complete for the visit.
            presenter.setVisitItem(visititem, itemIsCompleted(visititem.Description));
            Logger.info("Beg_VisitItem", "Starting " + visititem.Description);
            _view.startView(visititem.ViewType, presenter);
        
    }

    /**
     * True when the completed items include Supplies Used, compared ignoring case.
     */
    protected boolean warnIfSuppliesUsedWillBeReset()
    {
        boolean resetsVisit = false;
        int count = _completedItems.size();
        for(int i = 0; i < count;++i)
        {
            if (_completedItems.get(i).getDescription().equalsIgnoreCase(VisitItem.SuppliesUsed.Description))
            {
                resetsVisit = true;
                break;
            }
        }
        return resetsVisit;
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Only visit-item children update completion; other children go straight to the reload at
        // the end.
        if (child instanceof PCVisitItemBasePresenter)
        {
            // make sure the item is cleared when returning
            VisitItem item = _pcstate.Visit.getVisitItem();
            
            if (item != null && get_chosenVisitComponent() != null)
            {   
                boolean markComplete = false;
                
                // begin standard complete logic for visit window
                if (_pcstate.Encounter.isEncounter())
                {
                    // During an encounter, completion is the result of the helper check for this
                    // item type and encounter id, whatever the child itself reports.
                    int encId = _pcstate.Encounter.getEncounterID();
                    _helper = new NonVisitPatientEncounterHelper(_db, _pcstate);

                    switch (item)
                    {
                        case Allergies:
                            markComplete = _helper.hasAllergyItems(encId);
                            break;
                            
                        case PatientOccurrence:
                            markComplete = _helper.hasOccurrenceItems(encId);
                            break;
                            
                        case MedErrors:
                            markComplete = _helper.hasMedErrorItems(encId);
                            break;
                            
                        case Complaint:
                            markComplete = _helper.hasComplaintItems(encId);
                            break;
                            
                        case InfectionControl:
                            markComplete = _helper.hasInfectionItems(encId);
                            break;
                            
                        // Items outside the five handled types stay incomplete.
                        default:
                            Logger.warning(logTag(),"Unxpected child: " + child.getClass().getName());
                     }
                }
                else if (child instanceof IVisitItemPresenter)
                {
                    // Outside an encounter the child decides, except for HISTORY entries, which
                    // stay false to match their rows showing no checkbox.
                    IVisitItemPresenter subView = (IVisitItemPresenter)child;
                    
                    // for QI, no check box for history
                    if (get_chosenVisitComponent().Group != VisitLayout.VisitGroup.HISTORY)
                    {
                        markComplete = subView.isVisitItemComplete();
                    }
                }
                    
                // Called whether markComplete is true or false, and then both the chosen component
                // and the shared visit item are cleared.
                VisitTools.markTaskComplete(_db, _pcstate, item.Description, markComplete);
                Logger.info("End_VisitItem", (markComplete ? "Complete: " : "Incomplete: ") + item.Description);
                set_chosenVisitComponent(null);
                _pcstate.Visit.setVisitItem(null);
            }
            else
            {
                Logger.warning(logTag(), "Unxpected visit item completed: " + child.getClass().getName());
            }
        }

        // Reloaded after every child so the row icons reflect what the child wrote.
        this.getCompletedItems();
        this.refreshList();
    }
    
    
    
    public void refreshList()
    {
        _view.refreshList(LIST,-1);
    }

	@Override
	public void onMenuSetup() {
		_view.setupMenuItem(0, 1200, 
				1, 
				ResourceString.MED_RECORDS_COMMAND.toString(),
				3002);
	}

	public NonVisitComponent get_chosenVisitComponent() {
		return _chosenVisitComponent;
	}

	protected void set_chosenVisitComponent(NonVisitComponent _chosenVisitComponent) {
		this._chosenVisitComponent = _chosenVisitComponent;
	}

	/**
	 * Returns the same static list as getCheckListItems.
	 */
	public static List<NonVisitComponent> get_checklistItems() {
		return _checklistItems;
	}

	/**
	 * Replaces the list seen through both static getters; the constructor calls it with each new
	 * instance's list.
	 */
	public static void set_checklistItems(List<NonVisitComponent> checklistItems) {
		_checklistItems = checklistItems;
	}

}
