/*
 * Presents an agent's time tracker as a set of drill-down HTML pages: a per-day summary table, one
 * day's time slip details with gap and overlap warnings, calculated mileage segments, and declined
 * non-visit times. The presenter builds one TimeTrackerHelper in its constructor, and every page
 * reads its data through that helper or through direct queries on _db. The options menu and the
 * link handlers move between pages with start or showNewPage. Summary links carry a date in
 * milliseconds, sometimes with the mileage marker appended, and loadChildPage turns them back into
 * detail pages. Saving a non-visit time in a child presenter sets _dirty and reinitialises the
 * helper, so the current page is rebuilt with fresh data.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.AgentTimeTrackerDataSource;
import com.zenlano.android.pc.datasource.NonVisitTimeDataSource;
import com.zenlano.android.pc.db.query.AgentMileageDetailsQuery;
import com.zenlano.android.pc.db.query.ServiceDeclineReasonsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitTimePresenter;
import com.zenlano.pc.business.presenters.notes.NotesOtherListPresenter;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.business.timetrackers.TimeTrackerHelper;
import com.zenlano.pc.constants.MileagePayMethods;
import com.zenlano.pc.constants.TimeSlipTypes;
import com.zenlano.pc.constants.TimeTrackerWarningLevels;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.AgentMileageDetails;
import com.zenlano.pc.interfaces.lw.ServiceDeclineReasons;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;
import com.zenlano.pc.interfaces.lw.TimeSlipItemSummary;

import java.util.List;
import java.util.Locale;

/**
 * Time Tracker Report.
 *
 */

public class TimeTrackerReportPresenter extends PCWebBasePresenter
{
    /**
     * Title passed to buildPageTitle and buildNoInfo by the summary and details pages; the
     * declined page declares its own field of the same name, which shadows this one inside that
     * class.
     */
    private static final String REPORT_NAME = "Time Tracker";
    /**
     * Style sheet installed once in the constructor. The warning0 to warning2 classes color
     * summary rows by warning level, blueHdr styles the header row of each table, and warnGap and
     * warnOverlap highlight the inserted warning rows on the details page.
     */
    private static final String TIMETRACKER_CSS_STYLE =
            "<STYLE> .warning0 {color:#0;} .warning1 {color:#0000FF;} .warning2 {color:#FF0000;}"
          + " .blueHdr {color:white; background:blue;}"
          + " .warnGap {color:black; background:yellow;}"
          + " .warnOverlap {color:black; background:yellow;}"
          + "</STYLE>";

    /**
     * Menu item ids shared by setUpOptionMenu, onOptionsItemSelected and the setEnableMenuItem
     * calls in the pages; one value must be used in all three places for an item to be set up,
     * handled and toggled.
     */
    private static final int OPT_MENU_ITEM_ADDNVA = 3;
    private static final int OPT_MENU_ITEM_ADDNOTES = 4;
    private static final int OPT_MENU_ITEM_DECLINEDNVA = 5;
    private static final int OPT_MENU_ITEM_MILEAGE_DETAILS = 6;

    /**
     * Suffix appended to a date's millisecond value in the summary's calculated-miles links, so
     * loadChildPage can tell a mileage link such as "12345mileage" from a plain details link such
     * as "12345".
     */
    static String URL_MILEAGE_CONSTANT = "mileage";

    /**
     * Source of the time slip data for all pages; childFinished calls initializeData on it after a
     * non-visit time is saved.
     */
    private TimeTrackerHelper _helper;
    /**
     * Holds the non-payable-excluded check for the slip currently being totalled or rendered; it
     * is overwritten for each slip and read right after it is set.
     */
    boolean nonPayableExcludedType = false;
    /**
     * Set by childFinished after a save and cleared by the details page once it has reloaded its
     * slips. Because it starts true, the first details build reloads the slips that the details
     * constructor has already fetched.
     */
    boolean _dirty = true;

    /**
     * Wires the helper before any page is built, because onCreated shows the report at once and
     * every page reads through _helper.
     */
    public TimeTrackerReportPresenter(PCState pcstate)
    {
        super(pcstate);

        // Add css style for time slip warnings
        this.setStyle(TIMETRACKER_CSS_STYLE, false);

        // The agent data source takes the INCLUDENONPAYABLETIMEINPAYROLL setting, so that setting
        // affects which time slips the helper works with.
        OverlapHelper overlapHelper = new OverlapHelper(null, new NonVisitTimeDataSource(this.getDataSource()),
                new AgentTimeTrackerDataSource(this.getDataSource(),
                        Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean()));
        _helper = new TimeTrackerHelper(_db, true, overlapHelper); // We need gaps and overlaps shown in the UI
        
        this.setEnableZoomFar(true);
    }

    /**
     * Decides for every table whether the last money column shows trip fees or miles, and which of
     * the two the details totals row prints. It is true only when the agent's default mileage pay
     * method is set and equals the TripFees code, so a null method counts as miles.
     */
    protected boolean isAgentMileagePayMethodIsTripFees()
    {
        boolean result;

        if (this._pcstate.Agent.getDefaultMileagePayMethod() != null &&
            this._pcstate.Agent.getDefaultMileagePayMethod().equals(MileagePayMethods.TripFees.Code))
            result = true;
        else 
            result = false;
        
        return result;
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        // super.onCreated runs first so the view is attached before showReport starts or re-shows
        // a page.
        super.onCreated(view);
        showReport();
    }

    @Override
    public void onMenuSetup()
    {
        setUpOptionMenu();

    }

    @Override
    public boolean onOptionsItemSelected(final int itemId)
    {
        // The current page supplies the date for Mileage Details: a details page or a mileage page
        // gives its own date, and any other page leaves it null, which opens the mileage page over
        // all dates.
        final IHtmlPage currentPage = getCurrentPage();
        HDateTime date = null;
        if (currentPage instanceof TimeTrackerDetailsReportHtmlPage)
        {
            date = ((TimeTrackerDetailsReportHtmlPage) currentPage).getdate();
        }
        if (currentPage instanceof CalculatedMileageDetailsReportHtmlPage)
        {
            date = ((CalculatedMileageDetailsReportHtmlPage) currentPage).getDate();
        }
        // Returns true for the four ids this presenter owns and false for any other id, leaving
        // that id to other handlers.
        switch (itemId)
        {
        case OPT_MENU_ITEM_ADDNVA:
            onAddNVA();
            return true;
        case OPT_MENU_ITEM_ADDNOTES:
            onAddNotes(null);
            return true;
        case OPT_MENU_ITEM_DECLINEDNVA:
            onDeclinedNVA();
            return true;
        case OPT_MENU_ITEM_MILEAGE_DETAILS:
            this.onMileageDetails(date);
            return true;
        default:
            return false;
        }
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Only a child that finished with the Save result code causes a refresh; children that end
        // any other way leave the data as it was.
        if (child.getResultCode() != BasePresenter.ResultCodes.Save.Code)
        {
            return;
        }

        // Only non-visit time changes refresh the data; a saved notes child does not. Setting
        // _dirty, reinitialising the helper and re-showing the page must happen in this order so
        // the rebuild reads the new data.
        if (child instanceof NonVisitTimePresenter)
        {
            _dirty = true;
            _helper.initializeData();
            showReport();
        }
    }

    /**
     * Adds the New NVA and Notes items every time, the declined NVA item only when the helper
     * reports declined entries at menu setup, and the mileage details item only when
     * SendCalculatedMileageToPointcare equals Y, ignoring case.
     */
    public void setUpOptionMenu()
    {

        _view.setupMenuItem(0, OPT_MENU_ITEM_ADDNVA, 0,
                ResourceString.ACTION_ADD_NVA.toString(), -1);

        _view.setupMenuItem(0, OPT_MENU_ITEM_ADDNOTES, 0,
                ResourceString.ACTION_ADD_Notes.toString(), -1);

        if (_helper.hasDeclinedNVA())
        {
            _view.setupMenuItem(0, OPT_MENU_ITEM_DECLINEDNVA, 0,
                    ResourceString.ACTION_DECLINED_NVA.toString(),
                    -1);
        }

        if (Settings.SendCalculatedMileageToPointcare.getValue().equalsIgnoreCase("Y"))
        {
            _view.setupMenuItem(0, OPT_MENU_ITEM_MILEAGE_DETAILS, 0,
                    ResourceString.action_mileage_details.toString(), -1);

        }

    }

    private void onAddNVA()
    {
        _view.startView(ViewTypes.NonVisitTime, new NonVisitTimePresenter(_pcstate));
    }

    /**
     * Opens the notes list with a copy of the presenter state, so the report's own state is left
     * unchanged.
     */
    private void onAddNotes(TempAgentTimeTracker temp)
    {
        try
        {
             // couple of checks to verify that there is an episode assign to the notes
            if(temp!=null){
                // A slip with a positive episode id opens notes for that episode; a null or
                // non-positive id, or no slip at all as when called from the menu, clears
                // everything except the agent so the notes are not tied to a patient episode.
                if(temp.getepiid() != null && temp.getepiid()>0){
                    PCState newState = new PCState(_pcstate); //change the episode id
                    newState.refreshCurrentPatientEpisode(temp.getepiid());
                    _view.startView(ViewTypes.NotesOtherList, new NotesOtherListPresenter(newState));
                }else{
                    PCState newState = new PCState(_pcstate);
                    newState.clearAllExceptAgent();
                    _view.startView(ViewTypes.NotesOtherList, new NotesOtherListPresenter(newState));
                }
            }else{
                    PCState newState = new PCState(_pcstate);
                    newState.clearAllExceptAgent();
                    _view.startView(ViewTypes.NotesOtherList, new NotesOtherListPresenter(newState));
            }

        }
        catch (HRecertDataException e)
        {
            // Any HRecertDataException raised while preparing the state or starting the notes view
            // is shown as an error message instead of propagating.
            _view.showMessageBox(e.getMessage(), IBaseView.IconType.ERROR);
        }
    }

    /**
     * A null date shows mileage segments for all dates through the one-argument constructor; a
     * date limits them to that day.
     */
    private void onMileageDetails(HDateTime date)
    {
        if (date == null)
        {
            start(new CalculatedMileageDetailsReportHtmlPage(_db));
        }
        else
        {
            start(new CalculatedMileageDetailsReportHtmlPage(date, _db));
        }
    }

    private void onDeclinedNVA()
    {
        // Uses the details page's date when one is showing; otherwise null is passed to the helper
        // as is.
        HDateTime date = null;
        if (getCurrentPage() instanceof TimeTrackerDetailsReportHtmlPage)
        {
            date = ((TimeTrackerDetailsReportHtmlPage) getCurrentPage())._date;
        }

        List<TempAgentTimeTracker> declinedNVAs = _helper.getDeclinedNVAs(date);
        // With no declined entries a message box names the date, if there is one, and no page is
        // opened.
        if (declinedNVAs.size() == 0)
        {
            if (date != null)
            {
                _view.showMessageBox(String.format("There is no declined non-visit times on %s",
                        HDateTime.DateFormat_MDY.format(date)));
            }
            else
            {
                _view.showMessageBox("There is no declined non-visit times.");
            }
            return;
        }

        // The same date goes to the page, which uses it to choose between time-only and full
        // date-and-time columns.
        showNewPage(new DeclinedNVAReportHtmlPage(declinedNVAs, date));
    }

    private void showReport()
    {
        // On first display there is no current page, so the summary page is started; later the
        // current page is shown again, which after childFinished rebuilds it from the refreshed
        // helper data.
        IHtmlPage page = getCurrentPage();

        if (page == null)
        {
            start(new TimeTrackerReportHtmlPage());
        }
        else
        {
            this.goToCurrentPage();
        }
    }
    
    /**
     * Top-level summary page with one row per day; its date links lead to the details and mileage
     * pages.
     */
    private class TimeTrackerReportHtmlPage extends HtmlPage
    {
        @Override
        public IHtmlPage loadChildPage(String link)
        {
            
            // Mileage links are the millisecond value with URL_MILEAGE_CONSTANT appended; removing
            // the suffix leaves the number, so "12345mileage" opens the mileage page for 12345 and
            // "12345" opens the details page for it.
            if (link.contains(URL_MILEAGE_CONSTANT))
            {
                HDateTime date = new HDateTime(Long.parseLong(link.replace(URL_MILEAGE_CONSTANT, "")));
                return new CalculatedMileageDetailsReportHtmlPage(date,_db);
            }
            else
            {
                HDateTime date = new HDateTime(Long.parseLong(link));
                return new TimeTrackerDetailsReportHtmlPage(date);
            }

        }
        
        
        /**
         * Builds one summary row; i is the slip's list index, and only its parity is used,
         * choosing row0 or row1 for alternating shading.
         */
        private String createTimeTrackerTableRow(TimeSlipItemSummary slip, int i)
        {

            final TimeTrackerWarningLevels warning =
                TimeTrackerWarningLevels.findByID(slip.getwarningLevel());
            String rowColor = "";
            // An unknown warning id makes findByID return null, and such a row is shown as level
            // 0.
            switch (warning != null ? warning : TimeTrackerWarningLevels.LEVEL_0)
            {
                case LEVEL_1:
                    rowColor = "warning1";
                    break;
                case LEVEL_2:
                    rowColor = "warning2";
                    break;
                case LEVEL_0:
                default:
                    rowColor = "warning0";
                    break;
            }

            StringBuilder code = new StringBuilder();
            code.append(String.format("<TR class='%s row%d'>", rowColor, i % 2));
            // The date cell links to the day's millisecond value, which loadChildPage parses back
            // into a details page.
            code.append(String.format("<TD><a href='%s'><nobr>%s</nobr></a></TD>",
                Long.toString(slip.getdate().getTime()), Utilities.htmlSafe(slip.getdesc())));

            // Cells follow the column order written by createTimeTrackerTableHeader, so any column
            // added or moved here needs the matching change there.
            code.append(String.format(
                "<TD>%d</TD><TD>%1.2f</TD><TD>%1.2f</TD>",
                slip.getvisitcounts(),
                slip.getvisithrs(),
                slip.getnvthrs()));

            code.append(String.format(
                "<TD>%1.2f</TD><TD>%1.2f</TD><TD>%1.2f</TD>",
                slip.getTotalHours(),
                slip.getnvtqty(),
                slip.getprodpts()));

            // Uses the same money column choice as the header, so a Trip Fee column holds trip
            // fees and a Miles column holds mileage.
            code.append(String.format("<TD>%1.2f</TD>", isAgentMileagePayMethodIsTripFees() ? slip.gettripfees() : slip.getmileage()));

            // The calculated miles cell appears only under the same setting that adds its header
            // column and menu item, and links to that day's mileage page.
            if (Settings.SendCalculatedMileageToPointcare.getValue().equalsIgnoreCase("Y"))
            {
                code.append(String.format("<TD><a href='%s'><nobr>%1.2f</nobr></a></TD>",
                    Long.toString(slip.getdate().getTime()) + URL_MILEAGE_CONSTANT,
                    slip.getcalculatedmileage()));
            }
            code.append("</TR>");
            return code.toString();
        }

        private String createTimeTrackerTableHeader(List<TimeSlipItemSummary> timeSlips)
        {
            StringBuilder code = new StringBuilder();
            code.append("<TABLE class='selectable'>");
            code.append("<TR class='blueHdr'>");
            code.append("<TH>Date&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</TH>");
            code.append("<TH>Visit Ct.</TH><TH>Visit Hrs.</TH>");
            code.append("<TH>NVA Hrs.</TH><TH>Tot. Hrs.</TH>");
            code.append("<TH>NVA Qty.</TH>");
            code.append("<TH>Prod. Pts.</TH>");
            code.append(isAgentMileagePayMethodIsTripFees() ? "<TH>Trip Fee</TH>" : "<TH>Miles</TH>");

            if (Settings.SendCalculatedMileageToPointcare.getValue().equalsIgnoreCase("Y"))
            {
                code.append("<TH>Calc. Miles</TH>");
            }
            code.append("</TR>");
            return code.toString();
        }

        private String getPageContent(List<TimeSlipItemSummary> timeSlips)
        {
            // Enables Mileage Details again, because the dated mileage page disables it while it
            // is showing.
            if (Settings.SendCalculatedMileageToPointcare.getValue().equalsIgnoreCase("Y"))
            {
                _view.setEnableMenuItem(OPT_MENU_ITEM_MILEAGE_DETAILS, true);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            int count = timeSlips.size();
            // An empty summary shows only the title and the no-info message, with no table.
            if (count == 0)
            {
                stringBuilder.append(buildNoInfo(REPORT_NAME));
                return stringBuilder.toString();
            }
            // With two or more slips the heading runs from the first element's date to the last
            // element's date; with exactly one slip it shows that single date.
            if ((timeSlips.size() - 1) > 0)
            {
                HDateTime dateStart = timeSlips.get(0).getdate();
                HDateTime dateEnd = timeSlips.get(timeSlips.size() - 1).getdate();
                // Add period date range
                stringBuilder.append("<DIV><B>");
                stringBuilder.append(HDateTime.DateFormat_MDY.format(dateStart));
                stringBuilder.append(" - ");
                stringBuilder.append(HDateTime.DateFormat_MDY.format(dateEnd));
                stringBuilder.append("</B></DIV>");
            }
            else
            {
                // Add single date
                stringBuilder.append("<DIV><B>");
                stringBuilder.append(HDateTime.DateFormat_MDY.format(timeSlips.get(0).getdate()));
                stringBuilder.append("</B></DIV>");
            }
            
            if (Settings.SendCalculatedMileageToPointcare.getValue().equalsIgnoreCase("Y"))
            {
                stringBuilder.append("<DIV>");
                stringBuilder.append(ResourceString.time_tracker_mileage_summary_desc.toString());
                stringBuilder.append("</DIV>");
            }


            stringBuilder.append(createTimeTrackerTableHeader(timeSlips));

            // Rows are appended from the last list element back to the first, so the table order
            // is the reverse of the helper's list, while shading parity still comes from each
            // slip's original index.
            for (int i = count - 1; i >= 0; i--)
            {
                TimeSlipItemSummary slip = timeSlips.get(i);

                stringBuilder.append(createTimeTrackerTableRow(slip, i));
            }

            stringBuilder.append("</TABLE>");

            return stringBuilder.toString();
        }

        @Override
        public String buildContent(String pageId)
        {
            // The summary is fetched from the helper on every build, so re-showing after
            // initializeData reflects saved changes.
            return getPageContent(_helper.getTimeSlipSummary());
        }
    }

    
    /**
     * Detail page for one day, listing each non-declined slip with inserted gap and overlap
     * warnings and a totals row; link hrefs are indexes into _timeSlips.
     */
    private class TimeTrackerDetailsReportHtmlPage extends HtmlPage
    {
        List<TempAgentTimeTracker> _timeSlips;
        private HDateTime _date;

        public HDateTime getdate()
        {
            return _date;
        }

        /**
         * Loads the slips at construction and enables Mileage Details, which onOptionsItemSelected
         * then opens for this page's date.
         */
        public TimeTrackerDetailsReportHtmlPage(HDateTime date)
        {
            this._date = date;
            this._timeSlips = _helper.getTimeSlipsIncludingGapsAndOverlaps(_date);
            _view.setEnableMenuItem(OPT_MENU_ITEM_MILEAGE_DETAILS, true);
        }

        private String createTableHeader()
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<div><b>Details on "
                + HDateTime.DateFormat_MDY.format(this._date) + "</b></div>");
            stringBuilder.append("<TABLE width='100%'>");

            stringBuilder.append("<TR class='blueHdr'>");
            stringBuilder.append("<TH>Event&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</TH>");
            stringBuilder.append("<TH>Type</TH><TH>Start Tm.</TH>");
            stringBuilder.append("<TH>End Tm.</TH><TH>Tot. Hrs.</TH>");
            stringBuilder.append("<TH>NVA Qty.</TH>");
            stringBuilder.append("<TH>Prod. Pts.</TH>");
            stringBuilder.append(isAgentMileagePayMethodIsTripFees() ? "<TH>Trip Fee</TH>" : "<TH>Miles</TH>");
            return stringBuilder.toString();
        }

        private String getPageContent()
        {            
            // Reloads when childFinished has flagged a change; because the flag is presenter
            // state, whichever details page builds next consumes it.
            if (_dirty)
            {
                _timeSlips = _helper.getTimeSlipsIncludingGapsAndOverlaps(_date);
                _dirty = false;
            }

            // With no slips the page shows only the title and a No details line with the date,
            // with no table.
            if (_timeSlips == null || _timeSlips.size() == 0)
            {
                return buildPageTitle(REPORT_NAME, "") + "<B> No details for " +
                        HDateTime.DateFormat_MDY.format(_date) + "</B>";
            }
            return populateTimeSlipDetailsSummary();
        }

        /**
         * Walks the slips once, writing a row for each kept slip while adding up the values for
         * the final totals row.
         */
        private String populateTimeSlipDetailsSummary()
        {
            StringBuffer content = new StringBuffer();
            content.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            content.append(createTableHeader());

            // count sums milliseconds, not rows; it is converted to hours after the loop.
            long count = 0;
            double miles = 0;
            double tripFees = 0;
            double totalProdPts = 0;
            double nvtqty = 0;

            boolean showColorRow = true;
            for (int i = 0; i < this._timeSlips.size(); ++i)
            {
                TempAgentTimeTracker tempAgentTimeTracker = this._timeSlips.get(i);

                // Only show timeslips that were not declined.
                if (tempAgentTimeTracker.isDeclinedNVT()) continue;

                // Gap and overlap entries get a highlighted row but are left out of every total
                // and do not flip the row shading.
                if (TimeSlipTypes.isWarningType(tempAgentTimeTracker.getTATT_tstid()))
                {
                    content.append(insertRowWarning(tempAgentTimeTracker, i));
                }
                else
                {
                    // Pay-by-quantity and non-payable excluded time slips are left out of the total hours
                    nonPayableExcludedType = TimeTrackerHelper.isTimeslipANonPayableExcludedType(tempAgentTimeTracker);
                    if ((!tempAgentTimeTracker.isPayByQtyNVT()) && (!nonPayableExcludedType))
                    {
                        count += tempAgentTimeTracker.getTimeSpanInMilliSeconds();
                    }
                    
                    // Null values count as zero. Pay-by-quantity and excluded slips still add
                    // their points, miles, trip fees and quantity, even though their time is not
                    // counted.
                    totalProdPts += tempAgentTimeTracker.getproductivitypoints() == null ? 0 : tempAgentTimeTracker.getproductivitypoints();
                    
                    miles += tempAgentTimeTracker.getmileage() == null ? 0 : tempAgentTimeTracker.getmileage();
                    tripFees += tempAgentTimeTracker.gettripfees() == null ? 0 : tempAgentTimeTracker.gettripfees();
                    nvtqty += tempAgentTimeTracker.getnvtqty() == null ? 0 : tempAgentTimeTracker.getnvtqty();
                    
                    // i is the index in the full list, including declined and warning entries, so
                    // onLink can use it directly against _timeSlips.
                    content.append(getHtmlRowTimeSlip(tempAgentTimeTracker, i, showColorRow));
                    showColorRow = !showColorRow;
                }
            }

            // One hour is 3,600,000 ms; for example two slips of 45 minutes each total 5,400,000
            // ms, shown as 1.50.
            double hours = count / 3.6e6;

            content.append(getHtmlRowTotal(hours, totalProdPts, miles, tripFees, nvtqty));

            content.append("</TABLE>");

            return content.toString();
        }

      

        /**
         * bRow alternates for each rendered time slip and chooses row1 or row0; index becomes the
         * href that onLink reads back.
         */
        private String getHtmlRowTimeSlip(TempAgentTimeTracker tempAgentTimeTracker, int index,
                boolean bRow)
        {
            StringBuffer content = new StringBuffer();

            String warnStyle;
            // Warning levels 1 and 2 get blue and red link styles; any other level is black.
            switch (TimeTrackerHelper.getWarningLevel(tempAgentTimeTracker))
            {
                case LEVEL_1:
                    warnStyle = "linkstyleblue";
                    break;
                case LEVEL_2:
                    warnStyle = "linkstylered";
                    break;
                case LEVEL_0:
                default:
                    warnStyle = "linkstyleblack";
                    break;
            }

            // The time slip type description is taken from the enum rather
            // than from the database.
            final TimeSlipTypes timeSlipType =
                TimeSlipTypes.findByID(tempAgentTimeTracker.getTATT_tstid());
            final String timeSlipTypeDescription =
                (timeSlipType == null) ? "" : Utilities.htmlSafe(timeSlipType.Description);

            final String descriptionValue = tempAgentTimeTracker.getTATT_description() != null ?
                        Utilities.htmlSafe(tempAgentTimeTracker.getTATT_description()) : "";
            //  Pay By Qty NVT has no proper dates/time but it does have a quantity 
            if(tempAgentTimeTracker.isPayByQtyNVT())
            {
                content.append(String.format("<TR class='%s'>", (bRow ? "row1"
                        : "row0")));
                content.append(String.format("<TD><nobr>%s</nobr></TD>", descriptionValue));
                content.append(String.format("<TD><a class='%s' href='%d'>%s</a></TD>", warnStyle, index, Utilities.htmlSafe(timeSlipTypeDescription)));
                

                
            //  No start/end times or hours, only the quantity
                content.append(String.format("<TD>N/A</TD><TD>N/A</TD>"));
                // Hours print as 0.00, matching the totals, which leave these slips out; a null
                // quantity prints as 0.00.
                content.append(String.format("<TD>0.00</TD><TD>%1.2f</TD>", 
                        tempAgentTimeTracker.getnvtqty() == null ? 0 : tempAgentTimeTracker.getnvtqty()));

                
                // Prod Pts populate for the miles or tripfee depending on setting the user has
                content.append(String.format("<TD>%1.2f</TD><TD>%1.2f</TD>",
                        tempAgentTimeTracker.getproductivitypoints() == null ? 0 : tempAgentTimeTracker.getproductivitypoints(),
                        isAgentMileagePayMethodIsTripFees() ? tempAgentTimeTracker.gettripfees() : tempAgentTimeTracker.getmileage()));

                content.append("</TR>");
            }
            else
            {
                content.append(String.format("<TR class='%s'>", (bRow ? "row1"
                        : "row0")));
                content.append(String.format("<TD><nobr>%s</nobr></TD>", descriptionValue));
                content.append(String.format("<TD><a class='%s' href='%d'>%s</a></TD>", warnStyle, index, timeSlipTypeDescription));
                // Start and stop print as two-digit hours, minutes and seconds, so 9:05:03 becomes
                // 09:05:03.
                content.append(String.format("<TD>%02d:%02d:%02d</TD><TD>%02d:%02d:%02d</TD>",
                    tempAgentTimeTracker.getstart().getHours(),
                    tempAgentTimeTracker.getstart().getMinutes(),
                    tempAgentTimeTracker.getstart().getSeconds(),
                    tempAgentTimeTracker.getstop().getHours(),
                    tempAgentTimeTracker.getstop().getMinutes(),
                    tempAgentTimeTracker.getstop().getSeconds()));

                // Check to make sure the current NVA is not a NV NoPay Type
                nonPayableExcludedType = TimeTrackerHelper.isTimeslipANonPayableExcludedType(tempAgentTimeTracker);
                // Non-payable excluded slips show 0.00 hours, matching their exclusion from the
                // total; other slips show their span divided by 3,600,000.
                content.append(String.format("<TD>%1.2f</TD><TD>%1.2f</TD>",
                    !(nonPayableExcludedType) ? tempAgentTimeTracker.getTimeSpanInMilliSeconds() / 3.6e6 : 0.0,
                    tempAgentTimeTracker.getnvtqty()));

                // Prod Pts populate for the miles or tripfee depending on setting the user has
                content.append(String.format("<TD>%1.2f</TD><TD>%1.2f</TD>", tempAgentTimeTracker.getproductivitypoints(), isAgentMileagePayMethodIsTripFees() ? tempAgentTimeTracker.gettripfees() : tempAgentTimeTracker.getmileage()));
            }

            return content.toString();
        }

        /**
         * The totals row lines up with the details header: a blank Event cell, the label under
         * Type, blanks under the start and end times, then hours, quantity, points and the money
         * column.
         */
        private String getHtmlRowTotal(double hours, double prodpoints, double miles, double tripFees, double nvtqty)
        {
            StringBuffer content = new StringBuffer();
            content.append(String.format("<TR><TD></TD>"));
            content.append(String.format("<TD><b>Totals</b></TD><TD></TD>"));
            content.append(String.format("<TD></TD><TD><b>%1.2f</b></TD>", hours));
            content.append(String.format("<TD><b>%1.2f</b></TD>", nvtqty));
            content.append(String.format("<TD><b>%1.2f</b></TD>", prodpoints));
            // The money total follows the same trip-fee flag as the header and rows.
            content.append(String.format("<TD><b>%1.2f</b></TD></FONT></TR>", isAgentMileagePayMethodIsTripFees() ? tripFees : miles));

            return content.toString();
        }

        /**
         * Builds a highlighted row for a gap or overlap entry showing only its start and stop
         * times. Gap rows link by index, so onLink offers the context menu for them; overlap rows
         * have no link, and any other type gives an empty string.
         */
        private String insertRowWarning(TempAgentTimeTracker temp, int index)
        {
            StringBuilder content = new StringBuilder();
            HDateTime start = temp.getstart();
            HDateTime stop = temp.getstop();
            TimeSlipTypes type = TimeSlipTypes.findByID(temp.getTATT_tstid());

            if (type == TimeSlipTypes.GapWarning)
            {
                content.append("<TR class='warnGap'>");
                content.append(String.format("<TD><a class='linkstyleblack' href='%d'>%s</a></TD><TD></TD>", index, type.Description));
                content.append(String.format("<TD>%02d:%02d:%02d</TD>", start.getHours(), start.getMinutes(), start.getSeconds()));
                content.append(String.format("<TD colspan>%02d:%02d:%02d</TD>", stop.getHours(), stop.getMinutes(), stop.getSeconds()));
                content.append("<TD colspan=5></TD></TR>");
            }
            else if (type == TimeSlipTypes.OverlapWarning)
            {
                content.append("<TR class='warnOverlap'>");
                content.append(String.format("<TD>%s</TD><TD></TD>", type.Description));
                content.append(String.format("<TD>%02d:%02d:%02d</TD>", start.getHours(), start.getMinutes(), start.getSeconds()));
                content.append(String.format("<TD colspan>%02d:%02d:%02d</TD>", stop.getHours(), stop.getMinutes(), stop.getSeconds()));
                content.append("<TD colspan=5></TD></TR>");
            }
            return content.toString();
        }

        @Override
        public String buildContent(String pageId)
        {
            return getPageContent();
        }

        @Override
        public boolean onLink(String link)
        {
            // An empty link or an empty list returns false, and an index outside the list returns
            // false without a menu; otherwise the link counts as handled even if the menu is
            // dismissed without a choice.
            if (link != null && link.length() > 0)
            {
                if (_timeSlips.size() > 0)
                {
                    int i = Integer.valueOf(link);
                    if (i < 0 || i >= this._timeSlips.size()) return false;

                    ResourceString id = _view.showContextMenu("",new ResourceString[] {
                        ResourceString.ACTION_ADD_NVA,
                        ResourceString.ACTION_ADD_Notes });

                    if (id != null)
                    {
                        if(id == ResourceString.ACTION_ADD_NVA)
                        {
                            onAddNVA();
                        }
                        else if (id == ResourceString.ACTION_ADD_Notes)
                        {
                            // Passes the clicked slip so the notes can be tied to its episode.
                            onAddNotes(_timeSlips.get(i));
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Calculated mileage segments grouped by day with per-day totals; the dated constructor limits
     * them to one day and the other loads all of them.
     */
    private class CalculatedMileageDetailsReportHtmlPage extends HtmlPage
    {
        List<AgentMileageDetails> _mileageDetails;
        HDateTime _date;

        public HDateTime getDate()
        {
            return _date;
        }

        /**
         * Disables the Mileage Details menu item while this dated page is showing; the summary,
         * details and declined pages enable it again.
         */
        public CalculatedMileageDetailsReportHtmlPage(HDateTime date, IDatabase db)
        {
            AgentMileageDetailsQuery mileageDetails = new AgentMileageDetailsQuery(db);
            _mileageDetails = mileageDetails.getAllByDate(date);
            this._date = date;

            _view.setEnableMenuItem(OPT_MENU_ITEM_MILEAGE_DETAILS, false);

        }

        /**
         * Leaves _date null and the menu item state unchanged.
         */
        public CalculatedMileageDetailsReportHtmlPage(IDatabase db)
        {
            AgentMileageDetailsQuery mileageDetails = new AgentMileageDetailsQuery(db);
            _mileageDetails = mileageDetails.getAll();
        }

        private String createTableHeader()
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(buildPageTitle("Mileage Details", ""));
            stringBuilder.append(ResourceString.time_tracker_mileage_details_desc.toString());
            stringBuilder.append("<TABLE class='selectable'>");
            stringBuilder.append("<TR class='blueHdr'>");
            stringBuilder.append("<TH>Seg. No.</TH>");
            stringBuilder.append("<TH>Start Location</TH>");
            stringBuilder.append("<TH>Start Time</TH>");
            stringBuilder.append("<TH>End Location</TH>");
            stringBuilder.append("<TH>Reported Miles</TH>");
            stringBuilder.append("<TH>Calculated Miles</TH>");
            stringBuilder.append("</TR>");
            return stringBuilder.toString();
        }

        private String getPageContent()
        {
            StringBuilder content = new StringBuilder();

            content.append(createTableHeader());

            Double totalReportedMiles = 0.0;
            Double totalCalculatedMiles = 0.0;

            HDateTime thisTripDate = new HDateTime();
            // priorTripDate holds the previous segment's date, so a day header is written whenever
            // the day changes from one segment to the next.
            HDateTime priorTripDate = null;
            int count = 0;
            for (AgentMileageDetails mileageDetails : _mileageDetails)
            {
                thisTripDate = mileageDetails.getservicedate();
                if (!thisTripDate.isSameDayAs(priorTripDate))
                {
                    // For segments A1 and A2 on one day and B1 on the next, the output is header
                    // A, rows A1 and A2, totals for A, header B, row B1, then the closing totals
                    // for B after the loop; no totals row comes before the first header.
                    if (count > 0)
                    {
                        content.append(String.format("<TR>"));
                        content.append("<TD></TD>");
                        content.append("<TD></TD>");
                        content.append("<TD></TD>");
                        content.append("<TD><b>Totals:</b></TD>");
                        content.append(String.format(Locale.US, "<TD><b>%1.2f</b></TD>", totalReportedMiles));
                        content.append(String.format(Locale.US, "<TD><b>%1.2f</b></TD>", totalCalculatedMiles));


                        content.append("</TR>");
                    }

                    // Totals and the row counter restart for each day, so each day's first segment
                    // has count 1 and gets the row1 class.
                    totalReportedMiles = 0.0;
                    totalCalculatedMiles = 0.0;
                    count = 0;
                    String day = (thisTripDate.getMonth() + 1) + "/" + thisTripDate.getDate() + "/" + thisTripDate.getYear();
                    content.append("<TR >");
                    content.append("<TH colspan='6'><b>"+ "Mileage Details for " + day + "</b></TH>");
                    content.append("</TR>");
                }

                count++;

                content.append(populateMileageDetailsSummary(mileageDetails, count % 2));

                priorTripDate = thisTripDate;

                // Reported and calculated miles are unboxed into the running totals.
                totalReportedMiles += mileageDetails.getreportedmiles();
                totalCalculatedMiles +=  mileageDetails.getcalculatedmiles();;

            }

             // The last day's totals are written after the loop; with no segments at all this
             // still writes one totals row of 0.00.
             content.append(String.format("<TR>"));
             content.append("<TD></TD>");
             content.append("<TD></TD>");
             content.append("<TD></TD>");
             content.append("<TD><b>Totals:</b></TD>");
             content.append(String.format(Locale.US, "<TD><b>%1.2f</b></TD>", totalReportedMiles));
             content.append(String.format(Locale.US, "<TD><b>%1.2f</b></TD>", totalCalculatedMiles));

             content.append("</TR>");

            return content.toString();

        }

        /**
         * rowType is the day's row count modulo 2 and sets the row0 or row1 class.
         */
        private String populateMileageDetailsSummary(AgentMileageDetails summary, int rowType)
        {
            StringBuilder content = new StringBuilder();

            String fromAddress = summary.getfromaddress() + " " + summary.getfromcity() + "," + summary.getfromstate() + " " + summary.getfromzipcode();
            String toAddress = summary.gettoaddress() + " " + summary.gettocity() + "," + summary.gettostate() + " " + summary.gettozipcode();
            // Locale.US keeps a period as the decimal separator whatever the device locale is.
            String calculatedMiles = String.format(Locale.US, "%1.2f",summary.getcalculatedmiles());

            // An issue flag of 1 replaces that address with an invalid-address marker and wraps
            // the calculated miles in asterisks; with both flags set it is wrapped twice, so 12.30
            // becomes **12.30**.
            if (summary.getstartissue() == 1)
            {
                calculatedMiles = "*" + calculatedMiles + "*";
                fromAddress = "<i>*Invalid Address*</i>";
            }
            if (summary.getendissue() == 1)
            {
                calculatedMiles = "*" + calculatedMiles + "*";
                toAddress = "<i>*Invalid Address*</i>";
            }


            content.append(String.format(Locale.US,"<TR class='warning0 row%d'>", rowType));
            content.append("<TD>" + Utilities.htmlSafe(summary.getsegmentno().toString()) + "</TD>");
            content.append("<TD>" + Utilities.htmlSafe(summary.getstartlocation()) + "<br>" + Utilities.htmlSafe(fromAddress) + "</TD>");
            content.append("<TD nowrap>" + Utilities.htmlSafe(HDateTime.TimeFormat_HM_AMPM.format(summary.getstarttime())) + "</TD>");
            content.append("<TD>" + Utilities.htmlSafe(summary.getendlocation()) + "<br>" + Utilities.htmlSafe(toAddress)  + "</TD>");
            content.append("<TD>" + Utilities.htmlSafe(summary.getreportedmiles().toString()) + "</TD>");
            content.append("<TD>" + Utilities.htmlSafe(calculatedMiles) + "</TD>");
            content.append("</TR>");

            return content.toString();
        }

        @Override
        public String buildContent(String pageId)
        {
            return getPageContent();
        }
    }

    /**
     * Lists declined non-visit times for one date, or across all dates when the date is null.
     */
    private class DeclinedNVAReportHtmlPage extends HtmlPage
    {
        final String REPORT_NAME = "Declined Non-Visit Times";
        final HDateTime _date;
        final List<TempAgentTimeTracker> _declinedNVAs;

        public DeclinedNVAReportHtmlPage(List<TempAgentTimeTracker> declinedNVAs,
                HDateTime date)
        {
            this._date = date;
            this._declinedNVAs = declinedNVAs;

            // Enables Mileage Details, which the dated mileage page may have disabled.
            _view.setEnableMenuItem(OPT_MENU_ITEM_MILEAGE_DETAILS, true);
        }

        protected String buildDeclinedNVAReport()
        {
            final String EMPTY_STR = "";

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(buildPageTitle(REPORT_NAME,
                _pcstate.Patient.getPatientName()));

            // The date line appears only when the page was opened for a specific date.
            if (_date != null)
            {
                stringBuilder.append(String.format("<b>"
                    + "Declined Non-Visit Time(s) for %s</b><br>",
                    HDateTime.DateFormat_MDY.format(_date)));
            }

            if (this._declinedNVAs.size() == 0)
            {
                stringBuilder.append(buildNoInfo(REPORT_NAME));
                return stringBuilder.toString();
            }

            stringBuilder.append("<TABLE width='100%'>");
            stringBuilder.append("<TR class='blueHdr'>");
            stringBuilder.append("<TH>NVT&nbsp;Type&nbsp;&nbsp;&nbsp;</TH>");
            stringBuilder.append("<TH>Start Tm.</TH>");
            stringBuilder.append("<TH>End Tm.</TH><TH>Tot. Hrs.</TH>");
            stringBuilder.append("<TH>Declined Reason</TH></TR>");

            for (TempAgentTimeTracker row : this._declinedNVAs)
            {
                stringBuilder.append("<TR>");
                stringBuilder.append("<TD>");
                stringBuilder.append(Utilities.isNullOrEmpty(row
                    .getTATT_description()) ? EMPTY_STR : Utilities
                    .htmlSafe(row.getTATT_description()));
                stringBuilder.append("</TD>");
                stringBuilder.append("<TD>");
                // With a date, only the time is shown because every row falls on that day; without
                // one, the date is included too.
                if (_date != null)
                {
                    stringBuilder.append(HDateTime.TimeFormat_HMS.format(row
                        .getstart()));
                }
                else
                {
                    stringBuilder.append(HDateTime.DateFormat_MDY_HMS.format(row
                        .getstart()));
                }
                stringBuilder.append("</TD>");
                stringBuilder.append("<TD>");
                if (_date != null)
                {
                    stringBuilder.append(HDateTime.TimeFormat_HMS.format(row
                        .getstop()));
                }
                else
                {
                    stringBuilder
                        .append(HDateTime.DateFormat_MDY_HMS.format(row
                            .getstop()));
                }
                stringBuilder.append("</TD>");
                // Hours are the span divided by 3,600,000, printed with two decimals.
                double hours = row.getTimeSpanInMilliSeconds() / 3.6e6;
                stringBuilder.append("<TD>");
                stringBuilder.append(String.format("%1.2f", hours));
                stringBuilder.append("</TD>");

                // Runs one decline reason lookup per row, by the row's declined id.
                ServiceDeclineReasonsQuery query =
                    new ServiceDeclineReasonsQuery(_db);
                ServiceDeclineReasons declineReason =
                    query.loadByServiceDeclineReasonID(row.getnvtdeclinedid());

                stringBuilder.append("<TD>");
                // Falls back to the decline id when the description is empty; the Object casts let
                // the conditional choose between the id and the escaped string.
                stringBuilder.append(Utilities.isNullOrEmpty(declineReason
                    .getdescription()) ? (Object) declineReason.getdeclineid()
                    : (Object) Utilities.htmlSafe(declineReason.getdescription()));
                stringBuilder.append("</TD>");
                stringBuilder.append("</TR>");
            }

            stringBuilder.append("</TABLE>");
            return stringBuilder.toString();
        }

        @Override
        public String buildContent(String pageId)
        {
            return buildDeclinedNVAReport();
        }
    }
}
