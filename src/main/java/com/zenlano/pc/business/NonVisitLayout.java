package com.zenlano.pc.business;

import com.zenlano.pc.interfaces.VisitItem;

import java.util.ArrayList;

/**
 * This class encapsulates the configuration of the
 * Non Visit Activities.
 * 
 * Note: Currently, only QI Reporting is supported here.
 */
public class NonVisitLayout 
{
    /**
     * Only static members, so there are no instances.
     */
    private NonVisitLayout() {}

    public enum NonVisitGroup
    {
        PRN ("PRN");

        /**
         * Name holds the display text given with each constant.
         */
        private NonVisitGroup(String name) { Name = name; }
        public final String Name;
    }
    
    public enum NonVisitFormat
    {
        QI_REPORTING
    }

    /**
     * A visit item together with the group it belongs to.
     */
    public static final class NonVisitComponent
    {
        /**
         * The constructor is private, so components come only from getNonVisitActions.
         */
        private NonVisitComponent(final VisitLayout.VisitGroup group, final VisitItem visitItem)
        {
            Group = group;
            VisitItem = visitItem;
        }
        
        public final VisitLayout.VisitGroup Group;
        public final VisitItem  VisitItem;
    }
    
    /**
     * Return a list of non visit components for the given format.
     *
     * @param pcstate State of the patient care
     * @param format Format from which to build the components.
     * @return An ArrayList of <code>NonVisitComponent</code> items.
     */
    public static ArrayList<NonVisitComponent> getNonVisitActions(final PCState pcstate, 
            final NonVisitFormat format)
    {
        // Each call builds a new list in the order items are added.
        final ArrayList<NonVisitComponent> ret = 
                new ArrayList<NonVisitComponent>();
        switch(format)
        {
        case QI_REPORTING:
            // All five QI Reporting items belong to the VisitLayout PRN group.
            ret.add(new NonVisitComponent(VisitLayout.VisitGroup.PRN, VisitItem.Allergies));
            ret.add(new NonVisitComponent(VisitLayout.VisitGroup.PRN, VisitItem.PatientOccurrence));
            ret.add(new NonVisitComponent(VisitLayout.VisitGroup.PRN, VisitItem.Complaint));
            ret.add(new NonVisitComponent(VisitLayout.VisitGroup.PRN, VisitItem.InfectionControl));
            ret.add(new NonVisitComponent(VisitLayout.VisitGroup.PRN, VisitItem.MedErrors));
            break;
        default:
            // Any format without a case here throws, so a new NonVisitFormat constant needs its
            // own case.
            throw new RuntimeException("Unknown VisitFormat: " + format);
        }
        
        return ret;
    }
    
}
