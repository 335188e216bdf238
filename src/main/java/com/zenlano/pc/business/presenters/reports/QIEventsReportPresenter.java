/*
 * Shows a patient's QI events report as an HTML page and opens a detail view when one of its links
 * is followed. The presenter builds a hazardous-drugs model for the current patient. It wraps that
 * model, the database, the state and the edit flag in one report helper, and hands the helper to
 * the nested page. The page asks the helper for the summary HTML when it builds its content, and
 * for a per-event report when onLink receives a link of the form id_payload. Each detail report is
 * shown in an HtmlTextView with a fixed stylesheet.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.constants.QIEvent;
import com.zenlano.pc.constants.ViewTypes;

/**
 * On creation the presenter's own work is to choose between starting a fresh report page and
 * returning to the one already open. Everything the page displays comes from the helper built in
 * the constructor.
 */
public class QIEventsReportPresenter extends PCWebBasePresenter {
    //region Members
    private QIEventsReportHelper _qiEventsReportHelper;
    //endregion

    //region Constructor
    public QIEventsReportPresenter(final IDatabase database,
                                   final PCState pcState,
                                   final boolean isEditable) {

        // The base constructor runs first, as Java requires. The lines below then read the
        // inherited _pcstate and getDataSource(), which belong to the base presenter.
        super(pcState);
        // The patient ID is read once, here. _pcstate.Patient must be non-null when the presenter
        // is built, or this line throws a NullPointerException.
        final HazardousDrugsDataSource hazardousDrugsDataSource = new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID());
        // The model wraps the data source and only the helper receives it, so hazardous-drug data
        // reaches the page through the helper alone.
        final HazardousDrugsModel hazardousDrugsModel = new HazardousDrugsModel(hazardousDrugsDataSource);
        // One helper carries the database, the state, the edit flag and the model. It is stored
        // here and later passed to the page, which calls it for both the summary and each detail
        // report.
        _qiEventsReportHelper = new QIEventsReportHelper(database,pcState,isEditable,hazardousDrugsModel);
    }
    //endregion

    //region Implementations
    @Override
    public void onCreated(final IBaseView view) {
        // Base setup runs first. showReport then uses _view and the current-page state kept by the
        // base presenter.
        super.onCreated(view);
        // This runs on every onCreated call, so showReport decides each time between a new page
        // and the current one.
        showReport();
    }

    //region Private Methods
    private void showReport() {
        // A page is started only when none is current. Otherwise the existing page is shown again,
        // so a repeated onCreated returns to the page already open instead of starting another.
        if (getCurrentPage() == null)
           start(new QIEventsReportHtmlPage(_view,_pcstate,_qiEventsReportHelper));
        else
            goToCurrentPage();
    }
    //endregion

    //region HtmlPage
    public static class QIEventsReportHtmlPage extends HtmlPage {
        /**
         * The page keeps its own copies of the view, state and helper because a static nested
         * class has no access to the outer presenter's fields.
         */
        private IBaseView _view;
        private PCState _pcstate;
        private QIEventsReportHelper _qiEventsReportHelper;

        /**
         * All three arguments are stored without checks. onLink dereferences the view and the
         * helper, and buildContent dereferences the helper, so none may be null when links are
         * followed or content is built.
         */
        public QIEventsReportHtmlPage(final IBaseView view,
                                      final PCState pcState,
                                      final QIEventsReportHelper qiEventsReportHelper) {
            _view = view;
            _pcstate = pcState;
            _qiEventsReportHelper = qiEventsReportHelper;
        }

        /**
         * Link text is expected as '<QIEvent id>_<payload>' and is split on underscores; only the
         * first two pieces are read. For example, a link '<id>_42' whose id resolves to Complaint
         * opens the complaints report for record 42. If the id resolves to MedicationError, the
         * text after the underscore is passed on as a date string instead.
         */
        @Override
        public boolean onLink(String link) {
            // Null or empty links fall through to the HtmlPage default, and its return value is
            // passed on unchanged.
            if (Utilities.isNullOrEmpty(link)) {
                return super.onLink(link);
            }
            else {
                // Integer.parseInt throws NumberFormatException when the text before the first
                // underscore is not a whole number. The exception is not caught in onLink. A link
                // with no underscore at all still parses here if it is entirely numeric.
                QIEvent type = QIEvent.getQIEventFromID(Integer.parseInt(link.split("_")[0]));
                // When the lookup returns null, the switch is skipped entirely, and the link is
                // still reported as handled below.
                if (type != null) {
                    // Only four event types open a detail view. Any other QIEvent value matches no
                    // case and does nothing.
                    switch (type) {
                        // Client occurrences and complaints both carry a numeric record ID after
                        // the underscore.
                        case ClientOccurrence:
                            // A link with no underscore has no second piece, so index 1 throws
                            // ArrayIndexOutOfBoundsException. A non-numeric second piece throws
                            // NumberFormatException.
                            Integer recordID = Integer.parseInt(link.split("_")[1]);
                            _view.startView(ViewTypes.HtmlTextView,
                                    new HTMLTextPresenter(_pcstate, _qiEventsReportHelper.getClientOccurrencesReport(recordID), "<style>BODY { font:13pt arial; }TABLE { width:100%; }A {text-decoration:none;} .arrow { padding-left:14px; background:url('file:///android_res/drawable/arrow.png') left center no-repeat; } .arrowToggled { padding-left:14px; background:url('file:///android_res/drawable/arrow_toggled.png') left center no-repeat; } .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; } tr.selectable td {padding-top: 1em; padding-bottom:1em; vertical-align:middle; } .tinyfont { font-size:75%; } .smallfont { font-size:90%; } .largefont { font-size:115%; } .linkstyleedit { text-decoration:none; color:red; } .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; } .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; } .section {font-size:115%; font-weight:bold; text-align:left; } .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; } .info { vertical-align:top; } .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; } .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; } .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;} .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; } table.visitheading {border:1px solid black; width:100%; } div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;} div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;} .indentleft {margin-left:1em; } .row0 {} .row1 { background-color:#FFFFD7; } .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; } .rptTitle2 { font-size:13pt; font-weight:bold; } .rptTitleNoBgColor {font:bold 15pt arial;   text-align:center; } .rptTitleSubHeading { color:#616161; font-size:13pt; font-weight:bold; } .rptTitleSubHeading2 { font-size:13pt; font-weight:bold; } .title { font:bold 15pt arial; color:navy; margin-bottom:1em; }  .titleCentered { font:bold 15pt arial; color:navy; text-align:center; margin-bottom:1em; }  .sectionHeading { color:navy; font-weight:bold; font-size:115%; }  .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; }  .bodyText { color:black; }  .italicText { color:black; font-style:italic;}  .italicTextCenter { color:black; font-style:italic; text-align:center;}  .boldItalicText { color:black; font-style:italic; font-weight:bold;}  .copyRight { color:black; text-align:center;}  table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; } .linkstyleeditdetails { text-decoration:none; color:red } a.linkstyleeditdetails:before { content: \"[\" } a.linkstyleeditdetails:after { content: \"]\" } .linkstylebluedetails { text-decoration:none; color:blue } a.linkstylebluedetails:before { content: \"[\" } a.linkstylebluedetails:after { content: \"]\" } .linkstyleyellowdetails { text-decoration:none; color:yellow } a.linkstyleyellowdetails:before { content: \"[\" } a.linkstyleyellowdetails:after { content: \"]\" } .linkstyleblackdetails { text-decoration:none; color:black } a.linkstyleblackdetails:before { content: \"[\" } a.linkstyleblackdetails:after { content: \"]\" } .reportcolumndate { font-size:80%; min-width:3cm; vertical-align:top; } .verticalCenterPaddingRight { vertical-align: middle; padding-right:5px; }  .floatRight { float:right; }  .paddingLeft { padding-left:8px; } </style>"));
                            // Each break stops control from falling into the next case, which
                            // would open a second view for the same link.
                            break;
                        case Complaint:
                            // recordID is declared in the ClientOccurrence case. Under Java switch
                            // scoping it is visible here but uninitialised, so it is assigned
                            // again rather than redeclared. Removing or moving the earlier case
                            // would need a declaration here.
                            recordID = Integer.parseInt(link.split("_")[1]);
                            _view.startView(ViewTypes.HtmlTextView,
                                    new HTMLTextPresenter(_pcstate, _qiEventsReportHelper.getComplaintsReport(recordID), "<style>BODY { font:13pt arial; }TABLE { width:100%; }A {text-decoration:none;} .arrow { padding-left:14px; background:url('file:///android_res/drawable/arrow.png') left center no-repeat; } .arrowToggled { padding-left:14px; background:url('file:///android_res/drawable/arrow_toggled.png') left center no-repeat; } .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; } tr.selectable td {padding-top: 1em; padding-bottom:1em; vertical-align:middle; } .tinyfont { font-size:75%; } .smallfont { font-size:90%; } .largefont { font-size:115%; } .linkstyleedit { text-decoration:none; color:red; } .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; } .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; } .section {font-size:115%; font-weight:bold; text-align:left; } .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; } .info { vertical-align:top; } .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; } .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; } .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;} .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; } table.visitheading {border:1px solid black; width:100%; } div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;} div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;} .indentleft {margin-left:1em; } .row0 {} .row1 { background-color:#FFFFD7; } .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; } .rptTitle2 { font-size:13pt; font-weight:bold; } .rptTitleNoBgColor {font:bold 15pt arial;   text-align:center; } .rptTitleSubHeading { color:#616161; font-size:13pt; font-weight:bold; } .rptTitleSubHeading2 { font-size:13pt; font-weight:bold; } .title { font:bold 15pt arial; color:navy; margin-bottom:1em; }  .titleCentered { font:bold 15pt arial; color:navy; text-align:center; margin-bottom:1em; }  .sectionHeading { color:navy; font-weight:bold; font-size:115%; }  .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; }  .bodyText { color:black; }  .italicText { color:black; font-style:italic;}  .italicTextCenter { color:black; font-style:italic; text-align:center;}  .boldItalicText { color:black; font-style:italic; font-weight:bold;}  .copyRight { color:black; text-align:center;}  table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; } .linkstyleeditdetails { text-decoration:none; color:red } a.linkstyleeditdetails:before { content: \"[\" } a.linkstyleeditdetails:after { content: \"]\" } .linkstylebluedetails { text-decoration:none; color:blue } a.linkstylebluedetails:before { content: \"[\" } a.linkstylebluedetails:after { content: \"]\" } .linkstyleyellowdetails { text-decoration:none; color:yellow } a.linkstyleyellowdetails:before { content: \"[\" } a.linkstyleyellowdetails:after { content: \"]\" } .linkstyleblackdetails { text-decoration:none; color:black } a.linkstyleblackdetails:before { content: \"[\" } a.linkstyleblackdetails:after { content: \"]\" } .reportcolumndate { font-size:80%; min-width:3cm; vertical-align:top; } .verticalCenterPaddingRight { vertical-align: middle; padding-right:5px; }  .floatRight { float:right; }  .paddingLeft { padding-left:8px; } </style>"));
                            break;
                        case InfectionControl:
                            // For infection-control and medication-error links the payload is kept
                            // as text and passed to the helper unparsed. An underscore inside it
                            // would cut it short, because only piece 1 of the split is used.
                            String medicationDate = link.split("_")[1];
                            // The helper receives the date string exactly as it appeared in the
                            // link, so the code that writes the links and the helper must agree on
                            // its format.
                            _view.startView(ViewTypes.HtmlTextView,
                                    new HTMLTextPresenter(_pcstate, _qiEventsReportHelper.getInfectionControlsReport(medicationDate), "<style>BODY { font:13pt arial; }TABLE { width:100%; }A {text-decoration:none;} .arrow { padding-left:14px; background:url('file:///android_res/drawable/arrow.png') left center no-repeat; } .arrowToggled { padding-left:14px; background:url('file:///android_res/drawable/arrow_toggled.png') left center no-repeat; } .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; } tr.selectable td {padding-top: 1em; padding-bottom:1em; vertical-align:middle; } .tinyfont { font-size:75%; } .smallfont { font-size:90%; } .largefont { font-size:115%; } .linkstyleedit { text-decoration:none; color:red; } .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; } .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; } .section {font-size:115%; font-weight:bold; text-align:left; } .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; } .info { vertical-align:top; } .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; } .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; } .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;} .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; } table.visitheading {border:1px solid black; width:100%; } div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;} div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;} .indentleft {margin-left:1em; } .row0 {} .row1 { background-color:#FFFFD7; } .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; } .rptTitle2 { font-size:13pt; font-weight:bold; } .rptTitleNoBgColor {font:bold 15pt arial;   text-align:center; } .rptTitleSubHeading { color:#616161; font-size:13pt; font-weight:bold; } .rptTitleSubHeading2 { font-size:13pt; font-weight:bold; } .title { font:bold 15pt arial; color:navy; margin-bottom:1em; }  .titleCentered { font:bold 15pt arial; color:navy; text-align:center; margin-bottom:1em; }  .sectionHeading { color:navy; font-weight:bold; font-size:115%; }  .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; }  .bodyText { color:black; }  .italicText { color:black; font-style:italic;}  .italicTextCenter { color:black; font-style:italic; text-align:center;}  .boldItalicText { color:black; font-style:italic; font-weight:bold;}  .copyRight { color:black; text-align:center;}  table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; } .linkstyleeditdetails { text-decoration:none; color:red } a.linkstyleeditdetails:before { content: \"[\" } a.linkstyleeditdetails:after { content: \"]\" } .linkstylebluedetails { text-decoration:none; color:blue } a.linkstylebluedetails:before { content: \"[\" } a.linkstylebluedetails:after { content: \"]\" } .linkstyleyellowdetails { text-decoration:none; color:yellow } a.linkstyleyellowdetails:before { content: \"[\" } a.linkstyleyellowdetails:after { content: \"]\" } .linkstyleblackdetails { text-decoration:none; color:black } a.linkstyleblackdetails:before { content: \"[\" } a.linkstyleblackdetails:after { content: \"]\" } .reportcolumndate { font-size:80%; min-width:3cm; vertical-align:top; } .verticalCenterPaddingRight { vertical-align: middle; padding-right:5px; }  .floatRight { float:right; }  .paddingLeft { padding-left:8px; } </style>"));
                            break;
                        case MedicationError:
                            // medicationDate reuses the declaration from the InfectionControl
                            // case, under the same scoping rule that lets the Complaint case reuse
                            // recordID.
                            medicationDate = link.split("_")[1];
                            // Medication errors use getMedicationErrorsReport with the same kind
                            // of date payload and the same stylesheet as the case above.
                            _view.startView(ViewTypes.HtmlTextView,
                                    new HTMLTextPresenter(_pcstate, _qiEventsReportHelper.getMedicationErrorsReport(medicationDate), "<style>BODY { font:13pt arial; }TABLE { width:100%; }A {text-decoration:none;} .arrow { padding-left:14px; background:url('file:///android_res/drawable/arrow.png') left center no-repeat; } .arrowToggled { padding-left:14px; background:url('file:///android_res/drawable/arrow_toggled.png') left center no-repeat; } .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; } tr.selectable td {padding-top: 1em; padding-bottom:1em; vertical-align:middle; } .tinyfont { font-size:75%; } .smallfont { font-size:90%; } .largefont { font-size:115%; } .linkstyleedit { text-decoration:none; color:red; } .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; } .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; } .section {font-size:115%; font-weight:bold; text-align:left; } .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; } .info { vertical-align:top; } .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; } .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; } .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;} .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; } table.visitheading {border:1px solid black; width:100%; } div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;} div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;} .indentleft {margin-left:1em; } .row0 {} .row1 { background-color:#FFFFD7; } .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; } .rptTitle2 { font-size:13pt; font-weight:bold; } .rptTitleNoBgColor {font:bold 15pt arial;   text-align:center; } .rptTitleSubHeading { color:#616161; font-size:13pt; font-weight:bold; } .rptTitleSubHeading2 { font-size:13pt; font-weight:bold; } .title { font:bold 15pt arial; color:navy; margin-bottom:1em; }  .titleCentered { font:bold 15pt arial; color:navy; text-align:center; margin-bottom:1em; }  .sectionHeading { color:navy; font-weight:bold; font-size:115%; }  .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; }  .bodyText { color:black; }  .italicText { color:black; font-style:italic;}  .italicTextCenter { color:black; font-style:italic; text-align:center;}  .boldItalicText { color:black; font-style:italic; font-weight:bold;}  .copyRight { color:black; text-align:center;}  table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; } .linkstyleeditdetails { text-decoration:none; color:red } a.linkstyleeditdetails:before { content: \"[\" } a.linkstyleeditdetails:after { content: \"]\" } .linkstylebluedetails { text-decoration:none; color:blue } a.linkstylebluedetails:before { content: \"[\" } a.linkstylebluedetails:after { content: \"]\" } .linkstyleyellowdetails { text-decoration:none; color:yellow } a.linkstyleyellowdetails:before { content: \"[\" } a.linkstyleyellowdetails:after { content: \"]\" } .linkstyleblackdetails { text-decoration:none; color:black } a.linkstyleblackdetails:before { content: \"[\" } a.linkstyleblackdetails:after { content: \"]\" } .reportcolumndate { font-size:80%; min-width:3cm; vertical-align:top; } .verticalCenterPaddingRight { vertical-align: middle; padding-right:5px; }  .floatRight { float:right; }  .paddingLeft { padding-left:8px; } </style>"));
                            break;
                    }
                }
                // Every non-empty link returns true, including ones whose id matched no case, so
                // super.onLink is not called for them.
                return true;
            }
        }

        /**
         * The incoming content argument is ignored. Each build asks the helper again for the full
         * summary HTML, so the page shows whatever the helper returns at that moment.
         */
        @Override
        public String buildContent(String content) {
           return _qiEventsReportHelper.getQIEventsReport();
    }
    //endregion

    //endregion
}
}
