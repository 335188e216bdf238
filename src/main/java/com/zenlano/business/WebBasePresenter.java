package com.zenlano.business;

import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.interfaces.IJavaScriptInterface;
import com.zenlano.interfaces.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A presenter showing HTML report pages with a page stack: start shows a start page, a link on the current page
 * shows the page it loads, and back returns to the page below (closing with Cancel from the start page).
 * Each page shown goes to the view as setTextHtml(WEB_CONTENT, document), or as its URL when the page's
 * contentIsURL(); the view hands clicked links (the href as written) to onLink.
 */
public abstract class WebBasePresenter extends BasePresenter
{
    /**
     * The view control that shows the page.
     */
    public static final int WEB_CONTENT = 4000;
    /**
     * Menu item ids the report presenters set up with the HTML back (4001) and home (4002) icons.
     */
    public static final int MENU_BACK = 1;
    public static final int MENU_HOME = 2;

    private final List<IHtmlPage> _pages = new ArrayList<IHtmlPage>();
    private final List<String> _links = new ArrayList<String>();
    private String _style = Constants.CSS_STYLE;
    private String _customBackgroundColor;
    private String _sortList;
    private String _sortAppend;
    private boolean _javaScriptEnabled;
    private boolean _enableZoomFar;

    /**
     * @return the page on top of the stack, or null before start
     */
    public HtmlPage getCurrentPage()
    {
        return _pages.isEmpty() ? null : (HtmlPage) _pages.get(_pages.size() - 1);
    }

    /**
     * Empties the stack and shows the page as its start page.
     */
    public void start(IHtmlPage page)
    {
        _pages.clear();
        _links.clear();
        push(page, "");
    }

    public void showNewPage(IHtmlPage page)
    {
        push(page, "");
    }

    /**
     * Builds the current page again and shows it.
     */
    public void goToCurrentPage()
    {
        IHtmlPage page = _pages.get(_pages.size() - 1);
        _view.setTextHtml(WEB_CONTENT, buildDocument(page, _links.get(_links.size() - 1)));
    }

    public void refreshPage()
    {
        goToCurrentPage();
    }

    /**
     * The current page handles the link itself (onLink), or the page it loads is shown; a page that loads itself is
     * rebuilt for the link in place.
     * @return true when the link was handled
     */
    public boolean onLink(String url)
    {
        IHtmlPage current = _pages.isEmpty() ? null : _pages.get(_pages.size() - 1);
        if (current == null)
            return false;
        if (current.onLink(url))
            return true;
        IHtmlPage child = current.loadChildPage(url);
        if (child == null)
            return false;
        if (child == current)
        {
            _links.set(_links.size() - 1, url);
            goToCurrentPage();
        }
        else
            push(child, url);
        return true;
    }

    /**
     * Returns to the previous page; on the start page the presenter closes with Cancel.
     */
    public void goBack()
    {
        if (_pages.size() > 1)
        {
            pop();
            goToCurrentPage();
        }
        else
            close(ResultCodes.Cancel);
    }

    /**
     * Returns to the start page.
     */
    public void goHome()
    {
        while (_pages.size() > 1)
            pop();
        goToCurrentPage();
    }

    public void close(ResultCodes result)
    {
        setResultCode(result);
        closeView();
    }

    @Override
    public void onBackRequested()
    {
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        switch (itemId)
        {
            case MENU_BACK:
                goBack();
                return true;
            case MENU_HOME:
                goHome();
                return true;
            default:
                return super.onOptionsItemSelected(itemId);
        }
    }

    /**
     * @param style a style element ("<style>...</style>")
     * @param replace true to use it instead of the default stylesheet, false to add it after the current one
     */
    public void setStyle(String style, boolean replace)
    {
        _style = replace ? style : _style + style;
    }

    public void setCustomBackgroundColor(String color)
    {
        _customBackgroundColor = color;
    }

    public void setJavaScriptEnable()
    {
        _javaScriptEnabled = true;
    }

    public boolean isJavaScriptEnabled()
    {
        return _javaScriptEnabled;
    }

    /**
     * Lets the view zoom out further than its default.
     */
    public void setEnableZoomFar(boolean enable)
    {
        _enableZoomFar = enable;
    }

    public boolean isEnableZoomFar()
    {
        return _enableZoomFar;
    }

    /**
     * The tablesorter sortList for the table with id sortedTable, as JavaScript array text, e.g. "[0,1]".
     */
    public void setSortList(String sortList)
    {
        _sortList = sortList;
    }

    public void setSortAppend(String sortAppend)
    {
        _sortAppend = sortAppend;
    }

    /**
     * @return the page's URL when it is a URL page, else its HTML document with this presenter's stylesheet and the
     * page's script in the head
     */
    protected String buildDocument(IHtmlPage page, String link)
    {
        String content = page.buildContentRaw(link);
        if (page.contentIsURL())
            return content;

        StringBuilder head = new StringBuilder(_style);
        if (_customBackgroundColor != null)
            head.append("<style>BODY { background-color:").append(_customBackgroundColor).append("; }</style>");
        IJavaScriptInterface js = page.getJavaScriptInterface();
        if (js != null && js.getJavaScript() != null)
            head.append("<script type='text/javascript'>").append(js.getJavaScript()).append("</script>");
        if (_sortList != null || _sortAppend != null)
            head.append("<script type='text/javascript'>window.addEventListener('load', function() {")
                .append(" if (window.jQuery && jQuery.fn.tablesorter) jQuery('#sortedTable').tablesorter({")
                .append(" sortList: [").append(_sortList == null ? "" : _sortList).append("],")
                .append(" sortAppend: [").append(_sortAppend == null ? "" : _sortAppend).append("] }); });</script>");
        String anchor = page instanceof HtmlPage ? ((HtmlPage) page).getAnchor() : null;
        if (anchor != null)
            head.append("<script type='text/javascript'>window.addEventListener('load', function() { location.hash = '#")
                .append(anchor).append("'; });</script>");

        String lower = content.toLowerCase(Locale.US);
        int at = lower.indexOf("<head>");
        if (at >= 0)
            return content.substring(0, at + 6) + head + content.substring(at + 6);
        at = lower.indexOf("<html");
        if (at >= 0)
        {
            at = content.indexOf('>', at) + 1;
            return content.substring(0, at) + "<head>" + head + "</head>" + content.substring(at);
        }
        return "<html><head>" + head + "</head><body>" + content + "</body></html>";
    }

    private void push(IHtmlPage page, String link)
    {
        _pages.add(page);
        _links.add(link);
        goToCurrentPage();
    }

    private void pop()
    {
        _pages.remove(_pages.size() - 1);
        _links.remove(_links.size() - 1);
    }
}
