/*
 * Saves a reading whose value is the numeric reading with a sub-stage suffix joined into one
 * string. getReadingValue reads back the "value" element through the base helper's getXmlValue.
 * saveToDb replaces the given reading: it deletes the old one and saves a fresh one between
 * beginTransaction and commitTransaction.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A helper class dedicated to saving the Functional Assessment numeric reading as well
 * as the "Sub"-stage reading within the same reading.
 */
public class VitalSignFunctionalAssessmentStagingHelper extends VitalSignsBaseHelper {

	/**
	 * Sub-stage appended to the reading value when saving.
	 */
	public String _subStageValue = "";
	
	public VitalSignFunctionalAssessmentStagingHelper(IDatabase db, PCState state,
			String vitalSignTypecode) {
		super(db,state,vitalSignTypecode);
	}

	@Override
	public String getReadingValue(VitalSignReadings vitalSignReading) throws ParserConfigurationException, IOException,
			SAXException {
		return getXmlValue(vitalSignReading, "value");
	}

	@Override
	public void saveToDb(Integer vsId, Character readingType, HDateTime readingTime, VitalSignReadings vitalSignReading){
		_db.beginTransaction();
		
		doDeleteOldReading(vitalSignReading);
		
		VitalSignReadings newReading = getBaseReading(vsId, readingType, readingTime);
		// The value is _value's text followed directly by _subStageValue, so 4 and "a" give
		// "<value>4a</value>". If either is null, the format writes the text "null". The second
		// slot is always empty here.
		String reading = String.format("<reading><value>%1$s</value>%2$s</reading>", null!=_value && null !=_subStageValue?_value.toString()+_subStageValue:null, "");
		newReading.setreading(reading);
		VitalSignReadingsQuery.saveLW(_db, newReading);
		
		_db.commitTransaction();
	}
}
