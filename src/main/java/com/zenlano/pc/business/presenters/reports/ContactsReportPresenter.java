/*
 * Presents an HTML contacts report for the current episode and routes its links. The edit link
 * opens the contacts list. A link whose first '&'-separated part is "riskassessments" opens the
 * bereavement risk assessment list for one contact. Contacts are loaded into _contacts on
 * construction and reloaded when the contacts list child finishes, and each page build reads that
 * shared field. Going back is refused during a Home Health visit while a primary caregiver contact
 * has no caregiver availability.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.AssessCategoriesDataSource;
import com.zenlano.android.pc.datasource.bereavement.BereavementRiskAssessmentContactDataSource;
import com.zenlano.android.pc.db.query.ContactsQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.bereavement.BereavementContactParameters;
import com.zenlano.pc.business.bereavement.BereavementHelper;
import com.zenlano.pc.business.formrunner.AssessCategoriesModel;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.bereavement.BereavementRiskAssessmentListPresenter;
import com.zenlano.pc.business.presenters.demographics.ContactsListPresenter;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Contacts;

import java.util.List;
import java.util.MissingFormatArgumentException;

public class ContactsReportPresenter extends PCWebBasePresenter
{
    /**
     * Compared exactly against the whole link in onLink, so the report page must emit this same
     * string for its edit link.
     */
    public static final String LINK_EDITCONTACTS = "editcontacts";

    private static final String REPORT_NAME = "Demographics";

    private List<Contacts> _contacts;

    /**
     * Created during construction after the base constructor has run, from the base class's _db,
     * _pcstate and _system.
     */
    private DemographicsReportHelper _demographicsReportHelper = new DemographicsReportHelper(_db, _pcstate, _system);

    public ContactsReportPresenter(PCState pcstate)
    {
        super(pcstate);

        // Loaded before any view exists, so the first buildContent call already has the list.
        loadContacts();
    }

    @Override
    public boolean onLink(String link)
    {
       
    	if (link.equals(LINK_EDITCONTACTS))
        {
    		_view.startView(ViewTypes.ContactsList, new ContactsListPresenter(_pcstate));
            return true;
        }

        if (!Utilities.isNullOrEmpty(link))
        {
            // For a link such as "riskassessments&...", elements[0] is "riskassessments". The
            // whole link, not the parts, is later handed to BereavementHelper to read the contact
            // parameters.
            String[] elements = link.split("&");
            String action = elements[0];

            if (action.equals("riskassessments"))
            {
                // The progress indicator is shown before the model and data sources are built, and
                // both branches below finish it before showing anything else.
                _view.startWorkInProgress(ResourceString.BEREAVEMENT_LOADING_ASSESSMENTS.toString());

                AssessCategoriesModel assessModel = new AssessCategoriesModel(new AssessCategoriesDataSource(getDataSource()));
                BereavementContactParameters bereavementContactParameters = BereavementHelper.getBereavementContactParamsFromUrl(link);

                BereavementRiskAssessmentContactDataSource bRADataSource = new BereavementRiskAssessmentContactDataSource(getDataSource(),
                        bereavementContactParameters.getClientEpisodeContactID(), bereavementContactParameters.getOriginalClientEpisodeContactID());

                BereavementHelper bereavementHelper = new BereavementHelper(bRADataSource, assessModel, _pcstate);

                // Available forms are looked up for the current date and time at the bereavement
                // risk assessment location.
                HDateTime visitDate = new HDateTime();
                //Check to see if any forms are available before trying to figure out which one to open
                if (Utilities.isNullOrEmpty(assessModel.getAssessCategoriesByLocation(visitDate, AssessmentLocation.BEREAVEMENT_RISK_ASSESSMENT)))
                {
                    _view.finishWorkInProgress();
                    _view.showMessageBox(ResourceString.bereavement_assmt_error.toString(), IBaseView.IconType.ERROR);
                    // The user sees a generic error box while the missing-forms condition is
                    // logged with its own message as an exception.
                    Logger.error(this.getClass().getName(), new MissingFormatArgumentException(ResourceString.contacts_error_noforms.toString()));
                }
                else
                {
                    _view.finishWorkInProgress();
                    _view.startView(ViewTypes.BEREAVEMENT_RISK_ASSESSMENT_LIST,
                            new BereavementRiskAssessmentListPresenter(_pcstate, bereavementHelper,
                                    bereavementContactParameters.getClientEpisodeContactID(), bereavementContactParameters.getContactName(), assessModel));
                }

                // True in both branches, so the base class never also handles a risk assessment
                // link.
                return true;
            }
        }

        return super.onLink(link);
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Only a returning contacts list causes a reload. Other children leave the report
        // unchanged.
        if (child instanceof ContactsListPresenter)
        {
            // The reload must come before showReport so the rebuilt page reflects edits made in
            // the list.
            loadContacts();
            showReport();
        }
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        showReport();
    }

    private void showReport()
    {
        // On first display a new page is started. Later calls re-show the current page, whose
        // buildContent reads _contacts again.
        if (getCurrentPage() == null)
        {
            start(new ContactsReportHtmlPage());
        }
        else
        {
            goToCurrentPage();
        }
    }

    public class ContactsReportHtmlPage extends HtmlPage
    {
        @Override
        public String buildContent(String url)
        {
            StringBuilder sb = new StringBuilder();

            sb.append(buildPageTitle(_pcstate.Patient.getPatientName(), REPORT_NAME));

            _demographicsReportHelper.buildContactsReport(_contacts, sb);

            return sb.toString();
        }
    }

    private void loadContacts()
    {
        // Replaces the whole list with the contacts for the current episode id.
        _contacts = new ContactsQuery(_db).loadByContactsEpiid(_pcstate.Episode.getEpiID());
    }
	
	@Override
    public void goBack()
    {
        // When validation fails, the message box from the caregiver check is shown and the user
        // stays on the report.
        if(validate())
            super.goBack();
    }
	
    private boolean validate()
    {   
		// Passes unless the primary caregiver availability check finds a problem.
		return !forceCaregiverAvailabilityForHomeHealthOnly(); 
    }

    private boolean forceCaregiverAvailabilityForHomeHealthOnly ()
    {
    	// All of these must hold to check contacts: Home Health service line, an active visit and
    	// a non-empty contact list. Otherwise the method returns false.
    	if(_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID )
    		if(_pcstate.isInVisit() )
    			if( !Utilities.isNullOrEmpty(_contacts) )
		            for (Contacts contacts : _contacts) 
            			if (contacts.getPrimaryCaregiverContact().equals('Y'))
			            	if (Utilities.isNullOrEmpty(contacts.getCaregiverAvailability()) )
			            	{
			                    _view.showMessageBox(ResourceString.CONTACTS_FORCE_PRIMARY_CAREGIVER_AVAILABILITY_TITLE.toString(),
			                    					 ResourceString.CONTACTS_FORCE_PRIMARY_CAREGIVER_AVAILABILITY.toString(),
		                            			 	 new Object[] {ResourceString.ACTION_DISMISS},
		                            			 	 IBaseView.IconType.ERROR);    	
			            		// Stops at the first primary caregiver ('Y') with empty
			            		// availability, so at most one message box appears per attempt.
			            		return true;
			            	}
    		
    			
    	// Reached when any outer condition fails or every primary caregiver has availability
    	// filled in.
    	return false; 	
    	
   }    
}
