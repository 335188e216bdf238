/*
 * Registers a device and user through a PCFalconSession and then drives the view from the outcome.
 * The session reports its message through RegistrationCallerInterface, which stores it in
 * registrationOutcome rather than displaying it, and register() then shows it. On success the
 * active user and force-change setting are saved, a forced password change may open, and the view
 * closes. Any exception leaves the view open with an error box.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.presenters.RegistrationBasePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCFalconSession;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.login.AccountManagement;
import com.zenlano.pc.business.presenters.login.ChangePasswordPresenter;
import com.zenlano.pc.constants.ViewTypes;

import java.io.IOException;

/**
 * PC specific registration presenter. Register on the PC Business side.
 */
public class PCRegistrationPresenter extends RegistrationBasePresenter 
{
	public PCRegistrationPresenter(String serverCode, String registrationCode)
	{
		super(serverCode, registrationCode);
	}
	
	/**
	 * Creates an new instance of the PCRegistrationPresenter class.
	 */
	public PCRegistrationPresenter()
	{
		super(null, null);
	}

	@Override
	protected void register()
	{
		// Goes to Falcon, last point of the presenter before
		// going to Falcon.
		String message = null;
		try
		{
			PCFalconSession session = new PCFalconSession(null,
					null, new RegistrationCallerInterface(), this.get_serverCode());

			session.registerDeviceAndUser(this.get_userName(), this.get_registrationCode(), this.get_password());
			
            // A null or empty password skips recording the active user and leaves _resultCode
            // unchanged, but the outcome message is still shown and the view still closed.
            if (!Utilities.isNullOrEmpty(get_password()))
            {
                AccountManagement.setActiveUser(get_serverCode(), get_userName(), session.getAgentID());

                // Saves the 'force password change' setting.
                if (session.getUserRegistrationResult() != null)
                {
                    // This runs only when the session holds a registration result, whose
                    // force-change header becomes the saved setting.
                    session.updatePasswordForceChangeSetting(session
                            .getUserRegistrationResult()
                            .getPasswordForceChangeHeader());
                }

                this._resultCode = BasePresenter.ResultCodes.Save.Code;
            }

		    // Shows the text the session passed to RegistrationCallerInterface.showMessageBox,
		    // which only stored it.
		    _view.showMessageBox(registrationOutcome);

            // This check runs after the force-change header was saved; when it is true, a notice
            // and then a FORCE_CHANGE password view appear before this view closes.
            if (Settings.PW_CHANGE_REQUIRED.getValueAsBoolean()) {
                _view.showMessageBox(LibraryResourceString.Password_NonCompliant
                                .toString());
                _view.startView(ViewTypes.LoginChangePassword, new ChangePasswordPresenter(
                        ChangePasswordPresenter.Mode.FORCE_CHANGE));
            }

            _view.close();
		}
		catch (FalconEndUserException endUser)
		{
			// The user sees the exception's own text; the remaining steps are skipped, so the view
			// stays open.
			message = endUser.getMessage();
		}
		catch (Throwable e)
		{
			// Other failures are logged in full, while the user sees only a generic message.
			Logger.error("Falcon", e);
			message = "An unexpected error occurred.";
		}
		
		if (message != null)
		{
			_view.showMessageBox(message, IBaseView.IconType.ERROR);
		}
	}

	
	/**
	 * These are the session callbacks used while registering: showMessageBox captures the message,
	 * setCurrentTask and performAdditionalTaskAfterUploadCompleted do nothing, and the rest throw
	 * UnsupportedOperationException.
	 */
	protected class RegistrationCallerInterface implements IFalconSessionCaller
	{
		public RegistrationCallerInterface()
		{
		}

		@Override
		public void setCurrentTask(CurrentAction currentTask)
		{
			
		}

		@Override
		public void onUpdateProgress(int value)
		{
			throw new java.lang.UnsupportedOperationException();
		}

		@Override
		public void onSessionAborted(Throwable t)
		{
			throw new java.lang.UnsupportedOperationException();
		}

		@Override
		public void onSessionWarning(Throwable t)
		{
			throw new java.lang.UnsupportedOperationException();
		}

		@Override
		public void onSessionSuccessful()
		{
			throw new java.lang.UnsupportedOperationException();		
		}

		@Override
		public void showMessageBox(String message, IBaseView.IconType iconType,
				IBaseView.FalconResponseType promptUser)
		{
			PCRegistrationPresenter.this.registrationOutcome = message;
		}

		@Override
		public IApplication getApplication()
		{
			throw new java.lang.UnsupportedOperationException();
		}

		@Override
		public void performAdditionalTaskAfterUploadCompleted() throws IOException
		{
		}
	}
}
