/*
 * Gson target for the JSON payload of an access token. TokenClient decodes the token's middle
 * segment into this class and reads only exp, through getExpiration, to decide whether a cached
 * token can be reused. Fields are matched to JSON keys by name.
 */
package com.zenlano.android.communications.token;

/**
 * The fields are filled by Gson reflection rather than by code, hence the suppressed warnings.
 */
@SuppressWarnings({"MismatchedReadAndWriteOfArray", "unused"})
public class HCHBAccessTokenPayload{
    HchbMmobileUser hchbMmobileUser = null;
    String[] aud;
    String iss;
    long nbf;
    // Seconds since the epoch. TokenClient multiplies this by 1000 before building a Date.
    long exp;
    String client_id;
    String sub;
    long auth_time;
    String idp;
    String[] scope;
    String[] amr;

    public void setHchbMmobileUser(HchbMmobileUser user){
        hchbMmobileUser = user;
    }

    public long getExpiration(){
        return exp;
    }

    public class HchbMmobileUser {
        int workerId;
        String nonce;
        String firstName;
        String lastName;
        String username;
        int agentId;
        String middleInitial;
        Boolean isHchbAdmin;
        String signatureTitle;
        String publicUsername;
        String serverCode;
        int applicationId;
        HomeBranch homeBranch;
        TenantContext tenantContext;
    }

    public class HomeBranch {
        String name;
        String code;
        String timeZone;
    }

    public class TenantContext {
        String serverName;
        String databaseName;
    }
}
