/*
 * Keeps a client's procedure records in a list and keeps each record's seq in step with its list
 * position: seq starts at 100 and rises by 10 for each later position. moveUp and moveDown go
 * through move, which takes a record out, puts it back at its new index and renumbers the list.
 * delete passes the record to addToDeletedList, removes it and renumbers. Whenever a record's seq
 * is reassigned, its transaction type goes through TransactionType.evalTranstypeForUpdate. Add
 * only appends, so a new record's seq comes from CreateNewClientProcedure, which reads the current
 * last record.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.DiagnosisRelatedToHospiceTerminalIllnessState;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.icdcodes.ICDCodeSearchFilterType;
import com.zenlano.pc.constants.icdcodes.ICDPrimaryFlagTypes;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.PayorsourceDiagnosisIneligibilityDates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides options to validate, add, edit, remove or move to client
 * procedures to up or down in the list which dictates the
 * display order within the client procedures data base table.
 */
public class ClientProcedures extends ClientICDCodes {

    /* Minimum allowable value for the sortorder */
    private final int PROCEDURE_FIRST_SORTORDER = 100;

    /* Amount by which the sort order is incremented from */
    private final int PROCEDURE_SORTORDER_INCREMENT = 10;

    /**
     * Every method in this class works on _clientICDCodes and _pcState, which come from the base
     * class.
     */
    public ClientProcedures(List<PatientDiagnosis> clientProcedures,
                            PCState pcState) {
        super(clientProcedures, pcState);
    }

    /**
     * Moves the client procedure at a position by OffSet amount
     *
     * @param position - position of client procedure
     * @param offSet   - positive number indicates a down move within the list.
     *                 negative number indicate an up move.
     */
    private void move(final int position, final int offSet) {
        // A zero offset, an up move from the first row and a down move from the last row all
        // return quietly instead of throwing, so callers need not check canMoveUp or canMoveDown
        // first.
        if (offSet == 0) {
            return;
        }

        if (offSet < 0 && position == 0) {
            return;
        }

        if (offSet > 0 && position == (_clientICDCodes.size() - 1)) {
            return;
        }

        String upOrDown = "down";
        if (offSet <= 0) {
            upOrDown = "up";
        }

        // Out-of-range positions fail with a message that names the direction, which is worked out
        // just above from the sign of the offset.
        if (position < 0 || position > _clientICDCodes.size()) {
            throw new RuntimeException(
                    String
                            .format(
                                    "Moved %s failed because fromPosition is not within the range of the items within the list. fromPosition: %d, offSet: %d, Number of items in the list: %d.",
                                    upOrDown,
                                    position,
                                    offSet,
                                    _clientICDCodes.size()));
        }

        // moveUp and moveDown pass offsets of -1 and 1, so for example moveDown(2) targets index
        // 3.
        final int newPosition = position + offSet;

        if (newPosition < 0 || newPosition > _clientICDCodes.size()) {
            throw new RuntimeException(
                    String
                            .format(
                                    "Moved %s failed because the new position is not within the range of the items within the list. fromPosition: %d, offSet: %d, Number of items in the list: %d",
                                    upOrDown,
                                    position,
                                    offSet,
                                    _clientICDCodes.size()));
        }

        final PatientDiagnosis from = getClientICDCode(position);
        if (from == null) {
            throw new RuntimeException(
                    String
                            .format(
                                    "Move %s failed because item at position %d cannot be null. fromPosition: %d, offSet: %d, Number of items in the list: %d.",
                                    upOrDown,
                                    position,
                                    position,
                                    offSet,
                                    _clientICDCodes.size()));
        }
        // The moved record is marked as updated even though renumbering also marks it, because its
        // seq may already match its new slot.
        from.settranstype(TransactionType
                .evalTranstypeForUpdate(from.gettranstype()).Code);

        // remove(Object) takes out the first matching element and the later add inserts at
        // newPosition in the shortened list. For [A,B,C] with move(0,1), removing A gives [B,C]
        // and adding at 1 gives [B,A,C]; with move(2,-1), removing C gives [A,B] and adding at 1
        // gives [A,C,B].
        _clientICDCodes.remove(from);
        _clientICDCodes.add(newPosition, from);

        // After the reorder, renumbering gives the rows seq 100, 110 and 120 again, so the two
        // records that changed places also swap their seq values.
        reNumberSortOrder();
    }

    public List<PatientDiagnosis> getClientProcedures() {
        return _clientICDCodes;
    }

    /**
     * This is designed be called before adding a client procedure only. It uses
     * the state of the list to determine the next sort order.
     *
     * @return the sort order to use
     */
    private int getNextClientProcedureSortOrder() {
        // Only the last record is read, which relies on the list being in seq order as
        // reNumberSortOrder leaves it; for example, a last seq of 130 gives 140, and an empty list
        // gives 100.
        int seq = PROCEDURE_FIRST_SORTORDER;
        if (_clientICDCodes.size() > 0) {
            seq = _clientICDCodes.get(_clientICDCodes.size() - 1).getSeq()
                    + PROCEDURE_SORTORDER_INCREMENT;
        }
        return seq;
    }

    /**
     * The default client procedure for an add operation
     *
     * @return the default new client procedure
     */
    public PatientDiagnosis CreateNewClientProcedure() {
        // The new record belongs to the current episode and visit taken from _pcState, is marked
        // as an add, takes its ICD version from the episode, and is typed as a procedure with
        // IsDiag 0.
        final PatientDiagnosis procedure = new PatientDiagnosis();
        procedure.setepiid(_pcState.Episode.getEpiID());
        procedure.setcsvid(_pcState.Visit.getCsvID());
        procedure.settranstype(TransactionType.Add.Code);
        procedure.setIsDiag(0);
        procedure.setneedsapproval('N');
        procedure.setProcessID(-1);
        procedure.setSeq(getNextClientProcedureSortOrder());
        procedure.setTreat(0);
        procedure
                .setRelatedToHospiceTerminalIllness(DiagnosisRelatedToHospiceTerminalIllnessState.UNDETERMINED);
        procedure.setICDVersion(_pcState.Episode.getICDVersion().ID);
        procedure.setICDType(ICDTypes.PROCEDURE.Code);
        procedure.setICDDescription("");
        return procedure;
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#
     * isICDCodeAllowedFor(java.lang.String, char, char, boolean,
     * com.zenlano.pc.constants.icdcodes.ICDCodeSearchFilterType)
     */
    @Override
	public boolean isICDCodeAllowedFor(String icdCode,
                                       char icdPrimaryFlag, char icdType, boolean icdCodeActive,
                                       ICDCodeSearchFilterType icdCodeSearchFilterType) {

        // The result depends only on the primary flag and the ICD type; the code text and the
        // active flag do not change the outcome.
        boolean retval = true;

        switch (icdCodeSearchFilterType) {
            case PROCEDURE: {

                // A code passes only if its primary flag is PRIMARY_ONLY or PRIMARY_OR_OTHER and
                // its type is PROCEDURE; the flag is checked first.
                if (icdPrimaryFlag != ICDPrimaryFlagTypes.PRIMARY_ONLY.Code
                        && icdPrimaryFlag != ICDPrimaryFlagTypes.PRIMARY_OR_OTHER.Code) {
                    retval = false;
                }
                else if (icdType != ICDTypes.PROCEDURE.Code) {
                    retval = false;
                }
                break;
            }
            // Only the PROCEDURE filter is accepted; any other filter type throws rather than
            // returning false.
            default: {
                throw new RuntimeException(
                        "Unsupported ICDCodeSearchFilterType: "
                                + icdCodeSearchFilterType.toString());
            }
        }

        return retval;
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#moveUp(int)
     */
    @Override
    public void moveUp(int position) {
        move(position, -1);
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#moveDown(int)
     */
    @Override
    public void moveDown(int position) {
        move(position, 1);
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#Add(com.zenlano.pc.interfaces.lw.PatientDiagnosis)
     */
    @Override
	public void Add(PatientDiagnosis newItem) {
        // A null item is rejected. The item is appended as it is, with no renumbering, so its seq
        // should already follow the last record, as CreateNewClientProcedure arranges.
        if (newItem == null) {
            throw new RuntimeException("newItem cannot be null");
        }
        _clientICDCodes.add(_clientICDCodes.size(), newItem);
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#update(com.zenlano.pc.interfaces.lw.PatientDiagnosis, int)
     */
    @Override
	public void update(final PatientDiagnosis clientProcedure, final int position) {

        // A null argument falls to the else branch and throws. Otherwise the position must lie
        // between 0 and count-1 in a non-empty list.
        if (clientProcedure != null) {
            final int count = _clientICDCodes.size();
            if (count == 0) {
                throw new RuntimeException(
                        String
                                .format(
                                        "Error updating item at position %d because the cache is empty.",
                                        position));
            }
            if (position < 0 || position > count - 1) {
                throw new RuntimeException(
                        String
                                .format(
                                        "Error updating item at position %d because it is out side the range of the positions within the cache.",
                                        position));
            }

            final PatientDiagnosis cclientProcedure = getClientICDCode(position);
            if (cclientProcedure == null) {
                throw new RuntimeException(
                        String
                                .format(
                                        "Error updating item at position %d because item at this position is null.",
                                        position));
            }
            final PatientDiagnosis p = clientProcedure;
            // Every field, transaction type included, is copied into the record already in the
            // list rather than swapping the object, so anything holding that list entry sees the
            // new values. The caller is responsible for the transtype it passes in.
            cclientProcedure.Set(p.getROWID(), p.getcsvid(), p.getDiagID(), p
                    .getepiid(), p.getIsDiag(), p.getneedsapproval(), p
                    .getOnset(), p.getProcessID(), p.getSeq(), p.getSeverity(),
                    p.getTimestamp(), p.gettranstype(), p.getTreat(), p
                            .getVisitStatus(), p.getICDCode(), p.getICDVersion(), p
                            .getICDType(), p.getICDDescription(), p.getICDPrimaryFlag(), p
                            .getICDCodeActive(), p.getICDDiagnosticGroupID(), p
                            .get_clinicalGrouping(), p.getICDAtRiskForReHosp(), p
                            .getRelatedToHospiceTerminalIllness());
        }
        else {
            throw new RuntimeException(
                    String
                            .format(
                                    "Error updating item at position %d because clientProcedure parameter is null.",
                                    position));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#delete(com.zenlano.pc.interfaces.lw.PatientDiagnosis)
     */
    @Override
	public boolean delete(final PatientDiagnosis procedure) {
        // Returns true for any non-null argument, even one that is not in the list; a null
        // argument changes nothing and returns false.
        if (procedure != null) {
            addToDeletedList(procedure);
            _clientICDCodes.remove(procedure);
            // Renumbering closes the gap: deleting the middle record of seq 100, 110 and 120
            // leaves seq 100 and 110.
            reNumberSortOrder();
            return true;
        }
        return false;
    }

    @Override
    protected void reNumberSortOrder() {

        final int count = _clientICDCodes.size();
        // Index n is paired with seq 100+10n, so three rows get 100, 110 and 120.
        for (int n = 0, seq = PROCEDURE_FIRST_SORTORDER; n < count; n++, seq += PROCEDURE_SORTORDER_INCREMENT) {

            PatientDiagnosis c = _clientICDCodes.get(n);

            // A null seq is always assigned. A non-null seq is rewritten and the record marked as
            // updated only when it differs from the expected value, so rows already in place keep
            // their transaction type.
            if (c.getSeq() != null) {
                if (!(c.getSeq() == seq)) {
                    c.setSeq(seq);
                    c.settranstype(TransactionType
                            .evalTranstypeForUpdate(c.gettranstype()).Code);
                }
            }
            else {
                c.setSeq(seq);
                c.settranstype(TransactionType
                        .evalTranstypeForUpdate(c.gettranstype()).Code);
            }
        }
    }

    @Override
    public List<PatientDiagnosis> findSiblings(PatientDiagnosis fReason) {
        List<PatientDiagnosis> siblings = new ArrayList<PatientDiagnosis>();
        if (fReason != null) {
            for (PatientDiagnosis s : _clientICDCodes) {
                // The record passed in is recognised by a null-safe seq comparison, not by
                // identity, so every record sharing its seq is left out. A null fReason gives an
                // empty list.
                if (s.getSeq() == null ? fReason.getSeq() == null : s.getSeq().equals(fReason.getSeq())) {
                    // this is me
                    continue;
                }
                else {
                    siblings.add(s);
                }
            }
        }
        // The result is ordered with the base class's _sortComparitor, not by list position.
        Collections.sort(siblings,_sortComparitor );
        return siblings;
    }

    /**
	 * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#canMoveUp(int, java.util.List)
	 */
    @Override
    public boolean canMoveUp(final int position, List<PayorsourceDiagnosisIneligibilityDates> ineligibleDates) {
        // Ineligible dates play no part here; with three rows, only positions 1 and 2 can move up.
        return ((_clientICDCodes.size() > 1) && (position > 0));
    }

    /**
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#canMoveDown(int, java.util.List)
     */
    @Override
    public boolean canMoveDown(final int position, List<PayorsourceDiagnosisIneligibilityDates> ineligibleDates) {
        // With three rows, only positions 0 and 1 can move down, and a single-row list cannot move
        // at all.
        return ((_clientICDCodes.size() > 1) && (position < (_clientICDCodes
                .size() - 1)));
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#canHaveChildren(int)
     */
    @Override
	public boolean canHaveChildren(int position) {
        // Procedures have no child records at any position.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#isDeletionAllowed(com.zenlano.pc.interfaces.lw.PatientDiagnosis)
     */
    @Override
	public boolean isDeletionAllowed(PatientDiagnosis clientPr) {
        // Every procedure may be deleted, so the refusal message in the view model never appears
        // for procedures.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.zenlano.pc.business.diagnosesandprocedures.ClientICDCodes#isSeverityRequired(com.zenlano.pc.interfaces.lw.PatientDiagnosis)
     */
    @Override
    public boolean isSeverityRequired(PatientDiagnosis clientDx) {
        // No procedure requires a severity.
        return false;
    }
}
