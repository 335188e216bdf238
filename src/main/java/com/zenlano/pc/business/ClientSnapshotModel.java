/*
 * Builds the key-data and need-to-know sub-models for a client snapshot and, when validation is
 * required, ties their review state to the visit's alerts through VisitAlertsHelper. With
 * validation off, marking does nothing, isRequiredToBeViewed returns false and the exit check
 * always passes. With validation on, the snapshot alert is marked viewed at construction when
 * there are no notes to view. Otherwise markAsReviewed must mark it before
 * allAlertsHaveBeenViewedForThisVisit lets the user leave, and only after that are the protocol
 * and visit alerts checked.
 */
package com.zenlano.pc.business;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;

public class ClientSnapshotModel 
{
	private ClientSnapshotKeyDataModel _keyDataModel;
	private ClientSnapshotNeedToKnowModel _needToKnowModel;
	private boolean _isValidationRequired;
	private VisitAlertsHelper _alertsHelper;
	
	public ClientSnapshotModel(PCState pcstate, 
		    				   IDatabase db, 
		    				   ISystemAPI systemApi, 
                               boolean isValidationRequired,
                               VisitAlertsHelper alertsHelper,
                               PatientMedsBaseDataSource patientMedsDataSource)
	{
                // alertsHelper may be null only when validation is not required;
                // patientMedsDataSource is not checked and is passed straight to the key-data
                // model.
                if (pcstate == null)
                    throw new RuntimeException("pcstate cannot be null");
                
                if (db == null)
                    throw new RuntimeException("db cannot be null");

                if (systemApi == null)
                    throw new RuntimeException("systemApi cannot be null");

                if (isValidationRequired && alertsHelper == null)
                    throw new RuntimeException("alertsHelper cannot be null when isValidationRequired is true.");
                    
                 // Both fields must be set before initialize, which reads _isValidationRequired
                 // and may call markAsReviewed, and that call uses _alertsHelper.
                 _isValidationRequired = isValidationRequired;
                 _alertsHelper = alertsHelper;
                 
                initialize(pcstate, db, systemApi, patientMedsDataSource);
	}
	
	private void initialize(PCState pcstate, 
			                IDatabase db, 
			                ISystemAPI systemApi, PatientMedsBaseDataSource patientMedsDataSource)
	{
		// The key-data model receives this model while it is still being built, so it sees the
		// fields set above, but _needToKnowModel is still null at that point.
		_keyDataModel = new ClientSnapshotKeyDataModel(pcstate, db, systemApi, this, patientMedsDataSource);
		
		_needToKnowModel = new ClientSnapshotNeedToKnowModel(pcstate, db, _isValidationRequired);
		
		if (_isValidationRequired) 
		{ 
			// nothing to review when there are no notes required to be viewed
			if (!_needToKnowModel.haveNotesRequiredToBeViewied())
				markAsReviewed(VisitAlerts.AlertTypes.ClientSnapshot);
		}
	}

	public ClientSnapshotKeyDataModel getKeyData()
	{
		return _keyDataModel;
	}
	
	public ClientSnapshotNeedToKnowModel getNeedToKnow()
	{
		return _needToKnowModel;
	}

	public void markAsReviewed(VisitAlerts.AlertTypes alertType)
	{
		if (_isValidationRequired)
			_alertsHelper.markAsViewedIfExist(alertType);
	}

	/**
	 * The snapshot alert is checked first and gets its own message asking for the need-to-know
	 * notes to be acknowledged. Only once it has been viewed are the physician protocol, facility
	 * protocol and visit alerts passed to the helper, together with the view and the word
	 * "exiting".
	 */
	public boolean allAlertsHaveBeenViewedForThisVisit(IBaseView view)
	{
                if (_isValidationRequired)
                {
    		if (!_alertsHelper.hasAlertBeenViewed(VisitAlerts.AlertTypes.ClientSnapshot))
    		{
    			view.showMessageBox(String.format(ResourceString.MESSAGE_NEEDACKNOWLEDGEMENT.toString(),
    							"Reviewed", "Need to Know", "notes"),
    					 	IBaseView.IconType.ERROR);            			
    			return false;
    		}
    		else if (!_alertsHelper.allAlertsHaveBeenViewedForThisVisit("exiting",
    		                                view,
                                            VisitAlerts.AlertTypes.PhysicianProtocol,
                                            VisitAlerts.AlertTypes.FacilityProtocol,
                                            VisitAlerts.AlertTypes.VisitAlert))
    			return false;
                }

		return true;
	}

	/*
	 * returns true if it needs to be (and hasn't yet been) reviewed
	 */
	 public boolean isRequiredToBeViewed(VisitAlerts.AlertTypes alertType)
	 {
		 return (_isValidationRequired && !_alertsHelper.hasAlertBeenViewed(alertType));
	 }
}
