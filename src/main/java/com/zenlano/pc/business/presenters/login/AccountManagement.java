package com.zenlano.pc.business.presenters.login;

import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.PasswordPolicyBase;
import com.zenlano.core.FileUtils;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.WoundImageHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Device accounts are kept as three parallel ";"-joined settings: server codes, usernames and
 * account IDs. Entry i of each belongs to the same account, so every add and remove touches all
 * three.
 */
public class AccountManagement
{
    private static final String LOGTAG = "AccountManagement";
    /**
     * A value containing ";" has it stripped before storing, so "ab;c" becomes "abc". Otherwise
     * one value would split into two entries and shift every later index.
     */
    private static final String DELIMETER = ";";
    private static final String DELIMETER_REPLACEMENT = "";
    
    public static int setActiveUser(final String servercode, final String username, final int accountId)
    {
        return setActiveUser(servercode, username, Integer.toString(accountId));
    }
    
    public static int setActiveUser(final String servercode, final String username, final String accountId)
    {
        Settings.SERVER_CODE.setValue(servercode);
        Settings.USERNAME.setValue(username);
        Settings.ACCOUNT_ID.setValue(accountId);
        
        //in addition to making this the current user, is it a new user?  if so, add it to the users already
        //on this device
        int newIndex = AccountManagement.findInList(servercode, accountId);
        if (newIndex == -1)
        {
            // Each append returns its new index, and the three must agree. addToList would skip an
            // empty value and leave the lists out of step, so nothing is appended if any value is
            // empty and -1 is returned, although the current-user settings above are already written.
            if (Utilities.isNullOrEmpty(servercode) || Utilities.isNullOrEmpty(username) || Utilities.isNullOrEmpty(accountId))
                return -1;
            newIndex = AccountManagement.addToList(servercode, Settings.SERVER_CODE_ARRAY, false);
            int index1 = AccountManagement.addToList(username, Settings.USERNAME_ARRAY, false);
            int index2 = AccountManagement.addToList(accountId, Settings.ACCOUNT_ID_ARRAY, true);
            
            //its given that the 3 indexes should have the same number because we are adding to all at the time;
            //  nothing happens in between...  however in case there is a coding error, log something reasonable
            if (newIndex != index1 || index1 != index2)
            {
                Logger.error(LOGTAG, "Account added to list out of order");
                return -1;
            }
        }
        //make sure we have a logging key
        if (Utilities.isNullOrEmpty(Settings.LOGGING_KEY.getValue()))
        {
            Settings.LOGGING_KEY.setValue(Logger.getLoggerKey());
        }
        
        AccountManagement.loadCurrentUserSettings();
        
        // The account's position in the device lists, whether it already existed or was just
        // added.
        return newIndex;
    }
    
    public static void loadCurrentUserSettings()
    {
        ISettings userStorage = BusinessApplication.getApplication().getSettings();
        userStorage.setAccount(Settings.SERVER_CODE.getValue(), Settings.USERNAME.getValue(),
                Settings.ACCOUNT_ID.getValueAsInt());
        
        userStorage.moveSettingsToUser();
    }
    
    public static void setNoActiveUser()
    {
        Settings.SERVER_CODE.setValue("");
        Settings.USERNAME.setValue("");
        Settings.ACCOUNT_ID.setValue("");
    }
    
    public static int findCurrentUserInListAndAddIfMissing()
    {
        String curServer = Settings.SERVER_CODE.getValue();
        String curAccountId = Settings.ACCOUNT_ID.getValue();
        String curUsername = Settings.USERNAME.getValue();
        // With no current account ID, nothing is added and -1 is returned.
        if (Utilities.isNullOrEmpty(curAccountId))
            return -1;
        int index = AccountManagement.findInList(curServer, curAccountId);
        if (index == -1)
            index = AccountManagement.setActiveUser(curServer, curUsername, curAccountId);
        return index;
    }
    
    public static int findInList(final String servercode, final String accountId)
    {
        List<String> lsservercode = AccountManagement.getHaystackAsList(Settings.SERVER_CODE_ARRAY.getValue());
        List<String> lsAccountId = AccountManagement.getHaystackAsList(Settings.ACCOUNT_ID_ARRAY.getValue());
        // Lists of unequal length are treated as "not found" rather than pairing entries that may
        // not belong together.
        if (lsservercode.size() != lsAccountId.size())
            return -1;
        
        //both the server code and the account id must match at the same index
        final int count = lsservercode.size();
        String curServer;
        String curAccountId;
        for (int i = 0; i < count; i++)
        {
            curServer = lsservercode.get(i);
            curAccountId = lsAccountId.get(i);
            if (accountId.equals(curAccountId) && servercode.equals(curServer))
                return i;
        }
        
        return -1;  //-1 says the account was not found
    }
    
    public static int getAccountIDForUsername(final String servercode, final String username)
    {
        List<String> lsservercode = AccountManagement.getHaystackAsList(Settings.SERVER_CODE_ARRAY.getValue());
        List<String> lsAccountId = AccountManagement.getHaystackAsList(Settings.ACCOUNT_ID_ARRAY.getValue());
        List<String> lsUsername = AccountManagement.getHaystackAsList(Settings.USERNAME_ARRAY.getValue());
        
        final int count = lsservercode.size();

        //make sure all your arrays are proper
        if ((lsUsername.size() != count ) || (lsAccountId.size() != count ))
            return -1;
        
        //both the server code and the username must match at the same index
        String curServer;
        String curUsername;
        for (int i = 0; i < count; i++)
        {
            curServer = lsservercode.get(i);
            curUsername = lsUsername.get(i);
            if (username.equals(curUsername) && servercode.equals(curServer))
                return Integer.parseInt(lsAccountId.get(i));
        }
        
        return -1;  //-1 says the account was not found
    }

    
    public static void resetAllAccounts()
    {
        Settings.SERVER_CODE_ARRAY.setValue("");
        Settings.ACCOUNT_ID_ARRAY.setValue("");
        Settings.USERNAME_ARRAY.setValue("");
    }
    
    /**
     * delete an account from this device; deleting it, removing from list, and removing all associated settings
     * @param serverCode
     * @param userName
     * @param accountId
     * @param isPhoneEditor
     * @param fullFilenameOfInplaceDatabase
     * @param woundPhotoStorage
     */
    public static void deleteAccount(final String  serverCode, final String userName, 
            final String accountId, 
            final boolean isPhoneEditor,
            final String fullFilenameOfInplaceDatabase,
            final IStorageAPI woundPhotoStorage)
    {
        final int index = AccountManagement.findInList(serverCode, accountId);
        AccountManagement.deleteAccount(serverCode, userName, accountId, index, isPhoneEditor, 
                fullFilenameOfInplaceDatabase, woundPhotoStorage);
    }
    
    /**
     * delete an account from this device; deleting it, removing from list, and removing all associated settings
     * @param serverCode
     * @param userName
     * @param accountId
     * @param index
     * @param isPhoneEditor
     * @param fullFilenameOfInplaceDatabase
     * @param woundPhotoStorage
     */
    public static void deleteAccount(final String serverCode, final String userName, 
            final String accountId, 
            final int index,
            final boolean isPhoneEditor,
            final String fullFilenameOfInplaceDatabase,
            final IStorageAPI woundPhotoStorage)
    {
        // The in-place database goes first. The three list removals then use the same index so the
        // lists stay parallel.
        deleteInplaceDatabase(fullFilenameOfInplaceDatabase);
        if (index >= 0)
        {
            AccountManagement.removeFromList(index, Settings.SERVER_CODE_ARRAY, false);
            AccountManagement.removeFromList(index, Settings.USERNAME_ARRAY, false);
            AccountManagement.removeFromList(index, Settings.ACCOUNT_ID_ARRAY, true);
        }
        
        //also clear the lockout for that username since it is gone
        PasswordPolicyBase passwordPolicy = new PasswordPolicyBase();
        passwordPolicy.resetCurrentAttempts();
        passwordPolicy.resetLockoutTime();
        
        //delete the keys for that user since it is no longer there
        KeyStorageMulti.deleteUserKeys(serverCode, Utilities.parseInt(accountId));
        
        if (woundPhotoStorage != null)
        {
            WoundImageHelper.cleanupWoundPhotosForUserId(woundPhotoStorage, accountId);
        }
        
        // The main database is deleted only for a phone editor.
        if (isPhoneEditor)
            deleteDatabase();
    }
    
    
    protected static void deleteDatabase()
    {
        try
        {
            final String fullFilename = BusinessApplication.getApplication().getDatabasePath();
            final IDatabase db = BusinessApplication.getApplication().getDatabase();
            if (db != null)
                db.close();
            if (fullFilename != null)
            {
                FileUtils.delete(fullFilename);
                AccountManagement.clearUnsyncedDataState();
            }
        }
        catch(IOException e)
        {
            Logger.warning(LOGTAG, e);
        }
        catch (Exception e)
        {
            Logger.error(LOGTAG, e);
        }
    }
    
    protected static void deleteInplaceDatabase(final String fullFilenameOfInplaceDatabase)
    {
        try
        {
            if (fullFilenameOfInplaceDatabase != null)
                FileUtils.delete(fullFilenameOfInplaceDatabase);
        }
        catch(IOException e)
        {
            Logger.warning(LOGTAG, e);
        }
        catch (Exception e)
        {
            Logger.error(LOGTAG, e);
        }
    }
    
    
    public static List<String> getHaystackAsList(final String s)
    {
        // Null or empty gives a new empty list, so "no accounts" is a zero-length list rather than
        // one empty entry.
        if (Utilities.isNullOrEmpty(s)) 
            return new ArrayList<String>();
        return Utilities.splitToStrings(s, DELIMETER);
    }
    
    private static int addToList(final String s, final Settings settingToAddTo, final boolean argIsSecure)
    {
        if (Utilities.isNullOrEmpty(s))
            return -1;
        
        //just a little sanity checking put in
        String modifiedValue = s;
        if (modifiedValue.contains(DELIMETER))
        {
            Logger.info(LOGTAG, "Replacing DELIMETER inside string " + modifiedValue);
            modifiedValue = modifiedValue.replace(DELIMETER, DELIMETER_REPLACEMENT);
        }
        
        List<String> haystack = AccountManagement.getHaystackAsList( settingToAddTo.getValue());
        haystack.add(modifiedValue);
        String new_haystack = Utilities.join(haystack, DELIMETER);

        // Only the account ID list is stored with the secure flag.
        BusinessApplication.getApplication().getSettings().setValue(settingToAddTo.Name, new_haystack, settingToAddTo.Type, argIsSecure);
        // For example, two existing entries plus the new one give index 2.
        return haystack.size() - 1; //return the index position this string was added at!
    }
    
    private static void removeFromList(final int indexToRemove, final Settings settingToAddTo, final boolean argIsSecure)
    {
        List<String> haystack = AccountManagement.getHaystackAsList( settingToAddTo.getValue());
        haystack.remove(indexToRemove);
        
        String new_haystack = Utilities.join(haystack, DELIMETER);
        BusinessApplication.getApplication().getSettings().setValue(settingToAddTo.Name, new_haystack, settingToAddTo.Type, argIsSecure);
    }
    
    public static boolean hasUsersSetup()
    {
        String s = Settings.ACCOUNT_ID_ARRAY.getValue();
        // Only the account ID list is checked.
        return (s != null && s.length() > 0);
    }
    
    public static boolean calculateIfThereIsUnsyncedData(final IDatabase db)
    {
        try
        {
            boolean hasUnSynced = new Patients1Query(db).hasUnsyncedVisits();
            
            // Records who was signed in when the flag was computed; previousAgentHasUnsyncedData
            // compares against these.
            Settings.HAS_UNSYNCED.setValue(Utilities.boolean2DBFlag(hasUnSynced));
            Settings.LAST_USERNAME.setValue(Settings.USERNAME.getValue());
            Settings.LAST_SERVER.setValue(Settings.SERVER_CODE.getValue());
            Settings.LAST_ACCOUNTID.setValue(Settings.ACCOUNT_ID.getValue());
            
            return hasUnSynced;
        }
        catch(Exception e)
        {
            Logger.warning(LOGTAG, e);
            clearUnsyncedDataState();
            return false;
        }
    }
    
    public static void clearUnsyncedDataState()
    {
        try
        {
            Settings.HAS_UNSYNCED.setValue(Settings.HAS_UNSYNCED.DefaultValue);
        }
        catch(Exception e)
        {
            Logger.warning(LOGTAG, e);
        }
    }
    
    /**
     * checks if the login we are trying to use is the last user to use this device and has 
     * device has unsynced data
     */
    public static boolean previousAgentHasUnsyncedData(final boolean treatAnyDifferenceAsDifferentAgent)
    {
        //simplest case, the device is reported clean so there will be no issues
        boolean hasUnsynced = Settings.HAS_UNSYNCED.getValueAsBoolean();
        if (hasUnsynced == false)
            return false;
        
        //when set, any unsynced data is reported without comparing against the previous agent
        if (treatAnyDifferenceAsDifferentAgent)
            return hasUnsynced;
       
        // Only account ID and server code are compared; username is not.
        String lastAccountID = Settings.LAST_ACCOUNTID.getValue();
        String lastServerCode = Settings.LAST_SERVER.getValue();
        String currAccountID = Settings.ACCOUNT_ID.getValue();
        String currServerCode = Settings.SERVER_CODE.getValue();
        
        //a null value is treated as an invalid account
        if (currAccountID != null && currServerCode != null)
        {
            //does this account ID and server code match the last one
            if (currAccountID.equals(lastAccountID) && currServerCode.equals(lastServerCode))
            {
                Logger.info(LOGTAG, "Account and Server matched previous agent");
                return false;
            }
        }
        
        //else its a different agent so we say there is unsynced data to warn them about
        return true;
    }
    
    public static boolean noUsersOnDevice()
    {
        return AccountManagement.getHaystackAsList(Settings.ACCOUNT_ID_ARRAY.getValue())
            .isEmpty();
    }

}
