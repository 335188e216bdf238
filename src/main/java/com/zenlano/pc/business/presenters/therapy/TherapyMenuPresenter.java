package com.zenlano.pc.business.presenters.therapy;

import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.therapy.TherapyCategoryInfo;
import com.zenlano.pc.business.therapy.TherapyClassificationInfo;
import com.zenlano.pc.business.therapy.TherapyHelper;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.CompletedItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows therapy classifications as groups with their categories as children. A category shows a
 * check once it has a CompletedItems row for this visit, keyed by CATEGORY_TASK_PREFIX plus its
 * CATID. For example, category 42 is stored as "TherapyCat|42".
 */
public class TherapyMenuPresenter extends PCVisitItemBasePresenter
{
    // Task prefix for saving data for this section to
    // CompletedItems table
    protected static final String CATEGORY_TASK_PREFIX = "TherapyCat|";

    // Views used by the Therapies Presenter
    public static final int TITLE = 1;
    public static final int LISTVIEW = 2;
    public static final int EMPTY_LIST_TEXTVIEW = 3;

    // List group layout
    public static final int LIST_GROUPROW_LAYOUT = 20;
    public static final int LIST_GROUPROW_NAME = 21;
    public static final int LIST_GROUPROW_DESCRIPTION = 22;

    // List child layout
    public static final int LIST_CHILDROW_LAYOUT = 30;
    public static final int LIST_CHILDROW_ICON = 31;
    public static final int LIST_CHILDROW_NAME = 32;
    public static final int LIST_CHILDROW_DESCRIPTION_CONTAINER = 33;
    public static final int LIST_CHILDROW_GHOSTICON = 34;
    public static final int LIST_CHILDROW_DESCRIPTION = 35;

    // Backing list of classifications
    private final ArrayList<TherapyClassificationMenuGroup> _menuGroups = new ArrayList<>();

    // Track the data originally loaded into memory
    private final TherapyHelper _therapyData;

    // Used for firing "refreshlist" methods
    private int _groupPositionClicked = -1;
    /**
     * Both positions stay -1 until a category is clicked. childFinished refreshes the row at these
     * positions.
     */
    private int _childPositionClicked = -1;


    public TherapyMenuPresenter(final PCState pcState, final VisitItem visitItem)
    {
        super(pcState);
        _visitItem = visitItem;

        // Queue up the therapy data
        final TherapyHelper.TherapyMode mode = visitItem == VisitItem.TherapyGoalsAll
                ? TherapyHelper.TherapyMode.ALL
                : TherapyHelper.TherapyMode.ACTIVE;
        // Mode is ALL only for TherapyGoalsAll, otherwise ACTIVE. loadMenuCache must run before
        // loadVisitedCategoryInformation, because marking a category searches _menuGroups; in the
        // reverse order nothing would be marked.
        _therapyData = new TherapyHelper(pcState, _db, mode);

        // Populate the menu from the classifications and categories
        loadMenuCache();

        // Load previously completed categories
        loadVisitedCategoryInformation();
    }


    /**
     * Initializes the list UI from the classifications and categories meta-data
     */
    private void loadMenuCache()
    {
        // Groups and children are kept in the helper's index order. The list callbacks index
        // _menuGroups and its children directly by position.
        final int classificationCount = _therapyData.getTherapyClassificationCount();
        for (int i = 0; i < classificationCount; i++)
        {
            final TherapyClassificationInfo classification = _therapyData.getTherapyClassificationInfo(i);

            // Create the classification group
            final TherapyClassificationMenuGroup gr = new TherapyClassificationMenuGroup(classification);
            _menuGroups.add(gr);

            // Load the categories underneath
            final int cc = classification._categories.size();
            for (int j = 0; j < cc; j++)
            {
                final TherapyCategoryInfo cat = classification._categories.get(j);
                gr.addChildCategory(new TherapyCategoryMenuItem(cat));
            }
        }
    }


    /**
     * Checks completed items for any categories marked from a previous time
     * and marks those items onscreen
     */
    private void loadVisitedCategoryInformation()
    {
        // Grab all the categories
        final CompletedItemsQuery completedItemsQuery = new CompletedItemsQuery(_db);

        // Load each item as marked as visited...
        for (final CompletedItems completedCat : completedItemsQuery.loadByCompletedItemsCsvid(_pcstate.Visit.getCsvID(), CATEGORY_TASK_PREFIX))
        {
            final String description = completedCat.getDescription();
            // The prefix is stripped from the description, so "TherapyCat|42" yields 42. A null
            // result is skipped, and so is an ID that matches no menu category.
            final Integer catID = Utilities.parseInt(description.replace(CATEGORY_TASK_PREFIX, ""));

            if (catID != null)
            {
                markAsVisitedInCache(catID);
            }
        }
    }


    /**
     * Marks a category in the cache as visited so that its item onscreen
     * will refresh the checkmark indicator when redrawn
     *
     * @param catID the category ID
     */
    protected void markAsVisitedInCache(int catID)
    {
        // Only the first match in each group is marked. An ID that appears in several groups is
        // marked in each of them, and an unknown ID changes nothing.
        for (TherapyClassificationMenuGroup group : _menuGroups)
        {
            List<TherapyCategoryMenuItem> categories = group.getChildCategories();
            for (TherapyCategoryMenuItem category : categories)
            {
                if (category.getCatID() == catID)
                {
                    category.setVisited(true);
                    break;
                }
            }
        }
    }


    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        _view.setText(TITLE,_visitItem.Description);
        _view.setVisible(TITLE, IBaseView.VisibilityType.VISIBLE);

        // For the empty list, show the empty text instead
        if (_menuGroups.size() == 0)
        {
            // This relies on the constructor having already filled _menuGroups. An empty menu
            // completes the visit item as soon as the screen is created.
            _view.setVisible(LISTVIEW, IBaseView.VisibilityType.GONE);
            _view.setVisible(EMPTY_LIST_TEXTVIEW, IBaseView.VisibilityType.VISIBLE);
            _view.setText(EMPTY_LIST_TEXTVIEW, ResourceString.Therapy0Items.toString());

            // Mark this item trivially complete, since it has no forms
            setVisitItemComplete(true);
        }
    }

    @Override
    public void onMenuSetup()
    {
        // Medical records menu item
        _view.setupMenuItem(0,
                1200,
                1200,
                ResourceString.MED_RECORDS_COMMAND.toString(),
                3002);
    }

    @Override
    public int getListItemCount(int listId)
    {
        // listId is ignored because this presenter drives a single list.
        return _menuGroups.size();
    }

    @Override
    public int getListItemCount(int listId, int groupPosition)
    {
        // groupPosition is used unchecked and must be within _menuGroups.
        return _menuGroups.get(groupPosition).getChildCategories().size();
    }

    @Override
    public Object getListItemData(int listId, int groupPosition)
    {
        final TherapyClassificationMenuGroup group = _menuGroups.get(groupPosition);
        final ListHolder holder = new ListHolder(LIST_GROUPROW_LAYOUT);

        holder.setText(LIST_GROUPROW_NAME, group.getName());

        // Description is never displayed
        holder.setVisibility(LIST_GROUPROW_DESCRIPTION, IBaseView.VisibilityType.GONE);

        return holder;
    }

    @Override
    public Object getListItemData(int listId, int groupPosition, int childPosition)
    {
        // Load the underlying therapy category
        final TherapyCategoryMenuItem catItem = _menuGroups.get(groupPosition)
                                                     .getChildCategories()
                                                     .get(childPosition);
        // The tag set below is the object onListItemClick receives and type-checks. Unvisited rows
        // get image 0 instead of the checkmark.
        final ListHolder holder = new ListHolder(LIST_CHILDROW_LAYOUT);

        // Checkmark icon for visited categories
        holder.setImage(LIST_CHILDROW_ICON, catItem.getVisited() ? 1074 : 0);
        holder.setText(LIST_CHILDROW_NAME, catItem.getName());

        // Description is never displayed
        holder.setVisibility(LIST_CHILDROW_DESCRIPTION_CONTAINER, IBaseView.VisibilityType.GONE);

        // Pass a reference to the category back through the ListHolder
        holder.setReturnTagReference(catItem);

        return holder;
    }

    /**
     * Group rows, or any tag that is not a category item, are ignored. Only a category click
     * records the positions and opens the goals screen.
     */
    @Override
    public void onListItemClick(int listId,
                                int groupPosition,
                                int childPosition,
                                Object returnTagReference)
    {
        // Ensure we can catch potential conversion errors
        if (returnTagReference instanceof TherapyCategoryMenuItem)
        {
            // Get the underlying category details
            TherapyCategoryInfo cat = ((TherapyCategoryMenuItem)returnTagReference).getCategoryInfo();
            _groupPositionClicked = groupPosition;
            _childPositionClicked = childPosition;

            // Spawn the new view and return

            // Allow STG/LTG when in use
            final ViewTypes targetView = _therapyData.isUsingSTGLTG()
                                         ? ViewTypes.TherapyGoalsAndStatusSTGLTG
                                         : ViewTypes.TherapyGoalsAndStatus;
            // The child receives this presenter's _therapyData and the chosen category.
            // childFinished reads that category back from the child.
            _view.startView(targetView, new TherapyGoalsAndStatusPresenter(_pcstate, _therapyData, cat));
        }
    }


    @Override
    public void childFinished(IBasePresenter sender)
    {
        super.childFinished(sender);

        if (sender instanceof TherapyGoalsAndStatusPresenter)
        {
            final TherapyCategoryInfo cat = ((TherapyGoalsAndStatusPresenter)sender).getCategoryInfo();
            // A category is recorded complete only if at least one of its items changed. Opening
            // it and leaving without changes leaves it unmarked.
            if (cat.countChangedItems(true, true, true) != 0)
            {
                // Marking item complete in db
                final CompletedItemsQuery completedItemsQuery = new CompletedItemsQuery(_db);
                // The key is the prefix plus CATID, for example "TherapyCat|42", which
                // loadVisitedCategoryInformation parses back. Both sides must keep the same
                // format.
                completedItemsQuery.markTaskCompleted(_pcstate.Visit.getCsvID(),
                                                      CATEGORY_TASK_PREFIX + Integer.toString(cat.CATID),
                                                      true);

                // Mark item complete onscreen
                markAsVisitedInCache(cat.CATID);
                // Only the last clicked row is redrawn, so the stored positions must still match
                // the sender's category. After that, any changed category also completes the whole
                // visit item.
                _view.refreshList(LISTVIEW, _groupPositionClicked, _childPositionClicked);

                // Mark the visit item complete
                setVisitItemComplete(true);
            }
        }
    }


    /**
     * Groups the TherapyClassificationInfo and Categories for display to the
     * user for selection of the category to navigate to.
     */
    private static class TherapyClassificationMenuGroup
    {
        /**
         * The category list is handed out by getChildCategories itself, so callers share it.
         */
        private final TherapyClassificationInfo _classificationInfo;
        private final List<TherapyCategoryMenuItem> _children = new ArrayList<>();


        private TherapyClassificationMenuGroup(TherapyClassificationInfo classificationInfo)
        {
            _classificationInfo = classificationInfo;
        }

        /**
         * @return String name of the classification group
         */
        public String getName()
        {
            return _classificationInfo.getClassificationName();
        }

        /**
         * Retrieves access to the core underlying classification information
         *
         * @return TherapyClassificationInfo
         */
        public TherapyClassificationInfo getClassificationInfo()
        {
            return _classificationInfo;
        }

        /**
         * List of all TherapyCategoryItems to display under this
         * classification item.
         */
        public List<TherapyCategoryMenuItem> getChildCategories()
        {
            // This is the live list, not a copy; changes to it change the menu.
            return _children;
        }

        /**
         * Adds a new category choice underneath this classification
         *
         * @param category TherapyCategoryMenuItem
         */
        public void addChildCategory(TherapyCategoryMenuItem category)
        {
            _children.add(category);
        }
    }


    /**
     * Represents a single therapy category in the menu
     */
    private static class TherapyCategoryMenuItem
    {
        /**
         * Visited is held only in memory. The persisted record is the CompletedItems row, which is
         * reloaded when the presenter is constructed.
         */
        private boolean _visited = false;
        private final TherapyCategoryInfo _catInfo;

        public TherapyCategoryMenuItem(TherapyCategoryInfo catInfo)
        {
            _catInfo = catInfo;
        }

        /**
         * @return int the category ID
         */
        public int getCatID()
        {
            return _catInfo.CATID;
        }

        /**
         * Retrieves the underlying TherapyCategoryInfo
         *
         * @return TherapyCategoryInfo
         */
        public TherapyCategoryInfo getCategoryInfo()
        {
            return _catInfo;
        }

        /**
        * @return String name of the category
         */
        public String getName()
        {
            return _catInfo.getCategoryDescription();
        }

        /**
         * Gets whether the item has been visited,
         * just cached onscreen.
         *
         * @return boolean
         */
        public boolean getVisited()
        {
            return _visited;
        }

        /**
         * Marks the category as visited in the cache, the check mark
         * icon will be redrawn when onscreen
         *
         * @param value boolean
         */
        public void setVisited(boolean value)
        {
            _visited = value;
        }
    }


}
