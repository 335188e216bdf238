package com.zenlano.interfaces;

/**
 * The answer of an edit alert dialog: the button index chosen (0 = positive, null = dismissed) and the text entered.
 */
public class HEditAlertDialogResult
{
    private final Integer _resultValue;
    private final String _resultText;

    public HEditAlertDialogResult(Integer resultValue, String resultText)
    {
        _resultValue = resultValue;
        _resultText = resultText;
    }

    public Integer getResultValue()
    {
        return _resultValue;
    }

    public String getResultText()
    {
        return _resultText;
    }
}
