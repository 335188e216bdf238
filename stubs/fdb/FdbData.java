// Stand-in for the licensed First Databank drug databases (not available): loads the made-up rows of
// fdb.sql, beside this file, into a drug database.
package fdb;

import com.zenlano.interfaces.IDatabase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FdbData {
    /** fdb.sql from the project directory, where the build and its tests run. */
    public static final String SQL_FILE = "stubs/fdb/fdb.sql";

    private FdbData() {
    }

    /** Creates the drug tables in the open database db and fills them. */
    public static void loadInto(final IDatabase db) throws IOException {
        db.execRawMultiple(new String(Files.readAllBytes(Paths.get(SQL_FILE)), StandardCharsets.UTF_8));
    }
}
