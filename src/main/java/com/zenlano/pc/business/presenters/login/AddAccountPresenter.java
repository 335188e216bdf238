/*
 * Collects a server code, username, setup code and a password typed twice, and registers the
 * account with the server before storing it on the device. Validate checks the fields, then either
 * records valet cache settings and starts the valet for that server code, or clears those settings
 * and calls RegisterUser. RegisterUser registers through PCFalconSession and, on success, makes
 * the account active via AccountManagement.setActiveUser. childFinished clears the valet cache
 * settings when the valet fails, and treats a Save result from any other child as a finished
 * registration. Cancel or Back closes the screen only when accounts already exist; otherwise it
 * asks whether to quit.
 */
package com.zenlano.pc.business.presenters.login;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.ValetUpdateThread;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCFalconSession;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCValetPresenter;
import com.zenlano.pc.constants.ViewTypes;

public class AddAccountPresenter extends PCBasePresenter
{
    /**
     * Text and label IDs; the button IDs below start at 101, outside this range.
     */
    public final static int SERVER_EDITTEXT = 1;
    public final static int USERNAME_EDITTEXT = 2;
    public final static int SETUP_CODE_EDITTEXT = 3;
    public final static int PASSWORD1_EDITTEXT = 4;
    public final static int PASSWORD2_EDITTEXT = 5;
    public final static int APP_VERSION = 6;

    public final static int CANCEL_BUTTON = 101;    
    public final static int VALIDATE_BUTTON = 102;

    /**
     * Limits applied to the edit fields when the view is created; both password boxes share the
     * 30-character limit.
     */
    private final int MAX_LENGTH_SERVERCODE = 64;
    private final int MAX_LENGTH_USERNAME = 50;
    private final int MAX_LENGTH_SETUPCODE = 20;
    private final int MAX_LENGTH_PASSWORD = 30;

    /**
     * Hold constructor values for prefilling, then the values accepted by validateInput;
     * populateControls skips any field left null.
     */
    private String _serverCode = null;
    private String _userName = null;
    private String _setupCode = null;
    private String _password = null;
    private String _appVersion = null;
    
    public AddAccountPresenter()
    {
        super();
        
        _appVersion = _system.Application().getProgramVersionWithEnvironment();
        // No prefill: all three fields stay null.
        commonConstruction(null, null, null);
    }

    public AddAccountPresenter(final String serverCode, final String userName)
    {
        super();
        _appVersion = _system.Application().getProgramVersionWithEnvironment();

        // Both values are required here, with IllegalArgumentException naming whichever is empty.
        if (Utilities.isNullOrEmpty(serverCode))
            throw new IllegalArgumentException("serverCode");
        if (Utilities.isNullOrEmpty(userName))
            throw new IllegalArgumentException("userName");

        // Neither constructor supplies a setup code, so it is never prefilled.
        commonConstruction(serverCode, userName, null);
    }

    private void commonConstruction(final String serverCode, final String userName, final String setupCode)
    {
        _serverCode = serverCode;
        _userName = userName;
        _setupCode = setupCode;
    }

    private void setControlsMaxLength()
    {
    	_view.setMaxLength(SERVER_EDITTEXT, MAX_LENGTH_SERVERCODE);
    	_view.setMaxLength(USERNAME_EDITTEXT, MAX_LENGTH_USERNAME);
    	_view.setMaxLength(SETUP_CODE_EDITTEXT, MAX_LENGTH_SETUPCODE);
    	_view.setMaxLength(PASSWORD1_EDITTEXT, MAX_LENGTH_PASSWORD);
    	_view.setMaxLength(PASSWORD2_EDITTEXT, MAX_LENGTH_PASSWORD);
    }

    private void populateControls()
    {
    	_view.setText(APP_VERSION, _appVersion);
        if (_serverCode != null)
            _view.setText(SERVER_EDITTEXT, _serverCode);
        if (_userName != null)
            _view.setText(USERNAME_EDITTEXT, _userName);
        if (_setupCode != null)
            _view.setText(SETUP_CODE_EDITTEXT, _setupCode);
    }

    private void initializeControls()
    {
        // Limits are set before any prefilled text goes in.
        setControlsMaxLength();
        populateControls();
    }

    /*
     * IBasePresenter overrides
     */

	@Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        initializeControls();
    }

	@Override
	public boolean onButtonPressed(int buttonId)
	{
		// Returns true for the two buttons handled here; other IDs go to the base class.
		switch (buttonId)
		{
    		case CANCEL_BUTTON:
    		    onCancelButtonPressed();
    			return true;
    			
    		case VALIDATE_BUTTON:
				onValidateButtonPressed();
    			return true;
    			
    		default:
    			return super.onButtonPressed(buttonId);
		}
	}

	@Override
	public void onBackRequested()
	{
		// Back behaves exactly as Cancel.
		onCancelButtonPressed();
	}

	public void onCancelButtonPressed()
	{
        // hasUsersSetup is true when the stored account-ID list is non-empty. With accounts
        // stored, the valet cache settings are cleared and the screen closes; with none, a warning
        // offers Quit or Cancel, and only Quit prepares the application for shutdown.
        if (AccountManagement.hasUsersSetup())
        {
            //in case we got here from the valet, clear the valet cache information now
            Settings.ClearValetCacheInformation();
            _view.close();
        }
        else
        {
        	Object result = _view.showMessageBox(ResourceString.CONFIRM_EXITPOINTCARE.toString(),
        										 new ResourceString[] { ResourceString.ACTION_QUIT, ResourceString.ACTION_CANCEL },
        										 IBaseView.IconType.WARNING);
        	// Any other result, including null, leaves the screen open.
        	if (result != null && result == ResourceString.ACTION_QUIT)
        		BusinessApplication.getApplication().prepareApplicationForShutdown();
        }
	}

    private boolean validateInput()
	{
        // Fields are checked in screen order; the first failure shows one notification and stops,
        // and the fields are stored only when every check passes, so a failed attempt keeps
        // earlier values.
        String serverCode = _view.getEditText(SERVER_EDITTEXT);
        String userName = _view.getEditText(USERNAME_EDITTEXT);
        String setupCode = _view.getEditText(SETUP_CODE_EDITTEXT);
        String password1 = _view.getEditText(PASSWORD1_EDITTEXT);
        String password2 = _view.getEditText(PASSWORD2_EDITTEXT);

        if (Utilities.isNullOrEmpty(serverCode))
        {
        	_view.showNotification(String.format(ResourceString.FIELD_CANT_BE_BLANK.toString(), ResourceString.LOGIN_SERVER.toString()));
        	return false;
        }
        
        if (Utilities.isNullOrEmpty(userName))
        {
        	_view.showNotification(String.format(ResourceString.FIELD_CANT_BE_BLANK.toString(), ResourceString.LOGIN_USERNAME.toString()));
        	return false;
        }
        
        if (Utilities.isNullOrEmpty(setupCode))
        {
        	_view.showNotification(String.format(ResourceString.FIELD_CANT_BE_BLANK.toString(), ResourceString.SetupCodeLabel.toString()));
            return false;
        }
        
        // Both password boxes must be filled and equal; password1 becomes _password.
        if (Utilities.isNullOrEmpty(password1) || Utilities.isNullOrEmpty(password2))
        {
            _view.showNotification(ResourceString.PASSWORD_EMPTY);
            return false;
        }
        
        if (!password1.equals(password2))
        {
            _view.showNotification(ResourceString.PASSWORD_MISMATCH);
            return false;
        }
        
        _serverCode = serverCode;
        _userName = userName;
        _setupCode = setupCode;
        _password = password1;
		
        return true;
	}

    @Override
    public void childFinished(final IBasePresenter childPresenter)
    {
        if (childPresenter instanceof PCValetPresenter)
        {
		    // A valet result other than Save clears the cached valet details and resets the
		    // host-cache flag set in onValidateButtonPressed.
		    if (childPresenter.getResultCode() != BasePresenter.ResultCodes.Save.Code)
		    {
		        //if we have a failed result then remove the valet details because we want to run this again
		        Settings.ClearValetCacheInformation();
		        Settings.VALET_CLEARFALCONHOSTCACHE.setValue("N"); 
		    }       
        }
        else
        {
        	//if we get a save result then the user has been validated
        	if (childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        	{
        		setResultCode(BasePresenter.ResultCodes.Save);
        		_view.close();
        	}
        }
    }

	private void onValidateButtonPressed()
	{
        if (!validateInput())
            return;

		/*
		 * If we need to run the valet take care of that
		 */
		if (PCValetPresenter.NeedToRunValet(this, _serverCode))
		{
	        //set all the valet cache details
	        Settings.SetValetCacheInformation(_serverCode, _userName, true);
	        // This "Y" is reset to "N" in childFinished if the valet does not return Save.
	        Settings.VALET_CLEARFALCONHOSTCACHE.setValue("Y");
	
			//start the valet
			_view.startView(ViewTypes.Valet, new PCValetPresenter(ValetUpdateThread.DownloadType.DOWNLOAD_APK, _serverCode, true));
        	// Returns without registering; RegisterUser is reached only when the valet is not
        	// needed.
        	return;
		}

        //clear out setting
        Settings.ClearValetCacheInformation();

        // The screen closes only on successful registration; on failure the error box has been
        // shown and the form stays.
        if (RegisterUser(_serverCode, _userName, _setupCode, _password))
            _view.close();
	}

    private boolean RegisterUser(final String serverCode, final String userName, final String setupCode, final String password)
    {
        // we need to validate the user with the server before we store it locally because
        // if the setupcode is wrong or whatever, we do not want it in the listbox.
        
        // temporary account ID taken from the username for the registration call
        Integer accountID = Utilities.parseInt(userName);
        // The session gets the username parsed as an integer as a temporary account ID; the agent
        // ID stored afterwards comes from the registration.
        final PCFalconSession _falconSession = new PCFalconSession(accountID, null, null, serverCode);
        try
        {
        	// The progress indicator is closed in finally, whether registration succeeds or
        	// throws.
        	_view.startWorkInProgress("Registering", "Registering device and user");
            // Contact the server to register a new user. Exception is thrown if it fails.
            _falconSession.registerDeviceAndUser(userName, setupCode, password);

            // Store the new user's personal settings
            AccountManagement.setActiveUser( _serverCode, _userName, _falconSession.getAgentID());

            //finally update the users password policy
            if (_falconSession.getUserRegistrationResult() != null)
            {
                // Applies the server's force-change header to the password setting only when a
                // registration result was returned.
                _falconSession.updatePasswordForceChangeSetting(_falconSession.getUserRegistrationResult().getPasswordForceChangeHeader());
            }
            
            setResultCode(BasePresenter.ResultCodes.Save);
        }
        catch  (FalconEndUserException e)
        {
            // The server's message is shown and false keeps the form open; nothing is stored,
            // since setActiveUser runs only after the server call succeeds.
            _view.showMessageBox(e.getMessage());
            return false;
        }
        finally
        {
        	_view.finishWorkInProgress();
        }
        return true;
    }
	
}
