/*
 * Displays raw image bytes as one HTML page. The constructor builds an img tag. Normally the image
 * is inlined as a base64 data URI; if encoding runs out of memory, the tag points at a temporary
 * file that a background thread deletes later. The constructor also installs a large stylesheet
 * through setStyle. When the view is created, showReport either starts a HtmlTextPage that returns
 * the prepared markup as the whole content, or goes back to the existing current page.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.services.attachments.DocumentType;

import java.io.File;

public class HTMLImagePresenter extends PCWebBasePresenter
{
    /**
     * Holds the full page markup, built once in the constructor. It stays null until one of the
     * two branches of constructHtmlString assigns it.
     */
    private String _htmlString = null;

    public HTMLImagePresenter(PCState pcState, final byte[] data, final DocumentType documentType)
    {
        super(pcState);

        // This must run before onCreated, because showReport hands _htmlString to the new page.
        constructHtmlString(data, documentType);

        // pass in our custom stylesheet
        setStyle("<style>BODY { font:13pt arial; }" +
                "TABLE { width:100%; }" +
                "A {text-decoration:none;}" +
                " .arrow { padding-left:14px; background:url('file:///android_res/drawable/arrow.png') left center no-repeat; }" +
                " .arrowToggled { padding-left:14px; background:url('file:///android_res/drawable/arrow_toggled.png') left center no-repeat; }" +
                " .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; } tr.selectable td {padding-top: 1em; padding-bottom:1em; vertical-align:middle; }" +
                " .tinyfont { font-size:75%; } .smallfont { font-size:90%; } .largefont { font-size:115%; }" +
                " .linkstyleedit { text-decoration:none; color:red; }" +
                " .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; }" +
                " .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; }" +
                " .section {font-size:115%; font-weight:bold; text-align:left; }" +
                " .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
                " .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
                " .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F }" +
                " .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; }" +
                " .info { vertical-align:top; }" +
                " .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; }" +
                " .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; }" +
                " .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;}" +
                " .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; }" +
                " table.visitheading {border:1px solid black; width:100%; } div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;}" +
                " div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;}" +
                " .indentleft {margin-left:1em; } .row0 {} .row1 { background-color:#FFFFD7; }" +
                " .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; } .rptTitle2 { font-size:13pt; font-weight:bold; } .rptTitleNoBgColor {font:bold 15pt arial;   text-align:center; } .rptTitleSubHeading { color:#616161; font-size:13pt; font-weight:bold; } .rptTitleSubHeading2 { font-size:13pt; font-weight:bold; }" +
                " .title { font:bold 15pt arial; color:navy; margin-bottom:1em; }  .titleCentered { font:bold 15pt arial; color:navy; text-align:center; margin-bottom:1em; } " +
                " .sectionHeading { color:navy; font-weight:bold; font-size:115%; } " + 
                " .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; } " +
                " .bodyText { color:black; } " + 
                " .italicText { color:black; font-style:italic;} " + 
                " .italicTextCenter { color:black; font-style:italic; text-align:center;} " + 
                " .boldItalicText { color:black; font-style:italic; font-weight:bold;} " + 
                " .copyRight { color:black; text-align:center;} " +
                " table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; }" +
                " .linkstyleeditdetails { text-decoration:none; color:red } a.linkstyleeditdetails:before { content: \"[\" } a.linkstyleeditdetails:after { content: \"]\" } .linkstylebluedetails { text-decoration:none; color:blue } a.linkstylebluedetails:before { content: \"[\" } a.linkstylebluedetails:after { content: \"]\" } .linkstyleyellowdetails { text-decoration:none; color:yellow } a.linkstyleyellowdetails:before { content: \"[\" } a.linkstyleyellowdetails:after { content: \"]\" } .linkstyleblackdetails { text-decoration:none; color:black } a.linkstyleblackdetails:before { content: \"[\" } a.linkstyleblackdetails:after { content: \"]\" }" +
                " .reportcolumndate { font-size:80%; min-width:3cm; vertical-align:top; }" +
                " .verticalCenterPaddingRight { vertical-align: middle; padding-right:5px; } " +
                " .floatRight { float:right; } " +
                " .paddingLeft { padding-left:8px; } " +
            "</style>", true);
    }

    /**
     * Fills _htmlString from the image bytes. The MIME type from documentType goes into the data
     * URI header, while the extension is only used when the code falls back to a temp file.
     */
    private void constructHtmlString(byte[] imageBytes, DocumentType documentType)
    {
        // attempt to create HTML string with embedded image data
        try
        {
            // The base64 text is about four thirds the size of the input: 3,000,000 bytes become
            // 4,000,000 characters. The concatenation on the next line then builds another string
            // of that size, so large images can exhaust the heap here.
            final String base64ImageData = _system.Services().base64Encode(imageBytes);
            _htmlString = "<html><head></head><body><img src=\"data:" + documentType.MimeType + ";base64," + base64ImageData + "\"></body></html>";
        }
        catch(OutOfMemoryError e)
        {
            // Only OutOfMemoryError leads here. Other failures from encoding propagate out of the
            // constructor.
            Logger.warning("HTMLImagePresenter", "Unable to display base64 encoded blob, falling back to writing the file to disk.");
            final File tempFile = _system.Services().buildTempFile(imageBytes, documentType.Extension);
            final String filePath = "file://" + tempFile.getAbsolutePath();

            _htmlString = "<html><head></head><body><img src=\"" + filePath + "\"></body></html>";
            // delete the temporary file once the page has had time to load it
            final Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The delay is fixed at 15000 ms, which is 15 s. If the thread is interrupted,
                    // the sleep ends early and the catch only logs, so the file is deleted at
                    // once.
                    try { Thread.sleep(15000); }
                    catch(InterruptedException e) { Logger.warning("ServicesAPI", "Unable to sleep while waiting to delete a temporary file."); }

                    // If the delete fails, this only logs and the file stays on disk.
                    if(!tempFile.delete())
                    { Logger.warning("ServicesAPI", "Unable to delete tempfile " + tempFile.getName());}
                }
            });
            // As a daemon thread it does not keep the JVM running. If the process exits before the
            // 15 s pass, this thread never deletes the file.
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }

    private void showReport()
    {
        // Starts a page only when none is current. Otherwise it returns to the existing page
        // rather than starting another one from _htmlString.
        if(getCurrentPage() == null)
        {
            start(new HtmlTextPage(_pcstate, _htmlString));
        }
        else
        { 
            goToCurrentPage(); 
        }
    }


    /**
     * A page whose content is fixed when it is constructed and never rebuilt.
     */
    public static class HtmlTextPage extends HtmlPage
    {
        PCState _pcstate = null;
        String  _html = "";

        /**
         * Creates a page that shows the given html as its content.
         */
        public HtmlTextPage(PCState pcState, String html)
        { 
            _pcstate = pcState;
            _html = html;
        }

        /**
         * Ignores contentHtml and returns the stored markup. The complete document built in
         * constructHtmlString therefore becomes the page content.
         */
        @Override
        public String buildContentRaw(String contentHtml)
        {
            return _html;
        }
    }
}
