/*
 * Marks a caregiver detail field as failing when it is null, empty or only whitespace, and keeps
 * the required-field message until the next validate or clearError. Every method is synchronized,
 * so the flag and the message are always read and written together. The field has no character
 * counter or maximum length, and it is validated when it loses focus.
 */
package com.zenlano.pc.business;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.ITextInputValidator;

public class CaregiverDetailsTextInputValidator  implements ITextInputValidator
{
    private boolean mHasError = false;
    private static final ValidationTriggerTypes mValidationTriggerTypes = ValidationTriggerTypes.OnLooseFocus;
    private String mValidationError = null;

    @Override
    public synchronized void clearError()
    {
        mHasError = false;
        mValidationError = null;
    }

    @Override
    public synchronized boolean enableCharacterCounter()
    {
        return false;
    }

    @Override
    public synchronized int getCharactersMaxLength()
    {
        return 0;
    }

    /**
     * Returns "" for a valid value and the required-field message otherwise; for example "  "
     * trims to length 0 and fails, while " a " trims to "a" and passes.
     */
    private String validateText(String text)
    {
        String ret;
        if (Utilities.isNullOrEmpty(text))
            ret = "";
        else
            ret = text.trim();
        if (ret.length() < 1)
            return ResourceString.CAREGIVER_DETAILS_REQUIRED_FIELD.toString();
        return "";
    }

    @Override
    public synchronized ValidationTriggerTypes getTriggerTypes()
    {
        return mValidationTriggerTypes;
    }

    @Override
    public synchronized boolean hasError()
    {
        return mHasError;
    }

    @Override
    public synchronized boolean validate(String text)
    {
        mValidationError = validateText(text);
        // An empty message means valid, so mHasError is set only when validateText returned the
        // required-field text, and validate returns the opposite of that flag.
        mHasError = !Utilities.isNullOrEmpty(mValidationError);
        return !mHasError;
    }


    @Override
    public synchronized String getValidationError()
    {
        return mValidationError;
    }

    @Override
    public synchronized String getHintText()
    {
        return "";
    }

}
