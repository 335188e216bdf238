/*
 * Shows a signature screen whose attestation text reports the total patient care time passed in to
 * the constructor, once the view has been created.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;

public class ClientSignaturePresenter extends SignatureBasePresenter
{
    protected int _totalPatientCareTimeInMinutes = 0;
    
    public ClientSignaturePresenter(PCState state, int totalPatientCareTimeInMinutes)
    {
        super(state);
        
        _totalPatientCareTimeInMinutes = totalPatientCareTimeInMinutes;
    }
    
    public void onCreated (IBaseView view)
    {
        super.onCreated(view);
        
        // A time of zero or less leaves the attestation empty. For example, 45 gives "Total
        // Patient Care Time is 45 minutes."
        setAttestation(_totalPatientCareTimeInMinutes > 0 ? 
                String.format("Total Patient Care Time is %d minutes.", _totalPatientCareTimeInMinutes) :
                    "");

    }
    
    public Integer getToolbarIcon() { return null; }
}
