/*
 * Collects a free-text comment on a text-entry screen, writes it to the log, then runs a log file
 * upload session and reports how it went. onSave starts the session and blocks until it ends.
 * While it runs, the session calls back into onSessionSuccessful, onSessionAborted,
 * onSessionWarning and showMessageBox, which set the shared _uploadSuccess, _errorMessage and
 * _passwordChanged fields that onSave reads once the wait returns. A forced password change hands
 * control to a password change flow whose result arrives in childFinished. That either stops the
 * session and closes the screen, or prompts again and restarts the application.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.NetworkStateHelper;
import com.zenlano.pc.business.PCFalconSession;
import com.zenlano.pc.business.PCFalconSessionUtility;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.login.ChangePasswordPresenter;

import java.io.IOException;

public class LogFileUploadPresenter extends PCTextEntryPresenter implements
    IFalconSessionCaller
{
    private PCFalconSession _pcFalconSession = null;
    private boolean _uploadSuccess = false;
    private boolean _passwordChanged = false;
    private String _errorMessage = null;

    public LogFileUploadPresenter(PCState pcstate, String settingsTitle)
    {
        super(pcstate, settingsTitle, 7900);
        this.setHintWhenEmpty("Please provide some information to help us diagnose the problem more quickly.");
        this.setSaveButtonText(ResourceString.ACTION_UPLOAD.toString());
        this.setCancelButtonText(ResourceString.ACTION_CANCEL.toString());
        
    }

    @Override
    public void onSave()
    {
        // Returns before reading the comment when the network helper reports it has dealt with the
        // current network state.
        if (NetworkStateHelper.handleNetworkState(_view, _system.Network().getNetworkState(), _system)) return;

        // Control 2 is the comment field, and it is read fresh on every save.
        this._result = _view.getEditText(2);

        // A comment of only whitespace counts as empty, so it fails the required check.
        if (this._saveRequired && (this._result == null || this._result.trim().length() == 0))
        {
            _view.showMessageBox("You must enter a value.");
            return;
        }
        
        if( this._result != null && this._result.trim().length() != 0)
        {
            // A non-blank comment goes to the log before the session starts; a blank one is not
            // logged.
            Logger.info("LOG FILE UPLOAD COMMENT", _result);
        }
              
        // A new session is built on each save with this presenter as the caller, so the session's
        // callbacks land in the methods below.
        this._pcFalconSession = new PCFalconSession(_pcstate.Agent.getAgentID(), _db, this, null);
        this._pcFalconSession.startLogFileUploadSession();
        // Blocks here, so the flags checked next already hold whatever the callbacks set during
        // the session.
        this._pcFalconSession.waitForSessionToComplete();
        // After a password change interruption neither result message is shown, because the
        // password flow has already taken over the view.
        if(!this._passwordChanged)
        {
            if (this._uploadSuccess)
            {
              _view.showNotification("Log file upload successful");
              _view.close();
            }
            else
            {
              // The text is the one stored by onSessionAborted, either the end-user exception's
              // own message or the generic one.
              _view.showMessageBox(this._errorMessage, IBaseView.IconType.ERROR);
            }
        }
    }

    @Override
    public void setCurrentTask(CurrentAction currentTask)
    {
        
    }

    public void setTaskState(CurrentAction action, boolean morePages,
            boolean moreItems)
    {
        
    }

    @Override
    public void onUpdateProgress(int progress)
    {
        
    }

    @Override
    public void onSessionAborted(Throwable serviceError)
    {
        _uploadSuccess = false;
        // Only FalconEndUserException messages reach the user verbatim; any other error gets
        // generic text.
        if(serviceError instanceof FalconEndUserException)
        {
            _errorMessage = serviceError.getMessage();
        }
        else
        {
            _errorMessage = "An unexpected error occurred";
        }
    }

    @Override
    public void onSessionWarning(Throwable warning)
    {
        // A warning marks the upload failed unless onSessionSuccessful runs after it and sets
        // success again.
        onSessionAborted(warning);
    }

    @Override
    public void onSessionSuccessful()
    {
        _uploadSuccess = true;
    }

    @Override
    public void performAdditionalTaskAfterUploadCompleted() throws IOException
    {
        // do nothing                
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        // Children other than ChangePasswordPresenter are ignored.
        if(child instanceof  ChangePasswordPresenter )
        {
            if( child.getResultCode() == BasePresenter.ResultCodes.Save.Code ) 
            {
                //password changed, stop the upload session and close
                _system.BackgroundService().setIsIdle();
                // Setting this before stopping the session keeps onSave from showing a success or
                // error message when its wait returns.
                _passwordChanged = true;
                _uploadSuccess = false;
                _pcFalconSession.stop();
                this._view.close();
            }
            else 
            {
                //they didn't change password so prompt again for password change and restart the application
                PCFalconSessionUtility.PromptUserChangePassword(_view);
                RestartApplication();
            }   
        }
    }

    @Override
    public void showMessageBox(String message, IBaseView.IconType iconType, IBaseView.FalconResponseType responseType )
    {
        // Only the forced password change response is intercepted; every other message goes
        // straight to the view.
        if( responseType == IBaseView.FalconResponseType.FORCEPASSWORDCHANGE )
        {
            //stop the upload
            _passwordChanged = true;
            _uploadSuccess = false;
            
            // A false result means the user could not or would not change the password, so they
            // are prompted again and the application restarts.
            if( !PCFalconSessionUtility.forceUserToChangePasswordPrompt(_view, _pcFalconSession) )
            {
                //they either couldn't change password or didn't want to, they backed out.
                PCFalconSessionUtility.PromptUserChangePassword(_view);
                RestartApplication();
            }
        }
        else
        {
           _view.showMessageBox(message, iconType);
        }
    }
    
    private void RestartApplication()
    {
        _system.BackgroundService().setIsIdle();
        // Stops the session without waiting for it to finish, then asks the application to
        // restart.
        _pcFalconSession.stopWithoutWait();
        BusinessApplication.getApplication().restartApplication(500, null);
        
    }

    @Override
    public void onBackRequested()
    {
        this._result = _view.getEditText(2);
        
        if (this._saveRequired && (this._result == null || this._result.trim().length() == 0))
        {
            _view.showMessageBox("You must enter a value.");
            return;
        }
        
        // Asks upload-or-cancel only when the data changed and the comment is non-blank; otherwise
        // the screen cancels at once. Any other dialog return leaves the screen open.
        if( dataHasChanged() && this._result != null && this._result.trim().length() != 0 )
        {
            Object action = _view.showMessageBox("Upload Comment Changed", 
                "Do you want to cancel this upload or upload with this comment?",
                new ResourceString[]
                { 
                    ResourceString.ACTION_UPLOAD,
                    ResourceString.ACTION_CANCEL
                },
                IBaseView.IconType.QUESTION);
            if(action == ResourceString.ACTION_UPLOAD)
            {
                // Takes the same path as the upload button, including the network and
                // required-value checks.
                onSave();
            }
            else if(action == ResourceString.ACTION_CANCEL)
            {
                this.cancel();
            }
        }
        else
        {
            this.cancel();
        }
    }
}
