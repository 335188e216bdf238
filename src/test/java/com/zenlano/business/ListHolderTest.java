/*
 * Checks ListHolder as a tree of rows in which a root holds groups, groups hold children, and a
 * flat holder holds children directly. Each node learns its parent when it is added, and its
 * positions depend on where it sits: a child under a group reports both a group and a child
 * position, a group reports no child position, and a flat child reports only a child position. Row
 * setters append RowAttribute entries in call order; a later call for the same id adds an entry
 * rather than replacing the earlier one.
 */
package com.zenlano.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IListHolder;
import com.zenlano.interfaces.IListHolder.AttributeType;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ListHolderTest
{
    @Test
    public void groupsAndChildrenKnowTheirPlaceInTheTree()
    {
        // The constructor number is the value that calculateNumberOfSubTypes collects for each
        // node.
        ListHolder root = new ListHolder(1);
        ListHolder group0 = new ListHolder(20);
        ListHolder group1 = new ListHolder(20);
        root.addGroup(group0);
        root.addGroup(group1);
        ListHolder child = new ListHolder(30);
        group1.addChild(new ListHolder(31));
        group1.addChild(child);

        assertEquals(2, root.size());
        assertSame(group1, root.getGroup(1));
        assertSame(child, root.getChild(1, 1));
        assertEquals(Integer.valueOf(1), child.getGroupPosition());
        assertEquals(Integer.valueOf(1), child.getChildPosition());
        assertNull(group1.getChildPosition());
        assertNull(root.getGroupPosition());
        assertSame(group1, child.getParent());
        assertSame(root, child.getRoot());
        // An index past the end, or a group with no children, gives null instead of an exception.
        assertNull(root.getGroup(2));
        assertNull(root.getChild(0, 0));

        ListHolder flat = new ListHolder(1);
        flat.addChild(new ListHolder(10));
        flat.addChild(new ListHolder(10));
        assertEquals(Integer.valueOf(1), flat.getChild(1).getChildPosition());
        assertNull(flat.getChild(1).getGroupPosition());

        // Collects distinct values below the root in the order first seen: 20 (shared by both
        // groups, counted once), then group1's children 31 and 30; the root's own 1 is left out.
        assertEquals(Arrays.asList(20, 31, 30), root.calculateNumberOfSubTypes());
        assertEquals(3, root.getNumberOfSubTypes());
    }

    @Test
    public void settersRecordRowAttributesInCallOrder()
    {
        ListHolder row = new ListHolder(10);
        row.setText(11, "a");
        row.setVisibility(12, IBaseView.VisibilityType.GONE);
        row.setBackgroundColor(-1, 0xFF00FF00);
        row.setChipGroup(13, 14);
        row.clearChipGroup(13);
        // A second setText on id 11 adds a sixth entry; it does not overwrite the first.
        row.setText(11, "b");

        List<IListHolder.RowAttribute> attributes = row.getRowAttributes();
        assertEquals(6, attributes.size());
        assertAttribute(attributes.get(0), AttributeType.SET_TEXT, 11, "a");
        assertAttribute(attributes.get(1), AttributeType.SET_VISIBILITY, 12, IBaseView.VisibilityType.GONE);
        assertAttribute(attributes.get(2), AttributeType.SET_BACKGROUND_COLOR, -1, 0xFF00FF00);
        assertAttribute(attributes.get(3), AttributeType.SET_CHIP_GROUP, 13, 14);
        // A clear entry carries a null Obj.
        assertAttribute(attributes.get(4), AttributeType.CLEAR_CHIP_GROUP, 13, null);
        assertAttribute(attributes.get(5), AttributeType.SET_TEXT, 11, "b");
    }

    private static void assertAttribute(IListHolder.RowAttribute attribute, AttributeType action, int id, Object obj)
    {
        assertEquals(action, attribute.Action);
        assertEquals(id, attribute.PresenterID);
        assertEquals(obj, attribute.Obj);
    }
}
