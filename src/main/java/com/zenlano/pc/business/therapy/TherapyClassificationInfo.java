package com.zenlano.pc.business.therapy;

import java.util.ArrayList;
import java.util.List;

/*
 * Holds the categories of one therapy classification, ordered by sequence number.
 */
public final class TherapyClassificationInfo
{
    public final List<TherapyCategoryInfo> _categories = new ArrayList<TherapyCategoryInfo>();
    public final int CLSID;

    public TherapyClassificationInfo(final int clsid)
    {
        CLSID = clsid;
    }

    /// Find a category, given its unique ID.
    public TherapyCategoryInfo findCategory(int catID)
    {
        for (TherapyCategoryInfo cat : _categories)
        {
            if (cat.CATID == catID)
                return cat;
        }

        return null;
    }

    /// Get the classification name (same for all categories in group)
    public String getClassificationName()
    {
        // Needs at least one category; an empty list throws IndexOutOfBoundsException.
        return _categories.get(0).getClassificationDescription();
    }

    /// <summary>
    /// Add a new category, keeping the list ordered by sequence number.
    /// </summary>
    public void addCategory(TherapyCategoryInfo category)
    {
        if (_categories.isEmpty())
        {
            _categories.add(category);
            return;
        }


        // Inserts before the first category with a greater seqno, so equal seqnos keep insertion
        // order. With seqnos 1,3, adding 2 gives 1,2,3 and adding 3 gives 1,3,3. Each add is
        // followed by a return, so the iterator is never advanced after the list changes. Seqnos
        // must be non-null, since they are unboxed for the comparison.
        int i = 0;
        for (TherapyCategoryInfo cat : _categories)
        {
            if (cat.getSeqno() > category.getSeqno())
            {
                _categories.add(i, category);
                return;
            }

            i++;
            if (i == _categories.size())
            {
                // last item
                _categories.add(i, category);
                return;
            }
        }
    }

}
