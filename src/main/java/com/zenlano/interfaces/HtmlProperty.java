/*
 * Pairs each attribute constant with the lower-case HTML attribute name that getName returns.
 */
package com.zenlano.interfaces;

/**
 * An HTML attribute set through an HtmlPropertyBag.
 */
public enum HtmlProperty
{
    CssClass("class"),
    Width("width"),
    ID("id"),
    CellPadding("cellpadding"),
    CellSpacing("cellspacing"),
    Border("border");

    private final String _name;

    private HtmlProperty(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }
}
