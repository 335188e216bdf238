/*
 * Holds a visit's patient diagnosis entries, sorted by their seq value, and carries out the
 * position-based operations on them: lookup, deletion, validation and change detection. Per-kind
 * rules come from abstract hooks such as isDeletionAllowed, isSeverityRequired, reNumberSortOrder
 * and delete. The constructor sorts the caller's list in place and then calls reNumberSortOrder,
 * so every int position afterwards refers to that sorted order. Deleted entries are marked and
 * collected in a lazily created list. HasChanges reports a change when that list has entries or
 * when any remaining entry is dirty.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.core.LWBase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.icdcodes.ICDCodeSearchFilterType;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.PayorsourceDiagnosisIneligibilityDates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ClientICDCodes
{
    /**
     * Orders entries by ascending seq and is used only by the constructor's sort.
     */
    protected final ClientICDCodesSortComparator  _sortComparitor = new ClientICDCodesSortComparator();

    /**
     * This is the caller's own list object, not a copy, so sorting and later edits are visible to
     * whoever passed it in.
     */
    protected       List<PatientDiagnosis>  _clientICDCodes;    

    protected       PCState                 _pcState;

    /**
     * Stays null until addToDeletedList first runs; HasChanges treats null and empty the same way.
     */
    protected       List<PatientDiagnosis>  _deletedClientICDCodes;

    public          abstract boolean isDeletionAllowed( PatientDiagnosis patientDiagnosis );

    public          abstract List<PatientDiagnosis> findSiblings(PatientDiagnosis patientDiagnosis);
    
    public          abstract boolean isSeverityRequired( PatientDiagnosis patientDiagnosis );
    
    public          abstract boolean canMoveUp( int position, List<PayorsourceDiagnosisIneligibilityDates> payorsourceDiagnosisIneligibilityDates );

    public          abstract boolean canMoveDown( int position, List<PayorsourceDiagnosisIneligibilityDates> payorsourceDiagnosisIneligibilityDates );
    
    public          abstract void moveUp( int position );

    public          abstract void moveDown( int position );
    
    public          abstract boolean canHaveChildren( int positon );

    public          abstract boolean isICDCodeAllowedFor( String icdCode, char icdVersion, char episodeType, boolean isHIPPSComputation, ICDCodeSearchFilterType filterType );
    
    /**
     * Runs from the base constructor before any subclass constructor body, so an override can rely
     * only on the fields set in this class.
     */
    protected       abstract void reNumberSortOrder();
    
    public          abstract void Add( PatientDiagnosis diagnoses );

    public          abstract void update( PatientDiagnosis patientDiagnosis, int position );

    /**
     * Delete(int) passes whatever getClientICDCode returns, so an implementation receives null for
     * an out-of-range position.
     */
    protected       abstract boolean delete( PatientDiagnosis patientDiagnosisToDelete );
    


    public ClientICDCodes( List<PatientDiagnosis> clientDiagnoses, PCState pcstate )
    {
        if( clientDiagnoses == null )
        {
            throw new RuntimeException( "clientDiagnoses is null." );
        }

        if( pcstate == null )
        {
            throw new RuntimeException( "pcstate" );
        }

        // The visit is required because HasItBeenValidatedFromReferral reads _pcState.Visit on
        // every call.
        if( !pcstate.isInVisit() )
        {
            throw new RuntimeException( String.format( "PCState parameter is missing visit information. The object of type %s cannot be constructed without the visit information. EpisodeID: %d", this.getClass().getSimpleName(), pcstate.Episode.getEpiID() ) );
        }

        _pcState = pcstate;
        _clientICDCodes = clientDiagnoses;

        // Collections.sort is stable, so entries with equal seq keep their incoming order before
        // renumbering.
        Collections.sort( _clientICDCodes, _sortComparitor );      

        reNumberSortOrder();
    }

    /**
     * An out-of-range index reaches the abstract overload as null, because getClientICDCode
     * returns null instead of throwing.
     */
    public final boolean isDeletionAllowed( int index )
    {
        PatientDiagnosis patientDiagnosis = getClientICDCode( index );

        return isDeletionAllowed( patientDiagnosis );
    }        

    /**
     * Each index is checked through IsSeverityRequired(i), which fetches the same entry again; the
     * result is a new list that is empty when no entry needs a severity.
     */
    public final List<PatientDiagnosis> findICDCodesHaveSeverityLevelRequried()
    {
        List<PatientDiagnosis> icdCodesHaveSeverityLevelRequired = new ArrayList<PatientDiagnosis>();

        for( int i=0; i < _clientICDCodes.size(); i++ )
        {
            if( IsSeverityRequired( i ) )
            {
                icdCodesHaveSeverityLevelRequired.add( _clientICDCodes.get( i ) );
            }
        }

        return icdCodesHaveSeverityLevelRequired;
    }     

    /**
     * Any position outside 0 to size-1, for example -1 or size(), returns null instead of
     * throwing.
     */
    public final PatientDiagnosis getClientICDCode( int position )
    {
        if( position >= 0 && position < _clientICDCodes.size() )
        {
            return _clientICDCodes.get( position );
        }

        return null;
    }

    public final boolean HasItBeenValidatedFromReferral( int position )
    {
        return HasItBeenValidatedFromReferral( getClientICDCode( position ) );
    }

    public final List<PatientDiagnosis> getClientICDCodesHaveNotBeenValidatedFromReferral()
    {
        List<PatientDiagnosis> accumulator = new ArrayList<PatientDiagnosis>();

        for( PatientDiagnosis clientDiagnosis : _clientICDCodes )
        {
            if( !HasItBeenValidatedFromReferral( clientDiagnosis ) )
            {
                accumulator.add( clientDiagnosis );
            }
        }

        return accumulator;
    }

    /**
     * When the visit format is not the validation-from-referral format, every entry counts as
     * validated. Under that format a null entry also counts as validated, and any other entry
     * counts as validated only when getIsNeedApproval is false.
     */
    public final boolean HasItBeenValidatedFromReferral( PatientDiagnosis clientDiagnosis )
    {
        if( _pcState.Visit.getVisitFormat().isValidationFromReferralFormat() )
        {
            if( clientDiagnosis != null )
            {
                return !clientDiagnosis.getIsNeedApproval(); 
            }
        }

        return true;
    }

    /**
     * Returns on the first deletable entry, and returns false for an empty list.
     */
    public final boolean HasDeletableClientICDCodes()
    {
        for( PatientDiagnosis clientDiagnosis : _clientICDCodes )
        {
            if( isDeletionAllowed( clientDiagnosis ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Marks the entry with the Delete transaction type and the DELETED state before keeping it.
     * Duplicates are not filtered, so adding the same entry twice stores it twice.
     */
    protected final void addToDeletedList( PatientDiagnosis deletedClientDiagnosis )
    {
        if( _deletedClientICDCodes == null )
        {
            _deletedClientICDCodes = new ArrayList<PatientDiagnosis>();
        }   
        
        deletedClientDiagnosis.settranstype( TransactionType.Delete.Code );
        deletedClientDiagnosis.setLWState( LWBase.LWStates.DELETED );

        _deletedClientICDCodes.add( deletedClientDiagnosis );
    }

    /**
     * A null list is ignored. Otherwise each entry goes through the single-entry overload.
     */
    protected final void addToDeletedList( List<PatientDiagnosis> deletedClientDiagnoses )
    {
        if( deletedClientDiagnoses != null )
        {
            for( PatientDiagnosis clientDiagnosis : deletedClientDiagnoses )
            {
                addToDeletedList( clientDiagnosis );
            }
        }
    }

    /**
     * Pending deletions are checked first because deleted entries are no longer in _clientICDCodes
     * and would not show up in the dirty scan.
     */
    public final boolean HasChanges()
    {
        if( _deletedClientICDCodes != null && !_deletedClientICDCodes.isEmpty() )
        {
            return true;
        }

        for( PatientDiagnosis clientDiagnosis : _clientICDCodes )
        {
            if( clientDiagnosis.isDirty() )
            {
                return true;
            }
        }

        return false;
    }

    public final int Count()
    {
        return _clientICDCodes.size();
    }

    public final void Validate( int position )
    {
        PatientDiagnosis clientDiagnosis = getClientICDCode( position );

        Validate( clientDiagnosis );
    }

    /**
     * Not final, so subclasses can extend it. Severity is cleared when the hook says it is not
     * required, the approval flag is set to 'N', and the transaction type is recomputed from the
     * current one by evalTranstypeForUpdate.
     */
    public void Validate( PatientDiagnosis clientDiagnosis )
    {
        if( clientDiagnosis == null )
        {
            return;
        }

        if( !isSeverityRequired( clientDiagnosis ) )
        {
            clientDiagnosis.setSeverity( null );
        }

        clientDiagnosis.setneedsapproval( 'N' );

        TransactionType type = TransactionType.evalTranstypeForUpdate( clientDiagnosis.gettranstype() );

        clientDiagnosis.settranstype( type.Code );
    }    

    public final void Delete( int position )
    {
        PatientDiagnosis diagnosis = getClientICDCode( position );

        delete( diagnosis );
    }

    private void delete( List<PatientDiagnosis> clientDiagnoses )
    {
        if( clientDiagnoses != null )
        {
            for( PatientDiagnosis clientDiagnosis : clientDiagnoses )
            {
                delete( clientDiagnosis );
            }
        }
    }    

    /**
     * All entries are looked up before any deletion, so removals made by delete cannot shift the
     * positions still being read. Unlike Delete(int), list.get throws for an out-of-range
     * position.
     */
    public final void Delete( int[] positions )
    {
        List<PatientDiagnosis> diagnoses = new ArrayList<PatientDiagnosis>( positions.length );

        for( int position : positions )
        {
            diagnoses.add( _clientICDCodes.get( position ) );
        }

        delete( diagnoses );
    }  

    public final boolean IsSeverityRequired( int position )
    {
        PatientDiagnosis clientDiagnosis = getClientICDCode( position );

        return isSeverityRequired( clientDiagnosis );
    }     

    /**
     * Writes one line per entry, for example "A01, Seq: 2, ICDVersion: 0", and returns an empty
     * string for a null or empty list.
     */
    protected final String getICDCodesDump()
    {
        StringBuilder dump = new StringBuilder();

        int total = _clientICDCodes == null ? 0 : _clientICDCodes.size();

        for( int i=0; i < total; i++ )
        {
            PatientDiagnosis clientDiagnosis = _clientICDCodes.get( i );

            dump.append( clientDiagnosis.getICDCode() );
            dump.append( ", Seq: " );
            dump.append( clientDiagnosis.getSeq() );
            dump.append( ", ICDVersion: " );
            dump.append( clientDiagnosis.getICDVersion() );
            dump.append( "\n" );
        }

        return dump.toString();
    }    

    /**
     * getSeq is compared with equals first and then with >. For seq 3 against seq 5 the result is
     * -1, and for 5 against 3 it is 1.
     */
    public class ClientICDCodesSortComparator implements Comparator<PatientDiagnosis>
    {
        @Override
        public int compare( PatientDiagnosis origin, PatientDiagnosis target )
        {
            if( origin.getSeq().equals( target.getSeq() ) )
            {
                return 0;
            }

            if( origin.getSeq() > target.getSeq() )
            {
                return 1;
            }

            return -1;
        }
    }


}
