package com.zenlano.android.communications.token;

import com.zenlano.interfaces.ITokenCustomHandler;

/**
 * Token handling of the Evv service; it needs nothing beyond the common token flow.
 */
public class EvvTokenHandler implements ITokenCustomHandler {
}
