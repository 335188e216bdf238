/*
 * Web presenter that shows two fixed HTML pages, each with a Details link and a table of three
 * body-figure images with numbered wound labels. onCreated starts on ReportPage or returns to the
 * page already current. ReportPage answers every child-page request with ReportPage2, which shows
 * region close-ups at 150x150 instead of the 81x227 full figures. All content is built from
 * constant strings, so no patient data reaches either page.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.business.WebBasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;

public class WoundGuyOverviewReport extends WebBasePresenter
{
    @Override
    public void onCreated(IBaseView view)
    {
        // A new start happens only when no current page exists; otherwise the presenter returns to
        // the page it was already on.
        if(this.getCurrentPage() == null)
            this.start(new ReportPage());
        else
            this.goToCurrentPage();
    }

    private class ReportPage extends HtmlPage
    {
        public ReportPage()
        {
            super();
        }
        
        @Override
        public String buildContent(String key)
        {
            // The key is ignored, so every request gets the same HTML.
            return buildWoundRecordReport();
        }
        
        
        @Override
        public IHtmlPage loadChildPage(String key)
        {
            // Any key, including the Details link target, yields a fresh ReportPage2.
            return new ReportPage2();
        }        
        
        public String buildWoundRecordReport(){

            String html = "";
            final String stylesheetName = "linkstylebluedetails";
            final String hrefName = "Details";
            final String aHrefText = "Details";
            

               String toAppend = "<div><P ALIGN=\"RIGHT\">";
               // Produces "<a class='linkstylebluedetails' href='Details'>Details</a> </td>", a
               // relative link whose target is the string Details.
               final String aHrefString = String.format("<a class='%s' href='%s'>%s</a> </td>", stylesheetName, hrefName,
                       aHrefText);

               toAppend += aHrefString + "</P>";
               html += toAppend;
            
              
            
            html += "<br><TABLE class=\"tablestyle\"><tr><td><img src=\"file:///android_asset/woundguy/MALE_ANTERIOR.png\" " +
            		"width=\"81\" height=\"227\" /><br><br></td>" +
            		"<td>#1 Ant - Med Sternal Surgical</td></tr>" +
            		"<tr><td><img src=\"file:///android_asset/woundguy/MALE_POSTERIOR.png\" width=\"81\" height=\"227\" /><br><br></td>" +
            		"<td>#2 Post - Med Sternal Surgical</td></tr>" +
            		"<tr><td><img src=\"file:///android_asset/woundguy/MALE_POSTERIOR.png\" width=\"81\" height=\"227\" /><br><br></td>" +
            		"<td>#3 Post - Med Sternal Surgical</td></tr></TABLE>";
            return html;
         }        
        
    }
    private class ReportPage2 extends HtmlPage
    {
        public ReportPage2()
        {
            super();
        }
        
        @Override
        public String buildContent(String key)
        {
            // As on the first page, the key is ignored.
            return buildWoundRecordReport();
        }                
        
        public String buildWoundRecordReport(){

            String html = "";
            final String stylesheetName = "linkstylebluedetails";
            final String hrefName = "Details";
            final String aHrefText = "Details";
            

               String toAppend = "<div><P ALIGN=\"RIGHT\">";
               final String aHrefString = String.format("<a class='%s' href='%s'>%s</a> </td>", stylesheetName, hrefName,
                       aHrefText);

               toAppend += aHrefString + "</P>";
               html += toAppend;
            
              
            
            // Same three labels as the first page, but each paired with a region image at 150x150.
            html += "<br><TABLE class=\"tablestyle\"><tr><td><img src=\"file:///android_asset/woundguy/MALE_ANTERIOR_TORSO.png\" " +
            		"width=\"150\" height=\"150\" /><br><br></td>" +
            		"<td>#1 Ant - Med Sternal Surgical</td></tr>" +
            		"<tr><td><img src=\"file:///android_asset/woundguy/MALE_POSTERIOR_HEAD_NECK.png\" width=\"150\" height=\"150\" /><br><br></td>" +
            		"<td>#2 Post - Med Sternal Surgical</td></tr>" +
            		"<tr><td><img src=\"file:///android_asset/woundguy/MALE_POSTERIOR_PELVIC_HIP.png\" width=\"150\" height=\"150\" /><br><br></td>" +
            		"<td>#3 Post - Med Sternal Surgical</td></tr></TABLE>";
            return html;
         }        
        
    }    
}
