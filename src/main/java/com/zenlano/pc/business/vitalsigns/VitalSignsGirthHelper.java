package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

public class VitalSignsGirthHelper  extends VitalSignsBaseHelper {

	public Double _girth = null;
	public String _uom = null;
	
	public VitalSignsGirthHelper(IDatabase db, PCState state){
		super(db, state, VitalSigns.GIRTH.TypeCode);
	}
	
	/*
	 * Save to the database the new reading value and unit of measure based on the vital sign input, reading type, reading time and reading
	 */
	@Override
	public void saveToDb(Integer vsId, Character readingType, HDateTime readingTime, VitalSignReadings vitalSignReading){
		
		// delete the old record
		doDeleteOldReading(vitalSignReading);
		
		// save the current reading
		VitalSignReadings newReading = getBaseReading(vsId, readingType, readingTime);
		// No transaction wraps the delete and this save. For example, 32.5 and "in" give
		// "<reading><value>32.5</value><uom>in</uom></reading>"; nulls are written as "null".
		String reading = String.format("<reading><value>%1$s</value>%2$s</reading>", _girth, "<uom>"+_uom+"</uom>");
		newReading.setreading(reading);
		VitalSignReadingsQuery.saveLW(_db, newReading);
	}
}
