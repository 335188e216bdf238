/*
 * Maps each style property constant to its CSS property name, which getName returns for writing
 * into style text.
 */
package com.zenlano.interfaces;

/**
 * A CSS property set through an HtmlPropertyBag.
 */
public enum StyleProperty
{
    FontWeight("font-weight"),
    VerticalAlign("vertical-align"),
    Width("width"),
    /**
     * TextColor maps to the CSS name color, not text-color.
     */
    TextColor("color"),
    BackgroundColor("background-color"),
    FontSize("font-size"),
    FontStyle("font-style");

    private final String _name;

    private StyleProperty(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }
}
