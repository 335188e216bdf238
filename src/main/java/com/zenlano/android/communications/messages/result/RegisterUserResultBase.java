/*
 * Holds the result of a user registration call on top of FalconMessageResultBase: a three-valued
 * outcome, returned mobile keys, an agent id, and a password force-change value. The setter and
 * getter both use that one string, which they store and return unchanged.
 */
package com.zenlano.android.communications.messages.result;

import com.zenlano.android.communications.FalconMessageResultBase;
import com.zenlano.core.MobileKeysCollection;

public class RegisterUserResultBase extends FalconMessageResultBase {
	
	public enum RegistrationOutcome
	{
		SUCCESS,
		FAILURE,
		NOT_APPLICABLE
	}
	
	public RegistrationOutcome _result;
	public MobileKeysCollection _keys = null;
	public int _agentId = 0;
    private String _PWForceChange = null;
	
	public void setPasswordForceChangeFlag(String PwFlagValue) {
	    _PWForceChange = PwFlagValue;
    }
	
	public String getPasswordForceChangeHeader() {
	    return _PWForceChange;
    }
	
}
