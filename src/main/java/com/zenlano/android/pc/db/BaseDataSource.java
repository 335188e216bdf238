/*
 * Holds the database and application handles shared by the data sources and forwards settings and
 * visit trigger reads to the enum constants themselves. Data sources are commonly chained by
 * passing an existing one to the copy constructor, so a group of them works on the same database
 * handle.
 */
package com.zenlano.android.pc.db;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.ISettingsEnum;
import com.zenlano.interfaces.IVisitTriggersEnum;

/**
 * Root for all datasource implementations, which provides an abstraction to
 * call settings and visit triggers.
 * 
 *         Abstract entry layer between query classes and data objects
 */
public abstract class BaseDataSource
{
    protected IDatabase _db;
    protected IApplication _app;

    /**
     * Null when built with a null application; the settings helpers below do not read it and ask
     * the enum constant directly.
     */
    protected ISettings _settings;

    public BaseDataSource(final BaseDataSource bq)
    {
        // Copies the handles rather than the object, so the new source shares bq's database and
        // application; bq must not be null.
        this(bq.getDB(), bq.getApp());
    }

    public BaseDataSource(final IDatabase db, final IApplication app)
    {
        this._db = db;
        this._app = app;

        // no sense trying to obtain a null application's settings
        if (app != null)
            this._settings = app.getSettings();

    }

    public IDatabase getDB()
    {
        return _db;
    }

    protected IApplication getApp()
    {
        return _app;
    }

    /**
     * The enum constant resolves its own value; this source's _settings is not consulted.
     */
    public String getValue(final ISettingsEnum s)
    {
        return s.getValue();
    }

    public boolean getValueAsBoolean(final ISettingsEnum s)
    {
        return s.getValueAsBoolean();
    }

    public int getValueAsInt(final ISettingsEnum s)
    {
        return s.getValueAsInt();
    }

    public double getValueAsDouble(final ISettingsEnum s)
    {
        return s.getValueAsDouble();
    }

    public long getValueAsLong(final ISettingsEnum s)
    {
        return s.getValueAsLong();
    }

    public void setValue(final ISettingsEnum s, String value)
    {
        s.setValue(value);
    }

    public HDateTime getValueAsHDateTime(final ISettingsEnum s)
    {
        // Converts the stored string through HDateTime.valueOf, so a missing or badly formatted
        // value is handled however that method handles it.
        return HDateTime.valueOf(s.getValue());
    }

    public String getValue(final IVisitTriggersEnum t, final int propertyIndex)
    {
        return t.getValue(propertyIndex);
    }

    public boolean getValueAsBoolean(final IVisitTriggersEnum t,
            final int propertyIndex)
    {
        return t.getValueAsBoolean(propertyIndex);
    }

    /**
     * The base version has nothing to load and returns this, so a call can be chained; subclasses
     * may override it.
     */
    public BaseDataSource loadCache()
    {
        return this;
    }
}
