/*
 * Lists the visit's medications and routes each row to one of the two details screens. The model
 * is built from the data source and the visit date, and each row's text and check images are
 * rebuilt from it on request. The two row check boxes open the administered or count-only details
 * presenter, which shares this presenter's model, unless the other mode's validation already
 * passes. When a details screen closes with Save the adapter is restarted to redraw, and backing
 * out marks the visit item complete only if administration items exist.
 */
package com.zenlano.pc.business.presenters.agencymedadmin;

import com.zenlano.android.pc.datasource.AgencyMedAdminDataSource;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HSimpleDateFormat;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.agencymedadmin.AgencyMedAdminDetailsValidationsModel;
import com.zenlano.pc.business.agencymedadmin.AgencyMedAdminModel;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

public class AgencyMedAdminListPresenter extends PCVisitItemBasePresenter{
	
	//Views
	public static final int AGENCY_MED_ADMIN_LISTVIEW = 1;
	
	//ListItems
	public static final int AGENCY_MED_ADMIN_LIST_ITEM = 2;	
	
	//Controls
	public static final int AMALI_MedName = 3;
	public static final int AMALI_MedLine1 = 4;
	public static final int AMALI_MedLine2 = 5;
	public static final int AMALI_MedLine3 = 6;
	public static final int AMALI_CB_CountOnly = 7;
	public static final int AMALI_CB_Administered = 8;
	
	private AgencyMedAdminModel _model;
	protected AgencyMedAdminDetailsValidationsModel _validationsModel;
	
	/**
	 * The view is assigned in the constructor so allowedToStart can use it to show a message.
	 */
	public AgencyMedAdminListPresenter(IBaseView view, PCState pcstate, AgencyMedAdminDataSource dataSource) {
		super(pcstate);
		_model = new AgencyMedAdminModel(dataSource, _pcstate.Visit.getVisitDate());
		_view = view;
		
		_validationsModel = new AgencyMedAdminDetailsValidationsModel();
	}
	
	@Override
	public boolean allowedToStart() {		
		// With no medications the presenter is marked not initialized and the reason is shown
		// before the base check runs.
		if (!_model.allowedToStart())
		{
			_initialized = false;
			_cantStartReason = ResourceString.AgencyMedAdmin_No_Meds.toString();
			_view.showMessageBox(_cantStartReason);
		}
		
		return super.allowedToStart();
	}

	private void refreshList()
	{
		// Stopping and restarting the adapter makes it ask for the count and row data again, which
		// picks up saved changes.
		_view.stopAdapter(AGENCY_MED_ADMIN_LISTVIEW);
		_view.startAdapter(AGENCY_MED_ADMIN_LISTVIEW);
	}
	
	/**
	 * Gets the number of lines of medication
	 */
	@Override
	public int getListItemCount(int listViewID) {
		return _model.getMedsList().size();
	}

	/**
	 * Each line is one medication
	 */
	@Override
	public Object getListItemData(int listViewID, int index) {
		ListHolder holder = new ListHolder(AGENCY_MED_ADMIN_LIST_ITEM);
		
		// index is expected to be within getMedsList, whose size getListItemCount reported.
		AgencyMedAdmin ama = _model.getMedsList().get(index);
		
		//Line 1: Medication Name
		holder.setText(AMALI_MedName, ama.getPM_Medname());
		
		//Line 2: Medication Details
		holder.setText(AMALI_MedLine1, _model.getMedDetails(ama));
		
		//Line 3: Reason - Special Instructions
		String reason = Utilities.ifNullReturnEmptyString(ama.getPM_Reason());
		String sp = Utilities.ifNullReturnEmptyString(ama.getPM_SpecialInstructions());
		// Null reason or instructions become empty text, so a row with neither shows just " - ".
		holder.setText(AMALI_MedLine2, String.format("%s - %s", reason, sp));
		
		//Line 4: Start Date - End Date
		String sd = "";
		String ed = "";
		
		//If they're not null, use them, otherwise leave them blank
		if (ama.getPM_StartDate() != null)
			sd = new HSimpleDateFormat("MM/dd/yy").format(ama.getPM_StartDate());
		
		if (ama.getPM_EndDate() != null)
			ed = new HSimpleDateFormat("MM/dd/yy").format(ama.getPM_EndDate());
		
		holder.setText(AMALI_MedLine3, String.format("%s - %s", sd, ed));

		//Set the appropriate check box (1020 = checked, 1021 = unchecked).
		//These both can't be checked at the same time.
		if (_validationsModel.validateAdminMeds(ama))
		{
			holder.setImage(AMALI_CB_Administered, 1020);  //Administered  - Top checkbox
			holder.setImage(AMALI_CB_CountOnly, 1021);  //CountOnly - Bottom checkbox	
		}
		else if (_validationsModel.validateCountOnly(ama))
		{
			holder.setImage(AMALI_CB_CountOnly, 1020);  //CountOnly
			holder.setImage(AMALI_CB_Administered, 1021);  //Administered
		}
		else
		{
			holder.setImage(AMALI_CB_Administered, 1021);  //Administered
			holder.setImage(AMALI_CB_CountOnly, 1021);  //CountOnly				
		}
		
		// Both boxes stay clickable whatever their state, so tapping either one reaches
		// onListItemButtonClick.
		holder.setClickable(AMALI_CB_Administered, true);
		holder.setClickable(AMALI_CB_CountOnly, true);
		
		return holder;
	}

	/**
	 * Handles dropping into the details of the medication that was clicked on
	 */
	@Override
	public void onListItemButtonClick(int listViewID, int index,
			Object data, int controlID) {
		
		AgencyMedAdmin ama = _model.getMedsList().get(index);
		
		switch (controlID) {
		//Administered was checked
		case (AMALI_CB_Administered):
			// A record already valid as count-only cannot open the administered screen, keeping
			// the two modes exclusive; the same rule in reverse guards the count-only box.
			if (!_validationsModel.validateCountOnly(ama))
			{
			    // The details presenter gets this list's model and the list's own record; it edits
			    // a clone and reports back through childFinished.
			    _view.startView(ViewTypes.AgencyMedAdminDetails, 
			    			    new AgencyMedAdminAdminMedsDetailsPresenter(_pcstate, _model, ama));
			}
			else
			{
				_view.showMessageBox(ResourceString.AgencyMedAdmin_WarningMessageTitle.toString(), 
									 ResourceString.AgencyMedAdmin_CountOnly_Warning.toString(), 
									 IBaseView.IconType.WARNING);
			}
			break;
		//CountOnly was checked
		case (AMALI_CB_CountOnly):
			if (!_validationsModel.validateAdminMeds(ama))
			{
				_view.startView(ViewTypes.AgencyMedAdminDetails, 
						new AgencyMedAdminCountOnlyDetailsPresenter(_pcstate, _model, ama));
			}
			else
			{
				_view.showMessageBox(ResourceString.AgencyMedAdmin_WarningMessageTitle.toString(), 
						             ResourceString.AgencyMedAdmin_AdminMeds_Warning.toString(),
									 IBaseView.IconType.WARNING);
			}
			break;
		default:
			Logger.warning(logTag(), String.format("Inalid button id in onListItemButtonClick: %d", controlID));
			break;
		}
		
	}
	
	/**
	 * Refreshes the list when a details screen was saved
	 */
	@Override
	public void childFinished(IBasePresenter presenter)
	{		
		// Only a details screen that closed with Save triggers a redraw, which covers both saving
		// and deleting.
		if (presenter instanceof AgencyMedAdminDetailsBasePresenter &&
			presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
			refreshList();
	}
	
	@Override
	public void onBackRequested() {
		//A visit item is only complete if an administration has been made
		if (_model.doAgencyMedAdminItemsExist())
			close(BasePresenter.ResultCodes.Save);
		else
			close(BasePresenter.ResultCodes.Cancel);
	}
	
 	private void close(BasePresenter.ResultCodes resultcode) {
		// The visit item's complete flag follows the result code before the view closes.
		if (resultcode == BasePresenter.ResultCodes.Save)
			setVisitItemComplete(true);
		else
			setVisitItemComplete(false);
		
		setResultCode(resultcode);
		closeView();
	}
}
