/*
 * Renders a one-page report of a patient's allergies and advance directives for the current
 * episode. On creation the presenter starts the page, or shows the current one again.
 * `buildContent` loads the listed allergies and hands them to the report builder. The builder
 * writes the title, then the allergy section, which adds unlisted allergies from a second query.
 * Last come the advance directive tables, loaded from their own query. Every query is keyed by the
 * current episode id.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.PatientAdvanceDirectivesJoinDNRTypesQuery;
import com.zenlano.android.pc.db.query.PatientAllergiesJoinAllergiesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectivesJoinDNRTypes;
import com.zenlano.pc.interfaces.lw.PatientAllergiesJoinAllergies;

import java.util.List;

public class UnexpectedEventReportPresenter extends PCWebBasePresenter
{
    
    /**
     * Passed as the first argument to `buildPageTitle`, ahead of the escaped patient name.
     */
    private static final String REPORT_NAME = "Unexpected Events";
    
    public UnexpectedEventReportPresenter(PCState pcstate)
    {
        super(pcstate);
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }
    
    private void showReport()
    {
        // A new page is started only when no page is current.
        if (getCurrentPage() == null)
            start(new UnexpectedEventsReportHtmlPage());
        else
            goToCurrentPage();
    }
   
    
    public class UnexpectedEventsReportHtmlPage extends HtmlPage
    {
        /**
         * Sections are written in a fixed order, allergies then advance directives, inside one
         * div.
         */
        private String buildUnexpectedEventsReport(List<PatientAllergiesJoinAllergies> allergies)
        {
            StringBuilder sb = new StringBuilder();

            sb.append(buildPageTitle(REPORT_NAME, Utilities.htmlSafe(_pcstate.Patient.getPatientName())));
            sb.append("<div>");

            // Allergies
            sb.append("<BR><CENTER><FONT COLOR=#0000FF><B>Allergies</B></FONT></CENTER>");
            sb.append(buildAllergyHtml(allergies));
            
            // Advanced Directives
            sb.append("<BR><CENTER><FONT COLOR=#0000FF><B>Advance Directives</B></FONT></CENTER>");
            sb.append(buildAdvanceDirectivesHtml());
            
            sb.append("</div>");
            
            return sb.toString();
        }

        
        /**
         * Listed allergies come first, separated by line breaks. Unlisted allergies follow from
         * their own query. The no-information line is added only when neither list has an entry.
         */
        private String buildAllergyHtml(List<PatientAllergiesJoinAllergies> allergies)
        {
            // One flag spans both loops, so a <BR> goes between every pair of entries, including
            // the last listed and first unlisted allergy. It also tells the final branch whether
            // anything was written.
            boolean first = true;
            StringBuilder sb = new StringBuilder();
            
                // The list must not be null, since a for-each over null throws.
                for(PatientAllergiesJoinAllergies a : allergies)
                {
                    String name = Utilities.htmlSafe( a.getA_Description() );
                    HDateTime voidDate = a.getVoidDate();
                    if(!first){
                        sb.append("<BR>");
                    }else{
                        first = false;
                    }

                    // A void date equal to HDateTime(1900,0,1) is treated like no void date, so
                    // the entry prints without the Voided note.
                    if(voidDate != null && !voidDate.equals(new HDateTime(1900,0,1))){
                        // The void date is inserted through its `toString` by %s, not through a
                        // date format.
                        sb.append(String.format("<FONT SIZE=1>- %s (Voided on %s)</FONT>",name,voidDate));
                    }else{
                        sb.append(String.format("<FONT SIZE=1>- %s</FONT>",name));
                    }
                }

            // now for unlisted allergies        
            PatientAllergiesJoinAllergiesQuery query = new PatientAllergiesJoinAllergiesQuery(_db);
            // Unlisted allergies come from a separate query and print their free-text name rather
            // than the allergy description.
            List<PatientAllergiesJoinAllergies> unlistedAllergies = query.loadPatientUnlistedAllergiesEpiid(_pcstate.Episode.getEpiID());
            
            // A null result is handled here like an empty list.
            if(unlistedAllergies != null && unlistedAllergies.size() > 0) {

                for(PatientAllergiesJoinAllergies a : unlistedAllergies)
                {
                    String name = Utilities.htmlSafe( a.getUnlistedAllergies() );
                    HDateTime voidDate = a.getVoidDate();
                    if(!first){
                        sb.append("<BR>");
                    }else{
                        first = false;
                    }
                    
                    if(voidDate != null && !voidDate.equals(new HDateTime(1900,0,1))){
                        sb.append(String.format("<FONT SIZE=1>- %s (Voided on %s)</FONT>",name,voidDate));
                    }else{
                        sb.append(String.format("<FONT SIZE=1>- %s</FONT>",name));
                    }
                }
            }
            else if (first) {
                sb.append( buildNoInfo("Allergies") );
            }

            return sb.toString();
        }
    
        private String buildAdvanceDirectivesHtml(){

            StringBuilder sb = new StringBuilder();
            PatientAdvanceDirectivesJoinDNRTypesQuery query = new PatientAdvanceDirectivesJoinDNRTypesQuery(_db);

            // The result must not be null for the loop below.
            List<PatientAdvanceDirectivesJoinDNRTypes> ads = query.loadByEpiid(_pcstate.Episode.getEpiID());

            // Each directive gets its own small table and a trailing <BR>; with no directives the
            // section is left empty, with no placeholder.
            for(PatientAdvanceDirectivesJoinDNRTypes ad : ads){
                sb.append("<TABLE BORDER=0 CELLPADDING=1 CELLSPACING=0>");
                sb.append("<TR><TH BGCOLOR=#FFFFC6 WIDTH=120 ALIGN=LEFT><FONT SIZE=1>Type<TH WIDTH=120 ALIGN=LEFT><FONT SIZE=1>Location</TH></TR>");
                sb.append(String.format("<TR><TD BGCOLOR=#FFFFC6><FONT SIZE=1>%s<TD><FONT SIZE=1>%s</TD></TR>",Utilities.htmlSafe(ad.getdt_desc()), Utilities.htmlSafe(ad.getADLocation())));
                sb.append("<TR><TD><B><FONT SIZE=1>Contact Name</B><TD BGCOLOR=#FFFFC6><B><FONT SIZE=1>Phone</B></TD></TR>");
                sb.append(String.format("<TR><TD><FONT SIZE=1>%s<TD BGCOLOR=#FFFFC6><FONT SIZE=1>%s</TD></TR>", Utilities.htmlSafe(ad.getcontactname()), Utilities.htmlSafe(ad.getcontactphone())));
                sb.append("<TR><TD COLSPAN=\"2\" BGCOLOR=#FFFFC6><B><FONT SIZE=1>Contents</B></TD></TR>");
                // The stored contents value is turned into text by `lookupContentsString` before
                // it is escaped.
                sb.append(String.format("<TR><TD COLSPAN=\"2\" BGCOLOR=#FFFFC6><FONT SIZE=1>%s</TD></TR>",Utilities.htmlSafe(query.lookupContentsString( ad.getcontents())) ) );
                sb.append("</TABLE>");
                sb.append("<BR>");
            }
            
            return sb.toString();            
        }

        @Override
        public String buildContent(String arg0)
        {
            // Listed allergies are loaded here and passed in, while unlisted allergies and
            // directives are loaded inside their helpers.
            PatientAllergiesJoinAllergiesQuery query = new PatientAllergiesJoinAllergiesQuery(_db);
            List<PatientAllergiesJoinAllergies> allergies = query.loadByEpiid(_pcstate.Episode.getEpiID());
            return buildUnexpectedEventsReport(allergies);
        }
    }

    public Object buildAdvanceDirectivesHtml(List<PatientAllergiesJoinAllergies> allergies)
    {
        return null;
    }
}
