/*
 * Renders a read-only HTML history of earlier answers to one physical assessment question,
 * optionally followed by emergency preparedness answer history. onCreated either starts a new
 * LookbackHTMLPage or returns to the page already shown. That page builds its markup from the two
 * collections held by this presenter. Each visit record also looks up the visiting agent's name in
 * the database.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.AgentsInfoQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.AgentsInfo;
import com.zenlano.pc.interfaces.lw.EPrepAnswerHistory;
import com.zenlano.pc.interfaces.lw.Questions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LookbackPhysicalAssessmentPresenter extends PCWebBasePresenter
{
    private List<QuestionLookBackInfo> _questionLookBackInfo = new  ArrayList<QuestionLookBackInfo>();	
	private static final String REPORT_NAME = "Physical Assessment";
	private static final String EPREP_NAME = "Emergency Preparedness";
	/**
	 * Maps each question to its answer history; it is null when the two-argument constructor is
	 * used, which leaves out the emergency preparedness section.
	 */
	private final Map<Questions, List<EPrepAnswerHistory>> ePrepLookbackInfo;
	
	public LookbackPhysicalAssessmentPresenter(PCState state, List<QuestionLookBackInfo> questionLookBackInfo, final Map<Questions, List<EPrepAnswerHistory>> ePrepLookbackInfo)
	{
		super(state);
		_questionLookBackInfo = questionLookBackInfo;
		this.ePrepLookbackInfo = ePrepLookbackInfo;
	}

	public LookbackPhysicalAssessmentPresenter(PCState state, List<QuestionLookBackInfo> questionLookBackInfo)
	{
	    this(state, questionLookBackInfo, null);
	}

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        showReport();
    }
    
    private void showReport()
    {
        // When a current page already exists, it is revisited instead of being rebuilt from
        // scratch.
        if (getCurrentPage() == null)
        {
            start(new LookbackHTMLPage());
        }
        else
        {
            goToCurrentPage();
        }
    }
    
    private class LookbackHTMLPage extends HtmlPage
    {
        /**
         * Builds two independent sections, each left out when its source is null or empty, so with
         * both empty the page content is an empty string.
         */
        @Override
        public String buildContent(String currentServiceLine)
        {
            StringBuffer content = new StringBuffer();
            
            if (_questionLookBackInfo != null && !_questionLookBackInfo.isEmpty())
            {
                // The title and the bold question text come from the first record only; later
                // records add just their own rows.
                content.append(buildPageTitle(_questionLookBackInfo.get(0).getAssessCatDesc(), REPORT_NAME));  
                content.append("<B>");
                content.append(Utilities.htmlSafe(_questionLookBackInfo.get(0).getQuestionDesc()));
                content.append("</B><br><br>");
                
                for (int recordIndex = 0; recordIndex < _questionLookBackInfo.size(); recordIndex++)
                {
                    // Opens a coloured DIV per record: even indexes such as 0 and 2 get #FFFFAF,
                    // odd ones get #FFFFFF.
                    content.append(determineRowBagroundColor(recordIndex));
                    content.append("<br><DIV><I>Date of "+ _questionLookBackInfo.get(recordIndex).getVisitType() + " Visit: ");
                    content.append(_questionLookBackInfo.get(recordIndex).getVisitDate() == null ? "N/A" : HDateTime.DateFormat_MDYYYY.format(_questionLookBackInfo.get(recordIndex).getVisitDate()));
                    content.append(" -  "+ getAgentName(_questionLookBackInfo.get(recordIndex).getAgentID()) +"</I></DIV>");
                    // Multi-line answer text becomes one escaped list item per line.
                    for (String s : _questionLookBackInfo.get(recordIndex).getAnswerText().split("\n"))
                    {
                        content.append("<UL><LI>");
                        content.append(Utilities.htmlSafe(s));
                        content.append("</UL>");
                    }
                }
            }
            
            if (ePrepLookbackInfo != null && !ePrepLookbackInfo.isEmpty())
            {
                content.append(buildPageTitle("", EPREP_NAME));
                // Each question gets its own heading, one list per recorded answer, then the visit
                // date of its first history entry.
                for (Questions q : ePrepLookbackInfo.keySet())
                {
                    content.append(buildPageTitle(q.getDescription(), ""));
                    for (EPrepAnswerHistory answer : ePrepLookbackInfo.get(q))
                    {
                        String[] answers = answer.getAnswer().split("\n");
                        content.append("<UL>");
                        for (String line : answers)
                        {
                            content.append("<LI>");
                            content.append(Utilities.htmlSafe(line));
                            content.append("</LI>");
                        }
                        content.append("</UL>");
                    }
                    HDateTime dateVisit = null;
                    // An empty history list makes get(0) throw; the exception is caught, so the
                    // date stays null and N/A is printed.
                    try
                    {
                        dateVisit = ePrepLookbackInfo.get(q).get(0).getVisitDate();
                    }
                    catch (Exception e)
                    {
                        
                    }
                    content.append("<DIV><I>Last answered: ");
                    content.append(dateVisit == null ? "N/A" : HDateTime.DateFormat_MDYYYY.format(dateVisit));
                    content.append("</I></DIV>");
                    
                }
            }
            
            return content.toString();
        }
	}

	/***
	 * This function determines the background color of a row on the Html page at runtime
	 * 
	 * @param rowIndex
	 * 			Index of the row. It is used to determine the color design for example even row can be a certain
	 * 			color and an odd row another color.
	 * 
	 * @return the string html associated with the color.
	 */
	private static String determineRowBagroundColor(Integer rowIndex)
	{
		String html = "<DIV STYLE='background:#FFFFFF;'>";
		if(rowIndex % 2 == 0)
		{
			html = "<DIV STYLE='background:#FFFFAF;'>";
		}
		return html;
	}
	
	/**
	 * Looks the agent up by ID for each record; an ID with no match yields an empty name.
	 */
	private String getAgentName(int agentId)
	{
	    AgentsInfo agentInfo = new AgentsInfoQuery(_db).loadAgentID(agentId);

        if(agentInfo != null)
            return agentInfo.getFullName();
        else
            return "";
	}
}
