package com.zenlano.android.pc.framework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zenlano.interfaces.IAddress;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IMapAPI;

import java.util.List;

/**
 * Shows addresses in the device's map application (a geo: intent) from the screen set with setActivity.
 */
public class MapAPI implements IMapAPI
{
    private Activity _activity;

    @Override
    public void setActivity(IBaseView view)
    {
        _activity = view instanceof GenericView ? ((GenericView) view).getActivity() : null;
    }

    @Override
    public boolean showLocation(String street, String city, String state, String zip)
    {
        return show(street + ", " + city + ", " + state + " " + zip);
    }

    /**
     * A map application shows one search at a time: the first mappable address.
     */
    @Override
    public void showLocations(List<IAddress> addresses, int mapOptions, IBaseView view)
    {
        setActivity(view);
        for (IAddress address : addresses)
        {
            if (address.isMappable())
            {
                show(address.getSearchString());
                return;
            }
        }
    }

    private boolean show(String query)
    {
        if (_activity == null)
            return false;
        try
        {
            _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))));
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }
}
