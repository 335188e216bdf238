/*
 * Checks DrugInteractionCheck against drug data loaded into an in-memory database. A proxy
 * application hands that one database out for both drug lookups, and the medication sources read
 * from it. The check reports each interacting pair as a warning with a severity and monograph
 * text.
 */
package com.zenlano.pc.business;

import com.zenlano.android.db.sqlite.Database;
import com.zenlano.pc.business.patientmeds.EnhancedFDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.MonographRecord;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.IPCApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import fdb.FdbData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs behind the FDB licence check: the stand-in drug data is loaded straight into the drug
 * database that FDB hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugInteractionCheckTest
{
    @Before
    public void setUp() throws Exception
    {
        // An in-memory database lives only while open, so each test starts from freshly loaded
        // data.
        final Database drugs = new Database(":memory:");
        drugs.open();
        FdbData.loadInto(drugs);
        // Any other application call throws, so the test fails at once if the code reaches for
        // more of the application.
        BusinessApplication.setApplication((IPCApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IPCApplication.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getFDB_DI") || method.getName().equals("getFDB_PEM"))
                        return drugs;
                    throw new UnsupportedOperationException(method.getName());
                }));
    }

    @After
    public void tearDown()
    {
        FDB.close();
        // The application is static, so it is cleared to keep this proxy out of later tests.
        BusinessApplication.setApplication(null);
    }

    @Test
    public void warfarinAndAspirinInteractOthersDoNot()
    {
        final FDBMedicationDataSource source = new FDBMedicationDataSource();
        final IMedication warfarin = source.getMedication(101);
        final IMedication aspirin = source.getMedication(102);
        final IMedication lisinopril = source.getMedication(103);
        final IMedication acetaminophen = source.getMedication(104);
        final DrugInteractionCheck check = new DrugInteractionCheck(source);

        // Only one pair in this list interacts, so exactly one warning comes back even though
        // lisinopril sits between the two drugs.
        check.performFullDrugInteractionCheck(Arrays.asList(warfarin, lisinopril, aspirin));
        assertEquals(1, check.getInteractions().size());
        final DrugInteractionCheck.DrugInteractionWarning warning = check.getInteractions().get(0);
        assertEquals("warfarin oral interacts with aspirin oral", warning.toString());
        assertEquals(2, warning.severity());
        assertTrue(warning.interaction().monograph().contains("bleeding"));

        // Each full check replaces the earlier results: the list is empty here although the first
        // run found a warning.
        check.performFullDrugInteractionCheck(Arrays.asList(lisinopril, acetaminophen, warfarin));
        assertTrue(check.getInteractions().isEmpty());
    }

    @Test
    public void enhancedSourceFindsTheInteractionByDispensableDrugAndTheEducationMonograph()
    {
        final EnhancedFDBMedicationDataSource source = new EnhancedFDBMedicationDataSource();
        final DrugInteractionCheck check = new DrugInteractionCheck(source);
        // One medication is checked against a list; the enhanced source uses its own ids, 10001 to
        // 10003, not the plain source's 101 to 104.
        check.performSingleDrugInteractionCheck(source.getMedication(10002),
                Arrays.asList(source.getMedication(10001), source.getMedication(10003)));
        assertEquals(1, check.getInteractions().size());

        final List<MonographRecord> education = source.getEducationMonograph(10001);
        assertEquals("WARFARIN - ORAL", education.get(0).getRecordText());
        // A medication with no education monograph gives an empty list rather than null.
        assertTrue(source.getEducationMonograph(10003).isEmpty());
    }
}
