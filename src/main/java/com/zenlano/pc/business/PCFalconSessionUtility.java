/*
 * Static helpers for password-change prompts on the session screens; the private constructor
 * prevents instances.
 */
package com.zenlano.pc.business;

import com.zenlano.android.communications.BaseFalconSession;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.login.ChangePasswordPresenter;
import com.zenlano.pc.constants.ViewTypes;

public final class PCFalconSessionUtility
{
    private PCFalconSessionUtility()
    {
    }
    
    /**
     * Shows an error dialog that includes the session's authentication info when it has any.
     * Choosing change password opens the change-password view in normal mode and returns true; any
     * other answer returns false.
     */
    public static boolean forceUserToChangePasswordPrompt(final IBaseView view, final BaseFalconSession falconSession)
    {
    	final String authinfo = (falconSession.getAuthenticationInfoMessage());
    	
    	final ResourceString answer = view.showMessageBox(
                    String.format("Your password does not match your agency's current complexity requirements.  %s " +
                                  "Please change your password.",
                                  Utilities.isNullOrEmpty(authinfo) ? "" : authinfo),
                            new ResourceString[] { ResourceString.MENU_CHANGE_PASSWORD,
                                                   ResourceString.ACTION_CANCEL       },
                            IBaseView.IconType.ERROR);

        if (answer == ResourceString.MENU_CHANGE_PASSWORD)
        {
            final ChangePasswordPresenter presenter = new ChangePasswordPresenter(
                    ChangePasswordPresenter.Mode.NORMAL);
            view.startView(ViewTypes.LoginChangePassword, presenter);
            return true;
        }
        else
        {
            return false;
        }

    }

    public static void PromptUserChangePassword(final IBaseView view)
    {
    	view.showMessageBox("You must change your password in order to Renew, Sync or Refresh.", IBaseView.IconType.WARNING);
    }
}
