package com.zenlano.interfaces;

/**
 * Validates the text of an input field; the view shows getValidationError while hasError is true.
 */
public interface ITextInputValidator
{
    public enum ValidationTriggerTypes
    {
        OnTextChange,
        OnLooseFocus
    }

    public void clearError();

    public boolean enableCharacterCounter();

    public int getCharactersMaxLength();

    public ValidationTriggerTypes getTriggerTypes();

    public boolean hasError();

    /**
     * @return true if the text is valid
     */
    public boolean validate(String text);

    public String getValidationError();

    public String getHintText();
}
