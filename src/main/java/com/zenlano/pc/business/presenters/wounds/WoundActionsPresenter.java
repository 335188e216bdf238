/*
 * Drives the action screen for a single wound. It shows completion check images and chooses which
 * buttons are visible, from the wound's active state, whether it can be changed, and its ulcer
 * restage options. Button presses run short flows of context menus and message boxes that either
 * change the wound directly or open child presenters. childFinished handles each child's result
 * and then redraws the screen. The constructor builds an encrypted image repository and caches the
 * wound's image list, which the check images, the camera-or-gallery choice and delete all read.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.interfaces.IWoundCareDesc;
import com.zenlano.android.pc.datasource.PatientCarePlanDataSource;
import com.zenlano.android.pc.datasource.PrimaryPatientCarePlanDataSource;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.android.pc.db.query.PatientTreatmentCodesQuery;
import com.zenlano.android.pc.db.query.PatientWoundAssessmentDetailsQuery;
import com.zenlano.android.pc.db.query.WoundHistoriesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.WoundImageRepository;
import com.zenlano.pc.business.careplan.PatientCarePlanModel;
import com.zenlano.pc.business.formrunner.FormRunnerSingleton;
import com.zenlano.pc.business.formrunner.WoundRunnerPresenter;
import com.zenlano.pc.business.presenters.CameraPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.wounds.IWound;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWoundImages;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;
import com.zenlano.pc.interfaces.lw.wounds.WoundReasonTypes;
import com.zenlano.pc.interfaces.lw.wounds.WoundReasons;
import com.zenlano.pc.interfaces.lw.wounds.WoundTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lib.core.crypto.EncryptedFileHandler;

public class WoundActionsPresenter extends PCBasePresenter
{
	/**
	 * View element ids passed to _view.setText, setImage and setVisible and received back in
	 * onButtonPressed. Each action button has a companion check id that routes to the same
	 * handler.
	 */
	public static final int DOCUMENT_BAR = 20;
	public final static int WOUND_NAME = 10;
	public final static int BTN_ORDERS = 21;
	public final static int BTN_ASSESSMENT = 22;
	public final static int BTN_WOUND_CARE_PROVIDED = 23;
    public final static int BTN_WOUND_IMAGE = 24;
    public final static int BTN_WOUND_CARE_IMAGE_CHECK = 25;   
	public final static int BTN_ORDERS_CHECK = 26;
	public final static int BTN_ASSESSMENT_CHECK = 27;
	public final static int BTN_WOUND_CARE_PROVIDED_CHECK = 28;    	
	public static final int BTN_EDIT = 34;	
	public final static int BTN_INACTIVATE = 31;
	public final static int BTN_REACTIVATE = 32;
	public static final int BTN_RESTAGE = 33;
	public static final int BTN_DELETE = 35;
	public static final int BTN_RECORD = 42;
	/**
	 * Used as both the item id and the second argument of setupMenuItem in onMenuSetup, and
	 * matched again in onOptionsItemSelected.
	 */
	public static final int MENU_VIEW_PREVIOUS_TEMPLATE = 101;
	
	/**
	 * The wound this screen acts on. The reason, restage and care flows change it in place, and
	 * refreshUI reads it on every redraw.
	 */
	public final PatientICCWounds _wound;
   
	
	WoundHelper _helper;
	/**
	 * Cached image metadata for this wound and episode. It is reloaded after orphan cleanup and
	 * after a photo is saved, and read by the image check, launchWoundImage and deleteWound.
	 */
	private List<PatientICCWoundImages> _woundImageList;
	
	WoundImageRepository woundImageRepository;
	
	/**
	 * The repository must exist before initWoundsData runs, because loading and cleanup both go
	 * through it.
	 */
	WoundActionsPresenter(final PCState pcstate,
			              final WoundHelper helper, 
			              final PatientICCWounds wound)
	{
	    super(pcstate);
    	
	    _helper = helper;
		_wound = wound;
        // Image files are handled with the user's database key, and the repository gets the
        // device's recommended wound-image directory plus the database.
        EncryptedFileHandler efh = new EncryptedFileHandler(getApplication().getUserCredentialCache().getUserDatabaseKey());
        String dataDir = _system.Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES).dataDir;
        this.woundImageRepository = new WoundImageRepository(dataDir, _db, efh);
        initWoundsData();
	}
    
    /**
     * The list is loaded first so cleanup has entries to check against. Cleanup may then reload
     * it.
     */
    private void initWoundsData(){
        loadImageList();
        cleanupOrphanedImages();
    }

    private void cleanupOrphanedImages() {
        // The list is reloaded only when the repository reports at least one removed entry, so the
        // cache never keeps metadata that was just dropped.
        int numRemoved = woundImageRepository.cleanupWoundMetaDataWithOrphanedFiles(_woundImageList);
        if(numRemoved > 0)
        {
            loadImageList();
        }
    }

    private void loadImageList()
    {
        // Images are keyed by the wound's episode id and wound id, not by visit.
        this._woundImageList = this.woundImageRepository.loadPatientICCWoundImagesByEpiidAndWoundID(_wound.getepiid(), _wound.getWoundID());
    }
	
    /**
     * Both image controls appear only when the caller passes true and the helper allows the image
     * action for this wound. Otherwise both are GONE. The check shows one of two image ids
     * depending on whether the helper finds the cached images complete.
     */
    private void displayWoundImage(final boolean visible)
    {
    	if(_helper.shouldShowWoundImageAction(_wound) && visible)
    	{
	    	_view.setVisible(BTN_WOUND_IMAGE, VisibilityType.VISIBLE);	    	
	    	_view.setVisible(BTN_WOUND_CARE_IMAGE_CHECK, VisibilityType.VISIBLE);
	    	_view.setImage(BTN_WOUND_CARE_IMAGE_CHECK, _helper.isWoundImageComplete(_wound, _woundImageList) ? 1020 : 1021);
    	}
    	else
    	{
	    	_view.setVisible(BTN_WOUND_IMAGE, VisibilityType.GONE);	    	
	    	_view.setVisible(BTN_WOUND_CARE_IMAGE_CHECK, VisibilityType.GONE);	    	
    	}
    }
    
	@Override
	protected void onCreated(IBaseView view)
	{
		super.onCreated(view);
		refreshUI();
	}

    /**
     * Recomputes the whole screen from _wound and the helper. It runs on create, after each
     * handled button and after each child finishes, so every action's effect shows here.
     */
    protected void refreshUI()
    {
    	_view.setText(WOUND_NAME, _helper.getWoundDescription(_wound));
    	
    	_view.setImage(BTN_ORDERS_CHECK, _helper.isCompleteOrders(_wound) ? 1020 : 1021);
    	_view.setImage(BTN_ASSESSMENT_CHECK, _helper.isCompleteAssessment(_wound) ? 1020 : 1021);
    	_view.setImage(BTN_WOUND_CARE_PROVIDED_CHECK, _helper.isCompleteWoundCareProvided(_wound) ? 1020 : 1021);
        // The image check is only set when the wound-image setting is on and the device passes the
        // compatibility check. displayWoundImage may set it again below.
        if(Settings.WOUND_IMAGE_ENABLED.getValueAsBoolean() && getSystemAPI().Device().isDeviceCompatible(21))
        {
            _view.setImage(BTN_WOUND_CARE_IMAGE_CHECK, _helper.isWoundImageComplete(_wound, _woundImageList) ? 1020 : 1021);
        }
    	
    	// All three state buttons are reset to GONE so that only the branch below turns one back
    	// on. Without this, a button shown on an earlier refresh would stay visible.
    	_view.setVisible(BTN_INACTIVATE, VisibilityType.GONE);
    	_view.setVisible(BTN_REACTIVATE, VisibilityType.GONE);
        _view.setVisible(BTN_RESTAGE, VisibilityType.GONE);
        
        if(_wound.isWoundActive())
        {
        	_view.setVisible(BTN_INACTIVATE, VisibilityType.VISIBLE);
                      
	        WoundTypes openwound = _helper.getWoundType(_wound);
	        if       (openwound != null 
	        		&& openwound.isUlcer()) 
	        {
	        	// Restage is offered only when the restage table lists at least one target type
	        	// for this wound's type. woundRestage repeats the same test before acting.
	        	WoundDocumentPresenter.DisplayedRestage eligibleRestagedUlcers = WoundDocumentPresenter.DisplayedRestage.getRestagedUlcersToDisplay(_wound.getWoundTypeID());
				if (eligibleRestagedUlcers != null && eligibleRestagedUlcers.CanDisplay != null && eligibleRestagedUlcers.CanDisplay.length > 0) 
				{
		        	_view.setVisible(BTN_RESTAGE, VisibilityType.VISIBLE);
				}
	        }
        }
        else
        {
        	_view.setVisible(BTN_REACTIVATE, VisibilityType.VISIBLE);
        }
        
        if (_wound.canBeChanged())
        {
        	_view.setVisible(BTN_EDIT, VisibilityType.VISIBLE);
        	_view.setVisible(BTN_DELETE, VisibilityType.VISIBLE);
        	// A changeable wound shows edit and delete and hides inactivate even while active.
        	// Reactivate is left as set above.
        	_view.setVisible(BTN_INACTIVATE, VisibilityType.GONE);
    	}
        else 
        {
        	_view.setVisible(BTN_EDIT, VisibilityType.GONE);
        	_view.setVisible(BTN_DELETE, VisibilityType.GONE);
        }

        showOrHideDocumentation();
    }

	private void showOrHideDocumentation() 
	{
		// The documentation bar and all its buttons share one visibility. An inactive wound hides
		// them all, including both image controls through displayWoundImage(false).
		VisibilityType vis = _wound.isWoundActive() ? VisibilityType.VISIBLE : VisibilityType.GONE;
		
		_view.setVisible(DOCUMENT_BAR, vis);
		_view.setVisible(BTN_ASSESSMENT, vis);
		_view.setVisible(BTN_ASSESSMENT_CHECK, vis);
		_view.setVisible(BTN_ORDERS, vis);
		_view.setVisible(BTN_ORDERS_CHECK, vis);
		_view.setVisible(BTN_WOUND_CARE_PROVIDED, vis);
		_view.setVisible(BTN_WOUND_CARE_PROVIDED_CHECK, vis);

		displayWoundImage(vis == VisibilityType.VISIBLE);
	}
	
    /**************************************************************
     * onButtonPressed
     **************************************************************/    
    @Override
    public boolean onButtonPressed(final int buttonId) 
    {
        // See if this is a button we handle
        switch(buttonId)
        {
            // Handled ids fall through to refreshUI and return true. Delete returns early because
            // the view closes, and unknown ids return false so the caller can handle them.
            case BTN_ASSESSMENT:
            case BTN_ASSESSMENT_CHECK:
            	doAssessment(_wound);
            	break;
            	
            case BTN_WOUND_CARE_PROVIDED:
            case BTN_WOUND_CARE_PROVIDED_CHECK:
            	woundCareProvided(_wound);
            	break;
            	
            case BTN_ORDERS:
            case BTN_ORDERS_CHECK:
            	doOrders(_wound);
            	break;
            case BTN_WOUND_IMAGE:
            	launchWoundImage();
            	break;
            case BTN_REACTIVATE:
            	// Uses the static form, which takes the presenter and helper explicitly so other
            	// presenters can share it.
            	WoundActionsPresenter.woundReactivate(this, _helper, _wound);
            	break;
            case BTN_INACTIVATE:
            	woundInactivate(_wound);
            	break;
            case BTN_RESTAGE:
            	woundRestage(_wound);
            	break;
            case BTN_EDIT:
            	WoundAddNewPresenter addNewPresenter = new WoundAddNewPresenter(_pcstate, _helper, _wound);
            	_view.startView(ViewTypes.WoundAddNew, addNewPresenter);
            	break;
            case BTN_RECORD:
                WoundRecordReportPresenter recordReportPresenter = new WoundRecordReportPresenter(_pcstate, _helper, _wound);
                _view.startView(ViewTypes.WoundRecordReport, recordReportPresenter);
                break;
            case BTN_DELETE:
                deleteWound(_wound, _woundImageList);
                return true; //refresh not needed since presenter closes
            default:
            	return false;
        }
        
        refreshUI();
        
        return true;
    }
    
    /**
     * Complete images open the gallery over the same repository. Otherwise the camera opens, and
     * its photo comes back through childFinished with a Save result code.
     */
    private void launchWoundImage()
    {
        if(_helper.isWoundImageComplete(_wound, _woundImageList))
        {
            WoundImageGalleryPresenter galleryPresenter = new WoundImageGalleryPresenter(_pcstate, _wound, _helper.getWoundDescription(_wound), woundImageRepository);
            _view.startView(ViewTypes.WoundImageReview, galleryPresenter);
        }
        else
        {
            CameraPresenter cameraPresenter = new CameraPresenter(_pcstate, _helper.getWoundDescription(_wound));
            _view.startView(ViewTypes.Camera, cameraPresenter);
        }
    }

	/**
	 * Any answer other than Delete, including a dismissed box, leaves everything untouched. The
	 * wound row for this visit, its assessment details and its image metadata are removed in one
	 * transaction. The form runner cache is cleared and the helper reloaded before commit, then
	 * photo files are deleted and the view closes.
	 */
	private void deleteWound(final PatientICCWounds wound, final List<PatientICCWoundImages> woundImages) 
	{
		final ResourceString showMessageBox = _view.showMessageBox("", 
                                                                          "Are you sure you want to delete this wound and all associated documention?", 
                                                                          new ResourceString[]{ ResourceString.ACTION_CANCEL, ResourceString.ACTION_DELETE }, 
                                                                          IconType.QUESTION);
		if( showMessageBox != ResourceString.ACTION_DELETE )
			return;

		_db.beginTransaction();
		
		PatientICCWoundsQuery iccWoundsQuery = new PatientICCWoundsQuery(_db);
		iccWoundsQuery.deleteWound(_pcstate.Visit.getCsvID(), wound.getWoundID());
		
		PatientWoundAssessmentDetailsQuery wadQuery = new PatientWoundAssessmentDetailsQuery(_db);
		wadQuery.deleteByCsvid(_pcstate.Visit.getCsvID(), wound.getWoundID());
		
		woundImageRepository.deleteAllWoundPhotoMetaData(wound);
		
		FormRunnerSingleton.clear();
		_helper.reload();

		_db.commitTransaction();
		
		// Files are removed only after the rows are committed, using the list cached before the
		// delete. A null list skips file removal.
		if(woundImages != null)
            woundImageRepository.deleteWoundPhotos(woundImages);

		_view.close();
	}

	/**
	 * When the assessment questions and answers are already complete, the runner opens without a
	 * menu. Otherwise the user picks Document or Not Assessed, and a null pick cancels.
	 */
	protected void doAssessment(final PatientICCWounds wound)
	{	
        if (_helper.isCompleteAssessmentQuestionsAndAnswers(_wound))
        {
            startWoundRunner(wound);
            return;
        }

		ResourceString action = _view.showContextMenu( "Assessment Actions",
																   	   new ResourceString[]{ ResourceString.Wounds_Document, ResourceString.Wounds_Not_Assessed });
		if( action == null )
			return;
		
		if( action == ResourceString.Wounds_Document )
		{
            startWoundRunner(wound);
		}
		else if( action == ResourceString.Wounds_Not_Assessed)
		{
			// Not Assessed is refused once care-provided text exists, because that care belongs in
			// the assessment.
			if(!Utilities.isNullOrEmpty(_wound.getCareProvidedText()))
			{
				_view.showMessageBox("Wound care has been provided. Please document in the Assessment section.");
				return;
			}
			
			List<?> type = _helper.getWoundReasons(WoundReasonTypes.NOT_ASSESSED, true);
			WoundReasons selection = (WoundReasons)_view.showContextMenu("Wound Not Assessed Reason", type);
			if( selection == null  )
				return;
			
			// Only the reason id is stored, and it is saved inside its own transaction.
			wound.setNotAssessedReasonID(selection.getReasonID());
			_db.beginTransaction();
			PatientICCWoundsQuery.saveLW(_db, wound);
			_db.commitTransaction();
		}
	}
	/**
	 * Returns false when the type or its description is missing. Otherwise the wound must be an
	 * ulcer type whose description contains either stage text. For example, an ulcer type
	 * described "PRESSURE ULCER STAGE IV" gives true.
	 */
	private boolean isUlcerStage3Or4(IWound wound)
	{
		WoundTypes woundType = _helper.getWoundType(wound);
		if(woundType == null)
		{
			return false;
		}
		
		String woundDescription = woundType.getDescription();
		
		if(woundDescription == null)
		{
			return false;
		}
		
		return woundType.isUlcer() &&
				(woundDescription.contains("STAGE III") || woundDescription.contains("STAGE IV"));
	}
	
	private void woundInactivate(IWound wound)
	{
		List<?> type = _helper.getWoundReasons(WoundReasonTypes.INACTIVATE_WOUND, true);
		
		// For stage III or IV ulcers, the first reason described HEALED (ignoring case) is removed
		// from the offered list. The loop breaks right after removing, because continuing a
		// for-each over a list modified this way throws ConcurrentModificationException.
		if(isUlcerStage3Or4(wound))
		{
			for(WoundReasons reason : (List<WoundReasons>)type)
			{
				if(reason.getDescription() != null && reason.getDescription().equalsIgnoreCase("HEALED"))
				{
					type.remove(reason);
					break;
				}
			}
		}
		
		selectedWoundAction(wound, "Inactivate Wound Reason", type, false);
	}
	
	/**
	 * Returns true only when a reason was picked and applied, and false on cancel.
	 */
	static public boolean woundReactivate(IBasePresenter presenter, WoundHelper helper, IWound wound)
	{
		List<?> type = helper.getWoundReasons(WoundReasonTypes.REACTIVATE_WOUND, true);
		return selectedWoundAction(presenter, helper, wound, "Reactivate Wound Reason", type, true);
	}
	
	private void selectedWoundAction(IWound wound, String title, List<?> type, boolean active)
	{
		selectedWoundAction(this, _helper, wound, title, type, active);
	}
	
	/**
	 * A null selection returns false with the wound untouched. The wound must really be a
	 * PatientICCWounds or the cast throws. The active flag is stored as a database flag character,
	 * and the helper records the chosen reason before the physician notice is checked.
	 */
	private static boolean selectedWoundAction(IBasePresenter presenter, 
									   		   WoundHelper helper,
									   		   IWound wound, 
									   		   String title, 
									   		   List<?> type,
									   		   boolean active)
	{
		WoundReasons selection = (WoundReasons)presenter.getView().showContextMenu(title, type);
		if( selection == null  )
			return false;
		
		PatientICCWounds editWound = (PatientICCWounds)wound;
		editWound.setWoundActive(Utilities.boolean2DBFlagChar(active));
		helper.setWoundReason(editWound, selection);
		
		popupNotifyPhysician(presenter.getView(), helper, wound, selection);
		return true;
	}
	
	/**
	 * The reason is chosen before the target stage, and both menus can cancel. Candidate types
	 * come from the restage table, skipping any id the helper cannot resolve to a WoundTypes.
	 */
	private void woundRestage(IWound wound)
	{
        List<WoundTypes> validStages = new ArrayList<WoundTypes>();
        WoundDocumentPresenter.DisplayedRestage eligibleRestagedUlcers = WoundDocumentPresenter.DisplayedRestage.getRestagedUlcersToDisplay(wound.getWoundTypeID());

        if (eligibleRestagedUlcers == null || eligibleRestagedUlcers.CanDisplay == null || eligibleRestagedUlcers.CanDisplay.length == 0) {
            _view.showMessageBox("This wound cannot be restaged.");
            return;
        }

        List<?> type = _helper.getWoundReasons(WoundReasonTypes.RESTAGE_PRESSURE_ULCER, true);
        WoundReasons selection = (WoundReasons)_view.showContextMenu("Restage Wound Reason", type);
        if(selection == null)
            return;

        for (int stage: eligibleRestagedUlcers.CanDisplay)
        {
            WoundTypes wt = _helper.getWoundType(Integer.valueOf(stage));
            if (wt != null)
                validStages.add(wt);
        }

        // Use the first historical stage above the current one to drop the stages in between
        int baseWoundId = wound.getWoundTypeID();
        // Only for current type ids 2 or 3, the episode's histories are scanned in query order and
        // the loop stops at the first entry whose type id exceeds the current one. If one is
        // found, candidates with ids above 3 and below it are dropped. Example: current 3,
        // histories 2, 6, 5, candidates 2, 4, 5, 6, 7 gives 6 as the bound, so 4 and 5 are
        // removed, leaving 2, 6 and 7.
        if (baseWoundId == 2 || baseWoundId == 3)
        {
            List<WoundHistories> woundHistories = new WoundHistoriesQuery(_db).loadByWoundHistoriesEpiid(_pcstate.Episode.getEpiID(), wound.getWoundID());
            int highestWoundETypeID = 0;
            if (!woundHistories.isEmpty())
            {
                for (WoundHistories history: woundHistories)
                {
                    if (history.getWoundTypeID() != null && history.getWoundTypeID() > baseWoundId)
                    {
                        highestWoundETypeID = history.getWoundTypeID();
                        break;
                    }
                }
            }

            if (highestWoundETypeID > 0)
            {
                // The loop walks a copy so removing from validStages does not break the iteration.
                List<WoundTypes> filtered = new ArrayList<WoundTypes>();
                filtered.addAll(validStages);

                for (WoundTypes stage : filtered)
                {
                    if (stage.getID() > 3 && stage.getID() < highestWoundETypeID)
                        validStages.remove(stage);
                }
            }
        }
        
        // An unstageable reason only allows wound types with an ID of 3 or lower
        if (selection.getDescription().equalsIgnoreCase("UNSTAGEABLE"))
    	{
	        // Removal goes through the iterator so it is legal while traversing. Example:
	        // candidates 2, 4, 6 leave only 2. If every id is above 3, the menu gets an empty
	        // list.
	        Iterator<WoundTypes> iter = validStages.iterator();
	        while (iter.hasNext())
	        {
	        	WoundTypes i = iter.next();
	        	if (!(i.getID() <= 3))
	        	{
	        		iter.remove();
	        	}
	        }
    	}

        WoundTypes selectedStage = _view.showContextMenu("Select the new wound type", validStages);
        if(selectedStage == null) 
            return;

		PatientICCWounds editWound = (PatientICCWounds)wound;
		// The new type is set before popupNotifyPhysician runs, so the ulcer check there sees the
		// restaged type. A restaged wound is always marked active.
		editWound.setWoundTypeID(selectedStage.getID());
		editWound.setWoundActive(Utilities.boolean2DBFlagChar(true));
		
		_helper.setWoundReason(editWound, selection);
		
		popupNotifyPhysician(wound, selection);
	}
	
	private boolean popupNotifyPhysician(IWound wound, WoundReasons selection) 
	{
		return popupNotifyPhysician(_view, _helper, wound, selection);
	}

	/**
	 * The message appears only when the wound's current type is an ulcer and the reason's notify
	 * flag converts to true. The return value reports whether it was shown.
	 */
	private static boolean popupNotifyPhysician(IBaseView view, WoundHelper helper, IWound wound, WoundReasons selection) 
	{
		WoundTypes openwound = helper.getWoundType(wound);
		if (openwound != null
		 && openwound.isUlcer()
		 && Utilities.toBoolean(selection.getNotifyPhysician()))
		{
			view.showMessageBox("Please notify the physician of this change");
			return true;
		}
		
		return false;
	}
	
	private void woundCareProvided(final PatientICCWounds wound)
	{
		// Wound care cannot be documented until the helper reports the Orders section complete.
		if( !_helper.isCompleteOrders(wound) )
		{
			_view.showMessageBox("The Orders section must be complete prior to documenting Wound Care Provided.");
			return;
		}
	
		ResourceString action = _view.showContextMenu("Select Action",
																	   new ResourceString[]{ ResourceString.Wounds_Document, ResourceString.Wounds_Wound_Care_Not_Provided });
		if( action == null )
			return;
		
		if( action == ResourceString.Wounds_Document )
		{
			// A recorded not-assessed reason only triggers a warning. The care screen still opens.
			if (wound.getNotAssessedReasonID() != null)
			{
				_view.showMessageBox("If wound care has been provided, please complete the Assessment section");
			}
			WoundCareProvidedPresenter woundPresenter = new WoundCareProvidedPresenter(_pcstate, wound, _helper.getWoundDescription(wound));
			_view.startView(ViewTypes.WoundCareProvided, woundPresenter);
		}
		else if( action == ResourceString.Wounds_Wound_Care_Not_Provided )
		{
			List<?> type = _helper.getWoundReasons(WoundReasonTypes.CARE_NOT_PROVIDED, true);
			WoundReasons selection = (WoundReasons)_view.showContextMenu("Care Not Provided Reason", type);
			if( selection == null )
				return;
			
			// Choosing care not provided clears any care text before storing the reason id, then
			// saves the wound through PatientICCWoundsQuery.saveLW.
			wound.setCareProvidedText(null);
			wound.setCareNotProvidedReasonID(selection.getReasonID());
			PatientICCWoundsQuery.saveLW(_db, wound);
		}
	}
	
	private void startWoundRunner(final IWound wound)
	{
        final PatientICCWounds theWound = (PatientICCWounds)wound;
        // Any exception while building the runner presenter or starting its view is logged and
        // reported as a setup error instead of propagating.
        try
        {
            WoundRunnerPresenter presenter = new WoundRunnerPresenter(_pcstate,
                    _helper,
                    theWound,
                    _helper.getWoundDescription(wound));
            
            _view.startView(ViewTypes.FormRunner, presenter);
        }
        catch (Exception e)
        {
            Logger.error(logTag(), e);
            _view.showMessageBox("Wound Documentation is not correctly setup for this visit.", IconType.ERROR);
        }
	}
	
	/**
	 * Interventions come from the visit's treated treatment codes when the episode has no person
	 * care plan. That path first requires the Pathways task, treats null as a retrieval error and
	 * an empty list as nothing selected. With a care plan, the model's interventions are used, and
	 * only null is rejected, so an empty list still opens the orders screen.
	 */
	private void handleSocOrder(final IWound wound)
	{
        List<? extends IWoundCareDesc> interventions;

        if (!_pcstate.Episode.isPersonCarePlanEnabled())
        {
        	if (!VisitTools.isTaskCompleted(_pcstate, VisitItem.Pathways))
        	{
        		_view.showMessageBox(ResourceString.ICC_NOT_DOCUMENTED_PATHWAYS.toString());
        		return;
        	}
            PatientTreatmentCodesQuery ptcQuery = new PatientTreatmentCodesQuery(_db);

            interventions = ptcQuery.loadByPatientTreatmentCodesCsvidTreated(_pcstate.Visit.getCsvID());
            if (null == interventions)
            {
                _view.showMessageBox(ResourceString.ICC_FAILED_RETRIEVING_LOCATOR21.toString(), IconType.ERROR);
                return;
            }

            if (interventions.isEmpty())
            {
                _view.showMessageBox(ResourceString.ICC_NOT_SELECTED_LOCATOR21.toString());
                return;
            }
        }
        else
        {
            PatientCarePlanModel cp = new PatientCarePlanModel
                    (_pcstate.Patient.getPatientID(), _pcstate.Visit.getCsvID(),
                            new PatientCarePlanDataSource(getDataSource()),
                            new CarePlanDataSource(_db),
                            new PrimaryPatientCarePlanDataSource(getDataSource()),
                            _pcstate.Agent.getDisciplineId());

            interventions = cp.loadPatientCarePlanInterventions();

            if(null == interventions) //null is a flag for an error
            {
                _view.showMessageBox(ResourceString.ICC_FAILED_RETRIEVING_LOCATOR21.toString(), IconType.ERROR);
                return;
            }

        }
        
        WoundOrdersLocator21Presenter presenter = new WoundOrdersLocator21Presenter(_pcstate, (PatientICCWounds)wound, interventions, _helper.getWoundDescription(wound));
		
		_view.startView(ViewTypes.WoundOrders21, presenter);
	}
	
	private void handleRecertOrder(final IWound wound)
	{
		final PatientICCWounds theWound = (PatientICCWounds)wound;

		// A wound with an order this visit or historically goes straight to the subsequent-order
		// editor. Otherwise the historical list is shown.
		if (theWound.hasOrderThisVisitOrHistorically())
		{
			WoundOrdersSubsequentPresenter ordersEditPresenter = new WoundOrdersSubsequentPresenter(_pcstate, _helper, theWound);
			_view.startView(ViewTypes.WoundOrdersEdit, ordersEditPresenter);
		}
		else
		{
	        WoundOrdersHistoricalListPresenter presenter = new WoundOrdersHistoricalListPresenter(_pcstate, _helper, theWound);
			_view.startView(ViewTypes.WoundOrdersHistoricalList, presenter);
		}
	}
	
	private void doOrders(final IWound wound)
	{
		// Start-of-care startup visit formats use the intervention-based order flow, and every
		// other format uses the historical order flow.
		if( _pcstate.Visit.getVisitFormat().isSOCStartupVisitFormat())
			handleSocOrder(wound);
		else
			handleRecertOrder(wound);
	}
	
	protected void displayWarningAndStartNewOrders()
	{
		final String[] useCaseBased = {"Enter New Orders", 
						   			   ResourceString.ACTION_CANCEL.toString() };
		
		Object response = _view.showMessageBox("You have not yet performed a New Order. You may assess the selected wound but must create a New Order that can be linked to this wound.\nWould you like to do a New Order now?", 
						   					   useCaseBased, 
						   					   IconType.QUESTION);
		
		// The reference comparison matches only the exact string object from the array. Any other
		// response, including cancel, does nothing.
		if (response == useCaseBased[0]) // "Enter New Orders"
		{
			NewOrderPresenter presenter = new NewOrderPresenter(_pcstate);
			// The order type is defaulted for a wound before asking whether an order can start,
			// and a refusal shows a notification instead of opening the view.
			presenter.defaultOrderTypeForWound();
			if (!presenter.canStartOrder())
			{
				_view.showNotification(ResourceString.Order_NoNDPS.toString());
				return;
			}

			_view.startView(ViewTypes.NewOrders, presenter);
		}
	}
	
	protected NewOrders getNewOrder()
	{
		// Loads the new order tied to the current visit's csv id, and the result may be null.
		return new NewOrdersQuery(_db, _pcstate.Visit.getCsvID()).loadByCsvid(_pcstate.Visit.getCsvID());
	}
	
	protected void setNewOrderAsWoundOrder(NewOrders order)
	{
		if (null == order)
			return;	// Nothing to do
		
		// A null wound-care flag counts as not set. The order is only saved when the flag actually
		// changes, so repeated calls write nothing.
		if (null == order.getWoundCareOrder() || !Utilities.toBoolean(order.getWoundCareOrder()))
		{
			Logger.info(logTag(), "Setting Wound Care Order on New Order");
			
			order.setWoundCareOrder(Utilities.boolean2DBFlagChar(true));
			
			NewOrdersQuery.saveLW(_db, order);
		}
	}
	
	@Override
	public void childFinished(IBasePresenter child)
	{
        // Each child type is handled separately. A finished runner reloads this wound's summary
        // item when the helper has one. A finished new order marks the Order task complete only if
        // the child reports its item complete.
        if( child instanceof WoundRunnerPresenter )
        {
            WoundSummaryItem woundSummaryItem = _helper.getSummary(_wound.getWoundID());
            if (null != woundSummaryItem)
                woundSummaryItem.loadSummary();
        }
        else if (child instanceof NewOrderPresenter)
        {
            if (((NewOrderPresenter)child).isVisitItemComplete())
                VisitTools.markTaskComplete(_db, _pcstate, VisitItem.Order.Description, true);
        }
		else if(child.getResultCode() == BasePresenter.ResultCodes.Save.Code && 
				child instanceof CameraPresenter)
		{
			CameraPresenter cp = (CameraPresenter) child;
			if(cp.hasResult())
			{
                try{
				    woundImageRepository.saveWoundPhoto(_wound, cp.getPhotoData());
					loadImageList();
                }catch(IOException ioe)
                {
                    _view.showMessageBox("Unable to save photo");
                }
				
			}
		}
        // Runs for every finished child, handled or not, so returning from any sub-screen redraws
        // the checks.
        refreshUI();
	}
	
	
    
	@Override
    public boolean onOptionsItemSelected(int menuId)
	{
		// Opens the previous episode's care-provided template for copying, with a caution message.
		// Every menu id returns true, so no selection is passed on.
		if(menuId == MENU_VIEW_PREVIOUS_TEMPLATE)
		{
			PCTextCopyPresenter presenter = new PCTextCopyPresenter(_pcstate, "Wound Care Provided Template from Previous Episode", _wound.getCareProvidedTemplate());
			String message = "The previous order template may be copied into the new episode. Please note that this template " +
							"may no longer apply to the current wound orders. Copy and use with caution.";
			presenter.setMessageToBeShownOnDisplay(message);
	        _view.startView(ViewTypes.PCTextCopy, presenter);
		}
		
		return true;	
	}
	
	@Override
    public void onMenuSetup()
	{
		// The template item is added only when there was an order in the previous episode, the
		// template is non-empty and the wound has no current order.
		if(_wound.hasOrderHistoricallyForPreviousEpisode() && !Utilities.isNullOrEmpty(_wound.getCareProvidedTemplate()) && !_wound.hasOrderCurrent())
		{
			_view.setupMenuItem(0, MENU_VIEW_PREVIOUS_TEMPLATE, MENU_VIEW_PREVIOUS_TEMPLATE, ResourceString.Wounds_View_Previous_Template.toString(), -1);
		}
	}
}
