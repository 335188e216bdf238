/*
 * Checks the constant enums of this package against the one-letter codes and ids that queries
 * store. Each lookup by code, id or description must return the same constant, and unknown or null
 * input must give null or a fallback. The predicates on visit clock events and visit formats must
 * match the sets spelled out here. The tests run as plain JUnit with no Android runtime.
 */
package com.zenlano.pc.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The letters and ids the queries store, and the lookups that turn them back into constants.
 */
public class CodeLookupsTest
{
    @Test
    public void visitStatusLettersOfTheQueries()
    {
        // Every VisitStatus letter; the length check after the loop makes the string complete, so
        // a new status whose letter is not added here fails.
        String letters = "APLUSCMDRON";
        for (char c : letters.toCharArray())
        {
            VisitStatus s = VisitStatus.getVisitStatus(c);
            assertNotNull(String.valueOf(c), s);
            // Code is a char, so the letter itself is compared; the lookup by description must
            // also return the same constant.
            assertEquals(c, s.Code);
            assertSame(s, VisitStatus.findByDescription(s.Description));
        }
        assertEquals(letters.length(), VisitStatus.values().length);
        assertSame(VisitStatus.Paused, VisitStatus.getVisitStatus('U'));
        // An unknown letter gives null, and validateCode rejects null instead of throwing.
        assertNull(VisitStatus.getVisitStatus('Z'));
        assertFalse(VisitStatus.validateCode(null));
        assertEquals(VisitStatus.values().length, VisitStatus.getDescriptions().size());
    }

    @Test
    public void finalClockEventsGiveTheVisitStatusOfTheSameLetter()
    {
        // These three events share their letter with the visit status of the same name.
        assertSame(VisitStatus.Complete, VisitStatus.getVisitStatus(VisitClockEvent.Complete.Code));
        assertSame(VisitStatus.Incomplete, VisitStatus.getVisitStatus(VisitClockEvent.Incomplete.Code));
        assertSame(VisitStatus.NonAdmit, VisitStatus.getVisitStatus(VisitClockEvent.NonAdmit.Code));
        for (VisitClockEvent e : VisitClockEvent.values())
        {
            assertSame(e, VisitClockEvent.findByCode(e.Code));
            boolean fin = e == VisitClockEvent.Complete || e == VisitClockEvent.NonAdmit; // Incomplete ends the time but is not final
            // Per event: final means Complete and NonAdmit only, end adds Pause and Incomplete,
            // and start means Begin and Resume only, each checked by code.
            assertEquals(e.name(), fin, VisitClockEvent.isFinalEventType(e.Code));
            assertEquals(e.name(), fin || e == VisitClockEvent.Pause || e == VisitClockEvent.Incomplete, VisitClockEvent.isEndEventType(e.Code));
            assertEquals(e.name(), e == VisitClockEvent.Begin || e == VisitClockEvent.Resume, VisitClockEvent.isStartEventType(e.Code));
        }
        assertEquals('J', VisitClockEvent.StartDriving.Code);
        assertEquals('K', VisitClockEvent.StopDriving.Code);
        assertTrue(VisitClockEvent.isDriveEventType('J') && VisitClockEvent.StopDriving.isDriveEventType());
        // isInProgress takes status letters: U, which is Paused, and S count as in progress; C
        // does not.
        assertTrue(VisitClockEvent.isInProgress('U') && VisitClockEvent.isInProgress('S'));
        assertFalse(VisitClockEvent.isInProgress('C'));
    }

    @Test
    public void transactionTypes()
    {
        // Concatenated onto "" so the chars join as text instead of adding up as numbers.
        assertEquals("AUDS", "" + TransactionType.Add.Code + TransactionType.Update.Code + TransactionType.Delete.Code + TransactionType.Unchanged.Code);
        assertSame(TransactionType.Delete, TransactionType.transTypeDBStringToEnum('D'));
        // A null code maps to Unchanged; the cast picks the Character overload.
        assertSame(TransactionType.Unchanged, TransactionType.transTypeDBStringToEnum((Character) null));
        assertSame(TransactionType.Add, TransactionType.evalTranstypeForUpdate('A'));
        // Evaluated for an update, code A stays an Add while code S becomes an Update.
        assertSame(TransactionType.Update, TransactionType.evalTranstypeForUpdate('S'));
        // Only the first pair counts as pending: an Add with -1 does not, nor does Unchanged with
        // 12.
        assertTrue(TransactionType.serverTransactionIsPending(TransactionType.Update, 12));
        assertFalse(TransactionType.serverTransactionIsPending(TransactionType.Add, -1));
        assertFalse(TransactionType.serverTransactionIsPending(TransactionType.Unchanged, 12));
    }

    @Test
    public void idLookups()
    {
        for (ServiceLineType t : ServiceLineType.values())
        {
            assertSame(t, ServiceLineType.getTypeFromId(t.ID));
            // ServiceLineType.equals accepts an Integer and matches it against ID.
            assertTrue(t.equals(Integer.valueOf(t.ID)));
        }
        assertEquals(2, ServiceLineType.Hospice.ID);
        // A null id gives null instead of throwing.
        assertNull(ServiceLineType.getTypeFromId(null));
        Set<String> codes = new HashSet<String>();
        for (VitalSigns v : VitalSigns.values())
        {
            assertSame(v, VitalSigns.getByTypeId(v.TypeId));
            assertSame(v, VitalSigns.getByTypeCode(v.TypeCode));
            // Set.add returns false on a repeat, so this also proves every type code unique.
            assertTrue(v.TypeCode, codes.add(v.TypeCode));
        }
        for (CalendarStatus s : CalendarStatus.values())
        {
            assertSame(s, CalendarStatus.findByCode(s.Code));
        }
        // Calendar status ids rise from Scheduled through InProgress to Verified.
        assertTrue(CalendarStatus.Scheduled.ID < CalendarStatus.InProgress.ID && CalendarStatus.InProgress.ID < CalendarStatus.Verified.ID);
        // A null pharmacy status falls back to Unknown, not null.
        assertSame(PharmacyStatus.Unknown, PharmacyStatus.getPharmacyStatus(null));
        assertTrue(TimeSlipTypes.isWarningType(TimeSlipTypes.OverlapWarning.ID));
        assertFalse(TimeSlipTypes.isWarningType(TimeSlipTypes.InHome.ID));
    }

    @Test
    public void visitFormatCodesAndSets()
    {
        for (VisitFormat f : VisitFormat.values())
        {
            assertSame(f, VisitFormat.getVisitFormat(f.Code));
        }
        // Unknown and null format codes both give null.
        assertNull(VisitFormat.getVisitFormat("NO_SUCH_FORMAT"));
        assertNull(VisitFormat.getVisitFormat(null));
        // Every code in every set that extractVisitFormatSets returns must resolve to a
        // VisitFormat, and the SOC and initiation sets must be present.
        Map<String, String[]> sets = VisitFormat.extractVisitFormatSets();
        assertTrue(sets.containsKey("SOC_FORMATS") && sets.containsKey("INITIATION_FORMATS"));
        for (String[] set : sets.values())
        {
            for (String code : set)
            {
                assertNotNull(code, VisitFormat.getVisitFormat(code));
            }
        }
        // Each set-membership predicate is checked with one member and, for the SOC and hospice
        // sets, with one non-member.
        assertTrue(VisitFormat.HOSPICE_SOC.isSOCVisitFormat());
        assertTrue(VisitFormat.HOSPICE_INITIATION.isInInitiationVisitFormatSet());
        assertTrue(VisitFormat.STARTUP_RECERT.isSOCStartupVisitFormat());
        assertFalse(VisitFormat.SUBSEQUENT.isSOCVisitFormat());
        assertTrue(VisitFormat.HOSPICE_AIDE.isHospiceVisitFormat());
        assertFalse(VisitFormat.AIDE.isHospiceVisitFormat());
    }
}
