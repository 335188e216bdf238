/*
 * Obtains access tokens from the token server for a token type, reusing a token cached per scope
 * in the user credential cache until one minute before it expires. Both getAccessToken overloads
 * check the cache first, then validate the cached credentials, create a fresh nonce, build a form
 * body with getRequestBody, post it through the supplied HttpTokenUtils, and cache the result
 * under the scope name. A server code passed to the constructor switches validation to
 * validateForCDN and, for FDB_CDN tokens, overrides the per-call server code. setNonce must run
 * before getRequestBody, because the body embeds mNonce.
 */
package com.zenlano.android.communications.token;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Base64;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IApplicationAPI;
import com.zenlano.interfaces.constants.HCHBApplications;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * This class is used to retrieve token from the token server by passing token type and token scope name
 */
public class TokenClient {

    private static final String TOKEN_CLIENT = "TokenClient";
    /**
     * Client name templates, passed to Utilities.getTokenProperty together with the token
     * environment when building client_id.
     */
    private static final String RSLDEV_CLIENT = "rsl%TOKEN_ENV%.client";
    public static final String CLIENT = "%.client";
    private static final String POINTCAREDEV_CLIENT = "pointcare%TOKEN_ENV%.client";
    private static final String GRANT_TYPE = "mobile_auth";
    private static final String INVALID_TOKEN_PARAMETERS = "invalid token parameters";
    private static final String CDN_CLIENT = "cdnresolve%TOKEN_ENV%.client";

    private IApplicationAPI mAppAPI;
    private IApplication mApp;
    private String mNonce;
    private int mAppID;
    /**
     * With a buffer of one minute, a token expiring at 10:30:00 is treated as expired from
     * 10:29:00 onward.
     */
    private static final int EXPIRATION_MINUTE_BUFFER = 1;
    /**
     * Null unless given to the four-argument constructor. When set, it selects validateForCDN and
     * supplies the FDB_CDN server code.
     */
    private String mServerCode = null;

    public TokenClient(IApplicationAPI applicationAPI, IApplication appMgr, int pApplicationId) {
        mAppAPI = applicationAPI;
        mApp = appMgr;
        mAppID = pApplicationId;
        mServerCode = null;
    }

    public TokenClient(IApplicationAPI applicationAPI, IApplication appMgr, int pApplicationId, String serverCode) {
        mAppAPI = applicationAPI;
        mApp = appMgr;
        mAppID = pApplicationId;
        mServerCode = serverCode;
    }

    public String getTokenURL() {
        return mAppAPI.getTokenHostURL();
    }

    /**
     * A new random UUID for each token request, sent as the nonce field.
     */
    private void setNonce()
    {
        UUID uid = UUID.randomUUID();
        mNonce = uid.toString();
    }

    /**
     * Requires a non-empty username, an agent id above zero and a non-empty login password in the
     * credential cache.
     */
    private boolean validate() {
        return (!Utilities.isNullOrEmpty(mApp.getUserCredentialCache().getUsername()))
                && (mApp.getUserCredentialCache().getAgentID() > 0)
                && (!Utilities.isNullOrEmpty(mApp.getUserCredentialCache().getLoginPassword()));
    }

    /**
     * Same checks as validate, plus a non-empty constructor server code.
     */
    private boolean validateForCDN() {
        return (!Utilities.isNullOrEmpty(mServerCode))
                && (!Utilities.isNullOrEmpty(mApp.getUserCredentialCache().getUsername()))
                && (mApp.getUserCredentialCache().getAgentID() > 0)
                && (!Utilities.isNullOrEmpty(mApp.getUserCredentialCache().getLoginPassword()));
    }

    /**
     * Returns null when nothing is cached for the scope or the decoded payload counts as expired.
     * Callers treat null as the signal to fetch a new token.
     */
    private String getCachedToken(String scopeName) {
        String token = mApp.getUserCredentialCache().getToken(scopeName);

        if(Utilities.isNullOrEmpty(token)) {    // When token is empty
            return null;
        }

        HCHBAccessTokenPayload hchbAccessTokenPayload = getJSONToken(token);
        if( tokenIsExpired(hchbAccessTokenPayload) ) {
            // cached token expired; return null
            return null;
        }

        return token;
    }

    private boolean tokenIsExpired(HCHBAccessTokenPayload hchbAccessTokenPayload ) {
        // A payload that could not be produced counts as expired, so a new token is fetched.
        if(hchbAccessTokenPayload == null) {
            return true;
        }

        // Format the expiration value as a date string HDateTime can parse
        String format = "MM/dd/yyyy HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // exp is a long, so the multiplication by 1000 is done in long arithmetic without int
        // overflow. For example, exp 1000 becomes 1,000,000 ms. The date is formatted in the
        // default time zone and parsed back by HDateTime.
        String dateInStr = simpleDateFormat.format(new Date(hchbAccessTokenPayload.getExpiration() * 1000)); // * 1000 accommodates ms level

        // Get the buffered expiration value, where I will compare against the current time
        // the token is considered expired, even if it's minutes from time of expiration
        HDateTime expiration = HDateTime.valueOf(dateInStr).add(Calendar.MINUTE, -EXPIRATION_MINUTE_BUFFER);

        // Token is still valid while the buffered expiration lies in the future
        if(expiration.after(new HDateTime())) {
            return false;
        }

        return true;
    }

    private HCHBAccessTokenPayload getJSONToken(String pToken) {

        HCHBAccessTokenPayload hchbAccessTokenPayload = null;

        if(!Utilities.isNullOrEmpty(pToken)) {
            String tokenJson = "";

            // Use the payload part of the JWT if the token has separators
            if(pToken.indexOf('.')>= 0) {
                // For a header.payload.signature token, index 1 selects the payload segment.
                tokenJson = pToken.split("\\.")[1];
            } else {
                tokenJson = pToken;
            }

            String jsonText = new String(Base64.decode(tokenJson), StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();
            // Gson fills the payload fields whose names match JSON keys and leaves the rest at
            // their defaults.
            hchbAccessTokenPayload = gson.fromJson(jsonText, HCHBAccessTokenPayload.class);
        }

        return hchbAccessTokenPayload;
    }

    /**
     * Fetches a token with no per-call server code. For non-CDN types the body carries an empty
     * serverCode value.
     */
    public String getAccessToken(TokenType tokenType, HttpTokenUtils httpTokenUtils) throws IOException {
        try {
            String token = getCachedToken(tokenType.getScopeName());

            if (!Utilities.isNullOrEmpty(token)) {
                logTokenUsage("Reused cached auth token, with scope %s, downloaded for user %s ", tokenType.getScopeName());
                return token;
            }
            // A constructor server code means the CDN credential checks apply instead of validate.
            if(!Utilities.isNullOrEmpty(mServerCode)) {
                if (!validateForCDN())
                {
                    Throwable ex = new Exception(INVALID_TOKEN_PARAMETERS);
                    Logger.error(TOKEN_CLIENT, ex);
                    // InvalidParameterException is an unchecked IllegalArgumentException. The
                    // outer catch logs its message again and rethrows it unchanged.
                    throw new InvalidParameterException(INVALID_TOKEN_PARAMETERS);
                }
            } else {
                if (!validate())
                {
                    Throwable ex = new Exception(INVALID_TOKEN_PARAMETERS);
                    Logger.error(TOKEN_CLIENT, ex);
                    throw new InvalidParameterException(INVALID_TOKEN_PARAMETERS);
                }
            }

        // Must run before getRequestBody, which reads mNonce.
        setNonce();

        // With an empty server code, FDB_CDN falls back to mServerCode when set. Other types send
        // "serverCode=" with no value.
        String tokenRequestBody = getRequestBody(tokenType, "");

        token = httpTokenUtils.getTokenStream(tokenRequestBody);

        // If a scope was passed in, then token was a non-contractual resource token downloaded for a specific user
        if(!Utilities.isNullOrEmpty(tokenType.getScopeName()))
            logTokenUsage("User auth token, with scope %s, downloaded for user %s ", tokenType.getScopeName());

        // The fetched token replaces any expired one stored under this scope, so the next call can
        // reuse it.
        cacheToken(tokenType.getScopeName(), token);

        return token;
        } catch (Exception ex) {
            Logger.error(TOKEN_CLIENT,ex.getMessage());
            throw ex;
        }
    }

    /**
     * Same flow as the two-argument overload. Without a constructor server code, the per-call
     * serverCode must be non-empty and is sent in the body.
     */
    public String getAccessToken(TokenType tokenType, HttpTokenUtils httpTokenUtils, String serverCode) throws IOException {
        try {
            String token = getCachedToken(tokenType.getScopeName());

            if (!Utilities.isNullOrEmpty(token)) {
                logTokenUsage("Reused cached auth token, with scope %s, downloaded for user %s ", tokenType.getScopeName());
                return token;
            }
            if(!Utilities.isNullOrEmpty(mServerCode)) {
                if (!validateForCDN())
                {
                    Throwable ex = new Exception(INVALID_TOKEN_PARAMETERS);
                    Logger.error(TOKEN_CLIENT, ex);
                    throw new InvalidParameterException(INVALID_TOKEN_PARAMETERS);
                }
            } else {
                // Unlike the other overload, an empty per-call serverCode also fails validation
                // here.
                if (!validate() || Utilities.isNullOrEmpty(serverCode))
                {
                    Throwable ex = new Exception(INVALID_TOKEN_PARAMETERS);
                    Logger.error(TOKEN_CLIENT, ex);
                    throw new InvalidParameterException(INVALID_TOKEN_PARAMETERS);
                }
            }

            setNonce();

            String tokenRequestBody = getRequestBody(tokenType, serverCode);

            token = httpTokenUtils.getTokenStream(tokenRequestBody);

            // If a scope was passed in, then token was a non-contractual resource token downloaded for a specific user
            if(!Utilities.isNullOrEmpty(tokenType.getScopeName()))
                logTokenUsage("User auth token, with scope %s, downloaded for user %s ", tokenType.getScopeName());

            cacheToken(tokenType.getScopeName(), token);

            return token;
        } catch (Exception ex) {
            Logger.error(TOKEN_CLIENT,ex.getMessage());
            throw ex;
        }
    }

    private void logTokenUsage(String pLogMessage, String pScope) {

        String tokenPropertyDesc = Utilities.getTokenProperty(pScope, mAppAPI.getTokenEnvironment());

        Logger.info(TOKEN_CLIENT, String.format(pLogMessage, tokenPropertyDesc, mApp.getUserCredentialCache().getUsername()));
    }

    private void cacheToken(String scopeName, String pToken) {
        mApp.getUserCredentialCache().setToken(scopeName, pToken);
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Only the username and password are
     * URL-encoded; scope, client id and nonce are appended as returned. For example, username "a
     * b" is sent as "a+b". The getAccessToken paths validate the credentials first, so the null
     * passthrough in encodeFormValue is not reached from them.
     */
    public String getRequestBody(TokenType tokenType, String serverCode) {
        StringBuilder sb = new StringBuilder();

        sb.append("grant_type=");
        sb.append(GRANT_TYPE);

        sb.append("&scope=");
        sb.append(Utilities.getTokenProperty(tokenType.getScopeName(), mAppAPI.getTokenEnvironment()));

        sb.append("&applicationId=");
        sb.append(mAppID);

        sb.append("&userName=");
        sb.append(encodeFormValue(mApp.getUserCredentialCache().getUsername()));

        sb.append("&workerId=");
        sb.append(mApp.getUserCredentialCache().getAgentID());

        sb.append("&password=");
        sb.append(encodeFormValue(mApp.getUserCredentialCache().getLoginPassword()));

        sb.append("&nonce=");
        sb.append(mNonce);

        // Handle cdn-auth-secret here
        if(tokenType == TokenType.FDB_CDN) {
            // For FDB_CDN, the client_secret pair is appended before client_id.
            sb.append(getClientSecret());
            // This program's application ID (170) selects a different client name than every other application ID.
            sb.append(String.format("&client_id=%s", Utilities.getTokenProperty(mAppID == HCHBApplications.Pointcare.applicationID() ? CDN_CLIENT : RSLDEV_CLIENT,
                    mAppAPI.getTokenEnvironment())));
            sb.append("&serverCode=");
            // The constructor server code wins over the per-call value whenever it is non-empty.
            sb.append(Utilities.isNullOrEmpty(mServerCode) ? serverCode : mServerCode);
        } else {
            // POINTCAREDEV_CLIENT is chosen only for that application ID; every other ID uses
            // RSLDEV_CLIENT.
            sb.append(String.format("&client_id=%s", Utilities.getTokenProperty(mAppID == HCHBApplications.Pointcare.applicationID() ? POINTCAREDEV_CLIENT : RSLDEV_CLIENT, mAppAPI.getTokenEnvironment())));

            sb.append("&serverCode=");
            // Non-CDN types always send the per-call server code, even when mServerCode is set.
            sb.append(serverCode);
        }

        return sb.toString();
    }

    private String getClientSecret() {
        // Read from the system application API on each call, not stored in this class.
        return "&client_secret=" + BasePresenter.getSystemAPI().Application().getCDNClientIdSec();
    }

    /**
     * Null passes through as null. Otherwise form encoding applies, for example a space becomes
     * "+" and "&" becomes "%26". UTF-8 is always supported, so the catch exists only to satisfy
     * the checked exception.
     */
    private static String encodeFormValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
