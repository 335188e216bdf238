/*
 * Parses the parameter string of a bereavement contact link into a contact episode ID, an optional
 * original contact episode ID and a contact name. The string must have four parts separated by
 * '&'. The first part is not read; the others are URL-decoded as UTF-8 and used in order. Null,
 * empty, short or undecodable input is passed to Logger.errorThrowInDebug and, if that returns,
 * leaves the defaults (ID 0, other fields null). An empty ID part throws
 * InvalidParameterException, and a non-numeric ID throws from parseInt.
 */
package com.zenlano.pc.business.bereavement;

import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidParameterException;

public class BereavementContactParameters {
    private int mCecId;
    private Integer mOriginalCecId;
    private String mContactName;

    public BereavementContactParameters(String urlParameters) {
        init(urlParameters);
    }

    public int getClientEpisodeContactID() {
        return mCecId;
    }

    public Integer getOriginalClientEpisodeContactID() {
        return mOriginalCecId;
    }

    public String getContactName() {
        return mContactName;
    }

    private void init(String urlParameters) {
        if (Utilities.isNullOrEmpty(urlParameters)) {
            Logger.errorThrowInDebug(getClass().getName(), new InvalidParameterException("url is null"));
            return;
        }

        // The split happens before decoding and stops at the fourth part, so an '&' inside the
        // name, encoded or not, stays part of the name.
        String[] splitUrl = urlParameters.split("&", 4);
        if (splitUrl.length != 4) {
            Logger.errorThrowInDebug(getClass().getName(), new InvalidParameterException("missing parameters in url string"));
            return;
        }

        try {
            for (int i = 0; i < splitUrl.length; i++) {
                splitUrl[i] = URLDecoder.decode(splitUrl[i], "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.errorThrowInDebug(getClass().getName(), new InvalidParameterException("unable to decode url"));
            return;
        }

        // Example: "x&12&null&Contact%201" gives ID 12, no original ID, and the name "Contact 1".
        String cecID = splitUrl[1];
        String originalCecID = splitUrl[2];
        mContactName = splitUrl[3];

        if (Utilities.isNullOrEmpty(cecID)) {
            throw new InvalidParameterException("CecId is null");
        }

        mCecId = Integer.parseInt(splitUrl[1]);
        mOriginalCecId = null;
        // The literal text "null" is treated like an empty part, so the original ID stays null.
        if (!Utilities.isNullOrEmpty(splitUrl[2]) && !splitUrl[2].equals("null")) {
            mOriginalCecId = Integer.parseInt(originalCecID);
        }
    }
}
