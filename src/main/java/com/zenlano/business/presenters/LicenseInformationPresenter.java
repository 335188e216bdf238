/*
 * Fills a list with one row per entry of a fixed component table, each row showing the component's
 * name, licence and web address, and opens that address in the browser when a row is tapped. The
 * count, the row data and the click handler all index the same table by list position, and each
 * ignores listId, so any list this presenter serves gets these rows.
 */
package com.zenlano.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;

/**
 * Lists the third-party components the application is built with and the licence of each.
 */
public class LicenseInformationPresenter extends BasePresenter
{
    public static final int LIST_VIEW = 1;
    /**
     * LIST_ROW is the row layout handed to ListHolder; the three LIST_ROW_* ids after it are the
     * text fields filled from columns 0, 1 and 2 of an entry.
     */
    public static final int LIST_ROW = 10;
    public static final int LIST_ROW_NAME = 11;
    public static final int LIST_ROW_LICENSE = 12;
    public static final int LIST_ROW_URL = 13;

    private static final String APACHE_2 = "Apache License 2.0";

    /**
     * Each entry is {name, licence, address}; getListItemData and onListItemClick read these
     * columns by index, so the column order must stay as it is.
     */
    private static final String[][] COMPONENTS =
    {
        { "AndroidX libraries", APACHE_2, "https://developer.android.com/jetpack/androidx" },
        { "Material Components for Android", APACHE_2, "https://github.com/material-components/material-components-android" },
        { "Dagger", APACHE_2, "https://github.com/google/dagger" },
        { "Gson", APACHE_2, "https://github.com/google/gson" },
        { "Retrofit", APACHE_2, "https://github.com/square/retrofit" },
        { "OkHttp", APACHE_2, "https://github.com/square/okhttp" },
        { "RxJava", APACHE_2, "https://github.com/ReactiveX/RxJava" },
        { "Kotlin Standard Library", APACHE_2, "https://github.com/JetBrains/kotlin" },
        { "kotlinx.coroutines", APACHE_2, "https://github.com/Kotlin/kotlinx.coroutines" },
        { "FastAdapter", APACHE_2, "https://github.com/mikepenz/FastAdapter" },
        { "LuaJ", "MIT License", "https://github.com/luaj/luaj" },
    };

    @Override
    public int getListItemCount(int listId)
    {
        // The row count is simply the table length, 11 entries here.
        return COMPONENTS.length;
    }

    @Override
    public Object getListItemData(int listId, int position)
    {
        // A new holder is built on each call; position must be below the count, or the table index
        // throws ArrayIndexOutOfBoundsException.
        ListHolder row = new ListHolder(LIST_ROW);
        row.setText(LIST_ROW_NAME, COMPONENTS[position][0]);
        row.setText(LIST_ROW_LICENSE, COMPONENTS[position][1]);
        row.setText(LIST_ROW_URL, COMPONENTS[position][2]);
        return row;
    }

    @Override
    public void onListItemClick(int listId, int position, Object data)
    {
        // The address is looked up again by position rather than taken from data, so position 10
        // opens the last entry's address.
        _view.openUrlInBrowser(COMPONENTS[position][2]);
    }
}
