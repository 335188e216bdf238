/*
 * Loads the question dependency rules for a form type from the data source at construction and
 * turns each row into an inner rule that pairs a source answer with a dependent answer. validate
 * picks every rule whose dependent question ID matches the displayed question, looks up the
 * handler registered for that rule's type and runs it against the source answer and the shared
 * answered map. The latest failing handler sets the returned result and the hint text. Questions
 * that any run handler reports as deleted are collected for callers to read afterwards.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.datasource.FormQuestionRulesDataSource;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.formrunner.validationhandlers.BaseFormRunnerValidationHandler;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormAnswers;
import com.zenlano.pc.interfaces.lw.FormQuestionRules;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormQuestionRulesModel
{
	/**
	 * Passed unchanged to every handler call in validate and held by reference, so it reflects the
	 * caller's current answers.
	 */
	private final AllAnsweredMap _answeredMap;
	
	private final FormQuestionRulesDataSource _formQuestionDependDataSource;
	private List<FormQuestionRules> _formQuestionRules;
	/**
	 * Filled once in the constructor; validate walks it in the order the rows were loaded.
	 */
	private List<FormQuestionRule> _rules = new ArrayList<FormQuestionRule>();
	private FormQuestionRulesValidationResult _lastValidationResult;
	private String _hintText = "";
	private Map<FormQuestionRuleTypes, BaseFormRunnerValidationHandler> _validators;
	private List<AnsweredQuestion> _deleteQuestions;

	public FormQuestionRulesModel(AllAnsweredMap updAllAnsweredMap, FormQuestionRulesDataSource formQuestionDependDataSource, FormType formType, Map<FormQuestionRuleTypes, BaseFormRunnerValidationHandler> validators)
	{
		_answeredMap = updAllAnsweredMap;
		_formQuestionDependDataSource = formQuestionDependDataSource;
		_deleteQuestions = new ArrayList<AnsweredQuestion>();
		_validators = validators;
		// Order matters: loadRules reads the rows that loadDependencies has just stored.
		this.loadDependencies(formType);
		this.loadRules();
	}
		
	private void loadDependencies(FormType formType)
    {
		if (this._formQuestionDependDataSource == null)
		{
			// Without a data source the rows stay null, loadRules builds no rules and every
			// validate call returns Success.
			Logger.errorThrowInDebug(getClass().getSimpleName(), new NullPointerException("_formQuestionDependDataSource has not been initialized"));
			return;			
		}
		
		// Queries only when no rows are held yet, which is always the case at construction.
		if (Utilities.isNullOrEmpty(this._formQuestionRules))
		{
			this._formQuestionRules = this._formQuestionDependDataSource.loadFormQuestionRulesByFormType(formType.getFType());
		}
    }
	
    private void loadRules()
    {
        if (this._formQuestionRules != null && !this._formQuestionRules.isEmpty())
        {
            for (FormQuestionRules rule : _formQuestionRules)
            {
            	// Each row becomes one rule, its type resolved from the numeric rule type ID and
            	// the hard stop flag copied as is.
            	this.createRule(this.getSourceFormAnswer(rule), this.getDependentFormAnswer(rule), FormQuestionRuleTypes.getRuleTypeByID(rule.getRuleTypeID()), rule.getHardStopOnError());
            }
        }
    }
    
    private FormAnswers getSourceFormAnswer(FormQuestionRules rule)
    {
    	// A null answer ID becomes an empty string and a null form ID becomes 0, but the question
    	// ID is unboxed, so a null one throws NullPointerException.
    	return new FormAnswers(rule.getSourceAID() == null ? "" : rule.getSourceAID().toString(), (rule.getSourceFID() == null ? 0 : rule.getSourceFID()), rule.getSourceFType(), rule.getSourceQID().intValue());    	
    }
    
    private FormAnswers getDependentFormAnswer(FormQuestionRules rule)
    {
    	return new FormAnswers(rule.getDependentAID() == null ? "" : rule.getDependentAID().toString(), (rule.getDependentFID() == null ? 0 : rule.getDependentFID()), rule.getDependentFType(), rule.getDependentQID().intValue());
    }

    private void createRule(FormAnswers sourceForm, FormAnswers dependentForm, FormQuestionRuleTypes type, Boolean hardStopOnError)
    {
        this._rules.add(new FormQuestionRule(sourceForm, dependentForm, type, hardStopOnError));
    }

	private BaseFormRunnerValidationHandler getFormValidator(FormQuestionRuleTypes ruleType)
	{
		// Linear scan comparing enum keys by identity; returns null when no handler is registered,
		// and validate then skips the rule.
		for (Map.Entry<FormQuestionRuleTypes, BaseFormRunnerValidationHandler> rule : _validators.entrySet())
		{
			if(rule.getKey() == ruleType)
				return _validators.get(rule.getKey());
		}		
		return null;		
	}
	
	public FormQuestionRulesValidationResult validate(DisplayedQuestion displayedQuestion, FormQuestionLifeCycleEvents thisEvent)
	{		
		// Starts as Success with no message, so a question with no matching rule or no failing
		// handler comes back as success.
		_lastValidationResult = new FormQuestionRulesValidationResult(FormQuestionRulesValidationResult.ResultCode.Success, null, false, null, false);
		for (FormQuestionRule rule : this._rules)
		{
			// Rules match on the dependent question ID alone; the dependent answer's form and
			// answer IDs are not compared.
			if(rule.getDependentFormAnswer().getQuestionID().intValue() == displayedQuestion.getQuestionID())
			{
				 BaseFormRunnerValidationHandler validator = getFormValidator(rule.getValidatorType());
				 
				 // A handler with no event runs on every lifecycle event; otherwise it runs only
				 // on the matching one.
				 if(validator != null && (validator.getExecuteOnEvent() == null || validator.getExecuteOnEvent() == thisEvent))
				 {
					 validator.validate(displayedQuestion, rule.getSourceFormAnswer(), _answeredMap);
					 
					 if(validator.hasErrors())
					 {
						 // Each failing handler replaces the previous result, so if two rules fail
						 // the later one in load order is returned; a coordination note is always
						 // marked required here, and the hint text stays until another failure
						 // replaces it.
						 _lastValidationResult = new FormQuestionRulesValidationResult(FormQuestionRulesValidationResult.ResultCode.Exception, validator.getValidationMessage(), rule.getHardStopOnError(), validator.getCoordinationNote(), true);
						 _hintText = validator.getHintText();						 
					 }
					 
					 // Collected whether or not the handler reported errors.
					 setDeletedQuestions(validator);
				 }		
			}
		}
	
		 return _lastValidationResult;
	}

	/**
	 * Holds the result of the latest validate or setLastValidationResult call, and is null before
	 * either.
	 */
	public FormQuestionRulesValidationResult getLastValidationResult()
	{
		return _lastValidationResult;
	}
	
	private void setDeletedQuestions(BaseFormRunnerValidationHandler validator) {
		List<AnsweredQuestion> deletedQuestions = validator.getDeletedQuestions();
		// Appends, so entries from earlier validate calls remain in the list.
		if (deletedQuestions != null && !deletedQuestions.isEmpty()) {
			for (AnsweredQuestion question : deletedQuestions) {
				_deleteQuestions.add(question);
			}
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so changes by the caller affect later reads.
	 */
	public List<AnsweredQuestion> getDeletedQuestions() {
		return _deleteQuestions;
	}

	public void setLastValidationResult(FormQuestionRulesValidationResult lastValidationResult)
	{
		_lastValidationResult = lastValidationResult;
	}
	
	public String getHintText()
	{
		return _hintText;
	}

    /**
     * Value holder for one loaded rule row; its fields are set only in the constructor.
     */
    private class FormQuestionRule
    {
        private FormAnswers _sourceFormAnswers;
        private FormAnswers _dependFormAnswers;
        private FormQuestionRuleTypes _validatorType;
        private Boolean _hardStopOnError;

        public FormQuestionRule(FormAnswers sourceFormAnswers, FormAnswers dependFormAnswers, FormQuestionRuleTypes validatorType, Boolean hardStopOnError)
        {
        	_sourceFormAnswers = sourceFormAnswers;
        	_dependFormAnswers = dependFormAnswers;
            _validatorType = validatorType;
            _hardStopOnError = hardStopOnError;
        }
        
        public FormAnswers getSourceFormAnswer()
        {
        	return this._sourceFormAnswers;
        }
        
        public FormAnswers getDependentFormAnswer()
        {
        	return this._dependFormAnswers;
        }
        
        public Boolean getHardStopOnError()
        {
        	return this._hardStopOnError;
        }
        
        public FormQuestionRuleTypes getValidatorType()
        {
        	return _validatorType;
        }
    }	
}
