/*
 * Builds a Service Codes report in a web view, with a drop-down of all disciplines and, below it,
 * a table of service codes for the chosen discipline. The first time it is shown, the page content
 * is built from the database with "SN" selected and its codes already listed; a repeat visit shows
 * the current page from memory. The page registers a JavaScript bridge named ServiceCodesJS. Its
 * SelectSubCat script calls getListEntries whenever the selection changes and replaces the
 * CodeList div with the table HTML that loadServiceCode returns.
 */
package com.zenlano.pc.business.presenters.reports;

import android.webkit.JavascriptInterface;

import com.zenlano.android.pc.db.query.DisciplinesQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IJavaScriptInterface;
import com.zenlano.interfaces.JavaScriptInterfaceBase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.List;

public class ServiceCodesReportPresenter extends PCWebBasePresenter {

    public ServiceCodesReportPresenter(final PCState state) {
        super(state);
    }
    
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        
        // JavaScript is turned on before showReport so that the page's SelectSubCat script and the
        // ServiceCodesJS bridge can run once the page loads.
        setJavaScriptEnable();
        showReport();
    }

    @Override
    public void onMenuSetup()
    {
        // Registers the only menu entry, labelled Back.
        _view.setupMenuItem(0,1,  1,   "Back", 4001);
    }
    
    private static final String REPORT_NAME = "Service Codes";
    
    private void showReport()
    {
        HtmlPage page = getCurrentPage();
        
        // A null current page means nothing has been built yet, so a new page is created and
        // started; otherwise the existing page is shown again without rebuilding it.
        if (page == null) // Get it from the database
        {
            page = new ServiceCodeReportHtmlPage();
            start(page);
        }
        else {
            goToCurrentPage();  // Showing same page - just go from memory
        }
    }
    
    final class ServiceCodesReportJavaScriptInterface extends JavaScriptInterfaceBase {
        /**
         * Page script calls this with the selected option's value, which is a trimmed discipline
         * code, and assigns the returned HTML to the CodeList div's innerHTML.
         */
        @JavascriptInterface
        public String getListEntries(final String disc)
        {
            return ServiceCodesReportPresenter.this.loadServiceCode(disc);
        }
    }
    
    /**
     * Returns an HTML table with one "code - description" row per service code, both values
     * HTML-escaped. Row classes alternate through rowIndex % 2, so the first row is row0 and the
     * second row1. With no codes, the message text sits directly inside the table tags, with no
     * row or cell around it.
     */
    private String loadServiceCode(final String disc)
    {
        final StringBuilder sb = new StringBuilder();
        int rowIndex=0;
        final ServiceCodesQuery serviceCodesQuery = new ServiceCodesQuery(_db);
        List<ServiceCodes> serviceCodesList = serviceCodesQuery.loadForDiscipline(disc);
        sb.append("<table class='row' width='100%' border='0' cellspacing='1' cellpadding='6'>");
        if (serviceCodesList.size() > 0)
        {
            for (final ServiceCodes tmp:serviceCodesList){
                sb.append(String.format("<tr class='row" + rowIndex % 2 + "'><td>"
                                + "%s - %s</td></tr>",
                                Utilities.htmlSafe(tmp.getSvcCode()),
                                Utilities.htmlSafe(tmp.getDescription())));
                rowIndex++;
            }
        }
        else
        {
            sb.append("There are no service codes for this discipline.");
        }
        sb.append("</table>");
        
        return sb.toString();
    }

    public class ServiceCodeReportHtmlPage extends HtmlPage implements IJavaScriptInterface {
 
        /**
         * Writes the escaped title, then a select with one option per discipline (description as
         * text, trimmed code as value), then the CodeList div. The div is prefilled with the SN
         * codes so the first list matches the default selection.
         */
        private String buildServiceCodeReportContent(List<Disciplines> disc) {
            final StringBuilder sb = new StringBuilder();
            
            sb.append(String.format(
                    "<hr><div class='rptTitle'>" + "%s</div>", Utilities
                            .htmlSafe(REPORT_NAME)));
            
            sb.append("<div><p><select id=\"category\" name=\"category\" onChange=\"SelectSubCat();\" style=\"width:100%\" >");
            
            for (final Disciplines tmp : disc){
                // Only a discipline whose trimmed code is exactly "SN" gets the selected
                // attribute.
                boolean defaultSelected = (tmp.getCode().trim().compareTo("SN")==0 ? true:false);  //provide default value;
                sb.append(addSelectOption(Utilities.htmlSafe(tmp.getDesc()),
                        Utilities.htmlSafe(tmp.getCode().trim()), defaultSelected));
             }     
            
            sb.append("</select> </p></div>" +
                    "<div id=\"CodeList\">");

            String serviceCodeListEntries;
            
            // This code must stay the same as the one used for the default selection above, or the
            // list and the drop-down will disagree.
            serviceCodeListEntries = loadServiceCode("SN"); // provide default value
            sb.append(serviceCodeListEntries);
            
            sb.append("</div>");
            return sb.toString();
        }
        
        
        /**
         * Value and text are inserted as given, so callers escape them first; ("Desc", "SN", true)
         * gives <option value="SN" selected>Desc</option>.
         */
        private String addSelectOption (String disc,String value, boolean selected)
        {
            return new StringBuilder()
                    .append("<option value=\"").append(value)
                    .append(selected?"\" selected>":"\">").append(disc).append("</option>")
                    .toString();
        }

        
        @Override
        public String buildContent(final String title) {

            // All disciplines are reloaded each time the content is built.
            final DisciplinesQuery listDisc = new DisciplinesQuery(_db);
            return buildServiceCodeReportContent(listDisc.loadAll());
        }

        /**
         * Function to change the service code list based on the discipline selected.
         */
        @Override
        public String getJavaScript()
        {
            // The function name and the ids category and CodeList must match the markup in
            // buildServiceCodeReportContent, and ServiceCodesJS must match
            // getJavaScriptInterfaceName.
            return "function SelectSubCat() {var categorySelect=document.getElementById(\"category\");"+
                                      "var userValue = categorySelect.value;"+
                                      "var codeList=document.getElementById(\"CodeList\");"+
                                      "var theList=window.ServiceCodesJS.getListEntries(userValue);"+
                                      "codeList.innerHTML=theList;}";
        }
        
        @Override
        public JavaScriptInterfaceBase getJavaScriptInterfaceObject() {
            // Each call returns a new bridge object, whose getListEntries delegates to the outer
            // presenter's loadServiceCode and its _db.
            return new ServiceCodesReportJavaScriptInterface();
        }

        @Override
        public IJavaScriptInterface getJavaScriptInterface() {
            // The page itself supplies the script, the bridge object and the bridge name.
            return this;
        }

        @Override
        public String getJavaScriptInterfaceName() {
            return "ServiceCodesJS";
        }        
    }
    
}
