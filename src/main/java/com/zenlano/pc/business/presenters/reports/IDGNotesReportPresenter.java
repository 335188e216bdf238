/*
 * Builds an IDG Notes report for the current episode. Each meeting loaded for the episode gets a
 * heading with its reason and completion date, followed by one note per participant. buildContent
 * runs the meetings query, and buildIDGNotesReport runs a further details query for every meeting,
 * so the number of database queries grows with the number of meetings.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.IDGMeetingDetailsQuery;
import com.zenlano.android.pc.db.query.IDGMeetingsQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.IDGMeetingDetails;
import com.zenlano.pc.interfaces.lw.IDGMeetings;

import java.util.List;

public class IDGNotesReportPresenter extends PCWebBasePresenter
{
    private static final String REPORT_NAME = "IDG Notes";
    
    /**
     * Takes two values: the escaped meeting reason, then the completion date formatted with
     * DateFormat_MDYYYY.
     */
    private static final String HEADER_FORMAT = "<div class=\"section\"><b>%s</b></br><b>%s</b></br></br></div>";
    /**
     * Takes four values in this order: first name, last name, role and note text. The note sits in
     * a pre block so its line breaks and spacing are kept.
     */
    private static final String NOTES_FORMAT = "<div class=\"info\"><b>%s %s</b></br><i>%s</i></br><pre>%s</pre></br></div>";
    
    public IDGNotesReportPresenter(PCState pcstate)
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
        if (getCurrentPage() == null)
        {
            HtmlPage page = new IDGNotesReportHtmlPage();
            start(page);
        }
        else
        {
            goToCurrentPage();
        }
    }
    
    public class IDGNotesReportHtmlPage extends HtmlPage
    {
        private String buildIDGNotesReport(List<IDGMeetings> idgmeetings)
        {
            StringBuilder report = new StringBuilder();
            report.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            report.append("<div>");
            
            if(idgmeetings != null && idgmeetings.size() > 0)
            {
                for (IDGMeetings idgmeeting : idgmeetings) 
                {
                    // The reason is escaped, while the date comes from the formatter and is
                    // inserted as is.
                    report.append(String.format(HEADER_FORMAT, 
                         Utilities.htmlSafe(idgmeeting.getreason()), HDateTime.DateFormat_MDYYYY.format(idgmeeting.getcompleteddate())));
                    
                    // A fresh details query per meeting loads that meeting's participant notes by
                    // its meeting id.
                    IDGMeetingDetailsQuery q = new IDGMeetingDetailsQuery(_db);
                    
                    List<IDGMeetingDetails> list = q.loadByIDGMeetingDetailsMid(idgmeeting.getmid());
                    
                    for (IDGMeetingDetails details : list) 
                    {
                        report.append(String.format(NOTES_FORMAT, Utilities.htmlSafe(details.getfirstname()), Utilities.htmlSafe(details.getlastname()),
                            Utilities.htmlSafe(details.getrole()), Utilities.htmlSafe(details.getdetails())));
                    }
                    
                    // The extra break separates one meeting's notes from the next meeting's
                    // heading.
                    report.append("<BR>");
                }
            }
            else
            {
                // A null or empty meeting list shows the shared no-information block instead of
                // any headings.
                report.append(buildNoInfo(REPORT_NAME));
            }
            report.append("</div>");

            return report.toString();
        }

        @Override
        public String buildContent(String uri_path)
        {
            IDGMeetingsQuery q  = new IDGMeetingsQuery(_db);
            List<IDGMeetings> idgmeetings = q.loadByIDGMeetingsEpiid(_pcstate.Episode.getEpiID());
            return buildIDGNotesReport(idgmeetings);
        }
    }
}
