/*
 * Demonstrates three ways of wiring JavaScript into an HTML report, chosen by the Examples value
 * given to the constructor. Every page exposes a new DemoJavaScriptInterface under the name demo,
 * which the script reaches as window.demo. Clicking the link calls getValue, which hands the input
 * text to clickOnAndroid, and load fills the input from loadValue. Example 3 embeds SCRIPT in its
 * raw HTML, example 2 builds raw HTML and supplies SCRIPT through getJavaScript, and example 1
 * builds body content and supplies SCRIPT the same way. JavaScript is enabled in onCreated before
 * the page is started.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.core.HObject;
import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IJavaScriptInterface;
import com.zenlano.interfaces.JavaScriptInterfaceBase;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;

/**
 * Example report demonstrating JavaScript interaction in HTML pages
 */
public class JavaScriptExampleReportPresenter extends PCWebBasePresenter
{
    /**
     * EXAMPLE1 starts JavaScriptExampleHtmlPage, EXAMPLE2 starts JavaScriptExample2HtmlPage and
     * EXAMPLE3 starts JavaScriptExample3HtmlPage.
     */
    public enum Examples
    {
        EXAMPLE1,
        EXAMPLE2,
        EXAMPLE3
    }
    
    /**
     * getValue reads the userText input and passes it to window.demo.clickOnAndroid, and load
     * writes the result of window.demo.loadValue into that input; both rely on the interface being
     * exposed as demo.
     */
    private static final String SCRIPT =
        "function change() { " +
            "document.getElementById(\"contentDiv\").innerHTML='input was 10'; }" +
        "function dontchange() { " +
            "document.getElementById(\"contentDiv\").innerHTML='input must be equal to 10'; }" +
        "function getValue() { " +
            "var userValue = document.getElementById(\"userText\").value; " +
            "window.demo.clickOnAndroid(userValue);" +
            "return userValue;" +
         "}" + 
         "function load() { " +
             "document.getElementById(\"userText\").value = window.demo.loadValue(); }";
    
    protected final String REPORT_NAME = "Java Script Test";
    private Examples _example = Examples.EXAMPLE1;
    /**
     * Value returned by loadValue, so pages that call load on startup show 8 in the input.
     */
    private int _defaultValue = 8;
    
    public JavaScriptExampleReportPresenter(PCState pcstate, Examples example)
    {
        super(pcstate);
        
        _example = example;
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        // Enabled before showReport so the page's script and interface calls can run when it
        // loads.
        this.setJavaScriptEnable();
        
        showReport();
    }
    
    @Override
    public void onMenuSetup()
    {
        // A single menu item with id 1, labelled Back.
        _view.setupMenuItem(0, 1, 1, "Back", 4001);
    }


    private void showReport()
    {
        // A page is started only when none exists yet; otherwise the current page is shown again.
        if (getCurrentPage() == null)
        {
            switch(_example)
            {
                case EXAMPLE1:
                    start(new JavaScriptExampleHtmlPage());
                break;
                
                case EXAMPLE2:
                    start(new JavaScriptExample2HtmlPage());
                break;
                
                case EXAMPLE3:
                    start(new JavaScriptExample3HtmlPage());
                break;
            }
        }
        else
            goToCurrentPage();
    }
    
    /**
     * Methods are called from the page's script; anything touching the view or presenter state is
     * handed to the business thread.
     */
    final class DemoJavaScriptInterface extends JavaScriptInterfaceBase 
    {
        
        /**
         * The value passed from the page is not used; the notification is posted to the business
         * thread rather than shown from the calling thread.
         */
        public void clickOnAndroid(int userValue) 
        {
            BusinessApplication.getApplication().getBusinessThread().post(new Runnable() 
            {  
                @Override
                public void run() 
                {
                    _view.showNotification("JAVA SCRIPT IS WORKING !!!");
                }
            });
        }
        
        /**
         * Blocks the caller until the business thread has stored _defaultValue, then returns it.
         * The caller holds val's monitor while posting, so the runnable cannot reach notify until
         * the caller releases the monitor inside wait. The while loop rechecks value, which covers
         * both a wakeup before the value is set and a value that is already present. With the
         * default of 8, the page receives 8.
         */
        public int loadValue()
        {
            final HObject val = new HObject();
            
            synchronized (val)
            {
                BusinessApplication.getApplication().postBusiness(new Runnable() {

                    @Override
                    public void run()
                    {
                        val.value = _defaultValue;
                        synchronized (val)
                        {
                            val.notify();
                        }
                    }
                    
                });
                
                try
                {
                    while (val.value == null)
                    {
                        val.wait();
                    }
                }
                catch (InterruptedException e)
                {
                }
            }
            
            return (Integer)val.value;
        }
    }
    
    public class JavaScriptExample3HtmlPage extends HtmlPage implements IJavaScriptInterface
    {

        @Override
        public String buildContentRaw(String runJS)
        {
            // A complete document with SCRIPT placed inline in the head, which is why
            // getJavaScript returns null; the body's onLoad calls load to fill the input.
            String content = "<html><head><script type='text/javascript'>" + SCRIPT + "</script></head>" +
                             "<body onLoad=\"load();\">" +
                buildPageTitle(REPORT_NAME, "Jane Sample") +
                "<br><div>Please input a numeric value</div><input id='userText' type='text'/>" +
                "<!-- Calls into the javascript interface for the activity --><a onClick=\"getValue();\"><div style=\"width:80px;margin:0px auto;padding:5px;text-align:center;border:0px solid #202020;\" >" +
                "<div id=\"contentDiv\"/><br><u>Click me!</u></div></div></a></body></html>";
            
            return content;
        }

        @Override
        public JavaScriptInterfaceBase getJavaScriptInterfaceObject()
        {
            // A new interface object is created on each call.
            return new DemoJavaScriptInterface();
        }

        @Override
        public String getJavaScript()
        {
            return null;
        }

        /****
         * Returns this page as its JavaScript interface
         */
        public IJavaScriptInterface getJavaScriptInterface() { return this; }
        
        /****
         * Name under which the JavaScript interface is exposed to the page
         */
        public String getJavaScriptInterfaceName()
        {
            // Must match the window.demo name used inside SCRIPT.
            return "demo";
        };

    }
    

    public class JavaScriptExample2HtmlPage extends HtmlPage implements IJavaScriptInterface
    {

        public String buildContentRaw(String runJS)
        {
           // A raw document with no script of its own; SCRIPT comes from getJavaScript, and onLoad
           // still calls load.
           String content = "<html><head></head>" +
                            "<body onLoad=\"load();\">" +
                buildPageTitle(REPORT_NAME, "Jane Sample") +
                "<br><div>Please input a numeric value</div><input id='userText' type='text'/>" +
                "<!-- Calls into the javascript interface for the activity --><a onClick=\"getValue();\"><div style=\"width:80px;margin:0px auto;padding:5px;text-align:center;border:0px solid #202020;\" >" +
                "<div id=\"contentDiv\"/><br><u>Click me!</u></div></div></a></body></html>";
            
            return content;
        }

        @Override
        public JavaScriptInterfaceBase getJavaScriptInterfaceObject()
        {
            return new DemoJavaScriptInterface();
        }

        @Override
        public String getJavaScript()
        {
            return SCRIPT;
        }

        /****
         * Returns this page as its JavaScript interface
         */
        public IJavaScriptInterface getJavaScriptInterface() { return this; }
        
        /****
         * Name under which the JavaScript interface is exposed to the page
         */
        public String getJavaScriptInterfaceName()
        {
            return "demo";
        };
    }

    
    public class JavaScriptExampleHtmlPage extends HtmlPage implements IJavaScriptInterface
    {

        public String buildContent(String runJS)
        {
            // Returns a fragment without html, head or body tags, unlike the raw builders of the
            // other two pages, so there is no onLoad call to load here.
            String content = 
                buildPageTitle(REPORT_NAME, "Jane Sample") +
                "<br><div>Please input a numeric value</div><input id='userText' type='text'/>" +
                "<!-- Calls into the javascript interface for the activity --><a onClick=\"getValue();\"><div style=\"width:80px;margin:0px auto;padding:5px;text-align:center;border:0px solid #202020;\" >" +
                "<div id=\"contentDiv\"/><br><u>Click me!</u></div></div></a>";
                
            
            return content;
        }
        

        /****
         * Returns this page as its JavaScript interface
         */
        public IJavaScriptInterface getJavaScriptInterface() { return this; }
        
        
        /****
         * Returns the object exposed to the page's JavaScript
         */
        public JavaScriptInterfaceBase getJavaScriptInterfaceObject()
        {
            return new DemoJavaScriptInterface();
        }
        
        /****
         * Name under which the JavaScript interface is exposed to the page
         */
        public String getJavaScriptInterfaceName()
        {
            return "demo";
        };

        /****
         * Additional JavaScript code and functions.
         */
        public String getJavaScript()
        {
            return SCRIPT;
        }
    }


}
