/*
 * Maps rows of the VitalSignParameters table to and from VitalSignParameters objects using three
 * fixed SQL strings whose values are bound through @-prefixed named parameters. On the read side,
 * the select string is run through the database with a where clause appended, and fillFromCursor
 * turns each cursor row into an object marked UNCHANGED. On the write side, saveLW switches on
 * each object's state to insert it (storing the new ROWID), update it by ROWID, delete it or skip
 * it, then marks it UNCHANGED; saveLWList does this for a whole list and drops the deleted
 * entries. A null range value is written as -1, and revertRecords replaces an episode's rows with
 * restored ones by deleting first and restoring second.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * \class VitalSignParametersQuery
 * 
 * \brief Class to provide direct access to the database for \class VitalSignParameters items
 */
public final class VitalSignParametersQuery extends BaseQuery
{
	/**
	 * Hands the database to BaseQuery; the instance methods below reach it through the inherited
	 * _db field, while the static methods take the database as an argument instead.
	 */
	public VitalSignParametersQuery(IDatabase db)
	{
		super(db);
	}

    public static final String SelectVitalSigns = "SELECT ROWID AS ROWID," +
        "csvid AS csvid," +
        "DiastolicBPLower AS DiastolicBPLower," +
        "DiastolicBPUpper AS DiastolicBPUpper," +
        "epiid AS epiid," +
        "FBSLower AS FBSLower," +
        "FBSUpper AS FBSUpper," +
        "GirthCMLower AS GirthCMLower," +
        "GirthCMUpper AS GirthCMUpper," +
        "GirthLower AS GirthLower," +
        "GirthUpper AS GirthUpper," +
        "INRLevelLower AS INRLevelLower," +
        "INRLevelUpper AS INRLevelUpper," +
        "O2SatLower AS O2SatLower," +
        "O2SatUpper AS O2SatUpper," +
        "orderid AS orderid," +
        "PainLower AS PainLower," +
        "PainUpper AS PainUpper," +
        "PTLevelLower AS PTLevelLower," +
        "PTLevelUpper AS PTLevelUpper," +
        "PulseLower AS PulseLower," +
        "PulseUpper AS PulseUpper," +
        "RBSLower AS RBSLower," +
        "RBSUpper AS RBSUpper," +
        "RespLower AS RespLower," +
        "RespUpper AS RespUpper," +
        "SystolicBPLower AS SystolicBPLower," +
        "SystolicBPUpper AS SystolicBPUpper," +
        "TempLower AS TempLower," +
        "TempUpper AS TempUpper," +
        "transtype AS transtype," +
        "VisitStatus AS VisitStatus," +
        "WeightKGLower AS WeightKGLower," +
        "WeightKGUpper AS WeightKGUpper," +
        "WeightLower AS WeightLower," +
        "WeightUpper AS WeightUpper, " +
        "PPSUpper AS PPSUpper, " +
        "PPSLower AS PPSLower, " +
        "BMIUpper AS BMIUpper, " +
        "BMILower AS BMILower, " +
        "KarnofskyUpper AS KarnofskyUpper, " +
        "KarnofskyLower AS KarnofskyLower, " +
        "FASTUpper AS FASTUpper, " +
        "FASTLower AS FASTLower, " +
        "NYHAUpper AS NYHAUpper, " +
        "NYHALower AS NYHALower, " +
        "MidUpperArmCircumferenceUpper AS MidUpperArmCircumferenceUpper, " +
        "MidUpperArmCircumferenceLower AS MidUpperArmCircumferenceLower, " +
        "AnkleCircumferenceUpper AS AnkleCircumferenceUpper, " +
        "AnkleCircumferenceLower AS AnkleCircumferenceLower, " +
        "ThighCircumferenceUpper AS ThighCircumferenceUpper, " +
        "ThighCircumferenceLower AS ThighCircumferenceLower, " +
        "CalfCircumferenceUpper AS CalfCircumferenceUpper, " +
        "CalfCircumferenceLower AS CalfCircumferenceLower, " +
        "InstepCircumferenceUpper AS InstepCircumferenceUpper, " +
        "InstepCircumferenceLower AS InstepCircumferenceLower, " +
        "HeadCircumferenceUpper AS HeadCircumferenceUpper, " +
        "HeadCircumferenceLower AS HeadCircumferenceLower " +
        "FROM VitalSignParameters as VSP ";

	public static final String InsertVitalSigns = " INSERT INTO VitalSignParameters ( " +
   	       "csvid," +
   	       "DiastolicBPLower," +
   	       "DiastolicBPUpper," +
   	       "epiid," +
   	       "FBSLower," +
   	       "FBSUpper," +
   	       "GirthCMLower," +
   	       "GirthCMUpper," +
   	       "GirthLower," +
   	       "GirthUpper," +
   	       "INRLevelLower," +
   	       "INRLevelUpper," +
   	       "O2SatLower," +
   	       "O2SatUpper," +
   	       "orderid," +
   	       "PainLower," +
   	       "PainUpper," +
   	       "PTLevelLower," +
   	       "PTLevelUpper," +
   	       "PulseLower," +
   	       "PulseUpper," +
   	       "RBSLower," +
   	       "RBSUpper," +
   	       "RespLower," +
   	       "RespUpper," +
   	       "SystolicBPLower," +
   	       "SystolicBPUpper," +
   	       "TempLower," +
   	       "TempUpper," +
   	       "transtype," +
   	       "VisitStatus," +
   	       "WeightKGLower," +
   	       "WeightKGUpper," +
   	       "WeightLower," +
   	       "WeightUpper, " +
   	       "PPSUpper, " +
           "PPSLower, " +
           "BMIUpper, " +
           "BMILower, " +
           "KarnofskyUpper, " +
           "KarnofskyLower, " +
           "FASTUpper, " +
           "FASTLower, " +
           "NYHAUpper, " +
           "NYHALower, " +
           "MidUpperArmCircumferenceUpper, " +
           "MidUpperArmCircumferenceLower, " +
           "AnkleCircumferenceUpper, " +
           "AnkleCircumferenceLower, " +
           "ThighCircumferenceUpper, " +
           "ThighCircumferenceLower, " +
           "CalfCircumferenceUpper, " +
           "CalfCircumferenceLower, " +
           "InstepCircumferenceUpper, " +
           "InstepCircumferenceLower, " +
           "HeadCircumferenceUpper, " +
           "HeadCircumferenceLower) VALUES (" +
			       "@csvid," +
			       "@DiastolicBPLower," +
			       "@DiastolicBPUpper," +
			       "@epiid," +
			       "@FBSLower," +
			       "@FBSUpper," +
			       "@GirthCMLower," +
			       "@GirthCMUpper," +
			       "@GirthLower," +
			       "@GirthUpper," +
			       "@INRLevelLower," +
			       "@INRLevelUpper," +
			       "@O2SatLower," +
			       "@O2SatUpper," +
			       "@orderid," +
			       "@PainLower," +
			       "@PainUpper," +
			       "@PTLevelLower," +
			       "@PTLevelUpper," +
			       "@PulseLower," +
			       "@PulseUpper," +
			       "@RBSLower," +
			       "@RBSUpper," +
			       "@RespLower," +
			       "@RespUpper," +
			       "@SystolicBPLower," +
			       "@SystolicBPUpper," +
			       "@TempLower," +
			       "@TempUpper," +
			       "@transtype," +
			       "@VisitStatus," +
			       "@WeightKGLower," +
			       "@WeightKGUpper," +
			       "@WeightLower," +
			       "@WeightUpper, " +
			       "@PPSUpper, " +
                   "@PPSLower, " +
                   "@BMIUpper, " +
                   "@BMILower, " +
                   "@KarnofskyUpper, " +
                   "@KarnofskyLower, " +
                   "@FASTUpper, " +
                   "@FASTLower, " +
                   "@NYHAUpper, " +
                   "@NYHALower, " +
                   "@MidUpperArmCircumferenceUpper, " +
                   "@MidUpperArmCircumferenceLower, " +
                   "@AnkleCircumferenceUpper, " +
                   "@AnkleCircumferenceLower, " +
                   "@ThighCircumferenceUpper, " +
                   "@ThighCircumferenceLower, " +
                   "@CalfCircumferenceUpper, " +
                   "@CalfCircumferenceLower, " +
                   "@InstepCircumferenceUpper, " +
                   "@InstepCircumferenceLower, " +
                   "@HeadCircumferenceUpper, " +
                   "@HeadCircumferenceLower)";

	public static final String UpdateVitalSigns = " UPDATE VitalSignParameters SET " +
            "csvid = @csvid," +
            "DiastolicBPLower = @DiastolicBPLower," +
            "DiastolicBPUpper = @DiastolicBPUpper," +
            "epiid = @epiid," +
            "FBSLower = @FBSLower," +
            "FBSUpper = @FBSUpper," +
            "GirthCMLower = @GirthCMLower," +
            "GirthCMUpper = @GirthCMUpper," +
            "GirthLower = @GirthLower," +
            "GirthUpper = @GirthUpper," +
            "INRLevelLower = @INRLevelLower," +
            "INRLevelUpper = @INRLevelUpper," +
            "O2SatLower = @O2SatLower," +
            "O2SatUpper = @O2SatUpper," +
            "orderid = @orderid," +
            "PainLower = @PainLower," +
            "PainUpper = @PainUpper," +
            "PTLevelLower = @PTLevelLower," +
            "PTLevelUpper = @PTLevelUpper," +
            "PulseLower = @PulseLower," +
            "PulseUpper = @PulseUpper," +
            "RBSLower = @RBSLower," +
            "RBSUpper = @RBSUpper," +
            "RespLower = @RespLower," +
            "RespUpper = @RespUpper," +
            "SystolicBPLower = @SystolicBPLower," +
            "SystolicBPUpper = @SystolicBPUpper," +
            "TempLower = @TempLower," +
            "TempUpper = @TempUpper," +
            "transtype = @transtype," +
            "VisitStatus = @VisitStatus," +
            "WeightKGLower = @WeightKGLower," +
            "WeightKGUpper = @WeightKGUpper," +
            "WeightLower = @WeightLower," +
            "WeightUpper = @WeightUpper, " +
            "PPSUpper = @PPSUpper, " +
            "PPSLower = @PPSLower, " +
            "BMIUpper = @BMIUpper, " +
            "BMILower = @BMILower, " +
            "KarnofskyUpper = @KarnofskyUpper, " +
            "KarnofskyLower = @KarnofskyLower, " +
            "FASTUpper = @FASTUpper, " +
            "FASTLower = @FASTLower, " +
            "NYHAUpper = @NYHAUpper, " +
            "NYHALower = @NYHALower, " +
            "MidUpperArmCircumferenceUpper = @MidUpperArmCircumferenceUpper, " +
            "MidUpperArmCircumferenceLower = @MidUpperArmCircumferenceLower, " +
            "AnkleCircumferenceUpper = @AnkleCircumferenceUpper, " +
            "AnkleCircumferenceLower = @AnkleCircumferenceLower, " +
            "ThighCircumferenceUpper = @ThighCircumferenceUpper, " +
            "ThighCircumferenceLower = @ThighCircumferenceLower, " +
            "CalfCircumferenceUpper = @CalfCircumferenceUpper, " +
            "CalfCircumferenceLower = @CalfCircumferenceLower, " +
            "InstepCircumferenceUpper = @InstepCircumferenceUpper, " +
            "InstepCircumferenceLower = @InstepCircumferenceLower, " +
            "HeadCircumferenceUpper = @HeadCircumferenceUpper, " +
            "HeadCircumferenceLower = @HeadCircumferenceLower WHERE ROWID = @ROWID";

	
	/**
	 * Builds one object from the cursor's current row without moving the cursor, so the caller
	 * must position it first. The arguments go to the VitalSignParameters constructor by position,
	 * not by name, so their order must match that constructor's parameters. That order does not
	 * always follow the select list: for example, PPSUpper comes before PPSLower, and each
	 * circumference reads Upper before Lower. The reader type also varies by column: int for most
	 * values, double for INR, O2Sat, PT, Temp, WeightKG and the circumferences, string for
	 * orderid, and char for transtype and VisitStatus.
	 */
	public static VitalSignParameters fillFromCursor(IQueryResult cursor)
	{
		VitalSignParameters vitalSignParameters = new VitalSignParameters(
		    cursor.getIntAt("ROWID"),
		    cursor.getIntAt("csvid"),
		    cursor.getIntAt("DiastolicBPLower"),
		    cursor.getIntAt("DiastolicBPUpper"),
		    cursor.getIntAt("epiid"),
		    cursor.getIntAt("FBSLower"),
		    cursor.getIntAt("FBSUpper"),
		    cursor.getIntAt("GirthCMLower"),
		    cursor.getIntAt("GirthCMUpper"),
		    cursor.getIntAt("GirthLower"),
		    cursor.getIntAt("GirthUpper"),
		    cursor.getDoubleAt("INRLevelLower"),
		    cursor.getDoubleAt("INRLevelUpper"),
		    cursor.getDoubleAt("O2SatLower"),
		    cursor.getDoubleAt("O2SatUpper"),
		    cursor.getStringAt("orderid"),
		    cursor.getIntAt("PainLower"),
		    cursor.getIntAt("PainUpper"),
		    cursor.getDoubleAt("PTLevelLower"),
		    cursor.getDoubleAt("PTLevelUpper"),
		    cursor.getIntAt("PulseLower"),
		    cursor.getIntAt("PulseUpper"),
		    cursor.getIntAt("RBSLower"),
		    cursor.getIntAt("RBSUpper"),
		    cursor.getIntAt("RespLower"),
		    cursor.getIntAt("RespUpper"),
		    cursor.getIntAt("SystolicBPLower"),
		    cursor.getIntAt("SystolicBPUpper"),
		    cursor.getDoubleAt("TempLower"),
		    cursor.getDoubleAt("TempUpper"),
		    cursor.getCharAt("transtype"),
		    cursor.getCharAt("VisitStatus"),
		    cursor.getDoubleAt("WeightKGLower"),
		    cursor.getDoubleAt("WeightKGUpper"),
		    cursor.getIntAt("WeightLower"),
		    cursor.getIntAt("WeightUpper"),
		    cursor.getIntAt("PPSUpper"),
		    cursor.getIntAt("PPSLower"),
		    cursor.getIntAt("BMIUpper"),
		    cursor.getIntAt("BMILower"),
		    cursor.getIntAt("KarnofskyUpper"),
		    cursor.getIntAt("KarnofskyLower"),
		    cursor.getIntAt("FASTUpper"),
		    cursor.getIntAt("FASTLower"),
		    cursor.getIntAt("NYHAUpper"),
		    cursor.getIntAt("NYHALower"),
		    cursor.getDoubleAt("MidUpperArmCircumferenceUpper"),
		    cursor.getDoubleAt("MidUpperArmCircumferenceLower"),
		    cursor.getDoubleAt("AnkleCircumferenceUpper"),
		    cursor.getDoubleAt("AnkleCircumferenceLower"),
		    cursor.getDoubleAt("ThighCircumferenceUpper"),
		    cursor.getDoubleAt("ThighCircumferenceLower"),
		    cursor.getDoubleAt("CalfCircumferenceUpper"),
		    cursor.getDoubleAt("CalfCircumferenceLower"),
		    cursor.getDoubleAt("InstepCircumferenceUpper"),
		    cursor.getDoubleAt("InstepCircumferenceLower"),
		    cursor.getDoubleAt("HeadCircumferenceUpper"),
		    cursor.getDoubleAt("HeadCircumferenceLower") );
		
		// A freshly loaded object matches its row. Marking it UNCHANGED means saveLW writes
		// nothing for it until something sets a different state.
		vitalSignParameters.setLWState(LWBase.LWStates.UNCHANGED);
		
		return vitalSignParameters;
	}
	
	/**
	 * Calls moveNext before each read, so it expects the cursor to start before the first row. An
	 * empty result gives an empty list, and the row count is used only to size the list up front.
	 */
	public static List<VitalSignParameters> fillListFromCursor(IQueryResult cursor)
	{
		List<VitalSignParameters> vitalSignParameterss = new ArrayList<VitalSignParameters>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
			vitalSignParameterss.add(fillFromCursor(cursor));
		}
		
		// The cursor is closed here in every case, so the caller hands it over and must not read
		// from it afterwards.
		cursor.close();
		
		return vitalSignParameterss;
	}
	
	/**
	 * A new BaseQuery is wrapped around the given database so that this static method can use the
	 * insertRow, updateRow and deleteRow helpers.
	 */
	public static void saveLW(IDatabase db, VitalSignParameters vitalSignParameters)
	{
		BaseQuery baseQuery = new BaseQuery(db);
		
		switch(vitalSignParameters.getLWState())
		{
			// Nothing is written for an unchanged object; the reset at the end leaves its state as
			// it was.
			case UNCHANGED:
				break;
			// Keys must spell the @ placeholders of InsertVitalSigns exactly. The identifiers and
			// codes (csvid, epiid, orderid, transtype, VisitStatus) are passed through as they
			// are, while each range bound goes through parseParameterValue so that a null becomes
			// -1.
			case NEW:
				Map<String,Object> insertMap = new HashMap<String,Object>();
				
				insertMap.put("@csvid", vitalSignParameters.getcsvid());
				insertMap.put("@DiastolicBPLower", parseParameterValue(vitalSignParameters.getDiastolicBPLower()));
				insertMap.put("@DiastolicBPUpper", parseParameterValue(vitalSignParameters.getDiastolicBPUpper()));
				insertMap.put("@epiid", vitalSignParameters.getepiid());
				insertMap.put("@FBSLower", parseParameterValue(vitalSignParameters.getFBSLower()));
				insertMap.put("@FBSUpper", parseParameterValue(vitalSignParameters.getFBSUpper()));
				insertMap.put("@GirthCMLower", parseParameterValue(vitalSignParameters.getGirthCMLower()));
				insertMap.put("@GirthCMUpper", parseParameterValue(vitalSignParameters.getGirthCMUpper()));
				insertMap.put("@GirthLower", parseParameterValue(vitalSignParameters.getGirthLower()));
				insertMap.put("@GirthUpper", parseParameterValue(vitalSignParameters.getGirthUpper()));
				insertMap.put("@INRLevelLower", parseParameterValue(vitalSignParameters.getINRLevelLower()));
				insertMap.put("@INRLevelUpper", parseParameterValue(vitalSignParameters.getINRLevelUpper()));
				insertMap.put("@O2SatLower", parseParameterValue(vitalSignParameters.getO2SatLower()));
				insertMap.put("@O2SatUpper", parseParameterValue(vitalSignParameters.getO2SatUpper()));
				insertMap.put("@orderid", vitalSignParameters.getorderid());
				insertMap.put("@PainLower", parseParameterValue(vitalSignParameters.getPainLower()));
				insertMap.put("@PainUpper", parseParameterValue(vitalSignParameters.getPainUpper()));
				insertMap.put("@PTLevelLower", parseParameterValue(vitalSignParameters.getPTLevelLower()));
				insertMap.put("@PTLevelUpper", parseParameterValue(vitalSignParameters.getPTLevelUpper()));
				insertMap.put("@PulseLower", parseParameterValue(vitalSignParameters.getPulseLower()));
				insertMap.put("@PulseUpper", parseParameterValue(vitalSignParameters.getPulseUpper()));
				insertMap.put("@RBSLower", parseParameterValue(vitalSignParameters.getRBSLower()));
				insertMap.put("@RBSUpper", parseParameterValue(vitalSignParameters.getRBSUpper()));
				insertMap.put("@RespLower", parseParameterValue(vitalSignParameters.getRespLower()));
				insertMap.put("@RespUpper", parseParameterValue(vitalSignParameters.getRespUpper()));
				insertMap.put("@SystolicBPLower", parseParameterValue(vitalSignParameters.getSystolicBPLower()));
				insertMap.put("@SystolicBPUpper", parseParameterValue(vitalSignParameters.getSystolicBPUpper()));
				insertMap.put("@TempLower", parseParameterValue(vitalSignParameters.getTempLower()));
				insertMap.put("@TempUpper", parseParameterValue(vitalSignParameters.getTempUpper()));
				insertMap.put("@transtype", vitalSignParameters.gettranstype());
				insertMap.put("@VisitStatus", vitalSignParameters.getVisitStatus());
				insertMap.put("@WeightKGLower", parseParameterValue(vitalSignParameters.getWeightKGLower()));
				insertMap.put("@WeightKGUpper", parseParameterValue(vitalSignParameters.getWeightKGUpper()));
				insertMap.put("@WeightLower", parseParameterValue(vitalSignParameters.getWeightLower()));
				insertMap.put("@WeightUpper", parseParameterValue(vitalSignParameters.getWeightUpper()));
				insertMap.put("@PPSUpper", parseParameterValue(vitalSignParameters.getPPSUpper()));
				insertMap.put("@PPSLower", parseParameterValue(vitalSignParameters.getPPSLower()));
				insertMap.put("@BMIUpper", parseParameterValue(vitalSignParameters.getBMIUpper()));
				insertMap.put("@BMILower", parseParameterValue(vitalSignParameters.getBMILower()));
				insertMap.put("@KarnofskyUpper", parseParameterValue(vitalSignParameters.getKarnofskyUpper()));
				insertMap.put("@KarnofskyLower", parseParameterValue(vitalSignParameters.getKarnofskyLower()));
				insertMap.put("@FASTUpper", parseParameterValue(vitalSignParameters.getFASTUpper()));
				insertMap.put("@FASTLower", parseParameterValue(vitalSignParameters.getFASTLower()));
				insertMap.put("@NYHAUpper", parseParameterValue(vitalSignParameters.getNYHAUpper()));
				insertMap.put("@NYHALower", parseParameterValue(vitalSignParameters.getNYHALower()));
				insertMap.put("@MidUpperArmCircumferenceUpper", parseParameterValue(vitalSignParameters.getMUACUpper()));
				insertMap.put("@MidUpperArmCircumferenceLower", parseParameterValue(vitalSignParameters.getMUACLower()));
				insertMap.put("@AnkleCircumferenceUpper", parseParameterValue(vitalSignParameters.getAnkleUpper()));
				insertMap.put("@AnkleCircumferenceLower", parseParameterValue(vitalSignParameters.getAnkleLower()));
				insertMap.put("@ThighCircumferenceUpper", parseParameterValue(vitalSignParameters.getThighUpper()));
				insertMap.put("@ThighCircumferenceLower", parseParameterValue(vitalSignParameters.getThighLower()));
				insertMap.put("@CalfCircumferenceUpper", parseParameterValue(vitalSignParameters.getCalfUpper()));
				insertMap.put("@CalfCircumferenceLower", parseParameterValue(vitalSignParameters.getCalfLower()));
				insertMap.put("@InstepCircumferenceUpper", parseParameterValue(vitalSignParameters.getInstepUpper()));
				insertMap.put("@InstepCircumferenceLower", parseParameterValue(vitalSignParameters.getInstepLower()));
				insertMap.put("@HeadCircumferenceUpper", parseParameterValue(vitalSignParameters.getHeadCircumferenceUpper()));
				insertMap.put("@HeadCircumferenceLower", parseParameterValue(vitalSignParameters.getHeadCircumferenceLower()));

				// The long id from insertRow is cast to int, which keeps only the low 32 bits, so
				// an id above 2147483647 would be stored as a negative ROWID. Setting the id here
				// is what lets a later CHANGED or DELETED save find this row.
				long id = baseQuery.insertRow(InsertVitalSigns, insertMap);
				vitalSignParameters.setROWID((int)id);
				
				break;
			// Builds the same values as the NEW case plus @ROWID for the WHERE clause. If ROWID
			// was never set by a load or an earlier insert, the update targets whatever row that
			// value names.
			case CHANGED:
				Map<String,Object> updateMap = new HashMap<String,Object>();
				updateMap.put("@ROWID", vitalSignParameters.getROWID());
				updateMap.put("@csvid", vitalSignParameters.getcsvid());
				updateMap.put("@DiastolicBPLower", parseParameterValue(vitalSignParameters.getDiastolicBPLower()));
				updateMap.put("@DiastolicBPUpper", parseParameterValue(vitalSignParameters.getDiastolicBPUpper()));
				updateMap.put("@epiid", vitalSignParameters.getepiid());
				updateMap.put("@FBSLower", parseParameterValue(vitalSignParameters.getFBSLower()));
				updateMap.put("@FBSUpper", parseParameterValue(vitalSignParameters.getFBSUpper()));
				updateMap.put("@GirthCMLower", parseParameterValue(vitalSignParameters.getGirthCMLower()));
				updateMap.put("@GirthCMUpper", parseParameterValue(vitalSignParameters.getGirthCMUpper()));
				updateMap.put("@GirthLower", parseParameterValue(vitalSignParameters.getGirthLower()));
				updateMap.put("@GirthUpper", parseParameterValue(vitalSignParameters.getGirthUpper()));
				updateMap.put("@INRLevelLower", parseParameterValue(vitalSignParameters.getINRLevelLower()));
				updateMap.put("@INRLevelUpper", parseParameterValue(vitalSignParameters.getINRLevelUpper()));
				updateMap.put("@O2SatLower", parseParameterValue(vitalSignParameters.getO2SatLower()));
				updateMap.put("@O2SatUpper", parseParameterValue(vitalSignParameters.getO2SatUpper()));
				updateMap.put("@orderid", vitalSignParameters.getorderid());
				updateMap.put("@PainLower", parseParameterValue(vitalSignParameters.getPainLower()));
				updateMap.put("@PainUpper", parseParameterValue(vitalSignParameters.getPainUpper()));
				updateMap.put("@PTLevelLower", parseParameterValue(vitalSignParameters.getPTLevelLower()));
				updateMap.put("@PTLevelUpper", parseParameterValue(vitalSignParameters.getPTLevelUpper()));
				updateMap.put("@PulseLower", parseParameterValue(vitalSignParameters.getPulseLower()));
				updateMap.put("@PulseUpper", parseParameterValue(vitalSignParameters.getPulseUpper()));
				updateMap.put("@RBSLower", parseParameterValue(vitalSignParameters.getRBSLower()));
				updateMap.put("@RBSUpper", parseParameterValue(vitalSignParameters.getRBSUpper()));
				updateMap.put("@RespLower", parseParameterValue(vitalSignParameters.getRespLower()));
				updateMap.put("@RespUpper", parseParameterValue(vitalSignParameters.getRespUpper()));
				updateMap.put("@SystolicBPLower", parseParameterValue(vitalSignParameters.getSystolicBPLower()));
				updateMap.put("@SystolicBPUpper", parseParameterValue(vitalSignParameters.getSystolicBPUpper()));
				updateMap.put("@TempLower", parseParameterValue(vitalSignParameters.getTempLower()));
				updateMap.put("@TempUpper", parseParameterValue(vitalSignParameters.getTempUpper()));
				updateMap.put("@transtype", vitalSignParameters.gettranstype());
				updateMap.put("@VisitStatus", vitalSignParameters.getVisitStatus());
				updateMap.put("@WeightKGLower", parseParameterValue(vitalSignParameters.getWeightKGLower()));
				updateMap.put("@WeightKGUpper", parseParameterValue(vitalSignParameters.getWeightKGUpper()));
				updateMap.put("@WeightLower", parseParameterValue(vitalSignParameters.getWeightLower()));
				updateMap.put("@WeightUpper", parseParameterValue(vitalSignParameters.getWeightUpper()));
				updateMap.put("@PPSUpper", parseParameterValue(vitalSignParameters.getPPSUpper()));
				updateMap.put("@PPSLower", parseParameterValue(vitalSignParameters.getPPSLower()));
				updateMap.put("@BMIUpper", parseParameterValue(vitalSignParameters.getBMIUpper()));
				updateMap.put("@BMILower", parseParameterValue(vitalSignParameters.getBMILower()));
				updateMap.put("@KarnofskyUpper", parseParameterValue(vitalSignParameters.getKarnofskyUpper()));
				updateMap.put("@KarnofskyLower", parseParameterValue(vitalSignParameters.getKarnofskyLower()));
				updateMap.put("@FASTUpper", parseParameterValue(vitalSignParameters.getFASTUpper()));
				updateMap.put("@FASTLower", parseParameterValue(vitalSignParameters.getFASTLower()));
				updateMap.put("@NYHAUpper", parseParameterValue(vitalSignParameters.getNYHAUpper()));
				updateMap.put("@NYHALower", parseParameterValue(vitalSignParameters.getNYHALower()));
				updateMap.put("@MidUpperArmCircumferenceUpper", parseParameterValue(vitalSignParameters.getMUACUpper()));
				updateMap.put("@MidUpperArmCircumferenceLower", parseParameterValue(vitalSignParameters.getMUACLower()));
				updateMap.put("@AnkleCircumferenceUpper", parseParameterValue(vitalSignParameters.getAnkleUpper()));
				updateMap.put("@AnkleCircumferenceLower", parseParameterValue(vitalSignParameters.getAnkleLower()));
				updateMap.put("@ThighCircumferenceUpper", parseParameterValue(vitalSignParameters.getThighUpper()));
				updateMap.put("@ThighCircumferenceLower", parseParameterValue(vitalSignParameters.getThighLower()));
				updateMap.put("@CalfCircumferenceUpper", parseParameterValue(vitalSignParameters.getCalfUpper()));
				updateMap.put("@CalfCircumferenceLower", parseParameterValue(vitalSignParameters.getCalfLower()));
				updateMap.put("@InstepCircumferenceUpper", parseParameterValue(vitalSignParameters.getInstepUpper()));
				updateMap.put("@InstepCircumferenceLower", parseParameterValue(vitalSignParameters.getInstepLower()));
				updateMap.put("@HeadCircumferenceUpper", parseParameterValue(vitalSignParameters.getHeadCircumferenceUpper()));
				updateMap.put("@HeadCircumferenceLower", parseParameterValue(vitalSignParameters.getHeadCircumferenceLower()));
				baseQuery.updateRow(UpdateVitalSigns, updateMap);
				break;
			// Only the ROWID and the table name are passed, so no parameter map is built for a
			// delete.
			case DELETED:
				baseQuery.deleteRow(vitalSignParameters.getROWID(), "VitalSignParameters");
				break;
		}
		
		// The state is reset after every branch, so a deleted object becomes UNCHANGED and saving
		// it again does nothing. If a database call throws, this line is skipped and the object
		// keeps its old state, so a retry repeats the same operation.
		vitalSignParameters.setLWState(LWBase.LWStates.UNCHANGED);
	}

    // Missing values are stored as -1.
    private static Number parseParameterValue(Number parmValue) {
        // A null becomes the boxed Integer -1 whatever the field's own type, so a missing
        // TempLower, which is a double column, is bound as integer -1. A non-null value is
        // returned as it is; for example, 37.5 stays 37.5 and 0 stays 0.
        if (parmValue == null) {
            return -1;
        } else {
            return parmValue;
        }
    }

    /**
     * Deleted objects are collected before saveLW runs, because saveLW resets every state to
     * UNCHANGED and a check afterwards would find none. Removal waits until after the loop because
     * removing from the list during the for-each would make the iterator throw
     * ConcurrentModificationException.
     */
    public static void saveLWList(IDatabase db, List<VitalSignParameters> vitalSignParameterss) {
		List<VitalSignParameters> deleteList = new ArrayList<VitalSignParameters>();
		
		for(VitalSignParameters vitalSignParameters : vitalSignParameterss)
		{
		    if (vitalSignParameters.getLWState() == LWBase.LWStates.DELETED)
		        deleteList.add(vitalSignParameters);
		    
			saveLW(db, vitalSignParameters);	
		}
		
		// The caller's list is changed in place. Each remove(Object) takes out the first element
		// that equals the deleted one, so after the call the list holds only the rows that still
		// exist.
		for(int i=0; i<deleteList.size(); i++)
		    vitalSignParameterss.remove(deleteList.get(i));
	}
	

	
	/**
	 * Returns null when the query finds no row for the episode. Only one row is mapped, and unlike
	 * fillListFromCursor no moveNext call comes before the read.
	 */
	public VitalSignParameters loadByVitalSignsEpiid(int epiid)
	{
		VitalSignParameters vitalSignParameters = null;	
		IQuery query = _db.createQuery(SelectVitalSigns +
		" where epiid = @epiid");
		query.addParameter("@epiid", epiid);
		IQueryResult cursor = _db.execSingleResult(query);
		
		if (cursor.hasRows())
		{
			vitalSignParameters = fillFromCursor(cursor);
		}
		// The cursor is closed on both the found and the not-found path, and the returned object
		// holds copied values rather than a live reference to the cursor.
		cursor.close();
		return vitalSignParameters;
	}

	/**
	 * Removes every row with that epiid, whether there are none, one or several, and reports
	 * neither the count nor success back to the caller.
	 */
	public void deleteByEpiid(int epiid)
	{
		IQuery query = _db.createQuery("DELETE FROM VitalSignParameters WHERE epiid = @epiid");
		query.addParameter("@epiid", epiid);
		_db.execNonQuery(query);
	}

	/**
	 * The order matters: restoring first would either have the restored rows removed by the
	 * delete, or leave them next to the current rows for the same epiid.
	 */
	public void revertRecords(int epiid)
	{
		// Delete the current rows for the epi id.
		deleteByEpiid(epiid);
		
		// Now we restore the rows for the epi id.
		RestoreTableQuery.restoreTableEpiId(_db, "VitalSignParameters", epiid);
	}
	
	/**
	 * Instance entry point that passes the inherited _db to saveLW, so the same state rules apply:
	 * the object is written according to its state and then marked UNCHANGED.
	 */
	public void saveVitalParameters(VitalSignParameters vitalSignParameter)
	{
        saveLW(_db, vitalSignParameter);
	}
}
