/*
 * Loads, summarizes and saves the home-health face-to-face encounter records for the current
 * episode. The constructor records whether the visit is a start-of-care one, checks whether the
 * episode's funding source has home-health face-to-face enabled, and only then works out read-only
 * mode and loads the records. The records are cached in _data by getData, and isValid,
 * buildHtmlReport, saveData and showMessageForInvalidPhysicianName all read that cache, so they
 * rely on it having been loaded. Each record's completed-on-paper flag (Y, A or N) decides both
 * read-only mode and which report rows are written.
 */
package com.zenlano.pc.business.facetoface;

import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.android.pc.db.query.PatientFaceToFaceHomeHealthQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientFaceToFaceHomeHealth;

import java.util.List;

public class FaceToFaceHomeHealthHelper
{
    /**
     * F2F collection - completed on paper
     */
    public static final char F2F_COLLECTION_COMPLETEDONPAPER_DBFLAG = 'Y'; 
    public static final String F2F_COLLECTION_COMPLETEDONPAPER = "Completed on Paper";
    
    /**
     * F2F collection - not required
     */
    public static final char F2F_COLLECTION_NOTREQUIRED_DBFLAG = 'A';
    public static final String F2F_COLLECTION_NOTREQUIRED = "Not Required";
    
    /**
     * F2F collection - required
     */
    public static final char F2F_COLLECTION_REQUIRED_DBFLAG = 'N';
    public static final String F2F_COLLECTION_REQUIRED = "Required";
    
    private final PCState _pcstate;
    private final IDatabase _db;
    
    private boolean _loaded = false;
    private List<PatientFaceToFaceHomeHealth> _data = null;
    
    public boolean _isEnabled = false;
    
    public  boolean _isReadOnly = true;
    /**
     * Set once by the constructor from the visit format; it stays false when there is no visit.
     */
    private boolean _isInSocStartupVisit = false;
    
    /**
     * Once set through the setter, showMessageForInvalidPhysicianName answers false for the rest
     * of this helper's life.
     */
    private boolean _messageBeenDisplayedForInvalidPhysicianName = false;
    

    public FaceToFaceHomeHealthHelper(PCState pcstate, IDatabase db)
    {
        _pcstate = pcstate;
        _db = db;
        
        // This must run before isReadOnly, which reads _isInSocStartupVisit.
        if (_pcstate.isInVisit())
        {
            VisitFormat visitFormat = _pcstate.Visit.getVisitFormat();
            _isInSocStartupVisit = (visitFormat == VisitFormat.SOC || visitFormat == VisitFormat.THERAPY_SOC);
        }
        
        _isEnabled  = isEnabled();
        
        // When the feature is off, no records are loaded and the screen stays read-only.
        if (_isEnabled)
        {
            _isReadOnly = isReadOnly();
            getData(false);
        }

    }

    /**
     * This check is used to determine if the screen should be read only or allow user input    
     */
    private boolean isReadOnly()
    {
        // Editing is allowed only when the visit is SOC or THERAPY_SOC, at least one record
        // exists, and no record is flagged Y or A. For example, three records flagged N, N and A
        // give read-only, and a single record flagged N gives editable.
        if (!_isInSocStartupVisit)
        {
            //this is not an SOC startup visit so return true(readonly)
            return true;
        }

        // This local hides the _data field but refers to the same cached list.
        List<PatientFaceToFaceHomeHealth> _data = getData(false);
        final int dataSize = _data.size();
        if (dataSize == 0)
        {
            return true;
        }
        
        boolean returnReadOnly = false;
        
        //-------------------------------------------------------
        // Loop through the Face-to-Face collection table to 
        // find out if any record matches either of the following conditions
        //      1) Y = face-to-face collection completed on paper
        //      2) A = face-to-face collection not required
        //-------------------------------------------------------
        for(int ix = 0; !returnReadOnly && ix < dataSize; ix++)
        {
            PatientFaceToFaceHomeHealth currentDataRecord = _data.get(ix);
            if (currentDataRecord.getCompletedAndSignedOnPaper().charValue() == F2F_COLLECTION_COMPLETEDONPAPER_DBFLAG || 
                currentDataRecord.getCompletedAndSignedOnPaper().charValue() == F2F_COLLECTION_NOTREQUIRED_DBFLAG)
            {
                returnReadOnly = true;
            }
        }
        return returnReadOnly;
    }

    public List<PatientFaceToFaceHomeHealth> getData(boolean forceReload)
    {
        // The list is fetched by episode ID once and then reused; passing true re-queries and
        // replaces the cache.
        if (!_loaded || forceReload)
        {
            _data = new PatientFaceToFaceHomeHealthQuery(_db).loadByPatientFaceToFaceHomeHealthEpiid(_pcstate.Episode.getEpiID());
            _loaded = true;
        }
        return _data;
    }
    
    private boolean isEnabled()
    {
        return new FundingSourceQuery(_db).isF2FEnabledHomeHealth(_pcstate.Episode.getEpiID());
    }
    
    public boolean isValid()
    {
        for (PatientFaceToFaceHomeHealth faceToFaceRecord : _data)
        {
            // Returns true as soon as one record has non-empty comments, and false for an empty
            // list.
            if (faceToFaceRecord.getcomments() != null && !(faceToFaceRecord.getcomments().contentEquals("")))
            {
                return true;
            }
        }
        return false;
    }
    
    public String buildHtmlReport(String editLink)
    {
        boolean missingInfo = false;
        StringBuffer sb = new StringBuffer();
        int dataSize = _data.size();
        
        // The Edit link is shown only when the screen is editable and a non-empty link is passed.
        sb.append("<BR>" + 
                  "<div class='section'>" + 
                  "Face-to-Face Encounter " +
                  ((!isReadOnly() && !Utilities.isNullOrEmpty(editLink)) ? String.format("<a class='linkstyleeditdetails' href='%s'>Edit</a>", editLink) : "")
                  );
        
        // The row counter runs on across records, so row classes keep alternating from one
        // record's table to the next.
        int rowOffset = 1;
        
        for (int ix = 0; ix < dataSize; ix++)
        {
            PatientFaceToFaceHomeHealth currentDataRecord = _data.get(ix);
            sb.append("<table>");
            
            // Records flagged A get a single NOT REQUIRED row and no closing tags inside the loop.
            if (currentDataRecord.getCompletedAndSignedOnPaper().charValue() == F2F_COLLECTION_NOTREQUIRED_DBFLAG)
            {
                //face-to-face collection not required
                sb.append(appendQandA("FACE-TO-FACE COLLECTION", "NOT REQUIRED", rowOffset++));
            }
            else
            {
                //face-to-face collection required or completed on paper
                sb.append(appendQandA("FACE-TO-FACE COLLECTION", ((currentDataRecord.getCompletedAndSignedOnPaper().charValue() == F2F_COLLECTION_COMPLETEDONPAPER_DBFLAG) ? "COMPLETED ON PAPER" : "REQUIRED"), rowOffset++));
                // Any record that takes this branch keeps the closing markup after the loop from
                // being added.
                missingInfo = true;
                
                String enteredDate = "";
                if (currentDataRecord.getDateEntered() != null)
                {
                    enteredDate = HDateTime.DateFormat_MDY.format(currentDataRecord.getDateEntered());
                }
                if (Utilities.isNullOrEmpty(enteredDate))
                {
                    enteredDate = "NOT ANSWERED";
                }
                sb.append(appendQandA("AGENCY TAKEN DATE", enteredDate, rowOffset++));
                
                String fullPhysicianName = "NOT AVAILABLE";
                
                // A name is shown only when both parts are non-null, which is the same test that
                // showMessageForInvalidPhysicianName uses.
                if (currentDataRecord.getFirstname() != null && currentDataRecord.getLastName() != null)
                {
                    fullPhysicianName = currentDataRecord.getFirstname() + " " + currentDataRecord.getLastName();
                }
                sb.append(appendQandA("PHYSICIAN RESPONSIBLE FOR FACE-TO-FACE ENCOUNTER", fullPhysicianName, rowOffset++));

                String encounterDate = "";
                
                if (currentDataRecord.getEncounterDate() != null)
                {
                    encounterDate = HDateTime.DateFormat_MDY.format(currentDataRecord.getEncounterDate());
                }
                
                if (Utilities.isNullOrEmpty(encounterDate))
                {
                    encounterDate = "NOT ANSWERED";
                }
                sb.append(appendQandA("ENCOUNTER DATE", encounterDate, rowOffset++));
                
                // The comments row is left out entirely when the comments are null or empty.
                if (!Utilities.isNullOrEmpty(currentDataRecord.getcomments()))
                {
                    sb.append(appendQandA("COMMENTS", currentDataRecord.getcomments(), rowOffset++));
                }
                
                sb.append("</table></div>");
                sb.append("<br>");
            }
        }
        
        // This adds the closing table and div tags only when every record took the NOT REQUIRED
        // branch or there are no records.
        if (!missingInfo)
        {
            sb.append("</table></div>");
            sb.append("<br>");
        }
        if (dataSize == 0)
        {
            sb.append("<I class='infotitle'>No Face-to-Face Encounter information found for this patient</I>");
        }
        sb.append("</div>");
        return sb.toString();
    }

    private String appendQandA(String question, String answer, int rowOffset)
    {
        StringBuffer sb = new StringBuffer();
        // The style alternates by parity: offset 1 gives "row1", offset 2 gives "row0", offset 3
        // gives "row1" again.
        String rowClass = "row" + (rowOffset % 2);
        // Both question and answer pass through Utilities.htmlSafe before going into the cells.
        sb.append(String.format("<TR class='" + rowClass + "'><TD class='infotitle'>%s</TD>", Utilities.htmlSafe(question)));
        sb.append(String.format("<TD class='info'>%s</TD></TR>", Utilities.htmlSafe(answer)));
        return sb.toString();
    }
    
    /**
     * Every cached record is marked with transaction type 'U', stamped with the current visit's
     * csvID and the current time, and saved one by one, so this needs an active visit.
     */
    public void saveData()
    {
        for(PatientFaceToFaceHomeHealth currentDataRecord : _data)
        {
            currentDataRecord.settranstype('U');
            currentDataRecord.setcsvid(_pcstate.Visit.getCsvID());
            currentDataRecord.setLastUpdated(new HDateTime());
            PatientFaceToFaceHomeHealthQuery.saveLW(_db, currentDataRecord);
        }
    }
    
    /**
     * Returns true if any record lacks a first or last name, but only until the setter has marked
     * the message as shown.
     */
    public boolean showMessageForInvalidPhysicianName()
    {
        if (!_messageBeenDisplayedForInvalidPhysicianName)
        {
            for(PatientFaceToFaceHomeHealth currentDataRecord : _data)
            {
                if (currentDataRecord.getFirstname() == null || currentDataRecord.getLastName() == null)
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    public void setmessageBeenDisplayedForInvalidPhysicianName(boolean messageBeenDisplayedForInvalidPhysicianName)
    {
        _messageBeenDisplayedForInvalidPhysicianName = messageBeenDisplayedForInvalidPhysicianName;
    }
}
