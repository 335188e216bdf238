/*
 * Reads rows of the FormQuestionRules table as FormQuestionRules entities. getFormQuestionRules
 * filters on DependentFType and runs the query on the instance's database. fillListFromCursor then
 * builds each entity with fillFromCursor and closes the cursor. No write methods appear here.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FormQuestionRules;

import java.util.ArrayList;
import java.util.List;

public final class FormQuestionRulesQuery extends BaseQuery {

    /**
     * ROWID is selected explicitly so fillFromCursor can store it; the other column names match
     * what fillFromCursor reads.
     */
    private static final String SelectFormQuestionRules =
            "SELECT ROWID,Active,DependentAID,DependentFID,DependentFType,DependentQID,HardStopOnError,Id,RuleTypeID,SourceAID,SourceFID,SourceFType,SourceQID FROM FormQuestionRules FQR ";

    public FormQuestionRulesQuery(IDatabase db) {
        super(db);
    }

    /**
     * Convert a record in a cursor to the specialized class for this file
     * 
     * @param cursor
     */
    public static FormQuestionRules fillFromCursor(IQueryResult cursor) {

        // Arguments must follow the FormQuestionRules constructor order. ROWID is read as a long,
        // and Active, HardStopOnError and both FType columns are read as chars.
        FormQuestionRules entity = new FormQuestionRules(
            cursor.getLongAt("ROWID"),
            cursor.getCharAt("Active"),
            cursor.getIntAt("DependentAID"),
            cursor.getIntAt("DependentFID"),
            cursor.getCharAt("DependentFType"),
            cursor.getIntAt("DependentQID"),
            cursor.getCharAt("HardStopOnError"),
            cursor.getIntAt("Id"),
            cursor.getIntAt("RuleTypeID"),
            cursor.getIntAt("SourceAID"),
            cursor.getIntAt("SourceFID"),
            cursor.getCharAt("SourceFType"),
            cursor.getIntAt("SourceQID"));

        // Entities start as UNCHANGED.
        entity.setLWState(LWBase.LWStates.UNCHANGED);

        return entity;
    }

    /**
     * Advances with moveNext until it returns false, then closes the cursor so the caller must not
     * reuse it.
     */
    protected static List<FormQuestionRules> fillListFromCursor(IQueryResult cursor) {
        List<FormQuestionRules> entityList = new ArrayList<FormQuestionRules>(cursor.getRowCount());

        while (cursor.moveNext()) {
            entityList.add(fillFromCursor(cursor));
        }

        cursor.close();

        return entityList;
    }
   
    /** Return the list of FormQuestionRules whose dependent form type
     * is the given form type.
     *     
     * @param Ftype
     */
    public List<FormQuestionRules> getFormQuestionRules(final char Ftype){
        // Matches rules whose DependentFType equals the given char; the source form type is not
        // filtered.
        final String SQL = SelectFormQuestionRules +
                " WHERE DependentFType = @Ftype";
        IQuery q = _db.createQuery(SQL);
        q.addParameter("@Ftype", Ftype);
        IQueryResult result = _db.execQuery(q);
        return fillListFromCursor(result);
    }
}
