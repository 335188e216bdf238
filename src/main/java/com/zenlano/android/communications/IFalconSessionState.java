package com.zenlano.android.communications;

import com.zenlano.android.communications.messages.Messages;
import com.zenlano.android.communications.messages.result.AttachmentDownloadResultBase;
import com.zenlano.android.communications.messages.result.CheckVersionResultBase;
import com.zenlano.android.communications.messages.result.ValetRequestResultBase;
import com.zenlano.interfaces.FileUploadType;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The connection of a session to one server (a server code at a URL) and the messages sent on it.
 */
public interface IFalconSessionState
{
    public String getServerCode();

    public String getUrl();

    public int getFalconVersion();

    /** Sends one message and returns the answer; an Error answer throws with the server's text. */
    public FalconResponse exchange(Messages type, byte version, Map<String, String> headers, byte[] body) throws FalconEndUserException;

    /** Sends a JSON body; an answer of another type than expected throws FalconException. */
    public FalconResponse exchangeJson(Messages type, Object body, Messages expected, Map<String, String> headers) throws FalconEndUserException;

    /** Opens the session for the user; the answer carries the headers of AuthenticateResponse. */
    public FalconResponse authenticate(String username, String password, FalconCommunicationType type) throws FalconEndUserException;

    public int get_groupId();

    public CheckVersionResultBase checkVersion(int schemaVersion) throws FalconEndUserException;

    public ValetRequestResultBase checkValet(int schemaVersion) throws FalconEndUserException;

    public void uploadData(List<CommunicationColumn> columns, List<FalconRow> rows, String tableName, int schemaVersion) throws FalconEndUserException;

    public AttachmentDownloadResultBase downloadAttachment(String attachmentId) throws FalconEndUserException;

    public FalconMessageResultBase uploadFile(File file, byte[] content, FileUploadType fileType) throws FalconEndUserException;

    public void downloadSessionComplete() throws FalconEndUserException;

    /** Asks every later message to stop the session. */
    public void abort();

    /** Throws FalconAbortedException once abort was asked for. */
    public void checkForUserAbort();
}
