/*
 * Shows a vital sign parameters report for the current episode as an HTML page. When the view is
 * created, the presenter starts a new inner page, or returns to the page it already has. That
 * page's buildContent loads the episode's parameters from the database and renders them as a table
 * with three columns: label, minimum and maximum. The page is a non-static inner class, so it
 * reads the presenter's _db and _pcstate directly.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.VitalSignParametersQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.VitalSignParameters;

public class VitalSignParamsReportPresenter extends PCWebBasePresenter {
    /**
     * Heading text placed above the patient's name at the top of the report.
     */
    private static final String REPORT_NAME = "Vital Sign Parameters";

    public class VitalSignParamsReportHtmlPage extends HtmlPage{

        /**
         * The pcstate argument is not stored; the page relies on the outer presenter's _pcstate
         * instead.
         */
        public VitalSignParamsReportHtmlPage(PCState pcstate){
            super();
        }
       
        /**
         * Wraps the given item in an LI element without escaping it.
         */
        public String getAsHtml(String item) {
            return (String.format("<LI>%s</LI>", item));
                    }

        /**
         * Renders one row per label with its lower and upper limit, or a no-information block when
         * the parameters are null.
         */
        private String buildVitalSignParametersReport(VitalSignParameters vitalSignParameters){
            StringBuilder sb = new StringBuilder();

            // buildPageTitle comes from HtmlPage, and _pcstate here is the outer presenter's
            // field.
            sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            sb.append("<div>");

            if (vitalSignParameters != null){
                sb.append("<TABLE style='width:100%;' cellpadding='0' cellspacing='0'>");
                // The header row has an empty cell over the label column, then the Min and Max
                // titles.
                sb.append("<TR><TD>&nbsp;</TD><TD class='infotitle'>Min</TD><TD class='infotitle'>Max</TD></TR>");

                // labels, lowerValues and upperValues are parallel arrays of 26 entries each,
                // where position i in every array describes the same measurement. A new vital sign
                // needs its label and both getters at the same position; otherwise rows show
                // another sign's limits, or the loop runs past the end of a shorter value array.
                String [] labels = {"Temperature",
                        "Pulse",
                        "Respirations",
                        "Systolic Blood Pressure",
                        "Diastolic Blood Pressure",
                        "Ankle Circumference (cms)",
                        "BMI (%)",
                        "Calf Circumference (cms)",
                        "FAST",
                        "FBS",
                        "RBS",
                        "Girth (ins)",
                        "Girth (cms)",
                        "Head Circumference (cms)",
                        "INR Level",
                        "Instep Circumference (cms)",
                        "Karnofsky (%)",
                        "MUAC (cms)",
                        "NYHA",
                        "O2 Saturation (%)",
                        "Pain",
                        "PPS (%)",
                        "Prothrombin Time (secs)",
                        "Thigh Circumference (cms)",
                        "Weight (lbs)",
                "Weight (kgs)",};

                Number [] lowerValues = {
                    vitalSignParameters.getTempLower(),
                    vitalSignParameters.getPulseLower(),
                    vitalSignParameters.getRespLower(),
                    vitalSignParameters.getSystolicBPLower(),
                    vitalSignParameters.getDiastolicBPLower(),
                    vitalSignParameters.getAnkleLower(),
                    vitalSignParameters.getBMILower(),
                    vitalSignParameters.getCalfLower(),
                    vitalSignParameters.getFASTLower(),
                    vitalSignParameters.getFBSLower(),
                    vitalSignParameters.getRBSLower(),
                    vitalSignParameters.getGirthLower(),
                    vitalSignParameters.getGirthCMLower(),
                    vitalSignParameters.getHeadCircumferenceLower(),
                    vitalSignParameters.getINRLevelLower(),
                    vitalSignParameters.getInstepLower(),
                    vitalSignParameters.getKarnofskyLower(),
                    vitalSignParameters.getMUACLower(),
                    vitalSignParameters.getNYHALower(),
                    vitalSignParameters.getO2SatLower(),
                    vitalSignParameters.getPainLower(),
                    vitalSignParameters.getPPSLower(),
                    vitalSignParameters.getPTLevelLower(),
                    vitalSignParameters.getThighLower(),
                    vitalSignParameters.getWeightLower(),
                    vitalSignParameters.getWeightKGLower()
                };

                Number [] upperValues = {
                    vitalSignParameters.getTempUpper(),
                    vitalSignParameters.getPulseUpper(),
                    vitalSignParameters.getRespUpper(),
                    vitalSignParameters.getSystolicBPUpper(),
                    vitalSignParameters.getDiastolicBPUpper(),
                    vitalSignParameters.getAnkleUpper(),
                    vitalSignParameters.getBMIUpper(),
                    vitalSignParameters.getCalfUpper(),
                    vitalSignParameters.getFASTUpper(),
                    vitalSignParameters.getFBSUpper(),
                    vitalSignParameters.getRBSUpper(),
                    vitalSignParameters.getGirthUpper(),
                    vitalSignParameters.getGirthCMUpper(),
                    vitalSignParameters.getHeadCircumferenceUpper(),
                    vitalSignParameters.getINRLevelUpper(),
                    vitalSignParameters.getInstepUpper(),
                    vitalSignParameters.getKarnofskyUpper(),
                    vitalSignParameters.getMUACUpper(),
                    vitalSignParameters.getNYHAUpper(),
                    vitalSignParameters.getO2SatUpper(),
                    vitalSignParameters.getPainUpper(),
                    vitalSignParameters.getPPSUpper(),
                    vitalSignParameters.getPTLevelUpper(),
                    vitalSignParameters.getThighUpper(),
                    vitalSignParameters.getWeightUpper(),
                    vitalSignParameters.getWeightKGUpper()
                };

                // rowNumber starts at 1, so the first row gets class row1, the second row0, the
                // third row1, and so on, which alternates the row styles.
                int rowNumber = 1;
                int index = 0;
                for(String s : labels){
                    sb.append("<TR class='row");sb.append(rowNumber%2);sb.append("'><TD class='info'>");
                    // Only the label is escaped; the limit values are written as they are.
                    sb.append(Utilities.htmlSafe(s));
                    sb.append("</TD><TD class='info'>");
                    // A null limit leaves its cell empty instead of printing null, and a present
                    // value prints through its toString, for example an Integer 60 as 60 or a
                    // Double 98.6 as 98.6.
                    if (lowerValues[index] != null){
                        sb.append(String.valueOf(lowerValues[index]));
                    }
                    sb.append("</TD><TD class='info'>");
                    if (upperValues[index] != null){
                        sb.append(String.valueOf(upperValues[index]));
                    }

                    sb.append("</TD></TR>");
                    rowNumber++;
                    index++;

                }
            }
            else{
                // With no parameters loaded, the table and its header row are never opened, and a
                // generic no-information block with this label takes their place.
                sb.append(buildNoInfo("Vital Sign Parameters"));
            }

            sb.append("</TABLE>");
            sb.append("</div>");

            return sb.toString();
        }

        @Override
        public String buildContent(String item) {

            // The parameters are looked up by the current episode's ID from _pcstate every time
            // content is built, so each build reflects the database at that moment.
            VitalSignParameters vsp = new VitalSignParametersQuery(_db).loadByVitalSignsEpiid(_pcstate.Episode.getEpiID());

            return buildVitalSignParametersReport(vsp);
        }

    }
    
    public VitalSignParamsReportPresenter(PCState state) {
        super(state);
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        // Runs on every creation of the view, so a recreated view reuses the current page if one
        // exists.
        showReport();
    }

    private void showReport(){
        // A page object is created only the first time; later calls show the page already started
        // instead of creating another.
        if (getCurrentPage() == null)
            start(new VitalSignParamsReportHtmlPage(_pcstate));
        else
            goToCurrentPage();
    }

}
