package com.zenlano.interfaces;

/**
 * A page of an HTML report, shown by a WebBasePresenter. Links on the page come back through onLink and loadChildPage.
 */
public interface IHtmlPage
{
    /**
     * @param link the link that opened the page ("" for a start page)
     * @return the page's HTML, or its URL when contentIsURL() is true
     */
    public String buildContentRaw(String link);

    /**
     * @return true when the page handled the link itself
     */
    public boolean onLink(String link);

    /**
     * @return the page the link opens, this page to rebuild it for the link, or null for none
     */
    public IHtmlPage loadChildPage(String link);

    public boolean contentIsURL();

    /**
     * @return the page's script bridge, or null when it has none
     */
    public IJavaScriptInterface getJavaScriptInterface();
}
