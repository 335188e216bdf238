package com.zenlano.core;

/**
 * Base of the light-weight row entities: tracks whether a row is to be inserted, updated,
 * deleted or left alone when it is saved, and whether it was edited.
 */
public abstract class LWBase implements Cloneable
{
    public enum LWStates { NEW, CHANGED, DELETED, UNCHANGED }

    protected LWStates _lwState = LWStates.NEW;
    protected boolean _dirty;

    public LWBase()
    {
    }

    /**
     * Called by setters after the assignment: an UNCHANGED row becomes CHANGED; NEW and DELETED
     * rows keep their state.
     */
    protected void updateLWState()
    {
        _dirty = true;
        if (_lwState == LWStates.UNCHANGED)
        {
            _lwState = LWStates.CHANGED;
        }
    }

    public LWStates getLWState()
    {
        return _lwState;
    }

    /**
     * CHANGED is applied as updateLWState does. Any other state is taken as is and the row counts
     * as edited only when DELETED.
     */
    public void setLWState(LWStates state)
    {
        if (state == LWStates.CHANGED)
        {
            updateLWState();
            return;
        }
        setLWStateForced(state);
    }

    /** Takes the state whatever the current one is. */
    public void setLWStateForced(LWStates state)
    {
        _lwState = state;
        _dirty = state == LWStates.CHANGED || state == LWStates.DELETED;
    }

    /** True after an edit or a deletion that no later setLWState(NEW or UNCHANGED) cleared. */
    public boolean isDirty()
    {
        return _dirty;
    }

    /** A shallow copy with the same state. */
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Throws IllegalArgumentException when value is longer than max; null passes. */
    protected void checkLength(String field, int max, String value)
    {
        if (value != null)
        {
            checkLength(field, max, value.length());
        }
    }

    protected void checkLength(String field, int max, int actualLength)
    {
        if (actualLength > max)
        {
            throw new IllegalArgumentException(field + " is " + actualLength + " characters long; the limit is " + max);
        }
    }
}
