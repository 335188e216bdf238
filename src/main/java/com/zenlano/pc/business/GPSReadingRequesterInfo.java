/*
 * Carries a GPS reading type with its episode id and csvid, where -1 marks an id as unset; clear()
 * puts all three fields back to that unset state.
 */
package com.zenlano.pc.business;

import com.zenlano.pc.constants.GPSReadingType;

public class GPSReadingRequesterInfo
{
    public int CsvID = -1;
    public int Epiid = -1;
    public GPSReadingType Type;

    public GPSReadingRequesterInfo(GPSReadingType type, int epiid, int csvid)
    {
        Type = type;
        CsvID = csvid;
        Epiid = epiid;
    }

    public void clear()
    {
        Type = null;
        CsvID = -1;
        Epiid = -1;
    }

    /**
     * Needs at least one positive id; an id of 0 is invalid yet still printed by toString, which
     * skips only -1.
     */
    public boolean isValid() { return (CsvID > 0) || (Epiid > 0); }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("type=");
        sb.append(Type.Code);

        if (CsvID != -1)
        {
            sb.append(";csvid=");
            sb.append(CsvID);
        }
        if (Epiid != -1)
        {
            sb.append(";epiid=");
            sb.append(Epiid);
        }

        return sb.toString();
    }
}
