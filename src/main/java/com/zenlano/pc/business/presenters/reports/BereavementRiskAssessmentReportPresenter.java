/*
 * Builds an HTML report for one bereavement risk assessment from the model given to the
 * constructor. The first time the presenter is created, it registers the report's CSS and starts a
 * new inner page. On later creations it returns to the page it already holds. The page's
 * buildContent ignores its argument and appends, in a fixed order, a title, a header table, a
 * risk-level summary, a rule, the question/answer/weight table, a risk-level-and-total summary and
 * a footer. Each writer appends to one shared StringBuilder, and every label comes from static
 * fields resolved through ResourceString.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.bereavement.BereavementRiskAssessmentModel;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions;

public class BereavementRiskAssessmentReportPresenter extends PCWebBasePresenter {

    /**
     * Supplies every value the page prints. The inner page reads it each time content is built,
     * not once at construction.
     */
    private final BereavementRiskAssessmentModel mBereavementRiskAssessmentModel;

    public BereavementRiskAssessmentReportPresenter(PCState pcstate, BereavementRiskAssessmentModel bereavementRiskAssessment) {
        super(pcstate);

        mBereavementRiskAssessmentModel = bereavementRiskAssessment;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        showReport();
    }

    /**
     * getCurrentPage() being null marks the first showing, so the CSS is registered and a fresh
     * page started; otherwise the existing page is shown again without rebuilding state here.
     */
    private void showReport() {

        if (getCurrentPage() == null) {
            // The style is set before start so the page's column classes below have their widths
            // when the content is first rendered.
            setStyle(BereavementRiskAssessmentReportHtmlPage.CSS_STYLE, false);
            start(new BereavementRiskAssessmentReportHtmlPage());
        } else {
            goToCurrentPage();
        }
    }

    /**
     * Non-static inner class, so it can read the enclosing presenter's model and static labels
     * directly.
     */
    public class BereavementRiskAssessmentReportHtmlPage extends HtmlPage {

        /**
         * Column widths add up to 100% for each table: summary 85+15, details 70+15+15, header
         * 40+60; cell padding is fixed at 3px with borders removed.
         */
        static final String CSS_STYLE =
            "<style>"
            + ".footer "
            + "{width: 100%;} "
            + ".summaryCol-2" + "{width: 15%;} "
            + ".summaryCol-1" + "{width: 85%;} "
            + ".detailsCol-2-3" + "{width: 15%;} "
            + ".detailsCol-1" + "{width: 70%;} "
            + ".headerCol-2" + "{width: 60%;} "
            + ".headerCol-1" + "{width: 40%;} "
            + ".align-left" + "{text-align: left;} "
            + ".align-center" + "{text-align: center;} "
            + "table" + "{width: 100%;} "
            + "table > tbody > tr > td, table > thead > tr > th {padding: 3px;border: 0px;} "
            + "hr" + "{border: 1.75px solid gray;} "
            + "</style>";

        private static final String STYLE_FOOTER = "footer";
        private static final String STYLE_SUMMARY_COL_1 = "summaryCol-1";
        private static final String STYLE_SUMMARY_COL_2 = "summaryCol-2";
        private static final String STYLE_DETAILS_COL_1 =  "detailsCol-1";
        private static final String STYLE_DETAILS_COL_2_3 = "detailsCol-2-3";
        private static final String STYLE_HEADER_COL_1 = "headerCol-1";
        private static final String STYLE_HEADER_COL_2 = "headerCol-2";

        /**
         * The passed-in text is not used; the report is always rebuilt from the model.
         */
        @Override
        public String buildContent(String text) {
            return buildReport();
        }

        private String buildReport() {
            StringBuilder html = new StringBuilder();

            // The assessment name is the page title's first argument and the resource report title
            // the second.
            html.append(buildPageTitle(mBereavementRiskAssessmentModel.getRiskAssessmentName(), REPORT_TITLE));
            html.append("<div>");

            html.append(getReportBody());

            html.append("</div>");

            return html.toString();
        }

        /**
         * The order of these calls is the visual order of the report; the risk level appears both
         * above the details and again with the total score below them.
         */
        private String getReportBody() {
            StringBuilder sb = new StringBuilder();

            writeHeader(sb);
            writeSummaryRiskLevelOnly(sb);
            writeHorizontalLine(sb);
            writeDetails(sb);
            writeDoubleBreak(sb);
            writeSummaryRiskAndTotal(sb);
            writeDoubleBreak(sb);
            writeFooter(sb);

            return sb.toString();
        }

        private void writeHeader(StringBuilder sb) {

            sb.append("<table cellpadding=\"0\" cellspacing=\"0\">");

            sb.append("<colgroup>");
            sb.append("<col class=\"");
            sb.append(STYLE_HEADER_COL_1);
            sb.append("\" />");
            sb.append("<col class=\"");
            sb.append(STYLE_HEADER_COL_2);
            sb.append("\" />");
            sb.append("</colgroup>");

            // Header body
            sb.append("<tbody>");
            // Values are escaped here, in the caller, because writeHeaderRow appends both of its
            // arguments unchanged.
            writeHeaderRow(sb, LABEL_ASSESSMENT_DATE, Utilities.htmlSafe(mBereavementRiskAssessmentModel.getRiskAssessmentDate()));
            writeHeaderRow(sb, LABEL_ASSESSED_BY, Utilities.htmlSafe(mBereavementRiskAssessmentModel.getRiskAssessmentCreatedBy()));
            writeHeaderRow(sb, LABEL_DISCIPLINE, Utilities.htmlSafe(mBereavementRiskAssessmentModel.getRiskAssessmentDiscipline()));
            sb.append("</tbody>");
            sb.append("</table>");
        }

        /**
         * Emits one two-cell row; the heading is a resource label and the content must already be
         * escaped by the caller.
         */
        private void writeHeaderRow(StringBuilder sb, String colHeadingText, String colContentText){

            sb.append("<tr>");

            sb.append("<td class=\"align-left\">");
            sb.append(colHeadingText);
            sb.append("</td>");

            sb.append("<td class=\"align-left\">");
            sb.append(colContentText);
            sb.append("</td>");

            sb.append("</tr>");
        }

        private void writeSummaryRiskLevelOnly(StringBuilder sb) {
            // Empty strings for the right side leave the second cell holding just the single
            // separating space.
            writeSummaryRow(sb, LABEL_RISK_LEVEL, mBereavementRiskAssessmentModel.getRiskAssessmentRiskLevel(), "", "");
        }

        private void writeSummaryRiskAndTotal(StringBuilder sb) {
            // The score is converted with toString, so a null score would throw a
            // NullPointerException before any of this row is written.
            writeSummaryRow(sb, LABEL_RISK_LEVEL, mBereavementRiskAssessmentModel.getRiskAssessmentRiskLevel(), LABEL_TOTAL_SCORE, mBereavementRiskAssessmentModel.getRiskAssessmentScore().toString());
        }

        /**
         * Builds a one-row table whose header cells each hold a label, one space, then a value,
         * all escaped; for example, a left label L and value V give the cell text "L V".
         */
        private void writeSummaryRow(StringBuilder sb, String labelLeft, String valueLeft, String labelRight, String valueRight) {
            sb.append("<table cellpadding=\"0\" cellspacing=\"0\">");

            sb.append("<colgroup>");
            sb.append("<col class=\"");
            sb.append(STYLE_SUMMARY_COL_1);
            sb.append("\" />");
            sb.append("<col class=\"");
            sb.append(STYLE_SUMMARY_COL_2);
            sb.append("\" />");
            sb.append("</colgroup>");

            sb.append("<thead>");
            sb.append("<tr>");

            sb.append("<th class=\"align-left\">");
            sb.append(Utilities.htmlSafe(labelLeft));
            sb.append(" ");
            sb.append(Utilities.htmlSafe(valueLeft));
            sb.append("</th>");

            sb.append("<th class=\"align-left\">");
            sb.append(Utilities.htmlSafe(labelRight));
            sb.append(" ");
            sb.append(Utilities.htmlSafe(valueRight));
            sb.append("</th>");

            sb.append("</tr>");
            sb.append("</thead>");

            sb.append("</table>");
        }

        private void writeHorizontalLine(StringBuilder sb) {
            sb.append("<hr>");
        }

        private void writeDoubleBreak(StringBuilder sb){
            sb.append("<br>");
            sb.append("<br>");
        }

        /**
         * Three columns share the details table: the question in the wide left column and the
         * answer and weight centred in the two narrow ones.
         */
        private void writeDetails(StringBuilder sb) {

            sb.append("<table cellpadding=\"0\" cellspacing=\"0\">");

            sb.append("<colgroup>");
            sb.append("<col class=\"");
            sb.append(STYLE_DETAILS_COL_1);
            sb.append("\" />");
            sb.append("<col class=\"");
            sb.append(STYLE_DETAILS_COL_2_3);
            sb.append("\" />");
            sb.append("<col class=\"");
            sb.append(STYLE_DETAILS_COL_2_3);
            sb.append("\" />");
            sb.append("</colgroup>");

            writeDetailsHeadings(sb);
            writeDetailsRows(sb);

            sb.append("</table>");
        }

        private void writeDetailsHeadings(StringBuilder sb) {
            sb.append("<thead>");

            sb.append("<tr>");

            sb.append("<th class=\"align-left\">");
            sb.append(Utilities.htmlSafe(LABEL_QUESTION));
            sb.append("</th>");

            sb.append("<th class=\"align-center\">");
            sb.append(Utilities.htmlSafe(LABEL_ANSWER));
            sb.append("</th>");

            sb.append("<th class=\"align-center\">");
            sb.append(Utilities.htmlSafe(LABEL_WEIGHT));
            sb.append("</th>");

            sb.append("</tr>");

            sb.append("</thead>");
        }

        private void writeDetailsRows(StringBuilder sb){
            sb.append("<tbody>");

            // One row per detail record; answer and weight are turned into text with toString, so
            // both must be non-null, and an empty list leaves an empty tbody.
            for (BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions q : mBereavementRiskAssessmentModel.getRiskAssessmentDetails()) {
                writeDetailsRows(sb, q.getBrqQuestion(), q.getBcrdAnswer().toString(), q.getBcrdWeight().toString());
            }

            sb.append("</tbody>");
        }

        /**
         * Overload that writes a single detail row, escaping each of the three texts itself.
         */
        private void writeDetailsRows(StringBuilder sb, String colText1, String colText2, String colText3){

            sb.append("<tr>");

            sb.append("<td class=\"align-left\">");
            sb.append(Utilities.htmlSafe(colText1));
            sb.append("</td>");

            sb.append("<td class=\"align-center\">");
            sb.append(Utilities.htmlSafe(colText2));
            sb.append("</td>");

            sb.append("<td class=\"align-center\">");
            sb.append(Utilities.htmlSafe(colText3));
            sb.append("</td>");

            sb.append("</tr>");
        }

        /**
         * Single full-width column holding only the footer label.
         */
        private void writeFooter(StringBuilder sb) {
            sb.append("<table cellpadding=\"0\" cellspacing=\"0\">");

            sb.append("<colgroup>");
            sb.append("<col class=\"");
            sb.append(STYLE_FOOTER);
            sb.append("\" />");
            sb.append("</colgroup>");

            sb.append("<thead>");
            sb.append("<tr>");

            sb.append("<th class=\"align-left\">");
            sb.append(Utilities.htmlSafe(LABEL_FOOTER));
            sb.append("</th>");

            sb.append("</tr>");
            sb.append("</thead>");

            sb.append("</table>");
        }
    }

    /**
     * These labels are resolved once when the class is initialised, so a later change to the
     * resource text is not picked up by an already-loaded class.
     */
    private static final String REPORT_TITLE = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_TITLE.toString();
    private static final String LABEL_ASSESSED_BY = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_ASSESSED_BY.toString();
    private static final String LABEL_DISCIPLINE = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_ASSESS_DISCIPLINE.toString();
    private static final String LABEL_ASSESSMENT_DATE = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_ASSESSMENT_DATE.toString();
    private static final String LABEL_RISK_LEVEL = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_RISK_LEVEL.toString();
    private static final String LABEL_TOTAL_SCORE = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_TOTAL_SCORE.toString();
    private static final String LABEL_QUESTION = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_RISK_ASSESSMENT_QUESTION.toString();
    private static final String LABEL_ANSWER = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_ANSWER.toString();
    private static final String LABEL_WEIGHT = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_WEIGHT.toString();
    private static final String LABEL_FOOTER = ResourceString.BEREAVEMENT_RISK_ASSESSMENT_REPORT_LABEL_FOOTER.toString();
}
