/*
 * Wraps a ClientICDCodes list, obtained from the subclass through getClientICDCodes, with
 * user-facing behaviour. Most methods simply forward to that list. Validate adds a yes/no dialog:
 * it checks in turn that the ICD code is active, that a required severity is present and that an
 * onset/exacerbation date is set. It stops at the first failed check and marks the entry validated
 * only when all three pass. A multi-select deletion flag is kept here and can be turned on only
 * when the list has at least one deletable entry.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.icdcodes.DiagnosisSymptomSeverityLevels;
import com.zenlano.pc.constants.icdcodes.ICDCodeSearchFilterType;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.List;

public abstract class ClientICDCodesViewModel
{
    private static final String     INACTIVE_CODE_MESSAGE             = "%s is an inactive ICD code. You must edit/delete before continuing. Do you want to edit this diagnosis?";
    private static final String     SYMPTOM_CONTROL_NEEDED_MESSAGE    = "Unable to validate. You must enter a symptom control rating level. Do you want to edit this diagnosis?";
    private static final String     ONSET_EXAC_DATE_NEEDED_MESSAGE    = "Unable to validate. You must enter a Onset/Exacerbation Date. Do you want to edit this diagnosis?";

    protected IDatabase             _db                               = null;
    protected PCState               _pcState                          = null;

    private boolean                 _multiSelectDeletionActive        = false;

    /**
     * Called afresh by every forwarding method, so the subclass decides which list instance each
     * call works on.
     */
    protected abstract ClientICDCodes               getClientICDCodes();


    public ClientICDCodesViewModel(PCState pcState, IDatabase db)
    {
        if (pcState == null) throw new RuntimeException("pcState is null");
        if (db == null) throw new RuntimeException("database is null");

        _pcState = pcState;
        _db = db;
    }

    public final boolean IsICDCodeAllowedFor( String icdCode, char icdVersion, char episodeType, int position, boolean isHIPPSComputation, ICDCodeSearchFilterType filterType )
    {
        return getClientICDCodes().isICDCodeAllowedFor( icdCode, icdVersion, episodeType, isHIPPSComputation, filterType );
    }    
    
    public final List<PatientDiagnosis> findSiblings( PatientDiagnosis clientDiagnosis )
    {
        return getClientICDCodes().findSiblings( clientDiagnosis );
    }
    
    public final boolean isSeverityRequired( PatientDiagnosis clientDiagnosis )
    {
        return getClientICDCodes().isSeverityRequired( clientDiagnosis );
    }
    

    /**
     * Returns true without asking the user when the position has no entry or the entry already
     * counts as validated from referral.
     */
    public final boolean Validate( int position, IBaseView baseView )
    {
        PatientDiagnosis clientDiagnosis = getClientICDCodes().getClientICDCode( position );

        if( clientDiagnosis == null )
        {
            return true;
        }

        if( getClientICDCodes().HasItBeenValidatedFromReferral( clientDiagnosis ) )
        {
            return true;
        }

        // Yes comes first and No second in every validation prompt.
        final ResourceString[] actions = { ResourceString.ACTION_YES, ResourceString.ACTION_NO };

        // Returns false when the user chooses to edit the diagnosis
        if( !clientDiagnosis.getICDCodeActive() )
        {
            ResourceString responseId = baseView.showMessageBox( String.format( INACTIVE_CODE_MESSAGE, clientDiagnosis.getICDCode() ), actions, IconType.QUESTION );

            return ( ResourceString.ACTION_NO == responseId );
        }

        // This check runs only for an active code, because the inactive-code branch has already
        // returned.
        if( IsSeverityLevelMissing( position ) )
        {
            ResourceString responseId = baseView.showMessageBox( SYMPTOM_CONTROL_NEEDED_MESSAGE, actions, IconType.QUESTION );

            return ( ResourceString.ACTION_NO == responseId );
        }

        if( isOEDateInValid( position ) )
        {
            ResourceString responseId = baseView.showMessageBox( ONSET_EXAC_DATE_NEEDED_MESSAGE, actions, IconType.QUESTION );

            return ( ResourceString.ACTION_NO == responseId );
        }

        // Reached only when all three checks pass. This sets the approval flag and recomputes the
        // transaction type on the entry.
        getClientICDCodes().Validate( clientDiagnosis );

        return true;
    }

    /**
     * Called only from Validate after the entry was found non-null. A missing timestamp counts as
     * invalid, and so does one equal to the fixed HDateTime value parsed here.
     */
    private boolean isOEDateInValid( int position )
    {
        PatientDiagnosis clientDiagnosis = getClientICDCodes().getClientICDCode( position );

        HDateTime defaultVal = HDateTime.valueOf( "1/1/1900" );
        HDateTime oeDate = clientDiagnosis.getTimestamp();

        if( oeDate == null ) return true;

        return oeDate.equals( defaultVal );

    }

    public final boolean HasItBeenValidatedFromReferral( int position )
    {
        return getClientICDCodes().HasItBeenValidatedFromReferral( position );
    }
    
    /**
     * Missing means severity is required and either no severity is stored or the stored id is not
     * found by DiagnosisSymptomSeverityLevels.findById.
     */
    public final boolean IsSeverityLevelMissing( int position )
    {
        PatientDiagnosis clientDiagnosis = getClientICDCodes().getClientICDCode( position );

        return isSeverityRequired( clientDiagnosis )
            && ( clientDiagnosis.getSeverity() == null || DiagnosisSymptomSeverityLevels.findById( clientDiagnosis.getSeverity() ) == null );
    }

    /**
     * The position must be valid, because the entry is dereferenced without a null check.
     */
    public final boolean isICDCodeActive( int position )
    {
        PatientDiagnosis clientDiagnosis = getClientICDCodes().getClientICDCode( position );

        return clientDiagnosis.getICDCodeActive();
    }    
    
    public final boolean HasChanges()
    {
        return getClientICDCodes().HasChanges();
    }    
    
    public final void Add( PatientDiagnosis clientDiagnosis )
    {
        getClientICDCodes().Add( clientDiagnosis );
    }    
    
    public final void Update( PatientDiagnosis clientDiagnosis, int position )
    {
        getClientICDCodes().update( clientDiagnosis, position );
    }   
    
    public final void Delete( int position )
    {
        getClientICDCodes().Delete( position );
    }    
	
    public final void Delete( int[] positions )
    {
        getClientICDCodes().Delete( positions );
    }    
	
    public final void MoveUp( int position )
    {
        getClientICDCodes().moveUp( position );
    }   
	
    public final void MoveDown( int position )
    {
        getClientICDCodes().moveDown( position );
    }
    
    public final int getClientICDCodesCount()
    {
        return getClientICDCodes().Count();
    }    
	
    protected final boolean IsMultiSelectActive()
    {
        return _multiSelectDeletionActive;
    }   
    
    /**
     * Returns whether multi-select deletion started; the flag stays false when no entry is
     * deletable.
     */
    public final boolean beginMultiSelectDeletion()
    {
        if( getClientICDCodes().HasDeletableClientICDCodes() )
        {
            _multiSelectDeletionActive = true;

            return true;
        }

        return false;
    }

    public final void endMultiSelectDeletion()
    {
        _multiSelectDeletionActive = false;
    }
}
