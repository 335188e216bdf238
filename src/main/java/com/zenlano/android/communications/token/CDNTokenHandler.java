package com.zenlano.android.communications.token;

import com.zenlano.interfaces.ITokenCustomHandler;

/**
 * Token handling of the CDN service; it needs nothing beyond the common token flow.
 */
public class CDNTokenHandler implements ITokenCustomHandler {
}
