/*
 * Add/edit editor for procedure entries, built on ClientICDCodeAddEditViewModel, with a
 * ClientProceduresViewModel as the list it writes to. Save first checks the form, in order: an ICD
 * code is present, the onset/exacerbation code is valid, and the date is set and not in the
 * future. It then adds or updates through the list view-model. When an edited entry is still
 * awaiting referral validation, Save asks whether to approve it and, on Yes, runs the list's
 * Validate dialog. The severity methods throw, and searches load procedure codes for the episode's
 * ICD version.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.Genders;
import com.zenlano.pc.constants.icdcodes.ClientICDCodeEditorModes;
import com.zenlano.pc.constants.icdcodes.OnsetExacerbation;
import com.zenlano.pc.interfaces.lw.Diagnoses;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.List;

public class ClientProcedureAddEditViewModel extends ClientICDCodeAddEditViewModel
{
    /**
     * Returned by the ClientICDCodesViewModel() override, so the base class's list operations work
     * on this view-model.
     */
    private ClientProceduresViewModel    _clientProcedureViewModel;

    public ClientProcedureAddEditViewModel( PCState pcState,
                                            IDatabase db, 
                                            PatientDiagnosis clientDiagnosis,
                                            ClientICDCodeEditorModes editorMode, 
                                            ClientProceduresViewModel clientProcedureViewModeldi, 
                                            int editPosition)
    {
        super( pcState, db, clientDiagnosis, editorMode, editPosition );

        if( clientProcedureViewModeldi == null )
        {
            throw new RuntimeException("clientProceduresViewModeldi cannot be null.");
        }

        _clientProcedureViewModel = clientProcedureViewModeldi;
    }

    /**
     * The first failing check shows its message and returns false; later checks are not reached.
     */
    private boolean validateEditorForm( IBaseView baseView )
    {
        if( Utilities.isNullOrEmpty( _currentClientDiagnosisBeingEdited.getICDCode() ) )
        {
            baseView.showMessageBox( "Please select an ICD code.", IconType.ERROR );

            return false;
        }

        Character onsetCode = _currentClientDiagnosisBeingEdited.getOnset();
        // A null onset code and a code that findByCode does not recognise both fail the same way.
        OnsetExacerbation onsetExacerbation = onsetCode == null ? null : OnsetExacerbation.findByCode( onsetCode.charValue() );

        if( onsetExacerbation == null )
        {
            baseView.showMessageBox( "Please select Onset or Exacerbation." );

            return false;
        }

        if( _currentClientDiagnosisBeingEdited.getTimestamp() == null )
        {
            baseView.showMessageBox( "Please select an Onset/Exacerbation date." );

            return false;
        }
                
        // Both dates have their time part zeroed, so today's date passes and only tomorrow or
        // later fails.
        HDateTime today = new HDateTime().setTimePartZero();
        if( _currentClientDiagnosisBeingEdited.getTimestamp().setTimePartZero().after( today ) )
        {
            baseView.showMessageBox( "The Onset/Exacerbation date must be a past date." );

            return false;
        }

        return true;
    }    

    @Override
    protected ClientICDCodesViewModel ClientICDCodesViewModel()
    {
        return _clientProcedureViewModel;
    }

    @Override
    public String getClientDiagnosisEditorTitle()
    {
        String editorTitle = "";

        // A null mode yields an empty title, while any mode other than the two procedure modes
        // throws.
        if( _editorMode == null )
        {
            return editorTitle;
        }

        switch( _editorMode )
        {
            case AddClientProcedure:
                editorTitle = "Add Procedure";
                break;

            case EditClientProcedure:
                editorTitle = "Edit Procedure";
                break;

            default:
                throw new RuntimeException( String.format( "Unsupported ClientICDCodeEditorModes: %s.", _editorMode.toString() ) );
        }

        return editorTitle;
    }

    /**
     * Procedures never restrict changing the code, so baseView is not consulted.
     */
    @Override
    public boolean canChangeICDCode( IBaseView baseView )
    {
        return true;
    }

    @Override
    public String getClientDiagnosisEditorICDCodeDescription()
    {
        return  Utilities.isNullOrEmpty( _currentClientDiagnosisBeingEdited.getICDDescription() ) 
                ? "Click the Select button to choose a Procedure"
                : _currentClientDiagnosisBeingEdited.getICDDescription();
    }

    /**
     * Procedure editors have no severity, so callers must not request levels in these modes.
     */
    @Override
    public List<String> getDiagnosticsSeverityLevelsDescriptions()
    {
        throw new RuntimeException( "Severity level is not applicable for Procedure." );
    }

    @Override
    public void setClientDiagnosisEditorSeverityLevel( String selectedSeverityLevelCodeAndDescription )
    {
        throw new RuntimeException( "Severity level is not applicable for Procedure." );
    }

    /**
     * Shows an error and rejects a null selection or a code that isExisting in the list according
     * to isICDCodeAlreadyExist; otherwise the code is accepted.
     */
    @Override
    public boolean validateSelectedICDCode( Diagnoses icdCode, IBaseView baseView )
    {
        if( icdCode == null )
        {
            baseView.showMessageBox( "Please select an ICD Code from the list", IconType.ERROR );

            return false;
        }

        if( isICDCodeAlreadyExist( icdCode ) )
        {
            baseView.showMessageBox( "Duplicate ICD Codes not allowed.", IconType.ERROR );

            return false;
        }

        return true;

    }

    @Override
    public boolean Save( IBaseView baseView )
    {
        if( !validateEditorForm( baseView ) )
        {
            return false;
        }
        
        switch( _editorMode )
        {
            case AddClientProcedure:
                _clientProcedureViewModel.Add( _currentClientDiagnosisBeingEdited );
                break;

            case EditClientProcedure:
                // The update is applied before the referral check, so the check and any validation
                // see the edited entry at _editPosition.
                _clientProcedureViewModel.Update( _currentClientDiagnosisBeingEdited, _editPosition );

                if( !ClientICDCodesViewModel().HasItBeenValidatedFromReferral( _editPosition ) )
                {
                    ResourceString responseId = baseView.showMessageBox( "Do you want to approve this procedure?", 
                                                               new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, 
                                                               IconType.QUESTION );

                    if( ResourceString.ACTION_YES == responseId )
                    {
                        // The result of Validate is not used, so Save still returns true even when
                        // the user chose to edit from that dialog.
                        ClientICDCodesViewModel().Validate( _editPosition, baseView );
                    }
                }

                break;

            default:
                throw new RuntimeException( "Unsupported ClientICDCodeEditorModes: " + _editorMode.toString() );
        }

        return true;
    }    
    
    /**
     * Returns null without querying when there is no entry being edited or no editor mode.
     */
    @Override
    public List<Diagnoses> SearchICDCodes( DiagnosesQuery.SearchByType searchByType, DiagnosesQuery.FrequentFilter frequentFilter, Genders patientGender, String searchText )
    {
        List<Diagnoses> searchResults = null;

        if( _currentClientDiagnosisBeingEdited == null || _editorMode == null )
        {
            return searchResults;
        }

        DiagnosesQuery query = new DiagnosesQuery( _db );

        switch( _editorMode )
        {
            case AddClientProcedure:
            case EditClientProcedure:
                // Both procedure modes search with the episode's ICD version, so results match the
                // version the episode uses.
                searchResults = query.loadProceduresICDCodes( _pcState.Episode.getICDVersion(), searchByType, frequentFilter, patientGender, searchText );
                break;

            default:
                throw new RuntimeException( String.format( "Unsupported ClientICDCodeEditorModes: %s.", _editorMode ) );
        }

        return searchResults;
    }
}
