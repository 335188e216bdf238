package com.zenlano.android.communications.json;

/**
 * A JSON payload downloaded for one of the JSONDataType tables.
 */
public class JSONParserRequest
{
    private final JSONDataType _dataType;
    private final String _json;

    public JSONParserRequest(JSONDataType dataType, String json)
    {
        _dataType = dataType;
        _json = json;
    }

    public JSONDataType getDataType()
    {
        return _dataType;
    }

    public String getJSON()
    {
        return _json;
    }
}
