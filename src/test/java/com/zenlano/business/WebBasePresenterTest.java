/*
 * Drives WebBasePresenter through a dynamic-proxy IBaseView that records each HTML string sent to
 * the WEB_CONTENT control and counts close calls, and through Page, an HtmlPage that renders its
 * name and link and opens children registered by link. The tests cover the page stack, in-place
 * rebuilds for links with no child page, the home menu, and how styles, background color and
 * script are put into the document head.
 */
package com.zenlano.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.interfaces.IJavaScriptInterface;
import com.zenlano.interfaces.JavaScriptInterfaceBase;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebBasePresenterTest
{
    private final List<String> _shown = new ArrayList<String>();
    private int _closeCount;
    private WebBasePresenter _presenter;

    /**
     * Renders as "[name:link]" so assertions can tell which page was built for which link; it
     * reports only "handled" as handled, and links missing from _children go to
     * HtmlPage.loadChildPage.
     */
    private static class Page extends HtmlPage
    {
        final String _name;
        final Map<String, IHtmlPage> _children = new HashMap<String, IHtmlPage>();

        Page(String name)
        {
            _name = name;
        }

        @Override
        public String buildContent(String link)
        {
            return "[" + _name + ":" + link + "]";
        }

        @Override
        public boolean onLink(String link)
        {
            return "handled".equals(link);
        }

        @Override
        public IHtmlPage loadChildPage(String link)
        {
            return _children.containsKey(link) ? _children.get(link) : super.loadChildPage(link);
        }
    }

    @Before
    public void setUp()
    {
        // Answers every view call, returning false, 0, 0L or null by return type, because a proxy
        // that returns null for a primitive return type throws NullPointerException.
        IBaseView view = (IBaseView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IBaseView.class },
            (proxy, method, args) -> {
                if (method.getName().equals("setTextHtml") && (Integer) args[0] == WebBasePresenter.WEB_CONTENT)
                    _shown.add((String) args[1]);
                else if (method.getName().equals("close"))
                    _closeCount++;
                Class<?> t = method.getReturnType();
                if (t == boolean.class)
                    return false;
                return t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null;
            });
        _presenter = new WebBasePresenter() { };
        _presenter.setView(view);
    }

    /**
     * Latest document sent to WEB_CONTENT; each test calls start first, so the list is not empty.
     */
    private String lastShown()
    {
        return _shown.get(_shown.size() - 1);
    }

    @Test
    public void linksOpenChildPagesAndBackReturnsToTheParentThenCloses()
    {
        Page start = new Page("start");
        Page child = new Page("child");
        Page grandChild = new Page("grand");
        start._children.put("c", child);
        child._children.put("g", grandChild);

        _presenter.start(start);
        assertTrue(lastShown().contains("[start:]"));
        assertTrue(_presenter.onLink("c"));
        assertSame(child, _presenter.getCurrentPage());
        assertTrue(lastShown().contains("[child:c]"));
        // Opening the grandchild and going back rebuilds child with its original link "c".
        _presenter.onLink("g");
        _presenter.goBack();
        assertSame(child, _presenter.getCurrentPage());
        assertTrue(lastShown().contains("[child:c]"));
        // onBackRequested pops like goBack, and reaching start does not close the view.
        _presenter.onBackRequested();
        assertSame(start, _presenter.getCurrentPage());
        assertEquals(0, _closeCount);

        // With only the start page left, back closes the view and leaves the Cancel result code.
        _presenter.goBack();
        assertEquals(1, _closeCount);
        assertEquals(BasePresenter.ResultCodes.Cancel.Code, _presenter.getResultCode());
    }

    @Test
    public void pageHandledLinksDoNotNavigateAndOwnLinksRebuildThePageInPlace()
    {
        Page start = new Page("start");
        _presenter.start(start);
        int shown = _shown.size();

        assertTrue(_presenter.onLink("handled"));
        // A link the page handles itself returns true but sends nothing new to the view.
        assertEquals(shown, _shown.size());

        // "filter" is not a child of start, so start stays current and is rebuilt with that link,
        // which goToCurrentPage then repeats; nothing is pushed, so one goBack closes.
        assertTrue(_presenter.onLink("filter"));
        assertSame(start, _presenter.getCurrentPage());
        assertTrue(lastShown().contains("[start:filter]"));
        _presenter.goToCurrentPage();
        assertTrue(lastShown().contains("[start:filter]"));
        _presenter.goBack();
        assertEquals(1, _closeCount);
    }

    @Test
    public void homeMenuReturnsToTheStartPageAndStartResetsTheStack()
    {
        Page start = new Page("start");
        Page child = new Page("child");
        start._children.put("c", child);
        child._children.put("c", new Page("grand"));
        _presenter.start(start);
        _presenter.onLink("c");
        _presenter.onLink("c");

        // MENU_HOME goes from two levels down straight to start.
        assertTrue(_presenter.onOptionsItemSelected(WebBasePresenter.MENU_HOME));
        assertSame(start, _presenter.getCurrentPage());

        _presenter.onLink("c");
        Page other = new Page("other");
        // Starting a new page drops the old stack, so one goBack from "other" closes instead of
        // returning to child.
        _presenter.start(other);
        _presenter.goBack();
        assertEquals(1, _closeCount);
    }

    @Test
    public void documentGetsTheStylesheetAndScriptInItsHead()
    {
        class ScriptPage extends Page implements IJavaScriptInterface
        {
            ScriptPage()
            {
                super("js");
            }

            @Override
            public String buildContentRaw(String link)
            {
                return "<html><head><title>t</title></head><body>x</body></html>";
            }

            public String getJavaScript() { return "function f(){}"; }
            public JavaScriptInterfaceBase getJavaScriptInterfaceObject() { return null; }
            public String getJavaScriptInterfaceName() { return "js"; }

            @Override
            public IJavaScriptInterface getJavaScriptInterface() { return this; }
        }

        _presenter.setStyle("<style>.mine{}</style>", true);
        _presenter.setCustomBackgroundColor("#FAFAFA");
        _presenter.start(new Page("p"));
        // A page that supplies only body text is wrapped in a full document whose head holds the
        // styles in the order set, then a BODY rule built from the custom background color.
        assertEquals("<html><head><style>.mine{}</style><style>BODY { background-color:#FAFAFA; }</style></head>"
                     + "<body>[p:]</body></html>", lastShown());

        // With false, the new style is added after .mine rather than replacing it.
        _presenter.setStyle("<style>.more{}</style>", false);
        _presenter.start(new ScriptPage());
        // For a raw document with its own head, styles and script go in front of its existing
        // title.
        assertEquals("<html><head><style>.mine{}</style><style>.more{}</style><style>BODY { background-color:#FAFAFA; }</style>"
                     + "<script type='text/javascript'>function f(){}</script><title>t</title></head><body>x</body></html>",
                     lastShown());

        _presenter.start(new Page("u")
        {
            @Override
            public boolean contentIsURL()
            {
                return true;
            }

            @Override
            public String buildContent(String link)
            {
                return "file:///android_asset/guide.html";
            }
        });
        // URL content reaches the view unwrapped, and JavaScript stays off for that page.
        assertEquals("file:///android_asset/guide.html", lastShown());
        assertFalse(_presenter.isJavaScriptEnabled());
    }
}
