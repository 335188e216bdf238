/*
 * Records one run of a schema upgrade file: its file name, when it was executed, and an HDateTime
 * sequence value. The two constructors differ only in whether the row id is supplied.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class SchemaUpgradeLogs extends LWBase
{


    private Integer _ROWID;
    private String _filename;
    private HDateTime _executedDate;
    private HDateTime _sequence;


    public SchemaUpgradeLogs(Integer ROWID,String filename, HDateTime executedDate,HDateTime sequence)
    {
        _ROWID = ROWID;
        _filename = filename;
        _executedDate = executedDate;
        _sequence = sequence;
    }

    /**
     * Leaves _ROWID null. setROWID, the only setter, can supply the id later and then calls
     * updateLWState.
     */
    public SchemaUpgradeLogs(String filename, HDateTime executedDate,HDateTime sequence)
    {
        _filename = filename;
        _executedDate = executedDate;
        _sequence = sequence;
    }
    public Integer getROWID() { return _ROWID; }
    public void setROWID(Integer myROWID) {_ROWID = myROWID; updateLWState(); }

    public String getFileName() { return _filename; }

    public HDateTime getExecutedDate() { return _executedDate; }

    public HDateTime getSequence() { return _sequence; }

}
