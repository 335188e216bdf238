/*
 * Saves a temperature reading with a type id and exposes the latest value as LiveData, with the
 * fixed description "Temperature" and unit "°F". saveToDb branches on whether an existing reading
 * is passed in. With none, it builds and saves a new record. With one, it deletes the old reading
 * and builds a base record, then copies the existing record's LWState and reading XML onto it
 * before saving. It then records the saved row id through setVitalSignRowId.
 */
package com.zenlano.pc.business.vitalsigns;

import androidx.lifecycle.MutableLiveData;

import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VitalSignsTemperatureHelper extends VitalSignsBaseHelper
{
    /**
     * Temperature value; a null becomes the text "null" in the stored XML.
     */
    public Double _temperature = null;
    /**
     * Type id written as the typeid element.
     */
    public Integer _type = null;
    private final static String mDescription = "Temperature";
    private final static String mUOM = "°F";
    /**
     * One LiveData instance, reused and returned by every getReadingValueLive call.
     */
    private final MutableLiveData<String> mDataApi = new MutableLiveData<>();

    public VitalSignsTemperatureHelper(IDatabase db, PCState pcState)
    {
        super(db, pcState, VitalSigns.TEMP.TypeCode);
    }

    /**
     * A null vscLW takes the new-record path; otherwise the existing record's state and XML are
     * carried over.
     */
    @Override
    public void saveToDb(Integer csvId, Character active,
                         HDateTime visittime,
                         VitalSignReadings vscLW)
    {
        if (vscLW == null) {
            saveNullVsc(csvId, active, visittime, vscLW);
        } else{
            // The existing XML and state are captured before deleteVitalSignReadings runs
            // doDeleteOldReading on the same object.
            String existingXml = vscLW.getreading();
            LWBase.LWStates states = vscLW.getLWState();
            VitalSignReadings temperatureVSC = deleteVitalSignReadings(csvId, active, visittime, vscLW);
            temperatureVSC.setLWState(states);
            temperatureVSC.setreading(existingXml);
            VitalSignReadingsQuery.saveLW(_db,temperatureVSC);
            // Only this branch records the row id of the saved record.
            setVitalSignRowId(temperatureVSC.getROWID());
        }
    }

    /**
     * Deletes the old reading and returns a new, unsaved record; with _temperature 98.6 and _type
     * 1 its reading is "<reading><value>98.6</value><typeid>1</typeid></reading>".
     */
    private VitalSignReadings deleteVitalSignReadings(Integer csvId, Character active,
                                                      HDateTime visittime,
                                                      VitalSignReadings vscLW) {
        doDeleteOldReading(vscLW);

        VitalSignReadings tempVSC = getBaseReading(csvId, active, visittime);

        String readingXMLStructure = "<reading><value>%1$s</value>%2$s</reading>";
        tempVSC.setreading(String.format(readingXMLStructure,
                _temperature + "",
                "<typeid>"+_type+"</typeid>"));
        return tempVSC;
    }

    // Saves a new reading when there is no existing one
    private void saveNullVsc(Integer csvId, Character active,
                                       HDateTime visittime,
                                       VitalSignReadings vscLW){
        // vscLW is null on this path and is passed on unchanged.
        VitalSignReadings temperatureVSC = deleteVitalSignReadings(csvId, active, visittime, vscLW);
        VitalSignReadingsQuery.saveLW(_db,temperatureVSC);
    }

    @Override
    public String getReadingValue(VitalSignReadings vsc) throws ParserConfigurationException, IOException, SAXException
    {
        return getXmlValue(vsc, "value");
    }

    /**
     * Updates the shared LiveData with setValue, which LiveData requires on the main thread, and
     * returns that same instance.
     */
    public MutableLiveData<String> getReadingValueLive(String xml) throws IOException, SAXException,
            ParserConfigurationException {
        String reading = getLatestReadingValue(xml);
        mDataApi.setValue(reading);
        return mDataApi;
    }

    /**
     * Reads the typeid text that saveToDb wrote and converts it with Utilities.parseInt.
     */
    public Integer getTypeId(VitalSignReadings vsc) throws ParserConfigurationException, IOException, SAXException
    {
        return Utilities.parseInt(getXmlValue(vsc,"typeid"));
    }

    @Override
    public String getVitalSignDescription()
    {
        return mDescription;
    }

    @Override
    public String getVitalSignUOM()
    {
        return mUOM;
    }
}
