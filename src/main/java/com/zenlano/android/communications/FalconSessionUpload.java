package com.zenlano.android.communications;

import com.zenlano.android.communications.messages.Messages;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ISyncHelper;
import com.zenlano.interfaces.ITableInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the rows the sync helper selects from each table in one upload session; the server
 * stores them when the session completes and answers whether the agency is in read-only mode.
 * Afterwards the sync helper deletes what the tables' rules say is no longer needed on the device.
 */
public final class FalconSessionUpload
{
    /** What the server answered at the end of the upload. */
    public static final class UploadResult
    {
        private final boolean _readOnlyEnabled;

        UploadResult(boolean readOnlyEnabled)
        {
            _readOnlyEnabled = readOnlyEnabled;
        }

        public boolean getReadOnlyEnabled()
        {
            return _readOnlyEnabled;
        }
    }

    private final IFalconSessionState _state;
    private final IFalconSessionCaller _caller;
    private final ISyncHelper _syncHelper;
    private final int _schemaVersion;
    private final List<ITableInfo> _tables;

    public FalconSessionUpload(IFalconSessionState state, IDatabase db, IFalconSessionCaller caller, ISyncHelper syncHelper,
                               int schemaVersion, List<ITableInfo> tables)
    {
        _state = state;
        _caller = caller;
        _syncHelper = syncHelper;
        _schemaVersion = schemaVersion;
        _tables = tables;
    }

    /** The result columns with their schema types, in result order. */
    public static List<CommunicationColumn> getColumnTypes(String[] columnNames, ITableInfo table)
    {
        List<CommunicationColumn> columns = new ArrayList<CommunicationColumn>(columnNames.length);
        for (int i = 0; i < columnNames.length; i++)
        {
            IColumnInfo info = table.getColumnInfo(columnNames[i]);
            columns.add(new CommunicationColumn(columnNames[i], i, info == null ? IColumnInfo.BaseDataType.String : info.getColumnType()));
        }
        return columns;
    }

    /**
     * Adds the result's rows (of paused visits only when pausedOnly: not a done visit's row already sent, which the post-upload
     * delete keeps for its paused episode without its csvid) to rows and closes it; returns its columns.
     */
    private static List<CommunicationColumn> addRows(IQueryResult result, ITableInfo table, List<FalconRow> rows, boolean pausedOnly)
    {
        if (result == null)
            return null;
        try
        {
            List<CommunicationColumn> columns = getColumnTypes(result.getColumnNames(), table);
            while (result.moveNext())
                if (!pausedOnly || ("U".equals(result.getStringAt("VisitStatus")) || "S".equals(result.getStringAt("VisitStatus")))
                        && (table.getColumnInfo("csvid") == null || result.getStringAt("csvid") != null))
                    rows.add(new FalconRow(columns, table, result, false));
            return columns;
        }
        finally
        {
            result.close();
        }
    }

    public UploadResult executeUploadSession() throws FalconEndUserException, IOException
    {
        return executeUploadSession(false);
    }

    /**
     * @param meterOutUploadTables upload beside the rows the helper selects the paused visits' rows
     *                             (VisitStatus U or S) it leaves out (selectRowsForUploadIncomplete),
     *                             as the online backup
     */
    public UploadResult executeUploadSession(boolean meterOutUploadTables) throws FalconEndUserException, IOException
    {
        _caller.setCurrentTask(IFalconSessionCaller.CurrentAction.UPLOADING);
        List<String> names = new ArrayList<String>(_tables.size());
        for (ITableInfo table : _tables)
            names.add(table.getTableName());
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("tables", names);
        request.put("schemaVersion", _schemaVersion);
        _state.exchangeJson(Messages.UploadSessionRequest, request, Messages.AcknowledgmentResponse, Collections.<String, String>emptyMap());

        for (int i = 0; i < _tables.size(); i++)
        {
            ITableInfo table = _tables.get(i);
            List<FalconRow> rows = new ArrayList<FalconRow>();
            List<CommunicationColumn> columns = addRows(_syncHelper.selectRowsForUpload(table), table, rows, false);
            if (meterOutUploadTables && table.getColumnInfo("VisitStatus") != null)
            {
                List<CommunicationColumn> pausedColumns = addRows(_syncHelper.selectRowsForUploadIncomplete(table), table, rows, true);
                if (columns == null)
                    columns = pausedColumns;
            }
            if (!rows.isEmpty())
                _state.uploadData(columns, rows, table.getTableName(), _schemaVersion);
            _caller.onUpdateProgress((i + 1) * 100 / _tables.size());
        }

        FalconResponse complete = _state.exchangeJson(Messages.UploadSessionComplete, request, Messages.AcknowledgmentResponse,
                Collections.<String, String>emptyMap());
        _caller.setCurrentTask(IFalconSessionCaller.CurrentAction.UPLOAD_CLEANUP);
        // before the deletes: the caller's task reads the uploaded visits' rows (the wound images ready for upload)
        _caller.performAdditionalTaskAfterUploadCompleted();
        _syncHelper.performPostUploadDeletes(_tables);
        _caller.onUpdateProgress(0);
        return new UploadResult("Y".equalsIgnoreCase(complete.getHeader("ReadOnly")));
    }
}
