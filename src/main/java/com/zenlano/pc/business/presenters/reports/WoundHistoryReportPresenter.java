/*
 * Renders the current episode's wound assessment history as HTML pages inside a visit item. On
 * creation the presenter opens the list page, or returns to the page already open. The list page
 * loads every history entry for the episode and draws one striped row per entry. Each row links to
 * "WoundLink" followed by the entry's process ID. loadChildPage turns that link back into an ID
 * and opens the details page, which reloads the entry and renders labelled rows through
 * createHtmlRow. The visit item counts as complete as soon as setVisitItem is called.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.WoundBodyPartsQuery;
import com.zenlano.android.pc.db.query.WoundLocationsQuery;
import com.zenlano.android.pc.db.query.WoundLookupsQuery;
import com.zenlano.android.pc.db.query.WoundsHistoryQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.WoundsHistory;

import java.util.List;

/**
 * Shows a table of Wound History Assessment for the online patient.
 *
 */
public class WoundHistoryReportPresenter extends PCWebBasePresenter implements IVisitItemPresenter {

    /**
     * Used as the title of both pages and as the text passed to buildNoInfo when the episode has
     * no entries.
     */
    private static final String REPORT_NAME = "Wound Assessment Tool History";
    /**
     * Prefix shared by the hrefs built in buildWoundHistoryReport and the parsing in
     * loadChildPage, so both sides must keep using this constant.
     */
    private static final String WOUND_LINK = "WoundLink";
    private static final String CM = "cm";

    /**
     * Stays false until setVisitItem runs; nothing else changes it.
     */
    private boolean _visitItemComplete = false;

    public WoundHistoryReportPresenter(PCState state) {
        super(state);
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        showReport();
    }

    /**
     * Starts a new list page only when no page is current; otherwise the open page, such as a
     * details page, is shown again.
     */
    private void showReport() {
        if (getCurrentPage() == null)
            start(new WoundHistoryReportHtmlPage());
        else
            goToCurrentPage();
    }

    /**************************************************************************************************************
     * IVisitItemPresenter interface
     **************************************************************************************************************/
    @Override
    public void setVisitItem(final VisitItem item, boolean isNew) {
        // Always done by default
        _visitItemComplete = true;
    }

    @Override
    public boolean isVisitItemComplete() {
        return (_visitItemComplete);
    }


    /**
     *  Page that lists the Patient's Wound Assessment History in brief. Each entry links
     *  to a page with the details of that item.
     */

    public class WoundHistoryReportHtmlPage extends HtmlPage {

        @Override
        public String buildContent( String authenticationToken) {
            // History is keyed by the episode ID from the shared PCState, so the list always
            // reflects the episode currently loaded.
            final List<WoundsHistory> woundsHistoryList = new WoundsHistoryQuery(_db)
                .loadByWoundsHistoryEpiid(_pcstate.Episode.getEpiID());

            return buildWoundHistoryReport( woundsHistoryList);
        }

        private String buildWoundHistoryReport(final List<WoundsHistory> woundsHistoryList) {
            final StringBuilder builder = new StringBuilder();

            //build report title
            builder.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            // The matching closing div is appended at the end whether rows or the no-info block
            // were written.
            builder.append("<div>");

            // Add the table for the report
            //-----------------------------
            if ( woundsHistoryList != null && woundsHistoryList.size() > 0 ){
                // Create the table header
                builder.append("<TABLE class=\"tablestyle\">");
                // The header sits in its own table, and each entry gets a separate table with the
                // same column widths (60, 155, 25), so the columns line up visually.
                builder.append(
                    "<TR BGCOLOR=#FFFFC6>" +
                        "<TH WIDTH=60>" + "Date"    + "</TH>" +
                        "<TH WIDTH=155>" + "Wound Location"  + "</TH>" +
                        "<TH WIDTH=25>" + "Score"   + "</TH>" +
                    "</TR>");
                builder.append("</TABLE>");
                    // Row counter whose parity picks the CSS class: entries 0, 1, 2 get row0,
                    // row1, row0, giving alternating stripes.
                    int row = 0;
                    // Add all the rows in the report
                    for ( WoundsHistory woundsHistory : woundsHistoryList){
                        builder.append("<TABLE class='row" + row % 2  + "' width='100%'>");

                        // get the wound location description
                        String woundLocationDesc = WoundLocationsQuery.getDescById( _db,
                                woundsHistory.getlocation());

                        // get the body part description
                        String bodyPartDesc = WoundBodyPartsQuery.getDescById( _db,
                                woundsHistory.getbodypart());

                        // Example: an entry with process ID 42 produces href "WoundLink42", which
                        // loadChildPage later parses back to 42. Location and body part
                        // descriptions are HTML-escaped before insertion, while the date and score
                        // are inserted as formatted.
                        builder.append(String.format(
                            "<TR>" +
                                "<TD WIDTH=60>"  + "<FONT SIZE=1>%s</FONT>"    + "</TD>" +
                                "<TD WIDTH=155>" + "<FONT SIZE=1><a href=\"%s%d\">%s - %s</a></FONT>" + "</TD>" +
                                "<TD WIDTH=25>"  + "<FONT SIZE=1>%s</FONT>"    + "</TD>" +
                            "</TR>",
                            HDateTime.DateFormat_MDY.format( woundsHistory.getVisitDate() ),
                            WOUND_LINK,
                            woundsHistory.getProcessID(),
                            Utilities.htmlSafe(woundLocationDesc),
                            Utilities.htmlSafe(bodyPartDesc),
                            woundsHistory.getTotalScore()));

                        builder.append("</TABLE>");
                        row++;
                    }
            }
            else
                builder.append(buildNoInfo(REPORT_NAME));


            builder.append( "</div>");
            return builder.toString();
        }

        @Override
        public IHtmlPage loadChildPage(final String childName) {
            if(childName.startsWith(WOUND_LINK)){
                // The text after the prefix must be a decimal integer; a non-numeric suffix makes
                // Integer.parseInt throw NumberFormatException.
                final int processID = Integer.parseInt(
                    childName.substring(WOUND_LINK.length(), childName.length()));
                return (new WoundHistoryReportDetailsPage( _pcstate, processID));
            } else{
                // Links that lack the wound prefix are handled by the base HtmlPage.
                return super.loadChildPage(childName);
            }
        }
    }

    /**
     *   Page that shows the details of the Patient Wound Assessment History
     *   entry with the given processid
     */
    public class WoundHistoryReportDetailsPage extends HtmlPage {

        /**
         * This field shadows the presenter's state; the page uses the PCState passed to its
         * constructor.
         */
        private PCState _pcstate = null;
        private int _processId = 0;
        /**
         * Counts the rows this page instance has produced so far; createHtmlRow uses its parity
         * for striping and increments it.
         */
        private int _row = 0;

        public WoundHistoryReportDetailsPage(final PCState pcstate, final int processId){
            super();
            _pcstate = pcstate;
            _processId = processId;
            _row = 0;
        }

        @Override
        public String buildContent(final String authenticationToken) {
            // Get the details info for the wound ID selected by the user
            WoundsHistoryQuery query = new WoundsHistoryQuery( _db);
            // Filters by both the episode and the process ID taken from the clicked link.
            List<WoundsHistory> woundHistoryList = query.loadByWoundsHistoryEpiid(
                _pcstate.Episode.getEpiID(),
                _processId);

            // Expects at least one matching row and uses only the first.
            final WoundsHistory history = woundHistoryList.get(0);
            return buildVisitHistoryDetailReport( history );
        }

        /**
         * Builds the itemized report
         */
        private String buildVisitHistoryDetailReport(final WoundsHistory woundsHistory) {
            final StringBuilder builder = new StringBuilder();
            // A 'Y' flag makes total score, length, width, surface and depth show "N/A" with no
            // unit.
            boolean noMeasurementsTaken = woundsHistory.getNoMeasurementsTaken().charValue() == 'Y';
            //build report title
            builder.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            builder.append("<TABLE CELLSPACING=1>");
            builder.append("<TR BGCOLOR=#FFFFC6>" +
                               "<TH WIDTH=25%>" + "Wound Item" + "</TH>" +
                               "<TH WIDTH=75%>" + "Value"     + "</TH></TR>");

            // Only the first four rows (location, body part, date, total score) pass bold=true.
            builder.append(createHtmlRow("Location",
                WoundLocationsQuery.getDescById( _db, woundsHistory.getlocation()), "", true));

            builder.append(createHtmlRow("Body Part",
                WoundBodyPartsQuery.getDescById( _db, woundsHistory.getbodypart()), "", true));

            String visitDate = HDateTime.DateFormat_MDY.format( woundsHistory.getVisitDate() );
            builder.append(createHtmlRow("Date", visitDate, "", true));

            String totalScore = String.valueOf( woundsHistory.getTotalScore());
            if ( noMeasurementsTaken){
                totalScore = "N/A";
            }
            builder.append(createHtmlRow("Total Score", totalScore, "", true));

            builder.append(createHtmlRow("Other Description", woundsHistory.getotherdesc(), "", false));

            builder.append(createHtmlRow("Healed", String.valueOf(woundsHistory.gethealed()), "", false));

            // Lookup descriptions are fetched by category name and numeric code and shown as
            // "code-description"; for example, code 2 renders as "2-" followed by that code's
            // description.
            String woundType = WoundLookupsQuery.loadDescription( _db, "WOUND TYPE",
                woundsHistory.getwoundtype());
            builder.append(createHtmlRow("Wound Type", String.format("%d-%s", woundsHistory.getwoundtype(), woundType), "", false));

            builder.append(createHtmlRow("Other Wound Type", woundsHistory.getotherwoundtype(), "", false));

            // WOUND STAGE can be NULL
            if ( woundsHistory.getwoundstage() != null && woundsHistory.getwoundstage() != 0 ) {
                String woundStage = WoundLookupsQuery.loadDescription( _db, "WOUND STAGE",
                    woundsHistory.getwoundstage());
                builder.append(createHtmlRow("Wound Stage", woundStage, "", false));
            }
            else{
                String woundStage = "N/A";
                builder.append(createHtmlRow("Wound Stage", woundStage, "", false));
            }

            String length = String.valueOf(woundsHistory.getLength());
            if ( noMeasurementsTaken){
                length = "N/A";
            }
            // The "cm" unit is appended only when measurements were taken, so "N/A" never gets a
            // unit.
            builder.append(createHtmlRow("Length", length, (noMeasurementsTaken) ? "" : CM, false));

            String width = String.valueOf(woundsHistory.getWidth());
            if ( noMeasurementsTaken){
                width = "N/A";
            }
            builder.append(createHtmlRow("Width", width, (noMeasurementsTaken) ? "" : CM, false));

            String surface = String.valueOf(woundsHistory.getSurfaceArea());
            if ( noMeasurementsTaken){
                surface = "N/A";
            }
            // Surface area uses the unit "cm^2", built from the shared CM constant.
            builder.append(createHtmlRow("Surface", surface, (noMeasurementsTaken) ? "" : CM + "^2", false));

            String depth = String.valueOf(woundsHistory.getdepth());
            if ( noMeasurementsTaken){
                depth = "N/A";
            }
            builder.append(createHtmlRow("Depth", depth, (noMeasurementsTaken) ? "" : CM, false));

            String undermining = WoundLookupsQuery.loadDescription( _db, "UNDERMINING",
                woundsHistory.getUndermining() );
            builder.append(createHtmlRow("Undermining", String.format("%d-%s", woundsHistory.getUndermining(), undermining), "", false));

            // Unlike the other measurements, the undermining reading always gets "cm" and ignores
            // the no-measurements flag.
            builder.append(createHtmlRow("Undermining Reading", String.valueOf(woundsHistory.getunderminingreading()), CM, false));

            // The three arrays are parallel by index: label, lookup category, and value code. They
            // each hold 11 entries, and the loop bound comes from descriptions, so any addition
            // must go into all three at the same position.
            String[] descriptions = new String[] { "Edges","Epithelialization","Exudate Amount","Exudate Type",
                "Granulation Tissue", "Necrotic Tissue Amount",
                "Necrotic Tissue Type", "Peripheral Tissue Edema", "Peripheral Tissue Induration",
                "Skin Color Surrounding Wound", "Woundbed" };

            String[] woundFieldsArray = new String[] { "EDGES","EPITHELIALIZATION","EXUDATE AMT","EXUDATE TYPE",
                "GRANULATION TISSUE", "NECROTIC TISSUE AMOUNT",
                "NECROTIC TISSUE TYPE", "PERIPHERAL TISSUE EDEMA", "PERIPHERAL TISSUE INDURATION",
                "SKIN COLOR SURROUNDING WOUND", "WOUND BED" };

            int [] woundsValueArray = new int[] {woundsHistory.getEdges(), woundsHistory.getEpithelialization(), woundsHistory.getExAmount(),
                woundsHistory.getExType(), woundsHistory.getGranulation(), woundsHistory.getNecAmount(),woundsHistory.getNecType(),
                woundsHistory.getPeripheralEdema(), woundsHistory.getPeripheralInduration(),woundsHistory.getSurrSkinColor(),
                woundsHistory.getwoundbed()};

            // Each iteration looks up the description for one field and emits a "code-description"
            // row in the array order.
            for( int i = 0; i < descriptions.length; i++ ) {
                String woundValue = WoundLookupsQuery.loadDescription( _db, woundFieldsArray[i], woundsValueArray[i] );
                builder.append(createHtmlRow( descriptions[i], String.format("%d-%s", woundsValueArray[i], woundValue), "", false));
            }

            builder.append("</TABLE><BR>");
            return (builder.toString());
        }

        /**
         * Creates the Html row for a wound information field, with the unit
         * appended to the value when one is given
         *
         * @param columnTwo the name of the wound information
         * @param columnThree the value of the wound information
         * @param sep the unit appended to the value
         * @param bold use bold for the value if true
         * @return Html formatted string
         */
        private String createHtmlRow(final String columnTwo, final String columnThree, final String sep, final boolean bold) {
                // Builds a two-cell row: both texts are escaped first, then the value is
                // optionally wrapped in bold tags, and the unit is appended after the closing
                // tags. For example, "12.5" with "cm" and bold=false yields "12.5cm".
                final StringBuilder rowBuilder = new StringBuilder();

            rowBuilder.append("<TR class='row" + _row % 2  + "'>");

            // Escape HTML special characters
            String colData1 = columnTwo;
            colData1 = Utilities.htmlSafe(colData1);

            String colData2 = columnThree;

            colData2 = Utilities.htmlSafe(colData2);

            if (bold)
                colData2 = "<FONT COLOR='#000000'><B>" + colData2 + "</B></FONT>";

            // An empty unit string adds nothing; sep must not be null, since its length is read.
            if ( sep.length() > 0)
                colData2 += sep;

            rowBuilder.append("<TD WIDTH=25% class='infotitle'>" + colData1 + "</TD>");
            rowBuilder.append("<TD WIDTH=75% class='info'>" + colData2 + "</TD>");

            //Ends current row.
            rowBuilder.append("</TR>");

            // Incremented after each row, so consecutive calls alternate between row0 and row1.
            _row++;
            return rowBuilder.toString();
        }
    }
}
