/*
 * Builds the database list for the SQL runner. The given main database always comes first,
 * labelled PointCare. It is followed by the FDB PEM, FDB DI and ICD databases, each added only
 * when its getter returns a non-null value.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.presenters.SQLRunnerPresenter;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.FDB;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL Runner presenter for the View. Offers the main database plus the FDB and ICD databases
 * when they are available.
 */
final class PCSQLRunnerPresenter extends SQLRunnerPresenter {

	PCSQLRunnerPresenter(IDatabase db)
	{
		super(getDBList(db));
	}

	private static List<SQLRunnerPresenter.DBEntry> getDBList(IDatabase db)
	{
		// The capacity of four matches the most entries this method can add.
		List<DBEntry> dbs = new ArrayList<DBEntry>(4);

		dbs.add(new DBEntry("PointCare",db));

        IDatabase pemdb = FDB.getPEMDB();
        if (pemdb != null)
            dbs.add(new DBEntry("FDB PEM", pemdb));

        IDatabase didb = FDB.getDIDB();
        if (didb != null)
            dbs.add(new DBEntry("FDB DI", didb));

        IDatabase icd = BusinessApplication.getApplication().getICD();
        if (icd != null)
            dbs.add(new DBEntry("ICD", icd));

        return dbs;
    }

}
