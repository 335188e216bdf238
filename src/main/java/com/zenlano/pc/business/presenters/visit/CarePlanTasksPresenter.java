/*
 * Drives the visit screen that lists the aide care plan tasks for the current visit, grouped by
 * category in a two-level list. The constructor loads the visit's active tasks and builds the
 * groups. While building them it promotes unaddressed tasks to completed when a matching vital
 * sign reading exists, or to not completed when a note exists. Clicks and the long-click context
 * menu change a task's status or open note, detail or vital sign entry views, and childFinished
 * folds the results of those child views back into the tasks and their icons. Nothing reaches the
 * database until Save or a confirmed back action, which deletes and rewrites every stored task row
 * for the visit.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.CarePlanCategoriesQuery;
import com.zenlano.android.pc.db.query.CarePlanServicesMappingQuery;
import com.zenlano.android.pc.db.query.CarePlanServicesQuery;
import com.zenlano.android.pc.db.query.CarePlanTasksQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.android.pc.db.query.VitalSignTypesQuery;
import com.zenlano.business.ValidationHelper;
import com.zenlano.business.ValidationHelper.SeverityLevel;
import com.zenlano.business.ValidationHelper.ValidationMessage;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.pc.business.MenuGroup;
import com.zenlano.pc.business.MenuItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignAlertsPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignAlertsPresenter.VitalSignAlert;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignBasePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignBloodPressurePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignPulsePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignRespirationPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTemperaturePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignWeightPresenter;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.CarePlanCategories;
import com.zenlano.pc.interfaces.lw.CarePlanServices;
import com.zenlano.pc.interfaces.lw.CarePlanTasks;
import com.zenlano.pc.interfaces.lw.CarePlanTasksInfo;
import com.zenlano.pc.interfaces.lw.CarePlanTasksInfo.CompletedStatus;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * List view of the aide care plan tasks for the current visit.
 */
public class CarePlanTasksPresenter extends PCVisitItemBasePresenter
{
	/**
	 * Control ids passed to the view for the title, the two-level task list and the save and
	 * cancel buttons.
	 */
	public static final int ACP_TITLE                 = 1;
	public static final int ACP_TREE                  = 2;
	public static final int ACP_SAVE                  = 3;
	public static final int ACP_CANCEL                = 4;

   /**
    * Ids for the list's group rows, item rows and the parts of an item row.
    */
   public static final int ACP_GROUP                 = 5;
   public static final int ACP_ITEM                  = 6;
	public static final int ACP_ITEM_CHECKBOX         = 7;
	public static final int ACP_ITEM_TEXT             = 8;

	/**
	 * Context menu results: the chosen index 0, 1 or 2 is shifted by ACP_MENU_CLEAR to land on
	 * these values, so they must stay consecutive in this order.
	 */
	public final static int ACP_MENU_CLEAR            = 10;
	public final static int ACP_MENU_COMPLETED        = 11;
	public final static int ACP_MENU_NOTCOMPLETED     = 12;
	
	/**
	 * One group per category run in the loaded task list, each holding one item per task; the list
	 * adapter reads it through getListItemCount and getListItemData.
	 */
	private final ArrayList<MenuGroup> _menu = new ArrayList<MenuGroup>();
	/**
	 * Plan service ids mapped to the visit's service code, loaded once on first use and then
	 * reused.
	 */
	private List<Integer>              _serviceCodeList = null;
	private final ValidationHelper     _validationHelper = new ValidationHelper();
	
	/**
	 * Tasks for this visit, edited in memory; item ids in _menu are matched back to these by
	 * service id.
	 */
	private List<CarePlanTasksInfo> _carePlanTasksInfo = new ArrayList<CarePlanTasksInfo>();
	
	/**
	 * Service id of the task last clicked or long-clicked, so childFinished knows which task a
	 * returning child view belongs to.
	 */
	private int _editServiceCodeId = -1;
   	/**
   	 * Vital sign codes that have already raised an out-of-range alert, so later readings of the
   	 * same type are not alerted again until the alerts view reports a false result.
   	 */
   	private final List<String> _vitalSignAlertsValidated = new ArrayList<String>();
	/**
	 * Set by any status or note change, so back asks whether to save instead of closing silently.
	 */
	private boolean _changed = false;

	
	/**
	 * Maps a status to its stored text: COMPLETED gives "Y", NOTCOMPLETED gives "N", and
	 * NOTADDRESSED or any other value gives the empty string.
	 */
	public String completedStatusToString(CarePlanTasksInfo.CompletedStatus status)
	{
	   String completed = "";
	   switch(status)
	   {
         case COMPLETED:
            completed = "Y";
            break;
         case NOTCOMPLETED:
            completed = "N";
            break;
         case NOTADDRESSED:
            completed = "";
            break;
         default:
            break;
	   }
	   return completed;
	}

   /**
    * Same mapping as completedStatusToString but as a nullable Character; NOTADDRESSED becomes
    * null, which is what saveCarePlanTasksInfo writes for unaddressed tasks.
    */
   public Character completedStatusToCharacter(CarePlanTasksInfo.CompletedStatus status)
   {
      Character completed = null;
      switch(status)
      {
         case COMPLETED:
            completed = 'Y';
            break;
         case NOTCOMPLETED:
            completed = 'N';
            break;
         case NOTADDRESSED:
            completed = null;
            break;
         default:
            break;
      }
      return completed;
   }

	/**
	 * Field initializers, including the service and category lists declared below, run after the
	 * super constructor and before this body, so _db and both lookup lists are ready when the
	 * tasks and groups are loaded here.
	 */
	public CarePlanTasksPresenter(PCState pcstate)
	{
		super(pcstate);
		
		loadCarePlanTasksInfoItems();
		
		loadMenuItems();
	}
	
	@Override
	public void onCreated(IBaseView view)
	{
      super.onCreated(view);
		// Sets the title and opens the first category group, which assumes at least one group
		// exists.
		_view.setText(ACP_TITLE, "Aide Care Plan Tasks");
		_view.expandListViewGroup(ACP_TREE, 0);
	}
	
	/**
	 * Active services and categories are loaded whole and searched linearly by id while building
	 * the groups.
	 */
	private final List<CarePlanServices>   _carePlanServices   = loadServices();
	private final List<CarePlanCategories> _carePlanCategories = loadCategories();
	
	/**
	 * The service code list must exist before the task query, because the query is restricted to
	 * those service ids for this episode and visit.
	 */
	private void loadCarePlanTasksInfoItems()
	{
		queryForServiceCodeList();
		
		_carePlanTasksInfo = new CarePlanTasksQuery(_db)
							     .loadActiveByCsvidForTaskList(_pcstate.Episode.getEpiID(), _pcstate.Visit.getCsvID(), _serviceCodeList);
	}
	
	/**
	 * Builds groups by starting a new one whenever the category id differs from the previous
	 * task's. Tasks are expected to arrive ordered by category; for example, categories 3, 3, 5, 3
	 * would give three groups, two of them for category 3.
	 */
	private void loadMenuItems()
	{
		int oldCategoryID = -1;
		boolean addCategoryGroup = false;
		MenuGroup menuGroup = null;
		for(CarePlanTasksInfo carePlanTask : _carePlanTasksInfo)
		{
			// Reset per task so a group is appended to _menu only on the first task of its run;
			// later tasks are added to the same group object already in the list.
			addCategoryGroup = false;
			if(oldCategoryID != carePlanTask.getCatId())
			{
				oldCategoryID = carePlanTask.getCatId();
				CarePlanCategories category = getCarePlanCategory(oldCategoryID);
				// An unknown category clears menuGroup, so every following task of that category
				// is skipped until the category id changes.
				if(category == null)
				{
					menuGroup = null;
					continue;
				}
				menuGroup = new MenuGroup(oldCategoryID, category.getdescription(), category.getheadertext());
				addCategoryGroup = true;
			}
			
			if(menuGroup == null)
				continue;
			CarePlanServices service = getPlanServices(carePlanTask.getServiceId());
			// A task whose service is not among the active services gets no item, but its group is
			// still added when it starts the run.
			if(service != null)
			{
				int id = service.getid(); 
				String text = service.getdescription();

				// Only unaddressed tasks are promoted. A recorded reading wins over a note, and an
				// explicit status loaded from the database is never overwritten here.
				if(carePlanTask.getCompletedStatus() == CarePlanTasksInfo.CompletedStatus.NOTADDRESSED)
				{
				   if(isCompleted(carePlanTask) )
				   {
				      carePlanTask.setCompleted(CompletedStatus.COMPLETED);
				   }
                else if( hasNote(carePlanTask) )
                {
                     carePlanTask.setCompleted(CompletedStatus.NOTCOMPLETED);
                }
				}
				menuGroup.add(MenuItem.createMenuItem(id, text, getCompletedIcon(carePlanTask.getCompletedStatus())));
			}
			
			if(addCategoryGroup)
				_menu.add(menuGroup);
		}
	}
	
	
	/**
	 * True when the note is non-null and non-empty.
	 */
	private boolean hasNote( CarePlanTasksInfo carePlanTask ) 
	{
      return ! Utilities.isNullOrEmpty(carePlanTask.getNote());
   }

   /**
    * Decides whether a data task already has a reading. For the four single-value codes it looks
    * up the vital sign type for the episode's service line type and checks readings for that
    * type's code. Blood pressure checks the systolic code directly. A missing or unrecognised data
    * code gives false.
    */
   private boolean isCompleted(CarePlanTasksInfo carePlanTask )
	{
	   if (carePlanTask == null)
	      return false;
	   
	   final String dataCode = carePlanTask.getDataCode();
	   if (dataCode== null|| dataCode.length() == 0)
	      return false;
	   if (dataCode.compareToIgnoreCase(DC_TEMPERATURE) == 0)
	   {
          VitalSignTypes vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.TEMP.TypeId);
          return taskHasRecords(carePlanTask, vs, dataCode);
	   }
	   else if (dataCode.compareToIgnoreCase(DC_RESPIRATIONS) == 0)
	   {
          VitalSignTypes vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.RESPIRATIONS.TypeId);
          return taskHasRecords(carePlanTask, vs, dataCode);
	   }
	   else if (dataCode.compareToIgnoreCase(DC_PULSE) == 0)
	   {
	      VitalSignTypes vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.PULSE.TypeId);
         return taskHasRecords(carePlanTask, vs, dataCode);
	   }
	   else if (dataCode.compareToIgnoreCase(DC_WEIGHT) == 0)
	   {
	      VitalSignTypes vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.WEIGHT.TypeId);
         return taskHasRecords(carePlanTask, vs, dataCode);
	   }
	   else if(dataCode.compareToIgnoreCase(DC_BLOODPRESSURE) == 0)
      {
         // The Blood Pressure Systolic should only be checked for a blood pressure record.
         //   It has no relationship to a Blood Pressure Diastolic record.
         return taskHasRecords(carePlanTask, "BP SYSTOLIC");
      }
	   
	   return false;
	}

   /**
    * Queries readings for the current visit and encounter with the given vital sign code; any
    * match counts as having records.
    */
   private boolean taskHasRecords(CarePlanTasksInfo carePlanTask, String vTypeCode )
   {
       List<VitalSignReadings> vslist = new VitalSignReadingsQuery(_db).
              getByCsvAndVitalSignCode(_pcstate.Visit.getCsvID(), _pcstate.Encounter.getEncounterID(), vTypeCode);
       return (vslist.size() > 0);
   }

   /**
    * A type missing for the service line is logged and treated as no records rather than failing.
    */
   private boolean taskHasRecords(CarePlanTasksInfo carePlanTask, VitalSignTypes vs, String dataCode)
   {
      if (vs != null)
      {
          String vstypecode = vs.getVitalSignCode();
          return taskHasRecords(carePlanTask, vstypecode);
       }
      
      Logger.warning(this.logTag(), "Vital sign type missing for " + (dataCode == null ? "null" : dataCode));
      return false;
   }
	
	/**
	 * Linear search of the active categories; a miss is logged and returns null, which makes
	 * loadMenuItems skip that category's tasks.
	 */
	private CarePlanCategories getCarePlanCategory(int categoryID)
	{
		for(CarePlanCategories category : _carePlanCategories)
		{
			if(category.getid().intValue() == categoryID)
				return category;
		}
		Logger.warning("CarePlanTasks", "CategoryID not found: " + categoryID);
		return null;
	}
	   
	/**
	 * Icon id for a status: COMPLETED and NOTCOMPLETED each have their own id, and every other
	 * status, including NOTADDRESSED, keeps the default.
	 */
	private int getCompletedIcon(CarePlanTasksInfo.CompletedStatus completed)
	{
		int icon = 1021;
		
		if(completed == CarePlanTasksInfo.CompletedStatus.COMPLETED)
			icon = 1020;
		else if(completed == CarePlanTasksInfo.CompletedStatus.NOTCOMPLETED)
         icon = 1072;
		
		return icon;
	}
			
	/**
	 * Linear search of the active services by id; null when the service is not active.
	 */
	private CarePlanServices getPlanServices(int id)
	{
		for(CarePlanServices service : _carePlanServices)
		{
			if(service.getid().intValue() == id)
				return service;
		}
		return null;
	}
			
	private List<CarePlanCategories> loadCategories()
	{
		return CarePlanCategoriesQuery.loadAllActive(_db);
	}
	
	/**
	 * Guarded so the mapping query runs at most once per presenter.
	 */
	private void queryForServiceCodeList()
	{
		if(_serviceCodeList == null)
         _serviceCodeList = CarePlanServicesMappingQuery.getPlanServiceIDs(_db, _pcstate.Visit.getServiceCodeID());
	}
	
	private List<CarePlanServices> loadServices()
	{
		return CarePlanServicesQuery.loadAllActive(_db);
	}

	@Override
	public void onMenuSetup()
	{
		// Registers a single options menu entry labelled with the medical records command text.
		_view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002); 
	}

	/**
	 * Child rows of the list: index selects the MenuItem inside the group at groupIndex. listID is
	 * not consulted because this screen has only one list.
	 */
	@Override
	public Object getListItemData(int listID, int groupIndex, int index)
	{
		return _menu.get(groupIndex)._menuItems.get(index);
	}

	@Override
	public int getListItemCount(int listID, int groupIndex)
	{
		return _menu.get(groupIndex)._menuItems.size();
	}

	/**
	 * Group rows of the list: one MenuGroup per category run.
	 */
	@Override
	public Object getListItemData(int listID, int index)
	{
		return _menu.get(index);
	}

	@Override
	public int getListItemCount(int listID)
	{
		return _menu.size();
	}
	
	//DATA - "VB" for blood pressure, "VT" for Temperature, "VR" for Respirations, "VP" for pulse, and "VW" for weight.
	public static final String DC_BLOODPRESSURE = "VB";
	public static final String DC_TEMPERATURE = "VT";
	public static final String DC_RESPIRATIONS = "VR";
	public static final String DC_PULSE = "VP";
	public static final String DC_WEIGHT = "VW";
	
	
	/**
	 * A task offers the Data action only when it has a data code.
	 */
	private boolean addDataButton(CarePlanTasksInfo carePlanTasksInfo)
	{
      if (carePlanTasksInfo == null)
         return false;
      
      return carePlanTasksInfo.getDataCode() != null;
	}

	
	/**
	 * Shows the context menu and returns an action number. 0 to 2 are the status actions, 3 is
	 * View, 4 is Note and 5 is Data. The enabled list records whether Note and Data were shown at
	 * positions 4 and 5. When Note is absent the displayed index 4 is Data, so it is shifted to 5:
	 * with items Clear, Completed, Not Completed, View and Data, choosing index 4 returns 5.
	 */
	protected int longClickMenu(CarePlanTasksInfo carePlanTasksInfo)
	{
      final List<Boolean> enabled = new ArrayList<Boolean>();
      for(int i = 0; i < 4; i++)
         enabled.add(true);
      
      final List<String> menuItems = new ArrayList<String>();
      menuItems.add("Clear");
      menuItems.add("Completed");
      menuItems.add("Not Completed");
      menuItems.add("View");
      if(addNoteButton(carePlanTasksInfo) )
      {
         menuItems.add("Note");
         enabled.add(true);
      }
      else 
      {
         enabled.add(false);
      }
      
		if( addDataButton(carePlanTasksInfo) )
		{
		   menuItems.add("Data");
         enabled.add(true);
		}
      else 
      {
         enabled.add(false);
      }
      
		final String[] items = new String[menuItems.size()];
		for(int i = 0; i < menuItems.size(); i++)
			items[i] = menuItems.get(i);
		
		int id = _view.showContextMenu("Select an option", items);
		if (id == 4)
		{
         if (enabled.get(4) == false) // "Note" is not shown, so position 4 is "Data"
         {
            return id+1;
         }
		}
		
		return id;
	}

	/**
	 * Handles the context menu for a task row. Status changes are made with the list adapter
	 * stopped and restarted afterwards, including on every early return. Note and Data open child
	 * views whose results arrive in childFinished.
	 */
	@Override
	public void onListItemLongClick(int listID, int groupIndex, int index, Object tag)
	{
		if(tag == null || !(tag instanceof MenuItem))
			return;
		
		final MenuItem menuItem = (MenuItem)tag;
		final int serviceCodeID = menuItem.ID();
		// Assigns _editServiceCodeId inside the call, so childFinished can find this task even
		// when a child view is opened below.
		final CarePlanTasksInfo carePlanTask = getCarePlanTasksInfo(_editServiceCodeId = serviceCodeID);
		if(carePlanTask == null)
		{
		   super.onListItemLongClick(listID, groupIndex, index, tag);
		   return;
		}
			
	   int id = longClickMenu(carePlanTask);
		if( id >=0 && id <= 2 )
		{
			int newIcon;
			CompletedStatus completedStatus;
			
			_view.stopAdapter(ACP_TREE);
			// Example: choosing Completed returns 1, and 1 + 10 gives ACP_MENU_COMPLETED (11).
			id += ACP_MENU_CLEAR;
			switch(id)
			{
          case ACP_MENU_CLEAR:
             // Clearing a task that has a note asks first; cancelling leaves the task untouched,
             // and OK deletes the note before the status and date are reset.
             if(taskHasNote(carePlanTask) )
             {
                  ResourceString result = _view.showMessageBox("This will delete the note entry. Are you sure?",  
                                                                   new ResourceString[] { ResourceString.ACTION_CANCEL, ResourceString.ACTION_OK }, 
                                                                   IconType.WARNING);
                  if( result == ResourceString.ACTION_CANCEL )
                  {
                     _view.startAdapter(ACP_TREE);
                     return;
                  }
                  else
                     carePlanTask.clearNote();
             }
             carePlanTask.setDate(null);
				 completedStatus = CompletedStatus.NOTADDRESSED;
				break;
			case ACP_MENU_COMPLETED:
				completedStatus = CompletedStatus.COMPLETED;
				break;
			case ACP_MENU_NOTCOMPLETED:
				completedStatus = CompletedStatus.NOTCOMPLETED;
            carePlanTask.setDate(null);
            // Not Completed immediately opens the note editor, because validation requires a note
            // for not-completed tasks; the edited note is applied in childFinished on save.
            _view.startView(ViewTypes.AideCarePlanDetails, new CarePlanDetailsPresenter(_pcstate, carePlanTask.getNote(), "Enter note for " + carePlanTask.getDescription(), true));
				break;
			default:
				throw new UnsupportedOperationException(String.format("Selected ID: %d is not supported.", id));
			}
			
			_changed = true;
			
			newIcon = getCompletedIcon(completedStatus);
			
			// Completed tasks that require a date prompt for one, starting from the task's own
			// date or else the visit date. Cancelling the picker returns before the status
			// changes, though _changed is already set.
			if(completedStatus == CompletedStatus.COMPLETED)
			{
				if ( Utilities.toBoolean(carePlanTask.getDateRequired()) )
				{
				   HDateTime date = carePlanTask.getDate() != null ? carePlanTask.getDate() : _pcstate.Visit.getVisitDate();
					HDateTime newDate = _view.pickDate(date, null, null);
					if(newDate == null)
					{
						_view.startAdapter(ACP_TREE);
						return;
					}
					// The time part is zeroed so only the calendar day is stored.
					carePlanTask.setDate(newDate.setTimePartZero());
				}
            carePlanTask.setCompleted(CarePlanTasksInfo.CompletedStatus.COMPLETED);
            menuItem.setIconID(newIcon);
				super.onListItemLongClick(listID, groupIndex, index, tag);
			}
			else
			{
            carePlanTask.setCompleted(completedStatus);
            menuItem.setIconID(newIcon);         
         }
			_view.startAdapter(ACP_TREE);
		}
		else if ( id == 3 )
		{
         _view.startView(ViewTypes.AideCarePlanTaskDetails, new CarePlanTasksDetailsPresenter(_pcstate, carePlanTask));
		}
		else if ( id == 4 )
		{
         _view.startView(ViewTypes.AideCarePlanDetails, new CarePlanDetailsPresenter(_pcstate, carePlanTask.getNote(), "Enter note for " + carePlanTask.getDescription(), true));
		}
		else if ( id == 5 )
		{
         onData(carePlanTask);
         super.onListItemLongClick(listID, groupIndex, index, tag);
		}
	}

   /**
    * Same test as hasNote, written out directly.
    */
   private boolean taskHasNote(CarePlanTasksInfo carePlanTask )
   {
      return carePlanTask.getNote() != null && carePlanTask.getNote().length() != 0;
   }

	
	/**
	 * A plain click on a task with a data code goes straight to vital sign entry; any other task
	 * opens its details view.
	 */
	@Override
	public void onListItemClick(int listID, int groupIndex, int index, Object tag)
	{
		if(tag == null || !(tag instanceof MenuItem))
			return;
		

      final MenuItem menuItem = (MenuItem)tag;
      _editServiceCodeId = menuItem.ID();
      final CarePlanTasksInfo carePlanTasksInfo = getCarePlanTasksInfo(_editServiceCodeId);
	
		if ( addDataButton (carePlanTasksInfo))
		{
			onData (carePlanTasksInfo);
		} 
		else
		{
			_view.startView(ViewTypes.AideCarePlanTaskDetails, new CarePlanTasksDetailsPresenter(_pcstate, carePlanTasksInfo));
		}
	}
	

	/**
	 * Chooses the vital sign type and entry view from the data code, using the episode's service
	 * line type. Failures while creating or starting the view are logged and reported to the user.
	 * A code matching none of the five constants does nothing.
	 */
	private void onData( CarePlanTasksInfo carePlanTasksInfo)
              
	 {
     if (carePlanTasksInfo == null)
        return;
      final String dataCode = carePlanTasksInfo.getDataCode();
		VitalSignTypes vs;
		if( ( dataCode ).compareToIgnoreCase(DC_TEMPERATURE) == 0  )
		{
		   vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.TEMP.TypeId);
			try 
			{
				_view.startView(ViewTypes.VitalSignTemperature, new VitalSignTemperaturePresenter(_pcstate,vs));
			} 
			catch(Exception e)
			{
				Logger.error(this.logTag(), e);
				_view.showMessageBox("Unable to enter reading");
			}
		}
		else if(( dataCode ).compareToIgnoreCase(DC_RESPIRATIONS) == 0 )
		{
			vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.RESPIRATIONS.TypeId);
			try 
			{
				_view.startView(ViewTypes.VitalSignRespiration, new VitalSignRespirationPresenter(_pcstate, vs));
			} 
			catch(Exception e)
			{
				Logger.error(this.logTag(), e);
				_view.showMessageBox("Unable to enter reading");
			}
		}
		else if(( dataCode ).compareToIgnoreCase(DC_PULSE) == 0 )
		{
			vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.PULSE.TypeId);
			try 
			{
				_view.startView(ViewTypes.VitalSignPulse, new VitalSignPulsePresenter(_pcstate, vs));
			} 
			catch(Exception e)
			{
				Logger.error(this.logTag(), e);
				_view.showMessageBox("Unable to enter reading");
			}
		}
		else if(( dataCode ).compareToIgnoreCase(DC_WEIGHT) == 0 )
		{
			vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.WEIGHT.TypeId);
			try 
			{
				_view.startView(ViewTypes.VitalSignWeight, new VitalSignWeightPresenter(_pcstate, vs));
			} 
			catch(Exception e)
			{
				Logger.error(this.logTag(), e);
				_view.showMessageBox("Unable to enter reading");
			}
		}
		else if(( dataCode ).compareToIgnoreCase(DC_BLOODPRESSURE) == 0 )
		{
			vs = new VitalSignTypesQuery(_db).getByServiceLineTypeAndVitalSignType(_pcstate.Episode.getServiceLineTypeID(), VitalSigns.BLOODPRESSURE.TypeId);
			try 
			{
				_view.startView(ViewTypes.VitalSignBloodPressure, new VitalSignBloodPressurePresenter(_pcstate, vs));
			} 
			catch(Exception e)
			{
				Logger.error(this.logTag(), e);
				_view.showMessageBox("Unable to enter reading");
			}
		}
	}

	/**
	 * Finds the list item for a service id across all groups; null when the task had no item, for
	 * example because its category or service was not active.
	 */
	private MenuItem getMenuItem(Integer serviceCodeId)
	{
		for(MenuGroup group : _menu)
			for(MenuItem menuItem: group._menuItems)
				if(menuItem.ID() == serviceCodeId)
					return menuItem;
		return null;
	}

	/**
	 * Applies results from child views, but only when the child finished with Save. The base class
	 * is notified for every result code.
	 */
	@Override
	public void childFinished(IBasePresenter presenterFinished)
	{
		if(presenterFinished.getResultCode() == ResultCodes.Save.Code)
		{
			if(presenterFinished instanceof CarePlanDetailsPresenter)
			{
				_changed = true;
				
				CarePlanDetailsPresenter presenter = (CarePlanDetailsPresenter)presenterFinished;
				// The note belongs to the task last clicked, recorded in _editServiceCodeId.
				final CarePlanTasksInfo carePlanTasksInfo = getCarePlanTasksInfo(_editServiceCodeId);
				if(carePlanTasksInfo != null)
				{
				_view.stopAdapter(ACP_TREE);
				carePlanTasksInfo.setNote(presenter.getBody());
				
				// For data tasks, saving a note re-derives the status: completed when a matching
				// reading exists, otherwise not completed. Tasks without a data code keep their
				// current status.
				if(addDataButton(carePlanTasksInfo))
				{
				   // If the data has been entered, the task is 'completed'
				   if ( isCompleted(carePlanTasksInfo))
				   {
				      carePlanTasksInfo.setCompleted(CarePlanTasksInfo.CompletedStatus.COMPLETED);
				   } 
				   else
				   {
					   carePlanTasksInfo.setCompleted(CarePlanTasksInfo.CompletedStatus.NOTCOMPLETED);
				   }
				}
				
				final MenuItem menuItem = getMenuItem(carePlanTasksInfo.getServiceId());
	         if(menuItem != null)
	            menuItem.setIconID(getCompletedIcon(carePlanTasksInfo.getCompletedStatus()));
	         _view.startAdapter(ACP_TREE);
				}
			}
			else if(presenterFinished instanceof VitalSignBasePresenter)
			{
				// A saved vital sign reading marks the task being edited as completed and
				// refreshes its icon.
				final MenuItem menuItem = getMenuItem(_editServiceCodeId);
	         if(menuItem != null)
	         {
	            final CarePlanTasksInfo carePlanTasksInfo = getCarePlanTasksInfo(_editServiceCodeId);
	            _view.stopAdapter(ACP_TREE);
	            carePlanTasksInfo.setCompleted(CarePlanTasksInfo.CompletedStatus.COMPLETED);
	            menuItem.setIconID(getCompletedIcon(carePlanTasksInfo.getCompletedStatus()));
               _view.startAdapter(ACP_TREE);
               
               //Check for out of range vital signs
               final VitalSignReadingsQuery query = new VitalSignReadingsQuery(_db);
               // Scans readings for this visit and encounter that have no alert yet, skipping
               // codes with no type for the service line and codes already alerted in this
               // session.
               List<VitalSignReadings> readings = query.getEnteredVitalSignReadingsWithNoAlert(_pcstate.Visit.getCsvID(), _pcstate.Encounter.getEncounterID());               
               List<VitalSignAlert> vsAlerts = new ArrayList<VitalSignAlert>();
               final VitalSignTypesQuery vsQuery = new VitalSignTypesQuery(_db);
               for (VitalSignReadings r : readings)
               {
                  final VitalSignTypes vs = vsQuery.getByServiceLineTypeAndVitalSignCode(_pcstate.Episode.getServiceLineTypeID(), r.getvitalsigncode());
                  if(vs == null)
                     continue;
                  final VitalSignsBaseHelper helper = new VitalSignsBaseHelper(_db, _pcstate, r.getvitalsigncode());
                  
                  if(_vitalSignAlertsValidated.contains(vs.getVitalSignCode() ) )
                     continue;
                  try
                  {
                     // In-range readings are updated against the range; out-of-range ones become
                     // alerts. The range array is read as minimum at index 0 and maximum at index
                     // 1.
                     boolean withinVSP = helper.isWithinVSP(vs, r, _pcstate.Episode.getEpiID());
                     if(withinVSP)
                        helper.updateWithVSP(vs, r, _pcstate.Episode.getEpiID());
                     else
                     {
                        double[] vspRangeArray = helper.getVSPMinMaxByReadingTypeId(vs.getVitalSignTypeId(), _pcstate.Episode.getEpiID(), r);
                        
                        VitalSignAlert vsAlert = new VitalSignAlert();
                        vsAlert._displayName = vs.getDisplayName(); 
                        vsAlert._enteredValue = Utilities.parseDouble(helper.getReadingValue(r));
                        vsAlert._vspMax = vspRangeArray[1];
                        vsAlert._vspMin = vspRangeArray[0];
                        vsAlert._reading  = r;
                        // The code is recorded before the alert is shown, so a second out-of-range
                        // reading of the same type does not raise another alert.
                        _vitalSignAlertsValidated.add(vs.getVitalSignCode());
                        vsAlerts.add(vsAlert);
                     }
                  }
                  catch(Exception ex)
                  {
                     // The exception is rethrown, wrapped in an unchecked exception.
                     throw new RuntimeException(ex);
                  }
               }
               
               // All alerts from this pass are shown together in one alerts view.
               if (vsAlerts.size() > 0)
                  _view.startView(ViewTypes.VitalSignAlerts, new VitalSignAlertsPresenter(_pcstate, vsAlerts, false));
			   	}
				
			}
			else if(presenterFinished instanceof VitalSignAlertsPresenter)
			{
			   VitalSignAlertsPresenter presenter = (VitalSignAlertsPresenter)presenterFinished;
			   // A false result from the alerts view clears the record of alerted codes, so the
			   // next saved reading re-checks every type.
			   boolean stop = !presenter.getResult();
			   if(stop )
			      _vitalSignAlertsValidated.clear();
			}
		}
		super.childFinished(presenterFinished);
	}

	/**
	 * Linear search of the loaded tasks by service id; returns the first match, or null.
	 */
	private CarePlanTasksInfo getCarePlanTasksInfo(int serviceCodeId)
	{
		for(CarePlanTasksInfo carePlanTasksInfo : _carePlanTasksInfo)
		{
			if(serviceCodeId == carePlanTasksInfo.getServiceId())
				return carePlanTasksInfo;
		}
		return null;
	}

	/**
	 * Without changes the view closes as cancelled. With changes the user is asked: Discard closes
	 * as cancelled, and Save stores the tasks, then quietly validates to set the visit item's
	 * completion flag. Any other answer keeps the view open.
	 */
	@Override
	public void onBackRequested()
	{
	   if(!_changed)
	   {
	      _resultCode = ResultCodes.Cancel.Code;
         _view.close();
         return;
	   }
	   
      final Object result = askCancelQuestion();
      if(result == LibraryResourceString.ACTION_DISCARD)
      {
         _resultCode = ResultCodes.Cancel.Code;
         _view.close();
      }
      else if(result == LibraryResourceString.ACTION_SAVE)
      {
			// Unlike the Save button, this path stores the tasks even when validation fails,
			// marking the visit item incomplete instead.
			saveCarePlanTasksInfo();
			if(validate(false))
				setVisitItemComplete(true);
			else
				setVisitItemComplete(false);
            
         _resultCode = ResultCodes.Save.Code;
         _view.close();
      }
	}
	
	@Override
	public boolean onButtonPressed(int buttonId)
	{
		switch(buttonId)
		{
      // Save validates first and shows the first problem in a message box. Nothing is stored and
      // the view stays open until every task passes.
      case ACP_SAVE:
         if(validate(true))
         {
            saveCarePlanTasksInfo();
            setVisitItemComplete(true);
            _resultCode = ResultCodes.Save.Code;
            _view.close();
         }
				return true;
      case ACP_CANCEL:
         onBackRequested();
         return true;
		default:
		   return super.onButtonPressed(buttonId);
		}
	}

	/**
	 * Replaces the stored tasks for the visit: every existing row for the visit id is removed,
	 * then each in-memory task is inserted as a new row. Not-addressed tasks are stored with a
	 * null completed flag.
	 */
	private void saveCarePlanTasksInfo()
	{
		CarePlanTasksQuery.removeAllByCsvid(_db, _pcstate.Visit.getCsvID());
		_view.startWorkInProgress("Saving", "Saving care plan tasks...");
		for(CarePlanTasksInfo carePlanTasksInfo : _carePlanTasksInfo)
		{
		   CarePlanTasks ct = new CarePlanTasks();
		   ct.setLWState(LWBase.LWStates.NEW);
		   ct.setCpserviceid(carePlanTasksInfo.getServiceId());
		   ct.setCsvid(_pcstate.Visit.getCsvID());
		   ct.setCompleted(completedStatusToCharacter(carePlanTasksInfo.getCompletedStatus()));
		   ct.setNote(carePlanTasksInfo.getNote());
		   ct.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
		   ct.setDate(carePlanTasksInfo.getDate());
		   CarePlanTasksQuery.saveLW(_db, ct);
		}
		
		_view.finishWorkInProgress();
	}
	
	/**
	 * Collects at most one message per task: unaddressed tasks need a status, not-completed tasks
	 * need a note, and completed data tasks need readings. When displayMessageBox is set, only the
	 * first message is shown and false is returned.
	 */
	private boolean validate(boolean displayMessageBox)
	{
		_validationHelper.clear();
		for(CarePlanTasksInfo carePlanTasksInfo : _carePlanTasksInfo)
		{
		   CompletedStatus completedStatus = carePlanTasksInfo.getCompletedStatus();
			switch(completedStatus)
			{
				case COMPLETED:
					validateCompletedItem(carePlanTasksInfo);
					break;
				case NOTCOMPLETED:
					validateNotCompletedItem(carePlanTasksInfo);
					break;
				default:
				   String text = "Please select 'Completed' or 'Not Completed' for " + carePlanTasksInfo.getDescription();
               _validationHelper.addMessageForControl(text, SeverityLevel.Error, ACP_TREE);
               break;
			}
		}
		if(displayMessageBox && _validationHelper.getMessageCount() != 0)
		{
			ValidationMessage message = _validationHelper.getValidationMessages()[0];
			_view.showMessageBox(message.Message);
			return false;
		}
		
		return _validationHelper.getMessageCount() == 0;
	}
	
	/**
	 * A not-completed task passes only with a non-empty note.
	 */
	private void validateNotCompletedItem(CarePlanTasksInfo carePlanTasksInfo)
	{
		if(!taskHasNote(carePlanTasksInfo) )
		{
			final String text = String.format(
			   "%s is marked as Not Complete, but there is no note. Please select the 'Note...' menu item and enter " +
			   "a note describing why the task has not been completed.", carePlanTasksInfo.getDescription());
			_validationHelper.addMessageForControl(text, SeverityLevel.Error, ACP_TREE);
		}
	}

	/**
	 * Completed tasks without a data code need nothing further.
	 */
	private void validateCompletedItem (CarePlanTasksInfo carePlanTasksInfo)
	{
      // Tasks with a data code need a reading
      if (carePlanTasksInfo.getDataCode() != null)
      {
          //Check if the data is there
          boolean result = validateCompletedNodeWithData(carePlanTasksInfo);
          if (!result)
          {
             String text = String.format("The task, '%s', requires that you enter some data.\t" +
                                "Please press the 'Data...' menu item and enter the %s-related data.", carePlanTasksInfo.getDescription(), carePlanTasksInfo.getDescription());
             _validationHelper.addMessageForControl(text, SeverityLevel.Error, ACP_TREE);
          }
         
      }
	}
	
	/**
	 * Checks readings loaded for the whole visit id, not limited to the current encounter. Blood
	 * pressure passes only when both diastolic and systolic readings exist; each other data code
	 * needs a reading whose code matches its vital sign type code. No readings gives false.
	 */
	boolean validateCompletedNodeWithData(CarePlanTasksInfo carePlanTasksInfo)
	{
	    boolean result = false;
	    if (carePlanTasksInfo != null)
          {
		    //get reading list to check
		    final VitalSignReadingsQuery readingQuery = new VitalSignReadingsQuery(_db);
		    List<VitalSignReadings> readingList = readingQuery.loadByCsvid(_pcstate.Visit.getCsvID()); 
              if (readingList != null && readingList.size() > 0)
              {
            	  String typeCode = "";
            	  if (carePlanTasksInfo.getDataCode().compareToIgnoreCase(DC_BLOODPRESSURE) == 0)
            	  {
            		  // BP has Systolic and Diastolic components, so check for both
                      if (readingTypeExists(readingList, VitalSigns.BPDIASTOLIC.TypeCode) && 
                    	  readingTypeExists(readingList, VitalSigns.BPSYSTOLIC.TypeCode))
                      {
                          result = true;
                      }
                      typeCode = VitalSigns.BLOODPRESSURE.TypeCode;
            	  }
            	  else if (carePlanTasksInfo.getDataCode().compareToIgnoreCase(DC_TEMPERATURE) == 0)
              	  {
            		  typeCode = VitalSigns.TEMP.TypeCode;
              	  }
            	  else if (carePlanTasksInfo.getDataCode().compareToIgnoreCase(DC_RESPIRATIONS) == 0)
              	  {
            		  typeCode = VitalSigns.RESPIRATIONS.TypeCode;
              	  }
            	  else if (carePlanTasksInfo.getDataCode().compareToIgnoreCase(DC_PULSE) == 0)
              	  {
            		  typeCode = VitalSigns.PULSE.TypeCode;
             	  }
            	  else if (carePlanTasksInfo.getDataCode().compareToIgnoreCase(DC_WEIGHT) == 0)
             	  {
            		  typeCode = VitalSigns.WEIGHT.TypeCode;
             	  }
            	  
            	  // Blood pressure already set its result above, so only the other codes are
            	  // checked here.
            	  if (!typeCode.equals(VitalSigns.BLOODPRESSURE.TypeCode))
            	  {
            		  result = readingTypeExists(readingList, typeCode);
            	  }
              }
          }
	    return result;
	}
	
	/**
	 * Case-insensitive match of the type code against each reading's vital sign code.
	 */
	boolean readingTypeExists(List<VitalSignReadings> readingList, String typeCode)
	{
		for(VitalSignReadings reading : readingList)
            if (typeCode.compareToIgnoreCase(reading.getvitalsigncode()) == 0)
            	return true;
		return false;
	}

	/**
	 * The Note action is offered for any non-null task.
	 */
	private boolean addNoteButton(CarePlanTasksInfo carePlanTasksInfo)
   {
      return carePlanTasksInfo != null;
   }
}
