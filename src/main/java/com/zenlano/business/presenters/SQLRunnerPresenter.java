/*
 * Runs SQL typed by the user against the database chosen in a dropdown and shows the outcome as
 * HTML. onCreated fills the dropdown in list order, a selection change stores its index, and the
 * run button passes the trimmed SQL to run. A statement whose first word is a query verb is shown
 * as a table of its rows; any other statement is executed, and the number of rows it changed is
 * reported. Any RuntimeException becomes red error text, and all text coming from the database is
 * escaped before it goes into the HTML.
 */
package com.zenlano.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A maintenance screen that runs SQL typed by the user against one of the databases offered and shows the rows
 * (at most MAX_ROWS) or the error.
 */
public class SQLRunnerPresenter extends BasePresenter
{
    public static final int DATABASE_DROPDOWN = 1;
    public static final int SQL_EDITTEXT = 2;
    public static final int RESULT_TEXT = 3;
    public static final int RUN_BUTTON = 101;

    /**
     * Caps the rows rendered, so a large result does not produce an unbounded HTML string.
     */
    private static final int MAX_ROWS = 500;

    /**
     * A database the user can choose, by name.
     */
    public static class DBEntry
    {
        public final String Name;
        public final IDatabase Database;

        public DBEntry(String name, IDatabase database)
        {
            Name = name;
            Database = database;
        }
    }

    private final List<DBEntry> _databases;
    /**
     * Index into _databases, starting at 0 to match the initial selection given to the dropdown;
     * the list must have an entry at this index when run is pressed.
     */
    private int _selected = 0;

    public SQLRunnerPresenter(List<DBEntry> databases)
    {
        _databases = databases;
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        List<String> names = new ArrayList<String>();
        for (DBEntry entry : _databases)
            names.add(entry.Name);
        // The dropdown positions equal the _databases indexes, because the names are added in list
        // order.
        _view.setDropDownListItems(DATABASE_DROPDOWN, names, _selected, false);
        _view.setHintOnEmptyText(SQL_EDITTEXT, "SQL to run");
    }

    @Override
    public void onDropDownItemSelected(int position, int viewId, String text, long rowId)
    {
        if (viewId == DATABASE_DROPDOWN)
            _selected = position;
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        if (buttonId != RUN_BUTTON)
            return super.onButtonPressed(buttonId);
        String sql = _view.getEditText(SQL_EDITTEXT);
        // Null or blank SQL does nothing and leaves the previous result on screen.
        if (sql != null && !sql.trim().isEmpty())
            _view.setTextHtml(RESULT_TEXT, run(_databases.get(_selected).Database, sql.trim()));
        return true;
    }

    /**
     * @return the rows as an HTML table, the number of rows changed, or the error
     */
    String run(IDatabase db, String sql)
    {
        // The verb is the first whitespace-separated word, uppercased, so "select * from t" gives
        // "SELECT"; this depends on the caller trimming the SQL, since leading whitespace would
        // make the verb empty and send the statement down the non-query path.
        String verb = sql.split("\\s+", 2)[0].toUpperCase(Locale.US);
        try
        {
            if (verb.equals("SELECT") || verb.equals("PRAGMA") || verb.equals("WITH") || verb.equals("EXPLAIN"))
                return toHtml(db.execRawQuery(sql));
            db.execNonQueryRaw(sql);
            // changes() reports the rows changed by the most recent statement on the connection,
            // so it has to run directly after execNonQueryRaw.
            Integer changes = db.execIntScalar(db.createQuery("SELECT changes()"));
            return escape(changes + " row(s) changed.");
        }
        catch (RuntimeException e)
        {
            // String.valueOf turns a null message into the text "null" rather than throwing.
            return "<font color='red'>" + escape(String.valueOf(e.getMessage())) + "</font>";
        }
    }

    private static String toHtml(IQueryResult result)
    {
        try
        {
            // Each data row reads exactly as many cells as there are header columns.
            String[] columns = result.getColumnNames();
            StringBuilder html = new StringBuilder("<table border='1'><tr>");
            for (String column : columns)
                html.append("<th>").append(escape(column)).append("</th>");
            html.append("</tr>");
            int rows = 0;
            // The limit is tested before moveNext, so the cursor stops on row 500; the check after
            // the loop then advances once more, and only adds the note if another row follows
            // (exactly 500 rows gives no note).
            while (rows < MAX_ROWS && result.moveNext())
            {
                html.append("<tr>");
                for (int i = 0; i < columns.length; i++)
                {
                    String value = result.getStringAt(i);
                    // SQL NULL is shown in italics, which keeps it apart from a text value "NULL".
                    html.append("<td>").append(value == null ? "<i>NULL</i>" : escape(value)).append("</td>");
                }
                html.append("</tr>");
                rows++;
            }
            html.append("</table>").append(rows).append(" row(s)");
            if (rows == MAX_ROWS && result.moveNext())
                html.append(", only the first ").append(MAX_ROWS).append(" shown");
            return html.toString();
        }
        finally
        {
            // The result is closed even when reading a row throws.
            result.close();
        }
    }

    private static String escape(String text)
    {
        // The ampersand is replaced first, so the ampersands of the entities added afterwards are
        // not escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
