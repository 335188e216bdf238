/*
 * Runs a form for an NDP order, reading answers from an earlier in-memory result when that result
 * is complete, and otherwise from the historical NDP answers of the current episode and visit.
 * Answers the user gives are saved into a fresh in-memory FormRunnerResult, which callers read
 * back through getResult. When no historical answers exist, the loader records an error message.
 * Callers should check canStartNDPOrderFormRunner after construction before showing the form.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.formrunner.delegates.ISaveFormRunnerAnswers;
import com.zenlano.pc.business.formrunner.delegates.LoadAnswersFormFromMemory;
import com.zenlano.pc.business.formrunner.delegates.SaveAnswersFormInMemory;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.ILoadFormRunnerAnswers;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.PatientPathways;

import java.util.List;

public class NDPOrderFormRunnerPresenter extends FormRunnerPresenter
{
    /**
     * Pathway handed in by the caller; this class only stores it and returns it from getPathway.
     */
    private final PatientPathways _pathway;

    /**
     * Stays empty unless no historical NDP answers are found; any non-empty value makes
     * canStartNDPOrderFormRunner return false.
     */
    private String _errorMsg = "";

    /**
     * The "input" result that we read our questions from and the "output" result that we
     * save/persist the questions to.
     */
    private final FormRunnerResult _previousResult;
    private final FormRunnerResult _resultToSaveTo;

    public NDPOrderFormRunnerPresenter(final PCState pcstate,
                                       final String practiceID,
                                       final PatientPathways pathway,
                                       final List<Integer> questionIDs,
                                       final String orderID,
                                       final FormRunnerResult previousResult)
    {
        super(pcstate, practiceID, questionIDs, FormType.NDP, 0, orderID);
        // The superclass constructor has already received orderID by this point, so a null or
        // empty ID is rejected here, after super runs but before any answers are loaded.
        if(Utilities.isNullOrEmpty(orderID))
        {
            throw new RuntimeException("Invalid orderid");
        }
        // These fields are assigned before setup(), so any override reached from setup() sees them
        // set rather than null.
        _previousResult = previousResult;
        _pathway = pathway;
        _resultToSaveTo = new FormRunnerResult(_db);
        setup();
    }

    @Override
    protected ISaveFormRunnerAnswers createSaveFormRunnerAnswers()
    {
        return new SaveAnswersFormInMemory(_db, _helper, _resultToSaveTo);
    }

    @Override
    protected ILoadFormRunnerAnswers createLoadFormRunnerAnswers()
    {
        // A complete earlier result takes priority, and the historical query is then skipped.
        if(FormRunnerResult.isComplete(_previousResult))
        {
            return new LoadAnswersFormFromMemory(_db, _helper.getCsvid(), _helper.getOrderID(), _previousResult,_helper.getPCState().Patient.getPatientID());
        }
        
        // No completed previous result, so load the historical NDPs
        List<IFormAnswers> answers = new FormAnswersQuery(_db).loadHistoricalNDPs(_pcstate.Episode.getEpiID(),
                                                                                  _pcstate.Visit.getCsvID(),
                                                                                  _pcstate.Visit.getDisciplineCode(),
                                                                                  _helper.getOrderID(),
                                                                                  _helper.getOriginalinsertdate());
        // An empty history does not stop loading: the error text and warning are recorded, and a
        // loader over the empty list is still returned.
        if(answers.isEmpty())
        {
            _errorMsg = String.format("Existing problem statements for %s discipline are not found.",
                                      _pcstate.Visit.getDisciplineCode());
            Logger.warning("FormRunner",
                           String.format("Attempting to write a Plan of Care Update order. " +
                               "Previously established NDPS for epiid = %d csvid = %d svccode = %s disciplinecode = %s " +
                               "were not found.",
                                         _pcstate.Episode.getEpiID(),
                                         _pcstate.Visit.getCsvID(),
                                         _pcstate.Visit.getServiceCode(),
                                         _pcstate.Visit.getDisciplineCode()));
        }
        return new LoadAnswersFormFromMemory(_db, _helper.getCsvid(), _helper.getOrderID(),
                                             answers,_helper.getPCState().Patient.getPatientID());
    }

    public PatientPathways getPathway()
    {
        return _pathway;
    }

    /**
     * Check to see if the NDP order for this OrderID has already been completed
     * @param database
     * @param episodeId
     * @param orderID
     * @return true - a complete order, false otherwise
     */
    public static boolean isFormCompleted(IDatabase database, int episodeId, String orderID)
    {
        return (new FormAnswersQuery(database).existCompletedOrderNDPForm(episodeId,orderID));
    }
    
    /**
     * Whether we should be allowed to proceed
     * @return true if we should be allowed to go further, false otherwise
     */
    public boolean canStartNDPOrderFormRunner()
    {
       return Utilities.isNullOrEmpty(_errorMsg);
    }
    
    /**
     * Whether or not the form we loaded is incomplete.
     * 
     * @return true if the current question is missing or not answered
     */
    public boolean formLoadedIsIncomplete()
    {
        // Only the current question is checked; a null question counts as incomplete, as does one
        // for which isAnswered(true) is false.
        if (null != _helper.getCurrentQuestion()
            && _helper.getCurrentQuestion().isAnswered(true))
            return false;
        else
        {
            Logger.info("FormRunner", "Missing some or all of the questions associated with this child NDP form: "+_helper.getCurrentQuestion());
            return true;
        }
    }
    
    public String getErrorMessage()
    {
        return _errorMsg;
    }

    public FormRunnerResult getResult()
    {
        return _resultToSaveTo;
    }
}
