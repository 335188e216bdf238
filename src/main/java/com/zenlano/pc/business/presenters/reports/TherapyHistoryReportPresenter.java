/*
 * Builds a three-level HTML report of a patient's therapy goal and status history: a list of
 * classifications with their categories, a table of items for one category, and a table of
 * recorded answers with progress bars for one item. The presenter creates a TherapyHelper in
 * HISTORY mode and reads once whether the STG/LTG layout is on. The three inner page classes are
 * non-static, so they share that helper, that flag and the database handle. Navigation runs
 * through loadChildPage: category and item links carry an id after a text prefix, and each id is
 * parsed back to open the next page. When an item is passed to the constructor, the report opens
 * straight on that item's history page.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.TherapyAssessmentItemAnswerHistoryJoinServiceCodesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.therapy.TherapyCategoryInfo;
import com.zenlano.pc.business.therapy.TherapyClassificationInfo;
import com.zenlano.pc.business.therapy.TherapyHelper;
import com.zenlano.pc.business.therapy.TherapyItemInfo;
import com.zenlano.pc.business.therapy.TherapyQuestionType;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemAnswerHistoryJoinServiceCodes;

public class TherapyHistoryReportPresenter extends PCWebBasePresenter
{

    public  static final int THQ_NONE      = 0;
    public  static final int THQ_SUBHEADING= 1;
    public  static final int THQ_OTHER     = 48;
    public  static final int THQ_NUMERIC   = 78;
    public  static final int THQ_LIST      = 76;

    private static final String REPORT_NAME = "Therapy Goals/Status History";
    private static final boolean GRAPH_AGAINST_DYNAMIC_GOAL_WEIGHT = true;

/**
 * Read once in the constructor. Every page checks it to choose between the single goal layout and
 * the STG/LTG layout, which adds long-term goal, date and comments columns or rows.
 */
private boolean _useSTGLTG = false;

    private TherapyHelper _therapyHelper = null;
    /**
     * Null unless the two-argument constructor is used; showReport then opens this item's history
     * page instead of the category list.
     */
    private TherapyItemInfo _therapyItem = null;

    public TherapyHistoryReportPresenter(PCState pcstate)
    {
        super(pcstate);
        // The helper must exist before isUsingSTGLTG is read, since the flag comes from it.
        _therapyHelper = new TherapyHelper(_pcstate,_db,TherapyHelper.TherapyMode.HISTORY);
        _useSTGLTG = _therapyHelper.isUsingSTGLTG();
    }

    public TherapyHistoryReportPresenter(PCState pcstate, TherapyItemInfo therapyItem)
    {
        super(pcstate);
        _therapyHelper = new TherapyHelper(_pcstate,_db,TherapyHelper.TherapyMode.HISTORY);
        _therapyItem = therapyItem;
        _useSTGLTG = _therapyHelper.isUsingSTGLTG();
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        // super.onCreated runs first so the page machinery is in place before showReport starts or
        // restores a page.
        super.onCreated(view);
        showReport();
    }

    private void showReport()
    {
        // When a page is already current, goToCurrentPage shows it again instead of starting a new
        // top-level page.
        if(getCurrentPage() == null)
        {
            //if there's a TherapyItemInfo present then only this therapy item history detail
            //needs to be displayed on the report
            if(_therapyItem == null)
            {
                start(new TherapyHistoryReportHtmlPage());
            }
            else
            {
                // The item page needs only the state and the item, because it runs its own history
                // query when its content is built.
                start(new TherapyHistoryItemDetailHtmlPage(_pcstate,_therapyItem));
            }
        }
        else
        {
            goToCurrentPage();
        }
    }

    public class TherapyHistoryReportHtmlPage extends HtmlPage
    {
        /**
         * Category links are this prefix followed by the CATID digits, for example TherapyLink12.
         * loadChildPage strips the prefix to get the id back.
         */
        private static final String THERAPY_LINK = "TherapyLink";

        private String buildTherapyHistoryReport()
        {
            int classCount = 0;
            StringBuilder html = new StringBuilder();
            html.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            html.append("<div>");

            // With no classifications the page shows only the title and buildNoInfo's message.
            classCount = _therapyHelper.getTherapyClassificationCount();
            if(classCount > 0)
            {
                for(int n = 0; n < classCount; n++)
                {
                    TherapyClassificationInfo tcInfo = _therapyHelper.getTherapyClassificationInfo(n);
                    String classificationName = tcInfo.getClassificationName();

                    html.append("<div class='cls'>");
                    html.append(Utilities.htmlSafe(classificationName));
                    html.append("</div>");

                    // Each classification heading is followed by one selectable link per category,
                    // in list order.
                    int nTC = tcInfo._categories.size();

                    String catDesc;
                    String link;

                    for(int c = 0; c < nTC; c++)
                    {
                        TherapyCategoryInfo categoryInfo = tcInfo._categories.get(c);
                        catDesc = categoryInfo.getCategoryDescription();

                        link = String.format("%s%d", THERAPY_LINK, categoryInfo.CATID);

                        html.append("<div class='selectable'><a class='infoStrong' href='"); html.append(link);html.append("'>");
                        html.append(Utilities.htmlSafe(catDesc));
                        html.append("</a></div><br><br>");
                    }
                }
            }
            else
            {
                html.append(buildNoInfo(REPORT_NAME));
            }

            return html.toString();
        }

        public IHtmlPage loadChildPage(String url)
        {
            IHtmlPage page;

            if(url.startsWith(THERAPY_LINK))
            {
                // For TherapyLink12 the substring after the prefix is 12, so CATID is 12. A suffix
                // that is not an integer makes parseInt throw NumberFormatException.
                int CATID = Integer.parseInt(url.substring(THERAPY_LINK.length(),url.length()));
                page = new TherapyHistoryDetailHtmlPage(_pcstate,CATID);
            }
            else
                page =  super.loadChildPage(url);

            return page;
        }

        /**
         * Content is regenerated from the helper on every call, and baseUrl is not used.
         */
        @Override
        public String buildContent(String baseUrl)
        {
            return buildTherapyHistoryReport();
        }

    }

    public class TherapyHistoryDetailHtmlPage extends HtmlPage
    {
        /**
         * Item links are this prefix followed by the item id, which loadChildPage parses back.
         */
        private static final String THERAPY_ITEM_LINK = "TherapyItemLink";

        /**
         * Shadows the outer presenter's _pcstate with the state passed in. The helper, the STG/LTG
         * flag and the database still come from the outer presenter.
         */
        private PCState _pcstate = null;
        private int _catid = 0;

        public TherapyHistoryDetailHtmlPage(PCState pcstate, int catid)
        {
            super();
            _pcstate = pcstate;
            _catid = catid;
        }

        private String buildTherapyHistoryDetailReport()
        {

            StringBuilder html = new StringBuilder();

            html.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            // The category is looked up by the id parsed from the link, and its item list drives
            // the rows below.
            TherapyCategoryInfo therapyCategory = _therapyHelper.findCategory(_catid);

            html.append(buildSectionTitle(therapyCategory.getCategoryDescription()));

            html.append("<TABLE WIDTH='150%' CELLSPACING='0' CELLPADDING='2'><TR>");
            // The four-column header is written only in the plain layout. The STG/LTG layout
            // writes its own label rows for each item instead.
            if(!_useSTGLTG)
            {
                html.append("<TH WIDTH='35%'>Item<TH WIDTH='25%'>Status<TH WIDTH='25%'>Goal<TH WIDTH='55%'>Comments");
                html.append("</TR>");
            }

            int nTherapyItems = therapyCategory._therapyItems.size();
            int row = 0;

            TherapyItemInfo therapyItem;

            String itemDesc;
            String itemLink;
            String selectedAnswer;
            String goalAnswer;
            String ltgGoalAnswer;
            String comments;
            String ltgComments;
            String stgDate;
            String ltgDate;

            for(int n = 0; n < nTherapyItems; n++)
            {
                therapyItem = therapyCategory._therapyItems.get(n);

                // Null entries are skipped before row is incremented, so the row0/row1 striping
                // still alternates over the items that are shown.
                if(therapyItem == null)
                    continue;

                html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'>");

                itemDesc = therapyItem.getDescriptionShort();
                itemLink = THERAPY_ITEM_LINK + String.valueOf(therapyItem.getID());
                // Goal and status are the item's effective values turned into answer text, so the
                // page shows the item's current state rather than any single history record.
                goalAnswer = therapyItem.getAnswerText(therapyItem.getEffectiveGoal());
                selectedAnswer = therapyItem.getAnswerText(therapyItem.getEffectiveStatus());
                comments = therapyItem.getCurrentComments();

                // In this layout each item takes seven rows: the linked item name, status with a
                // met label, an STG header and its values, an LTG header and its values, then a
                // rule.
                if(_useSTGLTG)
                {
                    html.append("<TD colspan='3'><B>ITEM: <a href=\"");html.append(Utilities.htmlSafe(itemLink));html.append("\">");
                    html.append(Utilities.htmlSafe(itemDesc));
                    html.append("</a></TD></B></TR>");
                    html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'><TD WIDTH='30%'><B>Status</B>");
                    html.append("<TD WIDTH='30%'>");html.append(Utilities.htmlSafe(selectedAnswer));
                    html.append("<TD WIDTH='30%'>");
                    // The label cell shows both goals met or only one of them, and stays empty
                    // when neither goalHasBeenMet nor ltgGoalHasBeenMet is true.
                    if(therapyItem.goalHasBeenMet() && therapyItem.ltgGoalHasBeenMet())
                        html.append("<b><font color='red'>STG and LTG Met</font></b>");
                    else if (therapyItem.goalHasBeenMet())
                        html.append("<b><font color='red'>STG Met</font></b>");
                    else if (therapyItem.ltgGoalHasBeenMet())
                        html.append("<b><font color='red'>LTG Met</font></b>");
                    html.append("</TR>");

                    html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'>");
                    html.append("<TD WIDTH='30%'><B>STG</B><TD WIDTH='30%'><B>STG Date</B><TD WIDTH='40%'><B>Comments</B></TR>");

                    ltgGoalAnswer = therapyItem.getAnswerText(therapyItem.getEffectiveLTGGoal());
                    ltgComments = therapyItem.getCurrentLTGComments();
                    stgDate = therapyItem.getEffectiveSTGDateAsString();
                    ltgDate = therapyItem.getEffectiveLTGDateAsString();
                    html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'>");
                    html.append(String.format("<TD>%s</TD><TD>%s</TD><TD>%s</TD></TR>",
                            Utilities.htmlSafe(goalAnswer),
                            Utilities.htmlSafe(stgDate),
                            Utilities.htmlSafe(comments)));

                    html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'>");
                    html.append("<TD WIDTH='30%'><B>LTG</B><TD WIDTH='30%'><B>LTG Date</B><TD WIDTH='40%'><B>Comments</B></TR>");

                    html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'>");
                    html.append(String.format("<TD>%s</TD><TD>%s</TD><TD>%s</TD></TR>",
                            Utilities.htmlSafe(ltgGoalAnswer),
                            Utilities.htmlSafe(ltgDate),
                            Utilities.htmlSafe(ltgComments)));
                    html.append("</TR>");
                    html.append("<TR><TD colspan='3'><hr/></TD></TR>");
                }
                else
                {
                // The plain layout writes one row per item: linked description, status, bold goal
                // and comments, matching the four header columns.
                html.append(String.format("<TD><a href=\"%s\">%s</a></TD><TD>%s</TD><TD><B>%s</B></TD><TD>%s</TD></TR>",
                        Utilities.htmlSafe(itemLink),
                        Utilities.htmlSafe(itemDesc),
                        Utilities.htmlSafe(selectedAnswer),
                        Utilities.htmlSafe(goalAnswer),
                        Utilities.htmlSafe(comments)));
                }
                row++;
            }

            return html.toString();
        }

        @Override
        public IHtmlPage loadChildPage(String url)
        {
            IHtmlPage page;

            if(url.startsWith(THERAPY_ITEM_LINK))
            {
                // Uses the same parsing as the category link: TherapyItemLink57 gives ITEMID 57,
                // which findTherapyItem turns into the item whose history page opens.
                int ITEMID = Integer.parseInt(url.substring(THERAPY_ITEM_LINK.length(),url.length()));

                TherapyItemInfo therapyItem = _therapyHelper.findTherapyItem(ITEMID);
                page = new TherapyHistoryItemDetailHtmlPage(_pcstate,therapyItem);
            }
            else
                page =  super.loadChildPage(url);

            return page;
        }

        private String buildSectionTitle(final String txt)
        {
            return("<BR><div class='section'>" + Utilities.htmlSafe(txt) + "<br>");
        }

        @Override
        public String buildContent(String baseUrl)
        {
            return buildTherapyHistoryDetailReport();
        }
    }

    public class TherapyHistoryItemDetailHtmlPage extends HtmlPage
    {

        private final TherapyItemInfo _therapyItem;
        private PCState _pcstate = null;

        public TherapyHistoryItemDetailHtmlPage(PCState pcstate, TherapyItemInfo therapyItem)
        {
            super();
            _pcstate = pcstate;
            _therapyItem = therapyItem;
        }

        private String buildTherapyHistoryItemDetailReport()
        {
            StringBuilder html = new StringBuilder();

            html.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            // The answer type decides below whether a zero goal id counts as no goal.
            boolean isNumeric = _therapyItem.getType() == TherapyQuestionType.NUMERIC;
            boolean isList = _therapyItem.getType() == TherapyQuestionType.LIST;

            html.append(buildSectionTitle(_therapyItem.getDescriptionShort()));
            html.append("<BR>");
            // higherIsBetter sets the direction of the bar graph. With it, the percent is status
            // weight over goal weight; without it, both weights are negated first.
            boolean dynamicGoals = _therapyItem.higherIsBetter();

            html.append("<TABLE WIDTH='150%' CELLSPACING='0' CELLPADDING='2'><TR>");
            if(_useSTGLTG)
                html.append("<tr><td><div style='width:4.5em;'><B>Date</B></div>" +
                            "<td><B>Svc&nbsp;Code</B><td><B>Status</B><td><B>STG</B>" +
                        "<td><div style='width:4.5em;'><B>Date</B></div><td><B>Comments</B><td><B>LTG</B>" +
                        "<td><div style='width:4.5em;'><B>Date</B></div><td><B>Comments</B><td><B>Carryover</B></tr>");
            else
                html.append("<tr><th><div style='width:4.5em;'>Date</div><th>Svc&nbsp;Code<th>Status<th>Goal<th>Comments<th>Carryover</tr>");

            html.append("</TR>");

            String svcCode="";
            String goalAnswer="";
            String selectedAnswer="";
            String ltgGoalAnswer="";
            String comments="";
            String ltgComments="";
            String stgDate="";
            String ltgDate="";
            String carryover="";

            // goalScore, ltgGoalScore and the answer strings are declared outside the loop. A row
            // whose goal is skipped below therefore shows and graphs the goal from the latest
            // earlier row that had one, while previousStatus is replaced on every row.
            Integer previousStatus = null;
            Integer goalScore = null;

            Integer ltgGoalScore = null;

            int row = 0;
                // Writes a pair of table rows for each history record returned for this episode
                // and item, in the order the query returns them.
                for(TherapyAssessmentItemAnswerHistoryJoinServiceCodes item : TherapyAssessmentItemAnswerHistoryJoinServiceCodesQuery.loadByTaiid(_db, _pcstate.Episode.getEpiID(), _therapyItem.getID()))
                {
                    html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'>");

                    // an empty goal on a list item, or on a numeric item where higher is better,
                    // keeps the last goal that was set
                    Integer goalId = item.getgoalid();
                    // Worked case: rows with goal ids 3, 0 and null on a list item show goal 3 on
                    // all three rows. On an item that is neither a list nor a higher-is-better
                    // numeric item, a zero id is kept and becomes the new goal, while null still
                    // keeps the previous one.
                    if((goalId == null || goalId.equals(0))
                            && (isList || (isNumeric && _therapyItem.higherIsBetter())))
                        goalId = null;

                    if(goalId != null)
                    {
                        goalScore = item.getgoalid();
                        goalAnswer = _therapyItem.getAnswerText(goalScore);
                    }

                    svcCode = item.getSvcCode();

                    previousStatus = item.getstatusid();
                    selectedAnswer = _therapyItem.getAnswerText(previousStatus);

                    comments = item.getcomments();

                    //do we have a carry over?
                    carryover = item.getcarryover() != null ? String.valueOf(item.getcarryover()) : "";

        if(_useSTGLTG)
        {
                    Integer ltgGoalId = item.getltgoalid();

                    // Same rule as the STG goal, so a skipped long-term goal keeps the last one
                    // set and feeds the second bar graph.
                    if((ltgGoalId == null || ltgGoalId.equals(0))
                            && (isList || (isNumeric && _therapyItem.higherIsBetter())))
                        ltgGoalId = null;

                    if(ltgGoalId != null)
                    {
                        ltgGoalScore = item.getltgoalid();
                        ltgGoalAnswer = _therapyItem.getAnswerText(ltgGoalScore);
                    }


                    ltgComments = item.getltgcomments();
                    // Missing STG or LTG dates become empty strings instead of being passed to the
                    // formatter.
                    stgDate = item.getstgdate()!=null?HDateTime.DateFormat_MDY.format(item.getstgdate()):"";
                    ltgDate = item.getltgdate()!=null?HDateTime.DateFormat_MDY.format(item.getltgdate()):"";


                    // Cells with ROWSPAN='2' fill both rows of the pair, so the status, goal, LTG
                    // and LTG date cells are the only ones left open on the second row opened
                    // below. The bar graphs fill those columns.
                    html.append(String.format("<TD ROWSPAN='2'>%s</TD><TD ROWSPAN='2'>%s</TD><TD>%s</TD><TD><B>%s</B></TD><TD ROWSPAN='2'>%s</TD><TD ROWSPAN='2'>%s</TD><TD><B>%s</B></TD><TD>%s</TD><TD ROWSPAN='2'>%s</TD><TD ROWSPAN='2'>%s</TD></TR>",
                        HDateTime.DateFormat_MDY.format(item.getvisitdate()),
                        Utilities.htmlSafe(svcCode),
                        Utilities.htmlSafe(selectedAnswer),
                        Utilities.htmlSafe(goalAnswer),Utilities.htmlSafe(stgDate),
                        Utilities.htmlSafe(comments),
                        Utilities.htmlSafe(ltgGoalAnswer),
                        Utilities.htmlSafe(ltgDate),
                        Utilities.htmlSafe(ltgComments),
                        Utilities.htmlSafe(carryover)));



                        html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'>");
        }
        else
        {
                // In the plain layout the date, service code, comments and carryover cells span
                // both rows. Only the status and goal columns stay open on the second row, and the
                // single two-column bar graph fills them.
                html.append(String.format("<TD ROWSPAN='2'>%s</TD><TD ROWSPAN='2'>%s</TD><TD>%s</TD><TD><B>%s</B></TD><TD ROWSPAN='2'>%s</TD><TD ROWSPAN='2'>%s</TD></TR>",
                        HDateTime.DateFormat_MDY.format(item.getvisitdate()),
                        Utilities.htmlSafe(svcCode),
                        Utilities.htmlSafe(selectedAnswer),
                        Utilities.htmlSafe(goalAnswer),
                        Utilities.htmlSafe(comments),
                        Utilities.htmlSafe(carryover)));

                html.append("<TR VALIGN=TOP class='row");html.append(row % 2);html.append("' width='100%'>");
    }

                // The STG bar is always written. In the STG/LTG layout a second bar compares the
                // same status with the long-term goal.
                html.append(buildBarGraph(goalScore,previousStatus,dynamicGoals));

                if(_useSTGLTG)
                    html.append(buildBarGraph(ltgGoalScore, previousStatus, dynamicGoals));
                html.append("</TR>");


                    row++;
                }

            return html.toString();
        }

        /**
         * Returns one cell spanning two columns. The bar shows the status weight as a percent of
         * the goal weight, truncated to an int and clamped to 0..100. A null goal, a null status,
         * or a goal total that is not positive gives a blank cell instead.
         */
        private String buildBarGraph(Integer goalScore, Integer previousStatus, Boolean dynamicGoals)
        {
            int goalWeight = 0;
            int previousTotal = 0;

            StringBuilder sb = new StringBuilder();

            goalWeight = _therapyItem.computeAnswerWeight(goalScore);
            previousTotal = _therapyItem.computeAnswerWeight(previousStatus);

            _therapyItem.getWeightRangeForReporting();

            int totalpcent = 0;
            double tot = 0;
            if(goalScore == null) {
                tot = 0;
            }
            else
            {
                // Example with higher-is-better: goal weight 4 and status weight 3 give tot 4 and
                // pcent 300 / 4 = 75, so the bar is 75% wide. Without it, goal weight -4 and
                // status weight -2 give tot 4 and pcent 200 / 4 = 50.
                if (dynamicGoals)
                    tot = (double) (goalWeight - 0);
                else
                    tot = (double) (0 - goalWeight);
            }

            if(tot > 0.0 && previousStatus != null)
            {

                //This is the percent that should be displayed (0-100)
                double pcent = 0;
                if(dynamicGoals)
                    pcent = (double) ((previousTotal - 0) * 100);
                else
                    pcent =(double) ((0 - previousTotal) * 100);

                pcent = pcent/tot;

                // A status weight above the goal, such as 6 against 4, gives 150 and is cut to
                // 100. A status on the other side of zero gives a negative value and is raised to
                // 0.
                totalpcent = (int) (pcent);
                // keep the bar within 0..100 percent
                totalpcent = Math.max(totalpcent, 0);
                totalpcent=Math.min(totalpcent, 100);

                // Zero percent draws the empty box with no inner fill div.
                if(totalpcent == 0)
                {
                    sb.append("<TD colspan='2'><div class='barbox'></div></TD>");
                }
                else
                {
                    sb.append(String.format("<TD colspan='2'><div class='barbox'><div style='width:%d%%'></div></div></TD>",
                            totalpcent));
                }
            }
            else
            {
                sb.append("<TD colspan='2'>&nbsp;</TD>");
            }

            return sb.toString();
        }

        private String buildSectionTitle(final String txt)
        {
            // Same markup as the category page's section title, with the text escaped.
            return("<BR><div class='section'>" + Utilities.htmlSafe(txt) + "<br>");
        }

        @Override
        public String buildContent(String baseUrl)
        {
            // The history query runs again on every call, so the table reflects the database each
            // time it is built, and baseUrl is not used.
            return buildTherapyHistoryItemDetailReport();
        }
    }
}
