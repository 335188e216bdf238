/*
 * Renders an HTML client summary report for the current episode and opens child reports from its
 * links. onCreated enables JavaScript, then starts a new ClientSummaryHtmlPage or returns to the
 * page that is already current. The inner page's buildContent joins, in a fixed order, a
 * section-toggle script, a title, and sections from the demographics, allergy, diagnosis,
 * physician, medication, payer and visit-history helpers, each fed by episode-scoped queries. Link
 * targets come back through loadChildPage, which parses a visit id out of VisitLink targets or
 * picks a hospice or home-health interventions report for the INTGOAL target.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.ClientSummaryQuery;
import com.zenlano.android.pc.db.query.MedicalDirectorsQuery;
import com.zenlano.android.pc.db.query.PatientAdvanceDirectivesQuery;
import com.zenlano.android.pc.db.query.PatientAllergiesJoinAllergiesQuery;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.HtmlUtils;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosisReportHelper;
import com.zenlano.pc.interfaces.lw.ClientSummary;
import com.zenlano.pc.interfaces.lw.MedicalDirectors;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectives;
import com.zenlano.pc.interfaces.lw.PatientAllergiesJoinAllergies;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.List;

/******************************************************************************
 * Web presenter implementation for the client summary report
 ******************************************************************************/
public class ClientSummaryReportPresenter extends PCWebBasePresenter
{
    private static final String REPORT_NAME = "Client Summary";
    /**
     * Field initializers run after the superclass constructor, so this relies on _db, _pcstate and
     * _system being set there.
     */
    private DemographicsReportHelper _demographicsReportHelper = new DemographicsReportHelper(_db, _pcstate, _system);            
    private DiagnosisReportHelper _diagnosisReportHelper;
    
    /***********************************************************************
     * C'tor: Initializes controller with an instance of PCState    
     * @param pcstate - Instance of PCState
     ***********************************************************************/
    public ClientSummaryReportPresenter(PCState pcstate)
    {
        super(pcstate);        
        // Scopes the diagnosis section to this episode's id, ICD version and service line type.
        _diagnosisReportHelper = new DiagnosisReportHelper(_db, _pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID, _pcstate.Episode.getServiceLineTypeID());
    }
        
    /***********************************************************************
     * Invocation point after the view has been created
     * @param view - current view being created
     ***********************************************************************/
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // Enabled before the page loads because the report's sections expand and collapse through
        // the inline toggleDiv script.
        setJavaScriptEnable();
        
        showReport();
    }
    
    /********************************************************************
     * Displays the report from the web page or the html page 
     ********************************************************************/
    private void showReport()
    {        
        // Builds a fresh page only the first time; otherwise the page already in place is shown
        // again.
        if (getCurrentPage() == null)
        {
            start(new ClientSummaryHtmlPage(_pcstate));
        }
        else
        {   
            goToCurrentPage();
        }
    }  
    
    /*********************************************************************
     * Lloading HTML page for the moment, calling all the report helpers to
     * get the inserted patient's data
     *********************************************************************/
    public class ClientSummaryHtmlPage extends HtmlPage
    {
        // Used for the reference link for the Interventions & Goals Report
        private static final String INTGOAL = "INTGOAL";
        
        public ClientSummaryHtmlPage(PCState pcstate)
        {
            // Stores the state this page reads while building content and resolving child links.
            _pcstate = pcstate;
        }
        
        @Override
        public String buildContent(String baseContent)
        {         
            // Query results are loaded one section at a time below, just before the helper that
            // renders them.
            List<PatientAllergiesJoinAllergies> patientAllergies = null;
            List<PatientAdvanceDirectives> patientAdvancedDirectives = null;
            List<Physician> physicianList = null;
            MedicalDirectors medicalDirectors = null;
            List<ClientSummary> clientSummaryList = null;    
            StringBuilder sb = new StringBuilder();
            
            // JavaScript for toggling sub-sections (demographics, medications, etc)
            sb.append("<script language=\"javascript\">");
            // toggleDiv shows a hidden div and sets its controller's class to arrowToggled;
            // otherwise it hides the div and sets the class back to arrow.
            sb.append("function toggleDiv(divId, divController)");
            sb.append("{");
            sb.append("if(document.getElementById(divId).style.display == 'none')");
            sb.append("{");
            sb.append("document.getElementById(divId).style.display = 'block';");
            sb.append("divController.className = 'arrowToggled';");
            sb.append("}else{");
            sb.append("document.getElementById(divId).style.display = 'none';");
            sb.append("divController.className = 'arrow';");
            sb.append("}");
            sb.append("}");
            sb.append("</script>");

            // Page title, show a bio-hazard graphic to the right if the patient is HD
            if (_pcstate.Patient.hasHazardousDrugs())
            	sb.append(buildPageTitleWithIcon(_pcstate.Patient.getPatientName(), REPORT_NAME, HtmlUtils.getImageHTML("biohazard_icon", 20, 20, "verticalCenterPaddingRight")));
            else
                sb.append(buildPageTitle(_pcstate.Patient.getPatientName(), REPORT_NAME));
                                      
            // Contact Info
            sb.append(_demographicsReportHelper.buildDemographicsAddressReport(_pcstate.Episode.getDemographics(), false));
            
            // Allergies
            patientAllergies = new PatientAllergiesJoinAllergiesQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());
            // The section title is written here and the helper appends the allergy rows after it.
            sb.append(ReportHelper.buildSectionTitle("Allergies"));
            sb.append(AllergiesReportHelper.buildAllergiesReport("Allergies", patientAllergies));
            
            // Advanced Directives
            patientAdvancedDirectives = new PatientAdvanceDirectivesQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());            
            // Advance directives are loaded for this episode and rendered by the demographics
            // helper.
            sb.append(_demographicsReportHelper.buildDemographicsAdvDirectivesReport(patientAdvancedDirectives, false));
            
            // Diagnoses
            sb.append(_diagnosisReportHelper.buildFullReport());
            
            // Physicians
            physicianList = new PhysicianQuery(_db).loadAllForEpiid(_pcstate.Episode.getEpiID());
            // The medical director is looked up through the mdid stored on the episode
            // demographics.
            medicalDirectors = new MedicalDirectorsQuery(_db).loadByMedicalDirectorsId(_pcstate.Episode.getDemographics().getmdid());
            sb.append(_demographicsReportHelper.buildDemographicsPhysicianReport(physicianList, medicalDirectors, false));
                        
            // Medications
            sb.append(ReportHelper.buildSectionTitle("Medications"));
            // Lists patient meds active at the branch's current date and time, ordered by
            // medication name, and passes a hazardous-drugs model for this patient to the helper.
            sb.append(MedicationsReportHelper.buildMedicationsReport("Medications", 
                	PatientMedsDataSourceFactory.getInstance(getDataSource(), _pcstate).loadActivePatientMedsOrderByMedName(_pcstate.Episode.getCurrentDateTimeForHIUBranch()),
                    new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()))));
            
            // Payer
            sb.append(_demographicsReportHelper.buildDemographicsPayorSource(_pcstate.Episode.getDemographics()));
            
            // Loaded once and used by both the visit history section and the intervention details
            // section.
            clientSummaryList = new ClientSummaryQuery(_db).loadByClientSummaryEpiid(_pcstate.Episode.getEpiID());
            
            // Visit History
            sb.append(ReportHelper.buildSectionTitle("Visit History"));
            // The visit history section comes from a VisitHistoryReportHelper instance, while the
            // detail list below uses a static method.
            sb.append(new VisitHistoryReportHelper().buildVisitHistoryReport("Visit History", clientSummaryList));
            
                        
            // Intervention/Goals Reference
            sb.append(ReportHelper.buildSectionTitle("Interventions & Goals"));
            // The href is the bare INTGOAL token, which loadChildPage recognizes by prefix.
            sb.append("<BR><a href=\"").append(INTGOAL).append("\">").append("View Interventions & Goals Report").append("</a><BR>");
            
            // Intervention Details/Comments
            sb.append(ReportHelper.buildSectionTitle("Intervention Details/Comments"));
            // Intervention details are rendered from the same client summary rows as the visit
            // history.
            sb.append(VisitHistoryReportHelper.buildVisitHistoryDetailListReport(clientSummaryList));
            
            // The section order appended above is the order in which sections appear on the page.
            return sb.toString();
        }
        
        /********************************************************************
         * Checks the child page call to a specific patient treatment or 
         * interventions and goals
         * @see com.zenlano.interfaces.IHtmlPage#loadChildPage(java.lang.String)
         * @param callToChildPage - can be VisitLinkXXX or INTGOAL
         * @return - Reference of the child page to load based on the call  
         ********************************************************************/
        @Override
        public IHtmlPage loadChildPage(String callToChildPage)
        {
            // The visit id follows the prefix: "VisitLink42" gives 42. A non-numeric suffix makes
            // Integer.parseInt throw NumberFormatException.
            if (callToChildPage.startsWith("VisitLink"))
            {
                // get the visit id that was appended to the link
                final int visitId = Integer.parseInt(callToChildPage.substring("VisitLink".length(), callToChildPage.length()));
                
                // create a visit history report presenter which will create the xml needed for the new report page and return it                
                VisitHistoryReportPresenter visitHistoryReportPresenter = new VisitHistoryReportPresenter(ClientSummaryReportPresenter.this._pcstate);
                // Builds the detail page as an inner-class instance of a new visit history
                // presenter, using the outer presenter's state.
                return visitHistoryReportPresenter.new VisitHistoryReportVisitDetailHtmlPage(ClientSummaryReportPresenter.this._pcstate, visitId);
            }
            else if (callToChildPage.startsWith(INTGOAL))
            {
                // Hospice episodes get the hospice interventions report; all other service lines
                // get the home-health version.
                if (_pcstate.Episode.isHospiceServiceLine())
                {
                    IntGoalsReportPresenter igrPresenter = new IntGoalsReportPresenter(_pcstate);
                    return igrPresenter.new IntGoalsReportHtmlPage();
                }
                else
                {
                    HHIntAndGoalsReportPresenter hhintgoalPresenter = new HHIntAndGoalsReportPresenter(_pcstate);
                    return hhintgoalPresenter.new IntGoalsReportHtmlPage();
                }
            }
            
            // Any other target is left to the base page's handling.
            return super.loadChildPage(callToChildPage);
        }       
    }          
}
