/*
 * Wraps a fixed HTML string as a page: buildContent returns it unchanged for every link, and the
 * stored PCState is not read here.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPage;
import com.zenlano.pc.business.PCState;

public class GenericHtmlPage extends HtmlPage
{
    PCState _pcstate = null;
    String _htmlContent = null;
    
    public GenericHtmlPage(PCState pcstate, String htmlContent)
    {
        _pcstate = pcstate;
        _htmlContent = htmlContent;
    }

    @Override
    public String buildContent(String link)
    {
        return _htmlContent; 
    }
}
