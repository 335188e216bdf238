/*
 * Pairs a name from a property enum with a string value. It is either an HTML attribute with free
 * text, or a CSS property whose value comes from an HtmlStyleValue. HtmlPropertyBag reads both
 * through the getters.
 */
package com.zenlano.core;

import com.zenlano.interfaces.HtmlProperty;
import com.zenlano.interfaces.HtmlStyleValue;
import com.zenlano.interfaces.StyleProperty;

/**
 * One HTML attribute or CSS property with its value, for an HtmlPropertyBag.
 */
public class HtmlPropertyValue
{
    /**
     * Resolved in the constructor, so later reads never go back to the enum.
     */
    private final String _name;
    private final String _value;

    public HtmlPropertyValue(StyleProperty property, HtmlStyleValue value)
    {
        _name = property.getName();
        _value = value.getValue();
    }

    public HtmlPropertyValue(HtmlProperty property, String value)
    {
        _name = property.getName();
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public String getValue()
    {
        return _value;
    }
}
