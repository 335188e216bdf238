/*
 * Shared base for the two medication-administration details screens. The constructor stores the
 * selected record in the model's details cache and edits a clone of it. Once the view exists,
 * setupControls caps inputs at schema column lengths and fills the read-only fields; subclasses
 * extend it and override validate to pick their rule. Text edits and the time picker write into
 * the clone, Save validates and copies changes back through the model, and Delete removes the
 * cached original after confirmation.
 */
package com.zenlano.pc.business.presenters.agencymedadmin;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.agencymedadmin.AgencyMedAdminDetailsValidationsModel;
import com.zenlano.pc.business.agencymedadmin.AgencyMedAdminModel;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

public abstract class AgencyMedAdminDetailsBasePresenter extends
		PCBasePresenter {

	/**
	 * Shared with the list presenter, which passes in its own instance, so cache changes made here
	 * are seen by the list.
	 */
	protected AgencyMedAdminModel _model;
	protected AgencyMedAdmin _ama;
	protected AgencyMedAdminDetailsValidationsModel _validationsModel;
	
	//View IDs
	public static final int BUTTON_SAVE = 1;
	public static final int BUTTON_CANCEL = 2;
	public static final int BUTTON_DELETE = 3;
	public static final int BUTTON_TIME_ADMIN = 5;
	
	public static final int LABEL_TIME_ADMIN = 4;
	public static final int LABEL_ADMIN_DOSE = 8;
	public static final int LABEL_COUNT_ONLY_QTY = 12;
	public static final int LABEL_MED_DOSE = 16;
	public static final int LABEL_MED_AMOUNT = 18;
	
	public static final int TEXT_ADMIN_DOSE = 9;
	public static final int TEXT_COUNT_ONLY_QTY = 13;
	public static final int TEXT_MED_DOSE = 17;
	public static final int TEXT_MED_AMOUNT = 19;
	
	//Readonly text values
	public static final int TEXT_MED_NAME = 15;
	public static final int TEXT_MED_FREQ = 20;
	public static final int TEXT_VISIT_DATE = 14;
	//Readonly text values
	
	public static final int LABEL_PREADMIN_QTY = 6;
	public static final int TEXT_PREADMIN_QTY = 7;
	public static final int LABEL_POST_ADMIN_QTY = 10;
	public static final int TEXT_POST_ADMIN_QTY = 11;

	/**
	 * Table and column names, used only to look up schema column lengths for the matching input
	 * fields in setupControls.
	 */
	private static final String _AgencyMedAdminTableName = "AgencyMedAdmin";
	private static final String _PreAdministeredQuantityColName = "PreAdministeredQuantity";
	private static final String _AdministeredAmountColName = "AdministeredAmount";
	private static final String _PostAdministeredQuantityColName = "PostAdministeredQuantity";
	private static final String _CountOnlyQuantityColName = "CountOnlyQuantity";
		
	protected AgencyMedAdminDetailsBasePresenter(PCState pcstate, 
												 AgencyMedAdminModel model, 
												 AgencyMedAdmin ama) {
		super(pcstate);
		_model = model;
		// The original record goes into the model's details cache before cloning, so onSave and
		// onDelete can update or remove the list's entry through the model.
		_model.setDetailsCache(ama);
		
		//Clone the item so you modify it on it's own without affecting
		//the one in the selection table
		_ama = (AgencyMedAdmin) ama.clone();
		
		_validationsModel = new AgencyMedAdminDetailsValidationsModel();
	}

	@Override
	public void onCreated(IBaseView view) {
		super.onCreated(view);
		// Runs after the base onCreated so the controls are set on the view just created;
		// subclasses hook in by overriding setupControls, not this method.
		setupControls();
	}
	
	protected void setupControls()
	{
		String columnName = null;
		//Set the max lengths
		columnName = _PreAdministeredQuantityColName;
		// Each input's max length comes from the matching schema column length, so typed text is
		// capped at what that column stores.
		_view.setMaxLength(TEXT_PREADMIN_QTY, 
				           BusinessApplication.getSchemaTableColumn(_AgencyMedAdminTableName, columnName).getLength());
		columnName = _AdministeredAmountColName;
		_view.setMaxLength(TEXT_ADMIN_DOSE, 
		           		   BusinessApplication.getSchemaTableColumn(_AgencyMedAdminTableName, columnName).getLength());
		columnName = _PostAdministeredQuantityColName;
		_view.setMaxLength(TEXT_POST_ADMIN_QTY, 
		           		   BusinessApplication.getSchemaTableColumn(_AgencyMedAdminTableName, columnName).getLength());	
		
		columnName = _CountOnlyQuantityColName;
		_view.setMaxLength(TEXT_COUNT_ONLY_QTY, 
		           		   BusinessApplication.getSchemaTableColumn(_AgencyMedAdminTableName, columnName).getLength());		
		
		//Populate readonly fields
		_view.setText(TEXT_MED_NAME, _ama.getPM_Medname());
		_view.setText(TEXT_MED_DOSE, _model.getMedicationDose(_ama));
		
		// For non-enhanced records the dose label is retitled and the medication amount row is
		// made visible; enhanced records leave both as the view defines them.
		if (!_model.isEnhanced(_ama))
		{	
			_view.setText(LABEL_ADMIN_DOSE, ResourceString.AgencyMedAdmin_AdministeredAmount.toString());
			_view.setText(TEXT_MED_AMOUNT, _ama.getPM_Medamount());
			_view.setVisible(LABEL_MED_AMOUNT, IBaseView.VisibilityType.VISIBLE);
			_view.setVisible(TEXT_MED_AMOUNT, IBaseView.VisibilityType.VISIBLE);
		}
		
		_view.setText(TEXT_MED_FREQ, _ama.getPM_Frequency());
		_view.setText(TEXT_VISIT_DATE, HDateTime.DateFormat_MMDDYYYY.format(_pcstate.Visit.getVisitDate()));
		
		//If admin date not filled in, do not change the time on the label
		if (_ama.getAdministeredDate() != null)
			_view.setDateTime(BUTTON_TIME_ADMIN, _ama.getAdministeredDate());
		
		//Hide the delete button if this is a new Agency Med Admin item
		if (_model.isDetailsCacheNew())
			_view.setVisible(BUTTON_DELETE, IBaseView.VisibilityType.GONE);
	}
	
	/**
	 * The result code is set before closing so the list's childFinished can read it; Save makes
	 * the list refresh.
	 */
	protected void close(BasePresenter.ResultCodes resultcode)
	{
		setResultCode(resultcode);
		closeView();
	}
	
	@Override
	public boolean onDateTimePressed(int controlID, boolean isDate) {
		if (controlID == BUTTON_TIME_ADMIN) {
			// A picked time replaces only the time part of the visit date, so the administered
			// date falls on the visit day; a cancelled picker returns null and changes nothing,
			// yet the press still counts as handled.
			HDateTime time = _view.pickTime(_ama.getAdministeredDate(), null, null);
			if (time != null) {
				_ama.setAdministeredDate(_pcstate.Visit.getVisitDate().setTimePart(time));
				_view.setDateTime(BUTTON_TIME_ADMIN, time);
			}

			return true;
		}

		return false;
	}
	
	@Override
	public boolean onTextEditChanged(int textControlID, String text)
	{
		// Each quantity field writes its text straight into the clone on every change; other IDs
		// fall through to the base handler.
		switch(textControlID)
		{
			case(TEXT_PREADMIN_QTY):
				_ama.setPreAdministeredQuantity(text);
				return true;
			case(TEXT_ADMIN_DOSE):
				_ama.setAdministeredAmount(text);
				return true;
			case(TEXT_POST_ADMIN_QTY):
				_ama.setPostAdministeredQuantity(text);
				return true;
			case(TEXT_COUNT_ONLY_QTY):
				_ama.setCountOnlyQuantity(text);
				return true;	
		}
		
		return super.onTextEditChanged(textControlID, text);
	}
	
	@Override
	public boolean onButtonPressed(int controlID) {
		switch (controlID) {
		case BUTTON_SAVE:
			onSave();
			return true;
		
		case BUTTON_CANCEL:
			onBackRequested();
			return true;
			
		case BUTTON_DELETE:
			onDelete();
			return true;
		}

		return super.onButtonPressed(controlID);
	}
	
	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
		// Dirtiness is checked on the clone, so leaving without edits skips the save-or-stay
		// question.
		if (_ama.isDirty())
			return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		else
			return IBasePresenter.CancelQueryBehavior.LEAVE;
	}

	
	@Override
	public void onSave() {
		//Show the spinner for saving...we have to confess that we are doing work
		_view.startWorkInProgress(ResourceString.AgencyMedAdmin_Title.toString(), ResourceString.AgencyMedAdmin_Saving.toString());
		
		// validate is overridden per screen; if it fails nothing is saved, the screen stays open
		// and the validation message is shown.
		if (validate(_ama))
		{
			if (_model.isNew(_ama))
				_model.prepareForSave(_ama, _pcstate);
		
			// An unchanged record is not written, but the screen still closes with Save.
			if (_ama.isDirty())
			{
				_model.save(_ama);
				
				//Copy the agency med admin detail info to the details cache
				_model.copyAgencyMedAdminInfoToDetailsCache(_ama);
			}
			close(BasePresenter.ResultCodes.Save);
		}
		else
		{
			_view.showMessageBox(ResourceString.AgencyMedAdmin_PleaseAddressItems.toString(),
					             _validationsModel.getValidationMessage(),
					             IBaseView.IconType.ERROR);
		}
		//Hide the spinner
		_view.finishWorkInProgress();
	}

	protected void onDelete()
	{
		// Only the Delete choice removes the record; any other answer leaves it and keeps the
		// screen open.
		if (_view.showMessageBox(
						ResourceString.AgencyMedAdmin_CancelQuestionTitle.toString(),
						ResourceString.AgencyMedAdmin_DeleteChanges.toString(),
						new Object[]{LibraryResourceString.ACTION_CANCEL, LibraryResourceString.ACTION_DELETE},
						IBaseView.IconType.QUESTION) == LibraryResourceString.ACTION_DELETE) {
			// The cached original is removed, not the clone, and the Save result makes the list
			// refresh.
			_model.deleteDetailsCache();
			close(BasePresenter.ResultCodes.Save);
		}
	}
	
	/**
	 * Subclasses return their mode's rule; this default of false would make onSave always show the
	 * validation message.
	 */
	protected boolean validate(AgencyMedAdmin ama)
	{ return false; }
	
}
