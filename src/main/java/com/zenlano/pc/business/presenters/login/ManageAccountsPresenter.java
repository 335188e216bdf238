/*
 * Shows the stored accounts as a selectable list built from three parallel settings arrays, and
 * lets the user switch, delete or add accounts. refreshList rebuilds the rows and the index of the
 * current user. A click switches the active account, possibly through the update screen; a long
 * click confirms and deletes; any button opens the add-account screen. When a child screen
 * finishes with Save, this screen also closes with Save. After the current user is deleted without
 * an automatic replacement, back navigation is refused.
 */
package com.zenlano.pc.business.presenters.login;

import com.zenlano.android.communications.ValetUpdateThread;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DatabaseFunctions;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.pc.business.PCDatabaseFunctions;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.WoundImageHelper;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCValetPresenter;
import com.zenlano.pc.constants.ViewTypes;

import java.util.ArrayList;
import java.util.List;

public class ManageAccountsPresenter extends PCBasePresenter
{
    // The layout that shows in the list
    public static final int      LIST_LAYOUT               = 20;
    /**
     * Row layout ID plus the child IDs that receive each row's server code and username.
     */
    public static final int      LIST_SERVERCODE           = 21;
    public static final int      LIST_USERNAME             = 22;

    // all the ids in the view page
    public static final int      LIST                      = 1;
    public static final int      ADD_ACCOUNT              = 10;

    private ListHolder           _list;
    /**
     * Row index of the active account, or -1 when no account ID is set. Clicking that row closes
     * instead of switching, and deleting it triggers the replacement logic.
     */
    private int                  _currentUserPositionInList    = -1;
    
    /**
     * Set after the current user is deleted when no automatic switch happens; while true, back is
     * refused. Nothing in this class sets it back to false.
     */
    private boolean 			 _mustSetOrAddUser = false;

    /**
     * Index i of each list describes row i of the view, so a click position indexes all three
     * lists directly. All three are replaced wholesale on each refresh.
     */
    private List<String>         _serverCodeList,          // found in the
                                 _accountIDList,           // same order
                                 _usernameList;            // found in the view
    
    public ManageAccountsPresenter()
    {
        // The rows are built on construction so they exist before the view asks for counts or
        // items.
        refreshList();
    }

    /**
     * Finding the current user may also add it to the stored arrays when it is missing, so this
     * runs before those arrays are read below. With no account ID the index is -1 and no row is
     * highlighted.
     */
    private void refreshList()
    {
        // Calculate what user is the first in the list and set that before
        // showing the dialog
        if (!Utilities.isNullOrEmpty(Settings.ACCOUNT_ID.getValue()))
            _currentUserPositionInList = AccountManagement.findCurrentUserInListAndAddIfMissing();
        else
            _currentUserPositionInList = -1;

        // Create the full list
        _list = new ListHolder(0);
        _serverCodeList = AccountManagement.getHaystackAsList(Settings.SERVER_CODE_ARRAY.getValue());
        _accountIDList = AccountManagement.getHaystackAsList(Settings.ACCOUNT_ID_ARRAY.getValue());
        _usernameList = AccountManagement.getHaystackAsList(Settings.USERNAME_ARRAY.getValue());
        // The row count comes from the server-code list alone; usernames are read at the same
        // index, and account IDs are read only on click.
        final int listCount = _serverCodeList.size();
        for (int i = 0; i < listCount; i++)
        {
            final String server = _serverCodeList.get(i);
            final String username = _usernameList.get(i);
            final ListHolder item = new ListHolder(LIST_LAYOUT);
            _list.addChild(item);
            item.setText(LIST_USERNAME, username);
            item.setText(LIST_SERVERCODE, server);
            
            // Only the current user's row gets a non-zero background; every other row is set to 0.
            if (i == _currentUserPositionInList)
                item.setBackgroundColor(-1, 0xFF0F0F3F);
            else
                item.setBackgroundColor(-1, 0);
        }
    }

    private void switchAccount(String server, String username, String agentID)
    {	
        // If the update check says the target server needs it, the account is activated, the valet
        // host cache is cleared and flagged for clearing, and the update screen starts; this
        // screen stays open and closes later through childFinished if that child returns Save.
        // Otherwise the account is activated, the cache cleared, and the screen closes with Save.
        if (PCValetPresenter.NeedToRunValet(this, server))
        {
            AccountManagement.setActiveUser(server, username, agentID);

            // Clear host information cache so valet will contact the server
            Settings.ClearValetCacheInformation();
            Settings.VALET_CLEARFALCONHOSTCACHE.setValue("Y");

    	    _view.startView(ViewTypes.Valet, new PCValetPresenter(ValetUpdateThread.DownloadType.DOWNLOAD_APK, server, true));
        }
        else
        {
            AccountManagement.setActiveUser(server, username, agentID);

    	    // Clear host information cache
            Settings.ClearValetCacheInformation();
    
	        setResultCode(BasePresenter.ResultCodes.Save);
	        closeView();
        }
    }
    
    @Override
    public void onListItemClick(int listViewID, int position, Object itemID)
    {
        // Clicking a different row switches to that account; clicking the already-active row
        // closes with Cancel, since nothing changes.
        if (_currentUserPositionInList != position)
        {
            switchAccount(_serverCodeList.get(position),
                    _usernameList.get(position), _accountIDList.get(position));
        }
        else
        {
            setResultCode(BasePresenter.ResultCodes.Cancel);
            closeView();
        }
    }

    /**
     * A long click asks for confirmation and then deletes the account.
     */
    @Override
    public void onListItemLongClick(int listViewID, final int position, Object itemID, long id)
    {
        final String server = _serverCodeList.get(position);
        final String username = _usernameList.get(position);
        final String accountID = _accountIDList.get(position);
        // An account counts as logged in only when both its server and account ID match the
        // last-used values. Only then is it checked for unsynced visits, while pending wound
        // photos are counted for any account.
        final boolean isCurrentlyLoggedInUser = (server != 
        								null && accountID != null && server.equals(Settings.LAST_SERVER.getValue()) && accountID.equals(Settings.LAST_ACCOUNTID.getValue()));
        final boolean hasPendingVisits = isCurrentlyLoggedInUser && 
        	AccountManagement.previousAgentHasUnsyncedData(true);
        int countPendingWoundPhotos = WoundImageHelper.checkPendingPhotosForUser
        						(getApplication().getSystem().Storage(),accountID);

        Logger.info(logTag(),"Clicked: Server - " + server + ", Username - " +
        						username + ", ID: " + accountID);

        final ResourceString buttons[] = new ResourceString[]
                { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL };

        IBaseView.IconType iconType;
        String title, message;
        List<String> messages = new ArrayList<String>();
 	    // Each pending-data warning becomes one paragraph. For example, both found gives the two
 	    // sentences joined by a blank line under a warning icon, and none found gives a plain
 	    // question.
 	    if (hasPendingVisits)
	       messages.add("This agent has visits that need to be synced.");
	    if (countPendingWoundPhotos > 0)
	       messages.add("This agent has wound images that need to be synced.");

 		if (messages.isEmpty())
    	{
    	   message = "Are you sure you wish to delete this account?";
    	   iconType = IBaseView.IconType.QUESTION;
    	}
    	else
    	{
    	   message = Utilities.join(messages,"\n\n");
    	   iconType = IBaseView.IconType.WARNING;
    	}
        title  = "Confirm deletion of Agent " + username;
        
        ResourceString result = _view.showMessageBox(title, 
        		                    message, buttons, iconType);
        
        if (result == ResourceString.ACTION_DELETE)
        {
        	// The backup path combines the recommended storage location for main database backups
        	// with a per-server, per-account file name. Integer.parseInt throws
        	// NumberFormatException if the stored account ID is not numeric.
        	final String dbBackupFullFileName = DatabaseFunctions.getDBStore(_system.Storage().getRecommendedStorageLocationFor( IStorageAPI.DataType.MAINDATABASEBACKUP ),
        			PCDatabaseFunctions.getInplaceBackupFilename(server, Integer.parseInt(accountID)));
        	AccountManagement.deleteAccount(server, username, accountID, position, isCurrentlyLoggedInUser,
        			dbBackupFullFileName, getApplication().getSystem().Storage());

            // The three lists still hold the pre-deletion entries here, because refreshList runs
            // only at the end, so the sizes and indexes below refer to the old list.
            if (position == _currentUserPositionInList)
            {
            	// With exactly two entries before deletion, the remaining one is chosen
            	// automatically: position 0 selects 1, and position 1 selects 0.
            	boolean deletingCurrentUserLeavesTwoAccounts = (_usernameList.size() == 2);
                if (deletingCurrentUserLeavesTwoAccounts)
            	{
            		// switch to other agent
            		int nextPos = position == 0 ? 1 : 0;
            		// setActiveUser returns -1 when the account cannot be found; in that case a
            		// warning is logged and the screen stays open without a result.
            		int newListPos = AccountManagement.setActiveUser(_serverCodeList.get(nextPos),
            				                                    _usernameList.get(nextPos), _accountIDList.get(nextPos));
            		// If the other agent was found, exit page with SAVE result code
            		if (newListPos != -1)
            		{
            			setResultCode(BasePresenter.ResultCodes.Save);
            			closeView();
            		}
            		else
            		{
            			String msg = "Failed to find user in list. Server:" + _serverCodeList.get(nextPos)
            					+ "; Account:" + _accountIDList.get(nextPos);
                        Logger.warning(logTag(), msg);
            		}
            	}
            	else
            	{
            		// force new agent to be set
            		_mustSetOrAddUser = true;
            		// With one entry, or with three or more, no account is chosen; if the deleted
            		// account was the only one, the add-account screen opens straight away.
            		AccountManagement.setNoActiveUser();
            		if (_accountIDList.size() == 1)
                		_view.startView(ViewTypes.LoginAddAccount, new AddAccountPresenter());
            	}
            }
           
            // Trigger list window update
            _view.stopAdapter(LIST);
            // The rebuild is bracketed by stopping and restarting the list adapter, and it runs
            // even after closeView above.
            refreshList();
            _view.startAdapter(LIST);
        }
    }

    @Override
    public int getListItemCount(int listViewID)
    {
        return _list.size();
    }

    @Override
    public Object getListItemData(int listViewID, int index)
    {
        return _list.getChild(index);
    }

    @Override
    public boolean onButtonPressed(int buttonID)
    {
        // Every button ID opens the add-account screen, and its Save result is handled in
        // childFinished.
        _view.startView(ViewTypes.LoginAddAccount, new AddAccountPresenter());
        return true;
    }

    @Override
    public void childFinished(IBasePresenter classThatServicedTheRequest)
    {
        // A Save from any child, whether add-account or the update screen, closes this screen with
        // Save too; a null child or any other result leaves it open.
        if (classThatServicedTheRequest != null
                && classThatServicedTheRequest.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            setResultCode(BasePresenter.ResultCodes.Save);
            _view.close();
        }
    }
    
    @Override
    public void onBackRequested()
    {
    	// Back falls through to the base behaviour unless an account must still be chosen after a
    	// deletion.
    	if (_mustSetOrAddUser)
    	{
    		_view.showNotification("You must select or add an account");
    	}
    	else
    	{
    		super.onBackRequested();
    	}
    }
}
