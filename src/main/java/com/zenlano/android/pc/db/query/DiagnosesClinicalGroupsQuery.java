/*
 * Reads rows of the DiagnosesClinicalGroups table into DiagnosesClinicalGroups objects, using the
 * database handle inherited from BaseQuery. One select text serves the name lookup. The static
 * cursor mappers turn each row into an object marked UNCHANGED, so they can also be used by code
 * that already holds its own cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.DiagnosesClinicalGroups;

import java.util.ArrayList;
import java.util.List;

public final class DiagnosesClinicalGroupsQuery extends BaseQuery
{
    //Columns in database
    private static final String SelectDiagnosesClinicalGroups="SELECT " +
                    "ROWID," +
                    "avgcasemixhighlow," +
                    "clinicalgroup," +
                    "clinicalgroupcode," +
                    "id " +

                    "FROM DiagnosesClinicalGroups DCG ";

        public DiagnosesClinicalGroupsQuery(IDatabase db)
        {
                super(db);
        }

        /**
         * Reads the cursor from its current position, one object per remaining row, and closes it
         * in finally even if mapping a row throws, so the caller cannot use the cursor afterwards.
         */
        protected static List<DiagnosesClinicalGroups> fillListFromCursor(final IQueryResult cursor)
        {
            final List<DiagnosesClinicalGroups> list = new ArrayList<DiagnosesClinicalGroups>(cursor.getRowCount());
            try
            {
                while (cursor.moveNext())
                    list.add(fillFromCursor(cursor));
            }
            finally
            {
                cursor.close();
            }
            return list;
        }

        public static DiagnosesClinicalGroups fillFromCursor(final IQueryResult cursor)
        {
            final DiagnosesClinicalGroups ret = new DiagnosesClinicalGroups(
                    cursor.getLongAt("ROWID"),
                    cursor.getIntAt("avgcasemixhighlow"),
                    cursor.getStringAt("clinicalgroup"),
                    cursor.getCharAt("clinicalgroupcode") == null ? null : cursor.getCharAt("clinicalgroupcode"),
                    cursor.getIntAt("id"));
            // Marked UNCHANGED because every value was just read from the stored row.
            ret.setLWState(LWBase.LWStates.UNCHANGED);
            return ret;
        }

        /**
         * Load a diagnoses clinical groups record by clinicalgroup
         *
         * @param clinicalgroup name of the clinical group
         * @return DiagnosesClinicalGroups object or null
         */

        public DiagnosesClinicalGroups loadByGroupName(final String clinicalgroup)
        {
            // The group name is bound as a parameter; the match is on the whole name, not a
            // pattern.
            String query = SelectDiagnosesClinicalGroups + " WHERE clinicalgroup = @groupName";
            DiagnosesClinicalGroups dcg = null;
            final IQuery q = _db.createQuery(query);
            q.addParameter("@groupName", clinicalgroup);
            IQueryResult cursor = null;
            try
            {
                cursor = _db.execSingleResult(q);
                // Returns null when no row matches the name; on a match only the row the
                // single-result cursor exposes is mapped.
                if (cursor.hasRows())
                    return fillFromCursor(cursor);
            }
            finally
            {
                // The null check covers execSingleResult throwing before cursor is assigned; the
                // finally also closes the cursor on the early return above.
                if (cursor != null)
                    cursor.close();

            }
            return dcg;
        }

 }
