/*
 * Builds a read-only Supplies/DME report for the current patient's episode in a web view. The
 * first time it is shown, a SuppliesReportHtmlPage is created and started. Its buildContent runs
 * two queries keyed by the episode id, one for supply package totals and one for DME lines, and
 * assembles a title, a DME table and a supply packages table. Each table is left out when its list
 * is empty, and a single no-info message replaces both when both lists are empty. Later visits
 * reuse the current page from memory instead of querying again.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.PatientSupplyTotalsJoinSupplyPackagesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientSupplyTotalsJoinSupplyPackages;

import java.util.List;

public class SuppliesReportPresenter extends PCWebBasePresenter {

    public SuppliesReportPresenter(final PCState state) {
        super(state);
    }
    
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        
        showReport();
    }
    
    private static final String REPORT_NAME = "Supplies/DME";
    
    private void showReport()
    {
        HtmlPage page = getCurrentPage();
        
        // A null current page means nothing has been built yet, so a new page is created and
        // started; otherwise the existing page is shown again without rebuilding it.
        if (page == null) // Get it from the database
        {
            page = new SuppliesReportHtmlPage();
            start(page);
        }
        else {
            goToCurrentPage();  // Showing same page - just go from memory
        }
    }
    
    
    public class SuppliesReportHtmlPage extends HtmlPage {

        /**
         * The title pairs the report name with the current patient's name from the shared state.
         * The DME section is always written before the supply packages section.
         */
        private String buildSuppliesReport(
                List<PatientSupplyTotalsJoinSupplyPackages> supplyPackages, List<String> dme)
        {
            final StringBuilder sb = new StringBuilder();

            sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            sb.append("<div>");
            if (supplyPackages.isEmpty() && dme.isEmpty())
            {
                sb.append(buildNoInfo(REPORT_NAME));
            }
            else
            {
                buildDmeSection(sb,dme);
                buildSupplyPackagesSection(sb,supplyPackages);
            }
            return sb.toString();
        }
        
        /**
         * <pre>
         *         <table style="width:100%" cellPadding="0" cellSpacing="0">
         *             <tr class="row1">
         *                 <td align="left" class="info">IV’s: Hep-5 Peri heparin flush</td>
         *             </tr>
         *             <tr class="row0">
         *                 <td align="left" class="info">IV’s: Primary IV start</td>
         *             </tr>
         *         </table>
         *         <br/>         
         * 
         * </pre>
         */
        private void buildDmeSection(final StringBuilder sb, final List<String> dme) {
            
            // An empty list adds nothing, not even the heading.
            if (dme.isEmpty())
                return;
            
            // Counting starts at 1, so the first row gets class row1 and the second row0, as in
            // the sample markup above.
            int rowIndex=1;
            sb.append("<B>Supply/DME</B>");
            sb.append(
            "<TABLE style='width:100%' cellPadding='0' cellSpacing='0'>");
            for (final String dmeRow : dme)
            {
                sb.append("<TR class='row").append(rowIndex % 2)
                  .append("'><TD align='left' class='info'>")
                  .append(dmeRow)
                  .append("</TD></TR>"); // end one row of data
                rowIndex++;
                
            }
            sb.append("</TABLE><br/>");
            
        }


        /**
          * <pre>
         * <table style="width:100%" cellPadding="0" cellSpacing="0">
         *     <tr class="infotitleStrong" width="13%">
         *         <td>Req</td>
         *         <td class="infotitleStrong" width="13%">Del</td>
         *         <td class="infotitleStrong" width="52%">Supply Package</td>
         *         <td class="infotitleStrong" width="22%">Pkg Desc</td>
         *     </tr>
         *     <tr class="row1">
         *         <td align="left" class="info">9</td>
         *         <td class="info">9</td>
         *         <td class="info">[Diabetic Supplies - 3]  Prima Inyo Glucose Strips(DECC)</td>
         *         <td class="info">50ct Strips</td>
         *     </tr>
         *     <tr class="row0">
         *         <td align="left" class="info">10</td>
         *         <td class="info">10</td>
         *         <td class="info">[Diabetic Supplies - 1]  Accu-Check Compact Glucose Strips(DECC)</td>
         *         <td class="info">50ct Strips</td>
         *     </tr>
         * </table>
         * </pre>
         */
        private void buildSupplyPackagesSection(final StringBuilder sb, final List<PatientSupplyTotalsJoinSupplyPackages> sp) {
            if (sp.isEmpty())
                return;
            
            // Starts at 1 like the DME table, so the first data row uses row1.
            int rowIndex=1;
            sb.append("<b>Supply Packages</b>");
            // The header columns are Req, Del, Supply Package and Pkg Desc, and each data row
            // below must append its cells in the same order.
            sb.append("<TABLE style='width:100%' cellPadding='0' cellSpacing='0'>"+
                     "<TR class='infotitleStrong' width='13%'>" +
                             "<TD>Req</TD>" +
                             "<TD class='infotitleStrong' width='13%'>Del</TD>" +
                             "<TD class='infotitleStrong' width='52%'>Supply Package</TD>" +
                             "<TD class='infotitleStrong' width='22%'>Pkg Desc</TD>" +
                     "</TR>"
            );
            for (final PatientSupplyTotalsJoinSupplyPackages row : sp)
            {
                String quanityOrdered = String.valueOf(row.getquantityordered());
                // The null check comes first because getisFromCarStock returns a boxed value, and
                // comparing a null one with 'Y' would throw on unboxing. For a car-stock row with
                // 9 ordered, the Req cell shows N/A and the Del cell still shows the delivered
                // count.
                if (null!=row.getisFromCarStock() && row.getisFromCarStock() == 'Y')
                    quanityOrdered="N/A";
                String quantityDelivered = String.valueOf(row.getquantitydelivered());
                // The Supply Package column gets S_Description and the Pkg Desc column gets
                // SP_description, so swapping these variables in the row below would swap the
                // columns.
                String packageDescription = row.getSP_description();
                String supplyDescription = row.getS_Description();
                
                sb.append("<TR class='row").append(rowIndex % 2)
                 .append("'><TD align='left' class='info'>")
                 .append(quanityOrdered)
                 .append("</TD><TD class='info'>")
                 .append(quantityDelivered)
                 .append("</TD><TD class='info'>")
                 .append(Utilities.htmlSafe(supplyDescription))
                 .append("</TD><TD class='info'>")
                 .append(Utilities.htmlSafe(packageDescription))
                 .append("</TD></TR>");
                 rowIndex++;
            }
            
            sb.append("</TABLE>");
        }
        
       
        @Override
        public String buildContent(final String title) {

            final PatientSupplyTotalsJoinSupplyPackagesQuery ptSupplyTotals = new PatientSupplyTotalsJoinSupplyPackagesQuery(_db);
            // Both queries use the same episode id; the first list feeds the supply packages
            // section and the second feeds the DME section.
            return buildSuppliesReport(ptSupplyTotals.loadByPatientSupplyTotalsJoinSupplyPackagesEpiid(_pcstate.Episode.getEpiID()),
                                       ptSupplyTotals.loadDME(_pcstate.Episode.getEpiID()));
        }
    }
    
}
