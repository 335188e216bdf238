/*
 * Shows a caller-supplied HTML string through the standard presenter page flow, using a stylesheet
 * that is either passed in or a built-in default. Construction stores the HTML and applies the
 * style. onCreated then creates an HtmlTextPage around the stored HTML, or returns to the page
 * already shown. HtmlTextPage is static and returns its text unchanged, so other code can use it
 * without creating this presenter.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;

/*
 * HTMLTextPresenter - This presenter can take an HTML snippet and display it using the 
 * standard presenter mechanism.  
 * In addition, it allows for the ability to indicate style as well.
 */
public class HTMLTextPresenter extends PCWebBasePresenter
{
    /**
     * Read only once, when showReport first creates the page.
     */
    private String _htmlString = null;
    
    public HTMLTextPresenter(PCState pcstate, String htmlString, String style)
    {
        super(pcstate);
        
        this._htmlString=htmlString;
        // The style is applied in the constructor, before onCreated, so it is in place before any
        // page is built.
        this.setStyle(style, true);
    }
    
    public HTMLTextPresenter(PCState pcstate, String htmlString)
    {
        // Delegates to the three-argument constructor with a default stylesheet: a black page
        // background, 13pt Arial, pale yellow on row1 for alternating rows, red edit links, and
        // square brackets around detail links. It also defines the class names that report pages
        // refer to, such as largefont, smallfont, linkstyleeditLarge, infotitleStrong and
        // row0/row1, so a page using a class not listed here gets no styling for it.
        this(
                pcstate, 
                htmlString,
                //default style string
                "<style>" +
                "BODY { font:13pt arial; background-color:#000000;margin:0px; }" +
                "TABLE { width:100%; }" +
                "A {text-decoration:none;} " +
                ".selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; } " +
                ".tinyfont { font-size:75%; } " +
                ".smallfont { font-size:90%; } " +
                ".largefont { font-size:115%; } " +
                ".linkstyleedit { text-decoration:none; color:red; } " +
                ".linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; } " +
                ".linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; } " +
                ".section {font-size:115%; font-weight:bold; text-align:left; } " +
                ".infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F } " +
                ".infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } " +
                ".infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } " +
                ".infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; } " +
                ".info { vertical-align:top; } " +
                ".infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; } " +
                ".infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; } " +
                ".infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;} " +
                ".infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; } " +
                "table.visitheading {border:1px solid black; width:100%; } " +
                "div.question {font-size:85%; font-weight:bold;}  " +
                "div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } " +
                "div.cls {color:#000060; font-weight:bold; margin-top:1em;} " +
                "div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} " +
                "div.barbox div {background-color:#0000AA; height:6px; border-style: none;} " +
                ".indentleft {margin-left:1em; } " +
                ".row0 {} " +
                ".row1 { background-color:#FFFFD7; } " +
                ".rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; } " +
                ".rptTitle2 { font-size:13pt; font-weight:bold; } " +
                ".title { font:bold 15pt arial; color:white; margin-bottom:1em; }  " +
                ".titleCentered { font:bold 15pt arial; color:white; text-align:center; margin-bottom:1em; }  " +
                ".sectionHeading { color:yellow; font-weight:bold; font-size:115%; }  " +
                ".sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; }  " +
                ".bodyText { color:#EFEFEF; }  " +
                ".italicText { color:#EFEFEF; font-style:italic;}  " +
                ".italicTextCenter { color:#EFEFEF; font-style:italic; text-align:center;}  " +
                ".boldItalicText { color:#EFEFEF; font-style:italic; font-weight:bold;}  " +
                ".copyRight { color:#EFEFEF; text-align:center;}  " +
                "table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; } " +
                ".linkstyleeditdetails { text-decoration:none; color:red } " +
                "a.linkstyleeditdetails:before { content: \"[\" } " +
                "a.linkstyleeditdetails:after { content: \"]\" } " +
                ".floatRight { float:right; }  " +
                ".paddingLeft { padding-left:8px; } " +
                "</style>"
        );
        
        
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
        
    }
    
    private void showReport()
    {
        // The page is created only when none exists; when the presenter is shown again, the
        // existing page is redisplayed, so the HTML given at construction stays on screen.
        if (getCurrentPage() == null)
        {
            HtmlPage page = new HtmlTextPage(this._pcstate, this._htmlString);
            start(page);
        }
        else
        {
            goToCurrentPage();
        }
    }
    
    /**
     * Very basic page that takes text and displays it.  Can be used outside of this presenter.
     */
    public static class HtmlTextPage extends HtmlPage
    {
        /**
         * The state is stored alongside the HTML, but buildContentRaw reads only _html.
         */
        PCState _pcstate = null;
        String _html = "";
        
        public HtmlTextPage(PCState pcstate, String html)
        {
            this._pcstate=pcstate;
            this._html=html;
        }

        /**
         * Overrides buildContentRaw rather than buildContent and returns the string exactly as
         * given, without escaping, so the caller's markup is rendered directly. The link argument
         * is not used, so the result is the same for any link.
         */
        @Override
        public String buildContentRaw(String link)
        {
            return _html;
        }
    }
}
