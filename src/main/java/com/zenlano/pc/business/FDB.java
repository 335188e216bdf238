/*
 * Holds process-wide, lazily opened handles to the two FDB databases, DI and PEM, obtained from
 * the application object on first request and cached in static fields until closed. Callers read
 * creation dates and the schema version through these handles. The close methods clear the cache
 * so the next getter reopens. The class also drives the prompt that offers an FDB download and
 * hands off to the valet screen.
 */
package com.zenlano.pc.business;

import com.zenlano.android.communications.ValetUpdateThread;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.presenters.PCValetPresenter;
import com.zenlano.pc.constants.ViewTypes;

public class FDB
{
    private static IDatabase _diDB;
    private static IDatabase _pemDB;

    private FDB()
    {
    }

    public static IDatabase getDIDB()
    {
        // A null from the application is cached as null too, so each later call asks again.
        if (_diDB == null)
        {
            _diDB = BusinessApplication.getApplication().getFDB_DI();
        }

        return _diDB;
    }

    public static IDatabase getPEMDB()
    {
        if (_pemDB == null)
        {
            _pemDB = BusinessApplication.getApplication().getFDB_PEM();
        }

        return _pemDB;
    }

    private static final String SELECT_VERSION = "SELECT version FROM INFO";
    /**
     * Minimum schema version the installed DI database must report; updateRequired compares the
     * version in the INFO table against it.
     */
    private static final int VERSION = 1002;


    private static HDateTime getFDBDatabaseCreationDate(final IDatabase db)
    {
        HDateTime result = null;
        String creationDate = null;

        if (db != null) {
            try {
                final IQueryResult qresult = db.execQuery(db
                        .createQuery("SELECT creationdate FROM INFO"));
                if (qresult.hasRows()) {
                    qresult.moveToFirst();
                    creationDate = qresult.getStringAt(0);
                }

                qresult.close();
            } catch (Exception ex) {
                // A failing query closes the database and, when it is one of the cached handles,
                // clears that field so the next getter opens a fresh one; the date is then null.
                Logger.warning("Database", ex);
                db.close();
                if (db == _diDB)
                    _diDB = null;
                if (db == _pemDB)
                    _pemDB = null;
            }
        }

        if (creationDate != null)
            result = HDateTime.valueOf(creationDate);

        return result;
    }

    public static HDateTime getDIDbCreationDate()
    {
        return getFDBDatabaseCreationDate(getDIDB());
    }

    public static boolean updateRequired()
    {
        final IDatabase db = getDIDB();
        if (db == null)
            return true;

        final Integer version = db.execIntScalar(db.createQuery(SELECT_VERSION));
        // A missing database, a missing version row or a version below 1002 each require an
        // update, so 1001 does and 1002 does not.
        if (version == null || (version < VERSION))
            return true;

        return false;
    }

    public static HDateTime getPEMDbCreationDate()
    {
        return getFDBDatabaseCreationDate(getPEMDB());
    }

    public static void closeDI()
    {
        if (_diDB != null)
        {
            _diDB.close();
            _diDB = null;
        }
    }

    public static void closePEM()
    {
        if (_pemDB != null)
        {
            _pemDB.close();
            _pemDB = null;
        }
    }

    public static void close()
    {
        closeDI();
        closePEM();
    }

    public static boolean doesUserWantToDownloadFDB(final PCState pcstate, final BasePresenter pr)
    {
        // A null state skips the license check and goes straight to the download prompt.
        if ((pcstate != null) && (!pcstate.Agent.isFdbLicensedUser()))
        {
            // the user isn't licensed for FDB, so no download is offered
            pr.getView().showMessageBox(ResourceString.RX_Non_FDB_User_Error.toString(),
                    IBaseView.IconType.ERROR);
            return false;
        }
        else
        {
            final ResourceString response = pr.getView().showMessageBox(
                    ResourceString.RX_FDB_Not_Available_Message.toString(),
                    new ResourceString[] {
                            ResourceString.ACTION_DOWNLOAD, ResourceString.ACTION_CANCEL,
                    }, IBaseView.IconType.QUESTION);
            // Returns true only when the user picks Download and the valet view is started for the
            // FDB download; Cancel and the unlicensed error both return false.
            if (response == ResourceString.ACTION_DOWNLOAD)
            {
                // transition to valet
                final PCValetPresenter valetpr = new PCValetPresenter(pcstate,
                        ValetUpdateThread.DownloadType.DOWNLOAD_FDB, true);
                pr.getView().startView(ViewTypes.Valet, valetpr);
                return true;
            }

            return false;
        }
    }
}
