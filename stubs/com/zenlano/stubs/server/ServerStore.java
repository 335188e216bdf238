// Stand-in for the agency's back end behind the Falcon sync server: one SQLite database (through the
// app's own com.zenlano.android.db.sqlite.Database, so it runs under Robolectric) holding every
// table of src/main/assets/pc.schema plus the server's own tables (users and their keys, uploaded
// files, metrics, attachment documents), filled from the seed SQL in stubs/seed/*.sql and the documents
// in stubs/seed/attachments (each file named by its Attachments.DocID) when present.
package com.zenlano.stubs.server;

import com.zenlano.android.db.sqlite.Database;
import com.zenlano.business.FalconTableDataHandler;
import com.zenlano.business.Schema;
import com.zenlano.business.SchemaManager;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ITableInfo;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class ServerStore
{
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Tables the agency holds by visit: a done visit's rows are not served back, and an upload replaces its visit's rows only. */
    private static final List<String> HELD_BY_VISIT = Arrays.asList("patientsuppliesdeliveredused", "patienticcwounds", "patienticcwoundimages");

    private final Database _db;
    private final Schema _schema;
    private final SchemaManager _schemaManager;
    /** Of the tables an upload stored, the last row held before (the rows after it are the upload's). */
    private final Map<String, Integer> _sent = new HashMap<String, Integer>();

    /** Opens (creating when new) the store at path, with the schema file and seed directory given. */
    public ServerStore(String path, File schemaFile, File seedDirectory) throws IOException
    {
        try (FileReader reader = new FileReader(schemaFile))
        {
            _schema = new Schema(reader);
        }
        _db = new Database(path);
        _db.open();
        _schemaManager = new SchemaManager(_db, _schema)
        {
            protected IDatabase getDatabaseReference() { return _db; }
            public int getDatabaseSchemaVersion() { return _schema.getSchemaVersion(); }
            public void setDatabaseSchemaVersion(int schemaVersion) { }
            public void logAddTable(String table) { }
            public void logAddColumn(String table, String column) { }
            public String getProgramVersionWithEnvironment() { return ""; }
            public String getLastProgramVersion() { return ""; }
        };
        if (!_db.tableExists("FalconUsers"))
        {
            _db.execRawMultiple("CREATE TABLE FalconUsers (serverCode TEXT, username TEXT, agentId INTEGER, setupCode TEXT, "
                    + "salt BLOB, passwordHash BLOB, encryptionKey BLOB, signatureKey BLOB, databaseKey BLOB, pwForceChange TEXT DEFAULT 'N');"
                    + "CREATE TABLE FalconDevices (agentId INTEGER, deviceId TEXT, info TEXT, registered INTEGER);"
                    + "CREATE TABLE FalconFiles (agentId INTEGER, kind TEXT, name TEXT, content BLOB, received INTEGER);"
                    + "CREATE TABLE FalconMetrics (agentId INTEGER, metrics TEXT, received INTEGER);"
                    + "CREATE TABLE FalconAgency (serverCode TEXT, programVersion TEXT, valetMessage TEXT, readOnly TEXT DEFAULT 'N');"
                    + "CREATE TABLE FalconAttachments (docId TEXT, content BLOB)");
            for (ITableInfo table : _schema.getAllTables())
                _db.execNonQueryRaw(_schemaManager.createTableStatement(table.getTableName()));
            _db.execRawMultiple(JSON_VIEW);
            File[] seeds = seedDirectory == null ? null : seedDirectory.listFiles((dir, name) -> name.endsWith(".sql"));
            if (seeds != null)
            {
                Arrays.sort(seeds);
                for (File seed : seeds)
                    _db.execRawMultiple(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            }
            File[] documents = seedDirectory == null ? null : new File(seedDirectory, "attachments").listFiles();
            for (int i = 0; documents != null && i < documents.length; i++)
            {
                IQuery insert = _db.createQuery("INSERT INTO FalconAttachments (docId, content) VALUES (@doc, @content)");
                insert.addParameter("@doc", documents[i].getName());
                insert.addParameter("@content", Files.readAllBytes(documents[i].toPath()));
                _db.execNonQuery(insert);
            }
        }
        // the rows an upload's store numbered, by the id the device sent (followNumbered)
        _db.execNonQueryRaw("CREATE TEMP TABLE FalconNumbered (tableName TEXT, row INTEGER, sentId)");
    }

    public IDatabase getDatabase()
    {
        return _db;
    }

    public Schema getSchema()
    {
        return _schema;
    }

    public void close()
    {
        _db.close();
    }

    //---------------------------------------------------------------------------------------------
    // users
    //---------------------------------------------------------------------------------------------
    /** Adds a worker who may register once with the setup code (or gives an existing one a new code). */
    public synchronized void issueSetupCode(String serverCode, String username, int agentId, String setupCode)
    {
        IQuery update = _db.createQuery("UPDATE FalconUsers SET setupCode = @code WHERE serverCode = @server AND username = @user COLLATE NOCASE");
        update.addParameter("@code", setupCode);
        update.addParameter("@server", serverCode);
        update.addParameter("@user", username);
        _db.execNonQuery(update);
        if (findAgent(serverCode, username) == null)
        {
            IQuery insert = _db.createQuery("INSERT INTO FalconUsers (serverCode, username, agentId, setupCode) VALUES (@server, @user, @agent, @code)");
            insert.addParameter("@server", serverCode);
            insert.addParameter("@user", username);
            insert.addParameter("@agent", agentId);
            insert.addParameter("@code", setupCode);
            _db.execNonQuery(insert);
        }
    }

    public synchronized Integer findAgent(String serverCode, String username)
    {
        IQuery query = _db.createQuery("SELECT agentId FROM FalconUsers WHERE serverCode = @server AND username = @user COLLATE NOCASE");
        query.addParameter("@server", serverCode);
        query.addParameter("@user", username);
        IQueryResult result = _db.execSingleResult(query);
        try
        {
            return result.hasRows() ? result.getIntAt("agentId") : null;
        }
        finally
        {
            result.close();
        }
    }

    /**
     * Uses up the user's setup code and sets the password; returns the user's keys (made at the
     * first registration) as encryption, signature and database key, or null for a wrong code.
     */
    public synchronized byte[][] redeemSetupCode(String serverCode, String username, String setupCode, String password)
    {
        IQueryResult row = userRow(serverCode, username);
        try
        {
            if (!row.hasRows() || row.getStringAt("setupCode") == null || setupCode == null || !row.getStringAt("setupCode").equals(setupCode))
                return null;
        }
        finally
        {
            row.close();
        }
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        byte[][] keys = keys(serverCode, username);
        IQuery update = _db.createQuery("UPDATE FalconUsers SET setupCode = NULL, salt = @salt, passwordHash = @hash, encryptionKey = @enc, "
                + "signatureKey = @sig, databaseKey = @dbkey WHERE serverCode = @server AND username = @user COLLATE NOCASE");
        update.addParameter("@salt", salt);
        update.addParameter("@hash", hash(password, salt));
        update.addParameter("@enc", keys[0]);
        update.addParameter("@sig", keys[1]);
        update.addParameter("@dbkey", keys[2]);
        update.addParameter("@server", serverCode);
        update.addParameter("@user", username);
        _db.execNonQuery(update);
        return keys;
    }

    /** True when the user exists, has registered and the password is the user's. */
    public synchronized boolean checkPassword(String serverCode, String username, String password)
    {
        IQueryResult row = userRow(serverCode, username);
        try
        {
            if (!row.hasRows() || password == null)
                return false;
            byte[] salt = blob(row, "salt");
            return salt != null && MessageDigest.isEqual(blob(row, "passwordHash"), hash(password, salt));
        }
        finally
        {
            row.close();
        }
    }

    public synchronized void setPassword(String serverCode, String username, String password)
    {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        IQuery update = _db.createQuery("UPDATE FalconUsers SET salt = @salt, passwordHash = @hash, pwForceChange = 'N' "
                + "WHERE serverCode = @server AND username = @user COLLATE NOCASE");
        update.addParameter("@salt", salt);
        update.addParameter("@hash", hash(password, salt));
        update.addParameter("@server", serverCode);
        update.addParameter("@user", username);
        _db.execNonQuery(update);
    }

    public synchronized String getUserValue(String serverCode, String username, String column)
    {
        IQueryResult row = userRow(serverCode, username);
        try
        {
            return row.hasRows() ? row.getStringAt(column) : null;
        }
        finally
        {
            row.close();
        }
    }

    private IQueryResult userRow(String serverCode, String username)
    {
        IQuery query = _db.createQuery("SELECT * FROM FalconUsers WHERE serverCode = @server AND username = @user COLLATE NOCASE");
        query.addParameter("@server", serverCode);
        query.addParameter("@user", username);
        return _db.execSingleResult(query);
    }

    private byte[] blob(IQueryResult row, String column)
    {
        IQuery query = _db.createQuery("SELECT " + column + " FROM FalconUsers WHERE serverCode = @server AND username = @user COLLATE NOCASE");
        query.addParameter("@server", row.getStringAt("serverCode"));
        query.addParameter("@user", row.getStringAt("username"));
        android.database.Cursor cursor = _db.execQueryGetCursor(query);
        try
        {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getBlob(0) : null;
        }
        finally
        {
            cursor.close();
        }
    }

    /** The user's stored keys, or new ones: two RSA public keys and a 32-byte database key. */
    private byte[][] keys(String serverCode, String username)
    {
        IQueryResult row = userRow(serverCode, username);
        try
        {
            byte[] dbKey = blob(row, "databaseKey");
            if (dbKey != null)
                return new byte[][] { blob(row, "encryptionKey"), blob(row, "signatureKey"), dbKey };
        }
        finally
        {
            row.close();
        }
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            byte[] databaseKey = new byte[32];
            RANDOM.nextBytes(databaseKey);
            return new byte[][] { generator.generateKeyPair().getPublic().getEncoded(), generator.generateKeyPair().getPublic().getEncoded(), databaseKey };
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hash(String password, byte[] salt)
    {
        try
        {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    //---------------------------------------------------------------------------------------------
    // table data
    //---------------------------------------------------------------------------------------------
    /** The table's schema columns and every row as text (DateTime as yyyy-MM-dd HH:mm:ss.SSS). */
    public synchronized Object[] readTable(String tableName)
    {
        return readTable(tableName, "");
    }

    /**
     * The rows a sync or renew sends the device: of a table the device clears by visit status before a download
     * (Patients1) the visits in those statuses, not a done visit it has sent; to a sync (pausedKept), of a table the device
     * clears by episode, visit or patient not the rows it keeps of its paused visits' episodes (paused, U or S, in its uploaded
     * Patients1 or PatientStatus); no OASIS edit answered in full, nor its answers; no supplies a done visit delivered or used (the episode's totals tell them), nor its wound rows or photos.
     */
    public synchronized Object[] readDownloadTable(String tableName, boolean pausedKept)
    {
        ITableInfo table = _schema.GetTableInfo(tableName);
        if (table.getRxDelete() == ITableInfo.RXDelete.VISIT_STATUS)
            return readTable(tableName, " WHERE VisitStatus IN ('A','P','X','L')");
        String paused = "SELECT %s FROM Patients1 WHERE VisitStatus IN ('U','S') OR csvid IN (SELECT csvid FROM PatientStatus WHERE VisitStatus IN ('U','S'))";
        String notKept = table.getRxDelete() == ITableInfo.RXDelete.EPI ? "epiid NOT IN (" + String.format(paused, "epiid") + ")"
                : table.getRxDelete() == ITableInfo.RXDelete.EPI_NOT_PAUSED ? "csvid NOT IN (SELECT csvid FROM Patients1 WHERE epiid IN (" + String.format(paused, "epiid") + "))"
                : table.getRxDelete() == ITableInfo.RXDelete.PATIENTID ? "PatientID NOT IN (" + String.format(paused, "PatientID") + ")" : null;
        String where = pausedKept && notKept != null ? " WHERE (" + notKept + " OR " + droppedAfterUpload(table) + ")" : " WHERE 1 = 1";
        // the enhanced meds (MedIdSource 2) of a JSON table with legacy processing come as its JSON documents
        com.zenlano.android.communications.json.JSONDataType json = com.zenlano.android.communications.json.JSONDataType.getFromTableName(tableName);
        if (json != null && json.legacyProcessing)
            return served(table, where + " AND medidsource IS NOT 2");
        // a done visit's supplies, wound rows and photos are not the device's visit rows: the agency tells them as the episode's totals, wounds and their histories
        if (HELD_BY_VISIT.contains(table.getTableName().toLowerCase()))
            where += " AND IFNULL(VisitStatus, '') NOT IN ('M','D','R','O','N','C')";
        if (table.getTableName().equalsIgnoreCase("OasisEdits") || table.getTableName().equalsIgnoreCase("OasisEditResponses"))
            return served(table, where + " AND OasisEditID NOT IN (SELECT OasisEditID FROM OasisEditResponses WHERE Completed = 1)");
        return served(table, where);
    }

    /** A row comes to the device unchanged (transtype S), what a visit sent (A, U) too, and is held so from now on; a paused visit's backup stays as sent. */
    @SuppressWarnings("unchecked")
    private Object[] served(ITableInfo table, String where)
    {
        if (table.getColumnInfo("transtype") != null && table.getColumnInfo("VisitStatus") != null) // a row a done visit deleted is gone
            where += " AND NOT (IFNULL(transtype, '') = 'D' AND VisitStatus IN ('M','D','R','O','N','C'))";
        Object[] data = readTable(table.getTableName(), where);
        List<String> columns = (List<String>) data[0];
        int transtype = -1, status = -1;
        for (int i = 0; i < columns.size(); i++)
        {
            transtype = columns.get(i).equalsIgnoreCase("transtype") ? i : transtype;
            status = columns.get(i).equalsIgnoreCase("VisitStatus") ? i : status;
        }
        if (transtype < 0)
            return data;
        _db.execNonQueryRaw("UPDATE " + table.getTableName() + " SET transtype = 'S'" + where + " AND transtype IN ('A','U')" + (status < 0 ? "" : " AND IFNULL(VisitStatus, '') NOT IN ('U','S')"));
        for (String[] row : (List<String[]>) data[1])
            if (Arrays.asList("A", "U").contains(row[transtype]) && (status < 0 || !Arrays.asList("U", "S").contains(row[status])))
                row[transtype] = "S";
        return data;
    }

    /** Of the rows a device keeps through a sync, those its post-upload delete (the table's txdel) takes all the same. */
    private static String droppedAfterUpload(ITableInfo table)
    {
        switch (table.getTxDelete())
        {
            case ALL:
                return "1 = 1";
            case DONE:
                return "VisitStatus IN ('M','D','R','O','N','C')";
            case CHANGED_RECORDS:
                return "TransType != 'S'";
            case CHANGED_VISITS:
                return "TransType != 'S' AND VisitStatus IN ('M','D','R','O','N','C')";
            case DONE_EPI:
                return "VisitStatus IN ('M','D','R','O','N','C') AND transtype = 'D'";
            default: // and the orders of the paused episodes, which the device drops
                return table.getTableName().toUpperCase().startsWith("NEWORDER") ? "1 = 1" : "1 = 0";
        }
    }

    private Object[] readTable(String tableName, String where)
    {
        ITableInfo table = _schema.GetTableInfo(tableName);
        List<String> columns = new ArrayList<String>();
        for (IColumnInfo column : table.getColumns())
            columns.add(column.getColumnName());
        List<String[]> rows = new ArrayList<String[]>();
        // of a set written anew for its episode, or of a visit's rows, a paused visit's online backup is served in place of the agency's rows it covers
        List<String> key = keyColumns(table);
        StringBuilder backedUp = new StringBuilder();
        for (String column : backedUpApart(table, key) ? key : new ArrayList<String>())
            backedUp.append(" AND B.").append(column).append(" IS ").append(table.getTableName()).append('.').append(column);
        IQueryResult result = _db.execRawQuery("SELECT * FROM " + table.getTableName() + (where.isEmpty() ? " WHERE 1 = 1" : where) + (backedUp.length() == 0 ? ""
                : " AND NOT (IFNULL(VisitStatus, '') NOT IN ('U','S') AND EXISTS (SELECT 1 FROM " + table.getTableName() + " B WHERE B.VisitStatus IN ('U','S')" + backedUp + "))"));
        try
        {
            while (result.moveNext())
            {
                String[] row = new String[columns.size()];
                for (int i = 0; i < row.length; i++)
                {
                    String value = result.getStringAt(columns.get(i));
                    if (value != null && table.getColumns().get(i).getColumnType() == IColumnInfo.BaseDataType.DateTime && value.matches("-?\\d+"))
                        value = new HDateTime(Long.parseLong(value)).getDatabaseString();
                    row[i] = value;
                }
                rows.add(row);
            }
        }
        finally
        {
            result.close();
        }
        return new Object[] { columns, rows };
    }

    /**
     * A paused visit's online backup (rows in U or S) is held apart from the agency's rows it covers: of a set written anew for its episode (keyed by epiid),
     * or of a visit's rows (keyed by csvid; not the visit's own Patients1, PatientStatus), so a restart leaves the agency's as they were.
     */
    private static boolean backedUpApart(ITableInfo table, List<String> key)
    {
        return !key.isEmpty() && table.getColumnInfo("VisitStatus") != null && (key.get(0).equals("epiid")
                || key.get(0).equals("csvid") && !table.getTableName().equalsIgnoreCase("Patients1") && !table.getTableName().equalsIgnoreCase("PatientStatus"));
    }

    /**
     * Drops the rows in U or S (a paused visit's online backup) the store holds of the uploaded visits (rows of Patients1) in the tables sent; of a table
     * sent by its changed rows, a row of the agency's the visit left untouched (transtype S), which the device does not send again, stays in the visit's status (of rows by csvid the agency's held apart stay).
     */
    public synchronized void dropPausedRows(List<?> tableNames, List<String> columns, List<String[]> visits)
    {
        int csvid = -1, status = -1;
        for (int i = 0; i < columns.size(); i++)
        {
            csvid = columns.get(i).equalsIgnoreCase("csvid") ? i : csvid;
            status = columns.get(i).equalsIgnoreCase("VisitStatus") ? i : status;
        }
        for (Object name : tableNames)
        {
            ITableInfo table = _schema.GetTableInfo((String) name);
            if (csvid < 0 || table == null || table.getColumnInfo("csvid") == null || table.getColumnInfo("VisitStatus") == null)
                continue;
            for (String[] visit : visits)
            {
                if (status >= 0 && table.getColumnInfo("transtype") != null && !(backedUpApart(table, keyColumns(table)) && keyColumns(table).get(0).equals("csvid"))
                        && (table.getTxSelect() == ITableInfo.TXSelect.CHANGED_VISITS || table.getTxSelect() == ITableInfo.TXSelect.CHANGED_RECORDS))
                {
                    IQuery kept = _db.createQuery("UPDATE " + table.getTableName() + " SET VisitStatus = @status WHERE VisitStatus IN ('U','S') AND csvid = @csvid AND transtype = 'S'");
                    kept.addParameter("@status", visit[status]);
                    kept.addParameter("@csvid", visit[csvid]);
                    _db.execNonQuery(kept);
                }
                IQuery delete = _db.createQuery("DELETE FROM " + table.getTableName() + " WHERE VisitStatus IN ('U','S') AND csvid = @csvid");
                delete.addParameter("@csvid", visit[csvid]);
                _db.execNonQuery(delete);
            }
        }
    }

    /**
     * A table the device takes back by episode (rx EPI) and sends its done rows of (tx VISITS_WITH_CSVID, CHANGED_VISITS) goes up as
     * each episode's set the device holds (a visit that saves the episode's diagnoses or care plan anew drops the old): the rows of those
     * the store holds of an uploaded episode go first, of a table sent by csvid unless a visit of the episode was held paused (the device keeps its rows aside).
     */
    public synchronized void dropEpisodeRows(String tableName, List<String> columns, List<String[]> rows)
    {
        ITableInfo table = _schema.GetTableInfo(tableName);
        // not the tables held by visit, whose done rows the device no longer holds
        String sent = table == null || table.getRxDelete() != ITableInfo.RXDelete.EPI || HELD_BY_VISIT.contains(tableName.toLowerCase()) ? null
                : table.getTxSelect() == ITableInfo.TXSelect.VISITS_WITH_CSVID ? "csvid IS NOT NULL"
                : table.getTxSelect() == ITableInfo.TXSelect.CHANGED_VISITS ? "transtype != 'S'" : null;
        int epiid = -1, status = -1;
        for (int i = 0; i < columns.size(); i++)
        {
            epiid = columns.get(i).equalsIgnoreCase("epiid") ? i : epiid;
            status = columns.get(i).equalsIgnoreCase("VisitStatus") ? i : status;
        }
        if (sent == null || epiid < 0 || status < 0)
            return;
        // its changed rows all go up, a paused visit's in its online backup; of a table sent by csvid the device keeps a paused episode's done rows aside
        boolean kept = table.getTxSelect() == ITableInfo.TXSelect.VISITS_WITH_CSVID;
        Set<String> done = new LinkedHashSet<String>();
        for (String[] row : rows)
            if ((!kept || Arrays.asList("M", "D", "R", "O", "N", "C").contains(row[status])) && row[epiid] != null && done.add(row[epiid]))
            {
                IQuery delete = _db.createQuery("DELETE FROM " + table.getTableName() + " WHERE epiid = @epiid AND " + sent + " AND VisitStatus IN ('M','D','R','O','N','C')" + (!kept ? ""
                        : " AND epiid NOT IN (SELECT epiid FROM Patients1 WHERE VisitStatus IN ('U','S') OR csvid IN (SELECT csvid FROM PatientStatus WHERE VisitStatus IN ('U','S')))"));
                delete.addParameter("@epiid", row[epiid]);
                _db.execNonQuery(delete);
            }
    }

    /**
     * Stores uploaded rows: rows already held with the same key (the table's unique index, else the server's
     * own id of an IDG meeting or proposed visit, else its csvid, the visit, and its epiid, else for a table sent whole its epiid or patientid) are replaced; a table
     * sent and taken back whole with none of these (NonvisitTime) is replaced whole; other tables with none get the rows added. A row of the agency's
     * (a ProcessID above 0) the device changed replaces that row alone, and a row the device added gets its ProcessID from the server.
     */
    public synchronized void storeRows(String tableName, List<String> columns, List<String[]> rows)
    {
        ITableInfo table = _schema.GetTableInfo(tableName);
        List<String> key = keyColumns(table);
        List<Integer> keyIndexes = new ArrayList<Integer>();
        for (String column : key)
            for (int i = 0; i < columns.size(); i++)
                if (columns.get(i).equalsIgnoreCase(column))
                    keyIndexes.add(i);
        IColumnInfo[] infos = new IColumnInfo[columns.size()];
        for (int i = 0; i < infos.length; i++)
            infos[i] = _schema.getTableColumn(tableName, columns.get(i));
        // a row of the agency's (its ProcessID) the device updated or deleted (transtype U, D; of the visit's csvid now, or still of the visit that added it) replaces the agency's row alone, of a table held by visit (a set written anew, the episode's diagnoses, replaces its set)
        int process = -1, transtype = -1, status = -1;
        for (int i = 0; i < columns.size(); i++)
        {
            process = columns.get(i).equalsIgnoreCase("ProcessID") ? i : process;
            transtype = columns.get(i).equalsIgnoreCase("transtype") ? i : transtype;
            status = columns.get(i).equalsIgnoreCase("VisitStatus") ? i : status;
        }
        // a paused visit's online backup of a set written anew for its episode (keyed by epiid), or of a visit's rows (by csvid), replaces the backup before it alone: the agency's set stays until the visit is done
        List<String[]> backup = new ArrayList<String[]>();
        for (String[] row : status < 0 || key.isEmpty() || !key.get(0).equals("epiid") ? new ArrayList<String[]>() : rows)
            if (Arrays.asList("U", "S").contains(row[status]))
                backup.add(row);
        List<String[]> replacing = new ArrayList<String[]>();
        for (String[] row : process < 0 || transtype < 0 ? new ArrayList<String[]>() : rows)
            if (Arrays.asList("U", "D").contains(row[transtype]) && row[process] != null && row[process].matches("[1-9]\\d*") && !backup.contains(row))
                replacing.add(row);
        _db.beginTransaction();
        try
        {
            if (isReplacedWhole(tableName))
                _db.execNonQueryRaw("DELETE FROM " + table.getTableName());
            else if (!key.isEmpty() && keyIndexes.size() == key.size())
            {
                Set<List<String>> done = new LinkedHashSet<List<String>>();
                // a table sent by its changed rows sends of those outside a visit (csvid 0 or below: a QI event of the client menu) only the new or changed: each is its own
                boolean changed = table.getTxSelect() == ITableInfo.TXSelect.CHANGED_VISITS || table.getTxSelect() == ITableInfo.TXSelect.CHANGED_RECORDS;
                for (String[] row : rows)
                {
                    List<String> values = new ArrayList<String>();
                    for (int index : keyIndexes)
                        values.add(row[index]);
                    if (key.get(0).equals("csvid") && (replacing.contains(row) || changed && values.get(0) != null && values.get(0).matches("0|-\\d+")) || !done.add(values))
                        continue;
                    StringBuilder sql = new StringBuilder("DELETE FROM " + table.getTableName() + " WHERE 1 = 1");
                    IQuery delete = _db.createQuery("");
                    for (int k = 0; k < key.size(); k++)
                    {
                        sql.append(" AND ").append(key.get(k)).append(" IS @k").append(k);
                        delete.addParameter("@k" + k, values.get(k));
                    }
                    if (status >= 0 && Arrays.asList("U", "S").contains(row[status]) && backedUpApart(table, key))
                        sql.append(" AND VisitStatus IN ('U','S')");
                    // of a table sent by its changed rows, a visit's row served back (transtype S) is not sent again: it stays
                    else if (changed && transtype >= 0 && key.get(0).equals("csvid"))
                        sql.append(" AND IFNULL(transtype, '') <> 'S'");
                    delete.setSQL(sql.toString());
                    _db.execNonQuery(delete);
                }
            }
            for (String[] row : replacing)
            {
                IQuery replaced = _db.createQuery("DELETE FROM " + table.getTableName() + " WHERE ProcessID = @process");
                replaced.addParameter("@process", row[process]);
                _db.execNonQuery(replaced);
            }
            Integer stored = _db.execIntScalar(_db.createQuery("SELECT coalesce(max(rowid), 0) FROM " + table.getTableName()));
            FalconTableDataHandler handler = new FalconTableDataHandler(_db, _schemaManager);
            handler.startTable(table.getTableName(), columns);
            for (String[] row : rows)
                handler.addToPendingInsertSQL(table.getTableName(), infos, row);
            handler.finishWritingTable(table.getTableName());
            // a row the device added (ProcessID NULL, 0 or its own below 0; not one of the agency's served with 0, transtype S, U or D) gets the server's id (above the ids held, not the device's), which the download brings back
            // and a later change names (the rows naming it take it, followNumbered); not a med's understanding (its processid is the med's) nor a supply requisition (processSupplyOrders numbers it);
            // an infection report or medication error the device added (TransType A, numbered among its unsent) its ReportID or ErrorID, above 100000 as the agency's (never a device's own number)
            String id = table.getTableName().equalsIgnoreCase("InfectionReport") ? "ReportID" : table.getTableName().equalsIgnoreCase("MedErrors") ? "ErrorID" : "ProcessID";
            if (!id.equals("ProcessID") || process >= 0 && infos[process] != null && infos[process].getColumnType() == IColumnInfo.BaseDataType.Int
                    && !table.getTableName().equalsIgnoreCase("PATIENTMEDUNDERSTANDING") && !table.getTableName().equalsIgnoreCase("PatientSupplyOrders"))
            {
                IQuery added = _db.createQuery("INSERT INTO FalconNumbered (tableName, row, sentId) SELECT @table, rowid, " + id + " FROM " + table.getTableName() + " WHERE rowid > @stored AND "
                        + (!id.equals("ProcessID") ? "TransType = 'A'" : "IFNULL(ProcessID, 0) <= 0" + (transtype < 0 ? "" : " AND (ProcessID IS NOT 0 OR IFNULL(transtype, 'A') = 'A')")));
                added.addParameter("@table", table.getTableName());
                added.addParameter("@stored", stored);
                _db.execNonQuery(added);
                IQuery number = _db.createQuery("UPDATE " + table.getTableName() + " SET " + id + " = rowid + (SELECT max(coalesce(max(" + id + "), 0), @base) FROM " + table.getTableName()
                        + " WHERE " + id + " > 0) WHERE rowid > @stored AND rowid IN (SELECT row FROM FalconNumbered WHERE tableName = @table)");
                number.addParameter("@table", table.getTableName());
                number.addParameter("@stored", stored);
                number.addParameter("@base", id.equals("ProcessID") ? 0 : 100000);
                _db.execNonQuery(number);
            }
            _sent.put(table.getTableName().toLowerCase(), stored);
            // a QI event the device sends without its patient (a complaint, infection report or medication error) is held with its episode's
            if (Arrays.asList("complaint", "infectionreport", "mederrors").contains(table.getTableName().toLowerCase()))
            {
                IQuery patient = _db.createQuery("UPDATE " + table.getTableName() + " SET PatientID = (SELECT max(D.PatientID) FROM Demographics D WHERE D.epiid = " + table.getTableName()
                        + ".epiid) WHERE rowid > @stored AND PatientID IS NULL");
                patient.addParameter("@stored", stored);
                _db.execNonQuery(patient);
            }
            // a visit the device accepted (or restarted after sending it paused, its paused rows dropped) is accepted here: its status, and the acceptance synced
            if (table.getTableName().equalsIgnoreCase("PatientStatus"))
            {
                for (ITableInfo held : _schema.getInternalTables())
                    if (held.getColumnInfo("csvid") != null && held.getColumnInfo("VisitStatus") != null && !held.getTableName().equalsIgnoreCase("Patients1"))
                        _db.execNonQueryRaw("DELETE FROM " + held.getTableName() + " WHERE VisitStatus IN ('U','S') AND csvid IN (SELECT csvid FROM Patients1 WHERE VisitStatus IN ('U','S')"
                                + " AND csvid IN (SELECT csvid FROM PatientStatus WHERE VisitStatus = 'A'))");
                _db.execRawMultiple("UPDATE PatientStatus SET AcceptSync = 2 WHERE VisitStatus = 'A';"
                        + "UPDATE Patients1 SET VisitStatus = 'A' WHERE VisitStatus IN ('P','U','S') AND csvid IN (SELECT csvid FROM PatientStatus WHERE VisitStatus = 'A')");
            }
            // a visit done on the device is the worker's time slip (as payroll makes it): in home from its first Begin to its Complete, with the miles (its ending less its starting odometer) and trip fees it reported
            if (table.getTableName().equalsIgnoreCase("VisitClock") || table.getTableName().equalsIgnoreCase("Patients1"))
                _db.execRawMultiple("INSERT INTO AgentTimeTracker (csvid, epiid, tstid, start, stop, productivitypoints, mileage, tripfees, description, error, processed, payable, nvtqty, nvtpaybyqty, svccode) "
                        + "SELECT p.csvid, p.epiid, 1, (SELECT MIN(EventTime) FROM VisitClock WHERE csvid = p.csvid AND Event = 'B'), (SELECT MAX(EventTime) FROM VisitClock WHERE csvid = p.csvid AND Event = 'C'), "
                        + "IFNULL(s.productivitypoints, 0), IFNULL(p.endodo - p.startodo, 0), IFNULL(p.tripfees, 0), d.lastname || ', ' || d.firstname, 'N', 'P', s.payable, 0, 'N', p.svccode FROM Patients1 p JOIN ServiceCodes s ON s.svccode = p.svccode "
                        + "LEFT JOIN Demographics d ON d.epiid = p.epiid WHERE p.VisitStatus = 'C' AND p.csvid NOT IN (SELECT csvid FROM AgentTimeTracker WHERE csvid IS NOT NULL) "
                        + "AND EXISTS (SELECT 1 FROM VisitClock WHERE csvid = p.csvid AND Event = 'C');"
                        + "UPDATE AgentTimeTracker SET tsid = rowid, sid = rowid WHERE tsid IS NULL");
            // a visit proposed on the device (picvid -1) gets the number the server knows it by
            if (table.getTableName().equalsIgnoreCase("ProposedIDGCalendarVisits"))
                _db.execNonQueryRaw("UPDATE ProposedIDGCalendarVisits SET picvid = rowid WHERE picvid = -1");
            _db.commitTransaction();
        }
        catch (RuntimeException e)
        {
            _db.rollbackTransaction();
            throw e;
        }
    }

    /**
     * The rows that name a row the server numbers, by the id the device gave it (a new goal's comments by none, a medication error's notifications by their visit alone): the table numbered, its id, the table naming it,
     * its column, then what both share besides the visit (csvid), or what the naming row is (a contact's bereavement risk assessment, FormAnswers of FType B).
     */
    private static final String[][] NAMING = { { "Contacts", "ProcessID", "PatientPharmacyActionContacts", "contactid", "epiid" },
            { "PatientPharmacyAction", "processid", "PatientPharmacyActionContacts", "patientpharmacyprocessid", "patientpharmacyactionid" },
            { "Contacts", "ProcessID", "FormAnswers", "InstanceID", "FType = 'B'" }, { "PatientGoals", "ProcessID", "PatientGoalComments", "patientgoalid", "patientid" },
            { "PatientMeds", "ProcessID", "PATIENTMEDUNDERSTANDING", "processid", "PatientID", "medid", "medidsource" },
            { "PatientMeds", "ProcessID", "AgencyMedAdmin", "cmid", "PatientMedID" }, { "PatientMeds", "ProcessID", "AgencyMedAdmin", "PmId", "PatientMedID" },
            { "InfectionReport", "ReportID", "Labs", "InfectionID", "epiid" }, { "MedErrors", "ErrorID", "MedErrorDrugs", "ErrorID", "epiid" },
            { "MedErrors", "ErrorID", "MedErrorNotifications", "ErrorID" } };

    /** Once an upload is stored, the rows it sent that name a row the server numbered (NAMING) take the server's id. */
    public synchronized void followNumbered()
    {
        for (String[] name : NAMING)
            if (_sent.containsKey(name[2].toLowerCase()))
            {
                StringBuilder same = new StringBuilder();
                for (int i = 4; i < name.length; i++)
                    same.append(name[i].contains("=") ? "" : " AND P." + name[i] + " IS " + name[2] + "." + name[i]);
                IQuery follow = _db.createQuery("UPDATE " + name[2] + " SET " + name[3] + " = IFNULL((SELECT max(P." + name[1] + ") FROM " + name[0] + " P JOIN FalconNumbered N ON N.row = P.rowid "
                        + "AND N.tableName = @table COLLATE NOCASE WHERE N.sentId IS " + name[2] + "." + name[3] + " AND P.csvid IS " + name[2] + ".csvid" + same + "), " + name[3] + ") WHERE rowid > @sent"
                        + (name[name.length - 1].contains("=") ? " AND " + name[name.length - 1] : ""));
                follow.addParameter("@table", name[0]);
                follow.addParameter("@sent", _sent.get(name[2].toLowerCase()));
                _db.execNonQuery(follow);
            }
        // an infection report or medication error held is the agency's (its processID, its number), which its labs and drugs name
        _db.execRawMultiple("UPDATE InfectionReport SET processID = ReportID WHERE IFNULL(processID, '') = '' AND ReportID > 0;"
                + "UPDATE MedErrors SET processID = ErrorID WHERE IFNULL(processID, '') = '' AND ErrorID > 0;"
                + "UPDATE Labs SET InfectionProcessID = (SELECT max(R.processID) FROM InfectionReport R WHERE R.ReportID = Labs.InfectionID AND R.epiid IS Labs.epiid) WHERE IFNULL(InfectionProcessID, '') = '';"
                + "UPDATE MedErrorDrugs SET MedErrorsProcessID = (SELECT max(E.processID) FROM MedErrors E WHERE E.ErrorID = MedErrorDrugs.ErrorID AND E.epiid IS MedErrorDrugs.epiid) WHERE IFNULL(MedErrorsProcessID, '') = ''");
        _sent.clear();
        _db.execNonQueryRaw("DELETE FROM FalconNumbered");
    }

    /**
     * A care plan updated outside a visit (PatientCarePlan* rows of csvid -1), or in a visit now done (its rows just sent, transtype not S),
     * once uploaded, becomes its patient's primary care plan, which the patient's next visits show: each row replaces the primary row of the
     * same problem, goal, intervention and discipline, or is added (the visit keeps its rows); an added problem, goal or intervention gets a
     * number of the server, which the rows naming its pointCare id take (the visit's too).
     */
    public synchronized void storeOutsideVisitCarePlans()
    {
        String[] tables = { "Problems", "Goals", "Interventions", "Mapping", "InterventionDisciplineMapping", "InterventionsDocumentation" };
        String sent = "(csvid = -1 OR csvid > 0 AND VisitStatus IN ('M','D','R','O','N','C') AND IFNULL(transtype, '') != 'S')";
        for (String table : tables)
        {
            String primary = "PrimaryPatientCarePlan" + table;
            StringBuilder columns = new StringBuilder();
            StringBuilder sameIds = new StringBuilder();
            for (IColumnInfo column : _schema.GetTableInfo(primary).getColumns())
            {
                columns.append(columns.length() > 0 ? ", " : "").append(column.getColumnName());
                if (column.getColumnName().matches("(?i)(patient|problem|goal|intervention|discipline)id"))
                    sameIds.append(" AND U.").append(column.getColumnName()).append(" IS ").append(primary).append('.').append(column.getColumnName());
            }
            _db.execRawMultiple("DELETE FROM " + primary + " WHERE EXISTS (SELECT 1 FROM PatientCarePlan" + table + " U WHERE " + sent + sameIds + ");"
                    + "INSERT INTO " + primary + " (" + columns + ") SELECT " + columns + " FROM PatientCarePlan" + table + " WHERE " + sent + ";"
                    + "DELETE FROM PatientCarePlan" + table + " WHERE csvid = -1");
        }
        for (String[] id : new String[][] { { "Problems", "problemid", "pointCareProblemId" }, { "Goals", "goalid", "pointCareGoalId" }, { "Interventions", "interventionid", "pointCareInterventionId" } })
        {
            String numbered = "PrimaryPatientCarePlan" + id[0];
            _db.execNonQueryRaw("UPDATE " + numbered + " SET " + id[1] + " = rowid + (SELECT coalesce(max(" + id[1] + "), 0) FROM " + numbered + ") WHERE " + id[1] + " IS NULL");
            for (String table : tables)
                for (String held : new String[] { "PrimaryPatientCarePlan" + table, "PatientCarePlan" + table }) // a visit's rows too, which a later upload sends by it
                    if (!held.equals(numbered) && _schema.getTableColumn(held, id[1]) != null && _schema.getTableColumn(held, id[2]) != null)
                        _db.execNonQueryRaw("UPDATE " + held + " SET " + id[1] + " = (SELECT N." + id[1] + " FROM " + numbered + " N WHERE N.patientid = " + held
                                + ".patientid AND N." + id[2] + " = " + held + "." + id[2] + ") WHERE " + id[1] + " IS NULL");
        }
    }

    /**
     * An aide care plan a done visit saved anew (its CarePlanHeader, CarePlan and CarePlanDaysOfWeek rows of the visit's csvid) becomes its
     * episode's plan, as the seed's (csvid 0), in place of the episode's other done plan rows; the episode's visits still to be made take
     * their care-plan tasks from it (a task a service of the plan their service code is mapped to), the visit's own as the seed's (no epiid), which its documented tasks replace.
     */
    public synchronized void storeVisitAideCarePlans()
    {
        String done = "VisitStatus IN ('M','D','R','O','N','C')";
        String saved = "SELECT csvid FROM CarePlanHeader WHERE csvid > 0 AND " + done;
        String toMake = "SELECT csvid FROM Patients1 WHERE VisitStatus IN ('A','P','X','L') AND epiid IN (SELECT epiid FROM CarePlan WHERE csvid IN (" + saved + "))";
        _db.execRawMultiple("DELETE FROM CarePlanTasks WHERE csvid IN (" + toMake + ");"
                + "INSERT INTO CarePlanTasks (cpserviceid, csvid, VisitStatus) SELECT C.cpserviceid, P.csvid, P.VisitStatus FROM CarePlan C "
                + "JOIN Patients1 P ON P.epiid = C.epiid AND P.csvid IN (" + toMake + ") JOIN ServiceCodes S ON S.svccode = P.svccode "
                + "JOIN CarePlanServicesMapping M ON M.cpsid = C.cpserviceid AND M.scid = S.SvcCodeID WHERE C.csvid IN (" + saved + ")");
        for (String table : new String[] { "CarePlan", "CarePlanDaysOfWeek", "CarePlanHeader" }) // the header last: it names the visits
            _db.execRawMultiple("DELETE FROM " + table + " WHERE " + done + " AND epiid IN (SELECT epiid FROM CarePlanHeader WHERE csvid IN (" + saved + ")) "
                    + "AND csvid NOT IN (" + saved + ");"
                    + "UPDATE " + table + " SET csvid = 0 WHERE csvid IN (" + saved + ")");
    }

    /**
     * A supply requisition a device sent is processed: the server numbers it (processid) and its packages (by episode, visit and soid) take the number, so it comes back as history.
     * The supplies done visits delivered and used, those the agency's supply list rows held delivered and used before, and the packages requisitioned
     * (processed, not a paused visit's backup) are totalled by episode and supply (PatientSupplyTotals).
     */
    public synchronized void processSupplyOrders()
    {
        String rows = "SELECT U.epiid, U.SupplyID AS supplyid, U.isFromCarStock, IFNULL(U.QuantityDelivered, 0) AS delivered, 0 AS ordered, IFNULL(U.QuantityUsed, 0) AS used "
                + "FROM PatientSuppliesDeliveredUsed U WHERE U.VisitStatus IN ('M','D','R','O','N','C') UNION ALL SELECT S.epiid, S.SupplyID, 'N', IFNULL(S.QuantityDelivered, 0), 0, "
                + "IFNULL(S.QuantityUsed, 0) FROM PATIENTSUPPLIES S WHERE (S.QuantityDelivered > 0 OR S.QuantityUsed > 0) AND IFNULL(S.VISITSTATUS, '') NOT IN ('U','S') UNION ALL SELECT D.epiid, P.supplyid, 'N', 0, IFNULL(D.quantity, 0), 0 "
                + "FROM PatientSupplyOrderDetails D JOIN SupplyPackages P ON P.spid = D.packageid WHERE D.supplyOrdersProcessID > 0 AND IFNULL(D.VisitStatus, '') NOT IN ('U','S')";
        _db.execRawMultiple("UPDATE PatientSupplyOrders SET processid = 5000 + rowid WHERE IFNULL(processid, 0) <= 0;"
                + "UPDATE PatientSupplyOrderDetails SET supplyOrdersProcessID = (SELECT MAX(o.processid) FROM PatientSupplyOrders o WHERE o.epiid = PatientSupplyOrderDetails.epiid "
                + "AND o.csvid IS PatientSupplyOrderDetails.csvid AND o.soid = PatientSupplyOrderDetails.soid) WHERE IFNULL(supplyOrdersProcessID, 0) <= 0;"
                + "DELETE FROM PatientSupplyTotals WHERE EXISTS (SELECT 1 FROM (" + rows + ") R WHERE R.epiid = PatientSupplyTotals.epiid AND R.supplyid = PatientSupplyTotals.supplyid);"
                + "INSERT INTO PatientSupplyTotals (epiid, supplyid, isFromCarStock, quantitydelivered, quantityordered, quantityused) SELECT epiid, supplyid, MAX(isFromCarStock), "
                + "SUM(delivered), SUM(ordered), SUM(used) FROM (" + rows + ") GROUP BY epiid, supplyid");
    }

    /**
     * A wound a done visit added (its PatientICCWounds row of a WoundID below 0) becomes one of its episode's wounds (Wounds),
     * which the episode's later visits list: the server numbers it, and the visit's rows of the wound take the number.
     * A wound of the episode a done visit restaged, inactivated or reactivated keeps its state of the last such visit, and one it associated
     * with an order of the agency's (OrderHistory) that order.
     */
    public synchronized void storeNewWounds()
    {
        String done = "FROM PatientICCWounds P WHERE P.WoundID = Wounds.WoundID AND P.epiid = Wounds.epiid AND P.VisitStatus IN ('M','D','R','O','N','C')";
        _db.execNonQueryRaw("UPDATE Wounds SET (WoundTypeID, WoundTypeOther, WoundActive, WoundLocationID) = (SELECT P.WoundTypeID, P.WoundTypeOther, P.WoundActive, P.WoundLocationID "
                + done + " ORDER BY P.DateAssessed DESC, P.csvid DESC LIMIT 1) WHERE EXISTS (SELECT 1 " + done + ")");
        List<String[]> added = new ArrayList<String[]>();
        IQueryResult result = _db.execRawQuery("SELECT csvid, WoundID FROM PatientICCWounds WHERE WoundID < 0 AND VisitStatus IN ('M','D','R','O','N','C')");
        try
        {
            while (result.moveNext())
                added.add(new String[] { result.getStringAt("csvid"), result.getStringAt("WoundID") });
        }
        finally
        {
            result.close();
        }
        for (String[] wound : added)
            for (String sql : new String[] { "INSERT INTO Wounds (WoundID, epiid, WoundNumber, AnatomicalLocation, WoundLocationID, WoundTypeID, WoundTypeOther, WoundActive, OnsetDate, "
                    + "OrderDescription, CareProvidedTemplate) SELECT (SELECT coalesce(max(WoundID), 0) + 1 FROM Wounds), epiid, WoundNumber, AnatomicalLocation, WoundLocationID, "
                    + "WoundTypeID, WoundTypeOther, WoundActive, OnsetDate, OrderDescription, CareProvidedTemplate FROM PatientICCWounds WHERE csvid = @csvid AND WoundID = @wound",
                    "UPDATE PatientICCWounds SET WoundID = (SELECT max(WoundID) FROM Wounds) WHERE csvid = @csvid AND WoundID = @wound",
                    "UPDATE PatientWoundAssessmentDetails SET woundid = (SELECT max(WoundID) FROM Wounds) WHERE csvid = @csvid AND woundid = @wound",
                    "UPDATE PatientICCWoundImages SET WoundID = (SELECT max(WoundID) FROM Wounds) WHERE csvid = @csvid AND WoundID = @wound" })
            {
                IQuery query = _db.createQuery(sql);
                query.addParameter("@csvid", wound[0]);
                query.addParameter("@wound", wound[1]);
                _db.execNonQuery(query);
            }
        // the wound's order is the agency's order the last such visit associated (its NewOrderID)
        String ordered = "FROM PatientICCWounds P JOIN OrderHistory O ON O.ProcessID = P.NewOrderID AND O.epiid = P.epiid WHERE P.WoundID = Wounds.WoundID AND P.epiid = Wounds.epiid "
                + "AND P.VisitStatus IN ('M','D','R','O','N','C')";
        _db.execNonQueryRaw("UPDATE Wounds SET (OrderID, OrderEpiid, OrderType, OrderDate, ApprovedDate, OrderDescription) = (SELECT O.ProcessID, O.OrderEpiid, O.Type, O.OrderDate, "
                + "O.dateapproved, O.Description " + ordered + " ORDER BY P.DateAssessed DESC, P.csvid DESC LIMIT 1) WHERE EXISTS (SELECT 1 " + ordered + ")");
        // each done visit's documentation of a wound is one of its histories (the WAT history), numbered by the server, with the visit's answers for the wound
        _db.execRawMultiple("DELETE FROM WoundHistoryAnswers WHERE WoundHistoryID IN (SELECT WoundHistoryID FROM WoundHistories WHERE cevid IN (SELECT csvid FROM PatientICCWounds "
                + "WHERE VisitStatus IN ('M','D','R','O','N','C')));"
                + "DELETE FROM WoundHistories WHERE cevid IN (SELECT csvid FROM PatientICCWounds WHERE VisitStatus IN ('M','D','R','O','N','C'));"
                + "INSERT INTO WoundHistories (epiid, woundID, CareNotProvidedReasonID, CareProvidedText, cevid, DateAssessed, paid, NotAssessedReasonID, watscore, WoundReasonID, GroupID, "
                + "WoundTypeID, WoundTypeOther) SELECT epiid, WoundID, CareNotProvidedReasonID, CareProvidedText, csvid, DateAssessed, (SELECT patientid FROM Patients1 V WHERE V.csvid = P.csvid), "
                + "NotAssessedReasonID, watscore, WoundReasonID, GroupID, WoundTypeID, WoundTypeOther FROM PatientICCWounds P WHERE VisitStatus IN ('M','D','R','O','N','C');"
                + "UPDATE WoundHistories SET WoundHistoryID = rowid WHERE WoundHistoryID IS NULL;"
                + "INSERT INTO WoundHistoryAnswers (WoundHistoryID, QuestionID, answer) SELECT H.WoundHistoryID, D.questionid, D.answer FROM WoundHistories H "
                + "JOIN PatientWoundAssessmentDetails D ON D.csvid = H.cevid AND D.woundid = H.woundID WHERE H.cevid IN (SELECT csvid FROM PatientICCWounds "
                + "WHERE VisitStatus IN ('M','D','R','O','N','C'))");
    }

    /**
     * A done visit's therapy goals and status (PatientTherapyAssessmentItemAnswers) become its item's history (TherapyAssessmentItemAnswerHistory,
     * a row a visit) and, of the episode's latest such visit, the episode's current ones (TherapyCurrentAssessmentItems), which its next visits carry over.
     */
    public synchronized void storeTherapyAnswers()
    {
        String done = " FROM PatientTherapyAssessmentItemAnswers A JOIN Patients1 P ON P.csvid = A.csvid JOIN TherapyAssessmentItems I ON I.id = A.taiid"
                + " JOIN TherapyCategories C ON C.id = I.tcatid WHERE A.visitstatus IN ('M','D','R','O','N','C')";
        _db.execRawMultiple("DELETE FROM TherapyAssessmentItemAnswerHistory WHERE cevid IN (SELECT A.csvid" + done + ");"
                + "INSERT INTO TherapyAssessmentItemAnswerHistory (scid, carryover, cevid, comments, ltgcomments, epiid, goalid, ltgoalid, stgdate, ltgdate, statusid, taiid, visitdate)"
                + " SELECT (SELECT SvcCodeID FROM ServiceCodes S WHERE S.SvcCode = P.svccode), A.carryover, A.csvid, A.comments, A.ltgcomments, A.epiid, A.goalid, A.ltgoalid,"
                + " A.stgdate, A.ltgdate, A.statusid, A.taiid, P.VisitDate" + done + ";"
                + "DELETE FROM TherapyCurrentAssessmentItems WHERE EXISTS (SELECT 1" + done + " AND A.epiid = TherapyCurrentAssessmentItems.epiid AND A.taiid = TherapyCurrentAssessmentItems.taiid);"
                + "INSERT INTO TherapyCurrentAssessmentItems (carryover, catid, cevdate, classid, comments, ltgcomments, epiid, goalid, ltgoalid, statusid, taiid, stgdate, ltgdate)"
                + " SELECT A.carryover, I.tcatid, P.VisitDate, C.tclid, A.comments, A.ltgcomments, A.epiid, A.goalid, A.ltgoalid, A.statusid, A.taiid, A.stgdate, A.ltgdate" + done
                + " AND P.VisitDate = (SELECT max(H.visitdate) FROM TherapyAssessmentItemAnswerHistory H WHERE H.epiid = A.epiid AND H.taiid = A.taiid)");
    }

    /**
     * A done visit's answers (FormAnswers) become its answer history (FormAnswerHistory, the rows of its cevid), which the look-back of its
     * episode's later visits shows: a list answer by its text (a multi-select one by each answer's, one a line, as it shows OASIS history), with the visit's date, its service code and the worker who sent it.
     */
    public synchronized void storeAnswerHistory(int agentId)
    {
        // once: a later upload, of another worker too, leaves it as it is
        String done = " FROM FormAnswers F JOIN Patients1 P ON P.csvid = F.csvid WHERE P.VisitStatus IN ('M','D','R','O','N','C') AND F.csvid NOT IN (SELECT cevid FROM FormAnswerHistory WHERE cevid IS NOT NULL)";
        IQuery query = _db.createQuery("INSERT INTO FormAnswerHistory (agentId, scid, qid, epiid, visitdate, cevid, answer) SELECT @agent, (SELECT SvcCodeID FROM ServiceCodes S "
                + "WHERE S.SvcCode = P.svccode), F.QuestionID, P.epiid, P.VisitDate, F.csvid, IFNULL((SELECT group_concat(description, char(10)) FROM Answers A "
                + "WHERE ',' || F.Answer || ',' LIKE '%,' || A.AnswerID || ',%' AND F.AnswerType IN (1, 3, 4)), F.Answer)" + done);
        query.addParameter("@agent", agentId);
        _db.execNonQuery(query);
    }

    /**
     * A done visit's interventions and goals (FormAnswers: FType I at level 0, G at level 1; answer 2 provided or met, 1 not) become its row of
     * its episode's interventions and goals history (ClientSummary, assessment HHINTERVGOAL, the question ids of each, comma-separated), which
     * the HH Interventions & Goals report and the next visits' last visit dates read. Once a visit.
     */
    public synchronized void storeInterventionsAndGoals(int agentId)
    {
        String answered = "(SELECT group_concat(QuestionID) FROM FormAnswers F WHERE F.csvid = P.csvid AND F.FType = '%s' AND F.Level = %d AND F.Answer = '%d')";
        IQuery query = _db.createQuery("INSERT INTO ClientSummary (epiid, cevid, visitdate, visittype, sccode, discipline, agentname, assessment, interventionsprovided, "
                + "interventionsnotprovided, goalsmet, goalsnotmet) SELECT P.epiid, P.csvid, P.VisitDate, S.Description, P.svccode, S.Discipline, A.fullname, 'HHINTERVGOAL', "
                + String.format(answered, "I", 0, 2) + ", " + String.format(answered, "I", 0, 1) + ", " + String.format(answered, "G", 1, 2) + ", " + String.format(answered, "G", 1, 1)
                + " FROM Patients1 P LEFT JOIN ServiceCodes S ON S.SvcCode = P.svccode LEFT JOIN Agents A ON A.AgentID = @agent WHERE P.VisitStatus IN ('M','D','R','O','N','C')"
                + " AND P.csvid IN (SELECT csvid FROM FormAnswers WHERE FType = 'I' AND Level = 0 AND Answer IN ('1', '2'))"
                + " AND P.csvid NOT IN (SELECT cevid FROM ClientSummary WHERE assessment = 'HHINTERVGOAL' AND cevid IS NOT NULL)");
        query.addParameter("@agent", agentId);
        _db.execNonQuery(query);
    }

    /**
     * A signed IDG write-up (PatientIDGMeetingDetails, statusid 3) makes its meeting one of its episode's completed meetings (IDGMeetings: the
     * meeting's reason and the date it was signed) and the write-up a member's note of it (IDGMeetingDetails: the worker who sent it by name, the role and the details).
     */
    public synchronized void storeSignedIDGMeetings(int agentId)
    {
        // once: a meeting or note held stays as it is
        _db.execNonQueryRaw("INSERT INTO IDGMeetings (mid, epiid, reason, completeddate) SELECT cimid, epiid, idgreason, max(signeddate) FROM PatientIDGMeetingDetails"
                + " WHERE statusid = 3 AND cimid NOT IN (SELECT mid FROM IDGMeetings WHERE mid IS NOT NULL) GROUP BY cimid");
        IQuery query = _db.createQuery("INSERT INTO IDGMeetingDetails (mdid, mid, epiid, firstname, lastname, role, details) SELECT P.cimdid, P.cimid, P.epiid, A.firstname, A.lastname,"
                + " P.idgrole, P.details FROM PatientIDGMeetingDetails P LEFT JOIN Agents A ON A.AgentID = @agent"
                + " WHERE P.statusid = 3 AND P.cimdid NOT IN (SELECT mdid FROM IDGMeetingDetails WHERE mdid IS NOT NULL)");
        query.addParameter("@agent", agentId);
        _db.execNonQuery(query);
    }

    /**
     * A done visit's bereavement risk assessment of a contact (its FormAnswers of FType B, InstanceID the contact, as followNumbered names it) becomes
     * the contact's assessment (BereavementRiskAssessmentHistory), numbered by the server: a row a question answered (Y unless its answer id starts
     * with 1, as the device scores it) with its weight, the contact (bcId and originalCecId the contact it was first), the visit's patient, the answers'
     * date and the discipline and name of the worker who sent it. Once: an assessment of the contact of that date is left as it is.
     */
    public synchronized void storeBereavementRiskAssessments(int agentId)
    {
        String assessed = "(SELECT IFNULL(min(G.Originalinsertdate), P.VisitDate) FROM FormAnswers G WHERE G.csvid = F.csvid AND G.InstanceID = F.InstanceID AND G.FType = 'B')";
        List<String[]> done = new ArrayList<String[]>();
        IQueryResult result = _db.execRawQuery("SELECT DISTINCT F.csvid, F.InstanceID FROM FormAnswers F JOIN Patients1 P ON P.csvid = F.csvid WHERE F.FType = 'B' AND F.InstanceID > 0 "
                + "AND P.VisitStatus IN ('M','D','R','O','N','C') AND NOT EXISTS (SELECT 1 FROM BereavementRiskAssessmentHistory H WHERE H.cecId = F.InstanceID AND H.bcrAssessmentDate = " + assessed + ")");
        try
        {
            while (result.moveNext())
                done.add(new String[] { result.getStringAt("csvid"), result.getStringAt("InstanceID") });
        }
        finally
        {
            result.close();
        }
        for (String[] assessment : done)
        {
            IQuery insert = _db.createQuery("INSERT INTO BereavementRiskAssessmentHistory (bcrAssessmentId, bcId, cecId, originalCecId, bereavementPatientId, bcrAssessmentDate, "
                    + "bcrAssessmentDiscipline, bcrAssessedBy, bcrdQuestionId, bcrdAnswer, bcrdWeight, bcrActive) SELECT @id, IFNULL(C.OriginalCecId, F.InstanceID), F.InstanceID, "
                    + "IFNULL(C.OriginalCecId, F.InstanceID), P.patientid, " + assessed + ", A.discipline, A.fullname || ', ' || IFNULL(A.signaturetitle, ''), F.QuestionID, "
                    + "CASE WHEN substr(F.Answer, 1, 1) = '1' THEN 'N' ELSE 'Y' END, F.score, 'Y' FROM FormAnswers F JOIN Patients1 P ON P.csvid = F.csvid LEFT JOIN Agents A ON A.AgentID = @agent "
                    + "LEFT JOIN (SELECT ProcessID, max(OriginalCecId) AS OriginalCecId FROM Contacts GROUP BY ProcessID) C ON C.ProcessID = F.InstanceID "
                    + "WHERE F.csvid = @csvid AND F.InstanceID = @contact AND F.FType = 'B'");
            insert.addParameter("@id", _db.execIntScalar(_db.createQuery("SELECT coalesce(max(bcrAssessmentId), 0) + 1 FROM BereavementRiskAssessmentHistory")));
            insert.addParameter("@agent", agentId);
            insert.addParameter("@csvid", Integer.valueOf(assessment[0]));
            insert.addParameter("@contact", Integer.valueOf(assessment[1]));
            _db.execNonQuery(insert);
        }
    }

    /**
     * A table sent and taken back whole with no key, episode or patient (NonvisitTime), or sent whole with every episode's rows the
     * device was served (NotesOther, PatientCLIALabTests, PatientAdvanceDirectives, whose note, lab test or directive deleted on the device is left out): an upload replaces all its rows.
     */
    public boolean isReplacedWhole(String tableName)
    {
        ITableInfo table = _schema.GetTableInfo(tableName);
        return table != null && table.getTxSelect() == ITableInfo.TXSelect.ALL && (keyColumns(table).isEmpty()
                && (table.getRxDelete() == ITableInfo.RXDelete.ALL || table.getTableName().equalsIgnoreCase("NotesOther") || table.getTableName().equalsIgnoreCase("PatientCLIALabTests"))
                || table.getTableName().equalsIgnoreCase("PatientAdvanceDirectives"));
    }

    private static List<String> keyColumns(ITableInfo table)
    {
        for (String statement : table.getIndexes().values())
            if (statement.toUpperCase().contains("UNIQUE"))
            {
                List<String> columns = new ArrayList<String>();
                for (String column : statement.substring(statement.indexOf('(') + 1, statement.lastIndexOf(')')).split(","))
                    columns.add(column.trim());
                return columns;
            }
        // the server's own ids: an uploaded IDG meeting replaces the meeting, a proposed visit the one it was numbered; of a table with no
        // ids the row in the same place: the episode's vital-sign parameters, its diagnoses or procedures (the device writes them anew), the physician of the slot
        for (String[] id : new String[][] { { "PatientIDGMeetingDetails", "cimdid" }, { "ProposedIDGCalendarVisits", "picvid" }, { "VITALSIGNPARAMETERS", "epiid" },
                { "PatientDiagnosis", "epiid", "IsDiag" }, { "PatientPhysicians", "epiid", "sortorder" } })
            if (table.getTableName().equalsIgnoreCase(id[0]))
                return new ArrayList<String>(Arrays.asList(id).subList(1, id.length));
        List<String> key = new ArrayList<String>();
        if (table.getTableName().equalsIgnoreCase("PatientCLIALabTests")) // sent whole (isReplacedWhole)
            return key;
        if (table.getColumnInfo("csvid") != null)
            key.add("csvid");
        // of its episode: rows kept outside a visit (csvid 0) are each episode's own
        if (table.getColumnInfo("csvid") != null && table.getColumnInfo("epiid") != null)
            key.add("epiid");
        // a table the device sends whole (Demographics) replaces the rows of its episodes, or of its patients
        for (String column : new String[] { "epiid", "patientid" })
            if (key.isEmpty() && table.getTxSelect() == ITableInfo.TXSelect.ALL && table.getColumnInfo(column) != null && !table.getTableName().equalsIgnoreCase("NotesOther"))
                key.add(column);
        return key;
    }

    /**
     * The JSON documents of the JSON tables (JSONDataType), one a row of the store, in the fields the device's
     * parsers read (com.zenlano.pc.business.json.models, careplan.json.models): an enhanced patient med or med
     * understanding a document (the others come as rows); the care-plan template one document of problems, their goals and interventions;
     * a patient's primary care plan (PrimaryPatientCarePlanMapping) a document of the patient's problems, their goals and interventions, linked by the server's ids (a device numbers the pointCare ids).
     */
    private static final String JSON_VIEW = "CREATE VIEW FalconJSON AS "
            + "SELECT 'PatientMeds' AS tableName, json_object('id', ProcessID, 'paId', PatientID, 'pmId', ProcessID, 'pmaId', PmaId, "
            + "'orderId', CAST(NULLIF(orderid, '') AS INTEGER), 'originalPomId', OriginalPomId, 'transtype', CASE WHEN orderid <> '' THEN transtype END, "
            + "'medId', medid, 'routedMedId', RoutedMedID, 'medSourceId', medidsource, 'dose', dose, 'doseUom', DoseUOM, 'frequency', frequency, "
            + "'altRoute', altroute, 'instructions', specialinstructions, 'reason', reason, 'newChanged', newchange, "
            + "'agencyAdministered', " + flag("AgencyAdministered") + ", 'highRisk', " + flag("HighRisk") + ", 'medicationAdministered', " + flag("MAR") + ", "
            + "'needsApproval', " + flag("needsapproval") + ", 'prn', " + flag("PRN") + ", 'financialResponsibility', MedFinRespID, "
            + "'financialResponsibilityReason', finrespreason, 'orderDate', " + date("orderdate") + ", 'startDateTime', " + date("startdate")
            + ", 'startDateTimeUtc', " + date("StartDateTimeUTC") + ", 'endDateTime', " + date("enddate") + ", 'endDateTimeUtc', " + date("EndDateTimeUTC")
            + ", 'endByWkrId', EndBy, 'dcDateTime', " + date("DCDate") + ", 'dcDateTimeUtc', " + date("DcDateTimeUTC") + ", 'dcByWkrID', DcBy, "
            + "'voidedDateTime', " + date("VoidDate") + ", 'voidedDateTimeUtc', " + date("VoidDateTimeUTC") + ", 'voidedByWkrId', VoidedBy, "
            + "'attributes', json_object('name', medname, 'route', coalesce(MedRoute, (SELECT description FROM Routes R WHERE R.routeid = PatientMeds.routeid)), "
            + "'strength', MedStrength, 'strengthUnitOfMeasure', MedStrengthUOM, 'dosageForm', MedDosageForm, 'classification', MedClassification, "
            + "'isHazardous', " + flag("IsHazardous") + ")) AS json FROM PatientMeds WHERE medidsource = 2 "
            + "UNION ALL SELECT 'PatientMedUnderstanding', json_object('patientId', PatientID, 'medId', medid, 'medSourceId', medidsource, "
            + "'pmId', processid, 'pomId', PatientOrderMedID, 'orderTypeId', ordertypeid, 'orderDate', " + date("orderdate") + ", "
            + "'action', " + flag("action") + ", 'purpose', " + flag("purpose") + ", 'sideEffect', " + flag("sideeffect") + ", 'understandingNotes', understandingnotes, "
            + "'serviceCodeId', servicecodeid, 'insertDate', " + date("dateentered") + ", 'insertedByWkrName', enteredby, 'visitDate', " + date("visitdate")
            + ") FROM PatientMedUnderstanding WHERE medidsource = 2 "
            + "UNION ALL SELECT 'CarePlanProblems', json_object('contents', json((SELECT json_group_array(json_object('problemId', P.problemid, "
            + "'setId', P.setid, 'text', P.description, 'goals', json((SELECT json_group_array(json_object('id', G.goalid, 'setId', G.setid, "
            + "'text', G.description, 'interventions', json((SELECT json_group_array(json_object('id', I.interventionid, 'setId', I.setid, "
            + "'text', I.description, 'disciplines', json((SELECT json_group_array(json_object('id', D.dsc_id)) "
            + "FROM CarePlanInterventionDisciplineMapping D WHERE D.interventionid = I.interventionid AND D.interventionsetid = I.setid)))) "
            + "FROM CarePlanInterventions I WHERE EXISTS (SELECT 1 FROM CarePlanMapping M WHERE M.problemid = P.problemid AND M.goalid = G.goalid "
            + "AND M.goalsetid = G.setid AND M.interventionid = I.interventionid AND M.interventionsetid = I.setid))))) "
            + "FROM CarePlanGoals G WHERE EXISTS (SELECT 1 FROM CarePlanMapping M WHERE M.problemid = P.problemid AND M.goalid = G.goalid "
            + "AND M.goalsetid = G.setid))))) FROM CarePlanProblems P))) "
            + "UNION ALL SELECT 'PrimaryPatientCarePlanMapping', json_object('id', (SELECT max(carePlanId) FROM PrimaryPatientCarePlanMapping M WHERE M.patientid = C.patientid), "
            + "'patientId', C.patientid, 'problems', json((SELECT json_group_array(json_object('id', P.problemid, 'setId', P.patientsetid, 'text', P.description, "
            + "'templateId', P.templateproblemsetid, 'goals', json((SELECT json_group_array(json_object('id', G.goalid, 'setId', G.patientsetid, "
            + "'text', G.description, 'templateId', G.templategoalsetid, 'status', CAST(G.status AS INTEGER), 'statusReason', G.statusReason, "
            + "'interventions', json((SELECT json_group_array(json_object('id', I.interventionid, 'setId', I.patientsetid, 'text', I.description, "
            + "'templateId', I.templateinterventionsetid, 'status', CAST(I.status AS INTEGER), 'disciplines', json((SELECT json_group_array(json_object('id', D.disciplineid)) "
            + "FROM PrimaryPatientCarePlanInterventionDisciplineMapping D WHERE D.patientid = I.patientid AND D.interventionId = I.interventionid)))) "
            + "FROM PrimaryPatientCarePlanInterventions I WHERE I.patientid = P.patientid AND EXISTS (SELECT 1 FROM PrimaryPatientCarePlanMapping M WHERE M.patientid = P.patientid "
            + "AND M.problemid = P.problemid AND M.goalid = G.goalid AND M.interventionid = I.interventionid))))) "
            + "FROM PrimaryPatientCarePlanGoals G WHERE G.patientid = P.patientid AND EXISTS (SELECT 1 FROM PrimaryPatientCarePlanMapping M WHERE M.patientid = P.patientid "
            + "AND M.problemid = P.problemid AND M.goalid = G.goalid))))) FROM PrimaryPatientCarePlanProblems P WHERE P.patientid = C.patientid))) "
            + "FROM (SELECT DISTINCT patientid FROM PrimaryPatientCarePlanProblems) C";

    /** A DateTime column (epoch milliseconds) as the local time text HDateTime.valueOf reads. */
    private static String date(String column)
    {
        return "strftime('%Y-%m-%d %H:%M:%f', " + column + " / 1000.0, 'unixepoch', 'localtime')";
    }

    /** A Y/N column as a JSON boolean. */
    private static String flag(String column)
    {
        return "json(CASE WHEN " + column + " = 'Y' THEN 'true' ELSE 'false' END)";
    }

    /** The JSON documents of a JSON table (the FalconJSON view over the store's rows), as one JSON array. */
    public synchronized String readJSON(String tableName)
    {
        IQuery query = _db.createQuery("SELECT json FROM FalconJSON WHERE tableName = @table COLLATE NOCASE");
        query.addParameter("@table", tableName);
        IQueryResult result = _db.execQuery(query);
        StringBuilder json = new StringBuilder("[");
        try
        {
            while (result.moveNext())
            {
                String element = result.getStringAt("json").trim();
                if (element.startsWith("["))
                    element = element.substring(1, element.length() - 1).trim();
                if (!element.isEmpty())
                    json.append(json.length() > 1 ? "," : "").append(element);
            }
        }
        finally
        {
            result.close();
        }
        return json.append("]").toString();
    }

    public synchronized void storeFile(int agentId, String kind, String name, byte[] content)
    {
        IQuery insert = _db.createQuery("INSERT INTO FalconFiles (agentId, kind, name, content, received) VALUES (@agent, @kind, @name, @content, @time)");
        insert.addParameter("@agent", agentId);
        insert.addParameter("@kind", kind);
        insert.addParameter("@name", name);
        insert.addParameter("@content", content);
        insert.addParameter("@time", System.currentTimeMillis());
        _db.execNonQuery(insert);
    }

    /** The stored document of an attachment, or null. */
    public synchronized byte[] readAttachment(String docId)
    {
        IQuery query = _db.createQuery("SELECT content FROM FalconAttachments WHERE docId = @doc");
        query.addParameter("@doc", docId);
        android.database.Cursor cursor = _db.execQueryGetCursor(query);
        try
        {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
        finally
        {
            cursor.close();
        }
    }

    public synchronized void storeMetrics(int agentId, String metrics)
    {
        IQuery insert = _db.createQuery("INSERT INTO FalconMetrics (agentId, metrics, received) VALUES (@agent, @metrics, @time)");
        insert.addParameter("@agent", agentId);
        insert.addParameter("@metrics", metrics);
        insert.addParameter("@time", System.currentTimeMillis());
        _db.execNonQuery(insert);
    }

    /** True when the store holds the online backup session sessnum. */
    public synchronized boolean hasBackupSession(String sessnum)
    {
        IQuery query = _db.createQuery("SELECT COUNT(*) FROM OnlineBackupSessions WHERE sessnum = @session");
        query.addParameter("@session", sessnum);
        return !"0".equals(_db.execStringScalar(query));
    }

    /** A value of the agency row of the server code (programVersion, valetMessage, readOnly), or null. */
    public synchronized String getAgencyValue(String serverCode, String column)
    {
        IQuery query = _db.createQuery("SELECT " + column + " FROM FalconAgency WHERE serverCode = @server COLLATE NOCASE");
        query.addParameter("@server", serverCode);
        return _db.execStringScalar(query);
    }
}
