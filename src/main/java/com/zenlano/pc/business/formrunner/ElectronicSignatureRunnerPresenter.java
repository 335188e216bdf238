/*
 * Runs the electronic-signature form. The constructor builds a rules model over the helper's
 * answered map with one validator. Navigation goes through validateAnswerOnNavigate, which first
 * confirms any typed-in physician text and then checks the OnNext rules. _lastValidatedQuestionID
 * records the question that last passed, so repeated navigation skips revalidation until
 * displayingNewQuestionPost shows a different question. On save, every question the rules model
 * lists as deleted goes through deleteQuestion. That method removes stored answers only when each
 * record found is a physician, text, template text or date answer, and then clears the form runner
 * cache.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.datasource.FormAnswerDataSource;
import com.zenlano.android.pc.datasource.FormQuestionRulesDataSource;
import com.zenlano.android.pc.datasource.PhysicianDataSource;
import com.zenlano.android.pc.datasource.VisitDataSource;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PhysicianModel;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitModel;
import com.zenlano.pc.business.formrunner.delegates.ISaveFormRunnerAnswers;
import com.zenlano.pc.business.formrunner.delegates.SaveAnswersElectronic;
import com.zenlano.pc.business.formrunner.validationhandlers.BaseFormRunnerValidationHandler;
import com.zenlano.pc.business.formrunner.validationhandlers.ResetPhysicalAssmtAnswerValidator;
import com.zenlano.pc.interfaces.formrunner.ActualAnswer;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ElectronicSignatureRunnerPresenter extends FormRunnerPresenter
{
    /**
     * ID of the question whose answer last passed validation; -1 means none, and
     * displayingNewQuestionPost resets it to -1 whenever a different question is shown.
     */
    private int _lastValidatedQuestionID = -1;
    private final FormQuestionRulesModel _formQuestionRulesModel;

    public ElectronicSignatureRunnerPresenter(PCState state, String name, List<Integer> qids)
    {
        super(state, name, qids, FormType.ELECTRONIC_SIGNATURE, 0);
        setup();
        // setup() runs before this line, which reads _helper's answered map; the rules model is
        // built once per presenter and shared by navigation validation and onFormSave.
        _formQuestionRulesModel = new FormQuestionRulesModel(_helper.getAnsweredMap(), new FormQuestionRulesDataSource(_db, getApplication()), FormType.ELECTRONIC_SIGNATURE, getValidators());
    }

    @Override
    protected ISaveFormRunnerAnswers createSaveFormRunnerAnswers()
    {
        return new SaveAnswersElectronic(_db, _helper);
    }

    // Define Validators to run
    public Map<FormQuestionRuleTypes, BaseFormRunnerValidationHandler> getValidators()
    {
        // EnumMap keyed by rule type, so each rule type maps to at most one handler. Only the
        // physical-assessment reset rule is registered, and it fires on the OnNext event.
        Map<FormQuestionRuleTypes, BaseFormRunnerValidationHandler> validators = new EnumMap<FormQuestionRuleTypes, BaseFormRunnerValidationHandler>(FormQuestionRuleTypes.class);

        PhysicianModel pm = new PhysicianModel(new PhysicianDataSource(getDataSource()));
        validators.put(FormQuestionRuleTypes.HospiceResetPhysicalAssmtAnswer, new ResetPhysicalAssmtAnswerValidator(_pcstate, FormQuestionLifeCycleEvents.OnNext, pm));

        return validators;
    }

    @Override
    protected boolean validateAnswerOnNavigate()
    {
        // Do not continue with Physican validation if nothing selected
        DisplayedQuestion currentQuestion = _helper.getCurrentQuestion();
        // Validation is skipped for an unchanged answer or when this same question already passed,
        // so repeated Next presses do not ask the physician confirmation again.
        if (!currentQuestion.getQuestionData().isDirty() || (_lastValidatedQuestionID == _helper.getCurrentQuestion().getQuestionID()))
        {
            return true;
        }

        if (!validatePhysicanPickerSelection())
        {
            return false;
        }

        // The marker is set only on success, so a failed rule check runs again on the next
        // navigation attempt.
        boolean valid = _helper.validateFormQuestionRules(_formQuestionRulesModel, currentQuestion, FormQuestionLifeCycleEvents.OnNext);
        if (valid)
        {
            _lastValidatedQuestionID = currentQuestion.getQuestionID();
        }
        return valid;
    }

    @Override
    protected void displayingNewQuestionPost(DisplayedQuestion question)
    {
        // A different question is shown, so the validated marker no longer applies
        if (question.getQuestionID() != _lastValidatedQuestionID)
            _lastValidatedQuestionID = -1;
        super.displayingNewQuestionPost(question);
    }

    public boolean validatePhysicanPickerSelection()
    {
        // if the User input something for physician and they have not selected an item from the list (on next)
        // warn them
        if (validatePhysicianPickerTypeIn())
        {
            // Returns false only for Cancel; choosing OK accepts the typed text and lets
            // navigation continue to the rule checks.
            Object result = getView().showMessageBox(ResourceString.SearchAnswerPhysicianValidation.toString(), new Object[]
                {LibraryResourceString.ACTION_OK, LibraryResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION);
            if (result == LibraryResourceString.ACTION_CANCEL)
            {
                return false;
            }
        }

        return true;
    }

    public boolean validatePhysicianPickerTypeIn()
    {
        boolean typedIn = false;
        DisplayedAnswer displayedAnswer = _helper.getCurrentQuestion().getFirstAnswer();
        SearchAnswerModel answer = displayedAnswer.getSearchAnswer();
        // True only when the current question is a physician picker whose first answer holds
        // non-empty search text that was not picked from the list; any other question type yields
        // false.
        if ((answer != null) && (_helper.getCurrentQuestion().getType() == FormRunnerQuestionType.PHYSICIAN_PICKER) && (!Utilities.isNullOrEmpty(answer.getValue())))
        {
            if (!answer.isSelectedItem())
            {
                typedIn = true;
            }
        }

        return typedIn;
    }

    @Override
    protected final void onFormSave()
    {
        // Only Physician / Text / Date delete the FormAnswerLocal record
        for (AnsweredQuestion question : _formQuestionRulesModel.getDeletedQuestions())
        {
            deleteQuestion(question.getQuestionID(), question.getQuestionFormType());
        }
    }

    private boolean canDeleteQuestion(IFormAnswers fal, int qid)
    {
        // Are we in a valid condition to delete this question
        if (fal.getQuestionID() == qid)
        {
            // Types without a matching case fall out of the switch and return false, as does a
            // record for another qid.
            switch (fal.getQuestionType())
            {
                case PHYSICIAN_PICKER:
                case TEXT:
                case TEMPLATE_TEXT:
                case DATE:
                    return true;
            }
        }
        return false;
    }

    private void deleteQuestion(int qid, char formTypeID)
    {
        FormAnswerModel formAnswerModel = new FormAnswerModel(new FormAnswerDataSource(getDataSource()));

        List<IFormAnswers> fals;

        // Is there an answer (completed or temp) to remove
        List<Integer> qidList = new ArrayList<Integer>();
        qidList.add(qid);

        // Completed answers are looked up first, with no visit date filter; temp answers are
        // checked only when no completed record exists, and nothing is done when neither exists.
        fals = formAnswerModel.loadCompletedByCsvidAndFormTypeAndQuestionIDs(_pcstate.Visit.getCsvID(), formTypeID, qidList, null);

        boolean isCompletedFormAnswerRecord = !Utilities.isNullOrEmpty(fals);
        if (!isCompletedFormAnswerRecord)
        {
            fals = formAnswerModel.loadTempByCsvidAndFormTypeAndQuestionIDs(_pcstate.Visit.getCsvID(), formTypeID, qidList);
        }

        if (Utilities.isNullOrEmpty(fals))
        {
            return;
        }

        boolean bCanDelete = false;
        // Stops at the first record that fails canDeleteQuestion, so bCanDelete ends true only
        // when every record found passes.
        for (IFormAnswers formAnswer: fals)
        {
            // Validate these should be deleted
            bCanDelete = canDeleteQuestion(formAnswer, qid);
            if (!bCanDelete)
            {
                break;
            }
        }

        // WARNING : Reset HasRecord on FormList
        if (bCanDelete)
        {
            if (isCompletedFormAnswerRecord)
            {
                VisitModel vm = new VisitModel(new VisitDataSource(getDataSource()), _pcstate);

                // For a completed record, this moves to the local answers table the answers of the
                // forms the data source reports as parents of this qid under the physical
                // assessment form type. The visit's physical assessment completed item is then
                // reset.
                formAnswerModel.moveAnswersToFormAnswersLocalbyQID(_pcstate.Visit.getCsvID(), qid, FormType.PHYSICAL_ASSESSMENT);
                vm.resetCompletedItems(_pcstate.Visit.getCsvID(), "PHYSICAL ASSESSMENT", false);
            }

            formAnswerModel.deleteTempByCsvIDQID(_pcstate.Visit.getCsvID(), qid, formTypeID);

            // Logging reads the in-memory answered map before FormRunnerSingleton is cleared
            // below.
            logDeletedAnswers(qid, formTypeID);

            // Refresh in memory cache
            FormRunnerSingleton.clear();
        }
        else
        {
            // error on deleting question, parent exists
            Logger.warning(getClass().getSimpleName(), String.format("Trying to delete QID %d, which could be a parent question", qid));
        }
    }

    private void logDeletedAnswers(int qid, char formTypeID)
    {
        AllAnsweredMap fullMap = _helper.getAnsweredMap();
        // Logs each non-empty answer text of every answered question matching this qid and form
        // type; empty answers are skipped.
        for (AnsweredQuestion question : fullMap.getQuestionsByFormType(qid, formTypeID))
        {
            for (ActualAnswer answer : question.getAnswered())
            {
                if (!Utilities.isNullOrEmpty(answer.getText()))
                {
                    Logger.info(getClass().getSimpleName(), String.format("Deleted Answer %s For QID %s For CSVID %s", answer.getText(), qid, _pcstate.Visit.getCsvID()));
                }
            }
        }
    }
}
