/*
 * Loads and edits the claim codes recorded for one visit. At construction it settles which claim
 * code types apply, either those passed in or those derived from the patient's funding sources. If
 * any apply, it loads the possible codes for the visit date, the codes already recorded for the
 * visit, and all claim modifiers. Lookups by id and by position scan these lists in order, and
 * codes of the PPS type count as G codes. savePatientClaimCodes rewrites the whole in-memory list,
 * while savePatientClaimCode and deleting a saved entry write at once and then reload the list.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.ClaimModifiersQuery;
import com.zenlano.android.pc.db.query.PatientClaimCodesQuery;
import com.zenlano.android.pc.db.query.VisitClaimCodesQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.presenters.claimcodes.ClaimCodeTypes;
import com.zenlano.pc.constants.PayorType;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.interfaces.lw.ClaimModifiers;
import com.zenlano.pc.interfaces.lw.PatientClaimCodes;
import com.zenlano.pc.interfaces.lw.VisitClaimCodes;

import java.util.ArrayList;
import java.util.List;

public class ClaimCodesHelper
{        
    private PCState _pcstate; // saved for useful metadata        
    private IDatabase _db;
    private int _csvid;
    /**
     * Comma-separated type codes used as the filter by the queries here; null when no type
     * applies, and in that case construction loads none of the three lists.
     */
    private String _claimCodeTypes;
    private List<VisitClaimCodes> _possibleClaimCodesList;
    private List<PatientClaimCodes> _patientClaimCodesList;
    private List<ClaimModifiers> _claimModifiersList; 

    public ClaimCodesHelper(IDatabase database, PCState pcstate)
    {
        commonCtor(database, pcstate, null);    
    }    
    
    public ClaimCodesHelper(IDatabase database, PCState pcstate, ClaimCodeTypes[] claimCodeTypes)
    {
        commonCtor(database, pcstate, claimCodeTypes);    
    }

    private void commonCtor(IDatabase database, PCState pcstate, ClaimCodeTypes[] claimCodeTypes)
    {            
        _db = database;
        _csvid = pcstate.Visit.getCsvID();
        _pcstate = pcstate;
        
        // When claimCodeTypes is null or empty by Utilities.isNullOrEmpty, the types come from the
        // funding sources; otherwise the given types are joined.
        _claimCodeTypes = Utilities.isNullOrEmpty(claimCodeTypes) ? getLegalClaimCodeTypes() : 
                getClaimCodeTypesIdsAsCommaDelimittedString(claimCodeTypes);
                
        if (_claimCodeTypes == null)
            return;

        // Possible codes depend on the visit date as well as on the types, whereas the modifier
        // list is loaded without any filter.
        _possibleClaimCodesList = (new VisitClaimCodesQuery(_db)).loadPossibleClaimCodes(_csvid, _claimCodeTypes, _pcstate.Visit.getVisitDate());
        refreshPatientClaimCodesList();
        _claimModifiersList = (new ClaimModifiersQuery(_db)).loadAll();        
    }

    private void refreshPatientClaimCodesList()
    {
        _patientClaimCodesList = (new PatientClaimCodesQuery(_db)).loadByClaimCodeCsvid(_csvid, _claimCodeTypes);
    }
    
  
    /**
     * Joins the type codes with plain commas in array order, so two types with codes A and B give
     * "A,B".
     */
    private String getClaimCodeTypesIdsAsCommaDelimittedString(ClaimCodeTypes[] claimCodeTypes)
    {
        if (claimCodeTypes == null)
            return getLegalClaimCodeTypes();

        StringBuilder sb = new StringBuilder(1024);                    
        boolean first = true;        
        for (ClaimCodeTypes claimCodeType : claimCodeTypes)
        {
            if (first)
                first = false;
            else
                sb.append(",");
            sb.append(claimCodeType.Code.toString());
        }
        return sb.toString();
    }
    
    /**
     * Reads every funding source of the visit's episode, joined through PATIENTS1 on the visit id,
     * and reduces them to two flags. A non-hospice Medicare-workflow source counts as PPS when its
     * payor type is Medicare, or when it is not Medicare but uses additional claim codes. A
     * non-hospice private-insurance workflow source counts as CPT. Both flags give CPT and PPS,
     * one flag gives its own type, and neither gives null; non-null results are also stored in
     * _claimCodeTypes.
     */
    private String getLegalClaimCodeTypes()
    {
        IQuery iquery = this._db.createQuery("SELECT DISTINCT SERVICELINE,TYPE,PAYORSOURCEORDER,PAYORTYPEID,USEADDITIONALCLAIMCODES FROM FUNDINGSOURCE as FS INNER JOIN PATIENTS1 as P1 on P1.EPIID = FS.EPIID " +
        		"where P1.CSVID = @csvid");
        iquery.addParameter("@csvid", this._csvid);
        IQueryResult iQueryResult = _db.execQuery(iquery);
        // Need at least 1 of the following conditions in order to qualify:
        boolean hasMedicarePPS=false, hasPrivatePCT=false;
        // Within one row the checks are exclusive, but different rows can set different flags, so
        // an episode with both kinds of source ends up with both types.
        while (iQueryResult.moveNext())
        {
            if ((iQueryResult.getIntAt("SERVICELINE").intValue() != ServiceLineType.Hospice.ID && 
                    iQueryResult.getIntAt("TYPE").intValue() == WorkflowType.MEDICARE.ID && 
                    iQueryResult.getIntAt("PAYORTYPEID").intValue() == PayorType.MEDICARE.ID) 
                    || 
                    (iQueryResult.getCharAsBooleanAt("USEADDITIONALCLAIMCODES") && 
                    iQueryResult.getIntAt("SERVICELINE").intValue() != ServiceLineType.Hospice.ID && 
                    iQueryResult.getIntAt("TYPE").intValue() == WorkflowType.MEDICARE.ID &&
                    iQueryResult.getIntAt("PAYORTYPEID").intValue() != PayorType.MEDICARE.ID))
                hasMedicarePPS = true;
            else if (iQueryResult.getIntAt("SERVICELINE").intValue() != ServiceLineType.Hospice.ID && 
                    iQueryResult.getIntAt("TYPE").intValue() == WorkflowType.PRIVATE_INSURANCE.ID)
                hasPrivatePCT = true;                    
        }
        iQueryResult.close();
        
        if (!hasMedicarePPS && !hasPrivatePCT)
            return null;
        
        // This separator is " , " with spaces, unlike the plain comma used when the types are
        // passed in.
        if (hasMedicarePPS && hasPrivatePCT)
            _claimCodeTypes = ClaimCodeTypes.CPT_CODE.Code.toString() + " , " + ClaimCodeTypes.PPS_CODE.Code.toString();
        else if (hasPrivatePCT)
            _claimCodeTypes = ClaimCodeTypes.CPT_CODE.Code.toString();
        else if (hasMedicarePPS)
            _claimCodeTypes = ClaimCodeTypes.PPS_CODE.Code.toString();
        
        return _claimCodeTypes;
    }
    
    public boolean hasPossibleClaimCodes() 
    {
        // Loads the list on demand when construction returned early before loading it.
        if (_possibleClaimCodesList == null)
            _possibleClaimCodesList = (new VisitClaimCodesQuery(_db)).loadPossibleClaimCodes(_csvid, _claimCodeTypes, _pcstate.Visit.getVisitDate());
        
        return !_possibleClaimCodesList.isEmpty();        
    }

    public boolean hasGCode() 
    {
        return getGCode() != null;
    }
    
    /**
     * Returns the first recorded patient code whose matching possible code has the PPS type;
     * patient codes whose id is not among the possible codes are skipped.
     */
    public PatientClaimCodes getGCode()
    {
        for (PatientClaimCodes patientClaimCodes : _patientClaimCodesList)
        {
            int codeId = patientClaimCodes.getcodeid();
            VisitClaimCodes visitClaimCodes = findClaimCode(codeId);
            if (visitClaimCodes != null && ClaimCodeTypes.PPS_CODE.Code.equals(visitClaimCodes.getclaimcodetype()))
                return patientClaimCodes;
        }
        return null;
    }

    /**
     * Same search as getGCode, but it returns the index in the patient list, or -1; a PPS code in
     * third place gives 2.
     */
    public int findGCodePosition()
    {
        int counter = 0;
        for (PatientClaimCodes patientClaimCodes : _patientClaimCodesList)
        {
            int codeId = patientClaimCodes.getcodeid();
            VisitClaimCodes visitClaimCodes = findClaimCode(codeId);
            if (visitClaimCodes != null && ClaimCodeTypes.PPS_CODE.Code.equals(visitClaimCodes.getclaimcodetype()))
                return counter;
            ++counter;
        }
        return -1;
    }
    
    /**
     * Matches on getCodeIDClaimCodes; with duplicate ids the first one in load order wins, and
     * null means the id is not a possible code.
     */
    public VisitClaimCodes findClaimCode(int codeIDClaimCodes)
    {
        for (VisitClaimCodes possibleClaimCode : _possibleClaimCodesList)
            if (codeIDClaimCodes == possibleClaimCode.getCodeIDClaimCodes())
                return possibleClaimCode;
        return null;
    }
 
    /**
     * Index in the possible-code list, in load order, or -1 when the id is absent.
     */
    public int findClaimCodePosition(int codeIDClaimCodes)
    {
        int counter = 0;
        for (VisitClaimCodes possibleClaimCode : _possibleClaimCodesList)
        {
            if (codeIDClaimCodes == possibleClaimCode.getCodeIDClaimCodes())
                return counter;
            ++counter;
        }
        return -1;
    }
    
    /**
     * Matches on getmodifierid over every modifier; null when none matches.
     */
    public ClaimModifiers findClaimModifier(int modifierid)
    {
        for (ClaimModifiers claimModifier : _claimModifiersList)
            if (modifierid == claimModifier.getmodifierid())
                return claimModifier;
        return null;
    }
    
    /**
     * Index in the modifier list, or -1 when the id is absent.
     */
    public int findClaimModifierPosition(int modifierid)
    {
        int counter = 0;
        for (ClaimModifiers claimModifier : _claimModifiersList)
        {
            if (modifierid == claimModifier.getmodifierid())
                return counter;
            ++counter;
        }
        return -1;
    }    
    
    public List<VisitClaimCodes> getPossibleClaimCodes() 
    {
        return _possibleClaimCodesList;
    }    
    
    /**
     * Labels each code as its code, " - ", then its description, in the same order as
     * getPossibleClaimCodes, so an index in one list matches the other.
     */
    public List<String> getPossibleClaimCodesAsStringList() 
    {
        List<String> possibleClaimCodesStringList = new ArrayList<String>(_possibleClaimCodesList.size());
        int numberOfPossibleClaimCodes = _possibleClaimCodesList.size();
        for (int i = 0; i < numberOfPossibleClaimCodes; ++i) 
        {
            VisitClaimCodes vcc = _possibleClaimCodesList.get(i);
            possibleClaimCodesStringList.add(vcc.getcode() + " - " + vcc.getDescriptionClaimCodes());
        }
        return possibleClaimCodesStringList;
    }       
    
    public List<PatientClaimCodes> getPatientClaimCodes() 
    {
        return _patientClaimCodesList;
    }

    /**
     * Unlike getGCode, this reads the type from the patient code itself instead of looking it up
     * among the possible codes.
     */
    public PatientClaimCodes getPatientNPWTClaimCode() 
    {
        for (PatientClaimCodes patientClaimCodes : _patientClaimCodesList)
        {
            ClaimCodeTypes reply = ClaimCodeTypes.findByCode(patientClaimCodes.getClaimCodeType());
            if (reply != null && reply == ClaimCodeTypes.DISPOSABLE_NPWT)
                return patientClaimCodes;
        }
        return null;
    }

    
    public List<ClaimModifiers> getClaimModifiers() 
    {
        return _claimModifiersList;
    }

    /**
     * Appends to the end of the list; findInsertPosition only computes an index and does not
     * insert.
     */
    public void addPatientClaim(PatientClaimCodes patientClaimCodes) 
    {
        _patientClaimCodesList.add(patientClaimCodes);
    } 
 
    /**
     * Returns the index of the first entry whose start is earlier than the new one's, which keeps
     * a newest-first order; with starts 10, 8, 5 and a new start of 7 the answer is 2. A start
     * that is not after any entry gives the count, and equal starts do not stop the scan, so a new
     * entry goes after existing ones with the same start.
     */
    public int findInsertPosition(PatientClaimCodes patientClaimCodes)    
    {
        int count = _patientClaimCodesList.size();
        if (count == 0)
            return 0;
        
        int index = 0;
        for (; index < count; ++index)
        {
            PatientClaimCodes currentPatientClaimCode = _patientClaimCodesList.get(index);
            if (patientClaimCodes.getstart().after(currentPatientClaimCode.getstart()))
                break; // the ordering is by the claimcode start date, so insert if start time after
        }
        return index;
    }
    
    /* if isSaved, mark for deletion and refresh the collection, otherwise just delete from the List. */
    public void deletePatientClaim(PatientClaimCodes patientClaimCodes, boolean isSaved) 
    {
        // A saved entry is marked deleted and written, then the in-memory list is replaced with a
        // fresh load from the database.
        if (isSaved)
        {
            patientClaimCodes.setLWState(LWBase.LWStates.DELETED);
            PatientClaimCodesQuery.saveLW(_db, patientClaimCodes);
            refreshPatientClaimCodesList();
        }
        else
            _patientClaimCodesList.remove(patientClaimCodes);
    }
    
    /**
     * All stored codes for this visit and these types are deleted first. Then each entry is
     * stamped with the visit id and the current visit status and forced to NEW, so entries that
     * were loaded earlier are inserted again after the delete.
     */
    public void savePatientClaimCodes()
    {              
        (new PatientClaimCodesQuery(_db)).deleteByCsvid(_csvid, _claimCodeTypes);
        
        for (PatientClaimCodes patientClaimCodes : _patientClaimCodesList)
        {     
            patientClaimCodes.setcsvid(_csvid);
            patientClaimCodes.setvisitStatus(_pcstate.Visit.getVisitStatus().Code);        
            patientClaimCodes.setLWStateForced(LWBase.LWStates.NEW);
        }                
        PatientClaimCodesQuery.saveLWList(_db, _patientClaimCodesList);
    }    
    
    /**
     * Writes one entry with its own state, then reloads the list so it reflects what is stored.
     */
    public void savePatientClaimCode(PatientClaimCodes patientClaimCodes)
    {              
        patientClaimCodes.setcsvid(_csvid);
        patientClaimCodes.setvisitStatus(_pcstate.Visit.getVisitStatus().Code);
        PatientClaimCodesQuery.saveLW(_db, patientClaimCodes);
        refreshPatientClaimCodesList();
    }
    
    
    /**
     * True if any entry in the list reports dirty; entries already removed from the list are not
     * considered.
     */
    public boolean arePatientClaimCodessDirty() 
    {
        for (PatientClaimCodes patientClaimCodes : _patientClaimCodesList)
            if (patientClaimCodes.isDirty())
                    return true;
        return false;
    }

    public boolean isGCode(int claimCodeId) 
    {
        return isCodeTypeEqual(claimCodeId, ClaimCodeTypes.PPS_CODE);
    }
 
    public boolean isNPWTCode(int claimCodeId) 
    {
        return isCodeTypeEqual(claimCodeId, ClaimCodeTypes.DISPOSABLE_NPWT);
    }
    
    /**
     * False when the id is not among the possible codes, whatever type is asked for.
     */
    private boolean isCodeTypeEqual(int claimCodeId, ClaimCodeTypes claimCodeType)
    {
        VisitClaimCodes visitClaimCodes = findClaimCode(claimCodeId);
        if (visitClaimCodes != null) 
        {
            return claimCodeType.Code.equals(visitClaimCodes.getclaimcodetype());
        } 
        return false;
    }
}
