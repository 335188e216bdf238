package com.zenlano.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;

/**
 * The device registration screen: the user enters the server code, user name, registration (setup) code and,
 * optionally, a password; register() then registers with the server and closes the view on success.
 */
public abstract class RegistrationBasePresenter extends BasePresenter
{
    public static final int SERVER_EDITTEXT = 1;
    public static final int USERNAME_EDITTEXT = 2;
    public static final int REGISTRATION_CODE_EDITTEXT = 3;
    public static final int PASSWORD1_EDITTEXT = 4;
    public static final int PASSWORD2_EDITTEXT = 5;

    public static final int CANCEL_BUTTON = 101;
    public static final int REGISTER_BUTTON = 102;

    private String _serverCode;
    private String _userName;
    private String _registrationCode;
    private String _password;

    /**
     * The text the registration produced, shown to the user once register() has run.
     */
    protected String registrationOutcome;

    public RegistrationBasePresenter(String serverCode, String registrationCode)
    {
        _serverCode = serverCode;
        _registrationCode = registrationCode;
    }

    /**
     * Registers with the values entered; called once they are valid.
     */
    protected abstract void register();

    public String get_serverCode()
    {
        return _serverCode;
    }

    public String get_userName()
    {
        return _userName;
    }

    public String get_registrationCode()
    {
        return _registrationCode;
    }

    public String get_password()
    {
        return _password;
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        if (_serverCode != null)
            _view.setText(SERVER_EDITTEXT, _serverCode);
        if (_registrationCode != null)
            _view.setText(REGISTRATION_CODE_EDITTEXT, _registrationCode);
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case REGISTER_BUTTON:
                if (readInput())
                    register();
                return true;
            case CANCEL_BUTTON:
                onBackRequested();
                return true;
            default:
                return super.onButtonPressed(buttonId);
        }
    }

    /**
     * Takes the values entered if the server code, user name and registration code are filled in and the two
     * passwords (which may be empty) match.
     */
    private boolean readInput()
    {
        String serverCode = editText(SERVER_EDITTEXT).trim();
        String userName = editText(USERNAME_EDITTEXT).trim();
        String registrationCode = editText(REGISTRATION_CODE_EDITTEXT).trim();
        String password1 = editText(PASSWORD1_EDITTEXT);
        String password2 = editText(PASSWORD2_EDITTEXT);

        String missing = serverCode.isEmpty() ? "Server" : userName.isEmpty() ? "User name" : registrationCode.isEmpty() ? "Registration code" : null;
        if (missing != null)
        {
            _view.showNotification(missing + " can't be blank.");
            return false;
        }
        if (!password1.equals(password2))
        {
            _view.showNotification("The passwords do not match.");
            return false;
        }

        _serverCode = serverCode;
        _userName = userName;
        _registrationCode = registrationCode;
        _password = password1;
        return true;
    }

    private String editText(int viewId)
    {
        String text = _view.getEditText(viewId);
        return text == null ? "" : text;
    }
}
