/*
 * Decides whether a session must refresh the database before it runs. checkForDatabaseRefresh
 * compares stored refresh dates and settings through the data source. When a full refresh is due
 * or near, it asks or forces the user through the message helper, then returns the option to use.
 * getNewFalconSessionModel builds the data source from current Settings values, and two static
 * helpers list table names for renew and scheduled selective refresh.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.FalconSessionDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.pc.constants.DatabaseRefreshPromptTypes;
import com.zenlano.pc.constants.ForceRefreshDatabaseOptions;

import java.util.ArrayList;
import java.util.List;

public class PCFalconSessionModel
{
	private FalconSessionDataSource _ds;
	private PCFalconSessionMessages _msg;

	public PCFalconSessionModel(final FalconSessionDataSource datasource, final PCFalconSessionMessages message)
	{
		_ds = datasource;
		_msg = message;
	}

	/**
	 * True when the force-refresh effective date equals the one recorded at the last full refresh.
	 * UpdateRefreshSettings copies one into the other after a full refresh.
	 */
	private boolean DBRefreshSettingsAreEqual()
	{
		return _ds.getValueAsHDateTime(Settings.FORCE_DBREFRESH_EFFECTIVE_DATE).equals(_ds.getValueAsHDateTime(Settings.LAST_FORCE_DBREFRESH_EFFECTIVE_DATE)) ;
	}

	/**
	 * Returns the later of the last full refresh date and the last renew date. A missing date is
	 * replaced by a fixed early date, so a database never refreshed counts as older than any
	 * effective date.
	 */
	private HDateTime GetLatestFullDBRefresh()
	{
		HDateTime lastFullRefreshDate;
		HDateTime lastRenewRefreshDate;

		if (_ds.getDBLastFullRefreshDate() == null)
		{
			/*
			 * No refresh date written in the DB
			 */
			lastFullRefreshDate = HDateTime.valueOf("01/01/1900");
		}
		else
		{
			lastFullRefreshDate = _ds.getDBLastFullRefreshDate() ;
		}
		
		if (_ds.getDBLastRenewDate() == null)
		{
			/*
			 * No renew date written in the DB
			 */
			lastRenewRefreshDate = HDateTime.valueOf("01/01/1900");
		}
		else
		{
			lastRenewRefreshDate = _ds.getDBLastRenewDate() ;
		}
		
		if (lastRenewRefreshDate.after(lastFullRefreshDate))
			return lastRenewRefreshDate;
		else
			return lastFullRefreshDate;
	}
	/**
	 * A full refresh applies only when the latest refresh predates the effective date and that
	 * date has not already been recorded. From the effective day on, compared by date only, the
	 * refresh is forced. Before that day the user is prompted, unless PCDISABLESOFTSTOP is set, in
	 * which case the check falls through to the selective refresh test.
	 */
	private DatabaseRefreshPromptTypes CheckIfRefreshDBRequired()
    {
		final HDate currentDate = HDate.valueOf(new HDateTime());

		if (GetLatestFullDBRefresh().before(_ds.getForceDBRefreshEffectiveDate()) && !DBRefreshSettingsAreEqual())
        {
            
            if (currentDate.after(HDate.valueOf(_ds.getForceDBRefreshEffectiveDate())) || 
                currentDate.equals(HDate.valueOf(_ds.getForceDBRefreshEffectiveDate())))
                return DatabaseRefreshPromptTypes.ForceRefresh; 
            else if (!Settings.PCDISABLESOFTSTOP.getValueAsBoolean())
                return DatabaseRefreshPromptTypes.PromptForRefresh;
        }

        if (_ds.getValueAsBoolean(Settings.FORCE_DB_SELECTIVE_REFRESH) && selectiveRefreshExpired())
            return DatabaseRefreshPromptTypes.ScheduledSelectiveRefresh;
            
        return DatabaseRefreshPromptTypes.NoRefresh;
    }

	/**
	 * True when no selective refresh has been recorded. Otherwise it is true when the current time
	 * is past the last selective refresh plus the FORCE_DBSELECTIVE_REFRESH_INTERVAL value, added
	 * through add with 10 as its first argument.
	 */
	private boolean selectiveRefreshExpired()
    {
		final HDateTime lastRefreshDate = _ds.getValueAsHDateTime(Settings.DB_LAST_SCHEDULED_SELECTIVE_REFRESH_DATE);
		final int scheduledSelectiveRefreshInverval = _ds.getValueAsInt(Settings.FORCE_DBSELECTIVE_REFRESH_INTERVAL);

        if(lastRefreshDate == null)
            return true;
        
        final HDateTime expirationDate = lastRefreshDate.add(10, scheduledSelectiveRefreshInverval);
        
        return new HDateTime().after(expirationDate) ? true : false;
    }

    /**
     * Maps the check to an option. A declined prompt means no refresh, a declined forced refresh
     * means abort, and a due selective refresh is returned without asking.
     */
    public ForceRefreshDatabaseOptions checkForDatabaseRefresh()
    {
    	switch (CheckIfRefreshDBRequired())
        {
            case PromptForRefresh:
            	if (askUserToRefreshDB())
                    return ForceRefreshDatabaseOptions.Refresh;
                else
                    return ForceRefreshDatabaseOptions.NoRefresh;

            case ForceRefresh:
            	if (forceUserToRefreshDB())
                    return ForceRefreshDatabaseOptions.Refresh;
                else
                    return ForceRefreshDatabaseOptions.Abort;

            case ScheduledSelectiveRefresh:
                    return ForceRefreshDatabaseOptions.ScheduledSelectiveRefresh;

            case NoRefresh:
            default:
                return ForceRefreshDatabaseOptions.NoRefresh;
        }
    }

	/**
	 * Returns the names of the schema's renew tables, in the order the schema lists them.
	 */
	public static List<String> GetLookupTables(final ISchema schema)
    {
        final List<ITableInfo> renewTables = schema.getRenewTables();
        final List<String> tableNames = new ArrayList<String>(renewTables.size());
        for (final ITableInfo table : renewTables)
        {
            tableNames.add(table.getTableName());
        }
        return tableNames;
    }
    
    /**
     * Splits the SCHEDULED_SELECTIVE_REFRESH_TABLES setting into table names.
     */
    public static List<String> GetScheduledSelectiveRefreshTables(final FalconSessionDataSource dataSource)
    {
        return Utilities.splitToStrings(dataSource.getValue(Settings.SCHEDULED_SELECTIVE_REFRESH_TABLES));
    }

    /**
     * Only the sync-and-refresh answer counts as consent; any other answer means no.
     */
    private boolean askUserToRefreshDB()
    {
    	if (_msg.showAskRefreshDBMessage() == ResourceString.ACTION_SYNCANDREFRESH) 
    		return true;
    	else
    		return false;

    }

	private boolean forceUserToRefreshDB()
    {
    	if (_msg.showForceRefreshDBMessage() == ResourceString.ACTION_SYNCANDREFRESH)
            return true;
    	else
            return false;

    }
    
    /**
     * The four refresh dates are read from Settings when the model is built. They are handed to
     * the data source together with the database and the application.
     */
    public static PCFalconSessionModel getNewFalconSessionModel(IDatabase dburside, IApplication app, final IBaseView view)
    {
        HDateTime forceDBRefreshLastDownloadDate =  HDateTime.valueOf(Settings.LAST_FORCE_DBREFRESH_EFFECTIVE_DATE.getValue());
        HDateTime forceDBRefreshForceDate = HDateTime.valueOf(Settings.FORCE_DBREFRESH_EFFECTIVE_DATE.getValue());
        
        HDateTime lastFullrefreshDate = HDateTime.valueOf(Settings.DB_LASTFULLREFRESHDATE.getValue());
        HDateTime lastRenewRefreshDate = HDateTime.valueOf(Settings.DB_LASTRENEWDATE.getValue());
        
        PCFalconSessionMessages msg = new PCFalconSessionMessages(view);
        
        FalconSessionDataSource ds = new FalconSessionDataSource(dburside, app, forceDBRefreshLastDownloadDate,
                                                                 forceDBRefreshForceDate, lastFullrefreshDate,
                                                                 lastRenewRefreshDate);
        
    	return new PCFalconSessionModel(ds, msg);
    }
}
