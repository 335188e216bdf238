package com.zenlano.core;

import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.interfaces.IJavaScriptInterface;

/**
 * Base of the report pages. A page overrides buildContent (the body HTML) or buildContentRaw (a whole document, or
 * a URL when contentIsURL); a link on the page rebuilds it for that link unless onLink or loadChildPage say otherwise.
 */
public abstract class HtmlPage implements IHtmlPage
{
    private String _anchor;

    public HtmlPage()
    {
    }

    /**
     * @param link the link that opened the page ("" for a start page)
     * @return the page body
     */
    public String buildContent(String link)
    {
        return "";
    }

    @Override
    public String buildContentRaw(String link)
    {
        return buildContent(link);
    }

    @Override
    public boolean onLink(String link)
    {
        return false;
    }

    /**
     * By default the page itself answers its links: it is rebuilt with the link.
     */
    @Override
    public IHtmlPage loadChildPage(String link)
    {
        return this;
    }

    @Override
    public boolean contentIsURL()
    {
        return false;
    }

    @Override
    public IJavaScriptInterface getJavaScriptInterface()
    {
        return null;
    }

    /**
     * Names the anchor the page scrolls to when it is shown again, e.g. the link followed from it.
     */
    public void setAnchor(String anchor)
    {
        _anchor = anchor;
    }

    public String getAnchor()
    {
        return _anchor;
    }

    public static String buildPageTitle(String title, String subtitle)
    {
        return HtmlUtils.buildPageTitle(title, subtitle);
    }

    public static String buildPageTitle(String title, String subtitle, String cssClass)
    {
        return HtmlUtils.buildPageTitle(title, subtitle, cssClass);
    }

    /**
     * The title bar with icon HTML (e.g. HtmlUtils.getImageHTML) before the title.
     */
    public static String buildPageTitleWithIcon(String title, String subtitle, String iconHtml)
    {
        return HtmlUtils.buildPageTitle(iconHtml + title, subtitle);
    }

    public static String buildNoInfo(String name)
    {
        return HtmlUtils.buildNoInfo(name);
    }

    /**
     * For example ("Protocols", "facility") gives "No Protocols information found for this facility".
     */
    public static String buildNoInfoByEntityName(String name, String entity)
    {
        return String.format("<I class='infotitle'>No %s information found for this %s</I>", Utilities.htmlSafe(name), entity);
    }

    public static String buildNoInfoNoPatient(String name)
    {
        return String.format("<I class='infotitle'>No %s information found</I>", Utilities.htmlSafe(name));
    }
}
