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

    public UploadResult executeUploadSession() throws FalconEndUserException, IOException
    {
        return executeUploadSession(false);
    }

    /**
     * @param meterOutUploadTables upload only what a paused upload left behind (the helper's
     *                             selectRowsForUploadIncomplete)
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
            IQueryResult result = meterOutUploadTables ? _syncHelper.selectRowsForUploadIncomplete(table) : _syncHelper.selectRowsForUpload(table);
            if (result != null)
            {
                List<CommunicationColumn> columns;
                List<FalconRow> rows = new ArrayList<FalconRow>();
                try
                {
                    columns = getColumnTypes(result.getColumnNames(), table);
                    while (result.moveNext())
                        rows.add(new FalconRow(columns, table, result, false));
                }
                finally
                {
                    result.close();
                }
                if (!rows.isEmpty())
                    _state.uploadData(columns, rows, table.getTableName(), _schemaVersion);
            }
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
