/*
 * Fetches each listed table of a numbered backup session with its own exchange and writes the rows
 * through FalconSessionDownload.writeTable. deleteRestoreTables works on the same table list and
 * empties those tables when it is called before the download.
 */
package com.zenlano.android.communications;

import com.zenlano.android.communications.messages.Messages;
import com.zenlano.business.FalconTableDataHandler;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the rows of the server's online backup session into the upload tables (online restore).
 */
public final class FalconSessionDownloadRestoreData
{
    private final IFalconSessionState _state;
    private final IFalconSessionCaller _caller;
    private final ISchema _schema;
    private final FalconTableDataHandler _handler;
    private final List<String> _tables;

    public FalconSessionDownloadRestoreData(IFalconSessionState state, IFalconSessionCaller caller, ISchema schema, int schemaVersion,
                                            FalconTableDataHandler handler, List<String> tables)
    {
        _state = state;
        _caller = caller;
        _schema = schema;
        _handler = handler;
        _tables = tables;
    }

    /** Empties the tables the restore fills. */
    public void deleteRestoreTables(IDatabase db)
    {
        // Each name goes into the statement as written, so the list must hold names the database
        // accepts as they are.
        for (String table : _tables)
            db.execNonQueryRaw("DELETE FROM " + table);
    }

    public void executeDownloadRestoreDataSession(int sessionNumber) throws FalconEndUserException
    {
        _caller.setCurrentTask(IFalconSessionCaller.CurrentAction.DOWNLOADING);
        for (int i = 0; i < _tables.size(); i++)
        {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Table", _tables.get(i));
            // The backup session number travels as a header on every table request.
            headers.put("BackupSession", Integer.toString(sessionNumber));
            FalconResponse response = _state.exchange(Messages.DownloadRestoreDataRequest, (byte) 1, headers, null);
            FalconSessionDownload.writeTable(_handler, _schema, _tables.get(i), response);
            // Integer division gives 33, 66 and 100 for three tables.
            _caller.onUpdateProgress((i + 1) * 100 / _tables.size());
        }
    }
}
