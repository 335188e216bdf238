package com.zenlano.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes and inline style of one HTML element; a later value for the same name replaces the earlier one.
 */
public class HtmlPropertyBag
{
    private final Map<String, String> _htmlProperties = new LinkedHashMap<String, String>();
    private final Map<String, String> _styleProperties = new LinkedHashMap<String, String>();

    public HtmlPropertyBag addHtmlProperty(HtmlPropertyValue property)
    {
        _htmlProperties.put(property.getName(), property.getValue());
        return this;
    }

    public HtmlPropertyBag addStyleProperty(HtmlPropertyValue property)
    {
        _styleProperties.put(property.getName(), property.getValue());
        return this;
    }

    /**
     * @return the attributes with a leading space each, e.g. " class='info' style='width:65%;'", or ""
     */
    public String toAttributes()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : _htmlProperties.entrySet())
            sb.append(' ').append(e.getKey()).append("='").append(e.getValue()).append('\'');
        if (!_styleProperties.isEmpty())
        {
            sb.append(" style='");
            for (Map.Entry<String, String> e : _styleProperties.entrySet())
                sb.append(e.getKey()).append(':').append(e.getValue()).append(';');
            sb.append('\'');
        }
        return sb.toString();
    }
}
