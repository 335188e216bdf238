/*
 * Holds one dose unit-of-measure string, which getDoseUOM and toString both return unchanged.
 */
package com.zenlano.pc.business.patientmeds;

public class DoseUOM
{
    private String _doseUOM;

    public DoseUOM(String doseUOM)
    {
        super();
        _doseUOM = doseUOM;
    }

    public String getDoseUOM()
    {
        return _doseUOM;
    }

    @Override
    public String toString()
    {
        return _doseUOM;
    }
}
