/*
 * Builds the HTML Visit Utilization screen for the current patient episode and shows one of two
 * inner page classes, picked by the episode's PDGM flag. The non-PDGM page lists grouper scores,
 * scheduling guidance, diagnoses, medications and a collapsible list of assessment questions. The
 * PDGM page shows per-period score tables and either an external visit recommendation or locally
 * computed recommended visits. The recommendation is loaded from the database in the constructor,
 * fetched from the service in onCreated only if nothing was saved, and fetched again through the
 * retry link that onLink handles. Both pages read data through the shared VisitUtilizationHelper
 * and the presenter's fields.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.HtmlUtils;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.FundingSourceHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.reports.MedicationsReportHelper;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationDataSource;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationModel;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationRequestBuilder;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationServiceHelper;
import com.zenlano.pc.constants.icdcodes.DiagnosisSymptomSeverityLevels;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.constants.icdcodes.OnsetExacerbation;
import com.zenlano.pc.interfaces.lw.ClinicalScoreForVisitUtilization;
import com.zenlano.pc.interfaces.lw.FunctionalScoreForVisitUtilization;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.VisitRecommendation;
import com.zenlano.pc.interfaces.lw.VisitRecommendationVisits;

import java.util.List;

/**
 * Presenter that owns the report state and the two HtmlPage inner classes; the inner pages read
 * its helper, flags and recommendation fields directly, so those must be set before a page builds
 * its content.
 */
public class VisitUtilizationReportPresenter extends PCWebBasePresenter {

    /**
     * Title passed to buildPageTitle on the non-PDGM report page.
     */
    private static final String REPORT_NAME = "Visit Utilization";
    private final VisitUtilizationHelper _visitUtilizationHelper;
    /**
     * Read once from the episode at construction; it picks the page in showReport and changes
     * several lines on the non-PDGM page.
     */
    private final boolean _patientIsPDGM;

    /**
     * Text for the error panel on the PDGM page; null until a service call fails, and reset to
     * null before each new result is checked.
     */
    private String mRecommendationErrorMessage = null;
    /**
     * Link target used both as the href of the try-again link and as the identifier onLink
     * matches, so the two uses must stay equal.
     */
    private static final String RETRY = "retry";

    /**
     * Current recommendation, either loaded from the database or accepted from the service; null
     * means the page shows the unable-to-connect panel.
     */
    private VisitRecommendation mVisitRecommendation;
    private final VisitRecommendationModel mVisitRecommendationModel;

    /**
     * Set in showReport from the episode's funding source before a new page starts; only
     * buildUtilizationGuidance reads it.
     */
    private boolean mEnableUtilizationGuidance;

    /**
     * Captures the PDGM flag and helper, and loads any saved recommendation so that onCreated can
     * skip the service call.
     */
    public VisitUtilizationReportPresenter(final PCState pcstate,
                                           final VisitUtilizationHelper visitUtilizationHelper,
                                           final VisitRecommendationModel visitRecommendationModel) {
        super(pcstate);

        _patientIsPDGM = pcstate.Episode.isPDGM();
        _visitUtilizationHelper = visitUtilizationHelper;

        // MEDALOGIX: Visit Recommendation Model
        mVisitRecommendationModel = visitRecommendationModel;
        // The saved recommendation is looked up by the visit's CSV ID only when the recommendation
        // feature is enabled; otherwise the field stays null and the service is never called.
        if (mVisitRecommendationModel.isMedalogixEnabled()) {
            mVisitRecommendation = mVisitRecommendationModel.getVisitRecommendation(_pcstate.Visit.getCsvID());  // Get from DB if saved
        }

    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        setJavaScriptEnable();

        // MEDALOGIX: Call HCHB Medalogix Service
        if (mVisitRecommendation == null && mVisitRecommendationModel.isMedalogixEnabled()) {
            // Runs before showReport so that the page built next already has either a
            // recommendation or an error message to show.
            getNewVisitRecommendation();
        }

        // If we have a current page, go to it (return via back button)
        // and don't get a new page

        showReport();
    }

    /**
     * Add the script to the current page which allows us to collapse and expand
     * divs, such as the "Clinical Considerations" section of the report.
     * @return HTML element which defines the script
     */
    private String addJSExpandCollapse(){
        StringBuilder builder = new StringBuilder();
        // The script toggles the target div between 'none' and 'block' and swaps the clicked
        // element's class between 'arrow' and 'arrowToggled'; a div that starts with an inline
        // display of 'none' opens on the first click.
        builder.append("<script language=\"javascript\">")
               .append("function toggleDiv(divId, divController)")
               .append("{")
               .append("if(document.getElementById(divId).style.display == 'none')")
               .append("{")
               .append("document.getElementById(divId).style.display = 'block';")
               .append("divController.className = 'arrowToggled';")
               .append("}")
               .append("else{")
               .append("document.getElementById(divId).style.display = 'none';")
               .append("divController.className = 'arrow';")
               .append("}")
               .append("}")
               .append("</script>");
        return builder.toString();
    }


    /**
     * Shared HTML fragments for the PDGM period tables; the class names match the styles written
     * in buildVisitUtilizationGuidance.
     */
    private static final String OPEN_TRTD_PERIOD = "<tr><td class='periodlabel'>";
    private static final String CLOSETD_OPENTD_CLASS_UTILDATA = "</td> <td class='utildata'>";
    private static final String OPEN_TRTD_UTILDATA = "<tr><td class='utildata'>";
    private static final String CLOSE_TDTR = "</td></tr>";
    /**
     * The td tag is left open on purpose so callers can add attributes before the closing bracket,
     * e.g. appending ">HIPPS" yields "<tr><td class='datalabel'>HIPPS".
     */
    private static final String OPEN_TRTD_DATALABEL = "<tr><td class='datalabel'";
    private static final String CLOSE_TD_TR_TABLE = "</td></tr></table>";
    private static final String CLOSE_DIV = "</div>";
    private static final String CLOSE_BR = "</br>";


    /**
     * Renders each diagnosis from the helper as code and description, onset or exacerbation with
     * its date, and a symptom control rating when the severity maps to a known level.
     */
    private String buildDiagnosesTable(){

        List<PatientDiagnosis> patientDiagnosisList =  _visitUtilizationHelper.getPatientDiagnoses();
        StringBuilder builder = new StringBuilder();
        builder.append("<b>Diagnoses: </b>")
                .append(CLOSE_BR);
        boolean isHighRiskDiagnosis;
        int diagnosisCount = 1;
        for (PatientDiagnosis diagnosis : patientDiagnosisList) {
            isHighRiskDiagnosis = false;
            // Only the first six diagnoses in list order, the primary plus five more, can be shown
            // in red; a seventh diagnosis marked at risk for rehospitalization is shown in the
            // normal color.
            if (diagnosisCount <= 6) {
                if (diagnosis.getICDAtRiskForReHosp()) {
                    builder.append("<font color='red'>");
                    isHighRiskDiagnosis = true;
                }
            }
            builder.append(Utilities.htmlSafe(diagnosis.getICDCodeAndDescription()))
                    .append(CLOSE_BR);

            // A null onset or a code that findByCode does not resolve both show "N/A" before the
            // date.
            final OnsetExacerbation oe = diagnosis.getOnset() == null ? null
                         : OnsetExacerbation.findByCode(diagnosis.getOnset());
            builder.append(oe == null ? "N/A" : oe.Description)
                   .append(": ")
                   .append(HDateTime.DateFormat_MDY.format(diagnosis.getTimestamp()))
                   .append(CLOSE_BR);

            // With no severity, or one that findById does not resolve, the rating line is left out
            // rather than shown empty.
            final DiagnosisSymptomSeverityLevels ds = diagnosis.getSeverity() == null ? null
                                             : DiagnosisSymptomSeverityLevels.findById(diagnosis.getSeverity());
            if (ds != null) {
                builder.append("Symptom Control Rating: ")
                        .append(ds.Description)
                        .append(CLOSE_BR);
            }
            builder.append(CLOSE_BR);
            // The red font tag is closed after the trailing break, so it wraps every line of that
            // diagnosis and no others.
            if (isHighRiskDiagnosis) {
                builder.append("</font>");
            }
            diagnosisCount++;
        }//end of for loop
        return builder.toString();
    }

    /**
     * Starts a new page only when none is current; the funding source flag is refreshed here,
     * ahead of the page start that reads it.
     */
    private void showReport() {
        if (this.getCurrentPage() == null) {
            mEnableUtilizationGuidance = FundingSourceHelper.hasEnableUtilizationGuidance(_pcstate.getDatabase(), _pcstate.Episode.getEpiID());

            // PDGM episodes get the per-period guidance page; all other episodes get the
            // grouper-based report page.
            if(_patientIsPDGM){
                start(new VisitUtilizationGuidanceHtmlPage());
            }
            else{
                start(new VisitUtilizationReportHtmlPage());
            }

        } else {
            goToCurrentPage();
        }
    }

    /**
     * Handles a HTML link click based on an identifier.
     *
     * @param identifier The input identifier
     * @return True if the click was handled
     */
    @Override
    public boolean onLink(String identifier) {
        // The retry link fetches a new recommendation and then shows the report again; any other
        // identifier goes to the base presenter.
        if (identifier.equals(RETRY)) {
            getNewVisitRecommendation();
            showReport();
            return true;
        }
        return super.onLink(identifier);
    }

    /**
     * Calls the visit recommendation service synchronously with a request built from the current
     * state, wrapping the call in a work-in-progress indicator on the view.
     */
    private void getNewVisitRecommendation() {
        final VisitRecommendationRequestBuilder requestBuilder =
                new VisitRecommendationRequestBuilder(this._pcstate, new VisitRecommendationDataSource(getDataSource()));
        final VisitRecommendationServiceHelper serviceHelper =
                new VisitRecommendationServiceHelper(this._pcstate,
                                                     BusinessApplication.getApplication().getSystem().Network(),
                                                     BusinessApplication.getApplication().getSystem().visitRecommendationController());
        // Tells the service helper whether the app runs in a dev environment, which the helper
        // uses when making the call.
        serviceHelper.setInternalEnvironment(BusinessApplication.getApplication().getSystem().Application().isDevEnvironment());

        this._view.startWorkInProgress(ResourceString.recommendation_wip.toString());
        VisitRecommendation recommendation = serviceHelper.getVisitRecommendation(requestBuilder.buildRequest());
        this._view.finishWorkInProgress();

        // Clearing the message first means a successful result leaves no stale error text; a
        // failed result sets it again in validateVisitRecommendation.
        mRecommendationErrorMessage = null;
        validateVisitRecommendation(recommendation);
    }

    /**
     * Checks to see if there was a valid response from the call to the Medalogix API.
     * If valid, sets recommendation and saves it in a local database for future reference.
     *
     * If invalid, sets the error message that will be shown to the user.
     *
     * @param recommendation {@link VisitRecommendation} response
     */
    private void validateVisitRecommendation(VisitRecommendation recommendation) {
        // On an error result the recommendation field is left as it was, so a failed retry keeps
        // whatever recommendation was held before.
        if(VisitRecommendationServiceHelper.doesRecommendationHaveError(recommendation)) {
            setRecommendationErrorMessage(recommendation.getStatus());
        } else {
            // A good result is saved before it becomes current, so the constructor can load it the
            // next time this visit's report is opened.
            this.mVisitRecommendationModel.saveVisitRecommendation(recommendation);
            this.mVisitRecommendation = recommendation;
        }
    }

    /**
     * A status equal to the short no-connection resource string gets the full no-connection
     * message; any other error status gets the generic recommendation error message.
     */
    private void setRecommendationErrorMessage(String status) {
        if(status.equals(ResourceString.no_connection_short.toString())) {
            mRecommendationErrorMessage = ResourceString.no_connection.toString();
        }
        else {
            mRecommendationErrorMessage = ResourceString.medalogix_recommendation_error.toString();
        }
    }

    /**
     * Report page for episodes without the PDGM flag; its content is rebuilt from the helper each
     * time buildContent is called, and the visit ID argument is not used.
     */
    public class VisitUtilizationReportHtmlPage extends HtmlPage {

        @Override
        public String buildContent(String visitId) {
            return buildVisitUtilizationsReport();
        }

        /**
         * Appends, in order, the toggle script, the title, scores, episode timing, scheduling
         * guidance, diagnoses, the rehospitalization note, medications and the hidden questions
         * section.
         */
        private String buildVisitUtilizationsReport() {
            GrouperScore grouperScore = _visitUtilizationHelper.getGrouperScore();
            FunctionalScoreForVisitUtilization functionalScoreForVU = _visitUtilizationHelper.getFunctionalScoreForVU();
            ClinicalScoreForVisitUtilization clinicalScoreForVU = _visitUtilizationHelper.getClinicalScoreForVU();

            StringBuilder builder = new StringBuilder();

            // Episode Timing
            String episodeTiming = "Cannot Evaluate";
            // The timing text stays "Cannot Evaluate" unless the PDGM flag is set, in which case
            // it comes from the helper's episode timing and admission source.
            if(_patientIsPDGM){
                episodeTiming =  _visitUtilizationHelper.getPdgmEpisodeTimingDescription
                        (_visitUtilizationHelper.getEpisodeTiming(), _visitUtilizationHelper.getAdmissionSource());
            }

            // Add Collapse script
            builder.append(addJSExpandCollapse());

            builder.append("<div>");

            // Page title
            builder.append(buildPageTitle(_pcstate.Patient.getPatientName(), REPORT_NAME));

            // Calculated Scores
            if (_patientIsPDGM) {
                // The score list is appended with List.toString, so two scores appear in bold as
                // "[first, second]".
                List<String> lstHhrgScore = _visitUtilizationHelper.getScore();
                builder.append("Calculated Clinical and Functional Levels per HHRG: <b>")
                        .append(lstHhrgScore)
                        .append("</b>")
                        .append(CLOSE_BR);
            } else {
                // Without the PDGM flag the single grouper score string is shown instead.
                builder.append("Calculated Clinical and Functional Levels per HHRG: <b>")
                        .append(grouperScore.Score)
                        .append("</b>")
                        .append(CLOSE_BR);
            }

            // Episode Timing
            if(_patientIsPDGM){
                builder.append("Episode Timing: <b>")
                        .append(episodeTiming)
                        .append("</b>")
                        .append(CLOSE_BR)
                        .append(CLOSE_BR);
            } else {
                // Non-PDGM episodes take their timing text straight from the helper and never use
                // the "Cannot Evaluate" default.
                String episodeTimingText = _visitUtilizationHelper.getEpisodeTimingText();
                builder.append("Episode Timing: <b>")
                        .append(episodeTimingText)
                        .append("</b>")
                        .append(CLOSE_BR)
                        .append(CLOSE_BR);
            }
            // The clinical level always comes from the grouper score, while the functional level
            // uses the helper's functional score under the PDGM flag; the therapy range always
            // starts at 0, and the aide range runs from the helper's minimum to maximum visits.
            builder.append("<font color='blue'><b>Guidance to Scheduling</b></font>")
                    .append(CLOSE_BR)
                    .append(CLOSE_BR)
                    .append("<u>")
                    .append("Clinical Level = ")
                    .append(grouperScore.ClinicalScore)
                    .append("</u>")
                    .append(CLOSE_BR)
                    .append("<ul><li>")
                    .append(" SN Visits per Clinical Score: ")
                    .append(clinicalScoreForVU.getavgsnvisits())
                    .append("</li>")
                    .append(CLOSE_BR)
                    .append("<li>")
                    .append(" Threshold for Scheduling Additional SN Visits: ")
                    .append(clinicalScoreForVU.getadditionvisits())
                    .append("</li></ul>")
                    .append(CLOSE_BR)
                    .append("<u>")
                    .append("Functional Level = ")
                    .append(_patientIsPDGM ? _visitUtilizationHelper.getFunctionalScore().toString() : grouperScore.FunctionalScore)
                    .append("</u>")
                    .append(CLOSE_BR)
                    .append("<ul><li>")
                    .append(" Therapy Visits per Functional Score: ")
                    .append("0-" + functionalScoreForVU.gettherapymax())
                    .append("</li>")
                    .append(CLOSE_BR)
                    .append("<li>")
                    .append(" Home Health Aide Recommended Visit Range per Functional Score: ")
                    .append(functionalScoreForVU.getminvisits() + "-" + functionalScoreForVU.getmaxvisits())
                    .append("</li></ul>")
                    .append(CLOSE_BR);


            // The diagnoses block goes first so the note below can refer to red entries "above".
            builder.append(buildDiagnosesTable());

            // Build Diagnoses that are inherently at risk for re-hospitalization
            if (_pcstate.Episode.getICDVersion() == ICDVersions.ICD_10)
            {
                // The two notes differ only in naming the extra diagnoses optional for ICD-10
                // episodes and payment for other ICD versions.
                builder.append(String.format("<b>Diagnoses that are inherently at risk for patient re-hospitalization:</b> " +
                        "Pneumonia, Heart Failure, and Acute Myocardial Infarction.  If the client has any of these diagnoses " +
                        "[as primary or in the top five of additional diagnoses, including optional diagnoses]," +
                        " they will appear above in red.</br></br>"));
            }
            else // not ICD-10
            {
                builder.append(String.format("<b>Diagnoses that are inherently at risk for patient re-hospitalization:</b> " +
                        "Pneumonia, Heart Failure, and Acute Myocardial Infarction.  If the client has any of these diagnoses " +
                        "[as primary or in the top five of additional diagnoses, including payment diagnoses]," +
                        " they will appear above in red.</br></br>"));
            }


            // Build the current medications on this patient
            builder.append("<b>Number of Active Medications: ")
                   .append(_visitUtilizationHelper.getNumberOfMeds())
                   .append("</b>")
                   .append(CLOSE_BR);

            // The medication list and its hazardous-drug lookup for the patient are built only
            // when the count is above zero; with no medications just the count line is shown.
            if (_visitUtilizationHelper.getNumberOfMeds() > 0) {
                HazardousDrugsDataSource hazardousDrugsDataSource = new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID());
                HazardousDrugsModel hazardousDrugsModel = new HazardousDrugsModel(hazardousDrugsDataSource);
                builder.append(MedicationsReportHelper.buildMedicationsReport("Medications", _visitUtilizationHelper.getMeds(), hazardousDrugsModel))
                       .append(CLOSE_BR);
            }

            // Add a "space"
            builder.append("<div>");
            builder.append(CLOSE_BR);
            builder.append("</div>");

            // Clinical Considerations for Utilization Guidance
            builder.append("<div class='arrow' onclick='toggleDiv(\"questionsSection\", this);'>");
            // The header div calls toggleDiv with the ID of the div opened next, so the ID
            // 'questionsSection' must match in both places.
            builder.append("<font color='blue'><b>Clinical Considerations for Utilization Guidance</b></font>")
                   .append(CLOSE_BR)
                   .append(CLOSE_BR)
                   .append("</div>");
            // Starts hidden with an inline display of 'none', which is the value the toggle script
            // tests for.
            builder.append("<div id='questionsSection' style='display:none;'>");

            //Print out the questions and answers used to calculate the visit utilization guidance
            final List<VisitUtilizationQuestions> questionList = _visitUtilizationHelper.getQuestions();
            // A null or empty question list shows a red prompt inside the collapsed section and
            // logs the case instead of listing questions.
            if (Utilities.isNullOrEmpty(questionList)) {
                builder.append("<font color='red'>")
                       .append("The OASIS questions were not found. Please revisit the Physical Assessment, if you have not already.")
                       .append("</font>");
                Logger.info("VisitUtilizationReportPresenter", "Questions are N/A");
            } else {
                boolean showOnsetQuestion = false;
                int questionNum = 0;
                // questionNum counts only the questions printed, so a skipped question leaves no
                // gap; IDs A, 900000, 900001, B are numbered 1, 2 and 3, and the 900001 entry is
                // left out.
                for (int i = 0; i < questionList.size(); i++) {
                    // Strip the (QM) tag from the question text
                    String oasisQuestion = questionList.get(i).getQuestion();
                    String questionId = questionList.get(i).getQuestionID();
                    // Removes every "(QM)" tag from the question text before it is escaped and
                    // shown.
                    if (oasisQuestion.contains("(QM)")) {
                        oasisQuestion = oasisQuestion.replace("(QM)", "");
                    }
                    // Any question whose ID is neither 900000 nor 900001 is always printed.
                    if (!questionId.equalsIgnoreCase("900000") &&
                            !questionId.equalsIgnoreCase("900001")) {
                        builder.append("<b>")
                               .append(++questionNum)
                               .append(". ")
                               .append(Utilities.htmlSafe(oasisQuestion))
                               .append(" </b> ")
                               .append(Utilities.htmlSafe(questionList.get(i).getAnswerText()))
                               .append(CLOSE_BR)
                               .append(CLOSE_BR);
                    }
                    // Only the first of questions 900000/900001 is shown on the report
                    else if ((questionId.equalsIgnoreCase("900000") || questionId.equalsIgnoreCase("900001")) && !showOnsetQuestion) {
                        // Whichever of 900000 or 900001 comes first in the list is printed, and
                        // showOnsetQuestion then blocks the other.
                        builder.append("<b>")
                               .append(++questionNum)
                               .append(". ")
                               .append(Utilities.htmlSafe(oasisQuestion))
                               .append(" </b> ")
                               .append(Utilities.htmlSafe(questionList.get(i).getAnswerText()))
                               .append(CLOSE_BR)
                               .append(CLOSE_BR);
                        showOnsetQuestion = true;
                    }
                }//end of for loop
            }//end of else

            // Closes the questions div and then the outer div opened at the start of the report.
            builder.append("</div>").append(CLOSE_DIV); //end the toggle

            return builder.toString();
        }
    }

    // PDGM: Html page for PDGM
    public class VisitUtilizationGuidanceHtmlPage extends HtmlPage{

        /**
         * Builds the PDGM guidance page; like the other page, it ignores the visit ID and reads
         * everything from the helper and presenter fields.
         */
        @Override
        public String buildContent(String visitId){
            return buildVisitUtilizationGuidance();
        }

        /**
         * Writes the page styles, then the title, the recommendation or local guidance block, and
         * one table per score entry with its HIPPS code, functional impairment, clinical grouping,
         * comorbidity adjustment and, when allowed, the LUPA threshold.
         */
        private String buildVisitUtilizationGuidance(){

            StringBuilder builder = new StringBuilder();

            builder.append("<head> <style> ")
                   .append(".periodlabel { color:#000000; font-size:0.82em; height:1.0em; padding-top:0.5em; padding-left:1.0em;} ")
                   .append(".utildata { font-size:1.1em; font-weight:bold; color:#000000; padding-left:0.72em; padding-top:0.3em; } ")
                   .append(".datalabel { color:#707070; font-size:0.8em; padding-left:1.0em; } ")
                   .append(".tablestyle {width:95%; border-collapse:collapse; font-family: Calibri; ")
                   .append("border-radius:5px; background-color:#ffffff; margin-left:auto; margin-right:auto;margin-bottom:3%; }")
                   .append("td { border: 0px solid black; font-family: Calibri; width:50%} ")
                   .append("th { border: 0px solid black; font-family: Calibri; align: center; font-weight: normal;} ")
                   .append("h4 {font-family:Helvetica; text-align:center; line-height:1.0em; } ")
                   .append(".medalogixBorder { border:1px solid #bebebe; border-radius:5px; overflow:hidden; }")
                   .append(".medalogixBlueBorder { border:2px solid #0B8EEA; border-radius:5px; overflow:hidden; }")
                   .append(".medalogixTable { border-collapse:collapse; font-family:sans-serif; background-color:#ffffff; width:100%; height:100%; }")
                   .append(".medalogixLogoStyle { vertical-align:middle; padding-right:16px; }")
                   .append("</style> </head>");

            // The score list sets how many period tables are drawn; the functional, comorbidity
            // and clinical grouping descriptions are the same for every period.
            List<String> score = _visitUtilizationHelper.getScore();
            List<Integer> lupaThreshold = _visitUtilizationHelper.getLupaThresholds();
            String funcImpairmentScore = _visitUtilizationHelper.getFunctionalScoreDesc();
            String comorbAdjScore = _visitUtilizationHelper.getComorbidityAdjustmentScoreDesc();
            String clinGroup = _visitUtilizationHelper.getClinicalGroupingDesc();

            //Add a check to see if the LUPA threshold values were found
            if (lupaThreshold.isEmpty()) {
                // With no LUPA thresholds the user is told and the view is asked to close; the
                // page content is still built, and the LUPA rows are left out by the check below.
                _view.showMessageBox(ResourceString.VisitUtilization_UnableToCalculateLupaThreshold.toString(), IBaseView.IconType.INFO);
                VisitUtilizationReportPresenter.this._view.close();
            }

            //style will center the header text
            builder.append("<body style='background-color:#f0f0f0;'> <h4>Utilization Guidance<br>")
                   .append(Utilities.htmlSafe(_pcstate.Patient.getPatientName()))
                   .append("</h4> ");

            // When the recommendation feature is enabled the service recommendation panel replaces
            // the locally computed recommended visits table.
            if (mVisitRecommendationModel.isMedalogixEnabled()) {
                buildMedalogixGuidance(builder);
            } else {
                buildUtilizationGuidance(builder, score);
            }

            // Draw table for Visit Utilization
            for(int i=0; i< score.size(); i++){

                //Table for Period and Periods
                builder.append("<table class='tablestyle'>");
                // Periods are numbered from 1, so score index 0 is labelled "PERIOD 1".
                builder.append(OPEN_TRTD_PERIOD)
                       .append("PERIOD ")
                       .append(i+1)
                       .append("</td> <td class='periodlabel'>")
                       .append(CLOSE_TDTR);

                //Table for scores
                builder.append(OPEN_TRTD_UTILDATA)
                       .append(Utilities.htmlSafe(score.get(i)))
                       .append(CLOSETD_OPENTD_CLASS_UTILDATA)
                       .append(Utilities.htmlSafe(funcImpairmentScore))
                       .append(CLOSE_TDTR);

                // Label rows sit under their value rows, e.g. "HIPPS" under the score and
                // "Functional Impairment" under its description.
                builder.append(OPEN_TRTD_DATALABEL)
                       .append(">HIPPS</td> <td class='datalabel'>Functional Impairment")
                       .append(CLOSE_TDTR);
                builder.append(OPEN_TRTD_UTILDATA)
                       .append(Utilities.htmlSafe(clinGroup))
                       .append(CLOSETD_OPENTD_CLASS_UTILDATA)
                       .append(Utilities.htmlSafe(comorbAdjScore))
                       .append(CLOSE_TDTR);
                builder.append(OPEN_TRTD_DATALABEL)
                       .append(">Clinical Grouping</td> <td class='datalabel'>Comorbidity Adjustment")
                       .append(CLOSE_TDTR);

                //Adding the LUPA threshold
                if (!lupaThreshold.isEmpty() && Settings.DISABLE_LUPA_MESSAGE.getValue().equalsIgnoreCase("N")) {
                    // Shown only when thresholds exist and the DISABLE_LUPA_MESSAGE setting is "N"
                    // in any case; the threshold at index i is paired with the score at index i.
                    builder.append(OPEN_TRTD_UTILDATA)
                           .append(Utilities.htmlSafe(String.valueOf(lupaThreshold.get(i))))
                           .append(" visits</td> <td>")
                           .append(CLOSE_TDTR);
                    builder.append(OPEN_TRTD_DATALABEL)
                           .append(" style='padding-bottom:0.3em;'>LUPA Threshold </td> <td>")
                           .append(CLOSE_TDTR);
                }
                builder.append("</table>");
            }

            builder.append("</body>");
            return builder.toString();
        }

        /**
         * Lays out the recommendation as a table: recommendation and guidance side by side, the
         * legal disclaimer across both columns, then the request ID and a logo.
         */
        private void buildMedalogixGuidance(StringBuilder builder) {

            // If we couldn't get the VisitRecommendation, then add the appropriate HTML to notify the user
            if (mVisitRecommendation == null) {
                // With no recommendation held, the error panel with the retry link is drawn
                // instead and nothing else is added here.
                buildMedalogixNoRecommendation(builder);
                return;
            }

            // Table for Recommendation info
            builder.append("<table class='medalogixTable' style='border-radius:5px; width:95%; margin-bottom:3%;' align='center'>")
                   .append("<tr>")
                   .append("<td style='width:50%; padding:16px; padding-right:8px; padding-bottom:8px;'>");

            // The left cell holds the visit counts and the right cell holds the guidance text,
            // each padded to meet in the middle.
            buildMedalogixVisitRecommendation(builder, mVisitRecommendation);

            builder.append("</td>");
            builder.append("<td style='width:50%; padding:16px; padding-left:8px; padding-bottom:8px;'>");
            buildMedalogixVisitRecommendationGuidance(builder, mVisitRecommendation);
            builder.append("</td>");
            builder.append("</tr>");
            builder.append("<tr>").append("<td style='padding:16px; padding-top:8px;' colspan='2'>");
            // The legal disclaimer sits in a row spanning both columns under the two panels.
            buildMedalogixDisclaimer(builder, mVisitRecommendation);
            builder.append("</td>");
            builder.append("</tr>");
            // The request ID is appended without escaping and is followed by the logo image built
            // by HtmlUtils.
            builder.append("<tr>")
                   .append("<td style='font-size:.8em; color:#656565; padding-left:16px; padding-bottom:16px;'>")
                   .append("REQUEST ID:&nbsp").append(mVisitRecommendation.getRequestId())
                   .append("</td>")
                   .append("<td style='font-size:.8em; color:#656565; padding-bottom:16px;' align='right'>")
                   .append("powered by &nbsp")
                   .append(HtmlUtils.getImageHTML("medalogix", 150, 30, "medalogixLogoStyle"))
                   .append("</td>");
            builder.append("</tr>");
            builder.append("</table>");
        }

        /**
         * Shows the total visit count in large text with the per-discipline breakdown under it, or
         * the not-available panel for the gap scenario.
         */
        private void buildMedalogixVisitRecommendation(StringBuilder builder, VisitRecommendation recommendation) {

            // For the gap scenario, we need to display a message instead of a number/list of visits
            if (mVisitRecommendationModel.isGapScenario(mVisitRecommendation)) {
                // The gap check reads the field, which is the same object passed in by the only
                // caller, buildMedalogixGuidance.
                buildVisitRecommendationsNotAvailable(builder);
                return;
            }

            builder.append("<div class='medalogixBlueBorder' style='height:100%;'>");
            builder.append("<table class='medalogixTable'>");
            builder.append("<tr style='background-color:#0B8EEA; color:white;' align='center'>").append("<td style='padding:16px;'>").append("RECOMMENDATION").append("</td>").append("</tr>");
            // The total is taken from the recommendation itself and is not summed from the
            // per-discipline entries shown below it.
            builder.append("<tr align='center'>").append("<td style='font-size:3em; padding-top:16px;'>").append(recommendation.getTotalVisitsCount()).append(" Visits").append("</td>").append("</tr>");
            builder.append("<tr>").append("<td>").append("<hr style='width:65%; height:1px; border:none; background-color:#cacaca;'>").append("</td>").append("</tr>");
            builder.append("<tr align='center'>").append("<td style='font-weight:bold; padding-top:8px; padding-bottom:16px;'>");
            // The per-discipline breakdown is written into the same bold cell as one line.
            buildMedalogixVisitsByDiscipline(builder, recommendation.getVisitRecommendationVisits());
            builder.append("</td>");
            builder.append("</tr>");
            builder.append("</table>");
            builder.append("</div>");
        }

        private void buildVisitRecommendationsNotAvailable(StringBuilder builder) {
            builder.append("<div class='medalogixBlueBorder' style='height:100%;'>");
            builder.append("<table class='medalogixTable'>");
            builder.append("<tr style='background-color:#0B8EEA; color:white;' align='center'>").append("<td style='padding:16px;'>").append("RECOMMENDATION").append("</td>").append("</tr>");
            builder.append("<tr style='height:75%;' align='center'>").append("<td style='font-size:1em; padding:16px;'>").append("<strong>").append("Visit Recommendations Not Available").append("</strong>").append("</td></tr>");
            builder.append("</table>");
            builder.append("</div>");
        }

        /**
         * Joins each entry's visit count and escaped discipline description with " - " between
         * entries and none after the last, so entries with 3 and 2 visits give "3 A - 2 B" where A
         * and B are their descriptions; an empty list writes nothing.
         */
        private void buildMedalogixVisitsByDiscipline(StringBuilder builder, List<VisitRecommendationVisits> visits) {
            for (int i = 0; i < visits.size(); i++) {
                VisitRecommendationVisits visit = visits.get(i);
                builder.append(visit.getNumberOfVisits()).append(" ").append(Utilities.htmlSafe(visit.getDisciplineTypeDescription()));

                // Skipping the separator on the last index avoids a trailing " - ".
                if(i != visits.size() - 1) {
                    builder.append(" - ");
                }
            }
        }

        /**
         * Right-hand panel with the guidance text and, under it, the recommendation disclaimer.
         */
        private void buildMedalogixVisitRecommendationGuidance(StringBuilder builder, VisitRecommendation recommendation) {
            builder.append("<div class='medalogixBlueBorder' style='height:100%;'>");
            builder.append("<table class='medalogixTable' style='background-color:#ffffff;'>");
            builder.append("<tr>");
            builder.append("<td style='font-size:1.2em; line-height:1.5em; padding:18px;'>");
            // When the guidance language is null the status message is shown in its place, escaped
            // the same way.
            builder.append(Utilities.htmlSafe(recommendation.getGuidanceLanguage() == null ? recommendation.getStatusMessage() : recommendation.getGuidanceLanguage()));
            builder.append("</td>");
            builder.append("</tr>");
            builder.append("<tr align='center'>");
            builder.append("<td style='background-color:#0B8EEA; color:white; padding:16px;'>");
            // A null recommendation disclaimer becomes an empty string, so the blue band still
            // shows with no text.
            builder.append(Utilities.htmlSafe(recommendation.getRecommendationDisclaimer() == null ? "" : recommendation.getRecommendationDisclaimer()));
            builder.append("</td>");
            builder.append("</tr>");
            builder.append("</table>");
            builder.append("</div>");
        }

        /**
         * Bordered panel with the legal disclaimer in small grey text.
         */
        private void buildMedalogixDisclaimer(StringBuilder builder, VisitRecommendation recommendation) {
            builder.append("<div class='medalogixBorder'>");
            builder.append("<table class='medalogixTable'>");
            builder.append("<tr>");
            builder.append("<td style='background-color:#fafafa; color:#656565; font-size:.8em; padding:16px;'>");
            // The legal disclaimer is escaped with no null check.
            builder.append(Utilities.htmlSafe(recommendation.getLegalDisclaimer()));
            builder.append("</td>");
            builder.append("</tr>");
            builder.append("</table>");
            builder.append("</div>");
        }

        /**
         * Keeps the same layout as the recommendation table so the error panel sits where the
         * recommendation would, with "Unable to Connect" on the left and the stored error message
         * and retry link on the right.
         */
        private void buildMedalogixNoRecommendation(StringBuilder builder) {

            // Table for Recommendation info
            builder.append("<table class='medalogixTable' style='border-radius:5px; width:95%; margin-bottom:3%;' align='center'>")
                    .append("<tr>")
                    // Left cell
                    .append("<td style='width:50%; padding:16px; padding-right:8px; padding-bottom:8px;'>")
                        .append("<div class='medalogixBlueBorder' style='height:100%;'>")
                            .append("<table class='medalogixTable'>")
                                .append("<tr style='background-color:#0B8EEA; color:white;' align='center'>")
                                    .append("<td style='padding:16px;'>")
                                        .append("RECOMMENDATION")
                                    .append("</td>")
                                .append("</tr>")
                                .append("<tr style='height:80%;' align='center'>")
                                    .append("<td style='font-size:1.4em; padding:12px;'>")
                                        .append("<strong>").append("Unable to Connect").append("</strong>")
                                    .append("</td>")
                                .append("</tr>")
                            .append("</table>")
                        .append("</div>")
                    .append("</td>")
                    // Right cell
                    .append("<td style='width:50%; padding:16px; padding-left:8px; padding-bottom:8px;'>")
                        .append("<div class='medalogixBlueBorder' style='height:100%;'>")
                            .append("<table class='medalogixTable' style='background-color:#ffffff;'>")
                                .append("<tr>")
                                    .append("<td style='font-size:1.2em; line-height:1.5em; padding:18px;'>")
                                        .append(mRecommendationErrorMessage)
                                    .append("</td>")
                                .append("</tr>")
                                .append("<tr align='center'>")
                                    .append("<td style='background-color:#0B8EEA; color:white; padding:16px;'>")
                                        .append(String.format("<a style='color: inherit;' href='%s'>Tap here to try again.</a> <br>", RETRY))
                                    .append("</td>")
                                .append("</tr>")
                            .append("</table>")
                        .append("</div>")
                    .append("</td>")
                    .append("</tr>")
                    // Disclaimer row
                    .append("<tr>")
                        .append("<td style='padding:16px; padding-top:8px;' colspan='2'>").append("</td>")
                    .append("</tr>")
                    // Bottom row
                    .append("<tr>")
                        .append("<td style='font-size:.8em; color:#656565; padding-left:16px; padding-bottom:16px;'>")
                            .append("REQUEST ID:&nbsp")
                        .append("</td>")
                        .append("<td style='font-size:.8em; color:#656565; padding-bottom:16px;' align='right'>")
                            .append("powered by &nbsp")
                            .append(HtmlUtils.getImageHTML("medalogix", 150, 30, "medalogixLogoStyle"))
                        .append("</td>")
                    .append("</tr>")
                .append("</table>");
        }

        /**
         * Draws the locally computed recommended nursing and therapy visits as one table, one
         * block of rows per score entry.
         */
        private void buildUtilizationGuidance(StringBuilder builder, List<String> score) {
            List<String> nursingVisits = _visitUtilizationHelper.getRecommendedNursingVisits();
            List<String> therapyVisits = _visitUtilizationHelper.getRecommendedTherapyVisits();
            // The table is drawn only when the funding source enables utilization guidance and
            // both visit lists have entries; otherwise this method adds nothing.
            if (mEnableUtilizationGuidance && !nursingVisits.isEmpty() && !therapyVisits.isEmpty()) {

                // Lets the "Recommended Visits" header span both the nursing and therapy columns.
                final String BUILDER_COL_SPAN  = " colspan='2' scope='2'>";

                // Labels for Columns
                builder.append("<table class='tablestyle'>")
                        .append("<tr>")
                        .append(" <th class='periodlabel'")
                        .append(BUILDER_COL_SPAN)
                        .append("Recommended Visits")
                        .append("</th></tr>");

                //Rows for Period and Nursing/Therapy Visits
                for (int i = 0; i < score.size(); i++) {
                    // Period rows are numbered from 1 like the score tables below, and index i
                    // picks the nursing and therapy counts for that period.
                    builder.append(OPEN_TRTD_PERIOD)
                            .append("PERIOD ")
                            .append(i+1)
                            .append("</td> <td class='periodlabel'>")
                            .append(CLOSE_TDTR);

                    //Row for visits
                    builder.append(OPEN_TRTD_UTILDATA)
                            .append(nursingVisits.get(i))
                            .append(" visits")
                            .append(CLOSETD_OPENTD_CLASS_UTILDATA)
                            .append(therapyVisits.get(i))
                            .append(" visits")
                            .append(CLOSE_TDTR);

                    // Labels the two value cells as Nursing and Therapy, with extra bottom padding
                    // to separate periods.
                    builder.append(OPEN_TRTD_DATALABEL)
                            .append(" style='padding-bottom:0.5em;'>Nursing</td> <td class='datalabel' style='padding-bottom:0.5em;'>Therapy")
                            .append(CLOSE_TDTR);
                }
                builder.append("</table>");
            }
        }
    }
}
