/*
 * Connects the shared password policy base to this application's account store and settings. Both
 * constructors pass their arguments through, together with whether any users are set up. The
 * static method copies the user password settings into the matching CPA settings.
 */
package com.zenlano.pc.business.presenters.login;

import com.zenlano.business.PasswordPolicyBase;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.IViewType;
import com.zenlano.pc.business.Settings;

public class PasswordPolicy extends PasswordPolicyBase
{
    public PasswordPolicy(ISettings cpaSettings)
    {
        // Whether any users are set up is sampled once, at construction, and handed to the base
        // class.
        super(cpaSettings, AccountManagement.hasUsersSetup());
    }
    
    public PasswordPolicy(ISettings cpaSettings, IBaseView view, IViewType viewTypes, IBasePresenter presenter)
    {
        super(cpaSettings, view, viewTypes, presenter, AccountManagement.hasUsersSetup());
    }
    
    /** Set up password policy CPA settings according to the user password settings.
     */
    public static void setUserPasswordPolicySettingsByPCEnvironment()
    {
        // Numeric settings pass through getValueAsInt and back to text, so each is written as an
        // integer string; the lockout and wipe-on-lockout flags are copied as raw strings.
        Settings.CPA_MIN_LENGTH.setValue(String.valueOf(Settings.USR_PWD_MIN_LENGTH.getValueAsInt()));
        
        Settings.CPA_MIN_COMPLEX.setValue(String.valueOf(Settings.USR_PWD_MIN_COMPLEX.getValueAsInt()));
        
        Settings.CPA_MIN_UPPER_ALPHA.setValue(String.valueOf(Settings.USR_PWD_UPPER_ALPHA_CHARS.getValueAsInt()));
        
        Settings.CPA_MIN_LOWER_ALPHA.setValue(String.valueOf(Settings.USR_PWD_LOWER_ALPHA_CHARS.getValueAsInt()));
        
        Settings.CPA_MIN_NUMERIC_CHARS.setValue(String.valueOf(Settings.USR_PWD_NUMERIC_CHARS.getValueAsInt()));
        
        Settings.CPA_LOCKOUT.setValue(Settings.USR_PWD_LOCKOUT.getValue());
        
        Settings.CPA_FAILED_ALLOWED.setValue(String.valueOf(Settings.USR_PWD_FAILED_ALLOWED.getValueAsInt()));
        
        Settings.CPA_LOCKOUT_DURATION.setValue(String.valueOf(Settings.USR_PWD_LOCKOUT_DURATION.getValueAsInt()));
        
        Settings.CPA_WIPE_DATA_ON_LOCKOUT.setValue(Settings.USR_PWD_WIPE_DATA_ON_LOCKOUT.getValue());
    }
}
