/*
 * Before each test, builds a database from the schema and runs every .sql file under stubs/seed
 * into it in file-name order. One test reads Patients1Query visit lists for today, one day and
 * three days after today, and before today. The other test checks a worker row joined to its agent
 * and discipline.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.business.SchemaTestDatabase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Patients1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The stand-in server's seed agency (stubs/seed) loads into a database created from the schema, and
 * the visit list reads the worker's visits from it, day by day.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedAgencyTest
{
    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    private IDatabase _db;

    @Before
    public void loadSeed() throws Exception
    {
        _db = new SchemaTestDatabase(_dir.getRoot()).db();
        File[] files = new File("stubs/seed").listFiles((dir, name) -> name.endsWith(".sql"));
        // Sorting by file name gives a fixed load order, since listFiles guarantees none.
        Arrays.sort(files);
        for (File file : files)
            _db.execRawMultiple(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void visitListShowsTheSeededVisitsOfEachDay()
    {
        Patients1Query query = new Patients1Query(_db);
        HDateTime today = new HDateTime();
        // Each entry is csv id, format and visit status. visits() sorts the entries, so the
        // query's own order does not matter.
        assertEquals(Arrays.asList("5001 SOC A", "5002 SUBSEQUENT P", "5004 DISCHARGE_WITH_VISIT A", "5005 HOSPICE_SUBSEQUENT A", "5131 THERAPY_SOC A", "5181 SUBSEQUENT A",
                "5182 HOSPICE_ADDON A", "5183 HOSPICE_BEREAVEMENT_ASSESSMENT A", "5184 AIDE A"), visits(query.loadByVisitDate(today)));
        assertEquals(Arrays.asList("5003 RECERT_BILLABLE P", "5006 HOSPICE_AIDE P"), visits(query.loadByVisitDate(today.add(Calendar.DATE, 1))));
        assertEquals(Arrays.asList("5007 AIDE P"), visits(query.loadByVisitDate(today.add(Calendar.DATE, 3))));
        assertEquals(Arrays.asList("5341 SUBSEQUENT P"), visits(query.loadVisitsPriorToDate(today)));
    }

    @Test
    public void workerRowJoinsAndHasNoFdbLicence()
    {
        IQueryResult row = _db.execSingleResultRaw("SELECT w.fdblicense, d.dsc_id, a.FullName FROM Worker AS w "
                + "LEFT JOIN Agents AS a ON (w.id = a.agentid) JOIN Disciplines AS d ON (d.dsc_code = a.discipline) WHERE w.id = 101");
        // The inner join to Disciplines means the row exists only if the agent's discipline code
        // matches. The licence flag reads as false through the char-to-boolean getter.
        assertEquals(Boolean.FALSE, row.getCharAsBooleanAt("fdblicense"));
        assertEquals("Rita Nolan", row.getStringAt("FullName"));
        row.close();
    }

    /**
     * out.sort(null) uses natural String order, so "5001 …" sorts before "5002 …".
     */
    private static List<String> visits(List<Patients1> list)
    {
        List<String> out = new ArrayList<String>();
        for (Patients1 p : list)
            out.add(p.getcsvid() + " " + p.getPointcareFormat() + " " + p.getVisitStatus());
        out.sort(null);
        return out;
    }
}
