package com.zenlano.android.communications.json;

/**
 * Base of the parsers that turn one JSON payload into rows; run() parses and saves.
 */
public abstract class JSONParserRunnable implements Runnable
{
    protected final JSONParserRequest _jsonParserRequest;

    protected JSONParserRunnable(JSONParserRequest jsonParserRequest)
    {
        _jsonParserRequest = jsonParserRequest;
    }

    protected abstract void runParser();

    @Override
    public void run()
    {
        runParser();
    }
}
