package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.EpisodeTiming;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode Timing Query
 *
 */
public final class EpisodeTimingQuery extends BaseQuery
{
    //----------------------------------------------------------------------
    // Public Enums
    //----------------------------------------------------------------------
	/**
     * The episode timing enumeration.
     */
    public enum EpisodeTimingAnswers
    {
    	/**
    	 * Code holds explicit values 1–4, so reordering the constants leaves each Code unchanged,
    	 * unlike ordinal(), which starts at 0.
    	 */
    	Early(1),
    	Later(2),
    	Unknown(3),
    	NotApplicable(4);
    	
    	public final int Code;
    	
    	EpisodeTimingAnswers(int code){
    		this.Code = code;
    	}
    }
    
    //----------------------------------------------------------------------
    // Public Static Variables
    //----------------------------------------------------------------------
    public static final String SelectEpisodeTiming="SELECT ROWID AS ROWID,active AS active,code AS code,Description AS Description,id AS id,oasisanswer AS oasisanswer FROM EpisodeTiming as ET ";
    
    //----------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------
    
    /**
     * Instantiates a new episode timing query.
     *
     * @param db the db
     */
    public EpisodeTimingQuery(final IDatabase db)
    {
    	super(db);
    }
    
    //----------------------------------------------------------------------
    // Public Static Methods
    //----------------------------------------------------------------------
    
    /**
     * Fill from cursor.
     *
     * @param result the result
     * @return the episode timing
     */
    public static EpisodeTiming fillFromCursor(final IQueryResult result)
    {
        final EpisodeTiming lw_ = new EpisodeTiming(
            result.getIntAt("ROWID"),
            result.getCharAt("active"),
            result.getStringAt("code"),
            result.getStringAt("Description"),
            result.getIntAt("id"),
            result.getStringAt("oasisanswer"));

        // Rows are marked UNCHANGED as loaded, so they are not rewritten on a later save.
        lw_.setLWState(LWBase.LWStates.UNCHANGED);
        return lw_;
    }
    
    /**
     * Fill list from cursor.
     *
     * @param result the result
     * @return the list
     */
    public static List<EpisodeTiming> fillListFromCursor(final IQueryResult result)
    {
        // The list is sized from the row count. The result is closed once every row is read.
        final List<EpisodeTiming> list = new ArrayList<EpisodeTiming>(
            result.getRowCount());
        while (result.moveNext())
        {
            final EpisodeTiming obj = fillFromCursor(result);
            list.add(obj);
        }
        result.close();
        return list;
    }
    
    /**
     * Load episode timing answers.
     *
     * @param db the db
     * @return the list
     */
    public static List<EpisodeTiming> loadEpisodeTimingAnswers(IDatabase db){
    	
    	// Only rows whose Active value is exactly 'Y' are returned. Any other value, including
    	// null, is left out because the comparison is not true.
    	final IQuery query =
                db.createQuery(SelectEpisodeTiming + " WHERE (" + "Active" + " = 'Y')");
        return fillListFromCursor(db.execQuery(query));
    }
    
    /**
     * Gets the episode timing by id.
     *
     * @param db the db
     * @param id the id
     * @return the episode timing, or null if none exists
     */
    public static EpisodeTiming getById(IDatabase db, int id) {
    	// Unlike loadEpisodeTimingAnswers, this does not filter on Active, so an inactive timing
    	// can still be looked up by id. Returns null when no row has that id.
    	final IQuery query =
                db.createQuery(SelectEpisodeTiming + " WHERE (" + "id" + " = @" + "id" +")");
    	
    	
    	query.addParameter("@id", id);

        final IQueryResult result = db.execSingleResult(query);
        
        EpisodeTiming episodeTiming = null;

        if (result.hasRows())
        {
        	episodeTiming = fillFromCursor(result);
        }

        result.close();
        return episodeTiming;

    }

}
