/*
 * Sends a user-registration request and turns the reply into a RegisterUserResultV19. sendMessage
 * packs the registration code, password, device id, device token, persistent device info and
 * username into an authentication-factor collection. It serializes the collection, sends it as a
 * RegisterUserRequest and stores the reply in _response. It then clears the credentials and
 * dispatches on the reply type. handleRegisterUserResponse builds the result from that stored
 * _response, so it must run only after the send.
 */
package com.zenlano.android.communications.messages;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.FalconException;
import com.zenlano.android.communications.FalconSessionMessageHelperV19;
import com.zenlano.android.communications.IFalconSessionState;
import com.zenlano.android.communications.messages.result.RegisterUserResultBase;
import com.zenlano.core.MobileAuthFactorsCollection;
import com.zenlano.core.MobileKeysCollection;
import com.zenlano.interfaces.constants.AuthenticationFactorType;
import com.zenlano.interfaces.constants.EncryptionKeyType;

import java.util.Arrays;

public class RegisterUserV19 extends BaseMessageV19<FalconSessionMessageHelperV19.RegisterUserResultV19> {

    public RegisterUserV19(IFalconSessionState state, FalconSessionMessageHelperV19.RegisterUserParamsV19 params) {
        super(state, params);
    }

    @Override
    public FalconSessionMessageHelperV19.RegisterUserResultV19 sendMessage() throws FalconEndUserException {
        FalconSessionMessageHelperV19.RegisterUserParamsV19 params = (FalconSessionMessageHelperV19.RegisterUserParamsV19) getParams();

        MobileAuthFactorsCollection authFactors = new MobileAuthFactorsCollection();
        // Each parameter is turned into bytes with the platform default charset. Every one of the
        // six parameters must be non-null, or a NullPointerException is thrown before anything is
        // sent.
        authFactors.put(AuthenticationFactorType.OneTimePassword, params.registrationCode.getBytes());
        authFactors.put(AuthenticationFactorType.Password, params.password.getBytes());
        authFactors.put(AuthenticationFactorType.DeviceId, params.deviceId.getBytes());
        authFactors.put(AuthenticationFactorType.DeviceToken, params.deviceToken.getBytes());
        authFactors.put(AuthenticationFactorType.DevicePersistentInfo, params.devicePersistentInfo.getBytes());
        authFactors.put(AuthenticationFactorType.Username, params.authorizedUsername.getBytes());

        // The body is serialized only after all six factors have been put, so the server receives
        // them together in one message.
        byte[] messageBody = authFactors.serializeCollection();

        // send message to server
        _response = super.sendMessage(Messages.RegisterUserRequest, (byte) 2, messageBody);

        // wipe the credentials from memory
        authFactors.clear();
        // The serialized credentials are overwritten in place. The reply is already held in
        // _response, so the body is not needed after the send.
        Arrays.fill(messageBody, (byte) 0);

        // Any other reply type, an Error reply included, becomes a FalconException that names the
        // type.
        switch (_response.getMessageType()) {
            case RegisterUserResponse:
                return handleRegisterUserResponse();

            default:
                throw new FalconException("Unexpected Response Type: " + _response.getMessageType().name());
        }

    }

    private FalconSessionMessageHelperV19.RegisterUserResultV19 handleRegisterUserResponse() {
        FalconSessionMessageHelperV19.RegisterUserResultV19 result = new FalconSessionMessageHelperV19.RegisterUserResultV19();

        // The payload keys are read and checked against the user encryption, signature and
        // database key types before any header is parsed.
        result._keys = readPayloadKeys();
        MobileKeysCollection.checkForRequiredkeys(result, result._keys, EncryptionKeyType.UserEncryptionKey,
                EncryptionKeyType.UserSignatureKey, EncryptionKeyType.UserDatabaseKey);

        // The UserId header must parse as an int. For example, "42" gives agent id 42, while a
        // missing or non-numeric header throws NumberFormatException.
        result._agentId = Integer.parseInt(getResponseHeader("UserId"));
        result.setPasswordForceChangeFlag(getResponseHeader("PWForceChange"));

        // The outcome is set to SUCCESS only after the keys and headers have been read without
        // error.
        result._result = RegisterUserResultBase.RegistrationOutcome.SUCCESS;

        return result;
    }
}
