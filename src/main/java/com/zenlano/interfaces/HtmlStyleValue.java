package com.zenlano.interfaces;

/**
 * The CSS values the reports use; colors match the report stylesheet (infotitle gray, row1 pale yellow).
 */
public enum HtmlStyleValue
{
    Bold("bold"),
    Italic("italic"),
    Top("top"),
    GrayInfoTitle("#7F7F9F"),
    PaleYellowRow1("#FFFFD7"),
    LightGray("#D3D3D3"),
    HeaderTextSize("115%"),
    TextSize85("85%"),
    MediumCellWidth("10%"),
    LargerCellWidth("65%");

    private final String _value;

    private HtmlStyleValue(String value)
    {
        _value = value;
    }

    public String getValue()
    {
        return _value;
    }
}
