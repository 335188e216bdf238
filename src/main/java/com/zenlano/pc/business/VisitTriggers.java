/*
 * Defines visit trigger settings, each with its stored name and a default used when nothing is
 * stored for a visit. Values are read and written per visit csvid through the application's
 * ISettings, which is fetched on first use. Writes also carry the visit's status code and a
 * sequence id. The static reset methods put a fixed subset of the triggers back to their defaults.
 */
package com.zenlano.pc.business;

import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.IVisitTriggersEnum;

/**
 * Each item of this enum shall represent a TRIGGER setting for a visit
 *
 */
public enum VisitTriggers implements IVisitTriggersEnum
{
    ADDITIONALVISITS             ("ADDITIONALVISITS",             "Y"),
    CAREPLANNEEDSUPDATING        ("CAREPLANNEEDSUPDATING",        "N"),
    KEEPAIDECAREPLAN             ("KEEPAIDECAREPLAN",             "Y"),
    M0100ALLOWEDPCFORMATS        ("M0100ALLOWEDPCFORMATS",        ""),
    THERAPYNEED                  ("THERAPYNEED",                  "NA");



    /**
     * Set lazily by getISettings. Because each enum constant is a single instance, the cached
     * reference is kept for as long as the class is loaded.
     */
    private ISettings _settings;

    public final String Name;
    public final String DefaultValue;
    /**
     * TRIGGER for every constant, set in the constructor.
     */
    public final ISettings.SettingType Type;
    
    private VisitTriggers (String name, String defaultValue)
    {
        this.Name = name;
        this.DefaultValue = defaultValue;
        this.Type = ISettings.SettingType.TRIGGER;
    }
    
    private ISettings getISettings()
    {
        if (_settings == null)
            _settings = BusinessApplication.getApplication().getSettings();
        return _settings;
    }
    
    /**
     * For Trigger settings only
     * @param csvid
     * @return the stored value, or the default value if none is stored
     */
    public String getValue(int csvid)
    {
        String value = getISettings().getValue(
                        csvid, Name);
        // A null value falls back to the default. For example, ADDITIONALVISITS reads "Y" for a
        // visit with nothing stored.
        return value == null ? DefaultValue : value;
    }
    
    /**
     * For Trigger settings only
     * @param csvid
     */
    public boolean getValueAsBoolean(int csvid)
    {
        return Utilities.toBoolean(getValue(csvid));
    }
    
    /**
     * For Trigger settings only
     * @param state
     */
    public boolean getValueAsBoolean(PCState state)
    {
        return getValueAsBoolean(state.Visit.getCsvID());
    }
    
    /**
     * For Trigger settings only
     * @param state
     * @param sequenceID
     * @param value
     */
    public void setValue(PCState state, int sequenceID, String value)
    {
        // The visit's current status code is passed along with the csvid, sequence id, name and
        // value.
        getISettings().setValue(state.Visit.getCsvID(),
                state.Visit.getVisitStatus().Code,
                sequenceID, Name, value);
    }
    
    /**
     * For Trigger settings only
     */
    public static void reloadSettings()
    {
        BusinessApplication.getApplication().getSettings().reloadSettings();
    }
    
    /**
     * For Trigger settings only
     * @param state
     */
    public static void resetQuestionTriggerVariablesForVisit(PCState state)
    {
        // Resets four of the five triggers to their defaults at sequence 0 and leaves
        // M0100ALLOWEDPCFORMATS untouched. For every constant, the enum name from toString()
        // equals Name.
        int csvID = state.Visit.getCsvID();
        char visitStatus = state.Visit.getVisitStatus().Code;

        ISettings settings = BusinessApplication.getApplication().getSettings();
        settings.setValue(csvID, visitStatus, 0, ADDITIONALVISITS.toString(), ADDITIONALVISITS.DefaultValue);
        settings.setValue(csvID, visitStatus, 0, CAREPLANNEEDSUPDATING.toString(), CAREPLANNEEDSUPDATING.DefaultValue);
        settings.setValue(csvID, visitStatus, 0, THERAPYNEED.toString(), THERAPYNEED.DefaultValue);
        settings.setValue(csvID, visitStatus, 0, KEEPAIDECAREPLAN.toString(), KEEPAIDECAREPLAN.DefaultValue);
    }
    /**
     * For Trigger settings only
     * @param state
     */
    public static void resetQuestionTriggerVariablesForPathways(PCState state)
    {
        // Resets only ADDITIONALVISITS and KEEPAIDECAREPLAN, at sequence 0.
        int csvID = state.Visit.getCsvID();
        char visitStatus =     state.Visit.getVisitStatus().Code;
        ISettings settings = BusinessApplication.getApplication().getSettings();
        settings.setValue(csvID, visitStatus, 0, ADDITIONALVISITS.toString(), ADDITIONALVISITS.DefaultValue);
        settings.setValue(csvID, visitStatus, 0, KEEPAIDECAREPLAN.toString(), KEEPAIDECAREPLAN.DefaultValue);
    }
    
    /**
     * Matches Name ignoring case, so "therapyneed" finds THERAPYNEED. An unknown name is logged
     * and returns null, which callers must check.
     */
    public static VisitTriggers getSetting(final String settingName)
    {
        for (VisitTriggers item : VisitTriggers.values())
        {
            if (item.Name.equalsIgnoreCase(settingName))
                return item;
        }
        Logger.warning("VisitTriggers", "Not found - " + settingName);
        return null;
    }

}
