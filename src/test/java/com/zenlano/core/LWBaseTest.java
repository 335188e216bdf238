/*
 * Tests LWBase's row-state rules through Row, a subclass with one length-checked setter. Setters
 * call updateLWState after changing a field, which moves UNCHANGED rows to CHANGED and leaves NEW
 * and DELETED alone. setLWState will not turn NEW or DELETED into CHANGED, while setLWStateForced
 * sets any state. isDirty is raised by edits and by CHANGED or DELETED, and cleared by setting NEW
 * or UNCHANGED.
 */
package com.zenlano.core;

import com.zenlano.core.LWBase.LWStates;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LWBaseTest
{
    static class Row extends LWBase
    {
        String _name;

        /**
         * The check runs before the assignment, so a rejected value leaves _name and the state as
         * they were.
         */
        void setName(String value)
        {
            checkLength("name", 5, value);
            _name = value;
            updateLWState();
        }
    }

    /**
     * Builds a Row already in the given state, as if loaded or deleted, without going through
     * setLWState's guards.
     */
    private static Row row(LWStates state)
    {
        Row r = new Row();
        r.setLWStateForced(state);
        return r;
    }

    @Test
    public void settersMoveOnlyUnchangedRowsToChanged()
    {
        Row fresh = new Row();
        assertEquals(LWStates.NEW, fresh.getLWState());
        assertFalse(fresh.isDirty());
        fresh.setName("a");
        assertEquals(LWStates.NEW, fresh.getLWState());
        assertTrue(fresh.isDirty());

        Row loaded = row(LWStates.UNCHANGED);
        assertFalse(loaded.isDirty());
        loaded.setName("a");
        assertEquals(LWStates.CHANGED, loaded.getLWState());
        assertTrue(loaded.isDirty());

        Row deleted = row(LWStates.DELETED);
        deleted.setName("a");
        assertEquals(LWStates.DELETED, deleted.getLWState());
    }

    @Test
    public void setLWStateKeepsNewAndDeletedOnChangedButForcedDoesNot()
    {
        Row r = new Row();
        r.setLWState(LWStates.CHANGED);
        assertEquals(LWStates.NEW, r.getLWState());
        r = row(LWStates.DELETED);
        r.setLWState(LWStates.CHANGED);
        assertEquals(LWStates.DELETED, r.getLWState());

        r = new Row();
        r.setLWStateForced(LWStates.CHANGED);
        assertEquals(LWStates.CHANGED, r.getLWState());

        r.setLWState(LWStates.DELETED);
        assertEquals(LWStates.DELETED, r.getLWState());
        assertTrue(r.isDirty());
        r.setLWState(LWStates.UNCHANGED);
        assertEquals(LWStates.UNCHANGED, r.getLWState());
        assertFalse(r.isDirty());

        r = new Row();
        r.setName("a");
        // Setting NEW explicitly clears the dirty flag an edit left on a new row.
        r.setLWState(LWStates.NEW);
        assertEquals(LWStates.NEW, r.getLWState());
        assertFalse(r.isDirty());
    }

    @Test
    public void cloneIsAnIndependentCopyWithTheSameState()
    {
        Row r = row(LWStates.UNCHANGED);
        r._name = "a";
        Row copy = (Row) r.clone();
        assertNotSame(r, copy);
        assertEquals("a", copy._name);
        assertEquals(LWStates.UNCHANGED, copy.getLWState());
        // Editing the copy moves only the copy to CHANGED and leaves the original's name and state
        // alone.
        copy.setName("b");
        assertEquals("a", r._name);
        assertEquals(LWStates.UNCHANGED, r.getLWState());
    }

    @Test
    public void checkLengthRejectsOnlyValuesOverTheLimit()
    {
        Row r = row(LWStates.UNCHANGED);
        r.setName(null);
        r.setName("12345");
        // For a number, the value itself is compared with the limit: 5 against 5 passes, and 201
        // against 200 throws below.
        r.checkLength("name", 5, 5);
        try
        {
            r.setName("123456");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertEquals("12345", r._name);
        }
        try
        {
            r.checkLength("name", 200, 201);
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
    }
}
