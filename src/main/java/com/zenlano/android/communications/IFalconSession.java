package com.zenlano.android.communications;

/**
 * What a helper running inside a session (e.g. a file upload) needs from the session.
 */
public interface IFalconSession
{
    public void startCommunication(FalconCommunicationType type) throws FalconEndUserException;

    public IFalconSessionCaller sessionCaller();

    public IFalconSessionState sessionState();

    public void propagateBackgroundException(Exception ex);

    public void endSession(boolean success);
}
