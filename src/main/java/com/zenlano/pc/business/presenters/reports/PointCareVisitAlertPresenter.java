/*
 * Shows the visit alert notes recorded for the current episode as an HTML report. The page looks
 * up the note type id used for visit alerts, loads the episode's notes of that type, and renders
 * each one with its description, time, author and text. The presenter adds a "View Acknowledged"
 * menu item. It closes with the Save result whatever code it is given.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.List;

public class PointCareVisitAlertPresenter extends PCWebBasePresenter {

	public PointCareVisitAlertPresenter(PCState state) {
		super(state);
	}
	
	@Override
	public void onCreated(IBaseView view) {
		super.onCreated(view);
		showReport();
	}
	
	@Override
    public void onMenuSetup()
    {
		_view.setupMenuItem(0, 1, 1, "View Acknowledged", 4001);
    }
	
	private static final String REPORT_NAME = "Visit Alerts"; 
	
	@Override
	public void close(BasePresenter.ResultCodes resultCode)
	{
		super.close(BasePresenter.ResultCodes.Save);
	}
	
	private void showReport()
	{
		if (getCurrentPage() == null)
			start(new PointCareVisitAlertHtmlPage());
		else
			goToCurrentPage();
	}

	public class PointCareVisitAlertHtmlPage extends HtmlPage
	{
		/**
		 * The visit alert note type id is resolved first, because notes are queried by both
		 * episode id and note type id.
		 */
		private List<Notes> loadData()
		{	
			NoteTypesQuery ntq = new NoteTypesQuery(_db);
			int pcVisitAlertNoteTypeID = ntq.getPointCareVisitAlertNoteTypeID();

			// Load the visit alert notes of the episode
			NotesQuery visitQuery = new NotesQuery(_db);
			return visitQuery.loadNotesByEpiidAndNoteType(_pcstate.Episode.getEpiID(),pcVisitAlertNoteTypeID);
		}

		/**
		 * With displayTitle false the page title is omitted and only the info div is returned;
		 * buildContent passes true.
		 */
		public String buildVisitAlertReport(boolean displayTitle)
		{
			List <Notes> visitAlerts = this.loadData();  
			
			StringBuilder sb = new StringBuilder();
	
            if (displayTitle)
            	sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            sb.append("<div id=\"info\">");
			if (visitAlerts != null && visitAlerts.size() > 0)
            {
                int visitCount = visitAlerts.size();

                for (int ndx = 0; ndx < visitCount; ndx++)
                {
                	Notes noteRecord = visitAlerts.get(ndx);

                    // Each alert starts with its escaped description in red, followed by two line
                    // breaks and the note's formatted timestamp.
                    sb.append(String.format("<FONT COLOR=\"RED\">%s</FONT>" + "<BR><BR>", Utilities.htmlSafe(noteRecord.getDescription())));
                    sb.append(Utilities.htmlSafe(HDateTime.DateFormat_MDYYYY_HM_AMPM.format(noteRecord.getTimestamp())));
                    sb.append("<br>");
                    sb.append("<b>Entered By: ");
                    sb.append(Utilities.htmlSafe(noteRecord.getFullName()));
                    // The signature title is appended after a comma only when it is non-empty,
                    // giving "Entered By: name, title".
                    if (noteRecord.getA_signaturetitle().length() > 0)
                    {
                        sb.append(", ");
                        sb.append(Utilities.htmlSafe(noteRecord.getA_signaturetitle()));
                    }
                    sb.append("</b><br><br>");
                    sb.append(Utilities.htmlSafe(noteRecord.getNoteText()));
                    sb.append("<br><br>");
                }
            }
            else
            {
                // A null or empty alert list produces the no-info notice inside the same div.
                sb.append(buildNoInfo(REPORT_NAME));
            }
			sb.append("</div>");
			return sb.toString();
		}

		@Override
		public String buildContent(String arg) {
			return buildVisitAlertReport(true);
		}
		
	}
}
