/*
 * Edits the free-text details of one intervention or goal question. The constructor copies the
 * stored answer text and loads reference training rows and detail templates. If details are not
 * required, it also marks the question visited and saves it at once. Text edits and the templates
 * chosen in a child view update the working copy _answeredText. onSave validates that copy, writes
 * it into the question's first answer, saves through the screen presenter, refreshes the parent
 * question row and closes. Menu items open the client menu, teaching guides, vital signs and
 * medication understanding views.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.InterventionDetailsQuery;
import com.zenlano.android.pc.db.InterventionTrainingQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSourceFactory;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingDataModel;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingListPresenter;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingModel;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingBaseDataSource;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingDataSourceFactory;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.InterventionReferencePresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.TeachingGuidesPresenter;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.lw.InterventionTraining;

import java.util.List;

public class IGAddDetailsPresenter
    extends PCBasePresenter
{
    /*
     * Res Ids
     */
    public final static int EDITTEXT = 21;
    public final static int BTN_SAVE = 31;
    public final static int BTN_CANCEL = 32;
    public final static int BTN_REFERENCE = 33;
    /**
     * Pressing this id inserts a detail template (onInsertInterventionTemplates); it does not show
     * details.
     */
    public final static int BTN_SHOWDETAILS = 11;
    
    /*
     * IDs in menu
     */
    protected static final int MENUITEM_CLIENT_MENU = 12345;
    public final static int MENUITEM_EDUCATION = 12346;
    public final static int MENU_VITALSIGNS = 12347;
    public final static int MENU_MEDS_UNDERSTANDING = 12348;
        

    /**
     * Working copy of the details. getCancelBehavior compares it with the question's stored text
     * to decide whether leaving needs a prompt.
     */
    String _answeredText = "";
    private InterventionsAndGoalsPresenter _screenPresenter;
    IGQuestionPresenter _questionParentPresenter;
    DisplayedQuestion _questionDetails;
    /**
     * Both flags are computed once in the constructor and only read by onMenuSetup.
     */
    private final boolean _isTeachingGuideAvailable;
    private final boolean _hasVitalSigns;

    /**
     * Training rows for the question, or for its parent when a non-list question has none; see
     * updateCacheInformation.
     */
    private List<InterventionTraining> _interventionReferenceList;
    /**
     * Stays null unless the question is TEXT and has a SINGLE_LIST parent.
     */
    private List<String> _templateList;

    public IGAddDetailsPresenter(InterventionsAndGoalsPresenter screenPresenter, IGQuestionPresenter questionParentPresenter, DisplayedQuestion question)
    {
        super(screenPresenter.getPCState());

        _screenPresenter = screenPresenter;
        _questionParentPresenter = questionParentPresenter;
        _questionDetails = question;
        // Seeding from the stored text makes an unedited screen compare equal in
        // getCancelBehavior, so cancelling leaves without a prompt.
        _answeredText = _questionDetails.getAnsweredText();

        // Runs before the view exists so that hasReferences and the button handlers can rely on
        // both lists.
        updateCacheInformation(_questionDetails);

        // When details are optional, opening the editor counts as completing the question. The
        // hasBeenVisited check keeps a second opening from saving again.
        if (!_screenPresenter.isInterventionDetailsRequired(_questionDetails) && !_questionDetails.getQuestionData().hasBeenVisited())
        {
            _questionDetails.getQuestionData().setVisited(true);     //Mark as visited
            _screenPresenter.saveQuestionAfterNextIsDisplayed(_questionDetails);
            // Redraws the parent question rows so the new visited state shows as completion.
            _questionParentPresenter.updateUIOnOtherQuestionsAsNecessary();    //Then Update UI to make sure the Question shows completion
        }

        
        _isTeachingGuideAvailable = TeachingGuidesPresenter.teachingGuidesArePresent();
        _hasVitalSigns = VisitLayout.hasItem(_pcstate, VisitItem.VitalSigns);
    }


    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        updateUI();
    }

    public void updateUI()
    {
        _view.setText(EDITTEXT, _answeredText);
        
        // The "REQUIRED" hint appears only when details are mandatory; otherwise the hint is an
        // empty string.
        String hintText = (_screenPresenter.isInterventionDetailsRequired(_questionDetails))?"REQUIRED":"";
        _view.setHintOnEmptyText(EDITTEXT, hintText);
        //Hide the reference button when there is no reference data
        _view.setVisible(BTN_REFERENCE, hasReferences() ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    }



    @Override
    public void onMenuSetup()
    {
        super.onMenuSetup();
        this._view.setupMenuItem(0, MENUITEM_CLIENT_MENU, 0, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
        // The trailing argument ties this item to whether teaching guides were found when the
        // presenter was built.
        this._view.setupMenuItem(0, MENUITEM_EDUCATION, 2, ResourceString.FR_ActionEducation.toString(), 0, _isTeachingGuideAvailable);
        // Vital signs is offered only when the visit layout contains that item. Medication
        // understanding is always added.
        if (_hasVitalSigns)
            this._view.setupMenuItem(0, MENU_VITALSIGNS, 4, ResourceString.ACTION_VITALSIGNS.toString(), 0);
        
        this._view.setupMenuItem(0, MENU_MEDS_UNDERSTANDING, 4, ResourceString.MED_UNDERSTANDING_MENU_OPTION.toString(), 0);
    }  
    @Override
    public boolean onTextEditChanged(int id, String txt)
    {
        // Keeps _answeredText current on each keystroke, so the cancel check sees edits even when
        // the view field is not read again.
        _answeredText = txt;
        return true;
    }

    @Override
    public boolean onButtonPressed(int id)
    {
        // Ids that are not matched do nothing but are still reported as handled.
        if (id == BTN_SAVE)
            onSave();
        else if (id == BTN_CANCEL)
            closeView();
        else if (id == BTN_REFERENCE)
            onShowReferenceData();
        else if (id == BTN_SHOWDETAILS)
            onInsertInterventionTemplates();
        return true;
    }


    @Override
    public void onSave() {
        // refreshTextFromScreen only overwrites when the field is non-empty. An empty field keeps
        // the value last set through onTextEditChanged.
        refreshTextFromScreen();

        // Text with any asterisk is rejected before the required-text check, and nothing is saved.
        if(_answeredText.contains("*")){
            _view.showMessageBox(ResourceString.ASTERISKTERSE.toString(), IBaseView.IconType.ERROR);
            return;
        }

        if (_screenPresenter.isInterventionDetailsRequired(_questionDetails))
        {
            if (Utilities.isNullOrEmpty(_answeredText))
            {
                _view.showMessageBox("Please enter details.", IBaseView.IconType.ERROR);
                return;
            }
        }


        // The details live in the first answer. If there is none, the method stops before marking
        // the question visited, so nothing changes.
        DisplayedAnswer answer = _questionDetails.getFirstAnswer();

        if (answer == null)
        {
            _view.showMessageBox("Could not save the intervention details.", IBaseView.IconType.ERROR);
            return;
        }

        // The visited flag is set only after every validation has passed.
        _questionDetails.getQuestionData().setVisited(true); //Mark the question as visited

        answer.setAnsweredText(_answeredText);
        _screenPresenter.saveQuestionAfterNextIsDisplayed(_questionDetails);

        _view.hideSIP();
        // The parent rows are refreshed before closeView, so the completion state is already
        // current when the list shows again.
        _questionParentPresenter.updateUIOnOtherQuestionsAsNecessary();
        closeView();
    }



    private void onInsertInterventionTemplates()
    {
        // Templates exist only for a TEXT question under a SINGLE_LIST parent with descriptions,
        // so other questions show the "no details" message.
        if(!areTemplatesAvailable()){
            _view.showMessageBox(ResourceString.FR_NoIntDetails.toString());
            return;
        }

        // The chosen template comes back through childFinished, not as a return value here.
        _view.startView(ViewTypes.InterventionsTemplates, new InterventionsTemplatesPresenter(_pcstate, _templateList));
    }



    protected void onShowReferenceData()
    {
        // An empty training list shows a message instead of opening an empty reference view.
        if(_interventionReferenceList.size()==0){
            _view.showMessageBox(ResourceString.FR_NoIntTraining.toString());
            return;
        }
        
            _view.startView(ViewTypes.InterventionsReference, new InterventionReferencePresenter(_pcstate, _interventionReferenceList));
    }

    /**
     * Appends a chosen template to the current text with a blank line between them. For example,
     * text "Pain noted" and template "Assess pain" give "Pain noted\n\nAssess pain"; with empty
     * text the result is just "Assess pain".
     */
    private void setSelectedTemplate(String selectedDetailsTemplate)
    {
        // Reads the field first so that typed text not yet synced is kept ahead of the template.
        refreshTextFromScreen();
        if (Utilities.isNullOrEmpty(_answeredText))
            _answeredText = selectedDetailsTemplate;
        else
            _answeredText += "\n\n" + selectedDetailsTemplate;

        updateUI();
    }

    /**
     * Pulls the edit field into _answeredText, ignoring null or empty field text.
     */
    private void refreshTextFromScreen()
    {
        final String text = _view.getEditText(EDITTEXT);
        if (!Utilities.isNullOrEmpty(text))
            _answeredText = text;
    }


    /**
     * Fills _interventionReferenceList and _templateList from the database using the question id,
     * falling back to the parent's id where described below.
     */
    private void updateCacheInformation(final DisplayedQuestion question)
    {
        
        InterventionTrainingQuery interventionTrainingQuery = new InterventionTrainingQuery(_db);
        _interventionReferenceList = interventionTrainingQuery.load(question.getQuestionID());


        //For non-list questions without reference data, inherit from parent
        switch(question.getType()){
            // List questions keep only their own training rows, even when that list is empty.
            case SINGLE_LIST:
            case MULTIPLE_LIST:
                break;
            default:
                // For any other type with no rows of its own, the parent's rows are used. With no
                // parent the list stays empty.
                if (_interventionReferenceList.isEmpty()) {

                    final DisplayedQuestion parent = question.getParent();
                    if (parent != null){
                        _interventionReferenceList = interventionTrainingQuery.load(parent.getQuestionID());
                    }
                }
                break;
        }
        
        
        // Reset so templates never carry over when the TEXT/SINGLE_LIST condition below fails.
        _templateList = null; 


        //For text questions, load templates from a single-list parent
        if (question.getType() == FormRunnerQuestionType.TEXT) {
            final DisplayedQuestion parent = question.getParent();
            if (parent != null && parent.getType() == FormRunnerQuestionType.SINGLE_LIST) {
                InterventionDetailsQuery interventionDetailsQuery = new InterventionDetailsQuery(_db);
                _templateList = interventionDetailsQuery.loadDescriptions(parent.getQuestionID());
            }
        }

    }

    public boolean hasReferences()
    {
        // Null-safe, so it can be called whatever the state of the reference list.
        return (_interventionReferenceList != null && _interventionReferenceList.isEmpty()==false);
    }

    /**
     * Only a templates child that finished with the Save result code and a non-empty selection
     * changes the text. Other children and cancelled results are ignored.
     */
    @Override
    public void childFinished(IBasePresenter childPresenter){
        if (childPresenter instanceof InterventionsTemplatesPresenter){
            if (childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code){
                InterventionsTemplatesPresenter templatesPresenter = (InterventionsTemplatesPresenter)childPresenter;
                String selectedDetailsTemplate = templatesPresenter.getResult();
                if (!Utilities.isNullOrEmpty(selectedDetailsTemplate))
                {
                    setSelectedTemplate(selectedDetailsTemplate);
                }
            }
        }
    }


    private boolean areTemplatesAvailable(){
        return (_templateList != null && _templateList.size()>0);
    }

    /**
     * Unchanged text leaves silently; any difference asks whether to leave, save or stay. For
     * example, stored "abc" with working text "abc" gives LEAVE, and "abcd" gives
     * ASK_LEAVE_SAVE_OR_STAY. A null working copy always asks.
     */
    @Override
    protected CancelQueryBehavior getCancelBehavior()
    {
        if (_answeredText != null && _answeredText.equals(_questionDetails.getAnsweredText()))
        {
            return CancelQueryBehavior.LEAVE;
        }
        else
        {
            return CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
    }


    @Override
    public boolean onOptionsItemSelected(int itemId){

        switch(itemId){
            case MENUITEM_CLIENT_MENU:
                try{
                    this._view.startView(ViewTypes.ClientMenu, new ClientMenuPresenter(_pcstate));
                }
                catch (HRecertDataException ex){
                    // The checked HRecertDataException from building the client menu presenter is
                    // rethrown unchecked.
                    throw new RuntimeException(ex);
                }

                return true;
            case MENUITEM_EDUCATION:
                this.onShowEducationInformation();
                return true;
            case MENU_VITALSIGNS:
                this.onVitalSigns();
                return true;
            case MENU_MEDS_UNDERSTANDING:
                this.onMedsUnderstanding();
                return true;
            default:
                //None of the above, it must be for the parent
                return super.onOptionsItemSelected(itemId);
        }
    }

    private void onVitalSigns()
    {
        try
        {
            VitalSignTypesPresenter vtp = new VitalSignTypesPresenter(_pcstate);
            this._view.startView(ViewTypes.VitalSigns, vtp);
        }
        catch ( Exception e )
        {
            // Any failure while building or opening the vital signs view is shown as its exception
            // message instead of propagating.
            this._view.showMessageBox(e.getMessage(), IBaseView.IconType.ERROR);
        }
    }

    private void onMedsUnderstanding(){
        try
        {
            // Builds every data source and model the medications helper needs, all from the same
            // data source and PC state.
            FDBMedicationDataSource fdbDataSource = FDBMedicationDataSourceFactory.getInstance(getDataSource(), _pcstate);
            PatientMedsBaseDataSource patientMedsDataSource = PatientMedsDataSourceFactory.getInstance(getDataSource(), _pcstate);
            PatientMedUnderstandingBaseDataSource patientMedUnderstandingDataSource = PatientMedUnderstandingDataSourceFactory.getInstance(getDataSource(), _pcstate);
            // Understanding records are tied to the episode's current date time for the HIU
            // branch.
            MedUnderstandingDataModel medUnderstandingDataModel = new MedUnderstandingDataModel(patientMedUnderstandingDataSource, _pcstate.Episode.getCurrentDateTimeForHIUBranch());
            MedUnderstandingModel medUnderstandingModel = new MedUnderstandingModel(medUnderstandingDataModel);
            HazardousDrugsModel hazardousDrugModel = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));

            MedicationsHelper medsHelper = new MedicationsHelper(_pcstate, _db, null, fdbDataSource, patientMedsDataSource, medUnderstandingModel, hazardousDrugModel);

            this._view.startView(ViewTypes.MedsUnderstanding,
                    new MedUnderstandingListPresenter(_pcstate, medsHelper));
        }
        catch (Exception ex){
            this._view.showMessageBox("There was a problem opening Medication Understanding", IBaseView.IconType.ERROR);
            Logger.errorThrowInDebug(this.getClass().getSimpleName(), ex);
        }
    }

    private void onShowEducationInformation()
    {
        this._view.startView(ViewTypes.TeachingGuides, new TeachingGuidesPresenter(_pcstate));
    }
}
