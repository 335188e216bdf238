package com.zenlano.pc.constants;

/**
 * Validity of a supply requisition row; only VALID may be saved.
 */
public enum SupplyRequisitionPackageState
{
    VALID,
    DUPLICATE,
    QUANTITY_BLANK,
    QUANTITY_LESS_THAN_ONE,
    DELIVERY_METHOD_BLANK,
    PAR_LEVEL_VALIDATION_FAILED,
    PAR_LEVEL_VALIDATION_NOTE_BLANK;

    /**
     * True for the states the user must correct before saving.
     */
    public static boolean isRequiredValidityState(SupplyRequisitionPackageState state)
    {
        return state != null && state != VALID;
    }
}
