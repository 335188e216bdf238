/*
 * Validates one text entry against switchable rules and keeps the reason for the most recent
 * failure. The setters configure the checks, then isValid runs them in order (required, changed,
 * no asterisk) and stops at the first one that fails. getErrorMessage returns that failure's text,
 * or an empty string after a pass.
 */
package com.zenlano.pc.business;

import com.zenlano.pc.interfaces.IPCTextEntryValidations;

/**
 * 
 * Class to validate text input based on the specified criteria.<br>
 * 
 * Validations include:<br>
 * 1. Allow asterisk<br>
 * 2. Text change required<br>
 * 3. Text required<br>
 * 4. Text limit<br>
 */
public class PCTextEntryValidations implements IPCTextEntryValidations
{
    public static final int MAX_EDITTEXT_CHARACTERS_DEFAULT = 2000;
    
    protected String _initialText;
    protected boolean _allowAsterisk = false;
    protected boolean _enforceChange = false;
    protected boolean _isTextRequired = false;
    protected boolean _allowCancel = true;
    protected int _textLimit = MAX_EDITTEXT_CHARACTERS_DEFAULT;

    protected String _errorMessage = "";

    public PCTextEntryValidations(String initialText)
    {
        _initialText = initialText;
    }

    public void setAllowAsterisk(boolean allowAsterisk)
    {
        this._allowAsterisk = allowAsterisk;
    }

    public void setEnforceChange(boolean enforceChange)
    {
        this._enforceChange = enforceChange;
    }

    public void setIsRequired(boolean isRequired)
    {
        this._isTextRequired = isRequired;
    }

    public void setAllowCancel(boolean allowCancel)
    {
        this._allowCancel = allowCancel;
    }

    public void setTextLimit(int textLimit)
    {
        this._textLimit = textLimit;
    }

    @Override
    public String getErrorMessage()
    {
        return this._errorMessage;
    }

    @Override
    public boolean isValid(String value)
    {
        _errorMessage = "";

        // Trimming here means surrounding spaces count neither as text nor as a change, while null
        // stays null so the later checks can skip it.
        String input = value != null ? value.trim() : null;

        if (_isTextRequired)
        {
            if (null == input || input.trim().length() == 0)
            {
                _errorMessage = "Please enter some text.";
                return false;
            }
        }

        if (_enforceChange)
        {
            // When both values are present, a case-insensitive comparison decides. Otherwise the
            // text counts as changed when just one is null. Example: initial "Note" and input "
            // note " trim and compare equal, so the entry fails.
            final boolean hasChanged = null != input && null != _initialText 
            	? !input.equalsIgnoreCase(_initialText)
            	: (null != input || null != _initialText);
            if (!hasChanged)
            {
                _errorMessage = "Please edit the text.";
                return false;
            }
        }

        // A null input passes this check because it has no characters to test.
        if (!_allowAsterisk)
        {
            if (null != input && input.contains("*"))
            {
                _errorMessage = "The text contains an asterisk (wildcard). Please replace the asterisk with appropriate text.";
                return false;
            }
        }

        return true;
    }

}
