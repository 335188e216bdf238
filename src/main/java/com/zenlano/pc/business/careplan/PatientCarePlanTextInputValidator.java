/*
 * Validates text entered for one care plan item type and keeps the result for the UI to read back.
 * A call to validate stores an error message and an error flag, and the hint and character counter
 * settings are stored for display. The public accessors are synchronized on the instance.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.ITextInputValidator;
import com.zenlano.pc.business.ResourceString;

import java.util.List;

/*  ****************************************************************
 *  Summary: APIs for a validating the textInput.
 *  ****************************************************************
 */
public class PatientCarePlanTextInputValidator implements ITextInputValidator {

	private boolean _hasError = false;
	private String _validationError = null;
	private String _hintText = "";
	private boolean _enableCounter = false;
	private int _characterMaxLength = 0;
	private final CarePlanItemType _type;
	private List<String> _existingTexts;
	private ValidationTriggerTypes _validationTriggerTypes;
	
	/**
	 * Only this constructor accepts a trigger type; the public constructor fixes it to
	 * OnTextChange.
	 */
	private PatientCarePlanTextInputValidator(final CarePlanItemType CarePlanItemType, 
				                			  final List<String> existingTexts, 
				                			  final ValidationTriggerTypes validationTypes){
		_type = CarePlanItemType;
		_existingTexts = existingTexts;
		_validationTriggerTypes = validationTypes;
	}
	 
	public PatientCarePlanTextInputValidator(final CarePlanItemType CarePlanItemType, final List<String> existingTexts){
		this(CarePlanItemType, existingTexts, ValidationTriggerTypes.OnTextChange);
	}
	
	
	public synchronized void setExistingTexts(List<String> existingTexts){
		this._existingTexts = existingTexts;
	}
	
	
	@Override
	public synchronized void clearError(){
		this._hasError = false;
		this._validationError = null;
	}
	
	
	public synchronized void setHintText(final String hintText){
		this._hintText = hintText;
	}
	
	/**
	 * Setting a maximum length also turns the character counter on; setEnableCounter can turn it
	 * off again.
	 */
	public synchronized void setCounterMaxLength(final int characterMaxLength){
		_enableCounter = true;
		this._characterMaxLength = characterMaxLength;
	}	
	
	synchronized void setEnableCounter(boolean turnOn){
		_enableCounter=turnOn;
	}	
	
	
	private String validateText(final String inputText){
		// Null or empty input is treated as an empty string, and every later check sees the
		// trimmed text.
		String trimmedText = Utilities.isNullOrEmpty(inputText) ? "" : inputText.trim();	
		
		// For example, with a minimum of 3, the input "  ab " trims to "ab" of length 2 and fails.
		// With a minimum of 1, the plain required-field message is returned instead of the length
		// message.
		if (trimmedText.length() < _type.MinCharactersLength){	
			return _type.MinCharactersLength > 1 ? String.format(ResourceString.patient_careplan_validation_min_text_length.toString(), _type.Type, 
																	                                                       _type.MinCharactersLength) 
					                                  : ResourceString.patient_careplan_field_required.toString();
		}
		    
		
		// The trimmed text is looked up in the existing texts, and any match marks the input as a
		// duplicate.
		int duplicateIndex = Utilities.findListIndex(_existingTexts, trimmedText, -1);
		if (duplicateIndex >= 0) {
			return String.format(ResourceString.patient_careplan_validation_text_duplicate.toString(), _type.Type);
		}
		
		// Asterisks are rejected only for item types that have asterisk detection enabled.
		if (_type.mAsteriskDetectionEnabled && 
			Utilities.containsAsterisk(trimmedText)) {
				return ResourceString.PATIENT_CAREPLAN_VALIDATION_REPLACE_ASTERISK_CONDENSED.toString();
		}
		
		return "";
	}
	

	
	@Override
	public synchronized boolean hasError() {
		return _hasError;
	}
	
	
	@Override
	public synchronized String getValidationError(){
		return _validationError;
	}
	
	@Override
	public synchronized String getHintText() { 
		return _hintText; 
	}
	
	@Override
	public synchronized boolean enableCharacterCounter() { 
		return _enableCounter; 
	}
	
	@Override
	public synchronized int getCharactersMaxLength() { 
		return _characterMaxLength; 
	}

	
	@Override
	public synchronized boolean validate(final String textToValidate){
		//Summary - returns true if valid, returns false otherwise.
		this._validationError = validateText(textToValidate);		
		// The error and flag stay set until the next validate or clearError call, and they are
		// what hasError and getValidationError report.
		this._hasError = !Utilities.isNullOrEmpty(_validationError);
		
		return !_hasError;
	}


	@Override
	public synchronized ValidationTriggerTypes getTriggerTypes() {		
		return this._validationTriggerTypes;
	}
}
