/*
 * Holds signout logic between the presenter and SignoutDataSource.
 * updateCarePlanTransactionDateTime picks a transaction time from the visit clock and writes it
 * for the current patient and visit. The static helpers search a signout checklist for the client
 * signature item by its type.
 */
package com.zenlano.pc.business.signout;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.SignoutPresenterBase;
import com.zenlano.pc.constants.VisitClockEvent;

import java.util.List;

public class SignoutModel {
    private PCState mPcState;
    private SignoutDataSource mSignoutDataSource;
    private boolean mVerificationOfServiceVisitTimesEnabled;

    public SignoutModel(PCState pcState, SignoutDataSource signoutDataSource, boolean isVerificationOfServiceVisitTimesEnabled) {
        mPcState = pcState;
        mSignoutDataSource = signoutDataSource;
        mVerificationOfServiceVisitTimesEnabled = isVerificationOfServiceVisitTimesEnabled;
    }

    public void updateCarePlanTransactionDateTime() {
        final HDateTime transactionDateTime = getTransactionDateTime();
        // Skips the write when the episode has person care plans disabled, or when the visit has
        // neither an Incomplete nor a Complete clock event.
        if (mPcState.Episode.isPersonCarePlanEnabled() && transactionDateTime != null)
            mSignoutDataSource.updateCarePlanTransactionDateTime(mPcState.Patient.getPatientID(),
                    mPcState.Visit.getCsvID(), transactionDateTime);
    }

    public boolean getVerificationOfServiceVisitTimesEnabled() {
        return mVerificationOfServiceVisitTimesEnabled;
    }

    public static int getClientSignatureItemIndex(List<SignoutPresenterBase.SignoutCheckListItem> items) {
        return getCheckListItemIndex(items, SignoutPresenterBase.SignoutCheckListType.CLIENT_SIGNATURE);
    }

    /**
     * False when the list has no client signature item; otherwise that item's Completed flag.
     */
    public static boolean getIsClientSignatureCompleted(List<SignoutPresenterBase.SignoutCheckListItem> items) {
        final int clientSignatureCheckListId = getCheckListItemIndex(items, SignoutPresenterBase.SignoutCheckListType.CLIENT_SIGNATURE);
        if (clientSignatureCheckListId < 0)
            return false;

        return items.get(clientSignatureCheckListId).Completed;
    }

    /**
     * Linear scan returning the first matching index. With duplicate types the earliest wins, and
     * an empty list or no match gives -1.
     */
    private static int getCheckListItemIndex(List<SignoutPresenterBase.SignoutCheckListItem> items, SignoutPresenterBase.SignoutCheckListType checkListItemType) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).Type == checkListItemType)
                return i;
        }

        return -1;
    }

    /**
     * Both events are looked up by their most recent occurrence. Incomplete takes precedence, so a
     * visit with both events yields the Incomplete time, and null results when neither exists.
     */
    private HDateTime getTransactionDateTime() {
        final int visitId = mPcState.Visit.getCsvID();
        HDateTime visitIncompleteTime = mSignoutDataSource.getOrderedEventTimeByVisitAndEvent(visitId, VisitClockEvent.Incomplete, true);
        HDateTime visitCompleteTime = mSignoutDataSource.getOrderedEventTimeByVisitAndEvent(visitId, VisitClockEvent.Complete, true);

        if (visitIncompleteTime != null)
            return visitIncompleteTime;
        else
            return visitCompleteTime;
    }
}
