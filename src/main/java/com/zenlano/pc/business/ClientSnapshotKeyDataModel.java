/*
 * Builds an HTML fragment that summarizes the current patient's episode before a visit, and builds
 * the full pages reached from its links. The constructor checks its dependencies, creates the
 * diagnosis helper and then builds the fragment once: a centered demographics block, then a table
 * of alert, protocol, risk, goal, diagnosis, medication and allergy sections, then rows of links
 * whose hrefs are the LINK_ constants. The public builders produce the linked pages and the
 * sections inside the fragment. On first use they create their presenters and load their lists,
 * then keep them in fields. The class is also its own Comparator, which orders care team workers
 * by discipline rank (different for hospice), then by case manager for hospice only, then by visit
 * dates.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.ClientWorkersJoinAgentsQuery;
import com.zenlano.android.pc.db.query.PatientAdvanceDirectivesQuery;
import com.zenlano.android.pc.db.query.PatientAllergiesJoinAllergiesQuery;
import com.zenlano.android.pc.db.query.PatientRiskModelQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosisReportHelper;
import com.zenlano.pc.business.presenters.reports.AllergiesReportHelper;
import com.zenlano.pc.business.presenters.reports.DemographicsReportHelper;
import com.zenlano.pc.business.presenters.reports.DemographicsReportPresenter;
import com.zenlano.pc.business.presenters.reports.FacilityProtocolsReportPresenter;
import com.zenlano.pc.business.presenters.reports.MedicationsReportHelper;
import com.zenlano.pc.business.presenters.reports.PatientGoalsReportPresenter;
import com.zenlano.pc.business.presenters.reports.PhysicianProtocolsReportPresenter;
import com.zenlano.pc.business.presenters.reports.PointCareVisitAlertPresenter;
import com.zenlano.pc.business.presenters.reports.ReportHelper;
import com.zenlano.pc.business.presenters.reports.VitalSignAlertsHistoryReportHelper;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.ClientWorkersJoinAgents;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectives;
import com.zenlano.pc.interfaces.lw.PatientAllergiesJoinAllergies;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinMedFinRespJoinRoutes;
import com.zenlano.pc.interfaces.lw.PatientRiskModel;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the key data html content the user needs before going into a client visit.
 * Includes: 
 * =========
 * Demographics
 * Vital Sign Alerts
 * Visit Alerts
 * Facility Protocols
 * Physician Protocols
 * Risk Model Scores
 * Patient Goals
 * Diagnoses
 * Medications
 * Allergies
 * Links to further reports
 */
public class ClientSnapshotKeyDataModel implements Comparator<ClientWorkersJoinAgents> {
    
    /**
     * Each of these values is written as the href of exactly one anchor in the link rows of the
     * key data table. Changing a value changes the link target emitted, not the label shown.
     */
    public static final String LINK_VIEWADVANCEDIRECTIVES = "advancedirectives";
    public static final String LINK_VIEWORDERHISTORY = "orderhistory";
    public static final String LINK_VIEWVISITALERTS = "visitalerts";
    public static final String LINK_VIEWFACILITYPROTOCOLS = "facilityprotocols";
    public static final String LINK_VIEWCASEMANAGER = "casemanager";
    public static final String LINK_VIEWINTERVGOAL = "interventionsandgoals";
    public static final String LINK_VIEWQIEVENTS = "qievents";
    public static final String LINK_VIEWNARRATIVENOTES = "narrativenotes";
    public static final String LINK_VIEWPATIENTPROGRAM = "patientprogram";
    
    public static final String LINK_CONTACTS  = "contacts";
    public static final String LINK_VIEWVITALSIGNALERTS = "vitalsignalerts";
    public static final String LINK_VIEWPHYSICIANS = "physicians";
    public static final String LINK_VIEWPHYSICIANPROTOCOLS = "physicianprotocols";
    public static final String LINK_VIEWCALENDAR = "calendar";
    
    /**
     * Reusable HTML fragments. Each section is wrapped as TR_TD_COLSPAN_TWO ... CLOSE_TD_TR so
     * that it spans both columns of the two-column link layout at the bottom of the table.
     */
    private static final String CLOSE_TABLE = "</TABLE>";
    private static final String CLOSE_TD_TR = "</TD></TR>";
    private static final String TR_TD_COLSPAN_TWO = "<TR><TD colspan='2'>";
    private static final String OPEN_TR_TD = "<TR><TD>";
    private static final String CLOSE_TD_OPEN_TD = "</TD><TD>";
    
    /**
     * Link rows alternate between this selectable row opener and the plain OPEN_TR_TD, starting
     * with the selectable one.
     */
    private static final String TR_CLASS_SELECTABLE = "<TR class='selectable'><TD>";
    
    /**
     * Format template for one info cell in the care team table. The argument is inserted as given,
     * so callers escape text before formatting.
     */
    private static final String TD_CLASS_INFO_CLOSE_TD = "<TD class='info'>%s</TD>";
    
    /**
     * Required collaborators; the constructor rejects null for each of these three before anything
     * else runs.
     */
    private final PCState _pcstate;
    private final IDatabase _db;
    private final ISystemAPI _system;
    
    /**
     * Not null-checked, but buildFacilityReport dereferences it while the constructor builds the
     * key data content, so it must be non-null at construction.
     */
    private ClientSnapshotModel _model;
    
    /**
     * Created eagerly in initialize; the presenters and helpers below it are created lazily by the
     * build methods and then reused.
     */
    private DiagnosisReportHelper _diagnosisReportHelper;
    private VitalSignAlertsHistoryReportHelper _vitalSignsHelper;
    private PatientGoalsReportPresenter _patientGoalsReportPresenter;
    private FacilityProtocolsReportPresenter _facilityprotocolsPresenter;
    private PointCareVisitAlertPresenter _visitAlertPresenter;
    
    private DemographicsReportHelper _demographicsReportHelper = null;
    
    /**
     * Both lists are loaded on the first call of their report builder and kept afterwards, so
     * later calls show the same rows even if the database changes.
     */
    private List<PatientAdvanceDirectives> _advancedDirectives = null;
    private List<ClientWorkersJoinAgents> _clientCareTeamWorkers = null;

    /**
     * Built once during construction and never rebuilt; getHtmlPageContent only returns this
     * string.
     */
    private String _keyDataHtmlContent  = "";
    /**
     * Used during construction for both the medication list and the hazardous drug model, so it
     * must be non-null when the object is created.
     */
    private PatientMedsBaseDataSource _patientMedsDataSource;
    
    /**
     * All database reads for the key data page happen inside this constructor through initialize,
     * so constructing the object is the expensive step.
     */
    public ClientSnapshotKeyDataModel(final PCState pcstate, final IDatabase db, final ISystemAPI systemApi, 
                                      final ClientSnapshotModel model, final PatientMedsBaseDataSource patientMedsDataSource)
    {   
        // InvalidParameterException is an IllegalArgumentException subclass, so callers catching
        // IllegalArgumentException also see these failures.
        if (pcstate == null) { throw new InvalidParameterException("pcstate cannot be null"); }
        if (db == null) { throw new InvalidParameterException("db cannot be null"); }
        if (systemApi == null) { throw new InvalidParameterException("systemApi cannot be null"); }
        
        _pcstate = pcstate;
        _db = db;
        _system = systemApi;
        
        // Every field must be assigned before initialize, because building the content reads all
        // of them.
        _model = model;
        _patientMedsDataSource =  patientMedsDataSource;
        // Must remain the last step, since it reads _pcstate, _db, _model and
        // _patientMedsDataSource.
        initialize();
    }//end of constructor

    private void initialize()
    {        
        // The diagnosis helper must exist before the content is built, because
        // getKeyDataHtmlContent calls buildDiagnosisHistoryReport on it.
        _diagnosisReportHelper = new DiagnosisReportHelper(_db, 
                                                           _pcstate.Episode.getEpiID(), 
                                                           _pcstate.Episode.getICDVersion().ID,
                                                           _pcstate.Episode.getServiceLineTypeID());
        
        // Caches the whole fragment; every section query and presenter call made by
        // getKeyDataHtmlContent runs here, once.
        _keyDataHtmlContent = getKeyDataHtmlContent();

        
    }//end of initialize()
    
    private List<PatientMedsJoinMedFinRespJoinRoutes> loadPatientMedications() {
        // Loads only active medications, sorted by medication name, with the branch's current date
        // and time passed as the reference time.
        return _patientMedsDataSource.loadActivePatientMedsOrderByMedName(_pcstate.Episode.getCurrentDateTimeForHIUBranch());
    }
    
    /**
     * Returns one full-width section row holding a nested table with one row per score. Returns ""
     * when the episode has no scores or when the current visit uses the SOC visit format.
     */
    private String getRiskModelScore()
    {
        StringBuilder sb = new StringBuilder();
        
        // The in-visit check comes first so that Visit is read only while a visit is open; in an
        // SOC-format visit the whole section, including its title, is omitted.
        if (_pcstate.isInVisit() && _pcstate.Visit.getVisitFormat().isSOCVisitFormat())
            return "";

        List<PatientRiskModel> list  = new PatientRiskModelQuery(_db).loadByPatientRiskModel(_pcstate.Episode.getEpiID());
        
        // With an empty list nothing is appended, so no "Risk Model Scores" title appears.
        if (!list.isEmpty())
        {
            sb.append(TR_TD_COLSPAN_TWO);
                sb.append(ReportHelper.buildSectionTitle("Risk Model Scores"));
                sb.append("<TABLE width='100%'>");
                for (PatientRiskModel item : list) 
                {
                    sb.append(buildRiskModelRow(item));
                }   
                sb.append(CLOSE_TABLE);
            sb.append(CLOSE_TD_TR);

        }

        return sb.toString();
    }

    /**
     * Returns "" for a score with no visit date, so that score adds nothing to the table.
     * Otherwise the text reads "<date> <visit type> - <scoring model> - <scoring level>".
     */
    private String buildRiskModelRow(PatientRiskModel patientRiskModel)
    {   
        String result = "";
        HDate visitDate = patientRiskModel.getVisitdate();
        if (visitDate != null)
        {
            // Each value is escaped on its own, while the " - " separators are added outside the
            // escaping; the date is formatted M/D/YYYY before escaping.
            result = "<TR><TD>" + 
            		Utilities.htmlSafe(HDateTime.DateFormat_MDYYYY.format(visitDate) + " ") +
            		Utilities.htmlSafe(patientRiskModel.getVisitType()) + " - "
            		+ Utilities.htmlSafe(patientRiskModel.getScoringModel()) + " - " +
            				Utilities.htmlSafe(patientRiskModel.getScoringLevel());
        }
        
        return result;
    }
    
    private List<PatientAllergiesJoinAllergies> loadPatientAllergies()
    {
        // Allergies are loaded by episode id rather than patient id.
        return new PatientAllergiesJoinAllergiesQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());
    }
    /**
     * Returns the html content of the key data report.
     * @return
     */
    public String getHtmlPageContent()
    {       
        // Returns the string cached at construction, so it costs nothing and does not reflect data
        // changed after construction.
        return _keyDataHtmlContent;
    }
    
    /**
     * Returns a htmlpage contents containing the complete key data report contents.
     * @return
     */
    private String getKeyDataHtmlContent()
    {
        // Sections are appended in a fixed order: demographics, high risk title, vital sign
        // alerts, visit alerts, facility protocols, physician protocols, risk scores, patient
        // goals (home health only), diagnoses, medications, allergies, then seven rows of two
        // links each.
        StringBuilder sb = new StringBuilder();
        
        // The demographics block opens a <DIV> that is closed only at the end of this method,
        // after the table.
        sb.append(getDemographics());
        sb.append("<TABLE width='100%'> ");
        // Appended directly inside the table, before the first row; it is "" when the episode has
        // no high risk description.
        sb.append(getHighRiskSection());
        
        sb.append(TR_TD_COLSPAN_TWO);
            sb.append(ReportHelper.buildSectionTitle("Vital Sign Alerts"));
            // Passes false for showAll, giving the same output as calling
            // buildVitalsignAlertsHtmlReport(false) from the link handler.
            sb.append(this.buildVitalsignAlertsHtmlReport(false));
        sb.append(CLOSE_TD_TR);

        sb.append(TR_TD_COLSPAN_TWO);
            sb.append(ReportHelper.buildSectionTitle("Visit Alerts"));
            sb.append(this.buildVisitAlertReport());
        sb.append(CLOSE_TD_TR);

        sb.append(TR_TD_COLSPAN_TWO);
            sb.append(ReportHelper.buildSectionTitle("Facility Protocols"));
            sb.append(this.buildFacilityReport());
        sb.append(CLOSE_TD_TR);

        sb.append(TR_TD_COLSPAN_TWO);
            sb.append(ReportHelper.buildSectionTitle("Physician Protocols"));
            sb.append(this.buildPhysicianReport());
        sb.append(CLOSE_TD_TR);       

        // getRiskModelScore supplies its own row wrapper and title, or nothing at all, so it is
        // appended without one here.
        sb.append(getRiskModelScore());
        
        // Patient goals appear only for the home health service line; every other service line
        // skips both the title and the goals query.
        if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID) {
            sb.append(TR_TD_COLSPAN_TWO);
                sb.append(ReportHelper.buildSectionTitle("Patient Goals"));
                sb.append(this.buildPatientGoalsReport());
            sb.append(CLOSE_TD_TR);       
        }
        
        // No section title is added here; the diagnosis helper produces its own heading inside the
        // row.
        sb.append(TR_TD_COLSPAN_TWO).append(_diagnosisReportHelper.buildDiagnosisHistoryReport()).append(CLOSE_TD_TR);

        sb.append(TR_TD_COLSPAN_TWO);
            sb.append(ReportHelper.buildSectionTitle("Medications")); 
            // The hazardous drug model is built from the same medication data source plus the
            // patient id, so the medication list and its hazardous-drug marks draw on one source.
            sb.append(MedicationsReportHelper.buildMedicationsReport("Medications", 
                      loadPatientMedications(), new HazardousDrugsModel(new HazardousDrugsDataSource(_patientMedsDataSource, _pcstate.Patient.getPatientID())))); 
        sb.append(CLOSE_TD_TR);       

        sb.append(TR_TD_COLSPAN_TWO);
            sb.append(ReportHelper.buildSectionTitle("Allergies"));
            sb.append(AllergiesReportHelper.buildAllergiesReport("Allergies",
                      loadPatientAllergies()));
        sb.append(CLOSE_TD_TR);
        
        // Seven link rows with two links each follow. The opener alternates between selectable and
        // plain rows, and the second cell of each row is opened by CLOSE_TD_OPEN_TD.
        sb.append(TR_CLASS_SELECTABLE)
            .append(String.format("<a href='%s'>Order History</a>", LINK_VIEWORDERHISTORY))
        .append(CLOSE_TD_OPEN_TD)
            .append(String.format("<a href='%s'>Advance Directives</a>", LINK_VIEWADVANCEDIRECTIVES))
        .append(CLOSE_TD_TR);

        sb.append(OPEN_TR_TD)
            .append(String.format("<a href='%s'>Case Manager/Care Team</a>", LINK_VIEWCASEMANAGER)).append(CLOSE_TD_OPEN_TD)
            .append(String.format("<a href='%s'>Interventions & Goals History</a>", LINK_VIEWINTERVGOAL)).append(CLOSE_TD_TR);
        
        sb.append(TR_CLASS_SELECTABLE)
            .append(String.format("<a href='%s'>QI Events</a>", LINK_VIEWQIEVENTS)).append(CLOSE_TD_OPEN_TD)
            .append(String.format("<a href='%s'>Narrative Notes</a>", LINK_VIEWNARRATIVENOTES)).append(CLOSE_TD_TR);
        
        sb.append(OPEN_TR_TD)
            .append(String.format("<a href='%s'>Physicians</a>", LINK_VIEWPHYSICIANS)).append(CLOSE_TD_OPEN_TD)
            .append(String.format("<a href='%s'>Calendar</a>", LINK_VIEWCALENDAR)).append(CLOSE_TD_TR);
        
        // The Patient Program label is wrapped in blue font tags, and the visit alert, facility
        // protocol and physician protocol links in red ones.
        sb.append(TR_CLASS_SELECTABLE)
            .append(String.format("<a href='%s'>Vital Sign Alerts</a>", LINK_VIEWVITALSIGNALERTS)).append(CLOSE_TD_OPEN_TD)
            .append(String.format("<a href='%s'><font color = 'blue'>Patient Program</font></a>", LINK_VIEWPATIENTPROGRAM)).append(CLOSE_TD_TR);
        
        sb.append(OPEN_TR_TD)
            .append(String.format("<a href='%s'><font color = 'red'>Visit Alerts</font></a>", LINK_VIEWVISITALERTS))
            .append(CLOSE_TD_OPEN_TD)
            .append(String.format("<a href='%s'><font color = 'red'>Facility Protocols</font></a>", LINK_VIEWFACILITYPROTOCOLS))
        .append(CLOSE_TD_TR);

        sb.append(TR_CLASS_SELECTABLE)
            .append(String.format("<a href='%s'>Contacts</a>", LINK_CONTACTS))
            .append(CLOSE_TD_OPEN_TD)
            .append(String.format("<a href='%s'><font color = 'red'>Physician Protocols</font></a>", LINK_VIEWPHYSICIANPROTOCOLS))
        .append(CLOSE_TD_TR);

        
        // Closes the table opened after the demographics block, then the <DIV> opened by
        // getDemographics.
        sb.append(CLOSE_TABLE);
        sb.append("</DIV>");
        
        return sb.toString();
    }//end of getKeyDataHtmlContent()
    

    /**
     * returns the demographics portion of the client snapshot.
     * @return
     */
    private String getDemographics() {    
        // Every null patient field becomes "", so lines are still emitted with their separators.
        // For example, city null, state TX and zip 75001 give ", TX 75001", and first X, middle
        // null, last Y give "X  Y" with two spaces.
        StringBuilder sb = new StringBuilder();
        String formattedDateOfBirthString = "";
        if (_pcstate.Patient.getDateOfBirth() == null)
        {
            formattedDateOfBirthString = "";
        }
        else
        {               
            // The date of birth is formatted M/D/YYYY, and that formatted string, not the date
            // object, is what calculateAge receives.
            formattedDateOfBirthString = HDateTime.DateFormat_MDYYYY.format(_pcstate.Patient.getDateOfBirth());
        }
        
        //Add the age to the DOB string
        String dateOfBirthString = _pcstate.Patient.getDateOfBirth() == null ? "" : formattedDateOfBirthString  + " (" +   DemographicsReportPresenter.calculateAge(formattedDateOfBirthString) + ")";
        
        // These strings are escaped when appended below; the DOB string is appended without
        // escaping, since it holds only the formatted date and the computed age.
        String homePhoneString = _pcstate.Patient.getHomePhone() == null ? "" : _pcstate.Patient.getHomePhone();
        String address1String = _pcstate.Patient.getAddress() == null ? "" : _pcstate.Patient.getAddress();
        String cityStatezipString = (_pcstate.Patient.getCity() == null ? "" : _pcstate.Patient.getCity()) + ", " +
                                    (_pcstate.Patient.getState() == null ? "" : _pcstate.Patient.getState()) + " " +
                                    (_pcstate.Patient.getZip() == null ? "" : _pcstate.Patient.getZip());                    
        String firstNameString = _pcstate.Patient.getfirstName() == null ? "" : _pcstate.Patient.getfirstName();                    
        String middleInitialString = _pcstate.Patient.getmiddleInitial() == null ? "" : _pcstate.Patient.getmiddleInitial();                    
        String lastNameString = _pcstate.Patient.getlastName() == null ? "" : _pcstate.Patient.getlastName();
        String allpatNameString = firstNameString + " " + middleInitialString + " " + lastNameString; 

        // Opens the container closed by getKeyDataHtmlContent, so this block is not self-contained
        // HTML.
        sb.append("<DIV>");
        
        //PatientName, Address, Home Phone, DOB
        sb.append("<P style='text-align:center;'>")    
          .append(Utilities.htmlSafe(allpatNameString) +   "<br>")
          .append(Utilities.htmlSafe(address1String)   +   "<br>")
          .append(Utilities.htmlSafe(cityStatezipString) + "<br>")
          .append("<br/>")  
          .append("Phone: " +  Utilities.htmlSafe(homePhoneString) + "<br>")
          .append("DOB: "   +  dateOfBirthString  + "<br>")
        .append("</P>");

        return sb.toString();
    }  
    
    

    private String getHighRiskDesc()
    {
        // Converts the episode's high risk description to a string; call it only after
        // hasHighRiskDesc returns true.
        StringBuilder sb = new StringBuilder(_pcstate.Episode.getDemographics().getHighRiskDesc().toString());
        
        return sb.toString();
    }

    private String getHighRiskSection()
    {
        String result = "";
        // When the description is null or empty, the section is "" and adds nothing to the table.
        if (hasHighRiskDesc())
            result = ReportHelper.buildSectionTitle(getHighRiskDesc());
        
        return result;
    }
    
    private boolean hasHighRiskDesc()
    {
        // True only when the episode demographics hold a non-null, non-empty high risk
        // description.
        return !Utilities.isNullOrEmpty(_pcstate.Episode.getDemographics().getHighRiskDesc());
    }
    
    /**
     * Gets the advanced directive report for the patient associated with this data model.
     * @return
     */
    public String buildAdvancedDirectivesHtmlReport()
    {
        // The advance directives are queried by episode id on the first call only, and the cached
        // list is reused for every later call.
        if (_advancedDirectives == null)
            _advancedDirectives = new PatientAdvanceDirectivesQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());

        // Created lazily so that the demographics helper is built only when this page is
        // requested.
        if (_demographicsReportHelper == null)
            _demographicsReportHelper = new DemographicsReportHelper(_db, _pcstate, _system);
        
        StringBuilder sb = new StringBuilder();
        
        // Unlike the key data fragment, this is a complete HTML document with the patient name and
        // page name as its title.
        sb.append( "<html><head></head><body>");
            sb.append(HtmlPage.buildPageTitle(_pcstate.Patient.getPatientName(), "Advanced Directives"));
            sb.append(_demographicsReportHelper.buildDemographicsAdvDirectivesReport(_advancedDirectives, false));
        sb.append("</body></html>");
        
        return sb.toString();
    }
    
    /**
     * Gets the narrative notes report model for this patient.
     */
    public CoordinationNotesReportModel getCoordinationNotesReportModelForNarrativeNoteType()
    {
        // A new model is created on every call, with the filter set to the most recent narrative
        // note type for each visit type and the title "Narrative Notes".
        return new CoordinationNotesReportModel(
            _pcstate,
            _db,
            CoordinationNoteDataModel.CoordinationNoteFilterTypesEnum.MostRecentNarrativeNoteTypeForEachVisitTypes, 
            "Narrative Notes",
            false);
    }
    
    /**
     * Builds a vitalsign alerts history html report
     * @param showAll
     * @return
     */
    public String buildVitalsignAlertsHtmlReport(boolean showAll)
    {
        // The helper is created on the first call and reused, so both the key data section and the
        // full alerts page share it; showAll is passed straight through.
        if (_vitalSignsHelper == null)
            _vitalSignsHelper = new VitalSignAlertsHistoryReportHelper(_db, _pcstate);
        
        return _vitalSignsHelper.getVitalSignAlertsReport(showAll);
    }
   
    
    public String buildVisitAlertReport()
    {
        // The presenter is cached, but a new inner page object is created on each call to build
        // the report.
        if (_visitAlertPresenter == null)
            _visitAlertPresenter = new PointCareVisitAlertPresenter(_pcstate);
        
        // Creating the inner class with .new ties the page to this presenter instance.
        return _visitAlertPresenter.new PointCareVisitAlertHtmlPage()
                                   .buildVisitAlertReport(false);
    }
    
    public String buildFacilityReport()
    {
        // The facility protocol flag is read from _model only when the presenter is first created,
        // during construction, so later calls reuse that same answer.
        if (_facilityprotocolsPresenter == null)
            _facilityprotocolsPresenter = new FacilityProtocolsReportPresenter(_pcstate, _model.isRequiredToBeViewed(VisitAlerts.AlertTypes.FacilityProtocol), true, null);
        
        // A new inner page object is built on every call to build the protocol list.
        return _facilityprotocolsPresenter.new FacilityProtocolDetailsHtmlPage()
                                   .buildAllFacilityProtocols(false);
    }
    
    public String buildPatientGoalsReport()
    {
        // Created on the first call; the key data page makes that call only for home health
        // episodes.
        if (_patientGoalsReportPresenter == null)
            _patientGoalsReportPresenter = new PatientGoalsReportPresenter(_pcstate, false);
        
        // NOGOALSELECTED is passed so that the page is built without a selected goal and lists all
        // patient goals.
        return _patientGoalsReportPresenter.new PatientGoalsDetailsHtmlPage(PatientGoalsReportPresenter.NOGOALSELECTED, true)
                                   .buildAllPatientGoals();
    }

    
    public String buildPhysicianReport()
    {   
        // Nothing is cached here; each call builds a new page object from the database and the
        // current state.
        PhysicianProtocolsReportPresenter.PhysicianProtocolDetailsHtmlPage page = new PhysicianProtocolsReportPresenter.PhysicianProtocolDetailsHtmlPage( _db, _pcstate, "", false, -1);
        
        return page.buildAllPhysicianProtocols(false);
    }
    
    /**
     * Gets the client care team worker report for the patient associated with this data model.
     * @return
     */
    public String buildClientCareTeamWorkersHtmlReport()
    {
        // The first call loads the workers by episode id and sorts them once, and later calls
        // reuse that sorted list.
        if (_clientCareTeamWorkers == null)
        {
            _clientCareTeamWorkers = new ClientWorkersJoinAgentsQuery(_db).loadByClientWorkersJoinAgentsEpiid(_pcstate.Episode.getEpiID());
            // Sorting uses this object's compare, which picks the hospice or non-hospice order
            // from the episode at the time of sorting. Every discipline must be non-null for the
            // comparison to run.
            Collections.sort(_clientCareTeamWorkers, this);
        }

        StringBuilder sb = new StringBuilder();
        
        sb.append( "<html><head></head><body>");
            sb.append(HtmlPage.buildPageTitle(_pcstate.Patient.getPatientName(), "Case Manager/Care Team"));
            
            // A null or empty list produces the italic "No Case Manager/Care Team information"
            // message instead of a table.
            if(!Utilities.isNullOrEmpty(_clientCareTeamWorkers))
            {
                // The header row gives the worker details half the width, and the last visit and
                // next visit columns share the rest.
                sb.append("<TABLE style='width:100%;' cellpadding='1' cellspacing='0'>");
                    sb.append("<TR>");
                    sb.append("<TD class='infotitleStrong' width='50%'>Care Team</TD>");
                    sb.append("<TD class='infotitleStrong'>Last Visit</TD>");
                    sb.append("<TD class='infotitleStrong'>Next Visit</TD>");
                    sb.append("</TR>");
                int i = 0;
                for(ClientWorkersJoinAgents item : _clientCareTeamWorkers)
                {
                    // i % 2 alternates the row class between row0 and row1, starting with row0 for
                    // the first worker after sorting.
                    sb.append(String.format("<TR class='row%d'/>",i % 2));
                        //Case manager marker, name, signature title, cell phone, email
                        sb.append(String.format(TD_CLASS_INFO_CLOSE_TD,
                            String.format("%s%s %s<br><span class='infotitle'>CELL PHONE:</span> %s<br><span class='infotitle'>EMAIL:</span> %s",
                                (item.getIsCaseManager() ? "<span class='infotitle'>CASE MGR:</span> " : ""),
                                Utilities.htmlSafeNA(item.getFullName()),
                                Utilities.htmlSafe(item.getsignaturetitle()),
                                Utilities.htmlSafeNA(Utilities.formatPhoneNumber(item.getCellPhone())),//Cell Phone
                                Utilities.htmlSafeNA(item.getEmail()) // Email
                                )));
                        // Both date columns use the DateFormat_MDY pattern, unlike the M/D/YYYY
                        // pattern used in the demographics and risk score rows.
                        sb.append(String.format(TD_CLASS_INFO_CLOSE_TD, HDateTime.DateFormat_MDY.format(item.getlastCompletedVisitDate())));//Last Visit
                        sb.append(String.format(TD_CLASS_INFO_CLOSE_TD, HDateTime.DateFormat_MDY.format(item.getNextScheduledVisitDate())));//Next Visit                
                    sb.append("</TR>");
                    
                    i++;
                }
                sb.append(CLOSE_TABLE);
            }
            else
            {
                sb.append(String.format("<I>No %s information found for this patient</I>", "Case Manager/Care Team"));
            }
        sb.append("</body></html>");
        
        return sb.toString();
    }

    /**
     * The hospice flag is read on every comparison; it is constant within one sort, which keeps
     * the ordering consistent.
     */
    @Override
    public int compare(ClientWorkersJoinAgents item1, ClientWorkersJoinAgents item2)
    {
        // If the patient is a hospice patient, then we want to sort the care team by the following order:
        /*
         *   SN  
         *   MSW 
         *   CH  
         *   HHA 
         *   PT  
         *   OT
         *   Then case managers first
         *   Then by last visit date
         *   Then by next scheduled visit date
         */
        // Otherwise, we want to sort by:
        /*
         * SN   
         * PT   
         * OT   
         * ST   
         * HHA  
         * Then by last visit date
         * Then by next scheduled visit date
         */
        
        if (_pcstate.Episode.isHospiceServiceLine())
            return compareHospice(item1, item2);
        else
            return compareNonHospice(item1, item2);
    }
    
    /**
     * Each discipline block puts that discipline ahead of all lower-ranked ones. For example, with
     * item1 PT and item2 HHA, the SN, MSW and CH blocks do not decide, then the HHA block returns
     * 1, so HHA sorts before PT. Unlisted disciplines tie with each other and fall through to the
     * later keys.
     */
    private int compareHospice(ClientWorkersJoinAgents item1, ClientWorkersJoinAgents item2)
    {
        // Codes are compared case-insensitively; a null discipline would throw at the first
        // equalsIgnoreCase call.
        String item1Discipline = item1.getdiscipline();
        String item2Discipline = item2.getdiscipline();
        
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.SN.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.SN.Code))
            return -1;
        else if (!item1.getdiscipline().equalsIgnoreCase(DisciplineCodes.SN.Code) && 
                 item2.getdiscipline().equalsIgnoreCase(DisciplineCodes.SN.Code))
            return 1;
         
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.MSW.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.MSW.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.MSW.Code) && 
                item2Discipline.equalsIgnoreCase(DisciplineCodes.MSW.Code))
           return 1;
        
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.CH.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.CH.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.CH.Code) && 
                item2Discipline.equalsIgnoreCase(DisciplineCodes.CH.Code))
           return 1;
        
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.HHA.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.HHA.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.HHA.Code) && 
                item2Discipline.equalsIgnoreCase(DisciplineCodes.HHA.Code))
           return 1;
        
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.PT.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.PT.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.PT.Code) && 
                item2Discipline.equalsIgnoreCase(DisciplineCodes.PT.Code))
           return 1;

        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.OT.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.OT.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.OT.Code) && 
                item2Discipline.equalsIgnoreCase(DisciplineCodes.OT.Code))
           return 1;
        
        // This tie-breaker applies only in the hospice order: within the same discipline rank,
        // case managers come first.
        if (item1.getIsCaseManager() && !item2.getIsCaseManager())
            return -1;
        else if (!item1.getIsCaseManager() && item2.getIsCaseManager())
            return 1;
        
        //item1 does NOT have a last visit date but item2 DOES
        if (item1.getlastCompletedVisitDate() == null && item2.getlastCompletedVisitDate() != null)
            return 1;
        //item1 does HAVE a last visit date but item2 DOES NOT
        if (item1.getlastCompletedVisitDate() != null && item2.getlastCompletedVisitDate() == null)
            return -1;
        //both HAVE last visit dates
        if (item1.getlastCompletedVisitDate() != null && item2.getlastCompletedVisitDate() != null)
        {
            // Dates sort in descending order, and a worker with no last visit sorts after one who
            // has one. If item1's last visit is later than item2's, compareTo is positive and -1
            // places item1 first.
            if (item1.getlastCompletedVisitDate().compareTo(item2.getlastCompletedVisitDate()) > 0) 
                return -1;
            if (item1.getlastCompletedVisitDate().compareTo(item2.getlastCompletedVisitDate()) < 0)
                return 1;

        }
       
        //item1 does NOT have a next scheduled visit date but item2 DOES
        if (item1.getNextScheduledVisitDate() == null && item2.getNextScheduledVisitDate() != null)
            return 1;
        //item1 does HAVE a next scheduled visit date but item2 DOES NOT
        if (item1.getNextScheduledVisitDate() != null && item2.getNextScheduledVisitDate() == null)
            return -1;
        //both HAVE next scheduled visit dates
        if (item1.getNextScheduledVisitDate() != null && item2.getNextScheduledVisitDate() != null)
        {
            // The next scheduled visit is also descending, so a later next visit sorts first, and
            // a missing one sorts after a present one.
            if (item1.getNextScheduledVisitDate().compareTo(item2.getNextScheduledVisitDate()) > 0) 
                return -1;
            if (item1.getNextScheduledVisitDate().compareTo(item2.getNextScheduledVisitDate()) < 0)
                return 1;
        }
        
        // 0 when discipline rank, case manager flag and both dates all tie. Collections.sort is
        // stable, so such workers keep their query order.
        return 0;
    }
    
    /**
     * Differs from compareHospice in three ways: the rank is SN, PT, OT, ST, HHA; MSW and CH get
     * no special rank; and there is no case manager tie-breaker before the dates.
     */
    private int compareNonHospice(ClientWorkersJoinAgents item1, ClientWorkersJoinAgents item2)
    {
        String item1Discipline = item1.getdiscipline();
        String item2Discipline = item2.getdiscipline();
        
        // A worker in the same listed discipline as the other reaches none of these returns and
        // falls through to the date comparison.
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.SN.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.SN.Code))
            return -1;
        else if (!item1.getdiscipline().equalsIgnoreCase(DisciplineCodes.SN.Code) && 
                 item2.getdiscipline().equalsIgnoreCase(DisciplineCodes.SN.Code))
            return 1;
         
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.PT.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.PT.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.PT.Code) && 
                item2Discipline.equalsIgnoreCase(DisciplineCodes.PT.Code))
           return 1;

        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.OT.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.OT.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.OT.Code) && 
                item2Discipline.equalsIgnoreCase(DisciplineCodes.OT.Code))
           return 1;
        
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.ST.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.ST.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.ST.Code) && 
                 item2Discipline.equalsIgnoreCase(DisciplineCodes.ST.Code))
            return 1;
        
        if (item1Discipline.equalsIgnoreCase(DisciplineCodes.HHA.Code) && 
            !item2Discipline.equalsIgnoreCase(DisciplineCodes.HHA.Code))
            return -1;
        else if (!item1Discipline.equalsIgnoreCase(DisciplineCodes.HHA.Code) && 
                item2Discipline.equalsIgnoreCase(DisciplineCodes.HHA.Code))
           return 1;
        
        //item1 does NOT have a last visit date but item2 DOES
        if (item1.getlastCompletedVisitDate() == null && item2.getlastCompletedVisitDate() != null)
            return 1;
        //item1 does HAVE a last visit date but item2 DOES NOT
        if (item1.getlastCompletedVisitDate() != null && item2.getlastCompletedVisitDate() == null)
            return -1;
        //both HAVE last visit dates
        if (item1.getlastCompletedVisitDate() != null && item2.getlastCompletedVisitDate() != null)
        {
            // Dates are descending here too: item1 with the later last visit gets -1 and sorts
            // first, and a null date sorts last.
            if (item1.getlastCompletedVisitDate().compareTo(item2.getlastCompletedVisitDate()) > 0) 
                return -1;
            if (item1.getlastCompletedVisitDate().compareTo(item2.getlastCompletedVisitDate()) < 0)
                return 1;

        }
       
        //item1 does NOT have a next scheduled visit date but item2 DOES
        if (item1.getNextScheduledVisitDate() == null && item2.getNextScheduledVisitDate() != null)
            return 1;
        //item1 does HAVE a next scheduled visit date but item2 DOES NOT
        if (item1.getNextScheduledVisitDate() != null && item2.getNextScheduledVisitDate() == null)
            return -1;
        //both HAVE next scheduled visit dates
        if (item1.getNextScheduledVisitDate() != null && item2.getNextScheduledVisitDate() != null)
        {
            // The same descending rule applies to the next scheduled visit once the last visit
            // dates are equal or both missing.
            if (item1.getNextScheduledVisitDate().compareTo(item2.getNextScheduledVisitDate()) > 0) 
                return -1;
            if (item1.getNextScheduledVisitDate().compareTo(item2.getNextScheduledVisitDate()) < 0)
                return 1;
        }
        
        // A full tie returns 0, so the stable sort keeps the query order for these workers.
        return 0;
    }
}//end of class
