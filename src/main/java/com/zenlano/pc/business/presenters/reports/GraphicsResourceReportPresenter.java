/*
 * Displays the icons and backgrounds listed in its static tables as a two-level list: one header
 * row per resource group and, under it, one row per resource with its image, its label and a
 * background colour. The static arrays hold resource ids and labels, and _iconGroups sets their
 * order. The list callbacks index _iconGroups by subSection and each group's array by itemIndex,
 * ignoring section. Each row's text colour is picked from its background, so light backgrounds get
 * black text.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;

/**
 * Presenter to display a list of graphical resources.
 */
public class GraphicsResourceReportPresenter extends PCBasePresenter
{
    /**
     * As ints, WHITE has every bit set and BLACK has only the top byte set, so each colour channel
     * of BLACK is zero.
     */
    private final static int WHITE = -1;
    private final static int BLACK = -16777216;

    /**
     * Background colours for menu icons, group header rows and dialog icons; only their low three
     * bytes matter to the foreground test below.
     */
    private final static int MENU_BGCOLOR         = -1052689;
    private final static int GROUP_BGCOLOR        = -15790273;
    private final static int DIALOG_BGCOLOR       = -8421441;

    /**
     * Each entry pairs an image resource id with its row label and the colour drawn behind that
     * row.
     */
    private final static GraphicalResourceInfo[] _logoIcons = new GraphicalResourceInfo[]
    {
        new GraphicalResourceInfo(4,    "PointCare (Square)",     WHITE),
        new GraphicalResourceInfo(1,    "PointCare (3D)",         WHITE),
        new GraphicalResourceInfo(2,    "PointCare (Flat)",       WHITE),
        new GraphicalResourceInfo(3,    "PointCare (Flat,Dark)",  BLACK),
    };

    private final static GraphicalResourceInfo[] _listIconsGeneral = new GraphicalResourceInfo[]
    {
        new GraphicalResourceInfo(1021, "Item Unchecked",         BLACK),
        new GraphicalResourceInfo(1022, "Item In-progress",       BLACK),
        new GraphicalResourceInfo(1020, "Item Checked",           BLACK),
        new GraphicalResourceInfo(1052, "Add Item",               BLACK),
        new GraphicalResourceInfo(1074, "Bullet",                 BLACK),
        new GraphicalResourceInfo(1071, "Carryover / Continue",   BLACK),
        new GraphicalResourceInfo(1072, "No Carryover / Discontinue / Stop", BLACK),
        new GraphicalResourceInfo(1051, "Collapsed List Group",   BLACK),
        new GraphicalResourceInfo(1050, "Expanded List Group",    BLACK),
        new GraphicalResourceInfo(1081, "Diagnoses: Do not Treat",BLACK),
        new GraphicalResourceInfo(1080, "Diagnoses: Treat",       BLACK),
        new GraphicalResourceInfo(1070, "Needs Attention",        BLACK),
        new GraphicalResourceInfo(1073, "OK / Done",              BLACK),
        new GraphicalResourceInfo(1055, "Multiselect: Not Selected",BLACK),
        new GraphicalResourceInfo(1053, "Multiselect: Selected",  BLACK),
        new GraphicalResourceInfo(1054, "Multiselect: Selected (Delete)",BLACK),
        new GraphicalResourceInfo(1060, "Visit Alert",            BLACK),
    };

    private final static GraphicalResourceInfo[] _listIconsVisitStatus = new GraphicalResourceInfo[]
    {
        new GraphicalResourceInfo(1000, "Active",                 BLACK),
        new GraphicalResourceInfo(1001, "Complete",               BLACK),
        new GraphicalResourceInfo(1002, "Declined",               BLACK),
        new GraphicalResourceInfo(1005, "Incomplete",             BLACK),
        new GraphicalResourceInfo(1003, "Late",                   BLACK),
        new GraphicalResourceInfo(1004, "Missed",                 BLACK),
        new GraphicalResourceInfo(1010, "Non-Admit",              BLACK),
        new GraphicalResourceInfo(1006, "Office Reassign",        BLACK),
        new GraphicalResourceInfo(1007, "Paused",                 BLACK),
        new GraphicalResourceInfo(1008, "Pending",                BLACK),
        new GraphicalResourceInfo(1009, "Reschedule",             BLACK),
    };

    private final static GraphicalResourceInfo[] _buttonIconsGeneral = new GraphicalResourceInfo[]
    {
        new GraphicalResourceInfo(2100, "Add",                    WHITE),
        new GraphicalResourceInfo(2101, "Delete",                 WHITE),
        new GraphicalResourceInfo(2102, "Enter / Reenter Visit",  WHITE),
        new GraphicalResourceInfo(2103, "Calendar / Date Picker", WHITE),
        new GraphicalResourceInfo(2104, "Time Picker",            WHITE),
    };

    private final static GraphicalResourceInfo[] _buttonIconsVisitStatus = new GraphicalResourceInfo[]
    {
        new GraphicalResourceInfo(2000, "Active",                 WHITE),
        new GraphicalResourceInfo(2001, "Complete",               WHITE),
        new GraphicalResourceInfo(2002, "Declined",               WHITE),
        new GraphicalResourceInfo(2006, "Incomplete",             WHITE),
        new GraphicalResourceInfo(2003, "Late",                   WHITE),
        new GraphicalResourceInfo(2004, "Missed",                 WHITE),
        new GraphicalResourceInfo(2011, "Non-Admit",              WHITE),
        new GraphicalResourceInfo(2007, "Office Reassign",        WHITE),
        new GraphicalResourceInfo(2008, "Paused",                 WHITE),
        new GraphicalResourceInfo(2009, "Pending",                WHITE),
        new GraphicalResourceInfo(2010, "Reschedule",             WHITE),
    };

    private final static GraphicalResourceInfo[] _dialogIcons = new GraphicalResourceInfo[]
    {
        new GraphicalResourceInfo(5001, "Error",                  DIALOG_BGCOLOR),
        new GraphicalResourceInfo(5002, "Warning",                DIALOG_BGCOLOR),
        new GraphicalResourceInfo(5003, "Question",               DIALOG_BGCOLOR),
        new GraphicalResourceInfo(5004, "Information",            DIALOG_BGCOLOR),
    };

    /**
     * The medical records label comes from ResourceString, so it follows that resource rather than
     * a fixed string.
     */
    private final static GraphicalResourceInfo[] _menuIcons = new GraphicalResourceInfo[]
    {
        new GraphicalResourceInfo(3003, "Agent",                  MENU_BGCOLOR),
        new GraphicalResourceInfo(3002, ResourceString.MED_RECORDS_COMMAND.toString(), MENU_BGCOLOR),
        new GraphicalResourceInfo(3008, "Restricted Developer-only Stuff", MENU_BGCOLOR),
        new GraphicalResourceInfo(3005, "Maintenance",            MENU_BGCOLOR),
        new GraphicalResourceInfo(3004, "Reference",              MENU_BGCOLOR),
        new GraphicalResourceInfo(3006, "Ascending Sort Order",   MENU_BGCOLOR),
        new GraphicalResourceInfo(3007, "Descending Sort Order",  MENU_BGCOLOR),
        new GraphicalResourceInfo(3001, "Sync",                   MENU_BGCOLOR),
    };

    /**
     * 4001 and 4002 are the icon ids FacilityProtocolsReportPresenter passes to setupMenuItem for
     * its Back and Group Protocols items.
     */
    private final static GraphicalResourceInfo[] _htmlIcons = new GraphicalResourceInfo[]
    {
        new GraphicalResourceInfo(4001, "Back",                   WHITE),
        new GraphicalResourceInfo(4002, "Go To",                  WHITE),
        new GraphicalResourceInfo(4003, "Indicates Ascending Sort Order",  WHITE),
        new GraphicalResourceInfo(4004, "Indicates Descending Sort Order", WHITE),
    };

    /**
     * BackgroundInfo keeps the third argument as its background image id; its icon id and colour
     * are both stored as 0.
     */
    private final static GraphicalResourceInfo[] _backgroundInfo = new GraphicalResourceInfo[]
    {
        new BackgroundInfo(4001,  "Success / OK",            6002),
        new BackgroundInfo(4001,  "Failure / Error",         6001),
        new BackgroundInfo(4001,  "Schema Mismatch / Warning",6003),
        new BackgroundInfo(4001,  "Possible Conflict",       6004),
    };

    /**
     * The order here is the order of header rows; every count is read from these arrays, so adding
     * a group only needs a new entry.
     */
    private final static GraphicalResourceGroupInfo[] _iconGroups = new GraphicalResourceGroupInfo[]
    {
        new GraphicalResourceGroupInfo("Application Logos",         _logoIcons),
        new GraphicalResourceGroupInfo("List Icons",                _listIconsGeneral),
        new GraphicalResourceGroupInfo("List Icons (Visit Status)", _listIconsVisitStatus),
        new GraphicalResourceGroupInfo("Button Icons",              _buttonIconsGeneral),
        new GraphicalResourceGroupInfo("Button Icons (Visit Status)",_buttonIconsVisitStatus),
        new GraphicalResourceGroupInfo("Menu Icons",                _menuIcons),
        new GraphicalResourceGroupInfo("Dialog Icons",              _dialogIcons),
        new GraphicalResourceGroupInfo("HTML Report Icons",         _htmlIcons),
        new GraphicalResourceGroupInfo("Backgrounds",               _backgroundInfo),
    };

    /**
     * View ids for the title and for the cells of the group header and item row layouts used by
     * the list holders.
     */
    public static final int LISTVIEW         = 1;
    public static final int TITLE            = 2;

    public static final int LISTROW_LAYOUT   = 100;
    public static final int LISTROW_ICON     = 102;
    public static final int LISTROW_NAME     = 103;

    public static final int GROUPROW_LAYOUT = 200;
    public static final int GROUPROW_NAME  = 201;
    public static final int GROUPROW_DESCRIPTION = 202;

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        // Setup the standard title
        _view.setVisible(TITLE, IBaseView.VisibilityType.VISIBLE);
        _view.setText(TITLE, "Graphics Resource Report");
    }
    
    //
    // Note: since we only have one hierarchical list to display, we will assume section _parent_
    // section is zero.  This just simplifies the logic in these vtable routines quite a bit.
    //
    
    @Override public int  getListItemCount(int section)
    {
        // Returns the number of groups, so each group becomes one subsection.
        return _iconGroups.length;
    }
    
    @Override public int  getListItemCount(int section, int subSection)
    {
      // subSection must be a valid index into _iconGroups; it selects which group's array is
      // counted.
      return _iconGroups[subSection]._icons.length;
    }
    
    @Override public Object getListItemData(int section, int subSection)
    {
      GraphicalResourceGroupInfo _iconGroup = _iconGroups[subSection];

      ListHolder holder = new ListHolder(GROUPROW_LAYOUT);
      holder.setText(GROUPROW_NAME, _iconGroup._name);

      // Every header uses the fixed GROUP_BGCOLOR, unlike item rows, which take their colour from
      // each entry.
      holder.setBackgroundColor(WHITE, GROUP_BGCOLOR);

      return holder;
    }
    
    @Override public Object getListItemData(int section, int subSection, int itemIndex)
    {
        GraphicalResourceInfo _info = _iconGroups[subSection]._icons[itemIndex];

        // Background entries carry their image on the name cell through _backgroundID and always
        // get white text on BLACK, since their stored colour is 0.
        if (_info instanceof BackgroundInfo)
        {
            ListHolder holder = new ListHolder(LISTROW_LAYOUT);
            holder.setImage(LISTROW_ICON,   _info._iconID);
            holder.setText(LISTROW_NAME,    _info._name);

            holder.setForegroundColor(LISTROW_NAME, WHITE);
            holder.setImage(LISTROW_NAME, ((BackgroundInfo)_info)._backgroundID);
            holder.setBackgroundColor(WHITE, BLACK);

            return holder;
        }
        else
        {
            // The foreground starts white and switches to black when any one channel exceeds 0xA0:
            // WHITE (every channel 0xFF) gives black text and BLACK (every channel 0) keeps white.
            // Masking before shifting keeps the sign bits of negative colour ints out of each
            // channel value.
            int bgcolor   = _info._backgroundColor;
            int fgcolor   = WHITE;
            
            // Use a dark foreground on a light background
            if (((bgcolor & 0x00FF0000) >> 16) > 0xA0
             || ((bgcolor & 0x0000FF00) >> 8) > 0xA0
             || (bgcolor & 0x000000FF) > 0xA0)
            {
                fgcolor = BLACK;
            }
            
            ListHolder holder = new ListHolder(LISTROW_LAYOUT);
            holder.setImage(LISTROW_ICON,   _info._iconID);
            holder.setText(LISTROW_NAME,    _info._name);

            holder.setForegroundColor(LISTROW_NAME, fgcolor);
            // Passes 0 on the name cell where background rows pass their _backgroundID.
            holder.setImage(LISTROW_NAME, 0);
            holder.setBackgroundColor(WHITE, _info._backgroundColor);

            return holder;
        }
    }

    /**
     * Immutable row description holding the image id, the label and the background colour.
     */
    private static class GraphicalResourceInfo
    {
        public final int      _iconID;
        public final String   _name;
        public final int      _backgroundColor;
        
        public GraphicalResourceInfo(int iconID, String name, int backgroundColor)
        {
            this._iconID          = iconID;
            this._name            = name;
            this._backgroundColor = backgroundColor;
        }
    }

    /**
     * Its image comes from _backgroundID; the inherited _iconID and _backgroundColor are both 0.
     */
    private static class BackgroundInfo extends GraphicalResourceInfo
    {
        public final int _backgroundID;

        public BackgroundInfo(int iconID, String name, int backgroundID)
        {
            super(0, name, 0);
            _backgroundID = backgroundID;
        }
    }

    /**
     * A named group whose array supplies the rows under its header; the array reference is stored
     * as given.
     */
    private static class GraphicalResourceGroupInfo
    {
        public final String   _name;
        public final GraphicalResourceInfo[] _icons;

        public GraphicalResourceGroupInfo(String name, GraphicalResourceInfo[] icons)
        {
            this._name  = name;
            this._icons = icons;
        }
    }
}
