/*
 * Saves a height reading from feet and inches and reads its value back. saveToDb deletes the given
 * reading and builds a fresh one from feet and inches. When an existing reading is passed, the
 * fresh row instead takes that reading's LW state and reading string, and its row id is recorded
 * with setVitalSignRowId. getReadingValue returns only the "value" element, which holds the feet.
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

public class VitalSignsHeightHelper extends VitalSignsBaseHelper {

	private Double feet = null;
	private String inches = null;
	

	public VitalSignsHeightHelper(IDatabase db, PCState state) {
		super(db, state, VitalSigns.HEIGHT.TypeCode);
	}

	@Override
	public void saveToDb(Integer vitalSignReadingsId_notUsed, Character readingType, HDateTime createRuntime, VitalSignReadings vitalSignReading) { 
		// With a null reading, deleteVitalSignReadings is still called with null, and the freshly
		// built feet and inches XML is saved as is.
		if (vitalSignReading == null)
			saveNullVsc(vitalSignReadingsId_notUsed, readingType, createRuntime, vitalSignReading);
		else {
			LWBase.LWStates readingState = vitalSignReading.getLWState();
			String readingStr = vitalSignReading.getreading();
			
			// The feet and inches XML built here is overwritten below by readingStr. So when a
			// reading is passed in, its old XML and state are carried into the new row, not the
			// current feet and inches.
			VitalSignReadings vs = deleteVitalSignReadings(
					vitalSignReadingsId_notUsed, readingType, createRuntime, vitalSignReading);		
			
			vs.setLWState(readingState);
			vs.setreading(readingStr);
			VitalSignReadingsQuery.saveLW(_db, vs);
			
			setVitalSignRowId(vs.getROWID());
		}
	}	
	
	private VitalSignReadings deleteVitalSignReadings(
			Integer vitalSignReadingsId_notUsed, Character readingType, HDateTime createRuntime,	VitalSignReadings vitalSignReading) {
		// delete the old record
		doDeleteOldReading(vitalSignReading);
							
		// build the current reading
		VitalSignReadings vs = getBaseReading(vitalSignReadingsId_notUsed,readingType, createRuntime);
		// Null feet or inches are written as the text "null", for example
		// "<value>5.0</value><inches>null</inches>".
		String reading = String.format("<reading><value>%1$s</value>%2$s</reading>", feet, "<inches>"+inches+"</inches>");
		vs.setreading(reading);				
		return vs;
	}

	private void saveNullVsc(Integer vsId, Character readingType,
			HDateTime createRunTime, VitalSignReadings readings) {
		VitalSignReadings vs = deleteVitalSignReadings(vsId, readingType, createRunTime, readings);

		VitalSignReadingsQuery.saveLW(_db, vs);
	}


	@Override
	public String getReadingValue(VitalSignReadings vitalSignReading) throws ParserConfigurationException, IOException, SAXException {
		String reading = "";
	
		reading = getXmlValue(vitalSignReading, "value");
		
		return reading;
	}
	
	
	public Double getFeet() {
		return feet;
	}

	public void setFeet(Double feet) {
		this.feet = feet;
	}

	public String getInches() {
		return inches;
	}

	public void setInches(String inches) {
		this.inches = inches;
	}
}
