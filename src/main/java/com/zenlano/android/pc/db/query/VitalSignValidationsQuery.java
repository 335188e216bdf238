package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignValidations;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for VitalSignValidations. The select ends in a space so a WHERE clause can follow
 * directly.
 */
public final class VitalSignValidationsQuery extends BaseQuery {
	public static final String SelectVitalSignValidations = "SELECT " +
		"ROWID AS ROWID," +
		"criticallevel AS criticallevel," +
		"diagid AS diagid," +
		"discipline AS discipline," +
		"message AS message," +
		"servicelinetype AS servicelinetype," +
		"vitalsigncode AS vitalsigncode FROM VitalSignValidations as VSV ";

	public VitalSignValidationsQuery(IDatabase db) {
		super(db);
	}
	public static VitalSignValidations fillFromCursor(IQueryResult result) {
		VitalSignValidations list = new VitalSignValidations(
			result.getIntAt("ROWID"),
			result.getCharAt("criticallevel"),
			result.getIntAt("diagid"),
			result.getStringAt("discipline"),
			result.getStringAt("message"),
			result.getIntAt("servicelinetype"),
			result.getStringAt("vitalsigncode")
		);
		list.setLWState(LWBase.LWStates.UNCHANGED);
		return list;
	}
	public static List<VitalSignValidations> fillListFromCursor (IQueryResult result){
		List<VitalSignValidations> toRet = new ArrayList<VitalSignValidations>(result.getRowCount());
		while (result.moveNext())
			toRet.add (fillFromCursor(result));
		result.close();
		return toRet;
	}
	
	/**
	 * Gets the validations for the given diagnoses, service line type and discipline
	 * @param diagnosisIds An array of IDs of the diagnoses we are interested in
	 * @param serviceLineType The type of service line
	 * @param discipline the discipline
	 * @param likeQuery A LIKE portion of the vitalsigncode column we want to search for. If you just
	 * want all the possible strings to match against, then pass in an empty string here
	 * 
	 * @return List of VitalSignValidations
	 */
	public List<VitalSignValidations> getValidationInfo (final Integer[] diagnosisIds, final int serviceLineType, final String discipline, final String likeQuery){
		// A null array returns an empty list without querying. An empty array still runs the
		// query.
		if (diagnosisIds == null)
			return new ArrayList<VitalSignValidations>();
		
		List<Integer> diagIdList = new ArrayList<Integer>();
		for (int i = 0; i < diagnosisIds.length; i++)
			diagIdList.add(diagnosisIds[i]);
		// The pattern wraps @like in % on both sides. An empty likeQuery matches every non-null
		// code.
		String sql = SelectVitalSignValidations +
				"WHERE servicelinetype = @sl AND diagid IN (@diagids) AND discipline = @disc AND vitalsigncode LIKE '%' || @like || '%'";
		IQuery cmd = _db.createQuery(sql);
		cmd.addParameter("@sl", serviceLineType);
		cmd.addParameter("@disc", discipline);
		cmd.addParameter("@diagids", diagIdList);
		// String.valueOf turns a null likeQuery into the text "null", which then matches only
		// codes containing it.
		cmd.addParameter("@like", String.valueOf(likeQuery));
		
		IQueryResult qr = _db.execQuery(cmd);
		return VitalSignValidationsQuery.fillListFromCursor(qr);
	}
	
	/**
	 * Gets the validations for the given diagnoses whose vital sign code has no reading in the visit
	 */
	public static List<VitalSignValidations> triggerDSMFailure(final IDatabase db, final List<Integer> diagIds, final int serviceLineTypeId, final String discipline, final int csvId){
		// Excludes codes that already have a reading for this csvid, whatever the encounter. Under
		// SQL NOT IN rules, one NULL VitalSignCode in the subquery makes this return no rows.
		IQuery vitForDX = db.createQuery(SelectVitalSignValidations +
                " WHERE ServiceLineType = @serviceLineTypeId AND diagid IN (@diagIDList) AND discipline = @discipline AND vitalsigncode NOT IN (SELECT DISTINCT VitalSignCode FROM VitalSignReadings WHERE csvid = @csvid)");
                vitForDX.addParameter("@diagIDList", diagIds);
                vitForDX.addParameter("@discipline", discipline);
                vitForDX.addParameter("@csvid", csvId);
                vitForDX.addParameter("@serviceLineTypeId", serviceLineTypeId);
              // fillListFromCursor closes this result.
              IQueryResult vitForDxRes = db.execQuery(vitForDX);
                
                return fillListFromCursor(vitForDxRes);
	}
}
