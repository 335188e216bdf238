/*
 * Shows read-only reference text for one assessment detail as an HTML page. onCreated either
 * starts a new page built by the inner AssessDetailsHTMLPage or returns to the current page when
 * one already exists. The page has a title and three headed sections, each filled from one text
 * field of the AssessDetails item given to the constructor.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.AssessDetails;

public class AssessmentDetailsPresenter extends PCWebBasePresenter
{
    private AssessDetails _details;
    private static final String REPORT_NAME = "Physical Assessment Reference";
    
    public AssessmentDetailsPresenter(PCState pcstate, AssessDetails item)
    {
        super(pcstate);
        _details = item;
    }
    
    
    @Override public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }
    
    private void showReport()
    {
        // A null current page means this is the first display; on later visits the existing page
        // is reused instead of building a second one.
        if(getCurrentPage() == null)
            start(new AssessDetailsHTMLPage());
        else
            goToCurrentPage();
    }
    
    private class AssessDetailsHTMLPage extends HtmlPage
    {
        
        /**
         * headerInfo is not used; the title always comes from REPORT_NAME. The sections are inline
         * font markup separated by BR tags, in this order: item intent, response instruction, data
         * sources.
         */
        public String buildContent(String headerInfo)
        {
            // build the contents of the page
            StringBuffer buffer = new StringBuffer(); 
            
            buffer.append(buildPageTitle(REPORT_NAME, ""));   // add report title
           
            buffer.append("<BR><FONT SIZE=2 COLOR=\"blue\"><B>Item Intent</B></FONT><BR>");
            buffer.append("<FONT SIZE=1>");
            // Each stored field goes through Utilities.htmlSafe before it is appended inside the
            // surrounding markup.
            buffer.append(Utilities.htmlSafe(_details.getdefinition()));
            buffer.append("</FONT><BR><BR>");
        
            buffer.append("<FONT SIZE=2 COLOR=\"blue\"><B>Response--Specific Instruction</B></FONT><BR>");
            buffer.append("<FONT SIZE=1>");
            buffer.append(Utilities.htmlSafe(_details.getresponse()));
            buffer.append("</FONT><BR><BR>");
            
            buffer.append("<FONT SIZE=2 COLOR=\"blue\"><B>Data Sources / Resources</B></FONT><BR>");
            buffer.append("<FONT SIZE=1>");
            buffer.append(Utilities.htmlSafe(_details.getstrategies()));
            buffer.append("</FONT><BR>");
                        
            return buffer.toString(); 
        }
    }
    

}
