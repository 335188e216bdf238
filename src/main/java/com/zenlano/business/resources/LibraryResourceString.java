/*
 * Fixed English display texts for the framework's common action buttons, permission prompts,
 * device registration, the memory test and password messages. Each constant carries its text and
 * returns it from toString, so a constant can go straight into string concatenation or a dialog
 * label without a lookup.
 */
package com.zenlano.business.resources;

/**
 * The framework's own display texts (common buttons, password and permission messages); toString() gives the text.
 */
public enum LibraryResourceString
{
    ACTION_CANCEL("Cancel"),
    ACTION_DELETE("Delete"),
    ACTION_DISCARD("Discard"),
    ACTION_DISMISS("Dismiss"),
    ACTION_NO("No"),
    ACTION_OK("OK"),
    ACTION_SAVE("Save"),
    ACTION_STAY("Stay"),
    ACTION_YES("Yes"),
    AppPermissions("App Permissions"),
    AppPermissionsNeeded("Permissions Needed"),
    AppPermissions_OnPermissionDenied("Some features will not work until the required permissions are granted. Open App Permissions to grant them."),
    FAILED_REQUEST("Failed request"),
    MENU_REGISTER("Register Device"),
    MENU_RESET_PASSWORD("Reset Password"),
    MX_MemTest_Desc("Test how much memory the application can use."),
    Password_Changed_Msg("Your password has been changed."),
    Password_HardLockoutApplicationWipe("Too many failed password attempts. Your data has been removed from this device."),
    Password_HardLockoutWarning("One more failed password attempt will remove your data from this device."),
    Password_NonCompliant("Your password does not meet the password policy. Please change it now."),
    Password_Reset_Msg("Your password has been reset.");

    /**
     * Set once by the private constructor, so a constant's text never changes at run time.
     */
    private final String _text;

    private LibraryResourceString(String text)
    {
        _text = text;
    }

    @Override
    public String toString()
    {
        // Returns the display text, not the constant name. For example, ACTION_OK.name() is
        // "ACTION_OK" but ACTION_OK.toString() is "OK", and AppPermissionsNeeded gives
        // "Permissions Needed".
        return _text;
    }
}
