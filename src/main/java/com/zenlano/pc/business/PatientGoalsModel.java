/*
 * Renders a patient's goals and their dated comments as one HTML table. getPatientGoalCommentsHTML
 * fetches goal-and-comment rows through the data source. It passes each row to
 * getPatientGoalAsHTML, and only the goal whose row id matches the chosen one also gets its
 * comments through getCommentsDetailAsHTML and buildCommentsHTML. formatRow builds every table
 * row. getExpandLink adds a link that carries the goal row id and shows an expanded or collapsed
 * icon.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.PatientGoalsDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.reports.ReportHelper;
import com.zenlano.pc.interfaces.lw.PatientGoalComments;
import com.zenlano.pc.interfaces.lw.PatientGoals;
import com.zenlano.pc.interfaces.lw.PatientGoalsJoinPatientGoalComments;

import java.util.List;

public class PatientGoalsModel
{
    protected PatientGoalsDataSource _data;
    protected int _patientid; 
    private Integer MAXCOMMENTLINES;
    
    //Report Name
    protected final String REPORT_NAME = "Patient Goals";
    
    public PatientGoalsModel(PatientGoalsDataSource data, int patientID)
    {
        _data = data;
        MAXCOMMENTLINES = _data.getValueAsInt(Settings.PATIENTGOALCOMMENTDETAILLIMIT);
        _patientid = patientID;
    }
    
    /**
     * Returns the whole table as one string. With headerInfo empty the output is single column and
     * holds only the first goal's text row. With headerInfo present every goal is listed in two
     * columns. When getFirstGoal is true, the first returned goal becomes the expanded one instead
     * of goalRowID.
     */
    public String getPatientGoalCommentsHTML(final Long goalRowID, final PCState pcstate, boolean getFirstGoal, final String headerInfo) 
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<TABLE width='100%'>");
        
        // The header is appended unescaped after a blank spacer row, so headerInfo must already be
        // table-row HTML.
        if(!Utilities.isNullOrEmpty(headerInfo)) 
        {
            sb.append("<TR><TD>&nbsp;</TD>");
            sb.append("<TD>&nbsp;</TD></TR>");
            sb.append(headerInfo);
        }
        
        PatientGoalsJoinPatientGoalComments.setGoalAndCommentDetailLimit(MAXCOMMENTLINES);
        // The comment limit is set on the join type, not an instance, ahead of this fetch.
        // goalRowID is unboxed to long here, so a null id fails.
        List<PatientGoalsJoinPatientGoalComments> pgjpgcList = this.getAllPatientGoalsAndCommentsByGoalRowID(pcstate.Patient.getPatientID(), goalRowID, true);
        
        int pgjpgcListCount = pgjpgcList.size();
        if(pgjpgcListCount == 0)
        {
            sb.append(ReportHelper.buildNoInfo("Patient Goal"));
            sb.append("</TABLE>");
            return sb.toString() ;
        }
        
        Long goalRowIDInternal = goalRowID;
        PatientGoalsJoinPatientGoalComments pgjpgc;
        PCState.PatientInfo pi = pcstate.Patient;
        String heading = "Current Goal";
        for(int iCount = 0; iCount < pgjpgcListCount; iCount++)
        {     
            pgjpgc = pgjpgcList.get(iCount);
            
            // Only the first row can be picked this way because the flag is cleared at once. For
            // example, rows with ids 7, 5 and 3 with getFirstGoal true make 7 the expanded goal,
            // whatever goalRowID was.
            if (getFirstGoal) 
            {
                goalRowIDInternal = pgjpgc.getPatientGoal().getROWID();
                getFirstGoal = false;
            }
            
            // Row order comes from the data source: index 0 is headed Current Goal and every later
            // index Discontinued Goal.
            if(iCount >= 1) 
            {
                heading = "Discontinued Goal";
            }
            
            boolean singleColumn = Utilities.isNullOrEmpty(headerInfo);
            sb.append(this.getPatientGoalAsHTML(goalRowIDInternal, pgjpgc, heading, singleColumn));
            if(singleColumn) 
            {
                break;
            }
            else 
            {
                // getCommentsDetailAsHTML returns comments only for the row matching
                // goalRowIDInternal. Every other row contributes just its heading and text.
                sb.append(this.getCommentsDetailAsHTML(goalRowIDInternal, String.format("%s, %s", pi.getlastName(),pi.getfirstName()), pgjpgc));
            }
        }
            
        sb.append("</TABLE>");    
        
        return sb.toString();
    }
    
    private List<PatientGoalsJoinPatientGoalComments> getAllPatientGoalsAndCommentsByGoalRowID(
            int pid, long grid, boolean includeGoal)
    {
        return this._data.getAllPatientGoalsAndCommentsByGoalRowID(pid, grid, includeGoal);
    }
    
    /**
     * Emits a heading row with the expand link (two-column mode only), then the goal text row,
     * then a spacer row. addImage selects the expanded icon for the matching goal.
     */
    private String getPatientGoalAsHTML(Long goalRowID, PatientGoalsJoinPatientGoalComments pgjpgc, final String prefix, boolean singleColumn)
    {
        StringBuilder sb = new StringBuilder();
        PatientGoals pg = pgjpgc.getPatientGoal();
        boolean addImage = goalRowID == pg.getROWID() ? true : false; 
        if (!singleColumn) 
        {
            sb.append(this.formatRow(Utilities.htmlSafeNA(prefix), true, true, pg.getROWID(), addImage, singleColumn));
        }
        
        sb.append(this.formatRow(Utilities.htmlSafeNA(pg.getGoaltext()), false, false, pg.getROWID(), addImage, singleColumn)); 
        sb.append("<TR rowspan=2><TD colspan=2>&nbsp;</TD></TR>");
            
        return sb.toString();
    }
    
    private String getCommentsDetailAsHTML(Long goalRowID,final String patientName,PatientGoalsJoinPatientGoalComments pgjpgc)
    {
        PatientGoals pg = pgjpgc.getPatientGoal();
        
        boolean showImage = goalRowID == pg.getROWID() ? true : false;
        return showImage ? this.buildCommentsHTML(pg,pgjpgc.getPatientGoalComments(),showImage) : ""; 
    }
    
    
    /**
     * Each comment becomes a bold row of entry date in DateFormat_MDY, service code and author,
     * then a text row and a spacer. An empty list yields an empty string.
     */
    private String buildCommentsHTML(final PatientGoals pg, final List<PatientGoalComments> pgcList,boolean addImage)
    {
        StringBuilder sb = new StringBuilder();
        for(PatientGoalComments pgc : pgcList)
        {
            String detailHeader = Utilities.htmlSafeNA(HDateTime.DateFormat_MDY.format(pgc.getDateEntered()) + ", " + pgc.getServiceCode() + ", " + pgc.getEnteredBy());
            sb.append(this.formatRow(detailHeader, true, false, pg.getROWID(), addImage, false)); 
            sb.append(this.formatRow(Utilities.htmlSafeNA(pgc.getComments()), false, false, pg.getROWID(), addImage, false)); 
            sb.append("<TR rowspan=2><TD colspan=2>&nbsp;</TD></TR>");
        }
        
        return sb.toString();
    }
    
    
    /**
     * bold selects the section style over the info style. addLink puts the expand link in the left
     * cell instead of a blank. singleColumn drops the left cell entirely, so single-column rows
     * never carry a link.
     */
    private String formatRow(String content, boolean bold, boolean addLink, Long goalRowID, boolean addImage, boolean singleColumn)
    {
        String className = bold ? " class='section'" : "class='info'";
        String colLeft = addLink ? getExpandLink(goalRowID, singleColumn, addImage) : " &nbsp; ";
        return singleColumn ? String.format("<TR><TD %s >%s</TD></TR>", className, content) : String.format("<TR><TD>%s</TD><TD %s >%s</TD></TR>",colLeft, className, content);
    }
    
    private static final String IMAGE_EXPAND_MINIMIZED = "file:///android_res/drawable/expandicon_not_expanded.png";
    private static final String IMAGE_EXPAND_MAXIMIZED = "file:///android_res/drawable/expandicon_expanded.png";
    
    private String getExpandLink(Long goalRowID, boolean singleColumn, boolean addImage)
    {
        // A null ID is written as -1. For example, ID 42 expanded gives <a
        // href=goalRowID_'42'><IMG SRC="...expanded.png"></a>&nbsp;. Single-column output gets the
        // link with no icon.
        String rtn = String.format("<a href=goalRowID_'%s'>%s</a>&nbsp;", goalRowID == null ? -1L : goalRowID.longValue(),
                !singleColumn ? (addImage ? String.format("<IMG SRC=\"%s\">", IMAGE_EXPAND_MAXIMIZED) : String.format("<IMG SRC=\"%s\">", IMAGE_EXPAND_MINIMIZED)) : "");                                                   
        return rtn;
    }
}
