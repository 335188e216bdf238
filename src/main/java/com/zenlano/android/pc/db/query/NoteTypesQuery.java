package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.NoteTypeEnum;
import com.zenlano.pc.interfaces.lw.NoteTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Query class for the NoteTypes table. Every load builds on SelectNoteTypes and maps rows with
 * fillFromCursor.
 */
final public class NoteTypesQuery extends BaseQuery {
    public static final String NTQ_HOME_HEALTH_F2F_ENCOUNTER = "HOME HEALTH F2F ENCOUNTER";
    /**
     * The column aliases are the names fillFromCursor reads, so renaming an alias means changing
     * the matching getter call. The NT alias is what the appended WHERE clauses refer to.
     */
    public static final String SelectNoteTypes = "SELECT"
        + " ROWID AS ROWID"
        + ",active AS active"
        + ",allowselection AS allowselection"
        + ",Description AS Description"
        + ",NoteType AS NoteType"
        + ",Template AS Template"
        + " FROM NoteTypes as NT ";

    public NoteTypesQuery(IDatabase db) {
        super(db);
    }

    public static NoteTypes fillFromCursor(IQueryResult cursor) {
        NoteTypes lw = new NoteTypes();
        lw.setROWID(cursor.getIntAt("ROWID"));
        lw.setactive(cursor.getCharAt("active"));
        lw.setallowselection(cursor.getCharAt("allowselection"));
        lw.setDescription(cursor.getStringAt("Description"));
        lw.setNoteType(cursor.getIntAt("NoteType"));
        lw.setTemplate(cursor.getStringAt("Template"));
        return lw;
    }

    /**
     * Reads the cursor to its end and closes it, so callers must not use it afterwards.
     */
    public static List<NoteTypes> fillListFromCursor(IQueryResult cursor) {
        List<NoteTypes> list = new ArrayList<NoteTypes>(cursor.getRowCount());
        while (cursor.moveNext()) list.add(fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    public List<NoteTypes> loadAllPossibleNoteTypes() {
        IQuery query = this._db.createQuery(SelectNoteTypes + " ORDER BY Description ASC");
        return fillListFromCursor(this._db.execQuery(query));
    }

    /**
     * Returns all note types that have active 'Y' and allowselection 'Y'.
     *
     * @return List of NoteTypes.
     */
    public List<NoteTypes> loadAllSelectableNoteTypes()
    {
        return loadSelectableNoteTypesByIds(null);
    }

    /**
     * Returns a list of note types that have active 'Y' and allowselection 'Y' and belong to the filter passed in.
     * @param noteTypeIds
     * @return List of NoteTypes.
     */
    public List<NoteTypes> loadSelectableNoteTypesByIds(final int[] noteTypeIds)
    {
    	final StringBuilder sql = new StringBuilder(SelectNoteTypes);
    	
    	sql.append(" WHERE (active='Y' AND AllowSelection='Y')");    	
    	
    	// A null or empty array adds no ID filter. This is how loadAllSelectableNoteTypes gets
    	// every selectable type by passing null.
    	if (noteTypeIds != null && noteTypeIds.length > 0)
    	{
    		// The int IDs are joined into the statement text rather than bound as parameters.
    		sql.append(String.format(" AND NT.NoteType IN (%s)", Utilities.join(noteTypeIds)));
    	}
    	
    	// Appended last because ORDER BY must follow the WHERE clause and the optional IN clause.
    	sql.append(" ORDER BY Description ASC");
        IQuery query = this._db.createQuery(sql.toString());
        return fillListFromCursor(this._db.execQuery(query));
    }
    
    /**
     * Returns the NoteTypeID of the PointCare visit alert note type.
     * @return int.
     */
    public int getPointCareVisitAlertNoteTypeID()
    {
    	return getNoteTypeID(NoteTypeEnum.POINTCARE_VISIT_ALERT);
    }
    
    public int getMedicationInteractionNoteTypeID()
    {
    	return getNoteTypeID(NoteTypeEnum.MEDICATION_INTERACTION);
    }

    public int getSkilledNoteTypeID()
    {
    	return getNoteTypeID(NoteTypeEnum.SCHEDULE_EXCEPTION_SKILLED);
    }
    
    /**
     * Returns the ID of the given NoteType enum.
     * If it does not exist, a value of -1 will be returned.
     * @param noteType
     * @return int
     */
    public int getNoteTypeID(NoteTypeEnum noteType)
    {
    	// The description is matched with LIKE, so DBSearchDescription acts as a pattern, not an
    	// exact value.
    	IQuery query = _db.createQuery("Select NoteType FROM NoteTypes WHERE Description LIKE @desc");
    	query.addParameter("@desc", noteType.DBSearchDescription);
    	
    	Integer result = _db.execIntScalar(query);
    	// With no matching row the scalar is null, which becomes -1. Callers must check for -1
    	// before using the result as an ID.
    	return result == null ? -1 : result.intValue();
    }

    /**
     * Returns the ID of the given NoteType enum among active note types.
     * If it does not exist, a value of -1 will be returned.
     * @param noteType
     * @return int
     */
    public int getActiveNoteTypeID(final NoteTypeEnum noteType)
    {
      // Inactive note types are ignored, so a match that is only inactive returns -1.
      final IQuery query = _db.createQuery("Select NoteType FROM NoteTypes WHERE active='Y' and Description LIKE @desc");
      query.addParameter("@desc", noteType.DBSearchDescription);

      final Integer result = _db.execIntScalar(query);
      return (result == null) ? -1 : result.intValue();
    }

	/**
	 * The argument is a LIKE pattern, so wildcards in it widen the match. Returns null when
	 * nothing matches.
	 */
	public  NoteTypes loadByNoteTypeDescription(final String Description){
		final IQuery query = this._db.createQuery(SelectNoteTypes + " WHERE NT.Description LIKE @desc");
		query.addParameter("@desc",Description);
		final IQueryResult result = this._db.execSingleResult(query);
		final NoteTypes retval = result.hasRows() ? NoteTypesQuery.fillFromCursor(result) : null;
		result.close();
		return retval;
	}
	
	/**
	 * Returns the IDs of the note types whose description starts with "snapshot".
	 * @return int[]
	 */
	public int[] loadSnapshotNoteTypeIds()
	{
	  final String sql = "SELECT NoteType FROM NoteTypes NT WHERE NT.Description LIKE 'snapshot%'";
	  final IQuery query = this._db.createQuery(sql);

	  final IQueryResult result = this._db.execQuery(query);

	  // The array is sized from the row count and filled in query order. No match gives a
	  // zero-length array, not null.
	  final int[] noteTypeIds = new int[result.getRowCount()];
	  int i = 0;
	  while (result.moveNext())
	  {
	    noteTypeIds[i++] = result.getIntAt("NoteType");
	  }
	  result.close();

	  return noteTypeIds;
	}	
	
  /**
   * Exact match on NoteType. Returns null when no row exists.
   */
  public  NoteTypes loadByNoteTypeID(final Integer NoteTypeID){
    final IQuery query = this._db.createQuery(SelectNoteTypes + " WHERE NT.NoteType = @NoteType");
    query.addParameter("@NoteType",NoteTypeID);
    final IQueryResult result = this._db.execSingleResult(query);
    final NoteTypes retval = result.hasRows() ? NoteTypesQuery.fillFromCursor(result) : null;
    result.close();
    return retval;
  }

}
