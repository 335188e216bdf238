/*
 * executeDownloadSession first announces all remaining tables in one request, then fetches each
 * table with its own exchange; the announced list and the loop both start at the same index. Row
 * answers go through the static writeTable, which the restore download also uses. JSON documents
 * are queued on the parser thread and awaited only once after the loop, so parsing overlaps the
 * later downloads.
 */
package com.zenlano.android.communications;

import com.google.gson.Gson;
import com.zenlano.android.communications.json.JSONDataType;
import com.zenlano.android.communications.json.JSONParserRequest;
import com.zenlano.android.communications.messages.Messages;
import com.zenlano.android.communications.token.HttpTokenUtils;
import com.zenlano.android.communications.token.TokenClient;
import com.zenlano.business.FalconTableDataHandler;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.ISchema;
import com.zenlano.pc.business.json.PCJSONParserThread;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads tables in order, after resumeTable when one is given. Each table comes as its column
 * names and rows of text values, handed to the table data handler; a JSON table (JSONDataType)
 * comes as one JSON document (one with legacy processing also as rows), handed to the JSON parser thread, which is
 * waited for at the end.
 */
public final class FalconSessionDownload
{
    /** The body of a table answer. */
    static final class TableData
    {
        List<String> columns;
        /**
         * Each row holds text values in the order of columns.
         */
        List<String[]> rows;
    }

    private final IFalconSessionState _state;
    private final IFalconSessionCaller _caller;
    private final ISchema _schema;
    private final int _schemaVersion;
    private final FalconTableDataHandler _handler;
    private final List<String> _tables;
    /**
     * Compared ignoring case with the entries of _tables; null downloads from the first table.
     */
    private final String _resumeTable;
    private final boolean _readOnly;
    private final PCJSONParserThread _jsonParser;
    private final TokenClient _tokenClient;

    public FalconSessionDownload(IFalconSessionState state, IFalconSessionCaller caller, ISchema schema, int schemaVersion,
                                 FalconTableDataHandler handler, List<String> tables, String resumeTable, boolean readOnly,
                                 PCJSONParserThread jsonParser, TokenClient tokenClient)
    {
        _state = state;
        _caller = caller;
        _schema = schema;
        _schemaVersion = schemaVersion;
        _handler = handler;
        _tables = tables;
        _resumeTable = resumeTable;
        _readOnly = readOnly;
        _jsonParser = jsonParser;
        _tokenClient = tokenClient;
    }

    public void executeDownloadSession() throws FalconEndUserException, IOException, InterruptedException
    {
        _caller.setCurrentTask(IFalconSessionCaller.CurrentAction.DOWNLOADING);
        // first becomes the index after the matching table. The loop does not stop at a match, so
        // with duplicate names the last one wins. Example: tables [A, B, C] with resume B gives
        // first 2, so only C is fetched; with no match every table is fetched.
        int first = 0;
        if (_resumeTable != null)
            for (int i = 0; i < _tables.size(); i++)
                if (_tables.get(i).equalsIgnoreCase(_resumeTable))
                    first = i + 1;

        Map<String, Object> request = new HashMap<String, Object>();
        // When the resume table is the last one, first equals the size and an empty list is still
        // sent.
        request.put("tables", _tables.subList(first, _tables.size()));
        request.put("schemaVersion", _schemaVersion);
        request.put("readOnly", _readOnly);
        // AcknowledgmentResponse is passed as the expected answer type before any table is
        // requested.
        _state.exchangeJson(Messages.DownloadSessionRequest, request, Messages.AcknowledgmentResponse, Collections.<String, String>emptyMap());

        boolean jsonQueued = false;
        for (int i = first; i < _tables.size(); i++)
        {
            String table = _tables.get(i);
            // Without a parser thread every table is handled as a plain row table and no JSON is
            // fetched.
            JSONDataType jsonType = _jsonParser == null ? null : JSONDataType.getFromTableName(table);
            // a JSON table with legacy processing (the patient meds, by episode) comes as rows too; its JSON holds the enhanced ones
            if (jsonType == null || jsonType.legacyProcessing)
            {
                FalconResponse response = _state.exchange(Messages.DownloadDataRequest, (byte) 1, Collections.singletonMap("Table", table), null);
                writeTable(_handler, _schema, table, response);
            }
            // A table can take both branches: a legacy JSON table with downloadAllowed is fetched
            // as rows and then as JSON.
            if (jsonType != null && jsonType.downloadAllowed)
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Table", table);
                // Only JSON types with a tokenType get a bearer token, obtained over a new
                // connection to the token URL for each table.
                if (jsonType.tokenType != null)
                    headers.put("Authorization", "Bearer " + _tokenClient.getAccessToken(jsonType.tokenType,
                            new HttpTokenUtils(new URL(_tokenClient.getTokenURL()).openConnection())));
                FalconResponse response = _state.exchange(Messages.DownloadJSONRequest, (byte) 1, headers, null);
                if (response.getMessageType() != Messages.DownloadJSONResponse)
                    throw new FalconException("Unexpected Response Type: " + response.getMessageType());
                // The body is handed over as text and parsed on the parser thread while the loop
                // goes on.
                _jsonParser.addRequest(new JSONParserRequest(jsonType, response.getBodyText()));
                jsonQueued = true;
            }
            // Progress uses the position in the full list, so a resumed download starts partway:
            // with 4 tables and first 2, the first report is 3*100/4 = 75.
            _caller.onUpdateProgress((i + 1) * 100 / _tables.size());
        }
        if (jsonQueued)
            _jsonParser.waitForCompletion();
    }

    /** Writes the rows of a table answer through the handler, columns typed by the schema. */
    static void writeTable(FalconTableDataHandler handler, ISchema schema, String table, FalconResponse response)
    {
        // Restore answers are accepted too, so FalconSessionDownloadRestoreData can write through
        // this method.
        if (!Messages.IsDownloadDataResponse(response.getMessageType()) && !Messages.IsDownloadRestoreDataResponse(response.getMessageType()))
            throw new FalconException("Unexpected Response Type: " + response.getMessageType());
        TableData data = new Gson().fromJson(response.getBodyText(), TableData.class);
        IColumnInfo[] columns = new IColumnInfo[data.columns.size()];
        for (int c = 0; c < columns.length; c++)
        {
            // Every column name must resolve in the schema; an unknown one fails the table before
            // startTable, so nothing of it is written.
            columns[c] = schema.getTableColumn(table, data.columns.get(c));
            if (columns[c] == null)
                throw new FalconException("Column " + data.columns.get(c) + " of " + table + " is not in the schema");
        }
        handler.startTable(table, data.columns);
        for (String[] row : data.rows)
            handler.addToPendingInsertSQL(table, columns, row);
        handler.finishWritingTable(table);
    }
}
