/*
 * Carries the outcome of a rule check: a result code, the message to show, whether the error
 * should stop the user, an optional coordination note and a flag saying whether one is required.
 * FormQuestionRulesModel builds a Success instance with no message or note before checking, and an
 * Exception instance from the handler that failed.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.pc.interfaces.lw.Notes;

public class FormQuestionRulesValidationResult
{
    public static enum ResultCode
    {
        Success,
        /**
         * Marks a handler that reported errors, not a thrown Java exception.
         */
        Exception
    }

	private String _validationMessage;
	private Boolean _stopOnError;
	private ResultCode _resultCode;
	private Notes _coordinationNotes;
	private Boolean _requireCoordinationNote;
	
	public FormQuestionRulesValidationResult(ResultCode resultCode, String validationMessage, Boolean stopOnError, Notes coordinationNote, Boolean requireCoordinationNote)
	{
		_validationMessage = validationMessage;
		_stopOnError = stopOnError;
		_resultCode = resultCode;
		_coordinationNotes = coordinationNote;
		_requireCoordinationNote = requireCoordinationNote;
	}
	
	public ResultCode getResultCode()
	{
		return _resultCode;
	}
	
	public String getDisplayMessage()
	{
		return _validationMessage;
	}
	
	public Boolean getStopOnError()
	{
		return _stopOnError;
	}
	
	public Notes getCoordinationNotes()
	{
		return _coordinationNotes;
	}
	
	public Boolean getRequireCoordinationNote()
	{
		return _requireCoordinationNote;
	}
}
