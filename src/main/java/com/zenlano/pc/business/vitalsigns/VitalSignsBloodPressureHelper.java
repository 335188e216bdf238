package com.zenlano.pc.business.vitalsigns;

import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadingHistory;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The Blood Pressure Helper class acts as a proxy for the blood pressure vital signs class, by combining the records and allowing 
 * for reading value presentations of both within the same class.
 *
 */
public class VitalSignsBloodPressureHelper extends VitalSignsBaseHelper {
	
	/**
	 * Unit shown for the combined systolic/diastolic value.
	 */
	private final static String mUOM = "mmHg";
	
	public Integer _systolic = null;
	public Integer _diastolic = null;
	public Integer _location = null;
	public Integer _position = null;
	
	public VitalSignsBloodPressureHelper(IDatabase db, PCState state) {
		// The helper is keyed to the systolic type code. Diastolic rows are found and written
		// alongside it.
		super(db, state, VitalSigns.BPSYSTOLIC.TypeCode);
	}
	
	/**
	 * doDeleteOldReading commits its own transaction before the new pair is saved in a second one.
	 */
	@Override
	public void saveToDb(Integer vitalSignReadingsId, Character readingType, HDateTime readingTime, VitalSignReadings vitalSignReading) {
		
		// delete the old record
		doDeleteOldReading(vitalSignReading);
		
		// save the current readings
		_db.beginTransaction();
		// first the systolic
		VitalSignReadings newSystolic = getBaseReading(vitalSignReadingsId, readingType, readingTime);
		// Location and position are copied onto both rows, and null fields are written as the text
		// "null".
		String reading = String.format("<reading><value>%1$s</value>%2$s</reading>", _systolic, "<location>"+_location+"</location><position>"+_position+"</position>");
		newSystolic.setreading(reading);
		VitalSignReadingsQuery.saveLW(_db, newSystolic);

		// next the diastolic
		VitalSignReadings newDiastolic = getBaseReading(vitalSignReadingsId, readingType, newSystolic.gettimeofreading());
		// The diastolic takes the systolic's time of reading because every lookup in this class
		// pairs the two by an exact time match.
		newDiastolic.setvitalsigncode(VitalSigns.BPDIASTOLIC.TypeCode);
		reading = String.format("<reading><value>%1$s</value>%2$s</reading>", _diastolic, "<location>"+_location+"</location><position>"+_position+"</position>");
		newDiastolic.setreading(reading);
		VitalSignReadingsQuery.saveLW(_db, newDiastolic);
				
		_db.commitTransaction();		
	}
	
	@Override
	public void doDeleteOldReading(VitalSignReadings vitalSignReading) {
		// With no reading there is nothing to match, so neither the rows nor the alert are
		// touched.
		if (vitalSignReading == null)
			return;
		
		_db.beginTransaction();
		
		/*
		 *  match the systolic and diastolic readings by their time of reading so that
		 *  the pair taken together with the given reading gets deleted
		 */
		VitalSignReadings oldSystolic = null;
		// Only the first systolic and the first diastolic with the same time are deleted. Any
		// further rows at that time stay.
		List<VitalSignReadings> systolicReadings = getByVitalSignCode(VitalSigns.BPSYSTOLIC.TypeCode);
		for (VitalSignReadings systolic:systolicReadings) {
			if (systolic.gettimeofreading().compareTo(vitalSignReading.gettimeofreading()) == 0) {
				oldSystolic = systolic;
				break;
			}
		}
		
		VitalSignReadings oldDiastolic = null;
		List<VitalSignReadings> diastolicReadings = getByVitalSignCode(VitalSigns.BPDIASTOLIC.TypeCode);
		for (VitalSignReadings diastolic:diastolicReadings) {
			if (diastolic.gettimeofreading().compareTo(vitalSignReading.gettimeofreading()) == 0) {
				oldDiastolic = diastolic;
				break;
			}
		}
		
		//delete the readings
		if (oldSystolic != null) {
			// Rows are marked DELETED and saved rather than removed directly.
			oldSystolic.setLWState(LWBase.LWStates.DELETED);
			VitalSignReadingsQuery.saveLW(_db, oldSystolic);
		}
		if (oldDiastolic != null) {
			oldDiastolic.setLWState(LWBase.LWStates.DELETED);
			VitalSignReadingsQuery.saveLW(_db, oldDiastolic);
		}
		_db.commitTransaction();
		
		//delete the alert
		deleteAlertIfNeccessary(vitalSignReading);
	}
	
	/*
	 * Set a new reading time for both the systolic and diastolic readings
	 */
	public void setReadingTime(VitalSignReadings vitalSignReading, HDateTime newTime) {
		
		VitalSignReadings oldSystolic = null;
		VitalSignReadings oldDiastolic = null;
		
		try{
			_db.beginTransaction();
			
			/*
			 *  match the systolic and diastolic readings by their time of reading so that
			 *  the pair taken together with the given reading gets updated
			 */
			List<VitalSignReadings> systolicReadings = getByVitalSignCode(VitalSigns.BPSYSTOLIC.TypeCode);
			for (VitalSignReadings systolic:systolicReadings) {
				if (systolic.gettimeofreading().compareTo(vitalSignReading.gettimeofreading()) == 0) {
					oldSystolic = systolic;
					break;
				}
			}
			
			List<VitalSignReadings> diastolicReadings = getByVitalSignCode(VitalSigns.BPDIASTOLIC.TypeCode);
			for (VitalSignReadings diastolic:diastolicReadings) {
				if (diastolic.gettimeofreading().compareTo(vitalSignReading.gettimeofreading()) == 0) {
					oldDiastolic = diastolic;
					break;
				}
			}
		} finally {
			_db.commitTransaction();
		}
		//resave the readings
		if (oldSystolic != null && oldDiastolic != null) {
			// Both halves must be found. If only one matches, neither is moved, so the pair keeps
			// equal times.
			oldSystolic.settimeofreading(newTime);
			oldDiastolic.settimeofreading(newTime);
			
			// These saves run after the lookup transaction has committed.
			VitalSignReadingsQuery.saveLW(_db, oldSystolic);
			VitalSignReadingsQuery.saveLW(_db, oldDiastolic);
		}

	}
	
	@Override
	public String getDefaultLatestReadingValue(){
		// Reads by the combined blood pressure type code. A parse failure is logged and null is
		// returned.
		try{
			return super.getLatestReadingValue(VitalSigns.BLOODPRESSURE.TypeCode);
		}catch(ParserConfigurationException e){
			Logger.error("VitalSignsBloodPressureHelper", e);
		}catch(SAXException e){
			Logger.error("VitalSignsBloodPressureHelper", e);
		}catch(IOException e){
			Logger.error("VitalSignsBloodPressureHelper", e);
		}
		return null;
	}
	
	/*
	 * Return a well-formed string that represents both a systolic and diastolic reading
	 */
	@Override
	public String getReadingValue(VitalSignReadings latestSystolic) throws ParserConfigurationException, IOException, SAXException {
		String reading = "";
		
		// An instrument-max reading shows "<max>" without looking up its pair.
		if (!Utilities.toBoolean(latestSystolic.getinstrumentmaxexceeded())) {
	
			VitalSignReadings systolic = null;
			VitalSignReadings diastolic = null;
			try{
				_db.beginTransaction();
				
				/*
				 *  match the systolic and diastolic readings by their time of reading so that
				 *  the pair taken together with the given reading is obtained
				 */
				List<VitalSignReadings> systolicReadings = getByVitalSignCode(VitalSigns.BPSYSTOLIC.TypeCode);
				for (VitalSignReadings sys:systolicReadings) {
					if (sys.gettimeofreading().compareTo(latestSystolic.gettimeofreading()) == 0) {
						systolic = sys;
						break;
					}
				}
				
				List<VitalSignReadings> diastolicReadings = getByVitalSignCode(VitalSigns.BPDIASTOLIC.TypeCode);
				for (VitalSignReadings dia:diastolicReadings) {
					if (dia.gettimeofreading().compareTo(latestSystolic.gettimeofreading()) == 0) {
						diastolic = dia;
						break;
					}
				}
			} finally {
				_db.commitTransaction();
			}
			
			// If either half is missing, the result stays empty. Otherwise it reads like "120 /
			// 80".
			if (systolic != null && diastolic != null) {
				reading += getReadingValueFromXml(systolic.getreading()) + " / ";
				reading += getReadingValueFromXml(diastolic.getreading());
			}
		} else {
			reading = "<max>";
		}
		return reading;
	}
    	
	/**
	 * Pairs the last systolic with the last diastolic by list position, not by time. With no
	 * systolic readings it returns "--".
	 */
	public String getLatestReadingValue(int vitalSignTypeCode, String uom) throws ParserConfigurationException, SAXException, IOException {
		String latestReading = "";
		List<VitalSignReadings> allSystolic = getByVitalSignCode(VitalSigns.BPSYSTOLIC.TypeCode);
		List<VitalSignReadings> allDiastolic = getByVitalSignCode(VitalSigns.BPDIASTOLIC.TypeCode);
		if (allSystolic.size() > 0) {
			latestReading = getXmlValue(allSystolic.get(allSystolic.size()-1), "value")+ " / ";
			if (allDiastolic.size() > 0)
				latestReading += getXmlValue(allDiastolic.get(allDiastolic.size()-1), "value");
		} else {
			latestReading = "--";
		}
		
		return latestReading;
	}

	/*
	 * Return a DISPLAY string representation of the reading value
	 */
	@Override
	public String getHistoricalReadingValue(VitalSignReadingHistory vsHistoryLine, List<VitalSignReadingHistory> allVsHistoryLines) {
		// Lines that are neither systolic nor instrument-max stay "--".
		String reading = "--";
		
		boolean isInstrumentMax = Utilities.toBoolean(vsHistoryLine.getInstrumentMax());
		if (isInstrumentMax)
			reading = VitalSignReportingUtils.MAX;
		
		else{
			// Only a systolic line builds the combined "systolic/diastolic" text.
			if (vsHistoryLine.gettypeid().intValue() == VitalSigns.BPSYSTOLIC.TypeId) {
				reading = vsHistoryLine.getreading().toString().trim();
			
				String diastolic = "";
				if (allVsHistoryLines != null) {
					// Diastolic lines flagged instrument-max are skipped. If several match the
					// time, the last one wins.
					for (VitalSignReadingHistory history:allVsHistoryLines) {
						//need to find the diastolic reading taken at same time as the systolic
						if (history.gettypeid().equals(VitalSigns.BPDIASTOLIC.TypeId) && (Utilities.toBoolean(history.getInstrumentMax()) == false)) {
							// Times are compared in milliseconds.
							if (vsHistoryLine.gettimeofreading().getTime() == history.gettimeofreading().getTime()) {
								diastolic = history.getreading().toString().trim();
							}
						}
					}
				}
	
				// With no matching diastolic the result ends in a slash, e.g. "120/". Otherwise it
				// reads like "120/80".
				reading += "/" + diastolic;
				}	
		}

		return reading;
	}
	
	@Override
	public String getVitalSignDescription(){
		return "Blood Pressure";
	}
	
	@Override
	public String getVitalSignUOM(){
		return mUOM;
	}		
}
