/*
 * Reads client contact type rows, either all of them or only the active ones, and hands out
 * temporary negative process ids. Loads map each row through fillFromCursor into an UNCHANGED
 * object and close the cursor. getUniqueTemporaryProcessID checks the contacts table once per
 * instance for the lowest negative ProcessID. It then counts down a static counter, so each id it
 * returns is lower than the stored minimum it found and lower than any id returned before.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ClientContactTypes;

import java.util.ArrayList;
import java.util.List;

public final class ClientContactTypesQuery extends BaseQuery
{
    public final static String SelectClientContactTypes = "SELECT ROWID AS ROWID,active AS active,Description AS Description,TypeID AS TypeID FROM ClientContactTypes as CCT ";

    public ClientContactTypesQuery(final IDatabase db)
    {
        super(db);
    }

    public static ClientContactTypes fillFromCursor(final IQueryResult cursor)
    {
        final ClientContactTypes lw = new ClientContactTypes(
                cursor.getIntAt("ROWID"),
                cursor.getCharAt("active"),
                cursor.getStringAt("Description"),
                cursor.getIntAt("TypeID"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<ClientContactTypes> fillListFromCursor(
            final IQueryResult cursor)
    {
        final List<ClientContactTypes> list = new ArrayList<ClientContactTypes>(
                cursor.getRowCount());
        for (; cursor.moveNext(); list
                .add(ClientContactTypesQuery.fillFromCursor(cursor)))
            ;
        cursor.close();
        return list;
    }

    public List<ClientContactTypes> loadAllActive()
    {
        // Only rows whose active flag is exactly 'Y' are returned.
        final IQuery query = _db.createQuery(SelectClientContactTypes
                        + " WHERE (active = 'Y')");

        return ClientContactTypesQuery.fillListFromCursor(_db.execQuery(query));
    }
    
    public List<ClientContactTypes> loadAll()
    {
        // Runs the SQL text directly, without building an IQuery, because there are no parameters
        // to bind.
        return ClientContactTypesQuery.fillListFromCursor(_db.execRawQuery(SelectClientContactTypes));
    }
    
    /**
     * Static, so the next id is shared by every instance.
     */
    private static int _minProcessID = -2;
    /**
     * Kept per instance, so each new instance checks the table again. A stored minimum can only
     * move the shared counter lower, never higher.
     */
    private boolean _minProcessIDLoaded = false;

    // Hands out negative ids, starting below the lowest one already stored in contacts.
    public int getUniqueTemporaryProcessID(){
    	if (!_minProcessIDLoaded) {
    		IQueryResult cursor = _db.execSingleResultRaw("SELECT MIN(ProcessID) FROM contacts WHERE ProcessID < 0");
    		if (cursor.hasRows()) {
    			Integer processID = cursor.getIntAt(0);
    			// For example, starting from -2, a stored minimum of -5 sets the counter to -6, so
    			// calls return -6 and then -7. A minimum of -1 is above -2 and leaves the counter
    			// at -2. With no negative ids, MIN yields NULL and the counter does not change.
    			if ((processID != null) && (processID <= _minProcessID)) {
    				_minProcessID = processID - 1;
    			}
    		}
    		cursor.close();
    		_minProcessIDLoaded = true;
    	}
    	// Post-decrement returns the current value and leaves the next lower value for the
    	// following call.
    	return _minProcessID--;
    }
}
