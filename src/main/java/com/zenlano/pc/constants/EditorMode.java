package com.zenlano.pc.constants;

/**
 * Whether an editor adds a new row or edits an existing one.
 */
public enum EditorMode
{
    ADD,
    EDIT
}
