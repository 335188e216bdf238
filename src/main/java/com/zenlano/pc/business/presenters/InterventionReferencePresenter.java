/*
 * Shows an HTML page with a title and the escaped description of each InterventionTraining given
 * to the constructor, with a horizontal rule before every description and a final rule closing the
 * list.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.InterventionTraining;

import java.util.List;

/**
 * Intervention Reference Page
 * Shows a page full of the details for each intervention
 * in the list of intervention trainings that is passed
 * into the presenter on creation.
 */
public class InterventionReferencePresenter extends PCWebBasePresenter
{
    private static final String REPORT_NAME = "Intervention Reference";

    private static final String SEPARATOR = "<HR SIZE=1 WIDTH='80%' ALIGN='center'>";
    
    /**
     * Held by reference and read only when the page content is built.
     */
    private List<InterventionTraining> _infoList;
    
    public InterventionReferencePresenter(PCState pcstate, List<InterventionTraining> infoList)
    {
        super(pcstate);
        _infoList = infoList;
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        showReport();
    }

    private void showReport()
    {
        // The page is built only the first time; when a current page already exists, onCreated
        // returns to it instead of building a new one.
        if (getCurrentPage() == null)
            start(new InterventionReferenceHTMLPage());
        else
            goToCurrentPage();
    }

    
    private class InterventionReferenceHTMLPage extends HtmlPage
    {
        @Override
        public String buildContent(String js)
        {
            StringBuffer b = new StringBuffer();
            
            b.append(this.buildPageTitle(REPORT_NAME, ""));
            
            // An empty list yields the title followed by a single rule; descriptions go through
            // Utilities.htmlSafe before being wrapped in a small font tag.
            for (InterventionTraining info : _infoList)
            {
                b.append(SEPARATOR);
                b.append("<FONT SIZE=1>");
                b.append(Utilities.htmlSafe(info.getdescription()));
                b.append("</FONT>");
            }

            b.append(SEPARATOR);
    
            return b.toString();
        }
    }
}
