/*
 * Loads and saves rows of BereavementRiskAssessmentHistory. Two lookups select full rows by cecId
 * or originalCecId through one private helper, which splices in the column name, binds the value
 * as a parameter and orders by bcrAssessmentDate, newest first. Other lookups return single
 * integer columns (bcId or bcrAssessmentId) through the instance fillFromCursor(IQuery, String)
 * overload. Saving is static: saveLW chooses insert, update or delete from the object's LW state
 * and then resets it to UNCHANGED, and saveLWList applies that to a whole list.
 */
package com.zenlano.android.pc.db.query.bereavement;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskAssessmentHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BereavementRiskAssessmentHistoryQuery extends BaseQuery {

    /**
     * The string ends with the alias BRAH and a trailing space, so callers can append a WHERE
     * clause directly.
     */
    private static final String SELECT_BEREAVEMENT_RISK_ASSESSMENT_HISTORY = "SELECT ROWID, bcId, bereavementPatientId, bcrAssessedBy, bcrAssessmentDiscipline, bcrAssessmentDate, bcrAssessmentId, bcrdAnswer, bcrdQuestionId, bcrdWeight, cecId, originalCecId, bcrActive FROM BereavementRiskAssessmentHistory BRAH ";
    /**
     * DISTINCT collapses repeated bcId values, so each contact id is returned once.
     */
    private static final String SELECT_BRAH_BCID = "SELECT DISTINCT bcId FROM BereavementRiskAssessmentHistory";
    private static final String SELECT_BRAH_ASSESSMENT_ID = "SELECT DISTINCT bcrAssessmentId FROM BereavementRiskAssessmentHistory ";
    // @formatter:off
    private static final String INSERT_BEREAVEMENT_RISK_ASSESSMENT_HISTORY = "INSERT INTO"
        + " BereavementRiskAssessmentHistory (bcId, bereavementPatientId, bcrAssessedBy,"
        + " bcrAssessmentDiscipline, bcrAssessmentDate, bcrAssessmentId,"
        + " bcrdAnswer, bcrdQuestionId, bcrdWeight, cecId,"
        + " originalCecId, bcrActive)"
        + " VALUES (@bcId, @bereavementPatientId, @bcrAssessedBy,"
        + " @bcrAssessmentDiscipline, @bcrAssessmentDate, @bcrAssessmentId,"
        + " @bcrdAnswer, @bcrdQuestionId, @bcrdWeight, @cecId,"
        + " @originalCecId, @bcrActive)";

    private static final String UPDATE_BEREAVEMENT_RISK_ASSESSMENT_HISTORY = "UPDATE"
        + " BereavementRiskAssessmentHistory SET bcId=@bcId, bereavementPatientId=@bereavementPatientId, bcrAssessedBy=@bcrAssessedBy,"
        + " bcrAssessmentDiscipline=@bcrAssessmentDiscipline, bcrAssessmentDate=@bcrAssessmentDate, bcrAssessmentId=@bcrAssessmentId,"
        + " bcrdAnswer=@bcrdAnswer, bcrdQuestionId=@bcrdQuestionId, bcrdWeight=@bcrdWeight, cecId=@cecId,"
        + " originalCecId=@originalCecId, bcrActive=@bcrActive"
        + " WHERE ROWID=@ROWID";
    // @formatter:on

    private static final String CEC_ID_PARAM = "@cecId";
    /**
     * Field and parameter names come in pairs: the field name is concatenated into the SQL text,
     * while the matching parameter carries the bound value.
     */
    private static final String CEC_ID_FIELD = "cecId";

    private static final String ORIGINAL_CEC_ID_PARAM = "@originalCecId";
    private static final String ORIGINAL_CEC_ID_FIELD = "originalCecId";

    private static final String ASSESSMENT_ID_PARAM = "@bcrAssessmentId";
    private static final String ASSESSMENT_ID_FIELD = "bcrAssessmentId";

    public BereavementRiskAssessmentHistoryQuery(IDatabase db) {
        super(db);
    }

    /**
     * Values are read by column name, so the constructor's argument order (bereavementPatientId
     * before bcId) does not need to follow the SELECT column order. Every name read here must
     * appear in SELECT_BEREAVEMENT_RISK_ASSESSMENT_HISTORY.
     */
    public static BereavementRiskAssessmentHistory fillFromCursor(IQueryResult cursor) {

        BereavementRiskAssessmentHistory row = new BereavementRiskAssessmentHistory(
            cursor.getLongAt("ROWID"),
            cursor.getIntAt("bereavementPatientId"),
            cursor.getIntAt("bcId"),
            cursor.getStringAt("bcrAssessedBy"),
            cursor.getStringAt("bcrAssessmentDiscipline"),
            cursor.getDateTimeAt("bcrAssessmentDate"),
            cursor.getIntAt("bcrAssessmentId"),
            cursor.getCharAt("bcrdAnswer"),
            cursor.getIntAt("bcrdQuestionId"),
            cursor.getIntAt("bcrdWeight"),
            cursor.getIntAt("cecId"),
            cursor.getIntAt("originalCecId"),
            cursor.getCharAt("bcrActive"));
        // Loaded rows start UNCHANGED, so saveLW writes nothing for them until their state is
        // changed.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    protected static List<BereavementRiskAssessmentHistory> fillListFromCursor(IQueryResult cursor) {
        try {
            List<BereavementRiskAssessmentHistory> returnList = new ArrayList<BereavementRiskAssessmentHistory>(
                    cursor.getRowCount());

            while (cursor.moveNext()) {
                returnList.add(fillFromCursor(cursor));
            }

            return returnList;
        }
        finally {
            // The finally block closes the cursor even if a row fails to map. An empty cursor
            // yields an empty list.
            cursor.close();
        }
    }

    private static Map<String, Object> getSchemaFieldsFromLW(
            BereavementRiskAssessmentHistory object) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("@bcId", object.getBcId());
        params.put("@bereavementPatientId", object.getBereavementPatientId());
        params.put("@bcrAssessedBy", object.getBcrAssessedBy());
        params.put("@bcrAssessmentDiscipline", object.getBcrAssessmentDiscipline());
        params.put("@bcrAssessmentDate", object.getBcrAssessmentdate());
        params.put("@bcrAssessmentId", object.getBcrAssessmentId());
        params.put("@bcrdAnswer", object.getBcrdAnswer());
        params.put("@bcrdQuestionId", object.getBcrdQuestionId());
        params.put("@bcrdWeight", object.getBcrdWeight());
        params.put("@cecId", object.getCecId());
        params.put("@originalCecId", object.getOriginalCecId());
        params.put("@bcrActive", object.getBcrActive());
        return params;
    }

    /**
     * For NEW, inserts the row and stores the returned row id on the object, so later updates and
     * deletes can target it. For CHANGED, updates by that ROWID; for DELETED, deletes by ROWID.
     * UNCHANGED and any other state write nothing.
     */
    public static void saveLW(IDatabase db, BereavementRiskAssessmentHistory object) {

        switch (object.getLWState()) {
            case NEW:
                object.setRowId(insertRow(db, INSERT_BEREAVEMENT_RISK_ASSESSMENT_HISTORY,
                        getSchemaFieldsFromLW(object)));
                break;
            case CHANGED:
                // Only UPDATE needs @ROWID, so it is added to the shared map here rather than
                // inside getSchemaFieldsFromLW.
                final Map<String, Object> map = getSchemaFieldsFromLW(object);
                map.put("@ROWID", object.getRowId());
                updateRow(db, UPDATE_BEREAVEMENT_RISK_ASSESSMENT_HISTORY, map);
                break;
            case DELETED:
                deleteRow(db, object.getRowId(), "BereavementRiskAssessmentHistory");
                break;
            default:
                break;
        }

        // The state is reset after every branch, including DELETED, so saving the same object a
        // second time performs no further write.
        object.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<BereavementRiskAssessmentHistory> list) {
        // Deleted items are removed from the list once they have been saved.
        List<BereavementRiskAssessmentHistory> deletedList = new ArrayList<BereavementRiskAssessmentHistory>();
        // Deleted items are recorded before saveLW runs, because saveLW resets their state to
        // UNCHANGED and they could not be recognised afterwards. Removing them in a second loop
        // avoids changing the list while this for-each walks it.
        for (BereavementRiskAssessmentHistory LW : list) {
            if (LW.getLWState() == LWBase.LWStates.DELETED) {
                deletedList.add(LW);
            }
            BereavementRiskAssessmentHistoryQuery.saveLW(db, LW);
        }

        for (BereavementRiskAssessmentHistory LW : deletedList) {
            list.remove(LW);
        }
    }

    public List<BereavementRiskAssessmentHistory> getBereavementAssessmentByContactId(
            int cecId) {
        return getBereavementRiskAssessment(cecId, CEC_ID_FIELD, CEC_ID_PARAM);
    }

    public List<BereavementRiskAssessmentHistory> getBereavementAssessmentByOriginalContactId(
            int originalCecId) {
        return getBereavementRiskAssessment(originalCecId, ORIGINAL_CEC_ID_FIELD, ORIGINAL_CEC_ID_PARAM);
    }

    /**
     * fieldName is concatenated into the SQL and is only ever one of the constant field names
     * passed by the two public wrappers above. The id goes in as a bound parameter.
     */
    private List<BereavementRiskAssessmentHistory> getBereavementRiskAssessment(int id,
                                                                                String fieldName,
                                                                                String parameterName) {
        IQuery query = _db
                .createQuery(SELECT_BEREAVEMENT_RISK_ASSESSMENT_HISTORY + " WHERE "
                        + fieldName + " = " + parameterName + " ORDER BY bcrAssessmentDate desc");
        query.addParameter(parameterName, id);
        return fillListFromCursor(_db.execQuery(query));
    }

    public Integer getBereavementContactIdByContactId(int cecId) {
        return getBereavementContactId(cecId, CEC_ID_FIELD, CEC_ID_PARAM);
    }

    public Integer getBereavementContactIdByOriginalContactId(int originalCecId) {
        return getBereavementContactId(originalCecId, ORIGINAL_CEC_ID_FIELD, ORIGINAL_CEC_ID_PARAM);
    }

    /**
     * Returns the first bcId found, or null when no history row matches the id. Without an ORDER
     * BY, which bcId comes first is not fixed when several distinct values match.
     */
    private Integer getBereavementContactId(Integer id, String fieldName, String parameterName) {
        IQuery query = _db.createQuery(SELECT_BRAH_BCID + " WHERE " + fieldName + " = "
                + parameterName);
        query.addParameter(parameterName, id);
        // This calls the instance overload, which executes the query itself and collects one
        // integer column.
        List<Integer> list = fillFromCursor(query, "bcId");

        return !Utilities.isNullOrEmpty(list) ? list.get(0) : null;
    }

    public List<Integer> getBereavementRiskAssessmentsByBereavementContactId(int bcId) {

        IQuery query = _db.createQuery(SELECT_BRAH_ASSESSMENT_ID + " WHERE bcId = @bcId order by bcrAssessmentDate desc");
        query.addParameter("@bcId", bcId);
        // Returns an empty list, not null, when the contact has no assessments.
        return fillFromCursor(query, "bcrAssessmentId");
    }

    /**
     * Executes the query and reads the integer column named by formName from every row. cursor
     * starts as null, so the finally block closes it only if execQuery returned a result.
     */
    private List<Integer> fillFromCursor(IQuery query, String formName) {
        IQueryResult cursor = null;
        try {
            cursor = this._db.execQuery(query);

            List<Integer> formsList = new ArrayList<Integer>(cursor.getRowCount());

            while (cursor.moveNext()) {
                formsList.add(cursor.getIntAt(formName));
            }
            return formsList;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
