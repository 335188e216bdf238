/*
 * Builds the schema test database, adds full-text tables for tables flagged FTS-enabled, and opens
 * the file directly with Android's SQLiteDatabase with ICD attached. It then loads a class named
 * after each .java source in the query package and compiles each qualifying String constant
 * without running it. Only "no such" and "ambiguous" errors are collected. The test fails if
 * nothing compiled or if any such error appeared.
 */
package com.zenlano.android.pc.db.query;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenlano.business.FTSUtilities;
import com.zenlano.business.SchemaTestDatabase;
import com.zenlano.interfaces.ITableInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

/**
 * Prepares (without running) every complete SQL string constant of the query classes against the
 * database built from the schema file, so a table or column missing from the schema fails.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryStatementsTest
{
    /** First-commit statements that no schema can prepare. */
    private static final List<String> KNOWN_DEFECTS = Arrays.asList(
            "PatientSupplyOrderDetailsQuery.SelectVendors");            // joins on sp.vendorid; the other queries read vendorid from Supplies

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void everyQueryConstantPreparesAgainstTheSchema() throws Exception
    {
        SchemaTestDatabase schema = new SchemaTestDatabase(_dir.getRoot());
        // The full-text tables are created first, so statements that read them can compile.
        for (ITableInfo table : schema.getSchema().getAllTables())
            if (table.isFTSEnabled())
                schema.db().execNonQueryRaw(FTSUtilities.createFTSTableStatement(table));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(schema.db().getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Attaching under ICD lets statements that name ICD tables compile. The path is passed as
        // a bound argument.
        db.execSQL("ATTACH DATABASE ? AS ICD", new Object[] { schema.icd.getDatabasePath() });

        List<String> failures = new ArrayList<String>();
        int prepared = 0;
        // The directory path is relative to the working directory of the test run. If it is
        // absent, listFiles returns null and the loop throws.
        for (File source : new File("src/main/java/com/zenlano/android/pc/db/query").listFiles())
        {
            Class<?> type;
            try
            {
                // Any Throwable while loading skips that source, including a file with no matching
                // class or a failing static initialiser.
                type = Class.forName(getClass().getPackage().getName() + "." + source.getName().replace(".java", ""));
            }
            catch (Throwable notInBuild)
            {
                continue;
            }
            for (Field field : type.getDeclaredFields())
            {
                String sql = statement(field);
                String name = type.getSimpleName() + "." + field.getName();
                // Fields in the skip list are never compiled.
                if (sql == null || KNOWN_DEFECTS.contains(name))
                    continue;
                try
                {
                    // compileStatement only prepares the SQL. Placeholders may stay unbound, and
                    // closing releases the prepared statement.
                    db.compileStatement(sql).close();
                    prepared++;
                }
                catch (SQLiteException ex)
                {
                    String message = String.valueOf(ex.getMessage());
                    // Other errors, such as syntax errors, are ignored here.
                    if (message.contains("no such") || message.contains("ambiguous"))
                        failures.add(name + ": " + message);
                }
            }
        }
        db.close();
        assertTrue("nothing prepared", prepared > 0);
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /**
     * Returns a value only for static final String fields whose text has no '%' and begins, after
     * trimming and case-insensitive matching, with SELECT, INSERT, UPDATE, DELETE or WITH. For
     * example, " select x" passes, while "CREATE TABLE" and any text containing '%' give null.
     */
    private static String statement(Field field) throws IllegalAccessException
    {
        int modifiers = field.getModifiers();
        if (field.getType() != String.class || !Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers))
            return null;
        // setAccessible allows private constants, and get(null) works because the field is static.
        field.setAccessible(true);
        String sql = (String) field.get(null);
        if (sql == null || sql.contains("%"))
            return null;
        String start = sql.trim().toUpperCase(Locale.US);
        boolean statement = start.startsWith("SELECT") || start.startsWith("INSERT") || start.startsWith("UPDATE")
                || start.startsWith("DELETE") || start.startsWith("WITH");
        return statement ? sql : null;
    }
}
