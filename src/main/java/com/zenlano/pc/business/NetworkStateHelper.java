/*
 * Turns a network state reported by the system API into a warning dialog with remedy buttons, then
 * carries out the remedy the user chooses. Only two states are handled. For no connections it
 * offers wireless settings, enabling Wi-Fi or closing. For airplane mode it offers its settings
 * and cancel, plus turning airplane mode off on older Android versions. The method reports whether
 * a dialog was shown, so a caller can stop its own flow.
 */
package com.zenlano.pc.business;

import android.os.Build;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.constants.NetworkState;

public class NetworkStateHelper 
{
    /** 
     * Handle the NetworkState and present an appropriate
     * dialog to the user.
     *
     * @param networkState The NetworkState reported by the system API
     * @return TRUE if a dialog was shown for the state, FALSE otherwise
     */
    public static boolean handleNetworkState(IBaseView view, NetworkState networkState, ISystemAPI api)
    {
        if (networkState == NetworkState.NO_CONNECTIONS_AVAILABLE)
        {
            final ResourceString[] aps = new ResourceString[] {                
                        ResourceString.ACTION_WIRELESS_SETTINGS,
                        ResourceString.ACTION_ENABLE_WIFI,
                        ResourceString.ACTION_CLOSE
                    };
            final ResourceString act = view.showMessageBox(
                    api.Resources().getResourceString(networkState.toString()),                    
                    aps, IBaseView.IconType.WARNING);
            
            // A null choice performs no action but still counts as a shown dialog.
            if (act != null)
            {
                switch (act)
                {
                case ACTION_ENABLE_WIFI:
                    {
                        // Try enable the wireless radio          
                        api.Network().enableWifi(true);                    
                    }
                    break;
                case ACTION_WIRELESS_SETTINGS:
                    {
                        // Only this settings launch reports failure, and a failure is followed by
                        // a second, plain message box.
                        if (!api.Network().launchWirelessSettings())
                        {
                            view.showMessageBox(ResourceString.Prompt_Wireless_Launch_Failed.toString());
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            
            // Regardless of what the user does, return TRUE
            return true;     
        }
        else if (networkState == NetworkState.AIRPLANE_MODE_ENABLED)
        {
            // Below JELLY_BEAN_MR1 (API 17) the buttons include disabling airplane mode. From that
            // level on, only settings and cancel are offered.
            final ResourceString[] aps = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? 
                    new ResourceString[] {
                        ResourceString.ACTION_WIRELESS_SETTINGS,
                        ResourceString.ACTION_DISABLE_AIRPLANE_MODE,
                        ResourceString.ACTION_CANCEL
                    } :                        
                    new ResourceString[] {
                        ResourceString.ACTION_WIRELESS_SETTINGS,
                        ResourceString.ACTION_CANCEL
                    };            
            
            final ResourceString act = view.showMessageBox(
                    api.Resources().getResourceString(networkState.toString()), 
                    aps, IBaseView.IconType.WARNING);
            
            if (act != null)
            {
                switch (act)
                {
                case ACTION_DISABLE_AIRPLANE_MODE:
                    {
                        // Try to disable airplane mode
                        api.Network().disableAirplaneMode();
                    }
                    break;
                case ACTION_WIRELESS_SETTINGS:
                    {
                        // Here the settings button opens the airplane mode screen instead of the
                        // wireless screen, and no result is checked.
                        api.Network().launchAirplaneModeSettings();
                    }
                    break;                
                default:
                    break;
                }
            }
            
            // Display the dialog, then return TRUE always
            return true;
        }
        // Every other state shows nothing and returns false.
        return false;
    }
}
