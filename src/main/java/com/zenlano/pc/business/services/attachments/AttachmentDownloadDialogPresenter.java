/*
 * Shows a "Please Wait" dialog during an attachment download. The title is set once the view is
 * created. A cancel button press is handed back to the owning AttachmentsPresenter through
 * cancelDownload. Both back-request overrides have empty bodies, so back requests do nothing here.
 */
package com.zenlano.pc.business.services.attachments;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class AttachmentDownloadDialogPresenter extends PCBasePresenter
{
    public static final int BTN_CANCEL = 1;
           
    private final AttachmentsPresenter _parent;
    
    public AttachmentDownloadDialogPresenter(PCState pcstate,
            AttachmentsPresenter parent)
    {
        super(pcstate);
        _parent = parent;
    }
    
    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        _view.setTitle("Please Wait");
    }
    
    @Override
    public void closeView()
    {
        // Closes the view only when viewIsInvalid returns false; otherwise the call does nothing.
        if (!viewIsInvalid())
            _view.close();
    }

    @Override
    public void onBackRequested()
    {
        
    }

    @Override
    public void onBackRequestedFromView()
    {
        
    }

    @Override
    public boolean onButtonPressed(int buttonID)
    {
        // Returning true reports the press as handled; any other button ID returns false.
        if(buttonID == BTN_CANCEL)
        {
            Logger.info(logTag(), "Cancelling download");
            _parent.cancelDownload();
            return true;
        }
        return false;
    }
}
