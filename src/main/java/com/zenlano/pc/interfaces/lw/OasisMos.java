package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Stores the data from OASISMos
 */
public final class OasisMos extends LWBase {
    /** Identifier for the question */
    private final Integer mQuestionID;
    /** Name of the field this corresponds to on the form */
    private final String mFormLocation;


    /**
    * Initialize the values
    */
    public OasisMos(final String usedIn, final Integer qid) {
        // The parameter order is (usedIn, qid), the reverse of the field order. Both fields are
        // final, so an instance never changes.
        mFormLocation = usedIn;
        mQuestionID = qid;
    }

    public String getFormLocation() {
        return mFormLocation;
    }

    public Integer getQid() {
        return mQuestionID;
    }
}
