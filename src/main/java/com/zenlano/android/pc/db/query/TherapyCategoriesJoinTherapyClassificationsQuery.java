/*
 * Loads therapy categories together with the classification each belongs to, one object per joined
 * row. Both select constants share the same column list and aliases, so a single fillFromCursor
 * serves them. The second constant adds a join on category disciplines so results can be filtered
 * by discipline. The instance methods append filters and ordering, execute through the inherited
 * _db, and pass the cursor to fillListFromCursor, which consumes and closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TherapyCategoriesJoinTherapyClassifications;

import java.util.ArrayList;
import java.util.List;

public final class TherapyCategoriesJoinTherapyClassificationsQuery extends
        BaseQuery {
    /**
     * The inner join drops any category whose tclid has no matching classification. Aliases carry
     * a TC_ or TCL_ prefix because both tables have active, description, id and seqno columns. The
     * string ends without a trailing space, so appended text must begin with one.
     */
    public static final String SelectTherapyCategoriesJoinTherapyClassifications = "SELECT TC.ROWID AS ROWID" +
            ",TC.active AS TC_active" +
            ",TC.description AS TC_description" +
            ",TC.id AS TC_id" +
            ",TC.seqno AS TC_seqno" +
            ",TC.tclid AS TC_tclid" +
            ",TCL.id AS TCL_ID" +
            ", TCL.seqno AS TCL_seqno" +
            ",TCL.description AS TCL_description" +
            ",TCL.active AS TCL_active" +
            ",TC.promptstgltg AS TC_promptstgltg" +
            " FROM TherapyCategories as TC " +
            "INNER JOIN TherapyClassifications AS TCL ON TCL.id = TC.tclid";

    /**
     * Has the same columns as the constant above plus an inner join on TherapyCategoryDisciplines.
     * Nothing is selected from that table; it serves only for filtering. A category with several
     * matching discipline rows appears once per row.
     */
    public static final String SelectTherapyCategoriesJoinTherapyClassificationsJoinTCD = "SELECT TC.ROWID AS ROWID" +
            ",TC.active AS TC_active" +
            ",TC.description AS TC_description" +
            ",TC.id AS TC_id" +
            ",TC.seqno AS TC_seqno" +
            ",TC.tclid AS TC_tclid" +
            ",TCL.id AS TCL_ID" +
            ", TCL.seqno AS TCL_seqno" +
            ",TCL.description AS TCL_description" +
            ",TCL.active AS TCL_active" +
            ",TC.promptstgltg AS TC_promptstgltg" +
            " FROM TherapyCategories as TC " +
            "INNER JOIN TherapyClassifications AS TCL ON TCL.id = TC.tclid " +
            "INNER JOIN TherapyCategoryDisciplines as DIS ON DIS.tcatid = TC.id";

    public TherapyCategoriesJoinTherapyClassificationsQuery(IDatabase database) {
        super(database);
    }

    /**
     * Reads the current row by the aliases both select strings define. The classification values
     * are passed after the category's own fields, following the constructor's order rather than
     * the select order.
     */
    public static TherapyCategoriesJoinTherapyClassifications fillFromCursor(
            IQueryResult cursor) {
        TherapyCategoriesJoinTherapyClassifications item = new TherapyCategoriesJoinTherapyClassifications(
                cursor.getIntAt("ROWID"),
                cursor.getCharAt("TC_active"),
                cursor.getStringAt("TC_description"),
                cursor.getIntAt("TC_id"),
                cursor.getIntAt("TC_seqno"),
                cursor.getIntAt("TC_tclid"),
                cursor.getCharAt("TCL_active"),
                cursor.getStringAt("TCL_description"),
                cursor.getIntAt("TCL_id"),
                cursor.getIntAt("TCL_seqno"),
                cursor.getCharAt("TC_promptstgltg"));

        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
    }

    public static List<TherapyCategoriesJoinTherapyClassifications> fillListFromCursor(
            IQueryResult cursor) {
        List<TherapyCategoriesJoinTherapyClassifications> results = new ArrayList<TherapyCategoriesJoinTherapyClassifications>(
                cursor.getRowCount());

        while (cursor.moveNext()) {
            results.add(fillFromCursor(cursor));
        }

        cursor.close();

        return results;
    }

    /**
     * Returns only categories and classifications whose active flag is 'Y' and that have a
     * discipline row equal to the given value. Results are sorted by classification sequence first
     * and category sequence within it. For example, with classifications of seqno 1 and 2, every
     * category under seqno 1 is listed first. The discipline is bound as a parameter rather than
     * concatenated into the SQL.
     */
    public List<TherapyCategoriesJoinTherapyClassifications> getDataEntryCategories(
            String discipline) {

        IQuery q = _db
                .createQuery(SelectTherapyCategoriesJoinTherapyClassificationsJoinTCD
                        + " WHERE TC.active='Y' AND TCL.active='Y' AND DIS.discipline=@discipline ORDER BY TCL.seqno, TC.seqno");
        q.addParameter("@discipline", discipline);

        return fillListFromCursor(_db.execQuery(q));
    }

    /**
     * With no active filter and no parameters, the plain select runs directly through
     * execRawQuery. Inactive categories and classifications are included, in the same order as
     * getDataEntryCategories uses.
     */
    public List<TherapyCategoriesJoinTherapyClassifications> getAllCategories() {

        return fillListFromCursor(_db.execRawQuery(SelectTherapyCategoriesJoinTherapyClassifications
                        + " ORDER BY TCL.seqno, TC.seqno"));
    }
}
