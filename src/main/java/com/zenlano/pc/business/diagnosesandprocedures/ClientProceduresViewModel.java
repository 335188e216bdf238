/*
 * Abstract screen model for the client procedure list. Its constructor calls loadClientICDCodes,
 * which a subclass implements to set _clientProcedures. The model builds each row's display data,
 * confirms deletions through the view, checks referral validation before saving through
 * PatientDiagnosisQuery, and opens a ClientProcedureAddEditViewModel for adds and edits.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.icdcodes.ClientICDCodeEditorModes;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.OnsetExacerbation;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.List;

public abstract class ClientProceduresViewModel extends ClientICDCodesViewModel {
	
	/**
	 * Stays null until loadClientICDCodes assigns it; every later method dereferences it.
	 */
	protected ClientProcedures _clientProcedures = null;

	public ClientProceduresViewModel(PCState pcState, IDatabase db)
	{
		super(pcState, db);

		// This call runs before the subclass's own field initialisers and constructor body, so the
		// subclass's loadClientICDCodes cannot rely on those fields being set.
		loadClientICDCodes();
	}

	protected abstract void loadClientICDCodes();
	
	@Override
	protected ClientICDCodes getClientICDCodes() {
		return _clientProcedures;
	}
	
	public ClientProcedures getClientProcedures()
	{
		return _clientProcedures;
	}
	
	public ListHolder getClientProceduresViewItem(final int position)
	{
		// Text slots 3, 4 and 5 and image slot 7 are filled; if no record exists at the position,
		// the holder is returned empty.
		final ListHolder holder = new ListHolder(20); 
		
		final PatientDiagnosis clientProcedure = _clientProcedures.getClientICDCode(position);
		if(clientProcedure != null)
		{
			holder.setText(3, String.format(" %s  %s", clientProcedure.getICDCode(), clientProcedure.getICDDescription()));
			holder.setText(4, HDateTime.DateFormat_MDY.format(clientProcedure.getTimestamp()));
			// A null onset shows "N/A"; any other onset is turned into its description with
			// OnsetExacerbation.findByCode.
			holder.setText(5, (clientProcedure.getOnset() == null) ? "N/A" : OnsetExacerbation.findByCode(clientProcedure.getOnset()).Description);
		
			
			final int icon = getClientProcedureViewItemIcon(position, clientProcedure);
			// An icon value of 0 hides slot 7, so rows already validated from the referral show no
			// image.
			holder.setVisibility(7, icon > 0 ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
			holder.setImage(7, icon);
			holder.setSelectableInMultiSelectMode(true);
		}
		
		return holder;
	}
	
	// Alert icon for procedures not yet validated from the referral
	private int getClientProcedureViewItemIcon(int position, PatientDiagnosis clientProcedure)
	{
		// Returns 0 once the row has been validated from the referral; otherwise it returns the
		// alert icon resource.
		return _clientProcedures.HasItBeenValidatedFromReferral(position) ? 
				0 : 1070;
	}
	
	public boolean confirmDeletion(final int position, IBaseView view)
	{
		final PatientDiagnosis p = _clientProcedures.getClientICDCode(position);
		if(p == null)
		{
			return false;
		}
		
		// This path is never taken for procedures, because ClientProcedures.isDeletionAllowed
		// always returns true.
		if(!_clientProcedures.isDeletionAllowed(p))
		{
			view.showMessageBox("The procedure cannot be deleted. Please edit appropriately.");
			return false;
		}
		
		// The method only asks the user; it returns true only when the user picks Delete, and the
		// actual removal is left to the caller.
		return ResourceString.ACTION_DELETE == view.showMessageBox("Are you sure you want to delete this procedure?", 
				new ResourceString[]{
				ResourceString.ACTION_DELETE,
				ResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION);
	}
	
	private boolean ValidateClientProcedures(IBaseView view) {
		// A null or empty result passes validation. Otherwise the ICD code of each failing record
		// is listed in a single error message.
		final List<PatientDiagnosis> failures = _clientProcedures.getClientICDCodesHaveNotBeenValidatedFromReferral();
		if(failures != null && failures.size() > 0)
		{
			final StringBuilder sb = new StringBuilder("The following Procedures must be validated or edited:\r\n");
			for (PatientDiagnosis f : failures)
			{
				sb.append(f.getICDCode());
				sb.append("\n");
			}

			sb.append("\nPlease document all items shown with the exclamation point.");

			view.showMessageBox(sb.toString(), IBaseView.IconType.ERROR);
			return false;
		}

		return true;
	}
	
	/**
	 * Validates and saves the client procedures
	 */
	public boolean ValidateAndSaveClientProcedures(IBaseView view) {
		
		if(!ValidateClientProcedures(view))
		{
			return false;
		}
		
		final PatientDiagnosisQuery q = new PatientDiagnosisQuery(_db);
		// The save runs only after validation passes, and writes the whole list for the current
		// episode and visit as procedure-type codes.
		if (q.SaveClientICDCodes(_pcState.Episode.getEpiID(), _pcState.Visit
				.getCsvID(), _clientProcedures.getClientProcedures(), ICDTypes.PROCEDURE)) {
			return true;
		}
    
    	view.showMessageBox("Error saving procedures.", IBaseView.IconType.ERROR);
    	return false;
	}
	
	public ClientProcedureAddEditViewModel onAdd()
	{
        // The position -1 marks an add, since the new record is not yet in the list.
        return getEditorHelper(_clientProcedures.CreateNewClientProcedure(), ClientICDCodeEditorModes.AddClientProcedure, -1);
	}
	
    public ClientProcedureAddEditViewModel onEdit(final int position) {

        final PatientDiagnosis clientProcedure = _clientProcedures.getClientICDCode(position);
        if(clientProcedure == null)
        {
            throw new RuntimeException(String.format("Unable to edit client procedure at position %d because it's null.", position));
        }

        // The editor gets a clone that carries the original's LW state, so edits made in it do not
        // touch the cached record directly.
        final PatientDiagnosis copy = (PatientDiagnosis)clientProcedure.clone();
        copy.setLWStateForced(clientProcedure.getLWState());

        return getEditorHelper(copy, ClientICDCodeEditorModes.EditClientProcedure, position);
    }
    
    private ClientProcedureAddEditViewModel getEditorHelper(PatientDiagnosis newClientProcedure,
    		ClientICDCodeEditorModes mode, int position)
    {
        return new ClientProcedureAddEditViewModel(_pcState, _db, newClientProcedure, 
        		mode,
                this, position);
    }
}
