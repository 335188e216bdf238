package com.zenlano.business;

import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.ISettings.SettingType;
import com.zenlano.interfaces.IViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's password policy (the CPA_* per-account settings): password complexity and the
 * lockout after failed attempts. The failed-attempt count and the lockout start are kept
 * device-wide, so they survive a restart.
 */
public class PasswordPolicyBase
{
    public enum LockoutAction
    {
        Nothing,
        Lockout,
        WarnLastChanceBeforeWipe,
        WipeData
    }

    private static final String CURRENT_ATTEMPTS = "PWD_CURRENT_ATTEMPTS";
    private static final String LOCKOUT_TIME = "PWD_LOCKOUT_TIME";

    private static boolean _passwordChanged = false;

    private final ISettings _settings;
    private final boolean _usersSetup;
    private String _errorMessage = "";

    public PasswordPolicyBase(ISettings settings, boolean usersSetup)
    {
        _settings = settings;
        _usersSetup = usersSetup;
    }

    /** The view, view type and presenter are accepted for the screens that pass them; the rules do not use them. */
    public PasswordPolicyBase(ISettings settings, IBaseView view, IViewType viewType, IBasePresenter presenter, boolean usersSetup)
    {
        this(settings, usersSetup);
    }

    /** Uses the running application's settings; only for resetting the attempt and lockout state. */
    public PasswordPolicyBase()
    {
        this(BasePresenter.getSystemAPI().RunningApplication().getSettings(), true);
    }

    public static boolean getPasswordChanged()
    {
        return _passwordChanged;
    }

    public static void setPasswordChanged(boolean value)
    {
        _passwordChanged = value;
    }

    private int policyInt(String name)
    {
        Integer value = Utilities.parseInt(_settings.getValue(name, SettingType.CONFIGPERACCOUNT));
        return value == null ? 0 : value;
    }

    private boolean lockoutEnabled()
    {
        return _usersSetup && _settings.getValueAsBoolean("CPA_LOCKOUT", SettingType.CONFIGPERACCOUNT)
                && policyInt("CPA_FAILED_ALLOWED") > 0;
    }

    /** Lockout length in minutes. */
    public Number getLockoutDuration()
    {
        return policyInt("CPA_LOCKOUT_DURATION");
    }

    /** True while a lockout started less than the lockout duration ago; an expired lockout is cleared. */
    public boolean isInLockedMode()
    {
        Long start = parseLong(_settings.getValue(LOCKOUT_TIME, SettingType.CONFIG));
        if (start == null)
            return false;
        if (System.currentTimeMillis() < start + getLockoutDuration().longValue() * 60000L)
            return true;
        resetLockoutTime();
        return false;
    }

    /**
     * Counts one failed attempt. Reaching the allowed number locks the application out, or, when the
     * policy wipes data, wipes it; the attempt before a wipe gets a warning.
     */
    public LockoutAction logInvalidAttempts()
    {
        Integer stored = Utilities.parseInt(_settings.getValue(CURRENT_ATTEMPTS, SettingType.CONFIG));
        int attempts = (stored == null ? 0 : stored) + 1;
        _settings.setValue(CURRENT_ATTEMPTS, Integer.toString(attempts), SettingType.CONFIG);

        if (!lockoutEnabled())
            return LockoutAction.Nothing;

        int allowed = policyInt("CPA_FAILED_ALLOWED");
        if (_settings.getValueAsBoolean("CPA_WIPE_DATA_ON_LOCKOUT", SettingType.CONFIGPERACCOUNT))
        {
            if (attempts >= allowed)
            {
                resetCurrentAttempts();
                return LockoutAction.WipeData;
            }
            return attempts == allowed - 1 ? LockoutAction.WarnLastChanceBeforeWipe : LockoutAction.Nothing;
        }

        if (attempts >= allowed)
        {
            resetCurrentAttempts();
            _settings.setValue(LOCKOUT_TIME, Long.toString(System.currentTimeMillis()), SettingType.CONFIG);
            return LockoutAction.Lockout;
        }
        return LockoutAction.Nothing;
    }

    public void resetCurrentAttempts()
    {
        _settings.setValue(CURRENT_ATTEMPTS, null, SettingType.CONFIG);
    }

    public void resetLockoutTime()
    {
        _settings.setValue(LOCKOUT_TIME, null, SettingType.CONFIG);
    }

    /**
     * Checks length, upper case, lower case and digit minimums and the minimum number of character
     * kinds (upper, lower, digit, other). describeRules makes getErrorMessage list each rule broken;
     * otherwise it only says the password does not meet the policy.
     */
    public boolean isPasswordCompliant(String password, boolean describeRules)
    {
        String pw = password == null ? "" : password;
        int upper = 0, lower = 0, digits = 0, other = 0;
        for (char c : pw.toCharArray())
        {
            if (Character.isUpperCase(c)) upper++;
            else if (Character.isLowerCase(c)) lower++;
            else if (Character.isDigit(c)) digits++;
            else other++;
        }
        int kinds = (upper > 0 ? 1 : 0) + (lower > 0 ? 1 : 0) + (digits > 0 ? 1 : 0) + (other > 0 ? 1 : 0);

        List<String> broken = new ArrayList<String>();
        check(broken, pw.length(), "CPA_MIN_LENGTH", "at least %d characters");
        check(broken, upper, "CPA_MIN_UPPER_ALPHA", "at least %d upper case letters");
        check(broken, lower, "CPA_MIN_LOWER_ALPHA", "at least %d lower case letters");
        check(broken, digits, "CPA_MIN_NUMERIC_CHARS", "at least %d digits");
        check(broken, kinds, "CPA_MIN_COMPLEX", "at least %d of: upper case letters, lower case letters, digits, symbols");

        if (broken.isEmpty())
        {
            _errorMessage = "";
            return true;
        }
        _errorMessage = describeRules
                ? "The password must have " + Utilities.join(broken, ", ") + "."
                : LibraryResourceString.Password_NonCompliant.toString();
        return false;
    }

    private void check(List<String> broken, int actual, String setting, String rule)
    {
        int minimum = policyInt(setting);
        if (actual < minimum)
            broken.add(String.format(rule, minimum));
    }

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    private static Long parseLong(String s)
    {
        try
        {
            return s == null ? null : Long.valueOf(s.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
