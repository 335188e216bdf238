/*
 * Keeps a visit's diagnoses in one ordered list, inherited as _clientICDCodes. Each parent
 * diagnosis holds a sort order that is a multiple of ten, and the primary is 10; its children
 * follow it in the list, numbered one or two above the parent. The create methods build unattached
 * diagnoses with a suitable sort order, Add inserts them at the matching list position, and
 * delete, move and update edit a parent and its children together. Delete and move end in
 * reNumberSortOrder, which rewrites every sort order from list order and re-applies the primary's
 * forced treated and related-to-terminal-illness values. canMoveUp, canMoveDown and
 * canHaveChildren report whether an edit is permitted, and setDiagnosisDateAlerts sets two alert
 * flags read through their getters.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.DiagnosisRelatedToHospiceTerminalIllnessState;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.icdcodes.DiagnosisSymptomSeverityLevels;
import com.zenlano.pc.constants.icdcodes.ICDPrimaryFlagTypes;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.PayorsourceDiagnosisIneligibilityDates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ClientDiagnoses extends ClientICDCodes
{

    /**
     * Only read through getMaxAllowableTreatedCount.
     */
    private static final int MAX_TREATMENTS_DIAGNOSES_ALLOWED = 6;
    /**
     * Limit on children across the whole list, checked against countChildren() in canHaveChildren.
     */
    private static final int MAX_TOTAL_CHILD_DIAGNOSES_ALLOWED = 12;
    /**
     * Highest parent sort order that may own children, so only parents numbered 10 through 60
     * qualify; move deletes the children of any parent renumbered past it.
     */
    private static final int MAX_PARENT_DIAGNOSIS_SORT_ORDER_ALLOWED_TO_HAVE_CHILDREN_DIAGNOSES = 60;
    /**
     * Sort order of the primary slot, which the first parent always takes after renumbering.
     */
    private static final int PRIMARY_DIAGNOSIS_SORTORDER_NUMBER = 10;
    private static final int CHILD_DIAGNOSIS_SORTORDER_INCREMENT = 1;
    /**
     * Step between parents. A sort order divisible by it marks a parent, and the remainder is a
     * child's rank under that parent, e.g. 32 is the second child of 30.
     */
    private static final int PARENT_DIAGNOSIS_SORTORDER_INCREMENT = 10;
    /**
     * Children per parent. getNextChildDiagnosisSortOrder rejects a remainder above it, and
     * canHaveChildren stops allowing adds once a parent holds this many.
     */
    private static final int MAX_CHILD_DIAGNOSES_ALLOWED_PER_PARENT = 2;
    /**
     * Both alert flags start false, and only setDiagnosisDateAlerts changes them.
     */
    private boolean _diagnosisWarningAlert;
    private boolean _diagnosisExcludedAlert;

    ClientDiagnoses(final List<PatientDiagnosis> clientICDCodes, final PCState pcState)
    {
        super(clientICDCodes, pcState);
    }

    /**
     * The subclass decides, per ICD code, whether children may be attached; canHaveChildren
     * combines this with the sort order and count limits.
     */
    public abstract boolean isICDCodeAllowedToHaveChildren(final String icdCode);

    /**
     * Reads the episode's hospice terminal-illness setting. When it is on, the related flag
     * replaces the treated flag as the editable attribute, and the primary is forced to RELATED.
     */
    boolean isRelatedToHospiceTerminalIllnessEnabled()
    {
        return _pcState.Episode.isRelatedToHospiceTerminalIllnessEnabledForDiagnoses();
    }

    int parentSortOrderIncremental()
    {
        return PARENT_DIAGNOSIS_SORTORDER_INCREMENT;
    }

    /**
     * Collects, in list order, diagnoses for which isSeverityRequired holds but whose severity id
     * matches no DiagnosisSymptomSeverityLevels entry; an empty result means none are missing.
     */
    List<PatientDiagnosis> getClientDiagnosesMissingSeverityLevel()
    {
        final List<PatientDiagnosis> missingSeverity = new ArrayList<PatientDiagnosis>();

        for (final PatientDiagnosis clientDiagnosis : _clientICDCodes)
        {
            if (isSeverityRequired(clientDiagnosis) && DiagnosisSymptomSeverityLevels.findById(clientDiagnosis.getSeverity()) == null)
                missingSeverity.add(clientDiagnosis);
        }

        return missingSeverity;
    }

    /**
     * Lists diagnoses whose related-to-terminal-illness state is still UNDETERMINED, whether they
     * are parents or children.
     */
    List<PatientDiagnosis> getClientDiagnosesWithUndeterminedRelatedToHospiceTerminalIllness()
    {
        final List<PatientDiagnosis> undetermined = new ArrayList<PatientDiagnosis>();

        for (final PatientDiagnosis clientDiagnosis : _clientICDCodes)
        {
            if (clientDiagnosis.getRelatedToHospiceTerminalIllness() == DiagnosisRelatedToHospiceTerminalIllnessState.UNDETERMINED)
                undetermined.add(clientDiagnosis);
        }

        return undetermined;
    }

    /**
     * Treated may be toggled only when the hospice setting is off, on a parent that is not the
     * primary. The related-edit check below mirrors this under the hospice setting, so at most one
     * of the two is ever true for a diagnosis.
     */
    public boolean isAllowTreatOrUnTreatEdit(final PatientDiagnosis clientDiagnosis)
    {
        return !isRelatedToHospiceTerminalIllnessEnabled() && isParentDiagnosis(clientDiagnosis) && !isInPrimarySpot(clientDiagnosis);
    }

    public boolean isAllowRelatedOrUnRelatedToHospiceTerminalIllnessEdit(final PatientDiagnosis clientDiagnosis)
    {
        return isRelatedToHospiceTerminalIllnessEnabled() && isParentDiagnosis(clientDiagnosis) && !isInPrimarySpot(clientDiagnosis);
    }

    /**
     * Classifies by sort order alone: any remainder after dividing by ten makes a child, e.g. 21.
     * Null is neither a child nor a parent.
     */
    boolean isChildDiagnosis(final PatientDiagnosis clientDiagnosis)
    {
        return clientDiagnosis != null && clientDiagnosis.getSeq() % PARENT_DIAGNOSIS_SORTORDER_INCREMENT > 0;
    }

    boolean isParentDiagnosis(final PatientDiagnosis clientDiagnosis)
    {
        return clientDiagnosis != null && clientDiagnosis.getSeq() % PARENT_DIAGNOSIS_SORTORDER_INCREMENT == 0;
    }

    /**
     * True for 10, 20 and so on up to 60; false for child numbers such as 15 and for parents from
     * 70 up.
     */
    final boolean isSortOrderAllowedToHaveChildren(final int clientDiagnosisSeq)
    {
         return (clientDiagnosisSeq % PARENT_DIAGNOSIS_SORTORDER_INCREMENT == 0) && (clientDiagnosisSeq >= PRIMARY_DIAGNOSIS_SORTORDER_NUMBER) && (clientDiagnosisSeq <= getParentDiagnosisMaxSortOrderAllowedToHaveChildren());
    }

    private int getParentDiagnosisMaxSortOrderAllowedToHaveChildren() {
        return MAX_PARENT_DIAGNOSIS_SORT_ORDER_ALLOWED_TO_HAVE_CHILDREN_DIAGNOSES;
    }

    private int getMaxAllowableChildrenPerParent() {
        return MAX_CHILD_DIAGNOSES_ALLOWED_PER_PARENT;
    }

    /**
     * List position is not consulted; only a sort order of exactly 10 counts as the primary spot.
     */
    boolean isInPrimarySpot(final PatientDiagnosis clientDiagnosis)
    {
        if (clientDiagnosis == null)
            return  false;

        return clientDiagnosis.getSeq() == PRIMARY_DIAGNOSIS_SORTORDER_NUMBER;
    }

    /**
     * Exempt codes and exempt visit formats may always take the primary slot. On a home health
     * episode, the diagnosis also qualifies if it has a clinical grouping or the episode's payor
     * source is not excluded by the given dates. Other service lines accept any non-null
     * diagnosis.
     */
    private boolean canBePrimaryDiagnosis(final PatientDiagnosis clientDiagnosis, final List<PayorsourceDiagnosisIneligibilityDates> exclusionDiagnosis)
    {
        if (clientDiagnosis == null)
            return false;

        if (this.exemption(clientDiagnosis))
            return true;

        if (_pcState.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID)
        {
            return clientDiagnosis.get_clinicalGrouping() != null || isPayorSourceEligibile(exclusionDiagnosis);
        }
        else
        {
            return  true;
        }
    }

    /**
     * Exempt when the code contains NOICD in any letter case, equals the literal 000.00, or the
     * current visit format is flagged as diagnosis-exempt.
     */
    private boolean exemption(final PatientDiagnosis clientDiagnosis)
    {
        return clientDiagnosis.getICDCode().toUpperCase().contains("NOICD") || (clientDiagnosis.getICDCode().equals("000.00")) || (_pcState.Visit.getVisitFormat().isVisitInDiagnosesExcemptionFormat());
    }

    /**
     * Counts the children findChildren returns, so a child or null argument gives 0.
     */
    int countChildren(final PatientDiagnosis parentDiagnosis)
    {
      return findChildren(parentDiagnosis).size();
    }

    /**
     * For a parent at sort order P, gathers the children numbered strictly between P and P+10,
     * e.g. 21 and 22 for parent 20, sorted with the inherited comparator. A null or child argument
     * yields an empty list. Matching uses the current sort order values, so a caller that reorders
     * the list before renumbering still finds a parent's children by their old numbers.
     */
    private List<PatientDiagnosis> findChildren(final PatientDiagnosis parentDiagnosis)
    {
        final List<PatientDiagnosis> children = new ArrayList<PatientDiagnosis>();
        if (parentDiagnosis != null && isParentDiagnosis(parentDiagnosis))
        {
            final int parentSortOrder = parentDiagnosis.getSeq();
            final int lastChildSortOrder = parentDiagnosis.getSeq() + PARENT_DIAGNOSIS_SORTORDER_INCREMENT;

            for (final PatientDiagnosis clientDiagnosis : _clientICDCodes)
            {
                if ((clientDiagnosis.getSeq() > parentSortOrder) && (clientDiagnosis.getSeq() < lastChildSortOrder) && isChildDiagnosis(clientDiagnosis))
                    children.add(clientDiagnosis);
            }
        }

        Collections.sort(children, _sortComparitor);
        return children;
    }

    /**
     * Treated means the treat field equals 1; any other value counts as untreated.
     */
    private List<PatientDiagnosis> findTreated(){

        final List<PatientDiagnosis> treatedList = new ArrayList<PatientDiagnosis>();

        for (final PatientDiagnosis clientDiagnosis : _clientICDCodes)
        {
            if (clientDiagnosis.getTreat() == 1)
                treatedList.add(clientDiagnosis);
        }

        return treatedList;

    }

    /**
     * True for diagnostic-type codes whose flag allows the primary slot, that is primary-only or
     * primary-or-other.
     */
    final boolean isFlagIsPrimaryDiagnosis(final char type, final char primaryFlag) {
        return (primaryFlag == ICDPrimaryFlagTypes.PRIMARY_ONLY.Code || primaryFlag == ICDPrimaryFlagTypes.PRIMARY_OR_OTHER.Code) && type == ICDTypes.DIAGNOSTIC.Code;
    }

    /**
     * The same test for the other slots: other-only or primary-or-other flags on diagnostic-type
     * codes.
     */
    final boolean isFlagIsOtherDiagnosis(final char type, final char primaryFlag)
    {
        return (primaryFlag == ICDPrimaryFlagTypes.OTHER_ONLY.Code || primaryFlag == ICDPrimaryFlagTypes.PRIMARY_OR_OTHER.Code) && type == ICDTypes.DIAGNOSTIC.Code;
    }

    /**
     * Uses the same flag set as isFlagIsPrimaryDiagnosis: primary-only or primary-or-other on a
     * diagnostic-type code.
     */
    final boolean isFlagIsChildDiagnosis(final char type, final char primaryFlag)
    {
        return (primaryFlag == ICDPrimaryFlagTypes.PRIMARY_ONLY.Code || primaryFlag == ICDPrimaryFlagTypes.PRIMARY_OR_OTHER.Code) && type == ICDTypes.DIAGNOSTIC.Code;
    }

    /**
     * Takes the last entry's sort order, rounds it down to a multiple of ten and adds ten, e.g. a
     * last entry of child 32 gives 40; an empty list gives the primary's 10. This relies on the
     * list being in sort order, so that the last entry carries the highest number.
     */
    private int getNextParentDiagnosisSortOrder()
    {
        if (_clientICDCodes.isEmpty())
            return PRIMARY_DIAGNOSIS_SORTORDER_NUMBER;

        final PatientDiagnosis lastParentDiagnosis = _clientICDCodes.get(_clientICDCodes.size() - 1);
        int nextSortOrder = (lastParentDiagnosis.getSeq() - (lastParentDiagnosis.getSeq() % PARENT_DIAGNOSIS_SORTORDER_INCREMENT)) + PARENT_DIAGNOSIS_SORTORDER_INCREMENT;

        return nextSortOrder;
    }

    /**
     * Starts from the entry at the given position: for a parent, its sort order plus its current
     * child count; for a child, that child's own number. It then adds one. Parent 20 with one
     * child yields 22; with two children it yields 23, whose remainder 3 exceeds the per-parent
     * limit and throws. A missing entry also throws.
     */
    private int getNextChildDiagnosisSortOrder(final int parentPositionToAddChidToo)
    {
       final PatientDiagnosis parentDiagnosis =  getClientICDCode(parentPositionToAddChidToo);
       if (parentDiagnosis == null)
            throw new IllegalArgumentException(String.format("Parent diagnosis at position %d to associate the new child diagnosis to cannot be null.", parentPositionToAddChidToo));

       final int parentSortOrder = isParentDiagnosis(parentDiagnosis) ? parentDiagnosis.getSeq() + countChildren(parentDiagnosis) : parentDiagnosis.getSeq();
       final int childSortOrder = parentSortOrder + CHILD_DIAGNOSIS_SORTORDER_INCREMENT;

       if (childSortOrder % PARENT_DIAGNOSIS_SORTORDER_INCREMENT > getMaxAllowableChildrenPerParent())
           throw new IllegalArgumentException(String.format("Number of children cannot exceed %d per parent. ChildSortOrder: %d", getMaxAllowableChildrenPerParent(), childSortOrder));

       return  childSortOrder;
    }

    /**
     * Builds a primary-slot diagnosis without adding it to the list: sort order 10, treated,
     * pending add, with the episode's ICD version and an empty description. It is RELATED when the
     * hospice setting is on and UNDETERMINED otherwise. The caller must still pass it to Add or
     * update.
     */
    PatientDiagnosis createNewPrimaryDiagnosis()
    {
        final PatientDiagnosis newPrimaryDiagnosis = new PatientDiagnosis();

        newPrimaryDiagnosis.setepiid(_pcState.Episode.getEpiID());
        newPrimaryDiagnosis.setcsvid(_pcState.Visit.getCsvID());
        newPrimaryDiagnosis.settranstype(TransactionType.Add.Code);
        newPrimaryDiagnosis.setIsDiag(1);
        newPrimaryDiagnosis.setneedsapproval('N');
        newPrimaryDiagnosis.setProcessID(-1);
        newPrimaryDiagnosis.setSeq(PRIMARY_DIAGNOSIS_SORTORDER_NUMBER);
        newPrimaryDiagnosis.setTreat(1);
        newPrimaryDiagnosis.setRelatedToHospiceTerminalIllness(isRelatedToHospiceTerminalIllnessEnabled() ? DiagnosisRelatedToHospiceTerminalIllnessState.RELATED : DiagnosisRelatedToHospiceTerminalIllnessState.UNDETERMINED);
        newPrimaryDiagnosis.setICDVersion(_pcState.Episode.getICDVersion().ID);
        newPrimaryDiagnosis.setICDType(ICDTypes.DIAGNOSTIC.Code);
        newPrimaryDiagnosis.setICDDescription("");

        return newPrimaryDiagnosis;

    }

    /**
     * Uses the primary's defaults except that it is untreated and takes the next free parent
     * number, so it belongs at the end of the list.
     */
    PatientDiagnosis createNewOtherDiagnosis()
    {
        final PatientDiagnosis newOtherDiagnosis = new PatientDiagnosis();

        newOtherDiagnosis.setepiid(_pcState.Episode.getEpiID());
        newOtherDiagnosis.setcsvid(_pcState.Visit.getCsvID());
        newOtherDiagnosis.settranstype(TransactionType.Add.Code);
        newOtherDiagnosis.setIsDiag(1);
        newOtherDiagnosis.setneedsapproval('N');
        newOtherDiagnosis.setProcessID(-1);
        newOtherDiagnosis.setSeq(getNextParentDiagnosisSortOrder());
        newOtherDiagnosis.setTreat(0);
        newOtherDiagnosis.setRelatedToHospiceTerminalIllness( isRelatedToHospiceTerminalIllnessEnabled() ? DiagnosisRelatedToHospiceTerminalIllnessState.RELATED : DiagnosisRelatedToHospiceTerminalIllnessState.UNDETERMINED);
        newOtherDiagnosis.setICDVersion(_pcState.Episode.getICDVersion().ID);
        newOtherDiagnosis.setICDType(ICDTypes.DIAGNOSTIC.Code);
        newOtherDiagnosis.setICDDescription("");

        return newOtherDiagnosis;
    }

    /**
     * The sort order is computed first, so a missing or full parent throws before any object is
     * built. Children start untreated and UNDETERMINED even when the hospice setting is on.
     */
    PatientDiagnosis createNewChildDiagnosis(final int parentPositionToAddChildToo) {

        final int childSortOrder = getNextChildDiagnosisSortOrder(parentPositionToAddChildToo);

        final PatientDiagnosis newChildDiagnosis = new PatientDiagnosis();

        newChildDiagnosis.setepiid(_pcState.Episode.getEpiID());
        newChildDiagnosis.setcsvid(_pcState.Visit.getCsvID());
        newChildDiagnosis.settranstype(TransactionType.Add.Code);
        newChildDiagnosis.setIsDiag(1);
        newChildDiagnosis.setneedsapproval('N');
        newChildDiagnosis.setProcessID(-1);
        newChildDiagnosis.setSeq(childSortOrder);
        newChildDiagnosis.setTreat(0);
        newChildDiagnosis.setRelatedToHospiceTerminalIllness(DiagnosisRelatedToHospiceTerminalIllnessState.UNDETERMINED);
        newChildDiagnosis.setICDVersion(_pcState.Episode.getICDVersion().ID);
        newChildDiagnosis.setICDType(ICDTypes.DIAGNOSTIC.Code);
        newChildDiagnosis.setICDDescription("");

        return newChildDiagnosis;
    }

    /**
     * Reports the primary as not deletable; any other entry, including null, is reported
     * deletable.
     */
    @Override
    public boolean isDeletionAllowed(final PatientDiagnosis clientDiagnosis)
    {
        return  (!isInPrimarySpot(clientDiagnosis));
    }

    /**
     * For a child, siblings are the other children under the same parent number; for a parent,
     * they are all other parents. The entry itself is skipped by matching its sort order, and the
     * result is sorted with the inherited comparator. Null gives an empty list.
     */
    @Override
    public List<PatientDiagnosis> findSiblings(final PatientDiagnosis diagnosis)
    {
        final List<PatientDiagnosis> siblings = new ArrayList<PatientDiagnosis>();
        if (diagnosis == null)
            return (siblings);



        if (isChildDiagnosis(diagnosis))
        {
            final int parentSortOrder = getParentSortOrder(diagnosis);

            for (final PatientDiagnosis clientDiagnosis : _clientICDCodes)
            {
                if (clientDiagnosis.getSeq().equals(diagnosis.getSeq()))
                    continue;

                if (isChildDiagnosis(clientDiagnosis) && getParentSortOrder(clientDiagnosis) == parentSortOrder)
                    siblings.add(clientDiagnosis);
            }
        }
        else
        {
            for (final PatientDiagnosis clientDiagnosis : _clientICDCodes)
            {
                if (clientDiagnosis.getSeq().equals(diagnosis.getSeq()))
                    continue;

                if (isParentDiagnosis(clientDiagnosis))
                    siblings.add(clientDiagnosis);
            }
        }

        Collections.sort(siblings, _sortComparitor);
        return siblings;
    }

    /**
     * Strips the child rank, e.g. 23 gives 20; a parent returns its own number.
     */
    private int getParentSortOrder(final PatientDiagnosis clientDiagnosis) {
        final int remainder = clientDiagnosis.getSeq() % PARENT_DIAGNOSIS_SORTORDER_INCREMENT;
        int parentSortOrder = clientDiagnosis.getSeq() - remainder;
        return parentSortOrder;
    }

    /**
     * Removes a diagnosis and, when it is a parent, all its children, recording each on the
     * deleted list. Children are gathered before removal because findChildren reads the live list.
     * The closing renumber closes the gap, e.g. deleting parent 20 from 10, 20, 30, 31 renumbers
     * 30 to 20 and 31 to 21. Null returns false and changes nothing.
     */
    @Override
    protected boolean delete(final PatientDiagnosis clientDiagnosis)
    {
        if (clientDiagnosis != null)
        {

            final List<PatientDiagnosis> childrenToDelete = findChildren(clientDiagnosis);

            addToDeletedList(clientDiagnosis);
            addToDeletedList(childrenToDelete);

            _clientICDCodes.remove(clientDiagnosis);
            _clientICDCodes.removeAll(childrenToDelete);
            reNumberSortOrder();

            return (true);
        }

        return (false);
    }

    @Override
    public void Validate(final PatientDiagnosis clientICDCode)
    {
        super.Validate(clientICDCode);
        // The primary is forced to treated whatever value was submitted.
        if (isInPrimarySpot(clientICDCode))
            setTreat(clientICDCode, true);

        // When the hospice flag is on, only the primary is set to RELATED; other diagnoses keep
        // the user's choice.
        if (isInPrimarySpot(clientICDCode) && isRelatedToHospiceTerminalIllnessEnabled())
            setRelatedToHospiceTerminalIllness(clientICDCode, DiagnosisRelatedToHospiceTerminalIllnessState.RELATED);
    }

    /**
     * Marks the entry through evalTranstypeForUpdate before writing the flag, even when the value
     * is unchanged, so its transaction type records an update.
     */
    protected void setTreat(final PatientDiagnosis clientDiagnosis, final boolean isTreated) {
        if (clientDiagnosis != null)
        {
            clientDiagnosis.settranstype(TransactionType.evalTranstypeForUpdate(clientDiagnosis.gettranstype()).Code);
            clientDiagnosis.setTreat(isTreated ? 1 : 0);
        }
    }

    /**
     * Applies the same update marking as setTreat, here to the related-to-terminal-illness state.
     */
    void setRelatedToHospiceTerminalIllness(final PatientDiagnosis clientDiagnosis, final DiagnosisRelatedToHospiceTerminalIllnessState relatedToHospiceTerminalIllnessState)
    {
        if (clientDiagnosis != null)
        {
            clientDiagnosis.settranstype(TransactionType.evalTranstypeForUpdate(clientDiagnosis.gettranstype()).Code);
            clientDiagnosis.setRelatedToHospiceTerminalIllness(relatedToHospiceTerminalIllnessState);
        }
    }

    /**
     * Shared body of moveUp and moveDown with an offset of one step. Moving the first entry up,
     * the last entry down, or by zero is silently ignored. After the child or parent move it
     * renumbers, then deletes the children of any entry whose new number may not own children,
     * e.g. a parent moved from 60 to 70 loses its child 61. Those children are collected first and
     * deleted afterwards, because delete edits and renumbers the list being scanned.
     */
    private void move(final int fromPosition, final int offSet)
    {
        if ((offSet == 0) || (offSet < 0) && fromPosition == 0 || (offSet > 0) && (fromPosition == _clientICDCodes.size() - 1))
            return;

        if (fromPosition < 0 || fromPosition > _clientICDCodes.size())
            throw new IllegalArgumentException(String.format("Moved %s failed because fromPosition is not within the range of the items within the list. fromPosition: %d, offSet: %d, Number of items in the list: %d.",
                                                                                                                (offSet <= 0) ? "up" : "down", fromPosition, offSet, _clientICDCodes.size() ));

        final PatientDiagnosis clientDiagnosis = getClientICDCode(fromPosition);

        if (clientDiagnosis == null)
            throw new IllegalArgumentException(String.format("Move %s failed because item at position %d cannot be null. fromPosition: %d, offSet: %d, Number of items in the list: %d.",
                                                                                        (offSet <= 0) ? "up" : "down", fromPosition, fromPosition, offSet, _clientICDCodes.size() ));

        if (isChildDiagnosis(clientDiagnosis))
            moveChild(clientDiagnosis, fromPosition, offSet);
        else
            moveParent(clientDiagnosis, fromPosition, offSet);

        reNumberSortOrder();

        final List<PatientDiagnosis> diagnosesToMove = new ArrayList<PatientDiagnosis>();

        for (int index = 0; index < _clientICDCodes.size(); index++ )
        {
            final PatientDiagnosis currentClientDiagnosis = _clientICDCodes.get(index);

            if (isSortOrderAllowedToHaveChildren(currentClientDiagnosis.getSeq()) == false)
            {
                final List<PatientDiagnosis> children = findChildren(currentClientDiagnosis);
                if (children.isEmpty() == false)
                    diagnosesToMove.addAll(children);
            }
        }

        for (final PatientDiagnosis diagnosisToMove : diagnosesToMove)
        {
            delete(diagnosisToMove);
        }
    }

    /**
     * Removes the child and reinserts it at fromPosition + offSet, which swaps it with the
     * adjacent entry in either direction. That neighbour must share the same parent number, or the
     * move throws. Sort orders are left for move to renumber.
     */
    private void moveChild(final PatientDiagnosis clientDiagnosisToMove, final int fromPosition, final int offSet)
    {
      final int newPositionOfDiagnosisToMove = fromPosition + offSet;
        if (newPositionOfDiagnosisToMove < 0 || newPositionOfDiagnosisToMove > _clientICDCodes.size() )
           throw new IllegalArgumentException(String.format("Moved %s failed because the new position is not within the range of the items within the list. fromPosition: %d, offSet: %d, Number of items in the list: %d",
                                                                (offSet <= 0) ? "up" : "down", fromPosition, offSet, _clientICDCodes.size()));

        final PatientDiagnosis siblingDiagnosis = getClientICDCode(newPositionOfDiagnosisToMove);
        if (siblingDiagnosis == null)
           throw new IllegalArgumentException(String.format("Moved %s failed because item at position %d is null. fromPosition: %d, offSet: %d, Number items in the list: %d..",
                                                                            (offSet <= 0) ? "up" : "down", newPositionOfDiagnosisToMove, fromPosition, offSet, _clientICDCodes.size()));


        final boolean isSiblings = getParentSortOrder(clientDiagnosisToMove) == getParentSortOrder(siblingDiagnosis);

        if (!isSiblings)
            throw new IllegalArgumentException(String.format("Moved %s failed because item at position %d is not the sibling of item at position %d. fromPosition: %d, offSet: %d, Number items in the list: %d..",
                                                                    (offSet <= 0) ? "up" : "down", newPositionOfDiagnosisToMove, fromPosition, fromPosition, offSet, _clientICDCodes.size()));

           clientDiagnosisToMove.settranstype(TransactionType.evalTranstypeForUpdate(clientDiagnosisToMove.gettranstype()).Code);

        _clientICDCodes.remove(clientDiagnosisToMove);

        _clientICDCodes.add(newPositionOfDiagnosisToMove, clientDiagnosisToMove);
    }


    /**
     * Swaps a parent with the parent one step of ten away in the offset's direction, e.g. 20
     * moving up targets 10. The target is found by sort order rather than by position, so the move
     * skips over any children in between.
     */
    private void moveParent(final PatientDiagnosis parentDiagnosisToMove, final int fromPosition, final int offSet)
    {
        // Find  ICD position to move too.

        final int newSortOrderOffSet = offSet * PARENT_DIAGNOSIS_SORTORDER_INCREMENT;
        final int newSortOrder = parentDiagnosisToMove.getSeq() + newSortOrderOffSet;
        int newPositionOfDiagnosisToMove = -1;
        for (int index = 0; index < _clientICDCodes.size(); index++)
        {
           if (_clientICDCodes.get(index).getSeq() == newSortOrder)
           {
               newPositionOfDiagnosisToMove = index;
               break;
           }
        }

        if (newPositionOfDiagnosisToMove < 0 || newPositionOfDiagnosisToMove > _clientICDCodes.size())
            throw new IllegalArgumentException(String.format("Moved %s failed because the new position is not within the range of the items within the list. fromPosition: %d, offSet: %d, Number of items in the list: %d",
                                                            (offSet <= 0) ? "up" : "down", fromPosition, offSet, _clientICDCodes.size()));


        // The found index must lie on the side the offset points to, or the move throws.
        if ((offSet > 0 && newPositionOfDiagnosisToMove < fromPosition) || (offSet < 0 && newPositionOfDiagnosisToMove > fromPosition))
        {
            throw new IllegalArgumentException(String.format("Moved %s failed because the new position %d must be %s than the current position %d. fromPosition: %d, offSet: %d, Number of items in the list: %d",
                                                            (offSet <= 0) ? "up" : "down", newPositionOfDiagnosisToMove, (offSet > 0) ? "greater" : "less" ,fromPosition,  fromPosition, offSet, _clientICDCodes.size()));
        }

        final PatientDiagnosis siblingDiagnosis = _clientICDCodes.get(newPositionOfDiagnosisToMove);

        if (siblingDiagnosis == null)
           throw new IllegalArgumentException(String.format("Moved %s failed because item at position %d is null. fromPosition: %d, offSet: %d, Number items in the list: %d..",
                                                                (offSet <= 0) ? "up" : "down", newPositionOfDiagnosisToMove, fromPosition, offSet, _clientICDCodes.size()));

        final boolean isSiblings = isParentDiagnosis(siblingDiagnosis);
        if (!isSiblings)
            throw new IllegalArgumentException(String.format("Moved %s failed because item at position %d is not the sibling of item at position %d. fromPosition: %d, offSet: %d, Number items in the list: %d..",
                                                                            (offSet <= 0) ? "up" : "down", newPositionOfDiagnosisToMove, fromPosition, fromPosition, offSet, _clientICDCodes.size()));


        // Moving down pulls the next parent up into fromPosition; moving up places this parent at the previous parent's position.
        _clientICDCodes.remove((offSet > 0) ? siblingDiagnosis : parentDiagnosisToMove);
        _clientICDCodes.add((offSet > 0) ? fromPosition : newPositionOfDiagnosisToMove, (offSet > 0) ? siblingDiagnosis : parentDiagnosisToMove);

        // findChildren runs before renumbering, so the moved parent is still found by its old
        // number and its children are pulled in right behind it. For 10 A, 20 B, 21 b, 30 C,
        // moving B up first gives B, A, b, C; moving b to index 1 then gives B, b, A, C, which
        // renumbers to 10, 11, 20, 30.
        moveChildren(findChildren((offSet > 0) ? siblingDiagnosis : parentDiagnosisToMove),  (offSet > 0) ? fromPosition : newPositionOfDiagnosisToMove);
    }

    /**
     * Places each child directly after the previous one, starting one slot after the given parent
     * position; a position past the end falls back to appending. Each moved child is marked as
     * updated.
     */
    private void moveChildren(List<PatientDiagnosis> childDiagnosesToMove, final int parentPositionToAddChildToo)
    {
        if (Utilities.isNullOrEmpty(childDiagnosesToMove))
            return;

        int positonToPlaceChild = parentPositionToAddChildToo;
        for (int index = 0; index < childDiagnosesToMove.size(); index++)
        {
            positonToPlaceChild++;
            final PatientDiagnosis clientDiagnosisToMove = childDiagnosesToMove.get(index);
            clientDiagnosisToMove.settranstype(TransactionType.evalTranstypeForUpdate(clientDiagnosisToMove.gettranstype()).Code);
            _clientICDCodes.remove(clientDiagnosisToMove);

            final int totalClientDiagnoses = _clientICDCodes.size();
            if (positonToPlaceChild > totalClientDiagnoses)
                _clientICDCodes.add(totalClientDiagnoses, clientDiagnosisToMove);
            else
                _clientICDCodes.add(positonToPlaceChild, clientDiagnosisToMove);
        }

    }

    /**
     * Rewrites every sort order from list position. Each parent, classified by its old number,
     * takes the next multiple of ten, and each following child takes the parent's number plus its
     * rank, e.g. 20, 21, 40 becomes 10, 11, 20. Only entries whose number changes are marked
     * updated. The first parent lands on 10 and receives the primary's forced values.
     */
    @Override
    protected void reNumberSortOrder()
    {

        int subList = 0;
        int lastSortNumber = 0;
        for (int index = 0; index < _clientICDCodes.size(); index++)
        {
            final PatientDiagnosis clientICDCode = _clientICDCodes.get(index);
            if (isParentDiagnosis(clientICDCode))
            {
                lastSortNumber += PARENT_DIAGNOSIS_SORTORDER_INCREMENT;
                subList =  lastSortNumber;
                if (clientICDCode.getSeq() != lastSortNumber)
                {
                    clientICDCode.setSeq(lastSortNumber);
                    clientICDCode.settranstype(TransactionType.evalTranstypeForUpdate(clientICDCode.gettranstype()).Code);
                }

                if (isInPrimarySpot(clientICDCode))
                {
                    setNecessaryAttributeValuesForPrimaryDiagnosis(clientICDCode);
                }

            }else
            {
                subList++;
                // A child that comes before any parent gets a number of 10 or less here, e.g. 1,
                // and this throws, so the list must start with a parent.
                if (subList <= PRIMARY_DIAGNOSIS_SORTORDER_NUMBER)
                {
                    throw new IllegalArgumentException(String.format("Invalid sort order %d for a child diagnosis. Parent SortOrder: %d, Child Position: %d, Total Client Diagnoses: %d.",
                                                                                                                  subList, lastSortNumber, index, _clientICDCodes.size()));

                }

                if (clientICDCode.getSeq() != subList)
                {
                    clientICDCode.setSeq(subList);
                    clientICDCode.settranstype(TransactionType.evalTranstypeForUpdate(clientICDCode.gettranstype()).Code);
                }

            }
        }
    }

    /**
     * Forces treated, and under the hospice setting RELATED, only when the current value differs,
     * so a primary that already has these values is not marked updated.
     */
    private void setNecessaryAttributeValuesForPrimaryDiagnosis(final PatientDiagnosis clientDiagnosis) {

        if (clientDiagnosis.getTreat() != 1)
            setTreat(clientDiagnosis, true);

        if (isRelatedToHospiceTerminalIllnessEnabled() && clientDiagnosis.getRelatedToHospiceTerminalIllness() != DiagnosisRelatedToHospiceTerminalIllnessState.RELATED)
            setRelatedToHospiceTerminalIllness(clientDiagnosis, DiagnosisRelatedToHospiceTerminalIllnessState.RELATED);

    }

    /**
     * Returns the live list itself, so changes made through it bypass the numbering rules here.
     */
    public List<PatientDiagnosis> getClientDiagnoses()
    {
        return _clientICDCodes;
    }


    /**
     * Overwrites every field of the entry at the position with those of clientDiagnosis, including
     * its sort order and transaction type, while the object itself stays in place. A null
     * argument, an index outside 0 to size-1 or a null entry throws. Children are pruned first
     * because that check compares the entry's old code with the new one.
     */
    @Override
    public void update(final PatientDiagnosis clientDiagnosis, final int position)
    {
        if (clientDiagnosis == null)
            throw new IllegalArgumentException(String.format("Error updating item at position %d because clientDiagnosis parameter is null.", position));

        final int size = _clientICDCodes.size();
        if (position < 0 || position > size - 1)
            throw new IllegalArgumentException(String.format("Error updating item at position %d because it is out side the range of the positions within the cache.", position));

        final PatientDiagnosis clientICDCode = getClientICDCode(position);
        if (clientICDCode == null)
            throw new IllegalArgumentException(String.format("Error updating item at position %d because item at this position is null.", position));

        removeChildren(clientICDCode, clientDiagnosis);

        clientICDCode.Set(clientDiagnosis.getROWID(),clientDiagnosis.getcsvid(),clientDiagnosis.getDiagID(),
                clientDiagnosis.getepiid(), clientDiagnosis.getIsDiag(), clientDiagnosis.getneedsapproval(),
                clientDiagnosis.getOnset(), clientDiagnosis.getProcessID(), clientDiagnosis.getSeq(),
                clientDiagnosis.getSeverity(),clientDiagnosis.getTimestamp(), clientDiagnosis.gettranstype(),
                clientDiagnosis.getTreat(), clientDiagnosis.getVisitStatus(),clientDiagnosis.getICDCode(),
                clientDiagnosis.getICDVersion(),clientDiagnosis.getICDType(),clientDiagnosis.getICDDescription(),
                clientDiagnosis.getICDPrimaryFlag(),clientDiagnosis.getICDCodeActive(),clientDiagnosis.getICDDiagnosticGroupID(),
                clientDiagnosis.get_clinicalGrouping(), clientDiagnosis.getICDAtRiskForReHosp(),clientDiagnosis.getRelatedToHospiceTerminalIllness());

    }

    /**
     * Deletes a parent's children when its ICD code, version or type differs from the incoming
     * values; a child entry or an unchanged code keeps everything. Each delete renumbers the list.
     */
    private void removeChildren(final PatientDiagnosis originalDiagnosis, final PatientDiagnosis clientDiagnosis)
    {
        if (isParentDiagnosis(originalDiagnosis))
        {
            final List<PatientDiagnosis> children = findChildren(originalDiagnosis);
            final boolean childrenExist = children.isEmpty() == false;
            final boolean diagnosisIsChangingCategory = (originalDiagnosis.getICDCode().equals(clientDiagnosis.getICDCode()) &&
                                                                                              originalDiagnosis.getICDVersion() == clientDiagnosis.getICDVersion() &&
                                                                                              originalDiagnosis.getICDType() == clientDiagnosis.getICDType()) == false;

            if ( childrenExist && diagnosisIsChangingCategory)
            {
                for(final PatientDiagnosis child : children)
                {
                    delete(child);
                }
            }
        }
    }

    boolean isChildDiganosis(final int position)
    {
        return isChildDiagnosis(getClientICDCode(position));
    }

    boolean isParentDiagnosis(final int position)
    {
        return isParentDiagnosis(getClientICDCode(position));
    }

    /**
     * Looks up the entry at the position and applies the private primary-eligibility rules to it.
     */
    public boolean canBePrimaryDiagnosis(final int position, final List<PayorsourceDiagnosisIneligibilityDates> exclusionDiagnosis)
    {
       return canBePrimaryDiagnosis(getClientICDCode(position), exclusionDiagnosis);
    }

    /**
     * True when some entry in the primary spot has a transaction type that is not a pending delete
     * and primaryDiagnosisHasNoClinicalGroupingWhenHomeHealth holds; an empty list gives false.
     */
    boolean primaryDiagnosisExists()
    {
        for (final PatientDiagnosis clientDiagnosis : _clientICDCodes)
        {
            if (clientDiagnosis.gettranstype() != null && !clientDiagnosis.gettranstype().equals(TransactionType.Delete.Code) &&
                    isInPrimarySpot(clientDiagnosis) && primaryDiagnosisHasNoClinicalGroupingWhenHomeHealth() )
                return true;
        }

        return  false;
    }


    /**
     * Returns false for a hospice episode and for a home health episode with no entries; otherwise
     * it tests whether the first list entry has no clinical grouping.
     */
    boolean primaryDiagnosisHasNoClinicalGroupingWhenHomeHealth()
    {
        if(_pcState.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID && _clientICDCodes.isEmpty()) return false;
        if(_pcState.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID) return false;
        return Utilities.isNullOrEmpty(_clientICDCodes.get(0).get_clinicalGrouping());
    }

    /**
     * Counts every child across all parents, for the list-wide cap in canHaveChildren.
     */
    int countChildren()
    {
        int childrenCount = 0;

        for (final PatientDiagnosis clientDiagnosis : _clientICDCodes)
        {
            if (isChildDiagnosis(clientDiagnosis))
                ++childrenCount;
        }

        return childrenCount;
    }


    /**
     * Looks up the entry at the position and counts its children.
     */
    int countChildren(final int position)
    {
        final PatientDiagnosis clientDiagnosis = getClientICDCode(position);
        return countChildren(clientDiagnosis);
    }

    int countTreated(){

      return findTreated().size();

    }

    /**
     * Ineligible only when an entry for the episode's payor source has an exclusion date on or
     * before the visit date; an exclusion date equal to the visit date already excludes. Entries
     * without a payor source id are skipped, and an empty list means eligible.
     */
    private boolean isPayorSourceEligibile(final List<PayorsourceDiagnosisIneligibilityDates> exclusionDiagnosis)
    {
        if(exclusionDiagnosis.isEmpty()) return true;

        for(final PayorsourceDiagnosisIneligibilityDates payorsource : exclusionDiagnosis){
            if(payorsource.get_payorsourceid() == null) continue;

            if((payorsource.get_payorsourceid().intValue() == _pcState.Episode.getPayorSourceId()) &&
                    (payorsource.get_excludeeffectivedate() != null) &&
                    (_pcState.Visit.getVisitDate().isSameDayOrAfter(payorsource.get_excludeeffectivedate()))) {

                return false;
            }
        }
        return true;
    }

    /**
     * Moving the entry at position 1 up would make it the primary, so it must pass the
     * primary-eligibility check first. Otherwise the move is allowed when some sibling has a lower
     * sort order: parent 30 can move up because parent 20 exists, while child 21 cannot, being its
     * parent's first child.
     */
    @Override
    public boolean canMoveUp(final int position, final List<PayorsourceDiagnosisIneligibilityDates> exclusionDiagnosis)
    {
        if(_clientICDCodes.size() <=1)  return false;
        if(position == 0)            return false;
        if(position == 1)
        {
            if (canBePrimaryDiagnosis(position, exclusionDiagnosis) == false) return false;
        }

        final PatientDiagnosis clientDiagnosis = getClientICDCode(position);
        if (clientDiagnosis == null)
            return false;

        final List<PatientDiagnosis> siblings = findSiblings(clientDiagnosis);
        if (Utilities.isNullOrEmpty(siblings))
            return false;

        for (final PatientDiagnosis siblingDiagnosis : siblings)
        {
            if (clientDiagnosis.getSeq() > siblingDiagnosis.getSeq())
                return true;
        }

        return false;

    }

    /**
     * Moving the primary down puts the entry at position 1 into the primary slot, so that entry is
     * checked for primary eligibility. Otherwise the move needs a sibling with a higher sort
     * order.
     */
    @Override
    public boolean canMoveDown(final int position, final List<PayorsourceDiagnosisIneligibilityDates> exclusionDiagnosis)
    {
        if(_clientICDCodes.size() <=1)                       return false;
        if(position >= _clientICDCodes.size()-1)             return false;

        if(position == 0)
        {
            if(canBePrimaryDiagnosis(1, exclusionDiagnosis) == false) return false;
        }

        final PatientDiagnosis clientDiagnosis = getClientICDCode(position);
        if (clientDiagnosis == null)
            return false;

        final List<PatientDiagnosis> siblings = findSiblings(clientDiagnosis);
        if (Utilities.isNullOrEmpty(siblings))
            return false;

        for (final PatientDiagnosis siblingDiagnosis : siblings)
        {
            if (clientDiagnosis.getSeq() < siblingDiagnosis.getSeq())
                return true;
        }

        return false;
    }

    @Override
    public void moveUp(final int position)
    {
        move(position, -1);
    }

    @Override
    public void moveDown(final int position)
    {
        move(position, 1);
    }

    /**
     * Parents are appended at the end, so a new parent should carry the next parent number to keep
     * list order and numbers in step. A child is inserted right after its parent's existing
     * children, with the parent found by the child's number rounded down to ten. For example,
     * child 32 whose parent 30 sits at index 4 with one child goes to index 6. Nothing is
     * renumbered here, and a missing parent throws.
     */
    @Override
    public void Add(final PatientDiagnosis newItem)
    {
        if (newItem == null)
            throw new IllegalArgumentException("newItem cannot be null");

        if (isParentDiagnosis(newItem))
        {
            _clientICDCodes.add(_clientICDCodes.size(), newItem);
        }
        else
        {
            final int parentSortOrder = newItem.getSeq() - (newItem.getSeq() % PARENT_DIAGNOSIS_SORTORDER_INCREMENT);
            int parentIndexLocation = -1;
            PatientDiagnosis parentDiagnosis = null;

            for (int index = 0; index < _clientICDCodes.size(); index++)
            {
                final PatientDiagnosis clientICDCode = _clientICDCodes.get(index);
                if (clientICDCode.getSeq() == parentSortOrder)
                {
                    parentIndexLocation = index;
                    parentDiagnosis = clientICDCode;
                    break;
                }
            }

            if (parentIndexLocation < 0)
                throw new IllegalArgumentException(String.format("Unable to find parent to associate the new child diagnosis to. Child Diagnosis ICDCode: %s, Child Diagnosis ICDVersion: %d, Child Diagnosis SortOrder: %d",
                                                                             newItem.getICDCode(), newItem.getICDVersion(), newItem.getSeq()));

            final List<PatientDiagnosis> children = findChildren(parentDiagnosis);
            _clientICDCodes.add(parentIndexLocation + children.size() + 1, newItem);
        }

    }

    /**
     * Children can be added only outside a hospice service line and add-on visit formats, on a
     * parent numbered 10 through 60 whose code the subclass allows, while the list holds fewer
     * than twelve children and this parent fewer than two.
     */
    @Override
    public boolean canHaveChildren(final int position)
    {
        final PatientDiagnosis clientDiagnosis = _clientICDCodes.get(position);
        return (clientDiagnosis != null
                && !_pcState.Episode.isHospiceServiceLine()
                && !_pcState.Visit.getVisitFormat().isAddOnVisitFormat()
                && isSortOrderAllowedToHaveChildren(clientDiagnosis.getSeq())
                && isICDCodeAllowedToHaveChildren(clientDiagnosis.getICDCode())
                && (countChildren() < MAX_TOTAL_CHILD_DIAGNOSES_ALLOWED)
                && (countChildren(position) < MAX_CHILD_DIAGNOSES_ALLOWED_PER_PARENT));
    }

    boolean get_diagnosisWarningAlert()
    {
        return _diagnosisWarningAlert;
    }

    boolean get_diagnosisExcludedAlert()
    {
        return _diagnosisExcludedAlert;
    }

    int getMaxAllowableTreatedCount()
    {
        return MAX_TREATMENTS_DIAGNOSES_ALLOWED;
    }

    /**
     * Scans entries that have a payor source id without checking which payor source it is. Each
     * warning or exclusion date overwrites its flag with whether the visit falls on or after that
     * date, so the last such entry decides. An empty list keeps the previous flags.
     */
    void setDiagnosisDateAlerts(final List<PayorsourceDiagnosisIneligibilityDates> exclusionDiagnosis)
    {
        if(exclusionDiagnosis.isEmpty()) return;

        for(final PayorsourceDiagnosisIneligibilityDates dateDiagnosis : exclusionDiagnosis)
        {
            if(dateDiagnosis.get_payorsourceid() == null) continue;

            if(dateDiagnosis.get_warningeffectivedate() != null)
            {
                _diagnosisWarningAlert = checkIfWarned(dateDiagnosis);
            }

            if(dateDiagnosis.get_excludeeffectivedate() != null)
            {
                _diagnosisExcludedAlert = checkIfExcluded(dateDiagnosis);
            }
        }
    }

    /**
     * A visit on the warning date itself already counts as warned; the exclusion check below uses
     * the same on-or-after rule.
     */
    private boolean checkIfWarned(final PayorsourceDiagnosisIneligibilityDates dateDiagnosis)
    {
       return (_pcState.Visit.getVisitDate().isSameDayOrAfter(dateDiagnosis.get_warningeffectivedate()));
    }

    private boolean checkIfExcluded(final PayorsourceDiagnosisIneligibilityDates dateDiagnosis)
    {
        return(_pcState.Visit.getVisitDate().isSameDayOrAfter(dateDiagnosis.get_excludeeffectivedate()));
    }
}
