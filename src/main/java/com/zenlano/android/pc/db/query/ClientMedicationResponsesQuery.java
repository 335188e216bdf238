/*
 * Loads the active client medication response rows, sorted by description. loadAllActive is static
 * and runs on the database it is given. fillListFromCursor maps each row through fillFromCursor
 * into an UNCHANGED ClientMedicationResponses object and then closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ClientMedicationResponses;

import java.util.ArrayList;
import java.util.List;

public final class ClientMedicationResponsesQuery extends BaseQuery
{
	public static final String SelectClientMedicationResponses = "SELECT ROWID AS ROWID,active AS active,cmrid AS cmrid,Description AS Description FROM ClientMedicationResponses as CMR ";

    public ClientMedicationResponsesQuery(final IDatabase db)
    {
        super(db);
    }

    public static ClientMedicationResponses fillFromCursor(
            final IQueryResult cursor)
    {
        // The column names must match the aliases in SelectClientMedicationResponses.
        final ClientMedicationResponses lw = new ClientMedicationResponses(cursor.getIntAt("ROWID"), cursor.getCharAt("active"), cursor.getIntAt("cmrid"), cursor.getStringAt("Description"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<ClientMedicationResponses> fillListFromCursor(
            final IQueryResult cursor)
    {
        final List<ClientMedicationResponses> list = new ArrayList<ClientMedicationResponses>(cursor.getRowCount());
        for (; cursor.moveNext(); list.add(ClientMedicationResponsesQuery.fillFromCursor(cursor)))
            ;
        cursor.close();
        return list;
    }
    
    public static List<ClientMedicationResponses> loadAllActive(final IDatabase db)
    {
        // Only rows whose active flag is exactly 'Y' are returned.
        final IQuery query = db.createQuery(SelectClientMedicationResponses + " WHERE (active = 'Y') ORDER BY Description");
        return ClientMedicationResponsesQuery.fillListFromCursor(db.execQuery(query));
    }
}
