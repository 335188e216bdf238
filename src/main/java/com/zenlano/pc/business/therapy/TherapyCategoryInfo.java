/*
 * Wraps one therapy category, as a joined category/classification row, together with the therapy
 * items filled into _therapyItems. It answers questions about those items: whether any has a
 * settable goal or carryover choice, lookup by ID, and how many have changes. It writes the dirty
 * items to the database. A static STG/LTG flag is shared by every instance and changes which goal,
 * date and comment fields countChangedItems looks at.
 */
package com.zenlano.pc.business.therapy;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.TherapyCategoriesJoinTherapyClassifications;

import java.util.ArrayList;

public final class TherapyCategoryInfo
{
    /**
     * Public and mutable; this class only reads it, so items must be added before the queries or
     * commitToDB are called.
     */
    public final ArrayList<TherapyItemInfo> _therapyItems = new ArrayList<TherapyItemInfo>();
    public final int CATID;
    private final TherapyCategoriesJoinTherapyClassifications _info;
    /**
     * Static, so setting it through setUseSTGLTG affects every category at once. It defaults to
     * false until it is set.
     */
    private static boolean _useSTGLTG;


    // ---------------------- Constructors and Initializers ------------------------

    public TherapyCategoryInfo(TherapyCategoriesJoinTherapyClassifications info, int catid)
    {
        CATID = catid;
        _info = info;
    }

    /// Return the sequence number of this category within the classification.
    public Integer getSeqno()
    {
        return _info.getTCseqno();
    }

    /// Return the description of this category.
    public String getCategoryDescription()
    {
        return _info.getTCdescription();
    }

    public String getClassificationDescription()
    {
        return _info.getTCLdescription();
    }


    /// Should therapy items within this category have short term/long term goals for LTG type therapy.
    public boolean promptForLTG()
    {
        if (Utilities.toBoolean(_info.getTCpromptstgltg()))
            return true;
        return false;
    }


    /**
     * Stops at the first item whose goal the agent can set; an empty category returns false.
     */
    public boolean hasSettableGoals()
    {
        for (TherapyItemInfo item : _therapyItems)
        {
            if (item.canAgentSetGoal())
                return true;
        }
        return false;
    }

    /**
     * Linear search by item ID; returns the first match, or null when no item has that ID.
     */
    public TherapyItemInfo findTherapyItem(int id)
    {
        for (TherapyItemInfo item : _therapyItems)
        {
            if (item.getID() == id)
                return item;
        }
        return null;
    }

    /// Does this category contain at least one therapy item questions allow settable carryover
    public boolean hasSettableCarryover()
    {
        for (TherapyItemInfo item : _therapyItems)
        {
            if (item.allowCarryoverDecision())
                return true;
        }
        return false;
    }

    /**
     * Each item is counted at most once, even when several conditions hold. A carryover status
     * other than NONE counts regardless of the three flags. Example: with includeStatus only, an
     * item with a null status and NONE carryover is not counted. When _useSTGLTG is false, LTG
     * goals, STG/LTG dates and LTG comments are ignored.
     */
    public int countChangedItems(final boolean includeGoals, final boolean includeStatus, final boolean includeComments)
    {
        int count = 0;

        for (TherapyItemInfo item : _therapyItems)
        {

            if (includeGoals && (_useSTGLTG ? item.hasCurrentGoal() || item.hasCurrentLTGGoal() : item.hasCurrentGoal())
                    || (_useSTGLTG && includeGoals && (item.hasCurrentSTGDate() || item.hasCurrentLTGDate()))
                    || (includeStatus && item.getCurrentStatus() != null)
                    || (includeComments && (_useSTGLTG ? item.hasCurrentComments() || item.hasCurrentLTGComments() : item.hasCurrentComments()))
                    || item.getCarryoverStatus() != TherapyItemInfo.CarryoverStatus.NONE)
            {
                count++;
            }
        }

        return count;
    }

    /// Write the changes made to this categories therapy items to the database
    public void commitToDB(PCState pcState)
    {
        // Only dirty items are written; unchanged items are skipped.
        for (TherapyItemInfo item : _therapyItems)
        {
            if (item.isDirty())
            {
                item.commitToDB(pcState);
            }
        }
    }

    public static void setUseSTGLTG(boolean useSTGLTG)
    {
        TherapyCategoryInfo._useSTGLTG = useSTGLTG;
    }
}
