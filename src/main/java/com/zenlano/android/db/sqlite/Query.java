package com.zenlano.android.db.sqlite;

import com.zenlano.core.DBG;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IQuery;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Prepared statement with named parameters. Ex:
 *
 *      new Query("select * from sometable where name = :name")
 *
 *      // For IN clauses to use the list, replace the values in :p_list
 *      new Query ("select * from sometable where id IN (:p_list) and name = :name")
 */
public final class Query implements IQuery {

	/**
	 * Separator placed between items when a collection is expanded for an IN clause.
	 */
	private static final char LIST_DELIMITER = ',';
	/**
	 * Keys are the names as written in the SQL, including the leading colon (ex: ":name"); a
	 * repeated name overwrites the earlier value.
	 */
	final private Map<String, Object> parameters = new HashMap<String, Object>(8);
	private String _sql;

	public Query(final String sql) {
		_sql = sql;
	}

	/**
	 *  Add a named parameter
	 */
	public void addParameter(final String name, final Object value) {
		parameters.put(name, value);
	}

	/**
	 * Clear the parameter list
	 */
	public void clearParameters() {
		parameters.clear();
	}

	/**
	 * Dump a free form list of name/values into the query parameter list
	 */
	public void setParameters(final Map<String, Object> value) {
		parameters.clear();
		Set<Entry<String, Object>> entries = value.entrySet();
		for (Entry<String, Object> entry : entries)
			parameters.put(entry.getKey(), entry.getValue());
	}

	/**
	 * Set/Get the sql of the query
	 */
	public void setSQL(final String value) {
		_sql = value;
	}

	public String getSQL() {
		return _sql;
	}

	/**
	 * Modify a parameter
	 * @param name - The parameter to modify (ex: ":Name").
	 * @param value - The new value
	 */
	public void updateParameter(final String name, final Object value) {
		parameters.put(name, value);
	}

	/**
	 * Scans the SQL and replaces the named values so they make sense for "IN
	 * clauses".
	 */
	public void insertListParameters() {

		// Collection entries are removed through the iterator while looping. Call this before
		// createOrderedParameterList, which skips collections rather than binding them.
		Iterator<Entry<String, Object>> iterator = parameters.entrySet()
				.iterator();
		while (iterator.hasNext()) {

			Entry<String, Object> e = iterator.next();
			// Verify this is a collection of items object that needs to get
			// replaced
			if (e.getValue() instanceof Collection) {
				// Every occurrence of the name is replaced with literal text, so list values are
				// inlined, not bound. An empty collection leaves "IN ()".
				_sql = _sql.replace(e.getKey(),
						join((Collection<?>) e.getValue()));
				iterator.remove();
			}

		}
	}

	/**
	 * Takes the named parameters and returns a parameter array in the correct
	 * order.
	 */
	public Object[] createOrderedParameterList() {

		// Maps the first index of each name in the SQL to that name; sorting the indexes gives
		// bind order. Ex: "a = :a and b = :b" with {":b"=2, ":a"=1} yields [1, 2].
		HashMap<Integer, Object> parameterPositions = new HashMap<Integer, Object>();
		for (String key : parameters.keySet()) {

			// Collection data should get replaced above, once so ignore those
			if (parameters.get(key) instanceof Collection)
				continue;

			// A name not found in the SQL is rejected rather than dropped.
			int pos = _sql.indexOf(key);
			while (pos >= 0 && pos + key.length() < _sql.length()
					&& (Character.isLetterOrDigit(_sql.charAt(pos + key.length()))
							|| _sql.charAt(pos + key.length()) == '_'))
				pos = _sql.indexOf(key, pos + 1);
			if (pos < 0)
				throw new RuntimeException("Invalid parameter name: " + key);

			parameterPositions.put(pos, key);
		}

		int[] positions = new int[parameterPositions.size()];

		int i = 0;
		Object[] parms = parameterPositions.keySet().toArray();
		for (Object pos : parms) {
			positions[i++] = (Integer) pos;
		}

		Arrays.sort(positions);
		Object[] parmArray = getParams(parameterPositions, positions);

		debugCheckForUnfilledParameters(parmArray);

		return parmArray;
	}

	private Object[] getParams(
			HashMap<Integer, Object> parameterPositions, int[] positions) {

		Object[] parmArray = new Object[positions.length];
		// HDateTime and HDate values are converted before binding; anything else, null included,
		// is passed as is.
		for (int x = 0; x < parameterPositions.size(); x++) {

			Object key = parameterPositions.get(positions[x]);

			if (parameters.get(key) instanceof HDateTime) {
				parmArray[x] = ((HDateTime) parameters.get(key)).getTime();
			} else if (parameters.get(key) instanceof HDate) {
				parmArray[x] = ((HDate) parameters.get(key)).getDateInt();
			} else {
				parmArray[x] = parameters.get(key);
			}
		}

		return parmArray;
	}

	private void debugCheckForUnfilledParameters(Object[] parameters) {
	}

	/**
	 * Fails if the parameter name is only the prefix of a longer name in the
	 * SQL, or if the value is an array.
	 */
	private void preformDebugChecking(Object paramterValue, String paramName,
			int pos) {
		if (pos + paramName.length() < _sql.length()) {
			char nextChar = _sql.charAt(pos + paramName.length());
			if (Character.isLetterOrDigit(nextChar) || nextChar == '_') {
				throw new RuntimeException("Partially used parameter name: "
						+ paramName);
			}
		}

		// fail if we get an array
		if (paramterValue != null && paramterValue.getClass().isArray()) {
			DBG.Assert();
		}
	}

	 private static String join(Collection<?> s)
	    {
	        // The trimming below assumes at least one delimiter was appended.
	        if (s.isEmpty())
	            return "";
	        
	        StringBuilder builder = new StringBuilder(s.size() * 8);

	        for (Object item : s)
	        {
	         // Text is quoted with embedded single quotes doubled. Ex: ["O'Hara", 5] gives
	         // "'O''Hara',5".
	         if (item instanceof CharSequence)
	            {
	                builder.append('\'');
	                builder.append(item.toString().replace("'","''"));
	                builder.append('\'');
	                
	                builder.append(LIST_DELIMITER);
	            } else {
	            	builder.append(item.toString());
	                builder.append(LIST_DELIMITER);
	            }
	        }
	        builder.setLength(builder.length() - 1);
	        return builder.toString();
	    }

	public Map<String, String> getParameters() {
	 
		// A null value stays null instead of becoming "null".
		final Map<String, String> result = new HashMap<String,String>();
		
		for (Entry<String,Object> item : parameters.entrySet())
		{
			Object value = item.getValue();
			result.put(item.getKey(), value == null ? null : value.toString());					
		}
		
		return result;
	}
}
