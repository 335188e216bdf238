/*
 * Shows the agent signature screen on top of the shared signature presenter. The constructor reads
 * whether the visit's service code is billable. onCreated then sets the attestation text, the
 * title and the matching radio button. onRadioButtonPressed lets the user flip the billable
 * choice, but only after a yes/no confirmation. The _billable field is the only state, loaded at
 * construction and changed only by a confirmed radio press.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;

public class AgentSignaturePresenter extends SignatureBasePresenter
{
    /**
     * These ids are the values compared in onRadioButtonPressed and passed to setCheckButton, so
     * the view must use the same numbers for its controls.
     */
    public static final int BILLABLE_RADIO_BUTTON = 7;
    public static final int NOTBILLABLE_RADIO_BUTTON = 8;
    public static final int BILLABLENOTBILLABLE_RADIOGROUP = 6;
    
    protected boolean _billable = true;
    
    public AgentSignaturePresenter(PCState state)
    {
        super(state);
        commonConstruction();
    }

    protected void commonConstruction()
    {
        // Looks up the current visit's service code by id and converts its billable value to a
        // boolean, so _pcstate.Visit must already be set when the presenter is built.
        _billable = Utilities.toBoolean(new ServiceCodesQuery(_db).loadByServiceCodeID(_pcstate.Visit.getServiceCodeID()).getBillable());
    }
        
    public boolean getBillable() { return _billable; }
    
      
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        setAttestation(Settings.SIGNATURE_ATTESTATION_AGENT.getValue());
        
        // Exactly one of the two buttons is checked, matching the value loaded in the constructor.
        if (_billable)
            _view.setCheckButton(BILLABLE_RADIO_BUTTON, true);
        else
            _view.setCheckButton(NOTBILLABLE_RADIO_BUTTON, true);
        _view.setTitle("Agent Signature");
    }
    
    @Override
    public boolean onRadioButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case BILLABLE_RADIO_BUTTON:
                // Pressing the button that already matches _billable does nothing. Otherwise the
                // value changes only on a YES answer, and a NO re-checks the other button so the
                // group keeps showing the unchanged value.
                if ( !_billable ){
                    if (ResourceString.ACTION_YES == _view.showMessageBox(ResourceString.SIGNATURE_AGENT_BILLABLECHANGE_CONFIRM.toString(), 
                                                                            new ResourceString[]{ResourceString.ACTION_YES,ResourceString.ACTION_NO},   
                                                                            IBaseView.IconType.QUESTION))
                        _billable = true;
                    else
                        _view.setCheckButton(NOTBILLABLE_RADIO_BUTTON, true);
                }
            // Both known buttons return true even when the user declined; any other id falls
            // through to false.
            return true;
            
            case NOTBILLABLE_RADIO_BUTTON:
                if (_billable) {
                    if (ResourceString.ACTION_YES == _view.showMessageBox(ResourceString.SIGNATURE_AGENT_BILLABLECHANGE_CONFIRM.toString(),
                                                                            new ResourceString[] { ResourceString.ACTION_YES,ResourceString.ACTION_NO }, 
                                                                            IBaseView.IconType.QUESTION))
                        _billable = false;
                    else
                        _view.setCheckButton(BILLABLE_RADIO_BUTTON, true);
                }
            return true;
            
            default:    
        }
        
        return false;
        
    }
    
}
