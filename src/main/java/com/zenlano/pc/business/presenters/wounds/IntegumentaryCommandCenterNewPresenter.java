/*
 * Drives the wound-care hub of a visit. It hides unavailable launch buttons, shows whether wound
 * documentation is complete and required, starts a child presenter per button, and records
 * completion when a child finishes. The constructor fills the hidden-button list and registers
 * four collapsible sections, and onCreated applies them to the view. Before launching a task,
 * onButtonPressed points the state's shared visit item at it; childFinished reads that item back
 * to mark the task, and closeView restores the item saved at construction. The static checks
 * decide from episode flags, disciplines, service content, visit format and wounds whether the new
 * hub is available or required.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.AssessCategoriesQuery;
import com.zenlano.android.pc.db.query.EpisodeFlagsQuery;
import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.android.pc.db.query.PatientPhysicianProtocolsQuery;
import com.zenlano.android.pc.db.query.WoundsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.ClaimCodesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.formrunner.InterventionsAndGoalsPresenter;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.AssessmentCategoriesPresenter;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.TeachingGuidesPresenter;
import com.zenlano.pc.business.presenters.claimcodes.ClaimCodeTypes;
import com.zenlano.pc.business.presenters.claimcodes.NPWTClaimCodeAddEditPresenter;
import com.zenlano.pc.business.presenters.prnform.InfectionsListPresenter;
import com.zenlano.pc.business.presenters.reports.OrderHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.PhysicianProtocolsReportPresenter;
import com.zenlano.pc.business.presenters.supplies.SuppliesDeliveredPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionListPresenter;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.EpisodeFlags;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.Wounds;

import java.util.ArrayList;
import java.util.List;

public class IntegumentaryCommandCenterNewPresenter extends PCVisitItemBasePresenter
{

    //View Constants
    //Buttons
    public static final int ICC_FEATURE_ASSESSMENT = 10;
    public static final int ICC_FEATURE_INTERVENTIONS = 11;
    public static final int ICC_WOUNDS_DOCUMENT = 20;
    public static final int ICC_WOUNDS_DOCUMENT_CHECKBOX = 21;
    public static final int ICC_WOUNDS_WOUND_CARE_ORDERS = 25;
    public static final int ICC_WOUNDS_WOUND_HISTORY = 26;
    public static final int ICC_WOUNDS_WOUND_ASSESSMENT_TOOL = 27;
    public static final int ICC_REFERENCE_CLIENT_MENU = 30;
    public static final int ICC_REFERENCE_INFECTION_CONTROL = 31;
    public static final int ICC_FEATURE_GOALS = 12;
    public static final int ICC_REFERENCE_TEACHING_GUIDES = 32;
    public static final int ICC_REFERENCE_PHYSICIAN_PROTOCOLS = 33;
    public static final int ICC_SUPPLIES_DELIVERED = 40;
    public static final int ICC_SUPPLIES_REQ = 41;
	public static final int ICC_NPWT_CLAIM_CODE = 43;
    
    /**
     * Section ids start at 100 because onButtonPressed treats every id below
     * ICC_FEATURE_SECTIONBAR as a launch and looks it up in IccVisitItem, so a new launch button
     * needs an id under 100 and a matching enum entry.
     */
    public static final int ICC_FEATURE_SECTIONBAR = 100;
    public static final int ICC_FEATURE_SECTIONBAR_ICON = 101;
    public static final int ICC_FEATURE_SECTION_BODY = 102;

    public static final int ICC_WOUNDS_SECTIONBAR = 200;
    public static final int ICC_WOUNDS_SECTIONBAR_ICON = 201;
    public static final int ICC_WOUNDS_SECTION_BODY = 202;

    public static final int ICC_REFERENCE_SECTIONBAR = 300;
    public static final int ICC_REFERENCE_SECTIONBAR_ICON = 301;
    public static final int ICC_REFERENCE_SECTION_BODY = 302;

    public static final int ICC_OTHER_SECTIONBAR = 400;
    public static final int ICC_OTHER_SECTIONBAR_ICON = 401;
    public static final int ICC_OTHER_SECTION_BODY = 402;

    //Menu Items
    public static final int MENU_SAVE = 1;
    public static final int MENU_DO_NOT_SAVE = 2;

    /**
     * Button ids set to GONE in onCreated; only the constructor adds to it, from checks made once,
     * so later layout or data changes do not re-hide or re-show buttons.
     */
    private List<Integer> _hideFeature = new ArrayList<Integer>();

    /**
     * The enum entry of the last launch button pressed; its Description feeds the wait text, error
     * message and logs, and its ViewType is passed to startView after the try block.
     */
    private IccVisitItem _currentItem = null;

    /**
     * Tracks the four section bars so a bar press can expand or collapse its body through
     * toggleSection.
     */
    private final DataEntrySectionHelper _sectionHelper;

    /**
     * Ties each launch button id to the text shown while it starts and the view type handed to
     * startView; WoundHistory and WoundCareOrders both use ViewTypes.OrderHistoryReport.
     */
    public enum IccVisitItem
    {
        Assessment(ICC_FEATURE_ASSESSMENT,VisitItem.Assessment.Description,ViewTypes.AssessmentCategories),
        ClientMenu(ICC_REFERENCE_CLIENT_MENU,"Client Menu",ViewTypes.ClientMenu),
        Document(ICC_WOUNDS_DOCUMENT,"Document",ViewTypes.WoundDocument),
        InfectionControl(ICC_REFERENCE_INFECTION_CONTROL,VisitItem.InfectionControl.Description,ViewTypes.InfectionsList),
        Interventions(ICC_FEATURE_INTERVENTIONS,VisitItem.InterventionsAndGoals.Description,VisitItem.InterventionsAndGoals.ViewType),
        PhysicianProtocols(ICC_REFERENCE_PHYSICIAN_PROTOCOLS,"Physician Protocols",ViewTypes.PhysicianProtocolsReport),
        SuppliesUsed(ICC_SUPPLIES_DELIVERED,VisitItem.SuppliesUsed.Description,ViewTypes.SuppliesDelivered),
        SupplyOrders(ICC_SUPPLIES_REQ,VisitItem.SupplyOrders.Description,ViewTypes.OrderSupplies),
		dNPWTClaimCode(ICC_NPWT_CLAIM_CODE, ResourceString.icc_dnpwt_claim_codes.toString(), ViewTypes.NPWTClaimCodeEditor),
        TeachingGuides(ICC_REFERENCE_TEACHING_GUIDES,"Teaching Guides",ViewTypes.TeachingGuides),
        WoundWAT(ICC_WOUNDS_WOUND_ASSESSMENT_TOOL,"Wound Assessment Tool Report",ViewTypes.WoundWATReport),
        WoundHistory(ICC_WOUNDS_WOUND_HISTORY,VisitItem.WoundHistory.Description,ViewTypes.OrderHistoryReport),
        WoundCareOrders(ICC_WOUNDS_WOUND_CARE_ORDERS,VisitItem.Wounds.Description,ViewTypes.OrderHistoryReport);

        private IccVisitItem(int buttonID,String description, ViewTypes idOfView)
        {
            Description = description;
            ViewType = idOfView;
            ButtonID = buttonID;
        }
        public final String Description;
        public final ViewTypes ViewType;
        public final int ButtonID;

        /**
         * Given button ID, return the associated enum
         */
        public static IccVisitItem getFromButtonID(int buttonID)
        {
            // Linear scan over every entry; the button ids are all distinct, so the first match is
            // the only one, and an unmatched id is logged and yields null.
            for (IccVisitItem item : IccVisitItem.values())
            {
                if (item.ButtonID == buttonID)
                    return item;
            }

            Logger.error("IccVisitItem","Unknown button: " + buttonID);
            return null;
        }
    }

    /**
     * Limited to the DISPOSABLE_NPWT claim code type; the constructor uses it to decide whether
     * the NPWT button is shown, and the same instance is handed to the NPWT editor presenter.
     */
    private ClaimCodesHelper _claimCodesHelper = null;

    @SuppressWarnings("deprecation")
	public IntegumentaryCommandCenterNewPresenter(PCState pcstate)
    {
        super(pcstate);
        _claimCodesHelper = new ClaimCodesHelper(_db, pcstate,
        		new ClaimCodeTypes[] {ClaimCodeTypes.DISPOSABLE_NPWT});

        // Each visit-layout item absent from the current visit hides the button that would launch
        // it.
        if (!VisitLayout.hasItem(_pcstate, VisitItem.InterventionsAndGoals))
            _hideFeature.add(ICC_FEATURE_INTERVENTIONS);
        if (!VisitLayout.hasItem(_pcstate, VisitItem.InfectionControl))
            _hideFeature.add(ICC_REFERENCE_INFECTION_CONTROL);
        if (!VisitLayout.hasItem(_pcstate, VisitItem.SupplyOrders))
            _hideFeature.add(ICC_SUPPLIES_REQ);
        if (!VisitLayout.hasItem(_pcstate, VisitItem.SuppliesUsed))
            _hideFeature.add(ICC_SUPPLIES_DELIVERED);
        if (!TeachingGuidesPresenter.teachingGuidesArePresent())
            _hideFeature.add(ICC_REFERENCE_TEACHING_GUIDES);

        // Hides the protocols report when the episode has no physician protocol rows.
        if(new PatientPhysicianProtocolsQuery(_db).loadByPatientPhysicianProtocolsEpiid(_pcstate.Episode.getEpiID()).size() == 0)
            _hideFeature.add(ICC_REFERENCE_PHYSICIAN_PROTOCOLS);
        
        if(!_claimCodesHelper.hasPossibleClaimCodes())
        	_hideFeature.add(ICC_NPWT_CLAIM_CODE);

        // Section bar rotation images: closed, open
        _sectionHelper = new DataEntrySectionHelper(1050, 1051);
        // Each section is registered by bar, icon and body id; the flag is true for the feature
        // and wounds sections and false for reference and other.
        _sectionHelper.addSection(ICC_FEATURE_SECTIONBAR, ICC_FEATURE_SECTIONBAR_ICON, ICC_FEATURE_SECTION_BODY,true);
        _sectionHelper.addSection(ICC_WOUNDS_SECTIONBAR, ICC_WOUNDS_SECTIONBAR_ICON, ICC_WOUNDS_SECTION_BODY,true);
        _sectionHelper.addSection(ICC_REFERENCE_SECTIONBAR, ICC_REFERENCE_SECTIONBAR_ICON, ICC_REFERENCE_SECTION_BODY,false);
        _sectionHelper.addSection(ICC_OTHER_SECTIONBAR, ICC_OTHER_SECTIONBAR_ICON, ICC_OTHER_SECTION_BODY,false);
    }

    /**
     * Field initializers run after super(pcstate) returns, so this reads the visit item current
     * when the presenter is built; closeView writes it back so the tasks launched here do not
     * leave the caller's item changed.
     */
    private final VisitItem _pcstateVisitItem = _pcstate.Visit.getVisitItem();

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        // Binds the section helper to this presenter so later toggleSection calls from
        // onButtonPressed reach the view.
        _sectionHelper.setPresenterWithView(this);

        //Hide feature/buttons
        for (Integer feature : _hideFeature)
            _view.setVisible(feature, IBaseView.VisibilityType.GONE);

        //Refresh document item
        refreshDocumentItem();
    }

    /**
     * Recomputes the Document row from stored data: the checkbox image follows whether the ICC
     * task is marked complete, and the label gains a red required indicator when
     * accessIsRequiredToNewICC holds. It runs on create and after every markICC, repeating the
     * access queries each time.
     */
    public void refreshDocumentItem()
    {
        boolean isCompleted = VisitTools.isTaskCompleted(_pcstate, VisitItem.IntegumentaryCommandCenter);
        // Checkbox images: completed, not completed
        _view.setImage(ICC_WOUNDS_DOCUMENT_CHECKBOX, isCompleted ? 1020 : 1021);

        if(IntegumentaryCommandCenterNewPresenter.accessIsRequiredToNewICC(_db, _pcstate))
        {
            final String redDocumentText = "Document <font color='red'>"
                    + ResourceString.VISITITEM_REQUIRED_INDICATOR.toString() + "</font>";
            _view.setTextHtml(ICC_WOUNDS_DOCUMENT, redDocumentText);
        }
        else
        {
            _view.setText(ICC_WOUNDS_DOCUMENT, "Document");
        }
    }

    /**
     * Called when a launched child ends; getVisitItem returns the item onButtonPressed set before
     * launch, so that task is the one marked. A WoundDocumentPresenter goes through markICC
     * instead, which also sets this presenter's own completion and refreshes the Document row.
     * Nothing is marked when the child is not an IVisitItemPresenter or getVisitItem returns null.
     */
    @Override
    public void childFinished(IBasePresenter presenter)
    {
        if (presenter instanceof IVisitItemPresenter)
        {
            IVisitItemPresenter iterator = (IVisitItemPresenter) presenter;
            VisitItem item = getVisitItem();

            if(item != null)     //Ensure this is not null
            {
                boolean isComplete = iterator.isVisitItemComplete();
                if(presenter instanceof WoundDocumentPresenter)
                    markICC(isComplete);
                else
                {
                    // Marks by the description of the visit item current at finish time.
                    VisitTools.markTaskComplete(_db, _pcstate, item.Description, isComplete);
                    Logger.info("End_VisitItem", (isComplete ? "Complete: " : "Incomplete: ") + item.Description);
                }
            }
        }
    }

    /**
     * Keeps three records in step: the base class completion flag, the stored ICC task, and the
     * Document checkbox and label.
     */
    public void markICC(boolean value)
    {
        setVisitItemComplete(value);  //<<<BASE CLASS MARKER
        VisitTools.markTaskComplete(_db, _pcstate, VisitItem.IntegumentaryCommandCenter.Description, value);
        Logger.info("End_VisitItem", (value ? "Complete: " : "Incomplete: ") + VisitItem.IntegumentaryCommandCenter.Description);

        refreshDocumentItem();
    }

    @Override
    protected  void closeView()
    {
        // Restores the visit item captured at construction before the base class closes the view.
        _pcstate.Visit.setVisitItem(_pcstateVisitItem);
        super.closeView();
    }

    @Override
    public void onBackRequested()
    {
        super.onBackRequested();
    }

    /**
     * Null when no visit item was current at construction; otherwise the item current now, which
     * setVisitItem may have changed.
     */
    private VisitItem getVisitItem()
    {
        if(_pcstateVisitItem != null)
            return _pcstate.Visit.getVisitItem();
        else
            return null;
    }

    /**
     * Changes the shared visit item in the state; closeView puts the saved one back.
     */
    private void setVisitItem(final VisitItem item)
    {
        _pcstate.Visit.setVisitItem(item);
    }

    /**
     * Ids below ICC_FEATURE_SECTIONBAR are launches: the enum entry is stored, a wait indicator
     * shown, and a presenter built for the button, some branches first pointing the visit item at
     * the task for childFinished. Section bar ids only toggle their section. Any exception is
     * logged, shown in a message box and returns false. The finally block ends the wait indicator
     * on every path, the section-toggle return included. A null presenter, or one refusing
     * allowedToStart, is not started.
     */
    @SuppressWarnings("deprecation")
	@Override
    public boolean onButtonPressed(int buttonID)
    {
        // Stays true unless no branch below matches the id.
        boolean handled = true;
        BasePresenter basePresenter = null;

        try
        {
            // Get context text display for presenter that's about to be launched
            if (buttonID < ICC_FEATURE_SECTIONBAR)
            {
                _currentItem = IntegumentaryCommandCenterNewPresenter.IccVisitItem.getFromButtonID(buttonID);
                _view.startWorkInProgress(ResourceString.PLEASE_WAIT.toString(), "Starting " + _currentItem.Description);
            }

            if(buttonID == ICC_FEATURE_ASSESSMENT)
            {
                setVisitItem(VisitItem.Assessment);
                AssessmentCategoriesPresenter presenter = new AssessmentCategoriesPresenter(_pcstate);
                presenter.setLaunchICCOnLoad(true);
                basePresenter = presenter;
            }
            else if(buttonID == ICC_FEATURE_INTERVENTIONS)
            {
                setVisitItem(VisitItem.InterventionsAndGoals);
                basePresenter = new InterventionsAndGoalsPresenter(_pcstate);
            }
            else if(buttonID == ICC_WOUNDS_DOCUMENT)
            {
                // If anything in this block throws a RuntimeException, a rollback is attempted,
                // any rollback failure is swallowed, and the original exception is rethrown to the
                // outer catch.
                try
                {
                    _db.beginTransaction();

                    WoundHelper woundHelper = new WoundHelper(_db, _pcstate);
                    _db.commitTransaction();

                    // With no recorded wounds the user is asked first. Wounds present marks the
                    // ICC incomplete and opens the document screen; no wounds marks it complete
                    // and launches nothing, so basePresenter stays null and the method returns
                    // false. Any other result changes nothing.
                    if(!woundHelper.hasWounds())
                    {
                        ResourceString[] woundButtonOptions = { ResourceString.Wounds_No_Wounds,
                                ResourceString.Wounds_Wounds_Present };
                        ResourceString result = _view.showMessageBox("Are there wounds?", woundButtonOptions, IBaseView.IconType.QUESTION);

                        if (result == ResourceString.Wounds_Wounds_Present)
                        {
                            setVisitItem(VisitItem.IntegumentaryCommandCenter);
                            markICC(false);
                            basePresenter = new WoundDocumentPresenter(_pcstate, woundHelper);
                        }
                        else if(result == ResourceString.Wounds_No_Wounds)
                            markICC(true);
                    }
                    else
                    {
                        // Existing wounds go straight to the document screen without changing
                        // completion.
                        setVisitItem(VisitItem.IntegumentaryCommandCenter);
                        basePresenter = new WoundDocumentPresenter(_pcstate, woundHelper);
                    }
                }
                catch (RuntimeException excep)
                {
                    try
                    {
                        _db.rollbackTransaction();
                    }
                    catch (RuntimeException iexcep){}
                    throw excep;
                }
            }
            else if(buttonID == ICC_WOUNDS_WOUND_ASSESSMENT_TOOL)
            {
                // This and the report, reference and claim code launches below leave the visit
                // item unchanged.
                basePresenter = new WoundWATReportPresenter(_pcstate);
            }
            else if(buttonID == ICC_REFERENCE_CLIENT_MENU)
            {
                basePresenter = new ClientMenuPresenter(_pcstate);
            }
            else if(buttonID == ICC_REFERENCE_INFECTION_CONTROL)
            {
                // Infection control gets a hazardous drugs model built from the data source for
                // the current patient.
                HazardousDrugsModel hazardsModel =
                        new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
                basePresenter = new InfectionsListPresenter(_pcstate, Source.Visit, hazardsModel);
            }
            else if(buttonID == ICC_REFERENCE_TEACHING_GUIDES)
            {
               basePresenter = new TeachingGuidesPresenter(_pcstate);
            }
            else if(buttonID == ICC_REFERENCE_PHYSICIAN_PROTOCOLS)
            {
               basePresenter = new PhysicianProtocolsReportPresenter(_pcstate, false);
            }
            else if(buttonID == ICC_SUPPLIES_DELIVERED)
            {
                // Setting the visit item here lets childFinished mark the supplies task when the
                // child ends.
                setVisitItem(VisitItem.SuppliesUsed);
                basePresenter = new SuppliesDeliveredPresenter(_pcstate);
            }
            else if(buttonID == ICC_SUPPLIES_REQ)
            {
                setVisitItem(VisitItem.SupplyOrders);
                basePresenter = new SupplyRequisitionListPresenter(_pcstate, false);
            }
            else if(buttonID == ICC_WOUNDS_WOUND_CARE_ORDERS)
            {
                basePresenter = new OrderHistoryReportPresenter(_pcstate, true);
            }
            else if(buttonID == ICC_WOUNDS_WOUND_HISTORY)
            {
                basePresenter = new WoundRecordReportPresenter(_pcstate);
            }
            else if (buttonID == ICC_NPWT_CLAIM_CODE)
            {
                basePresenter = new NPWTClaimCodeAddEditPresenter(_pcstate, _claimCodesHelper);
            }
            else if(buttonID == ICC_FEATURE_SECTIONBAR ||
                    buttonID == ICC_WOUNDS_SECTIONBAR ||
                    buttonID == ICC_REFERENCE_SECTIONBAR ||
                    buttonID == ICC_OTHER_SECTIONBAR)
            {
                // Returns early so the start-view code below, which reads _currentItem, is
                // skipped; _currentItem keeps the last launched entry.
                _sectionHelper.toggleSection(buttonID);
                return true;
            }
            else
            {
                handled = false;
            }
        }
        catch (Exception exception)
        {
            Logger.error("Visit", exception);
            String message = _currentItem != null ? _currentItem.Description : "this feature.";
            _view.showMessageBox("An error occured and PointCare was unable to start " + message, IBaseView.IconType.ERROR);
            return false;
        }
        finally
        {
        	_view.finishWorkInProgress();
        }
        
        if(handled)
        {
            if(basePresenter == null)
                return false;
            else
            {
                // A refused start returns false without resetting any visit item set above.
                if(!basePresenter.allowedToStart())
                    return false;

                Logger.info("Beg_VisitItem", "Starting " + _currentItem.Description);
                // Opens the view type stored in the enum entry for this button, driven by the new
                // presenter.
                _view.startView(_currentItem.ViewType, basePresenter);
            }
        }
        else
        {
            // Reached only when no branch matched the id.
            Logger.warning(logTag(), "VisitItem '" + _currentItem.Description + "' not implemented");
            _view.showNotification("Feature not available.");
            return false;
        }

        return handled;
    }


    //Default method. Use this one.
    public static boolean accessIsEnabledToNewICCForEpisode(final IDatabase database, final PCState pcstate)
    {
        // Reads the episode id and start of episode from the state and delegates.
        return accessIsEnabledToNewICCForEpisode(database, pcstate.Episode.getEpiID(), pcstate.Episode.getSOE());
    }

    //For callers without a pcstate. Default above should be used by everyone else.
    public static boolean accessIsEnabledToNewICCForEpisode(final IDatabase database, final int epiID, final HDateTime soe)
    {
        // The episode counts as enabled only when its ICCAnatomicalFigureVersion flag row exists
        // and holds a non-empty value.
        final EpisodeFlags ef = (new EpisodeFlagsQuery(database))
                .loadByEpisodeFlagsEpiidAndFlag(epiID, "ICCAnatomicalFigureVersion");
        return ef != null && !Utilities.isNullOrEmpty(ef.getvalue());
    }

    public static boolean accessIsAvailableToNewICC(final IDatabase database, final PCState pcstate)
    {
        return accessIsAvailableToNewICC(database, pcstate.Episode.getEpiID(), pcstate.Episode.getSOE(),
                pcstate.Agent.getAllDisciplineCodes(), pcstate.Visit.getVisitDate(), pcstate.Visit.getServiceCode());
    }

    /**
     * Returns false at the first failed check, in this order: null or empty discipline list
     * (logged), episode flag not set, no SN or PT code among the agent's disciplines, and finally
     * no new ICC assessment content for the visit date and service code.
     */
    public static boolean accessIsAvailableToNewICC(final IDatabase database,
                                                    final int epiID,
                                                    final HDateTime soe,
                                                    final List<String> disciplineCodes,
                                                    final HDateTime visitDate,
                                                    final String serviceCode)
    {
        if(disciplineCodes == null || disciplineCodes.isEmpty())
        {
            Logger.warning("ICC", "NO DISCIPLINE FOR AGENT");
            return false;
        }

        //Episode must have the ICC anatomical figure version flag set
        if(!IntegumentaryCommandCenterNewPresenter.accessIsEnabledToNewICCForEpisode(database, epiID, soe))
            return false;

        //Agent must be a SN or PT
        boolean isTherapistOrNurse = false;
        for(String code : disciplineCodes)
        {
            // One SN or PT code is enough; an agent whose list has the PT code after another code
            // passes on that later entry.
            if(DisciplineCodes.SN.Code.equals(code) || DisciplineCodes.PT.Code.equals(code))
            {
                isTherapistOrNurse = true;
                break;
            }
        }
        if(!isTherapistOrNurse)
            return false;

        //Do we have any new ICC content defined for the active service?
        return new AssessCategoriesQuery(database).hasNewICC(visitDate, serviceCode);
    }

    /**
     * Required means available, with an active visit format, and then any of: a recert or SOC
     * visit; an ICC wound on this visit that can still be changed; an active episode wound whose
     * discipline matches the visit's. Each check returns on its first hit.
     */
    public static boolean accessIsRequiredToNewICC(final IDatabase database, final PCState pcstate)
    {
        //If the new ICC is not available, don't bother with any of the requires logic.
        if(!IntegumentaryCommandCenterNewPresenter.accessIsAvailableToNewICC(database, pcstate))
            return false;

        //If there is no active visit for this patient, don't bother with any of the requires logic.
        final VisitFormat activeVisitFormat = pcstate.Visit.getVisitFormat();
        // A null format means no active visit, so nothing can be required.
        if(activeVisitFormat == null)
            return false;
        final boolean isStandardVisitFormat = activeVisitFormat.isRecertVisitFormat() || activeVisitFormat.isSOCVisitFormat();

        //Recert and SOC visits always require the ICC
        if(isStandardVisitFormat)
            return true;

        //Check all ICC wounds tied to the visit for whether they can still be changed
        final PatientICCWoundsQuery query = new PatientICCWoundsQuery(database);
        // Loads the ICC wounds recorded against this visit's csv id.
        final List<PatientICCWounds> patientICCWounds = query.loadByPatientICCWoundsCsvid(pcstate.Visit.getCsvID());
        for(final PatientICCWounds patientICCWound : patientICCWounds)
        {
            if(patientICCWound.canBeChanged())
                return true;
        }

        //Check for active wounds of the visit's discipline.
        final WoundsQuery woundsQuery = new WoundsQuery(database);
        final List<Wounds> wounds = woundsQuery.loadByEpiid(pcstate.Episode.getEpiID());
        for(final Wounds wound : wounds)
        {
            if(!wound.isWoundActive())
                continue;

            final String wDisciplineCode = wound.getDiscipline();
            // Wounds with no discipline never match; the comparison ignores case, so "sn" and "SN"
            // match.
            if(Utilities.isNullOrEmpty(wDisciplineCode) || !wDisciplineCode.equalsIgnoreCase(pcstate.Visit.getDisciplineCode()))
                continue;

            //All other checks have passed
            return true;
        }
        // None of the requiring conditions held.
        return false;
    }
}
