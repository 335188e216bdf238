/*
 * Sends one session's messages over HttpURLConnection. exchange builds and sends each POST, checks
 * the abort flag before and after, gathers the answer's headers and body into a FalconResponse,
 * and turns an Error answer into FalconEndUserException. exchangeJson serializes a body with Gson
 * and requires the expected answer type, and the message methods build their payloads through it
 * or call exchange directly. authenticate should come first, because it stores the session token
 * and group id that later requests and get_groupId read. abort may be called from another thread,
 * and the next check then throws FalconAbortedException.
 */
package com.zenlano.android.communications;

import com.google.gson.Gson;
import com.zenlano.android.communications.messages.Messages;
import com.zenlano.android.communications.messages.result.AttachmentDownloadResultBase;
import com.zenlano.android.communications.messages.result.CheckVersionResultBase;
import com.zenlano.android.communications.messages.result.ValetRequestResultBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.FileUploadType;
import com.zenlano.interfaces.IApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Protocol 19 over HTTP: every message is one POST to <url>/falcon. The request carries the message
 * code and version in the headers Falcon-Message and Falcon-Version, the server code, agent id and
 * session token in Falcon-Server, Falcon-Agent and Falcon-Session, and message fields in further
 * headers; the body is the message payload (JSON for structured messages). The answer names its
 * message code in Falcon-Message; an Error answer carries the error text as its body.
 */
final class FalconSessionStateV19 implements IFalconSessionState
{
    /**
     * FalconSessionStateFactory.createFactory compares against this value and refuses any other
     * version.
     */
    static final int PROTOCOL_VERSION = 19;
    /**
     * Sent as Falcon-Version by every message this class builds, the JSON ones through
     * exchangeJson included.
     */
    private static final byte MESSAGE_VERSION = 1;
    /**
     * Used for both the connect and the read timeout, so each step can wait up to 60 seconds.
     */
    private static final int TIMEOUT_MILLIS = 60000;

    private final Gson _gson = new Gson();
    private final IApplication _application;
    private final String _userAgent;
    private final String _url;
    private final int _agentId;
    private final String _serverCode;
    /**
     * Volatile so that an abort set on another thread is seen by the session thread at its next
     * checkForUserAbort.
     */
    private volatile boolean _aborted = false;
    /**
     * Null until authenticate runs; while it is null no Falcon-Session header is sent.
     */
    private String _sessionToken = null;
    /**
     * Set by authenticate from the GroupId header; it stays 0 before that.
     */
    private int _groupId = 0;

    FalconSessionStateV19(IApplication application, String userAgent, String url, int agentId, String serverCode)
    {
        _application = application;
        _userAgent = userAgent;
        _url = url;
        _agentId = agentId;
        _serverCode = serverCode;
    }

    @Override
    public String getServerCode()
    {
        return _serverCode;
    }

    @Override
    public String getUrl()
    {
        return _url;
    }

    @Override
    public int getFalconVersion()
    {
        return PROTOCOL_VERSION;
    }

    @Override
    public int get_groupId()
    {
        return _groupId;
    }

    @Override
    public void abort()
    {
        _aborted = true;
    }

    @Override
    public void checkForUserAbort()
    {
        if (_aborted)
            throw new FalconAbortedException();
    }

    @Override
    public FalconResponse exchange(Messages type, byte version, Map<String, String> headers, byte[] body) throws FalconEndUserException
    {
        // An abort asked for before the request throws before any connection is opened.
        checkForUserAbort();
        FalconResponse response;
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(_url + "/falcon").openConnection();
            try
            {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setRequestProperty("User-Agent", _userAgent);
                connection.setRequestProperty("Falcon-Message", Integer.toString(type.getCode()));
                connection.setRequestProperty("Falcon-Version", Byte.toString(version));
                // A null or empty server code is sent as an empty header value rather than left
                // out.
                connection.setRequestProperty("Falcon-Server", Utilities.isNullOrEmpty(_serverCode) ? "" : _serverCode);
                connection.setRequestProperty("Falcon-Agent", Integer.toString(_agentId));
                if (_sessionToken != null)
                    connection.setRequestProperty("Falcon-Session", _sessionToken);
                // Caller headers are set after the standard ones, and setRequestProperty replaces
                // a value of the same name, so a caller header can override one such as
                // Falcon-Agent.
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
                try (OutputStream out = connection.getOutputStream())
                {
                    // A null body is sent as zero bytes, so the POST always writes its output
                    // stream.
                    out.write(body == null ? new byte[0] : body);
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new FalconException("Falcon server answered HTTP " + connection.getResponseCode());
                // Header names are lowercased and only the first value of each is kept. The null
                // key, which HttpURLConnection uses for the status line, is skipped.
                Map<String, String> responseHeaders = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
                    if (header.getKey() != null && !header.getValue().isEmpty())
                        responseHeaders.put(header.getKey().toLowerCase(), header.getValue().get(0));
                // The answer type is read from the lowercased name, so the capitalization the
                // server uses for Falcon-Message does not matter.
                Messages responseType = Messages.lookupCode(Integer.parseInt(responseHeaders.get("falcon-message")));
                try (InputStream in = connection.getInputStream())
                {
                    response = new FalconResponse(responseType, responseHeaders, readAll(in));
                }
            }
            finally
            {
                // Runs on success and on every failure inside, a non-200 answer included.
                connection.disconnect();
            }
        }
        catch (IOException e)
        {
            // An IOException from connecting, writing or reading is rethrown with the server URL
            // in its text.
            throw new FalconException("Cannot reach the Falcon server at " + _url + ": " + e.getMessage(), e);
        }
        // This second check discards a finished answer when abort was asked for during the
        // request.
        checkForUserAbort();
        // Comes after the abort check, so an abort takes precedence over a server error.
        if (response.getMessageType() == Messages.Error)
            throw new FalconEndUserException(response.getBodyText());
        return response;
    }

    /**
     * Copies the stream in 16 KB chunks until read returns -1 at end of stream. An empty body
     * gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    @Override
    public FalconResponse exchangeJson(Messages type, Object body, Messages expected, Map<String, String> headers) throws FalconEndUserException
    {
        // The body is sent as Gson JSON in UTF-8. An Error answer has already thrown inside
        // exchange, so only other unexpected types reach the check below.
        FalconResponse response = exchange(type, MESSAGE_VERSION, headers, _gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        if (response.getMessageType() != expected)
            throw new FalconException("Unexpected Response Type: " + response.getMessageType());
        return response;
    }

    /**
     * Builds a JSON object from alternating names and values, keeping argument order:
     * fields("table", "Visit", "schemaVersion", 5) serializes as
     * {"table":"Visit","schemaVersion":5}, and fields() gives {}. An odd count throws
     * ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException.
     */
    private static Map<String, Object> fields(Object... namesAndValues)
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2)
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    @Override
    public FalconResponse authenticate(String username, String password, FalconCommunicationType type) throws FalconEndUserException
    {
        // The communication type is sent as its enum constant name.
        FalconResponse response = exchangeJson(Messages.AuthenticateRequest,
                fields("username", username, "password", password, "type", type.name()),
                Messages.AuthenticateResponse, Collections.<String, String>emptyMap());
        // Stored for the Falcon-Session header of every later exchange on this state.
        _sessionToken = response.getHeader("Session");
        _groupId = Utilities.parseInt(response.getHeader("GroupId"));
        return response;
    }

    @Override
    public CheckVersionResultBase checkVersion(int schemaVersion) throws FalconEndUserException
    {
        FalconResponse response = exchangeJson(Messages.CheckVersionRequest, fields("schemaVersion", schemaVersion),
                Messages.CheckVersionResponse, Collections.<String, String>emptyMap());
        CheckVersionResultBase result = new CheckVersionResultBase();
        // A missing or non-numeric SchemaVersion header throws NumberFormatException even though
        // the exchange itself succeeded.
        result._schemaVersion = Integer.parseInt(response.getHeader("SchemaVersion"));
        result._success = true;
        return result;
    }

    @Override
    public ValetRequestResultBase checkValet(int schemaVersion) throws FalconEndUserException
    {
        FalconResponse response = exchangeJson(Messages.ValetRequest,
                fields("schemaVersion", schemaVersion, "programVersion", _application.getSystem().Application().getProgramVersion()),
                Messages.ValetResponse, Collections.<String, String>emptyMap());
        ValetRequestResultBase result = new ValetRequestResultBase();
        // The valet message is the answer body read as text.
        result._valetMessage = response.getBodyText();
        result._success = true;
        return result;
    }

    @Override
    public void uploadData(List<CommunicationColumn> columns, List<FalconRow> rows, String tableName, int schemaVersion) throws FalconEndUserException
    {
        // Columns are sent by name only, in list order. Each row adds its getValues() array, so
        // "rows" becomes a JSON array of string arrays.
        List<String> names = new ArrayList<String>(columns.size());
        for (CommunicationColumn column : columns)
            names.add(column._name);
        List<String[]> values = new ArrayList<String[]>(rows.size());
        for (FalconRow row : rows)
            values.add(row.getValues());
        exchangeJson(Messages.UploadData, fields("table", tableName, "schemaVersion", schemaVersion, "columns", names, "rows", values),
                Messages.UploadDataResponse, Collections.<String, String>emptyMap());
    }

    @Override
    public AttachmentDownloadResultBase downloadAttachment(String attachmentId) throws FalconEndUserException
    {
        // Sent with no body; the id travels in the AttachmentId header.
        FalconResponse response = exchange(Messages.DownloadAttachment, MESSAGE_VERSION,
                Collections.singletonMap("AttachmentId", attachmentId), null);
        AttachmentDownloadResultBase result = new AttachmentDownloadResultBase();
        // Any answer other than DownloadAttachmentResponse gives _success false and a null blob
        // instead of an exception. An Error answer has already thrown.
        result._success = response.getMessageType() == Messages.DownloadAttachmentResponse;
        result._attachmentBlob = result._success ? response.getBody() : null;
        return result;
    }

    @Override
    public FalconMessageResultBase uploadFile(File file, byte[] content, FileUploadType fileType) throws FalconEndUserException
    {
        Map<String, String> headers = new HashMap<String, String>();
        // Only the file's name is sent; the bytes come from content, not from reading the file.
        headers.put("FileName", file.getName());
        headers.put("FileType", fileType.getValue());
        FalconResponse response = exchange(Messages.UploadFile, MESSAGE_VERSION, headers, content);
        FalconMessageResultBase result = new FalconMessageResultBase();
        // Success is whatever Messages.IsAcknowledgmentResponse accepts for the answer type.
        result._success = Messages.IsAcknowledgmentResponse(response.getMessageType());
        return result;
    }

    @Override
    public void downloadSessionComplete() throws FalconEndUserException
    {
        // Sends an empty JSON object {} and requires AcknowledgmentResponse.
        exchangeJson(Messages.DownloadSessionComplete, fields(), Messages.AcknowledgmentResponse, Collections.<String, String>emptyMap());
    }
}
