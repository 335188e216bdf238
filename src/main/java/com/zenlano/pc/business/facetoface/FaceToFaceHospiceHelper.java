/*
 * Loads and renders the hospice face-to-face encounter records for the current episode. The
 * constructor calls isEnabled, which reads the episode's demographics record and stores the
 * benefit period and the episode start and end dates as a side effect. It then loads the records
 * into the _data cache only if face-to-face is enabled for the hospice funding source and the
 * benefit period is at least 2. buildHtmlReport reads both the cache and the stored demographics
 * values, and writes a fixed set of question-and-answer rows for each record.
 */
package com.zenlano.pc.business.facetoface;

import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.android.pc.db.query.PatientFaceToFaceHospiceQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.PatientFaceToFaceHospice;

import java.util.List;

public class FaceToFaceHospiceHelper
{
    private PCState _pcstate;
    private IDatabase _db;
    private boolean _loaded = false;
    private List<PatientFaceToFaceHospice> _data = null;
    /**
     * These three fields are filled only by isEnabled and are used by getBenefitPeriod in the
     * report heading.
     */
    private HDateTime _startOfEpisode;
    private HDateTime _endOfEpisode;
    private int _benefitPeriod;
    
    public boolean _isEnabled = false;
    
    public FaceToFaceHospiceHelper(PCState pcstate, IDatabase db)
    {
        _pcstate = pcstate;
        _db = db;
        
        // This call must come first, because it is the only place the benefit period and episode
        // dates are filled.
        _isEnabled = isEnabled();
        
        if (_isEnabled)
        {
            getData(false);
        }
    }
    
    public List<PatientFaceToFaceHospice> getData(boolean forceReload)
    {
        // The list is fetched by episode ID once and cached; passing true re-queries.
        if (!_loaded || forceReload)
        {
            _data = new PatientFaceToFaceHospiceQuery(_db).loadByPatientFaceToFaceHospiceEpiid(_pcstate.Episode.getEpiID());
            _loaded = true;
        }
        return _data;
    }
    
    private boolean isEnabled()
    {
        //F2F must be enabled for the hospice funding source and
        //the benefit period must be 2 or above
        Demographics demographicsRecord = new DemographicsQuery(_db).loadByDemographicsEpiid(_pcstate.Episode.getEpiID());

        _benefitPeriod = demographicsRecord.getbenefitPeriod();
        _startOfEpisode = demographicsRecord.getepisodestartdate();
        _endOfEpisode = demographicsRecord.getepisodeenddate();
        
        // For example, a benefit period of 1 disables the feature whatever the funding source
        // setting is.
        return (new FundingSourceQuery(_db).isF2FEnabledHospice(_pcstate.Episode.getEpiID()) && _benefitPeriod >= 2);
    }
   
    private String getBenefitPeriod()
    {
        // With both dates null the text is "Benefit Period: 3"; with only a start date it becomes
        // "Benefit Period: 3 (start - N/A)", where a missing date is shown as N/A.
        if (_startOfEpisode == null && _endOfEpisode == null)
            return String.format("Benefit Period: %d", _benefitPeriod);
        else
        {
            String episodeStart = "N/A";
            String episodeEnd = "N/A";
            
            if(_startOfEpisode != null)
            {
                episodeStart = HDateTime.DateFormat_MDY.format(_startOfEpisode);
            }
            if(_endOfEpisode != null)
            {
                episodeEnd = HDateTime.DateFormat_MDY.format(_endOfEpisode);
            }
            return String.format("Benefit Period: %d (%s - %s)", _benefitPeriod, episodeStart, episodeEnd);
        }
    }
    
    public String buildHtmlReport()
    {
        int dataSize = _data.size();
        StringBuffer sb = new StringBuffer();
        sb.append("<BR>" + 
                  "<div class='section'>" + 
                  "Face-to-Face Encounter" +
                  String.format("<BR><font class='tinyfont' color='blue'>%s</font><BR>", getBenefitPeriod())
                              );
        
        // The counter continues across records, so row shading alternates through all the tables
        // in the report.
        int rowOffset = 1;
        
        for(int ix = 0; ix < dataSize; ix++)
        {
            PatientFaceToFaceHospice currentDataRecord = _data.get(ix);
            sb.append("<table>");
            
            sb.append(appendQandA("PERSONNEL TYPE RESPONSIBLE FOR FACE-TO-FACE ENCOUNTER", (currentDataRecord.getFTFPT_description() == null ? "NOT ANSWERED" : currentDataRecord.getFTFPT_description()), rowOffset++));
            
            String responsibleWorker = getResponsibleWorker(currentDataRecord);
            sb.append(appendQandA("FACE-TO-FACE ENCOUNTER SCHEDULED TO", (Utilities.isNullOrEmpty(responsibleWorker) ? "NOT ANSWERED" : responsibleWorker.trim()), rowOffset++));
            
            String withWhomText = "";
            String methodForDocument = "NOT ANSWERED";
            
            String medicalDirector = getMedicalDirector(currentDataRecord);
            sb.append(appendQandA("MEDICAL DIRECTOR/TEAM PHYSICIAN RESPONSIBLE FOR SIGNING THE CTI ORDER", (Utilities.isNullOrEmpty(medicalDirector) ? "NOT ANSWERED" : medicalDirector.trim()), rowOffset++));
            
            // An actual encounter date wins; without one, an unknown-date flag of 'Y' shows "UNK",
            // and otherwise the row reads NOT ANSWERED.
            if (currentDataRecord.getEncounterDate() != null)
            {
                withWhomText = HDateTime.DateFormat_MDY.format(currentDataRecord.getEncounterDate());
            }
            else if (currentDataRecord.getUnknownEncounterDate().equals('Y'))
            {
                withWhomText = "UNK";
            }
            
            if (Utilities.isNullOrEmpty(withWhomText))
            {
                withWhomText = "NOT ANSWERED";
            }
            sb.append(appendQandA("FACE-TO-FACE ENCOUNTER DATE", withWhomText, rowOffset++));
            
            // The same variable is cleared and reused for the planned date, so the earlier date
            // text doesn't carry over.
            withWhomText = "";
            if (currentDataRecord.getPlannedEncounterDate() != null)
            {
                withWhomText = HDateTime.DateFormat_MDY.format(currentDataRecord.getPlannedEncounterDate());
            }
            if (Utilities.isNullOrEmpty(withWhomText))
            {
                withWhomText = "NOT ANSWERED";
            }
            sb.append(appendQandA("PLANNED FACE-TO-FACE ENCOUNTER DATE", withWhomText, rowOffset++));
            
            if (!Utilities.isNullOrEmpty(currentDataRecord.getFTFDM_description()))
            {
                methodForDocument = currentDataRecord.getFTFDM_description();
            }
            sb.append(appendQandA("METHOD FOR DOCUMENTING ENCOUNTER", methodForDocument, rowOffset++));
            
            sb.append("</table>");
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
        String rowClass = "row" + (rowOffset % 2);
        // Both question and answer pass through Utilities.htmlSafe before going into the cells.
        sb.append(String.format("<TR class='" + rowClass + "'><TD class='infotitle'>%s</TD>", Utilities.htmlSafe(question)));
        sb.append(String.format("<TD class='info'>%s</TD></TR>", Utilities.htmlSafe(answer)));
        return sb.toString();
    }
    
    private String getResponsibleWorker(PatientFaceToFaceHospice currentDataRecord)
    {
        // The value is returned untouched; the report trims it and shows NOT ANSWERED when it is
        // null or empty.
        return currentDataRecord.getScheduledTo();
    }
    
    
    
    private String getMedicalDirector(PatientFaceToFaceHospice currentDataRecord)
    {
        // The P_ names are tried first, so "Ann" with no last name gives "Ann " untrimmed, which
        // the report trims.
        StringBuilder fullName = new StringBuilder();
        fullName.append(Utilities.isNullOrEmpty(currentDataRecord.getP_FirstName()) ? "" : currentDataRecord.getP_FirstName()).append(" ");
        fullName.append(Utilities.isNullOrEmpty(currentDataRecord.getP_LastName()) ? "" : currentDataRecord.getP_LastName());
        
        // Falls back to the medical director fields only when both P_ names are empty.
        if (Utilities.isNullOrEmpty(fullName.toString().trim()))
        {
            //fall back to the medical director name
            fullName = new StringBuilder();
            // The director's last name is used only if a first name exists, so a last name alone
            // yields "" and the report shows NOT ANSWERED.
            if(!Utilities.isNullOrEmpty(currentDataRecord.getMedDirectorFirstName()))
            {
                fullName.append(currentDataRecord.getMedDirectorFirstName()).append(" ");
                fullName.append(Utilities.isNullOrEmpty(currentDataRecord.getMedDirectorLastName()) ? "" : currentDataRecord.getMedDirectorLastName());
            }
            return fullName.toString().trim();
        }
        return fullName.toString();
    }
}
