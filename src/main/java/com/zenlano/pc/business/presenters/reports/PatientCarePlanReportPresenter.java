/*
 * Renders the patient's care plan as one HTML page. When the presenter is created, it either
 * starts a new report page or returns to the page it already has. The page's buildContent writes
 * shared CSS rules and a title. It then walks the care plan model's problem sets, nesting each
 * problem's goals, and each goal's interventions, as lists inside lists. The model is supplied by
 * the constructor and read only when content is built, so the page reflects whatever the model
 * holds at that moment.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.careplan.PatientCarePlanModel;
import com.zenlano.pc.business.careplan.PatientCarePlanProblemSet;
import com.zenlano.pc.business.careplan.PatientCarePlanProblemSetGoal;
import com.zenlano.pc.business.careplan.PatientCarePlanProblemSetIntervention;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;

import java.util.List;

/**
 * This module will output the patient careplan for all disciplines.
 */
public class PatientCarePlanReportPresenter extends PCWebBasePresenter
{
    /**
     * Care plan source held for the presenter's lifetime; the inner page reads its problem sets
     * each time content is built.
     */
    private final PatientCarePlanModel mPatientCarePlanModel;

	/**
	 * Resolved once, when the class loads, from the resource strings, and used as the page title.
	 */
	private static final String REPORT_NAME = ResourceString.PATIENT_CAREPLAN_REPORT_TITLE.toString();
		
	public PatientCarePlanReportPresenter(PCState pcState, PatientCarePlanModel carePlanModel) 
	{
		super(pcState);
        this.mPatientCarePlanModel = carePlanModel;
	}
	
	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);		
		// Runs only after the base class has finished its own setup for the view.
		showReport();
	}

	private void showReport()
	{
		// With no current page, a new report page is started; otherwise the existing page is shown
		// again instead of a second one being created.
		if (null == getCurrentPage())
		{
			start(new PatientCarePlanReportHtmlPage());
		}
		else
			goToCurrentPage();
	}

	/**
	 * This module will output the patient careplan for all disciplines.
	 */
	public class PatientCarePlanReportHtmlPage extends HtmlPage
	{
        /**
         * The three style blocks are emitted ahead of the markup that uses the outer, inner and
         * intervention classes, so those rules are in place when the lists render.
         */
        private static final String LI_STYLE_INTERVENTION = "<style> li.intervention { margin-bottom: 8;} </style>";
        private static final String UL_STYLE_OUTER = "<style> ul.outer { list-style-type: none; margin: 0; padding: 0; } </style>";
        private static final String UL_STYLE_INNER = "<style> ul.inner { list-style-type: none; margin: 0; padding: 15; } </style>";
        private static final String UL_TAG_OUTER_OPEN = "<ul class=\"outer\">";
        private static final String UL_TAG_INNER_OPEN = "<ul class=\"inner\">";
        private static final String UL_TAG_CLOSED = "</ul>";
        private static final String LI_TAG_OPEN = "<li>";
        private static final String LI_TAG_INTERVENTIONS_OPEN = "<li class=\"intervention\">";
        private static final String LI_TAG_CLOSED = "</li>";
        private static final String DIV_TAG = "<div>";

        private String buildReport()
		{
            StringBuilder sb = new StringBuilder();

            sb.append("");
            sb.append(UL_STYLE_OUTER);
            sb.append(UL_STYLE_INNER);
            sb.append(LI_STYLE_INTERVENTION);

			// The title is built from the patient name in shared state, and the whole body is then
			// wrapped in a single div.
			sb.append(buildPageTitle(_pcstate.Patient.getPatientName(), REPORT_NAME));
			sb.append(DIV_TAG);
			sb.append(getReportBody());
			sb.append("</div>");

			return sb.toString();
		}

        private String getReportBody()
        {
            StringBuilder sb = new StringBuilder();

            List<PatientCarePlanProblemSet> problemSets = getPatientCarePlan();
            writeProblems(sb, problemSets);

            return sb.toString();
        }

        private List<PatientCarePlanProblemSet> getPatientCarePlan()
        {
            return mPatientCarePlanModel.getProblemSets();
        }

        @Override
		public String buildContent(String currentHtmlPageId){
			return buildReport();
		}

        private void writeProblems(final StringBuilder sb, final List<PatientCarePlanProblemSet> problemSets) {

            sb.append(UL_TAG_OUTER_OPEN);

            // Each problem becomes one item of the outer list; an empty problem list still emits
            // an empty opening and closing list pair.
            for (PatientCarePlanProblemSet problem : problemSets) {
                // PROBLEM STATEMENT
                sb.append(LI_TAG_OPEN);
                // Problem, goal and intervention text all pass through Utilities.htmlSafe before
                // being placed inside the markup.
                sb.append(String.format("<div style=\"color:black; font-weight:bold\">%s</div>", Utilities.htmlSafe(problem.getText())));

                // START GOALS
                List<PatientCarePlanProblemSetGoal> goals = problem.getGoals();
                writeGoals(sb, goals);
                sb.append(LI_TAG_CLOSED);
                // END GOALS
            }
            sb.append(UL_TAG_CLOSED); // problems end
        }

        private void writeGoals(final StringBuilder sb, final List<PatientCarePlanProblemSetGoal> goals) {
            // Goals and interventions both use the inner class, so they share its bullet-free,
            // zero-margin layout, and the nesting gives each level its own indentation.
            sb.append(UL_TAG_INNER_OPEN); // goals start
            for (PatientCarePlanProblemSetGoal goal : goals) {
                {
                    sb.append(LI_TAG_OPEN);
                    sb.append(String.format("<div style=\"color:black;font-size: -1; font-weight:normal\">%s</div>", Utilities.htmlSafe(goal.getText())));

                    // START INTERVENTIONS
                    List<PatientCarePlanProblemSetIntervention> interventions = goal.getInterventions();
                    writeInterventions(sb, interventions);
                    sb.append(LI_TAG_CLOSED);
                }
                // END INTERVENTIONS
            }
            sb.append(UL_TAG_CLOSED); // goals end
        }

        private void writeInterventions(final StringBuilder sb, final List<PatientCarePlanProblemSetIntervention> interventions) {
            sb.append(UL_TAG_INNER_OPEN); // interventions start

            for (PatientCarePlanProblemSetIntervention intervention : interventions) {
                // Each intervention is one list line: the discipline code of its item in bold,
                // then a dash and the intervention text, so code X with text Y renders as "X - Y".
                sb.append(String.format("<li class=\"intervention\"><span style=\"color:black; font-size: -2; font-weight:bold\">%s</span><span style=\"color:black; font-size: -2; font-weight:normal\"> - %s</span></li>",
                        Utilities.htmlSafe(intervention.getItem().getDisciplineCode()),
                        Utilities.htmlSafe(intervention.getText())));
            }
            sb.append(UL_TAG_CLOSED); // interventions end
		}
	
	}
}
