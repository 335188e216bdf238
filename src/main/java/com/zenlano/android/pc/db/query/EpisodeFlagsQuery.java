/*
 * Loads episode flag rows, keyed by episode ID and flag name, as EpisodeFlags objects marked
 * UNCHANGED. Both lookups filter the shared SELECT, bind parameters and map rows through
 * fillFromCursor. The list variant walks every row with moveNext and closes the result itself.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.EpisodeFlags;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class EpisodeFlagsQuery extends BaseQuery {

    public static final String SelectEpisodeFlags="SELECT ROWID AS ROWID,epiid AS epiid,flag AS flag,value AS value FROM EpisodeFlags as EF ";

    public EpisodeFlagsQuery(IDatabase db)
    {
        super(db);
    }

    public static EpisodeFlags fillFromCursor(IQueryResult result)
    {
        EpisodeFlags lw_ = new EpisodeFlags(
            result.getIntAt("ROWID"),
result.getIntAt("epiid"),
result.getStringAt("flag"),
result.getStringAt("value"));

        lw_.setLWState(LWBase.LWStates.UNCHANGED);
        return lw_;
    }

    public static List<EpisodeFlags> fillListFromCursor(IQueryResult result)
    {
        final List<EpisodeFlags> list = new ArrayList<EpisodeFlags>(
            result.getRowCount());
        while (result.moveNext())
        {
            final EpisodeFlags obj = fillFromCursor(result);
            list.add(obj);
        }
        result.close();
        return list;
    }


    /**
     * Returns every flag of one episode, or an empty list when it has none.
     */
    public List<EpisodeFlags> loadByEpisodeFlagsEpiid(final int value)
    {
        final IQuery query =
            _db.createQuery(SelectEpisodeFlags +
                " where " + "epiid = @epiid"
            );
        query.addParameter("@epiid", value);

        return fillListFromCursor(_db.execQuery(query));
    }

    public EpisodeFlags loadByEpisodeFlagsEpiidAndFlag(final int episodeId, String flag)
    {
        final IQuery query =
            _db.createQuery(SelectEpisodeFlags +
                " where " + "epiid = @epiid" + " and " + "flag = @flag"
            );
        query.addParameter("@epiid", episodeId);
        query.addParameter("@flag", flag);
        IQueryResult result = _db.execSingleResult(query);
        // When no row matches, a new EpisodeFlags from the no-argument constructor is returned
        // instead of null, so callers always get an object. fillFromCursor is called without
        // moveNext, relying on the single-result cursor already sitting on its row.
        final EpisodeFlags epFlags =  result.hasRows() ? fillFromCursor(result) : new EpisodeFlags();
        result.close();
        return epFlags;
    }

}
