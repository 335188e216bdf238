/*
 * Records a measurement together with a location id in one reading, and lists the descriptions of
 * all known locations. saveToDb deletes the given reading and saves a new one inside a single
 * transaction, writing _measurement and _location into the reading XML. getReadingLocationId reads
 * the location back through getXmlValue and parses it as an integer.
 */
package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.VitalSignLocationsQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.VitalSignLocations;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VitalSignLocationHelper  extends VitalSignsBaseHelper{	
	
	final static private int _left = 1;
	final static private int _right = 2;
	
	public Double _measurement=null;
	public Integer _location=null;
	
	public VitalSignLocationHelper(IDatabase db, PCState state,
			String vitalSignTypecode) {
		super(db,state,vitalSignTypecode);
	}
	
	public List<String> loadVitalSignLocations() {
		List<VitalSignLocations> loactions = VitalSignLocationsQuery.loadAllVitalSignLocations(_db);
		List<String> output = new ArrayList<String>();
		
		// One description is added per location, in the order the query returns them, with no
		// removal of duplicates.
		for(VitalSignLocations l : loactions) { output.add(l.getDescription()); }
		
		return output;
	}
	
	public Integer getReadingLocationId(VitalSignReadings vitalSignReading) throws ParserConfigurationException, IOException,
		SAXException {
		String xmlLocation = getXmlValue(vitalSignReading, "locationid");
		return Utilities.parseInt(xmlLocation);
	}

	/*
	 * Save to the database the new reading value based on the vital sign input, reading type, reading time and reading
	 */
	@Override
	public void saveToDb(Integer vsId, Character readingType, HDateTime readingTime, VitalSignReadings vitalSignReading){
		_db.beginTransaction();
		
		doDeleteOldReading(vitalSignReading);
		
		VitalSignReadings newReading = getBaseReading(vsId, readingType, readingTime);
		// A null _measurement or _location is written as the text "null", for example
		// "<locationid>null</locationid>", and that text is what getReadingLocationId later hands
		// to Utilities.parseInt.
		String reading = String.format("<reading><value>%1$s</value>%2$s</reading>", _measurement, "<locationid>"+_location+"</locationid>");
		newReading.setreading(reading);
		VitalSignReadingsQuery.saveLW(_db, newReading);
		
		_db.commitTransaction();
	}
}
