/*
 * Keeps one shared ICD database handle. getICD fetches it from the application, reopens it with
 * the DB password when it is closed, and makes sure the Info table exists. Info holds the
 * creationdate row: insertICDDatabaseCreationDate writes it, getICDDatabaseCreationDate reads it,
 * and isUpdateNeeded is true while no date is stored. Other helpers attach or detach the handle to
 * another database, build the ICD file path, and move that file between device and external
 * storage.
 */
package com.zenlano.pc.business;

import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.ISystemAPI;

import java.io.IOException;

public class ICD {
    private static final String _databaseName = "ICD";
    private static final String _diagnosesTableName = "diagnoses";
    private static IDatabase _icd;

    public static IDatabase getICD()
    {
        // The handle is fetched only once, until close() clears it; creating Info right away lets
        // later queries on that table succeed.
        if(_icd == null) 
        {
            _icd = BusinessApplication.getApplication().getICD();
            createTableIfNotExists(_icd);
        }

        // A cached handle may have been closed elsewhere, so it is reopened with the application's
        // DB password and the table check runs again.
        if (_icd != null && !_icd.isOpen())
        {
            _icd.open(BusinessApplication.getApplication().getDBPassword());
            createTableIfNotExists(_icd);
        }

        return _icd;
    }
    
    /**
     * True when the ICD database has no recorded creation date.
     */
    public static boolean isUpdateNeeded()
    {
        return getICDDatabaseCreationDate() == null;
    }
    
    public static void insertICDDatabaseCreationDate()
    {

        IDatabase icd = getICD();

        if(icd != null)
        {
            try
            {
                // Deleting first keeps Info at a single row, so the read in
                // getICDDatabaseCreationDate sees only the newest date.
                icd.execNonQueryRaw("DELETE FROM Info");

                HDateTime currentDate = new HDateTime();
                IQuery insert = icd.createQuery("INSERT INTO Info(creationdate) VALUES(@creationDate)");
                // The date is stored as month-day-year text with time, and
                // getICDDatabaseCreationDate parses it back with HDateTime.valueOf.
                insert.addParameter("@creationDate", HDateTime.DateFormat_MDY_HMS.format(currentDate));
                icd.execNonQuery(insert);
            }
            catch(Exception e)
            {
                // Errors are only logged; if the delete succeeded but the insert failed, no row
                // remains and isUpdateNeeded reports true.
                Logger.warning("ICD Database", e);
            }

        }
    }

    protected static void createTableIfNotExists(IDatabase icd)
    {
        if(icd != null)
        {
            try 
            {
               // IF NOT EXISTS lets this run on every open without failing when the table is
               // already there.
               icd.execRawMultiple("CREATE TABLE IF NOT EXISTS Info (creationdate datetime)");
            }
            catch (Exception e) {
                Logger.warning("ICD Database", e);
            }
        }            
    }
    
    public static HDateTime getICDDatabaseCreationDate()
    {
        IDatabase icd = getICD();
        HDateTime dtMin = null;
        String creationDate = null;
        
        if(icd != null)
        {
            try
            {
                IQuery select = icd.createQuery("SELECT creationdate FROM INFO");
                IQueryResult result = icd.execQuery(select);

                // Only the first row is read; with no rows creationDate stays null and null is
                // returned.
                if(result.hasRows())
                {
                    result.moveToFirst();
                    creationDate = result.getStringAt(0);
                }

                result.close();
            }
            catch(Exception e)
            {
                // A query error is logged and treated like a missing date, so null is returned.
                Logger.warning("ICD Database", e);
            }
        }

        return creationDate != null ? HDateTime.valueOf(creationDate) : dtMin;
    }

    public static void close()
    {
        if(_icd != null)
        {
            // Clearing the field makes the next getICD fetch a new handle from the application
            // instead of reopening this one.
            _icd.close();
            _icd = null;
        }
    }

    public static void attachICDDatabase(IDatabase database)
    {
        IDatabase icd = getICD();

        if(icd != null && database != null)
        {
            // Attaches the ICD database under the name from getDatabaseName(), using the
            // application's DB password.
            database.attachDatabase(icd, getDatabaseName(), BusinessApplication.getApplication().getDBPassword());
        }
    }

    public static void detachICDDatabase(IDatabase database)
    {
        // This reads the cached field rather than calling getICD, so detaching never opens or
        // fetches a handle.
        if(_icd != null && database != null)
        {
            database.detachDatabase(getDatabaseName());
        }
    }
    
    public static String getICDFilePath(IStorageAPI.StorageProperties props)
    {
        // For server code A and account 7 the name is icd_A_7.db3, placed in that location's data
        // directory.
        return FileUtils.buildPath(props.dataDir, String.format("icd_%s_%s.db3", 
                Settings.SERVER_CODE.getValue(), Settings.ACCOUNT_ID.getValue()));
    }

    public static void moveICDFromAlternateToPreferred(IStorageAPI.StorageProperties preferredLocation, ISystemAPI system)
    {
        String destinationICDPath = getICDFilePath(preferredLocation);
        String souceICDPath =  null;

        // Move the ICD file from the other storage location into the preferred one
        if (preferredLocation.type == IStorageAPI.StorageType.DEVICE)
        {
            // When device storage is preferred, the file is taken from the external location.
            IStorageAPI.StorageProperties props = system.Storage().getStorageLocationForICD(IStorageAPI.StorageType.EXTERNAL);
            souceICDPath = getICDFilePath(props);

            try
            {
                // An IOException is only logged, and the method returns normally.
                FileUtils.copyAndDelete(souceICDPath, destinationICDPath);
            }
            catch (IOException e)
            {
                Logger.warning("ICD Database",
                         String.format("Unable to move %s to %s - %s",
                                       souceICDPath, destinationICDPath, e));
            }
        }
        else
        {
            // Any other preferred type takes the file from device storage.
            IStorageAPI.StorageProperties props = system.Storage().getStorageLocationForICD(IStorageAPI.StorageType.DEVICE); 
            souceICDPath = getICDFilePath(props);
            try
            {
                FileUtils.copyAndDelete(souceICDPath, destinationICDPath);
            }
            catch (IOException e)
            {
                Logger.warning("ICD Database",
                        String.format("Unable to move %s to %s - %s",
                                      souceICDPath, destinationICDPath, e));
            }
        }
    }

    public static String getDatabaseName() { return _databaseName; }
    public static String getDiagnosesTableName() { return _diagnosesTableName; }
}
