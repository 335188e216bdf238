/*
 * Builds and saves the weight vital-sign reading for a visit. Callers set weight, unit and method
 * through the setters, then call saveToDb. saveToDb deletes the old reading, takes a base row from
 * getBaseReading, gives it an XML reading built from those three fields, and writes it with
 * VitalSignReadingsQuery.saveLW. getReadingValue reads back the value element of a stored reading.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VitalSignsWeightHelper extends VitalSignsBaseHelper
{
    private Double _weight = null;
    private String _method = null;
    private String _uom = null;

    public VitalSignsWeightHelper(IDatabase dbConnection, PCState s)
    {
        // Binds the base helper to VitalSigns.WEIGHT.TypeCode.
        super(dbConnection, s, VitalSigns.WEIGHT.TypeCode);

    }

    @Override
    public void saveToDb(Integer vitalSignsCommonRowid, Character vitalSignCode, HDateTime visitDateTime, VitalSignReadings objToSave)
    {
        // A null objToSave still saves a row, built only from the weight fields, but no row id is
        // recorded for it.
        if (objToSave == null)
            saveNullVsc(vitalSignsCommonRowid, vitalSignCode, visitDateTime, objToSave);
        else
        {

            // The caller's reading and state are read before the delete-and-build step and copied
            // onto the new row afterwards, so the saved row carries objToSave's reading text, not
            // the XML built from the weight fields.
            String objToSaveReading = objToSave.getreading();
            LWBase.LWStates objToSaveState = objToSave.getLWState();
            VitalSignReadings vsc = deleteVitalSignReadings(vitalSignsCommonRowid, vitalSignCode, visitDateTime, objToSave);
            vsc.setLWState(objToSaveState);
            vsc.setreading(objToSaveReading);
            // and save..
            VitalSignReadingsQuery.saveLW(_db, vsc);
            // call setter to let it know what was the RowId for this parameter
            setVitalSignRowId(vsc.getROWID());
        }
    }

    private VitalSignReadings deleteVitalSignReadings(Integer vitalSignsCommonRowid, Character vitalSignCode, HDateTime visitDateTime, VitalSignReadings objToSave)
    {
        doDeleteOldReading(objToSave);   // delete the old one

        VitalSignReadings vsc = getBaseReading(vitalSignsCommonRowid, vitalSignCode, visitDateTime);
        //  <reading><value></value><uom></uom><weightmethod></weightmethod></reading>
        String readingStr = String.format("<reading><value>%1$s</value>%2$s</reading>", _weight + "", "<uom>" + _uom + "</uom><weightmethod>" + _method + "</weightmethod>");
        vsc.setreading(readingStr);
        return vsc;
    }


    private void saveNullVsc(Integer vitalSignsCommonRowid, Character vitalSignCode, HDateTime visitDateTime, VitalSignReadings objToSave)
    {
        VitalSignReadings vsc = deleteVitalSignReadings(vitalSignsCommonRowid, vitalSignCode, visitDateTime, objToSave);
        // and save..
        VitalSignReadingsQuery.saveLW(_db, vsc);
    }

    @Override
    public String getReadingValue(VitalSignReadings vsc) throws ParserConfigurationException, IOException, SAXException
    {
        // Returns the text of the value element only; unit and method are not read back.
        return super.getXmlValue(vsc, "value");
    }


    public Double getWeight()
    {
        return _weight;
    }

    public void setWeight(Double weight)
    {
        _weight = weight;
    }

    public String getMethod()
    {
        return _method;
    }

    public void setMethod(String method)
    {
        _method = method;
    }

    public String getUom()
    {
        return _uom;
    }

    public void setUom(String uom)
    {
        _uom = uom;
    }
}
