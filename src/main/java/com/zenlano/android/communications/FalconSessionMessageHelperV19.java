/*
 * Groups the protocol 19 registration types under a class whose private constructor prevents
 * instances. The parameters are filled field by field, and the result type adds nothing to
 * RegisterUserResultBase.
 */
package com.zenlano.android.communications;

import com.zenlano.android.communications.messages.result.RegisterUserResultBase;

/**
 * Parameter and result types of the protocol 19 messages.
 */
public final class FalconSessionMessageHelperV19
{
    private FalconSessionMessageHelperV19()
    {
    }

    public static class RegisterUserParamsV19
    {
        public String registrationCode;
        public String password;
        public String deviceId;
        public String deviceToken;
        public String devicePersistentInfo;
        public String authorizedUsername;
    }

    public static class RegisterUserResultV19 extends RegisterUserResultBase
    {
    }
}
