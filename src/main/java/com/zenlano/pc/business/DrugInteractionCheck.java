package com.zenlano.pc.business;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.interfaces.IMedication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Collects warnings for pairs of medications whose interactions match. It keeps one warning per
 * unordered pair, sorted by ascending severity value.
 */
public class DrugInteractionCheck 
{
    //
    //  Data Members
    //
    private ArrayList<DrugInteractionWarning> _interactionWarnings = new ArrayList<DrugInteractionWarning>();
    private final FDBMedicationDataSource _dataSource;
    
    public DrugInteractionCheck(FDBMedicationDataSource dataSource)
    {
        _dataSource = dataSource;
    }

    /**
     * Class to build a warning record if 2 medications interact with one another.
     */
    public static class DrugInteractionWarning
    {
        /**
         * The pair keeps the order in which it was first found. Only the interaction can change
         * afterwards.
         */
        private final IMedication _drugA;
        private final IMedication _drugB;
        DrugInteraction _interaction;
        
        DrugInteractionWarning(final IMedication drugA, final IMedication drugB, final DrugInteraction interaction)
        {
            _drugA = drugA;
            _drugB = drugB;      
            _interaction = interaction;
        }
        
        public IMedication drugA() { return _drugA;}
        public IMedication drugB() { return _drugB; }
        public DrugInteraction interaction() {return _interaction;}
        public void setInteraction(final DrugInteraction interaction) { _interaction = interaction;}
        /**
         * Delegates to the current interaction. A lower value sorts earlier in the warning list.
         */
        public int severity(){return _interaction.severity();}
        
        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append(_drugA.getMedicationName()).append(" interacts with ").append(_drugB.getMedicationName());
            return builder.toString();
        }
    }
    
    /***************************/
    /*
    /* Adds a Drug Interaction Warning for the two medications,
    /* or updates an existing one with a lower severity value
    /* 
    /***************************/    
    private void addDrugInteractionWarning(final IMedication drugA, final IMedication drugB, final DrugInteraction warning)
    {
        // First, check if an interaction already exists between the two drugs
        Integer aId = drugA.getMedicationID();
        Integer bId = drugB.getMedicationID();
        DrugInteractionWarning dupWarning = null;
        
        // The match ignores order, so (A,B) and (B,A) are one pair. This merges the second
        // sighting that a full check produces for every pair.
        for(DrugInteractionWarning d : _interactionWarnings)
        {
            if ((d.drugA().getMedicationID().equals(aId) &&
                d.drugB().getMedicationID().equals(bId)) ||
                (d.drugA().getMedicationID().equals(bId) &&
                d.drugB().getMedicationID().equals(aId)))
            {
                dupWarning = d;
                break;
            }
        }

        // Get the interaction information from FDB
        warning.buildDrugInteractionMonograph(_dataSource.getInteractionMonographRecords(warning.Code));

        // The monograph is loaded before the duplicate test, so it is built even for an
        // interaction that is then dropped.
        if (dupWarning != null) // Found a duplicate
        {
            // Keeps the lowest severity value for the pair. On equal values the earlier
            // interaction stays.
            if (warning.severity() < dupWarning.severity())
                dupWarning.setInteraction(warning);
        }
        else
        {
            final DrugInteractionWarning w = new DrugInteractionWarning(drugA, drugB, warning);
            _interactionWarnings.add(w);
        }

        // Sort the list by ascending severity value
        Collections.sort(_interactionWarnings, new SeverityComparator());
    }
    
    /*************************/
    /*
    /* Performs a drug interactions check for the given drug
    /* with our local list of medications (the Indexed medications).
    /* 
    /******************************/
    private void performSingleDrugInteractionCheck_Aux(final IMedication medication,
            final List<IMedication> indexedMeds)
    {
        // Load the interactions for the Medication
        List<DrugInteraction> interactions = _dataSource.getDrugInteractions(medication.getMedicationID());
        // A medication with no interactions of its own can produce no warning, so the other
        // medications are not loaded.
        if (Utilities.isNullOrEmpty(interactions)) return;

        for (IMedication nextMed : indexedMeds)
        {
            // Compared by ID, so a drug listed twice is never paired with itself.
            if (medication.getMedicationID().equals(nextMed.getMedicationID())) continue;
            
            List<DrugInteraction> nextMedInteractions = _dataSource.getDrugInteractions(nextMed.getMedicationID());
            
            for (final DrugInteraction nextInter : nextMedInteractions)
            {
                addDrugInteractionWarningIfInteracts(interactions, nextInter, 
                        medication, nextMed);
            }
        }
    }

    /**
     * Every interaction of medication1 that matches interaction2 is offered as a warning. The
     * recorded interaction is always the one from medication1's side.
     */
    private void addDrugInteractionWarningIfInteracts(
            final List<DrugInteraction> interactions, 
            final DrugInteraction interaction2,
            final IMedication medication1,
            final IMedication medication2
            )
    {
        for(final DrugInteraction interaction1 : interactions)
        {
            if (interaction1.interactsWith(interaction2))
                addDrugInteractionWarning(medication1, medication2,
                        interaction1);
        }
    }
    
    /**
     * Returns the live list. The next check clears and refills it in place.
     */
    public List<DrugInteractionWarning> getInteractions() {return _interactionWarnings;}
    
    /******************************/
    /*
    /* Performs a drug interactions check for the given drug
    /* with our local list of medications (the Indexed medications),
    /* replacing any previously found interactions.
    /* 
    /******************************/
    public void performSingleDrugInteractionCheck(final IMedication medication,
            final List<IMedication> indexedMeds)
    {
        // Earlier results are discarded, so the list holds only pairs involving this medication.
        clearInteractions();
        performSingleDrugInteractionCheck_Aux(medication, indexedMeds);
    }
    
    private void clearInteractions()
    {
        _interactionWarnings.clear();
    }
    
    /*************************/
    /*
    /* Performs a drug interactions check with our local
    /* list of Medications (the Indexed Medications).
    /*
    /************************/
    public void performFullDrugInteractionCheck(final List<IMedication> indexedMeds)
    {
        // Each medication is checked against all the others, so each pair is seen from both sides.
        // For example, 3 medications give 6 ordered checks but at most 3 warnings.
        _interactionWarnings.clear();
        for(final IMedication med : indexedMeds)
        {
            performSingleDrugInteractionCheck_Aux(med, indexedMeds);
        }
    }

    /********************************/
    /*
    /*  Compares 2 warnings, and orders based on Severity
    /* 
    /********************************/
    static class SeverityComparator implements Comparator<DrugInteractionWarning>, Serializable
    {
        private static final long serialVersionUID = 4591610996707254393L;

        @Override
        public int compare(DrugInteractionWarning o1, DrugInteractionWarning o2)
        {
            // Negative when o1 has the lower severity value, which gives ascending order.
            return o1.severity() - o2.severity();
        }
    }
}
