package com.zenlano.pc.business.patientmeds;

import com.zenlano.pc.business.ResourceString;

import java.util.Comparator;

public class DoseUOMComparator implements Comparator<DoseUOM>
{
    private static final String PER_INSTRUCTIONS = ResourceString.MEDICATIONS_CUSTOM_UOM_PER_INSTRUCTIONS.toString();

    @Override
    public int compare(DoseUOM left, DoseUOM right)
    {
        // always want to place "per instructions" at the end of the custom list so we return
        // a positive number if we run across it's item or a negative number if the right hand
        // side of the item is "per instructions"
        if (left.getDoseUOM().equalsIgnoreCase(PER_INSTRUCTIONS))
            return right.getDoseUOM().equalsIgnoreCase(PER_INSTRUCTIONS) ? 0 : 1;

        // Left is known not to be "per instructions" here, so it always sorts before right.
        if (right.getDoseUOM().equalsIgnoreCase(PER_INSTRUCTIONS))
            return -1;

        // Other units sort alphabetically, ignoring case.
        return left.getDoseUOM().compareToIgnoreCase(right.getDoseUOM());
    }
}
