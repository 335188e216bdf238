/*
 * Shows the unexpected-event screen for a visit and, on confirmation, rewrites the visit's order
 * type and service code to match the chosen event. The constructor loads the visit's discipline,
 * the episode's allergies and advance directives, and the newest OCS results when OCS is enabled.
 * onCreated then fills the event dropdown and the read-only info panels. Save or Continue runs
 * validate(), which maps the selected event through _shownEvents to a replacement service code,
 * updates the patient rows and refreshes the shared PCState. validate() depends on
 * populateEvents() having built _shownEvents in the same order as the dropdown.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.OCSPredictiveQuery;
import com.zenlano.android.pc.db.query.PatientAdvanceDirectivesJoinDNRTypesQuery;
import com.zenlano.android.pc.db.query.PatientAllergiesJoinAllergiesQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout.VisitUnexpectedEventItem;
import com.zenlano.pc.business.presenters.reports.OCSRiskResultsReportPresenter;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.OCSPredictive;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectivesJoinDNRTypes;
import com.zenlano.pc.interfaces.lw.PatientAllergiesJoinAllergies;
import com.zenlano.pc.interfaces.lw.Patients1;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.ArrayList;
import java.util.List;

public class UnExpectedEventPresenter extends PCBasePresenter
{
    public static final int SAVE_MENU_ITEM = 1;
    public static final int DONTSAVE_MENU_ITEM = 2;

    public static final int UE_EVENT = 10;

    public static final int UE_ALLERGIES_INFO = 11;
    public static final int UE_ADVDIRECTIVE_INFO = 12;
    public static final int UE_OCS_ACH_INFO = 13;
    public static final int UE_OCS_EC_INFO = 14;
    public static final int UE_OCS_LAYOUT = 15;
    public static final int UE_EVENT_LAYOUT = 20;

    public static final int UE_CONTINUE = 21;
    public static final int UE_CANCEL = 22;

    /**
     * Episode allergies loaded once in the constructor; together with _unlistedAllergies they feed
     * getAllergyText().
     */
    private List<PatientAllergiesJoinAllergies> _allergies = null;
    private List<PatientAllergiesJoinAllergies> _unlistedAllergies = null;
    private List<PatientAdvanceDirectivesJoinDNRTypes> _advanceDirectives = null;
    private boolean _OCSIsEnabled = false;
    private static final String DISCIPLINE_MSG = "Only RN, PT, OT, and ST disciplines are authorized to address an unexpected event.\r\nAre you sure you want to process this unexpected event?";
    /**
     * Index into _shownEvents, not into _unExpectedEventList; populateEvents() sets it to 0 and
     * the dropdown callback updates it.
     */
    private int _eventPosition = -1;
    /**
     * Set only from the dropdown callback, so it is null until the user picks an item; validate()
     * compares it with _transferEvent.
     */
    private String _eventLabel;
    private String _transferEvent = "Transfer to Inpatient Facility";
    private static final String BILLABLE_MSG = "The Unexpected Event of TIF will cause the Resumption of Care to become the first billable visit for this episode.\r\n You may want to consider a TIF with agency discharge.";
    protected ArrayList<VisitUnexpectedEventItem> _unExpectedEventList;
    /**
     * Events actually offered in the dropdown, in dropdown order, so a dropdown index maps
     * straight to an event here.
     */
    private final List<VisitUnexpectedEventItem> _shownEvents = new ArrayList<VisitUnexpectedEventItem>();
    private String _serviceCode;
    private String _discipline;

    // OCS
    private List<OCSPredictive> _listOCS;

    public UnExpectedEventPresenter(final PCState pcstate,
                                    final ArrayList<VisitUnexpectedEventItem> eventList)
    {
        super(pcstate);

        _unExpectedEventList = eventList;

        // The discipline comes from the visit's current service code and later decides whether the
        // event picker is hidden.
        _serviceCode = _pcstate.Visit.getServiceCode();
        _discipline = new ServiceCodesQuery(_db).loadByServiceCode(_serviceCode).getDiscipline();
        
        loadAllergyData();
        loadAdvanceDirectivesData();

        _OCSIsEnabled = OCSRiskResultsReportPresenter.OCSIsEnabled(_pcstate);
        if (_OCSIsEnabled) {
            OCSPredictiveQuery ocsQuery = new OCSPredictiveQuery(_db);
            _listOCS = ocsQuery.loadNewest(_pcstate.Episode.getEpiID());
        }
    }

    /**
     * Reloads the episode's advance directives into _advanceDirectives; called once from the
     * constructor.
     */
    private void loadAdvanceDirectivesData()
    {
        PatientAdvanceDirectivesJoinDNRTypesQuery advDir = new PatientAdvanceDirectivesJoinDNRTypesQuery(_db);
        _advanceDirectives = advDir.loadByEpiid(_pcstate.Episode.getEpiID());
    }


    private void loadAllergyData()
    {
        PatientAllergiesJoinAllergiesQuery query = new PatientAllergiesJoinAllergiesQuery(_db);
        // Load the known allergies list
        _allergies = query.loadByEpiid(_pcstate.Episode.getEpiID());
        // Unlisted allergies are kept in their own list but render exactly like the known ones.
        _unlistedAllergies = query.loadPatientUnlistedAllergiesEpiid(_pcstate.Episode.getEpiID());
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        // For the MSW discipline the event picker is hidden, but the info panels are still filled
        // below.
        if(_discipline != null && _discipline.equals("MSW")) {
            _view.setVisible(UE_EVENT_LAYOUT, IBaseView.VisibilityType.GONE);
        }

        populateEvents();
        populateInfo();
    }

    /**
     * Fills the allergy and advance-directive panels every time; the OCS panel is made visible and
     * filled only when OCS is enabled.
     */
    private void populateInfo() {

        //
        // Populate the Allergies info
        //
        String allergies = getAllergyText();
        _view.setText(UE_ALLERGIES_INFO, allergies);

        //
        // Populate the Advance Directives info
        //
        String advDirectives = getAdvanceDirectivesText();
        _view.setText(UE_ADVDIRECTIVE_INFO, advDirectives);

        //
        // Populate the OCS info
        //
        if (_OCSIsEnabled) {
            _view.setVisible(UE_OCS_LAYOUT, IBaseView.VisibilityType.VISIBLE);
            setOCS_ACHText();
            setOCS_ECText();
        }
    }

    /**
     * Builds one "- description" line per allergy, known ones first, then unlisted ones; a voided
     * entry such as "Penicillin" becomes "- Penicillin (Voided on <M/D/Y>)".
     */
    private String getAllergyText() {
        final StringBuilder allergyText = new StringBuilder();
        // A void date equal to this default, like a null one, means the allergy is treated as
        // active.
        HDateTime dateDefault = new HDateTime(1900, 0, 1);

        for (PatientAllergiesJoinAllergies pa : _allergies) {
            String a_Description     = pa.getA_Description();
            HDateTime voidDate = pa.getVoidDate();
            if (voidDate == null || voidDate.equals(dateDefault)) {
                allergyText.append(String.format("- %s\r\n", a_Description));
            } else {
                allergyText.append(String.format("- %s (Voided on %s)\r\n",
                        a_Description,
                        HDateTime.DateFormat_MDY.format(voidDate)));
            }
        }

        for (PatientAllergiesJoinAllergies pa : _unlistedAllergies) {
            String a_Description     = pa.getA_Description();
            HDateTime voidDate = pa.getVoidDate();
            if (voidDate == null || voidDate.equals(dateDefault)) {
                allergyText.append(String.format("- %s\r\n", a_Description));
            } else {
                allergyText.append(String.format("- %s (Voided on %s)\r\n",
                        a_Description,
                        HDateTime.DateFormat_MDY.format(voidDate)));
            }
        }

        // The placeholder appears only when both lists are empty, so the result is never an empty
        // string.
        if (_allergies.size()==0 && _unlistedAllergies.size()==0) {
            allergyText.append("no allergies");
        }

        return allergyText.toString();
    }

    /**
     * Produces a five-line block per directive (type, location, contact name, phone, contents),
     * with a blank line after each; null fields print as empty.
     */
    private String getAdvanceDirectivesText() {
        final StringBuilder adv = new StringBuilder();

        PatientAdvanceDirectivesJoinDNRTypesQuery advDirContentsQuery = new PatientAdvanceDirectivesJoinDNRTypesQuery(_db);

        // List each category
        for (PatientAdvanceDirectivesJoinDNRTypes pd : _advanceDirectives) {

            final String ADtype = pd.getdt_desc() == null ? "" : pd.getdt_desc(); 			// Type
            adv.append(String.format("Type: %s\r\n", ADtype));

            final String ADlocation = pd.getADLocation() == null ? "" : pd.getADLocation();	// Location
            adv.append(String.format("Location: %s\r\n", ADlocation));

            final String contactName = pd.getcontactname() == null ? "" : pd.getcontactname();	// Contact name
            adv.append(String.format("Contact Name: %s\r\n",contactName));

            final String contactPhone = pd.getcontactphone() == null ? "" : pd.getcontactphone();	// Contact Phone Number
            adv.append(String.format("Phone: %s\r\n", contactPhone));

            String contents = "";
            // Contents are looked up only when the stored value passes Utilities.isValidID;
            // otherwise the line reads "Contents: " with nothing after it.
            if (Utilities.isValidID(pd.getcontents())) {
                contents = advDirContentsQuery.lookupContentsString(pd.getcontents());
            }
            adv.append(String.format("Contents: %s\r\n\r\n", contents));

        }

        return adv.toString();
    }

    /**
     * Shows the outcome of the first OCS entry whose type code is "ACH", compared
     * case-insensitively; later matches are ignored and null type codes are skipped.
     */
    protected void setOCS_ACHText() {
        for (OCSPredictive ocs : _listOCS) {
            if (ocs.getTypeCode() != null) {
                if (ocs.getTypeCode().equalsIgnoreCase( "ACH" ) ) {

                    final String outcome = ocs.getOutcomeDescription();
                    setOCSTextWithColor(UE_OCS_ACH_INFO, outcome);
                    break;
                }
            }
        }
    }

    /**
     * Same search as setOCS_ACHText but for type code "EC", writing to the EC field.
     */
    protected void setOCS_ECText() {
        for (OCSPredictive ocs : _listOCS) {
            if (ocs.getTypeCode() != null) {
                if (ocs.getTypeCode().equalsIgnoreCase( "EC" ) ) {

                    final String outcome = ocs.getOutcomeDescription();
                    setOCSTextWithColor(UE_OCS_EC_INFO, outcome);
                    break;
                }
            }
        }
    }

    /**
     * A null outcome leaves the field untouched, and a color of 0 from the report presenter keeps
     * the field's current text color.
     */
    private void setOCSTextWithColor(final int viewId, final String outcome) {

        if (outcome == null) {
            return;
        }
        _view.setText(viewId, outcome);
        int color = OCSRiskResultsReportPresenter.getColorForOCSOutcome(outcome);
        if (color != 0) {
            _view.setTextColor(viewId, color);
        }
    }

    /**
     * Offers an event only when the visit's service code has the target code ID that event needs;
     * for example, ResumptionOfCare is listed only if getPHESCID() is non-null.
     */
    private void populateEvents()
    {
        final List<String> eventList = new ArrayList<String>();
        _shownEvents.clear();
        // Items not handled below keep the previous item's state
        boolean enabled = true;
        final ServiceCodesQuery codeQry = new ServiceCodesQuery(_db);
        final ServiceCodes serviceCode = codeQry.loadByServiceCode(_pcstate.Visit.getServiceCode());

        for(VisitUnexpectedEventItem eventItem : _unExpectedEventList)
        {
            // if there are no codes do not even add it
            switch(eventItem)
            {
                case ResumptionOfCare:
                    enabled = serviceCode.getPHESCID() != null;
                break;

                case DeathInHome:
                    enabled = serviceCode.getDeathSCID() != null;
                break;

                case FollowUp:
                    enabled = serviceCode.getSCICSCID() != null;
                break;

                case TransferToInPatientFacility:
                    enabled = serviceCode.getTransferSCID() != null;
                break;

                case Subsequent:
                    enabled = serviceCode.getDCSCID() != null;
                break;
            }

            if(enabled) {
                eventList.add(eventItem.getDescription());
                _shownEvents.add(eventItem);
            }
        }

        // The first shown event is preselected, so _eventPosition is reset to match.
        _view.setDropDownListItems(UE_EVENT, eventList, 0, true);
        _eventPosition = 0;
    }

    @Override
	public boolean onOptionsItemSelected(int menuId) {
		switch(menuId) {
		case SAVE_MENU_ITEM:
			// The screen closes only when validation passes; the menu item is reported as handled
			// either way.
			if (validate()) {
				_resultCode = BasePresenter.ResultCodes.Save.Code;
				_view.close();
			}			
			return true;
		case DONTSAVE_MENU_ITEM:
			_resultCode = BasePresenter.ResultCodes.Cancel.Code;
			_view.close();
			return true;
		default:
			break;
		}
		return false;
	}

    @Override
    public void onDropDownItemSelected(final int itemIndex, final int controlId, final String itemText, final long itemId) {
        switch(controlId) {
            case UE_EVENT:
                // _eventPosition is the index within the shown dropdown list. validate uses it to
                // index the list of shown events.
                _eventPosition = itemIndex;
                _eventLabel = itemText;
                break;
        }
        super.onDropDownItemSelected(itemIndex, controlId, itemText, itemId);
    }

    /**
     * Returns true when the selection is usable. Position 0 returns true with no database change.
     * Positions above 0 may change the visit's order type and service code. Negative positions
     * return false.
     */
    private boolean validate()
    {
        final ServiceCodesQuery codeQry = new ServiceCodesQuery(_db);
        final String serviceCodeStr = _pcstate.Visit.getServiceCode();
        final Patients1Query pQry = new Patients1Query(_db);
        final Patients1 patient = pQry.loadByCsvid(_pcstate.Visit.getCsvID());

        // Transfer to Inpatient = TIF
        if (patient != null  && patient.getEarlierBillableVisit() == null && _eventLabel.equalsIgnoreCase(_transferEvent)) {
            _view.showMessageBox(BILLABLE_MSG);
        }

        if(_eventPosition > 0)
        {
            ResourceString result = null;
            boolean isHomeHealth = isHomeHealth();
            // Home-health episodes must confirm the discipline prompt; all other service lines
            // proceed as if Continue was chosen.
            result = (isHomeHealth) ? _view.showMessageBox(
                                DISCIPLINE_MSG, new ResourceString[] { ResourceString.ACTION_CONTINUE, ResourceString.ACTION_CANCEL }, IBaseView.IconType.QUESTION) : ResourceString.ACTION_CONTINUE;

            if(result != null && result == ResourceString.ACTION_CONTINUE)
            {
                final ServiceCodes serviceCode = codeQry.loadByServiceCode(serviceCodeStr);
                // -1 stays as the order type for DeathInHome and Subsequent, because their cases
                // set only the service code.
                int orderTypeID = -1;
                int serviceCodeID = 0;

                // _eventPosition indexes _shownEvents, so the event chosen here is the one the
                // user saw at that dropdown position.
                final VisitUnexpectedEventItem item = _shownEvents.get(_eventPosition);
                switch(item)
                {
                    case ResumptionOfCare:
                        orderTypeID = OrderType.ROC.ID;
                        serviceCodeID = serviceCode.getPHESCID();
                    break;
                    case DeathInHome:
                        serviceCodeID = serviceCode.getDeathSCID();
                    break;
                    case FollowUp:
                        orderTypeID = OrderType.FU.ID;
                        serviceCodeID = serviceCode.getSCICSCID();
                    break;
                    case TransferToInPatientFacility:
                        orderTypeID = OrderType.HOLD.ID;
                        serviceCodeID = serviceCode.getTransferSCID();
                    break;
                    case Subsequent:
                        serviceCodeID = serviceCode.getDCSCID();
                    break;
                    default:
                    break;
                }

                // Resolves the new code ID to its service-code string, which is written to the
                // visit along with the order type.
                ServiceCodes newServiceCode = codeQry.loadByServiceCodeID(serviceCodeID);
                final Patients1Query q = new Patients1Query(_db);
                q.updateOrderTypeCsvid(_pcstate.Visit.getCsvID(), orderTypeID);
                q.updateServiceCode(newServiceCode.getSvcCode(), _pcstate.Visit.getCsvID());
                try {
                    // Reloads patient, episode and visit into PCState so later screens see the new
                    // service code.
                    _pcstate.refreshPatientEpisodeAndVisit(_pcstate.Visit.getCsvID());
                } catch (HRecertDataException e) {
                    _view.showMessageBox("Unable to change visit to a recert.", IBaseView.IconType.ERROR);
                    // The error box is shown before the exception is rethrown, so the failure is
                    // both displayed and propagated.
                    throw new RuntimeException(e);
                }
            }

            return true;
        }
        else if (_eventPosition == 0)
        {
            return true;
        }
        else
            return false;
    }

    /**
     * True if this episode's service line is home health
     */
    private boolean isHomeHealth()
    {
        return _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID;
    }

    @Override
    public boolean onButtonPressed(int buttonId) {
        
        switch (buttonId) {
            // Continue saves through the base onSave instead of closing directly, and only after
            // validation succeeds.
            case UE_CONTINUE:
                if (validate()) {
                    _resultCode = BasePresenter.ResultCodes.Save.Code;
                    super.onSave();
                }
                return true;
            case UE_CANCEL:
                _resultCode = BasePresenter.ResultCodes.Cancel.Code;
                _view.close();
                return true;
            default:
                return super.onButtonPressed(buttonId);
        }
    }
}
