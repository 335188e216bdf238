/*
 * Tests AppSettings against a SQLite Database opened in Robolectric's application context, reached
 * through a Callable that returns the same open instance each time. A restart is simulated by
 * building a second AppSettings over the same context and database, so a value read back from it
 * must have been stored, not just held by the first instance. setUp creates VisitTriggers, which
 * the trigger overloads of setValue and getValue need. DB-kind values sit in DBVariables, which
 * the last test updates directly.
 */
package com.zenlano.android.core.android;

import android.content.Context;

import com.zenlano.android.db.sqlite.Database;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISettings.SettingType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest
{
    private Context _context;
    private Database _db;
    private Callable<IDatabase> _dbSource;

    @Before
    public void setUp()
    {
        _context = RuntimeEnvironment.getApplication();
        _db = new Database(_context.getDatabasePath("settings-test.db3").getPath());
        _db.open();
        _db.execNonQueryRaw("CREATE TABLE IF NOT EXISTS VisitTriggers (csvid INTEGER, QuestionID INTEGER, value TEXT, variablename TEXT, VisitStatus CHAR(1))");
        _dbSource = () -> _db;
    }

    @After
    public void tearDown()
    {
        _db.close();
    }

    @Test
    public void valuesOfEveryTypeSurviveARestart()
    {
        AppSettings settings = new AppSettings(_context, _dbSource);
        settings.setAccount("srv", "ann", 7);
        settings.setValue("server", "srv", SettingType.CONFIG);
        settings.setValue("CPA_MIN_LENGTH", "9", SettingType.CONFIGPERACCOUNT);
        settings.setValue("DB_SCHEMA_VERSION", "42", SettingType.DB);
        settings.setValue(5, 'U', 3, "THERAPYNEED", "Y");

        AppSettings restarted = new AppSettings(_context, _dbSource);
        restarted.setAccount("srv", "ann", 7);
        assertEquals("srv", restarted.getValue("server", SettingType.CONFIG));
        assertEquals("9", restarted.getValue("CPA_MIN_LENGTH", SettingType.CONFIGPERACCOUNT));
        // Written as DB_SCHEMA_VERSION and read back as db_schema_version, so lookup of database
        // settings ignores case.
        assertEquals("42", restarted.getValue("db_schema_version", SettingType.DB));
        // The read names only csvid 5 and the variable; the 'U' and 3 given on writing are not
        // needed to find the value.
        assertEquals("Y", restarted.getValue(5, "THERAPYNEED"));
    }

    @Test
    public void aWriteWaitingForTheDatabaseDoesNotBlockTheTransactionThatHoldsIt() throws Exception
    {
        AppSettings settings = new AppSettings(_context, _dbSource);
        settings.setValue("DB_SCHEMA_VERSION", "42", SettingType.DB);
        String[] read = new String[1];
        Thread sync = new Thread(() -> {
            // Opening the transaction makes this thread hold the database before the writer
            // starts, so the writer has to wait.
            _db.beginTransaction();
            Thread writer = new Thread(() -> settings.setValue("DB_VALET_LATEST_VERSION", "7", SettingType.DB));
            writer.setDaemon(true);
            writer.start();
            try
            {
                Thread.sleep(300); // the writer waits for the database
                // Reading on the thread that holds the transaction must not queue behind the
                // waiting writer; if it did, neither thread could proceed.
                read[0] = settings.getValue("DB_SCHEMA_VERSION", SettingType.DB);
                _db.commitTransaction();
                writer.join();
            }
            catch (InterruptedException e)
            {
            }
        });
        sync.setDaemon(true);
        sync.start();
        // The timeout keeps a deadlock from hanging the test: read[0] then stays null and the
        // assertion fails. Because the threads are daemons, the run can still end.
        sync.join(10000);
        assertEquals("42", read[0]);
    }

    @Test
    public void unsetAndRemovedValuesReadAsNull()
    {
        AppSettings settings = new AppSettings(_context, _dbSource);
        assertNull(settings.getValue("NEVER_SET", SettingType.CONFIG));
        assertNull(settings.getValue("NEVER_SET", SettingType.DB));
        assertNull(settings.getValue(5, "NEVER_SET"));

        settings.setValue("LOGGING_KEY", "k", SettingType.CONFIG);
        // Setting null removes the value, so after the restart the key reads as null, just like
        // one never set.
        settings.setValue("LOGGING_KEY", null, SettingType.CONFIG);
        settings.setValue("DB_TIME_ZONE", "UTC", SettingType.DB);
        settings.setValue("DB_TIME_ZONE", null, SettingType.DB);
        AppSettings restarted = new AppSettings(_context, _dbSource);
        assertNull(restarted.getValue("LOGGING_KEY", SettingType.CONFIG));
        assertNull(restarted.getValue("DB_TIME_ZONE", SettingType.DB));
    }

    @Test
    public void accountSettingsAreKeptPerAccountAndPendingOnesMoveToTheUser()
    {
        AppSettings settings = new AppSettings(_context, _dbSource);
        settings.setValue("CPA_LOCKOUT", "Y", SettingType.CONFIGPERACCOUNT);
        settings.setAccount("srv", "ann", 7);
        // A per-account value set before any account is chosen stays pending. Selecting the
        // account does not reveal it until moveSettingsToUser assigns it there.
        assertNull(settings.getValue("CPA_LOCKOUT", SettingType.CONFIGPERACCOUNT));
        settings.moveSettingsToUser();
        assertEquals("Y", settings.getValue("CPA_LOCKOUT", SettingType.CONFIGPERACCOUNT));

        settings.setAccount("srv", "bob", 8);
        // The second account sees nothing, so the value moved only to the account that was current
        // at the move.
        assertNull(settings.getValue("CPA_LOCKOUT", SettingType.CONFIGPERACCOUNT));
    }

    @Test
    public void triggerReadsTheLatestValueOfTheVisit()
    {
        AppSettings settings = new AppSettings(_context, _dbSource);
        settings.setValue(5, 'U', 1, "ADDITIONALVISITS", "N");
        settings.setValue(5, 'U', 2, "ADDITIONALVISITS", "Y");
        settings.setValue(6, 'U', 1, "ADDITIONALVISITS", "N");

        AppSettings restarted = new AppSettings(_context, _dbSource);
        // csvid 5 was written twice, N then Y, and reads Y, while csvid 6 keeps its own N, so
        // trigger values are kept separately per csvid.
        assertEquals("Y", restarted.getValue(5, "ADDITIONALVISITS"));
        assertEquals("N", restarted.getValue(6, "ADDITIONALVISITS"));
    }

    @Test
    public void databaseValuesFollowTheDatabaseAfterReload()
    {
        AppSettings settings = new AppSettings(_context, _dbSource);
        settings.setValue("DB_SCHEMA_VERSION", "42", SettingType.DB);
        _db.execNonQueryRaw("UPDATE DBVariables SET Value = '43' WHERE Name = 'DB_SCHEMA_VERSION'");
        // The direct UPDATE bypasses AppSettings, which keeps returning the value it holds until
        // reloadSettings reads the table again.
        assertEquals("42", settings.getValue("DB_SCHEMA_VERSION", SettingType.DB));
        settings.reloadSettings();
        assertEquals("43", settings.getValue("DB_SCHEMA_VERSION", SettingType.DB));
    }
}
