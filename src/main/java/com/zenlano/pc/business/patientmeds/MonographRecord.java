/*
 * Immutable pair of a single-character record type and its text. Both are stored as given, without
 * checks, so either may be null.
 */
package com.zenlano.pc.business.patientmeds;

public class MonographRecord
{
    private Character _recordType;
    private String _recordText;

    public MonographRecord(Character recordType, String recordText)
    {
        this._recordType = recordType;
        this._recordText = recordText;
    }

    public Character getRecordType()
    {
        return _recordType;
    }

    public String getRecordText()
    {
        return _recordText;
    }
}
