/*
 * Renders the patient's medication history as HTML pages. The main page lists current medications
 * and links to discontinued medications, to an interaction check and, when the patient has the
 * feature enabled, to a referral view. Child pages serve those links and the education and
 * interaction monographs. Building the main page creates the shared MedicationsHelper, caches the
 * patient's medications and records the drug list that the interaction check later reads. The
 * check stores its warnings, and interaction monograph links look them up by code, so the main
 * page must build before any child page, and the check must run before a monograph link is
 * followed.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.HtmlUtils;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.DrugInteraction;
import com.zenlano.pc.business.DrugInteractionCheck;
import com.zenlano.pc.business.FDB;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSourceFactory;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingDataModel;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingModel;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingBaseDataSource;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingDataSourceFactory;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.business.presenters.medications.OrderApprovedType;
import com.zenlano.pc.business.presenters.medications.PharmacyActionReferralPresenter;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinMedFinRespJoinRoutes;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import java.util.ArrayList;
import java.util.List;

//new meds in purple, changed meds in blue.
public class MedicationHistoryReportPresenter extends PCWebBasePresenter
{
    /**
     * Fragments of HTML table rows. INFO_TITLE opens a title cell and the CLOSE_ constants end
     * cells and rows, so callers must pair them to keep the markup balanced.
     */
    private static final String INFO_TITLE = "<TR><TD class='infotitle'>";
    private static final String CLOSE_TD_OPEN_TD_INFO = "</TD><TD class='info'>";
    private static final String CLOSE_TD_TR = "</TD></TR>";
    private static final String CLOSE_SPAN_TD_TR = "</span></TD></TR>";
    /**
     * Separates a link key from its numeric id, as in 'viewedumonograph-42'. getLinkID reads the
     * number after the first occurrence of this divider.
     */
    private static final String DIVIDER = "-";
    /**
     * Format with one %s for the item label. The caller appends the flag text and closes the cell
     * and row itself.
     */
    private static final String MED_UNDERSTANDING_ITEM_HTML =
            "<TR><TD><span class='infotitle paddingLeft'>%s&nbsp;</span>";
    private static final String REPORT_NAME = "Medication History";
    /**
     * Link keys are matched with startsWith, so when one key is a prefix of another, the order of
     * the checks decides which branch wins.
     */
    private static final String INTERACTIONMONOGRAPH_LINK = "viewinteractionmonographlink";
    private static final String LINK_VIEWEDUMONOGRAPH = "viewedumonograph";
    private static final String LINK_VIEWINTERACTION = "viewinteraction";
    private static final String LINK_DISCONTINUEDMEDICATIONS = "vieweddiscontinued";
    private static final String LINK_LAUNCH_ECP = "launchecp";
    private static final String VERTICAL_CENTER_PADDING_RIGHT = "verticalCenterPaddingRight";

    /**
     * Created each time the main page builds its content and used afterwards by loadChildPage and
     * the details page. It is null until the first build.
     */
    private MedicationsHelper _medsHelper;
    /**
     * Medications handed to the interaction check. Only the first fillWithReportHtml call fills
     * it, and later calls leave it unchanged.
     */
    private ArrayList<IMedication> _drugNameList = null;
    /**
     * Patient medications, loaded once through getPatientMeds and shared by the current and
     * discontinued filters.
     */
    private List<PatientMedsJoinMedFinRespJoinRoutes> _allMeds = null;

    public MedicationHistoryReportPresenter(final PCState state)
    {
        super(state);
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        // Builds or reshows the report as soon as the base class has attached the view.
        showReport();
    }

    private void showReport()
    {
        // Starts a fresh main page the first time. If a page is already current, it returns to
        // that page instead of creating a new one.
        if (getCurrentPage() == null)
            start(new MedicationHistoryReportHtmlPage());
        else
            goToCurrentPage();
    }

    /**
     * Main report page. Its content is the current-medication list, and its links either open a
     * new view or produce a MedicationHistoryDetailsHtmlPage.
     */
    public class MedicationHistoryReportHtmlPage extends HtmlPage
    {
        @Override
        public boolean onLink(final String linkRef)
        {
            // The referral link opens a separate view and reports the link as handled. Every other
            // link falls through to HtmlPage.onLink.
            if (linkRef.equals(LINK_LAUNCH_ECP))
            {
                _view.startView(ViewTypes.PharmacyActionReferral,
                        new PharmacyActionReferralPresenter(_pcstate));
                return true;
            }
            
            return super.onLink(linkRef);
        }

        @Override
        public String buildContent(final String pageKey)
        {
            // Each call re-creates the data sources and helper and re-renders the HTML. The
            // medication list itself comes from the cache in getPatientMeds.
            return buildMedicationHistoryReport();
        }
        
        @Override
        public IHtmlPage loadChildPage(final String link)
        {
            // The discontinued link always opens. Any other link opens only when the helper
            // reports FDB available, and the || skips that query for the discontinued case. The
            // discontinued report is rendered eagerly for every child page, even though the
            // details page returns it only for the discontinued link.
            if (link.startsWith(LINK_DISCONTINUEDMEDICATIONS) ||
                    _medsHelper.isFDBAvailable())
            {
                return new MedicationHistoryDetailsHtmlPage(
                    buildDiscontinuedMedicationHistoryReport());
            }
            
            // prompt user to download the fdb
            FDB.doesUserWantToDownloadFDB( _pcstate, MedicationHistoryReportPresenter.this );
            
            // For this link no child page is returned; the download prompt is raised instead.
            return null;
        }

        private String buildMedicationHistoryReport()
        {
            // Every data source is built from the same getDataSource() and state. The
            // understanding model is dated with the episode's current date-time for the branch.
            final FDBMedicationDataSource fdbDataSource = FDBMedicationDataSourceFactory.getInstance( getDataSource(),
                                                                                                      _pcstate );
            final PatientMedsBaseDataSource patientMedsDataSource = PatientMedsDataSourceFactory.getInstance( getDataSource(),
                                                                                                              _pcstate );
            final PatientMedUnderstandingBaseDataSource medUnderstandingDS =
                    PatientMedUnderstandingDataSourceFactory.getInstance(getDataSource(),
                            _pcstate);
            final MedUnderstandingDataModel medUnderstandingDM =
                    new MedUnderstandingDataModel(medUnderstandingDS,
                        _pcstate.Episode.getCurrentDateTimeForHIUBranch());
            final MedUnderstandingModel medUnderstandingModel =
                    new MedUnderstandingModel(medUnderstandingDM);
            final HazardousDrugsModel hazardousDrugsModel =
                new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(),
                    _pcstate.Patient.getPatientID()));

            // A new helper is built on each render, with null as its third argument. All later
            // renderers and child pages read medication data through this instance.
            _medsHelper = new MedicationsHelper( _pcstate,
                                                 _db,
                                                 null,
                                                 fdbDataSource,
                                                 patientMedsDataSource,
                                                 medUnderstandingModel,
                                                 hazardousDrugsModel);

            final StringBuilder report = new StringBuilder ();
            buildReportTitle( report );

            // Hrefs are the bare link keys. loadChildPage receives them, and the details page
            // interprets them by prefix.
            report.append (String.format ("<BR><center><a class='linkstyle' href='%s'>Discontinued Medications</a></center>",
                                          LINK_DISCONTINUEDMEDICATIONS));

            report.append (String.format ("<BR><center><a class='linkstyle' href='%s'>Check for drug interactions</a></center>",
                LINK_VIEWINTERACTION));

            // The referral link appears only for patients with the feature enabled. onLink handles
            // the click.
            if (_pcstate.Patient.isEcpEnabled())
                report.append(String.format("<BR><center><a class='linkstyle' href='%s'>Refer to ExactCare</a></center>",
                    LINK_LAUNCH_ECP));

            report.append ("<BR>");

            // After the first load this assignment stores back the same cached list, which
            // getCurrentMeds then filters.
            _allMeds = getPatientMeds();
            fillWithReportHtml(getCurrentMeds(), report );
            return report.toString();
        }

        /**
         * Renders discontinued medications with the same per-medication layout as the main page.
         * loadChildPage calls it before the details page exists.
         */
        private String buildDiscontinuedMedicationHistoryReport()
        {
            final StringBuilder report = new StringBuilder ();
            buildReportTitle( report );
            report.append( "<BR><center><font color='red'>Discontinued Medications</font></center><BR>" );
            final List<PatientMedsJoinMedFinRespJoinRoutes> discontinuedMeds = getDiscontinuedMeds();

            fillWithReportHtml(discontinuedMeds, report);
            return report.toString();
        }

        void fillWithReportHtml( final List<PatientMedsJoinMedFinRespJoinRoutes> allMeds, final StringBuilder report )
        {
            // A null list produces no output at all, not even the no-info message, and leaves
            // _drugNameList untouched.
            if (allMeds == null)
                return;

            boolean addedMed = false;
            int rowNum = 0;
            for (PatientMedsJoinMedFinRespJoinRoutes med : allMeds)
            {
                // Example: a med with needsapproval true and an approved order is skipped. A med
                // with needsapproval false is listed whatever its approval code.
                boolean isGetOrderAdded =
                        !Utilities.toBoolean(med.getNeedsapproval()), // doesn't need approval
                        isUnapprovedOrder =
                                med.getOrderapproved() == OrderApprovedType.UNAPPROVED.Code; // order is unapproved
                //only meds that need no approval or have an unapproved order are listed
                if (!isGetOrderAdded && !isUnapprovedOrder)
                    continue;

                // rowNum advances only for listed meds. The table classes therefore alternate
                // row0, row1, row0 over the first three shown, even when skipped meds sit between
                // them.
                buildHtmlForMed (med, rowNum++%2, report);
                addedMed = true;
            }
            // An empty list, or one where every med was filtered out, shows the no-info message
            // for this report.
            if (!addedMed)
                report.append(buildNoInfo(REPORT_NAME));
            // Receives the whole unfiltered list, including meds skipped above.
            buildDrugNameList(allMeds);
        }

        private void buildHtmlForMed(PatientMedsJoinMedFinRespJoinRoutes med, int className, StringBuilder report)
        {
            // Each med is its own table, whose class is row0 or row1 depending on the parity
            // passed in.
            report.append("<TABLE class='row").append(className).append("' width='100%'>");
            // The order of these calls is the order the rows appear. Enhanced and non-enhanced
            // meds share this sequence because each builder returns early for the kind it does not
            // handle.
            buildMedicationName(med, report);
            buildEnhancedDoseUomFrequencyPRN (med, report);
            buildStartEndDates (med, report);
            buildDoseAmount (med, report);
            buildFrequency (med, report);
            buildRouteAltRoute (med, report);
            buildReason (med, report);
            buildInstructions (med, report);
            buildFinancialResponsibility (med, report);
            buildMedUnderstanding(med, report);
            buildDiscontinueDate (med, report);
            buildNewChangeHighRiskPrnMarVoidAgencyAdmin (med, report);
            buildEducationMonograph (med, report);
            report.append( "</TABLE>" );
        }
        private void buildMedicationName(final PatientMedsJoinMedFinRespJoinRoutes med,
                                          final StringBuilder sb)
        {
            sb.append( "<TR><TD>" );
            // The hazard icon precedes the bold name when the helper flags the med.
            if(_medsHelper.displayHazardousDrugsWarning(med))
            {
                String bioHazardTag = HtmlUtils.getImageHTML(
                    "biohazard_icon", 20, 20, VERTICAL_CENTER_PADDING_RIGHT);
                sb.append(bioHazardTag);
            }
            sb.append("<B>");
            // A null name falls back to the invalid-name resource text. Either way the text passes
            // through Utilities.htmlSafe.
            sb.append(Utilities.htmlSafe(med.getMedicationName() == null ?
                ResourceString.medication_invalid_med_name.toString() : med.getMedicationName()));
            sb.append("</B>");

            //Add Unapproved marking
            if(med.getOrderapproved() == OrderApprovedType.UNAPPROVED.Code)
                sb.append(String.format("<span class='info floatRight'>" +
                        "<font color='red'>%s</font></span>",
                        ResourceString.medications_report_unapproved.toString()));

            sb.append(CLOSE_TD_TR);
        }

        private void buildDoseAmount(final PatientMedsJoinMedFinRespJoinRoutes med,
                                     final StringBuilder sb)
        {
            // Enhanced meds show their dose in buildEnhancedDoseUomFrequencyPRN instead, so this
            // row applies only to the other kind.
            if(MedicationsHelper.isMedicationEnhanced(med))
                return;

            // The title row holds both labels, dose on the left and amount floated right, and the
            // value row mirrors that layout. htmlSafeNA handles missing values.
            sb.append (String.format(
                    "<TR><TD class='infotitle'>%s<span class='floatRight'>%s</span></TD></TR>" +
                    "<TR><TD class='info'><span class='paddingLeft'>",
                    ResourceString.medications_report_dose.toString(),
                    ResourceString.medications_report_amount.toString()));

            sb.append(Utilities.htmlSafeNA(med.getDose()));
            sb.append("</span><span class='floatRight'>");
            sb.append( Utilities.htmlSafeNA(med.getMedamount()));

            sb.append(CLOSE_SPAN_TD_TR);
        }

        private void buildEnhancedDoseUomFrequencyPRN (PatientMedsJoinMedFinRespJoinRoutes med, StringBuilder sb)
        {            
            if(!MedicationsHelper.isMedicationEnhanced(med))
                return;

            sb.append( "<TR><TD class='info paddingLeft'>" );

            // Dose, unit and frequency come pre-formatted from the helper and are appended without
            // further escaping here.
            sb.append(_medsHelper.getMedDoseUOMFrequencyForDisplay( med));
            
            // For enhanced meds PRN is shown here. addPrn covers non-enhanced meds, so the flag
            // never appears twice for one med.
            if (Utilities.toBoolean(med.getPRN()))
            {
                sb.append(String.format("<span class='floatRight'><B>%s</B></span>",
                        ResourceString.medication_prn.toString()));
            }
            
            sb.append( CLOSE_TD_TR );
        }
        
        private void buildStartEndDates( final PatientMedsJoinMedFinRespJoinRoutes med, final StringBuilder sb )
        {
            sb.append( String.format ("<TR><TD class='infotitle'>%s</TD></TR><TR><TD class='info paddingLeft'>",
                                      ResourceString.medications_report_start.toString()) );
            // The start date is formatted directly, with no null check. The end date goes through
            // the helper's formatDate and appears only when set, giving the start, the 'through'
            // text, then the end.
            sb.append( HDateTime.DateFormat_MDYYYY.format( med.getStartDate()) );
            if ( med.getEndDate() != null )
            {
                sb.append( String.format( " %s %s",
                                          ResourceString.medications_report_through.toString(),
                    _medsHelper.formatDate( med.getEndDate()) ) );
            }
            
            sb.append( CLOSE_TD_TR );
        }
        
        private void buildFrequency( final PatientMedsJoinMedFinRespJoinRoutes med, final StringBuilder sb )
        {
            // Enhanced meds show their frequency inside the combined dose row.
            if(MedicationsHelper.isMedicationEnhanced(med))
                return;
            buildRow( ResourceString.medications_report_frequency.toString(),
                    Utilities.htmlSafeNA(med.getFrequency()), sb);
        }

        private void buildRouteAltRoute( final PatientMedsJoinMedFinRespJoinRoutes med, final StringBuilder sb )
        {
            // Route rows depend on two flags. Enhanced FDB meds get one combined row from the
            // helper. Non-FDB meds, enhanced or not, get separate route and alternate-route rows
            // when present. Non-enhanced FDB meds get only the alternate route.
            if (MedicationsHelper.isMedicationEnhanced(med))
                buildEnhancedRouteAltRoute(med, sb);
            else
                buildNonEnhancedRouteAltRoute(med, sb);
        }

        private void buildEnhancedRouteAltRoute(
                PatientMedsJoinMedFinRespJoinRoutes med, StringBuilder sb)
        {
            if (MedicationsHelper.isMedicationEnhancedFDB(med))
            {
                buildRow( ResourceString.medications_report_route.toString(),
                        _medsHelper.getEnhancedMedicationRouteOrAltRoute( med ), sb);
            }
            else
                buildRouteAltRouteForUnlistedMeds(med, sb);
        }

        private void buildRouteAltRouteForUnlistedMeds(
                PatientMedsJoinMedFinRespJoinRoutes med, StringBuilder sb)
        {
            buildRouteIfAvailable( med, sb );
            buildAltRouteIfAvailable(med, sb);
        }

        private void buildRouteIfAvailable(PatientMedsJoinMedFinRespJoinRoutes med, StringBuilder sb)
        {
            // The row is skipped when the route is null or empty, so a med may show no route row
            // at all.
            String route = _medsHelper.getMedicationRoute( med );
            if ( !Utilities.isNullOrEmpty( route ) )
                buildRow( ResourceString.medications_report_route.toString(),
                        route, sb);
        }

        private void buildAltRouteIfAvailable(PatientMedsJoinMedFinRespJoinRoutes med, StringBuilder sb)
        {
            if ( !Utilities.isNullOrEmpty( med.getAltRoute() )  )
                buildRow( ResourceString.medications_report_alternate_route.toString(),
                        med.getAltRoute(), sb);
        }

        private void buildNonEnhancedRouteAltRoute(
                PatientMedsJoinMedFinRespJoinRoutes med, StringBuilder sb)
        {
            if(_medsHelper.isFDBMed(med))
                buildAltRouteIfAvailable(med, sb);
            else
                buildRouteAltRouteForUnlistedMeds(med, sb);
        }

        private void buildReason( final PatientMedsJoinMedFinRespJoinRoutes med, final StringBuilder sb )
        {
            // Reason and instructions are escaped, while route values and the financial
            // description are appended as returned.
            if ( !Utilities.isNullOrEmpty( med.getReason() ) )
                buildRow( ResourceString.medications_report_reason.toString(),
                        Utilities.htmlSafe(med.getReason()), sb);
        }

        private void buildInstructions(PatientMedsJoinMedFinRespJoinRoutes med, StringBuilder sb)
        {
            if (!Utilities.isNullOrEmpty(med.getSpecialInstructions()))
                buildRow(ResourceString.medications_report_instructions.toString(),
                        Utilities.htmlSafe(med.getSpecialInstructions()), sb);
        }

        private void buildFinancialResponsibility( final PatientMedsJoinMedFinRespJoinRoutes med, final StringBuilder sb )
        {
            // Financial responsibility rows apply only to hospice episodes; every other service
            // line skips both rows.
            if (_pcstate.Episode.getServiceLineTypeID() != ServiceLineType.Hospice.ID)
                return;

            if ( !Utilities.isNullOrEmpty( med.getMFR_Description() ) )
                buildRow( ResourceString.medications_report_financial_responsibility.toString(),
                          med.getMFR_Description(), sb);

            if ( !Utilities.isNullOrEmpty( med.getFinrespreason() ) )
                buildRow( ResourceString.medications_report_financial_responsibility_reason.toString(),
                        Utilities.htmlSafe(med.getFinrespreason()), sb);

        }

        private void buildMedUnderstanding( final PatientMedsJoinMedFinRespJoinRoutes med,
                                             final StringBuilder sb )
        {
            // The helper may return null. Each flag then defaults to false, so the block still
            // renders its title and all three items for every listed med.
            PatientMedsJoinPatientMedUnderstanding medUnderstanding =
                    _medsHelper.getMedUnderstandingForPatientMed(med);

            boolean purpose = ( medUnderstanding != null &&
                    Utilities.toBoolean(medUnderstanding.getpurpose()) ),
            action = ( medUnderstanding != null &&
                    Utilities.toBoolean(medUnderstanding.getaction()) ),
            sideEffect = ( medUnderstanding != null &&
                    Utilities.toBoolean(medUnderstanding.getsideeffect()) );

            sb.append(INFO_TITLE)
                    .append(ResourceString.MED_UNDERSTANDING_TITLE.toString())
                    .append(CLOSE_TD_TR);

            sb.append(String.format(MED_UNDERSTANDING_ITEM_HTML,
                    ResourceString.med_understanding_purpose.toString()))
                    .append(Utilities.boolean2DBFlag(purpose))
                    .append(CLOSE_TD_TR);

            sb.append(String.format(MED_UNDERSTANDING_ITEM_HTML,
                    ResourceString.med_understanding_directions.toString()))
                    .append(Utilities.boolean2DBFlag(action))
                    .append(CLOSE_TD_TR);

            sb.append(String.format(MED_UNDERSTANDING_ITEM_HTML,
                    ResourceString.med_understanding_sideeffects.toString()))
                    .append(Utilities.boolean2DBFlag(sideEffect))
                    .append(CLOSE_TD_TR);



            // The notes row is optional and shown in italics.
            if (medUnderstanding != null &&
                    !Utilities.isNullOrEmpty(medUnderstanding.getPMU_UnderstandingNotes()))
            {
                sb.append("<TR><TD class='info paddingLeft'><I>")
                        .append(Utilities.htmlSafe(medUnderstanding.getPMU_UnderstandingNotes()))
                        .append("</I></TD></TR>");
            }
        }

        private void buildDiscontinueDate( final PatientMedsJoinMedFinRespJoinRoutes med, final StringBuilder sb )
        {
            // Formatted through the helper, like the end date.
            if ( med.getDCDate() != null )
                buildRow( ResourceString.medications_report_discontinue.toString(),
                        _medsHelper.formatDate( med.getDCDate()), sb);
        }

        private void buildNewChangeHighRiskPrnMarVoidAgencyAdmin( final PatientMedsJoinMedFinRespJoinRoutes med,
            final StringBuilder sb )
        {
            // Status labels are collected in a fixed order: new/changed, high risk, PRN, MAR,
            // void, agency administered. They are joined by commas into one bold row, or nothing
            // is written when none apply.
            List<String> al = getNewChangeHighRiskPrnMarVoidAgencyAdmin(med);

            if (al.isEmpty())
                return;

            sb.append(String.format("<TR><TD><B>%s</B></TD></TR>", Utilities.join(al, ", ")));
        }

        private List<String> getNewChangeHighRiskPrnMarVoidAgencyAdmin(PatientMedsJoinMedFinRespJoinRoutes med)
        {
            final ArrayList<String> al = new ArrayList<>();
            addNewChange(med, al);
            addHighRisk(med, al);
            addPrn(med, al);
            addMar(med, al);
            addVoidDate(med, al);
            addAgencyAdministered(med, al);
            return al;
        }

        private void addNewChange(PatientMedsJoinMedFinRespJoinRoutes med, List<String> al)
        {
            // Only codes 'N' and 'C' produce a label; null, empty or any other code adds nothing.
            // 'N' selects the first colour and medication_new, 'C' the second colour and
            // medication_changed.
            if (Utilities.isNullOrEmpty(med.getNewChange()) ||
                    (med.getNewChange() != 'N' && med.getNewChange() != 'C'))
                    return;

            boolean newChange = med.getNewChange() == 'N';
            String warningMessageFormat = newChange ? "<FONT COLOR='#A020F0'>%s</FONT>" :
                    "<FONT COLOR='#0000F0'>%s</FONT>";
            String warningMessage = newChange ? ResourceString.medication_new.toString() :
                    ResourceString.medication_changed.toString();
            al.add(String.format(warningMessageFormat, warningMessage));
        }

        private void addHighRisk(PatientMedsJoinMedFinRespJoinRoutes med, List<String> al)
        {
            if (Utilities.toBoolean(med.getHighRisk()))
                al.add(String.format("<FONT COLOR='red'>%s</FONT>",
                        ResourceString.medication_risk.toString()));
        }

        private void addPrn(PatientMedsJoinMedFinRespJoinRoutes med, List<String> al)
        {
            //Add prn message only for un-enhanced meds
            if (Utilities.toBoolean(med.getPRN()) &&
                    !MedicationsHelper.isMedicationEnhanced(med))
                    al.add(ResourceString.medication_prn.toString());
        }

        private void addMar(PatientMedsJoinMedFinRespJoinRoutes med, List<String> al)
        {
            if ( Utilities.toBoolean( med.getMAR() ) )
                al.add( String.format("<FONT COLOR='red'>%s</FONT>", ResourceString.medication_mar.toString()) );
        }

        private void addVoidDate(PatientMedsJoinMedFinRespJoinRoutes med, List<String> al)
        {
            // The void resource text is used as the format pattern, so the date appears only where
            // that text holds a placeholder.
            if ( med.getVoidDate() != null )
                al.add(String.format(
                        ResourceString.medications_report_void.toString(),
                        HDateTime.DateFormat_MDYYYY.format(med.getVoidDate())));
        }

        private void addAgencyAdministered(PatientMedsJoinMedFinRespJoinRoutes med, List<String> al)
        {
            if (Utilities.toBoolean(med.getAgencyAdministered()))
                al.add(ResourceString.MEDICATION_AGENCY_ADMINISTERED.toString());
        }

        //if both the episode and the med use FDB, add a "view monograph" link
        private void buildEducationMonograph(PatientMedsJoinMedFinRespJoinRoutes med, StringBuilder sb)
        {
            // isUsingFdb treats any non-null source other than MedIdSource.HCHB as qualifying, so
            // a null source on either side hides the link.
            boolean showMonographLink =
                    isUsingFdb (_pcstate.Episode.getMedIDSource()) &&
                    isUsingFdb(med.getMedIDSource());
            if (showMonographLink)
            {
                // The href is 'viewedumonograph-' plus the medication id, which the details page
                // parses back with getLinkID.
                sb.append(String.format("<TR><TD><a class='linkstyle' href='%s%s%s'>%s</a></TD><TD>&nbsp;</TD></TR>",
                        LINK_VIEWEDUMONOGRAPH, DIVIDER,
                        med.getMedicationID().toString(),
                        ResourceString.MED_UNDERSTANDING_MONOGRAPH.toString()));
            }
        }

        private void buildDrugNameList(final List<PatientMedsJoinMedFinRespJoinRoutes> med)
        {
            // Only the first call copies its list, so the list from the first render is the one
            // the interaction check uses.
            if (_drugNameList == null) {
                _drugNameList = new ArrayList<IMedication>();
                _drugNameList.addAll(med);
            }
        }
        
        private boolean isUsingFdb( final Integer medIdSource )
        {
            return medIdSource != null && (medIdSource.intValue() != MedIdSource.HCHB.ID);
        }

        private List<PatientMedsJoinMedFinRespJoinRoutes> getPatientMeds()
        {
            // Loads through the helper once. It requires _medsHelper, which
            // buildMedicationHistoryReport creates before calling this.
            if( _allMeds == null)
            {
                _allMeds = _medsHelper.loadPatientMedsOrderByMedName();
            }

            return _allMeds;
        }
        private List<PatientMedsJoinMedFinRespJoinRoutes> getCurrentMeds()
        {
            final List<PatientMedsJoinMedFinRespJoinRoutes> all = getPatientMeds();
            final List<PatientMedsJoinMedFinRespJoinRoutes> current = new ArrayList<PatientMedsJoinMedFinRespJoinRoutes>();

            for (final PatientMedsJoinMedFinRespJoinRoutes m : all)
            {
                // A med counts as current unless it has a DC date and isMedDCd judges it
                // discontinued at this moment for the branch setting. A med with a DC date that
                // isMedDCd rejects stays in the current list.
                if (m.getDCDate() != null && MedicationsHelper.isMedDCd(
                    m, new HDateTime(), _pcstate.Episode.isBranchHIU()))
                    continue;
                current.add(m);
            }
            return current;
        }

        public List<PatientMedsJoinMedFinRespJoinRoutes> getDiscontinuedMeds()
        {
            final List<PatientMedsJoinMedFinRespJoinRoutes> all = getPatientMeds();
            final List<PatientMedsJoinMedFinRespJoinRoutes> discontinued = new ArrayList<PatientMedsJoinMedFinRespJoinRoutes>();
            for (final PatientMedsJoinMedFinRespJoinRoutes m : all)
            {
                // Relies on isMedDCd alone, with no DC-date pre-check, and takes its own timestamp
                // on each iteration.
                if (MedicationsHelper.isMedDCd(m, new HDateTime(), _pcstate.Episode.isBranchHIU()))
                    discontinued.add(m);
            }
            return discontinued;
        }

        private void buildRow(final String title, final String value, StringBuilder sb)
        {
            // Two-row layout: a title row, then an indented value row. The value is appended as
            // given, so callers escape it where needed.
            sb.append (INFO_TITLE);
            sb.append (title);
            sb.append (CLOSE_TD_TR);

            sb.append ("<TR><TD class='info paddingLeft'>");
            sb.append (value);
            sb.append (CLOSE_TD_TR);
        }
    }

    private void buildReportTitle(final StringBuilder report)
    {
        // The hazard icon is added to the title when the patient has hazardous drugs. The patient
        // name is escaped in both branches. Both page classes share this title.
        if(_pcstate.Patient.hasHazardousDrugs())
        {
            report.append(
                HtmlPage.buildPageTitleWithIcon(
                    Utilities.htmlSafe(_pcstate.Patient.getPatientName()),
                    REPORT_NAME,
                    HtmlUtils.getImageHTML(
                        "biohazard_icon", 20, 20, VERTICAL_CENTER_PADDING_RIGHT)));
        } else
        {
            report.append(HtmlPage.buildPageTitle(
                Utilities.htmlSafe(_pcstate.Patient.getPatientName()), REPORT_NAME));
        }
    }

    /**
     * Child page for one link. It holds the pre-rendered discontinued report and the warnings from
     * the latest interaction check on this instance.
     */
    public class MedicationHistoryDetailsHtmlPage extends HtmlPage
    {
        private String _discontinuedMedReport;
        /**
         * Null until checkInteractions runs on this page instance.
         */
        private List<DrugInteractionCheck.DrugInteractionWarning> _drugInteractionList;

        MedicationHistoryDetailsHtmlPage(final String discontinuedMedReport)
        {
            _discontinuedMedReport = discontinuedMedReport;
        }

        int getLinkID(final String link)
        {
            // Example: 'viewedumonograph-42' gives pos 17 and id 42. Without a divider, indexOf
            // returns -1, pos becomes 0, and parsing the whole link throws NumberFormatException.
            int pos = link.indexOf(DIVIDER) + 1;
            return Integer.parseInt(link.substring(pos).trim());
        }

        private String buildMedicationLinkedReport(final String link)
        {
            final StringBuilder sb = new StringBuilder();
            //Append page title
            buildReportTitle( sb );
            // This check must stay first because 'viewinteraction' is a prefix of
            // 'viewinteractionmonographlink'; testing LINK_VIEWINTERACTION earlier would send
            // monograph links to a new interaction check. The discontinued and interaction
            // branches return their own complete HTML and skip the title built above.
            if (link.startsWith(INTERACTIONMONOGRAPH_LINK))
            {
                // The code is looked up among the warnings of the last check. An unknown code
                // leaves only the title.
                DrugInteraction interaction = getDrugInteraction(getLinkID(link));
                if (interaction != null)
                    sb.append(buildInteractionMonograph(interaction));
            }
            else if (link.startsWith(LINK_DISCONTINUEDMEDICATIONS))
                return _discontinuedMedReport;

            else if (link.startsWith(LINK_VIEWINTERACTION))
                return checkInteractions();

            else if (link.startsWith(LINK_VIEWEDUMONOGRAPH))
            {
                // The id is the medication id placed in the link by buildEducationMonograph.
                int id = getLinkID(link);
                sb.append(_medsHelper.buildEducationMonograph(id));
            }
            // Only the monograph branches and unmatched links reach this point; they get the title
            // followed by the closing div tag.
            return sb.append("</div>").toString();
        }

        private String formatRow(String data)
        {
            // An empty title cell followed by the data cell, so the text fills the second column.
            return INFO_TITLE + CLOSE_TD_OPEN_TD_INFO + data + CLOSE_TD_TR;
        }

        private String buildInteractionsReport(final List<DrugInteractionCheck.DrugInteractionWarning> drugInteractionWarningList)
        {
            final StringBuilder sb = new StringBuilder();
            //Append page title
            buildReportTitle( sb );
            for (DrugInteractionCheck.DrugInteractionWarning warning : drugInteractionWarningList)
            {
                // Each warning becomes a list item linking to the interaction key plus its code,
                // which getDrugInteraction later matches. Names are escaped and the severity is
                // appended as is. An empty warning list yields only the title.
                sb.append("<LI>"+"<A CLASS='linkstylesmallfont' HREF='"+INTERACTIONMONOGRAPH_LINK+DIVIDER+warning.interaction().Code+"'>"
                    +   "<FONT COLOR='red'>"+
                        Utilities.htmlSafe(warning.drugA().getMedicationName()) + " interacts with " +
                        Utilities.htmlSafe(warning.drugB().getMedicationName()) + " (sev " + warning.severity() + ") "
                    +"</FONT>"+
                    " </a>");

            }
            return sb.toString();
        }

        private String buildInteractionMonograph(DrugInteraction interaction)
        {
            // The monograph text is placed in the cell as returned, without escaping.
            return "<TABLE width='100%'>"+
                formatRow(interaction.monograph()) + "</TABLE>";
        }

        private DrugInteraction getDrugInteraction(int id)
        {
            // Returns the first warning whose interaction code matches, or null when none does. It
            // needs checkInteractions to have filled the list first.
            for (DrugInteractionCheck.DrugInteractionWarning warning : _drugInteractionList)
            {
                if (warning.interaction().Code == id)
                    return warning.interaction();
            }
            return null;
        }

        private String checkInteractions()
        {
            // Runs a full check over _drugNameList with the helper's medication data source. It
            // stores the warnings for later monograph lookups, then renders them.
            DrugInteractionCheck drugCheck = new DrugInteractionCheck(_medsHelper.getMedicationDataSource());
            drugCheck.performFullDrugInteractionCheck(_drugNameList);
            _drugInteractionList = drugCheck.getInteractions();
            return buildInteractionsReport(_drugInteractionList);
        }

        @Override
        public String buildContent(final String pageKey)
        {
           // Treats the page key as the link text and routes it by prefix.
           return buildMedicationLinkedReport(pageKey);
        }
    }
}
