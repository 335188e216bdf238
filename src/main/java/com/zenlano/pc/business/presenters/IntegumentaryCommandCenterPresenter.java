/*
 * Drives a wound-care action screen whose buttons sit in three collapsible sections and each
 * launch a child screen, while tracking whether the integumentary assessment was saved. The
 * constructor collects button ids to hide, based on the visit layout, feature checks and the
 * episode's physician protocols, and onCreated hides them once the view is bound. onButtonPressed
 * maps a button id below 100 to an IccVisitItem and a child presenter. For items that count as
 * visit tasks it first swaps the visit item held in PCState; childFinished swaps it back and marks
 * the task. Save closes the screen only after an assessment child has finished with Save.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.AssessCategoriesQuery;
import com.zenlano.android.pc.db.query.PatientPhysicianProtocolsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.formrunner.FormRunnerFactory;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.formrunner.InterventionsAndGoalsPresenter;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.prnform.InfectionsListPresenter;
import com.zenlano.pc.business.presenters.reports.OrderHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.PhysicianProtocolsReportPresenter;
import com.zenlano.pc.business.presenters.reports.WoundHistoryReportPresenter;
import com.zenlano.pc.business.presenters.supplies.SuppliesDeliveredPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionListPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundDetailsListPresenter;
import com.zenlano.pc.business.services.attachments.AttachmentsPresenter;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.AssessCategories;

import java.util.ArrayList;
import java.util.List;

/**
 * Action list for the Integumentary Command Center
 */
public class IntegumentaryCommandCenterPresenter extends PCBasePresenter
{
    /**
     * Links each action button id to the text used in the progress dialog and log lines, and to
     * the view type onButtonPressed starts the child with; the Assessment entry's view type is not
     * used there, because that case starts the form runner view itself.
     */
    public enum IccVisitItem
    {
        //No translation required
        Assessment(ICC_FEATURE_ASSESSMENT, VisitItem.Assessment.Description, ViewTypes.AssessmentCategories), 

        Attachments(ICC_REFERENCE_ATTACHMENTS, "Attachments", ViewTypes.Attachments),

        ClientMenu(ICC_REFERENCE_CLIENT_MENU, "Client Menu", ViewTypes.ClientMenu),

        InfectionControl(ICC_REFERENCE_INFECTION_CONTROL, VisitItem.InfectionControl.Description, ViewTypes.InfectionsList), 
        
        Interventions(ICC_FEATURE_INTERVENTIONS_GOALS, VisitItem.InterventionsAndGoals.Description, VisitItem.InterventionsAndGoals.ViewType),

        Order(ICC_OTHER_NEW_ORDER, VisitItem.Order.Description, ViewTypes.NewOrders),

        PhysicianProtocols(ICC_OTHER_PHYSICIAN_PROTOCOLS, "Physician Protocols", ViewTypes.PhysicianProtocolsReport),

        SuppliesUsed(ICC_OTHER_SUPPLIES_DELIVERED, VisitItem.SuppliesUsed.Description, ViewTypes.SuppliesDelivered),
        
        SupplyOrders(ICC_OTHER_SUPPLY_REQ, VisitItem.SupplyOrders.Description, ViewTypes.OrderSupplies),

        TeachingGuides(ICC_OTHER_TEACHING_GUIDES, "Teaching Guides", ViewTypes.TeachingGuides),

        WoundAssessment(ICC_REFERENCE_WOUND_ASSESSMENT_TOOL, "Wound Assessment", ViewTypes.WoundsList),

        WoundHistory(ICC_REFERENCE_WOUND_HISTORY, VisitItem.WoundHistory.Description, ViewTypes.OrderHistoryReport),
                
        WoundCareOrders(ICC_REFERENCE_WOUND_CARE_ORDERS, VisitItem.Wounds.Description, ViewTypes.OrderHistoryReport);
        
        IccVisitItem(int buttonId, String description, ViewTypes viewType)
        {
            Description = description;
            ViewType = viewType;
            ButtonID = buttonId;
        }

        public final String Description;
        public final ViewTypes ViewType;
        public final int ButtonID;

        /**
         * Scans every value in declaration order and returns the first whose ButtonID equals the
         * argument, so ids must stay unique; for example 6 gives WoundHistory. An id with no
         * entry, such as 3 or any section id, logs an error and yields null.
         */
        public static IccVisitItem getFromButtonID(int buttonId)
        {
            for (IccVisitItem item : IccVisitItem.values())
            {
                if (item.ButtonID == buttonId)
                    return item;
            }

            Logger.error("IccVisitItem", "Unknown button: " + buttonId);
            return null;
        }
    }

    /**
     * Action button ids; onButtonPressed treats every id below 100 as one of these, so new action
     * ids must stay below the section ids, which start at 100.
     */
    public static final int ICC_FEATURE_ASSESSMENT                 = 1;
    public static final int ICC_FEATURE_INTERVENTIONS_GOALS        = 2;
    public static final int ICC_REFERENCE_ATTACHMENTS              = 4;
    public static final int ICC_REFERENCE_CLIENT_MENU              = 5;
    public static final int ICC_REFERENCE_WOUND_HISTORY            = 6;
    public static final int ICC_REFERENCE_WOUND_CARE_ORDERS        = 7;
    public static final int ICC_REFERENCE_INFECTION_CONTROL        = 8;
    public static final int ICC_REFERENCE_WOUND_ASSESSMENT_TOOL    = 9;
    public static final int ICC_OTHER_SUPPLY_REQ                   = 10;
    public static final int ICC_OTHER_SUPPLIES_DELIVERED           = 11;
    public static final int ICC_OTHER_TEACHING_GUIDES              = 12;
    public static final int ICC_OTHER_PHYSICIAN_PROTOCOLS          = 13;
    public static final int ICC_OTHER_NEW_ORDER                    = 14;

    /**
     * Menu item ids reach onOptionsItemSelected rather than onButtonPressed, so sharing values
     * with the button ids above does not mix them up.
     */
    public static final int MENU_SAVE                              = 1;
    public static final int MENU_DO_NOT_SAVE                       = 2;
    
    /**
     * Each section uses a block of ids for its bar, its icon and its body; only a bar id toggles
     * the section in onButtonPressed.
     */
    public final static int ICC_FEATURE_SECTIONBAR                 = 100;
    public final static int ICC_FEATURE_SECTIONBAR_ICON            = 101;
    public final static int ICC_FEATURE_SECTION_BODY               = 102;
    
    public final static int ICC_REFERENCE_SECTIONBAR               = 200;
    public final static int ICC_REFERENCE_SECTIONBAR_ICON          = 201;
    public final static int ICC_REFERENCE_SECTION_BODY             = 202;
    
    public final static int ICC_OTHER_SECTIONBAR                   = 300;
    public final static int ICC_OTHER_SECTIONBAR_ICON              = 301;
    public final static int ICC_OTHER_SECTION_BODY                 = 302;
    
    /**
     * Built and filled in the constructor but bound to the view only in onCreated, so it cannot
     * toggle sections before then.
     */
    private final DataEntrySectionHelper _sectionHelper;
    /**
     * Button ids collected by the constructor and set to GONE once in onCreated; ids not listed
     * stay visible.
     */
    private List<Integer> _hideFeature;
    /**
     * Set only when the integumentary assessment child finishes with Save. validate() needs it
     * before Save can close this screen.
     */
    private boolean _assessmentCompleted;
    /**
     * Entry for the last action button pressed; childFinished compares it with Assessment to tell
     * the integumentary form runner apart from other form runner children.
     */
    private IccVisitItem _currentItem;
    /**
     * PCState visit item saved by setVisitItem while a child runs under another item; non-null
     * means getVisitItem still has to put it back.
     */
    private VisitItem _pcstateVisitItem;

    public IntegumentaryCommandCenterPresenter(PCState pcstate)
    {
        super(pcstate);

        _hideFeature = new ArrayList<Integer>();
        _assessmentCompleted = false;
        _currentItem = null;
        _pcstateVisitItem = null;

        // Buttons for items the visit layout lacks are hidden, so those children cannot be started
        // from here.
        if (!VisitLayout.hasItem(_pcstate, VisitItem.InterventionsAndGoals))
        {
            _hideFeature.add(ICC_FEATURE_INTERVENTIONS_GOALS);
        }

        if (!VisitLayout.hasItem(_pcstate, VisitItem.InfectionControl))
        {
            _hideFeature.add(ICC_REFERENCE_INFECTION_CONTROL);
        }

        if (!VisitLayout.hasItem(_pcstate, VisitItem.SupplyOrders))
        {
            _hideFeature.add(ICC_OTHER_SUPPLY_REQ);
        }

        if (!VisitLayout.hasItem(_pcstate, VisitItem.SuppliesUsed))
        {
            _hideFeature.add(ICC_OTHER_SUPPLIES_DELIVERED);
        }

        if (!TeachingGuidesPresenter.teachingGuidesArePresent())
        {
            _hideFeature.add(ICC_OTHER_TEACHING_GUIDES);
        }

        // Queries the episode's physician protocols at construction time; an empty result hides
        // the protocols report button.
        if (new PatientPhysicianProtocolsQuery(_db).loadByPatientPhysicianProtocolsEpiid(_pcstate.Episode.getEpiID()).size() == 0)
        {
            _hideFeature.add(ICC_OTHER_PHYSICIAN_PROTOCOLS);
        }

        if (!VisitLayout.hasItem(_pcstate, VisitItem.Order))
        {
            _hideFeature.add(ICC_OTHER_NEW_ORDER);
        }

        if (!AttachmentsPresenter.AttachmentsAreEnabled())
        {
            _hideFeature.add(ICC_REFERENCE_ATTACHMENTS);
        }

        // Registers the three sections by bar, icon and body id; the bar ids are the ones
        // onButtonPressed later passes to toggleSection.
        _sectionHelper = new DataEntrySectionHelper(1050, 1051);
        _sectionHelper.addSection(ICC_FEATURE_SECTIONBAR, ICC_FEATURE_SECTIONBAR_ICON, ICC_FEATURE_SECTION_BODY, true);
        _sectionHelper.addSection(ICC_REFERENCE_SECTIONBAR, ICC_REFERENCE_SECTIONBAR_ICON, ICC_REFERENCE_SECTION_BODY, true);
        _sectionHelper.addSection(ICC_OTHER_SECTIONBAR, ICC_OTHER_SECTIONBAR_ICON, ICC_OTHER_SECTION_BODY, true);
    }

    private void setUpOptionsMenu()
    {
        // Each item's id is the value onOptionsItemSelected later receives, which is why the MENU
        // constants are used for it.
        _view.setupMenuItem(0, MENU_SAVE,          MENU_SAVE,       ResourceString.ACTION_SAVE.toString(), -1);
        _view.setupMenuItem(0, MENU_DO_NOT_SAVE,   MENU_DO_NOT_SAVE, ResourceString.ACTION_DISCARD.toString(), -1);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // The helper is bound to this presenter and its view before any id is hidden; hiding waits
        // until here because the view only arrives with onCreated.
        _sectionHelper.setPresenterWithView(this);

        for (Integer i : _hideFeature)
        {
            _view.setVisible(i, IBaseView.VisibilityType.GONE);
        }
    }
    
    @Override
    public void onMenuSetup()
    {
        setUpOptionsMenu();
    }
    
    /**
     * Returns true for every id, and an id other than the two menu items does nothing. Discard
     * closes at once with the Cancel result, whatever the assessment state.
     */
    @Override
    public boolean onOptionsItemSelected(int featureId)
    {
        switch(featureId)
        {
            case MENU_SAVE:
                saveAndClose();
                break;
            
            case MENU_DO_NOT_SAVE:
                _resultCode = ResultCodes.Cancel.Code;
                _view.close();
                break;                                 
        }
        
        return true;
    }
    
    /**
     * Closes with the Save result only when validate passes; otherwise it does nothing, and the
     * screen stays open with no message.
     */
    private void saveAndClose()
    {
        if (validate())
        {
            _resultCode = ResultCodes.Save.Code;
            _view.close();
        }
    }
    
    private boolean validate()
    {
        return _assessmentCompleted;
    }
    
    /**
     * An assessment child marks the assessment done only when it finished with Save; that child is
     * either an AssessmentCategoriesPresenter or a form runner started from the Assessment button.
     * Any other child implementing IVisitItemPresenter restores the swapped visit item and records
     * the task as complete or incomplete according to its own isVisitItemComplete answer.
     */
    @Override
    public void childFinished(IBasePresenter childPresenter)
    {
        super.childFinished(childPresenter);
        if ((childPresenter instanceof AssessmentCategoriesPresenter
                || (childPresenter instanceof FormRunnerPresenter && _currentItem == IccVisitItem.Assessment))
                && childPresenter.getResultCode() == ResultCodes.Save.Code)
        {
            _assessmentCompleted = true;
        }
        else if (childPresenter instanceof IVisitItemPresenter)
        {
            IVisitItemPresenter vip = (IVisitItemPresenter)childPresenter;
            VisitItem visitItem = this.getVisitItem();
            // getVisitItem returns null unless a button had swapped the visit item, so children
            // started without setVisitItem mark no task; the task named is the child's item, not
            // the restored one.
            if (visitItem != null)
            {
                boolean isComplete = vip.isVisitItemComplete();
                VisitTools.markTaskComplete(_db, 
                                            _pcstate, 
                                            visitItem.Description, 
                                            isComplete);
                Logger.info("End_VisitItem", (isComplete?"Complete: ":"Incomplete: ") + visitItem.Description);
            }
        }
    }
    
    @Override
    public void onBackRequested()
    {
        super.onBackRequested();
    }

    //Restores the saved visit item and returns the one that was set for the child
    private VisitItem getVisitItem()
    {
        // Clearing the saved item makes any later call return null without touching PCState, so
        // error and refusal paths may call this whether or not a swap happened.
        if (_pcstateVisitItem != null)
        {
            //Swap them
            VisitItem current = _pcstate.Visit.getVisitItem();
            _pcstate.Visit.setVisitItem(_pcstateVisitItem);
            _pcstateVisitItem = null;

            return current;
        }
        else
        {
            return null;
        }
    }

    //Saves the current visit item and sets the one for the child
    private void setVisitItem(VisitItem visitItem)
    {
        // Each button path calls this at most once before its matching getVisitItem, so the saved
        // item is not overwritten by a second swap.
        _pcstateVisitItem = _pcstate.Visit.getVisitItem();
        _pcstate.Visit.setVisitItem(visitItem);
    }

    /**
     * Returns true when a section was toggled, a child view was started, or the order button
     * stopped early with a notice. Returns false for the assessment path, which starts its own
     * view, for unknown ids, for errors and when a child refuses to start. The finally block runs
     * on every exit, including the section toggle, so finishWorkInProgress is called even when no
     * progress dialog was started.
     */
    @Override
    public boolean onButtonPressed(int buttonId)
    {
        BasePresenter currentPresenter = null;
        boolean done = true;
        try
        {
            //Handle Section Bar entry
            if (buttonId == ICC_FEATURE_SECTIONBAR || buttonId == ICC_REFERENCE_SECTIONBAR || buttonId == ICC_OTHER_SECTIONBAR)
            {
                _sectionHelper.toggleSection(buttonId);
                return true;
            }

            // Only action ids look up an entry and show the progress dialog; icon and body ids
            // skip this and reach the default case.
            if (buttonId < 100)
            {
                _currentItem = IccVisitItem.getFromButtonID(buttonId);
                _view.startWorkInProgress(ResourceString.PLEASE_WAIT.toString(), "Starting " + _currentItem.Description);
            }

            switch (buttonId)
            {
                case ICC_FEATURE_ASSESSMENT:
                    // Takes the physical-assessment categories for this visit's date and service
                    // code and keeps the first one with a true integumentary flag; for categories
                    // [A false, B true, C true] it picks B.
                    List<AssessCategories> assessCategories = new AssessCategoriesQuery(_db).getByServiceCode(_pcstate.Visit.getVisitDate(), _pcstate.Visit.getServiceCode(), AssessmentLocation.PHYSICAL_ASSESSMENT, false);
                    AssessCategories integumentaryAssessment = null;
                    for (AssessCategories ac2 : assessCategories)
                    {
                        if (Utilities.toBoolean(ac2.getIntegumentary()))
                        {
                            integumentaryAssessment = ac2;
                            break;
                        }
                    }

                    // With no integumentary category the error is shown, currentPresenter stays
                    // null and the method returns false.
                    if (integumentaryAssessment == null)
                    {
                        _view.showMessageBox("PointCare was unable to load this form", IBaseView.IconType.ERROR);
                        done = true;
                        break;
                    }

                    try
                    {
                        List<Integer> templateIDs = new ArrayList<Integer>();
                        templateIDs.add(integumentaryAssessment.getFormID());

                        // A single-template form runner built from the category's form id,
                        // description and assess id, started directly with the FormRunner view
                        // type; childFinished recognises it through _currentItem being Assessment.
                        FormRunnerPresenter formRunner = FormRunnerFactory.getInstance(_pcstate, integumentaryAssessment.getDescription(), templateIDs, FormType.PHYSICAL_ASSESSMENT, integumentaryAssessment.getAssessID());

                        _view.startView(ViewTypes.FormRunner, formRunner);
                    }
                    catch (Exception formEx)
                    {
                        // Form errors are handled here, so they show the form message rather than
                        // reaching the outer catch.
                        Logger.error("FormRunner", formEx);
                        _view.showMessageBox("PointCare was unable to load this form", IBaseView.IconType.ERROR);
                    }
                    break;

                case ICC_FEATURE_INTERVENTIONS_GOALS:
                    // InterventionsAndGoals, SupplyOrders, SuppliesUsed and Order swap the PCState
                    // visit item before their child starts; childFinished restores it and marks
                    // the task under this item.
                    this.setVisitItem(VisitItem.InterventionsAndGoals);
                    currentPresenter = new InterventionsAndGoalsPresenter(_pcstate);
                    break;

                case ICC_REFERENCE_ATTACHMENTS:
                    currentPresenter = new AttachmentsPresenter(_pcstate);
                    break;
                
                case ICC_REFERENCE_CLIENT_MENU:
                    currentPresenter = new ClientMenuPresenter(_pcstate);
                    break;
                    
                case ICC_REFERENCE_WOUND_HISTORY:
                    currentPresenter = new WoundHistoryReportPresenter(_pcstate);
                    break;
                    
                case ICC_REFERENCE_WOUND_CARE_ORDERS:
                    currentPresenter = new OrderHistoryReportPresenter(_pcstate);
                    break;

                case ICC_REFERENCE_INFECTION_CONTROL:
                    // The infections list is given a hazardous-drugs model built from the data
                    // source and the current patient id.
                    HazardousDrugsModel model  = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
                    currentPresenter = new InfectionsListPresenter(_pcstate, Source.Visit, model);
                    break;
                    
                case ICC_REFERENCE_WOUND_ASSESSMENT_TOOL:
                    currentPresenter = new WoundDetailsListPresenter(_pcstate);
                    break;
                    
                case ICC_OTHER_SUPPLY_REQ:
                    this.setVisitItem(VisitItem.SupplyOrders);
                    currentPresenter = new SupplyRequisitionListPresenter(_pcstate, false);
                    break;
                    
                case ICC_OTHER_SUPPLIES_DELIVERED:
                    this.setVisitItem(VisitItem.SuppliesUsed);
                    currentPresenter = new SuppliesDeliveredPresenter(_pcstate);
                    break;
                    
                case ICC_OTHER_TEACHING_GUIDES:
                    currentPresenter = new TeachingGuidesPresenter(_pcstate);
                    break;
                    
                case ICC_OTHER_PHYSICIAN_PROTOCOLS:
                    currentPresenter = new PhysicianProtocolsReportPresenter(_pcstate, false);
                    break;
                    
                case ICC_OTHER_NEW_ORDER:
                    this.setVisitItem(VisitItem.Order);
                    NewOrderPresenter nop = new NewOrderPresenter(_pcstate);
                    currentPresenter = nop;

                    // The order type is defaulted for wounds before canStartOrder is asked.
                    nop.defaultOrderTypeForWound();
                    
                    // When the order cannot start, the visit item swap is undone and true is
                    // returned, so the generic start path is skipped; the finally block still
                    // closes the progress dialog.
                    if (!nop.canStartOrder())
                    {
                        _view.showNotification(ResourceString.Order_NoNDPS.toString());
                        this.getVisitItem();
                        return true; //Break early
                    }
                    break;
                    
                default:
                    done = false;
                    break;
            }
        }
        catch (Exception ex)
        {
            // Any exception in a case undoes a pending visit item swap and names the item in the
            // message, falling back to generic text when _currentItem is null.
            Logger.error("Visit", ex);
            this.getVisitItem();
            String desc = _currentItem != null ? _currentItem.Description : "this feature.";
            
            _view.showMessageBox("An error occured and PointCare was unable to start " + desc, IBaseView.IconType.ERROR);
            return false;
        }
        finally
        {
            _view.finishWorkInProgress();
        }

        // done is false only from the default case, that is, an id with no handler.
        if (!done)
        {
            Logger.warning(this.logTag(), "VisitItem '" + _currentItem.Description + "' not implemented");
            _view.showNotification("Feature not available.");
        }
        else if (currentPresenter == null)
        {
            //The assessment presenter wants to defer to the FormRunner insance so all assessment code can
            //be handled the same way.
            return false;
        }
        else    
        {
            // A child that refuses to start has its visit item swap undone, and no view is opened.
            if (!currentPresenter.allowedToStart())
            {
                this.getVisitItem();
                return false;
            }

            Logger.info("Beg_VisitItem", "Starting " + _currentItem.Description);
            // The child view type comes from the enum entry, not from the presenter, so each
            // entry's ViewType must match the presenter its case creates.
            _view.startView(_currentItem.ViewType, currentPresenter);
        }
        
        return done;
    }
}
