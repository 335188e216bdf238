/*
 * Lists the OASIS items a visit recommendation request can carry. Each constant's own name is the
 * OASIS field name, and it is paired with a maximum length and an OasisItemType. Callers read all
 * three through the getters.
 */
package com.zenlano.interfaces.oasis;

/**
 * The OASIS items sent for a visit recommendation, by their OASIS field name, with the field's
 * length and type in the OASIS data submission specifications.
 */
public enum OasisItemId
{
    /**
     * Lengths follow the item type: dates 8, checkboxes 1, ICD items 8, and codes 1 or 2.
     */
    M0014_BRANCH_STATE(2, OasisItemType.CODE),
    M0016_BRANCH_ID(10, OasisItemType.TEXT),
    M0018_PHYSICIAN_UK(1, OasisItemType.CHECKBOX),
    M0020_PAT_ID(20, OasisItemType.TEXT),
    M0030_START_CARE_DT(8, OasisItemType.DATE),
    M0032_ROC_DT(8, OasisItemType.DATE),
    /**
     * This checkbox shares its M number with the date item just before it, as do the other _NA and
     * _UK items except M0018.
     */
    M0032_ROC_DT_NA(1, OasisItemType.CHECKBOX),
    M0040_PAT_FNAME(12, OasisItemType.TEXT),
    M0040_PAT_MI(1, OasisItemType.TEXT),
    M0040_PAT_LNAME(18, OasisItemType.TEXT),
    M0050_PAT_ST(2, OasisItemType.CODE),
    M0060_PAT_ZIP(11, OasisItemType.TEXT),
    M0063_MEDICARE_NUM(12, OasisItemType.TEXT),
    M0063_MEDICARE_NA(1, OasisItemType.CHECKBOX),
    M0064_SSN(9, OasisItemType.TEXT),
    M0064_SSN_UK(1, OasisItemType.CHECKBOX),
    M0065_MEDICAID_NUM(14, OasisItemType.TEXT),
    M0065_MEDICAID_NA(1, OasisItemType.CHECKBOX),
    M0066_PAT_BIRTH_DT(8, OasisItemType.DATE),
    M0069_PAT_GENDER(1, OasisItemType.CODE),
    M0080_ASSESSOR_DISCIPLINE(2, OasisItemType.CODE),
    M0090_INFO_COMPLETED_DT(8, OasisItemType.DATE),
    M0100_ASSMT_REASON(2, OasisItemType.CODE),
    M0102_PHYSN_ORDRD_SOCROC_DT(8, OasisItemType.DATE),
    M0102_PHYSN_ORDRD_SOCROC_DT_NA(1, OasisItemType.CHECKBOX),
    M0104_PHYSN_RFRL_DT(8, OasisItemType.DATE),
    M0110_EPISODE_TIMING(2, OasisItemType.CODE),
    /**
     * Diagnoses come in pairs, an ICD item of up to 8 followed by a severity code of 2, for the
     * primary diagnosis and five other diagnoses.
     */
    M1021_PRIMARY_DIAG_ICD(8, OasisItemType.ICD),
    M1021_PRIMARY_DIAG_SEVERITY(2, OasisItemType.CODE),
    M1023_OTH_DIAG1_ICD(8, OasisItemType.ICD),
    M1023_OTH_DIAG1_SEVERITY(2, OasisItemType.CODE),
    M1023_OTH_DIAG2_ICD(8, OasisItemType.ICD),
    M1023_OTH_DIAG2_SEVERITY(2, OasisItemType.CODE),
    M1023_OTH_DIAG3_ICD(8, OasisItemType.ICD),
    M1023_OTH_DIAG3_SEVERITY(2, OasisItemType.CODE),
    M1023_OTH_DIAG4_ICD(8, OasisItemType.ICD),
    M1023_OTH_DIAG4_SEVERITY(2, OasisItemType.CODE),
    M1023_OTH_DIAG5_ICD(8, OasisItemType.ICD),
    M1023_OTH_DIAG5_SEVERITY(2, OasisItemType.CODE);

    /**
     * An upper bound on the value's length; nothing in this enum checks values against it.
     */
    private final int _maxLength;
    private final OasisItemType _itemType;

    OasisItemId(int maxLength, OasisItemType itemType)
    {
        _maxLength = maxLength;
        _itemType = itemType;
    }

    /**
     * The OASIS field name, e.g. "M0040_PAT_LNAME".
     */
    public String getName()
    {
        // Returns the constant's name itself, so renaming a constant changes the field name sent.
        return name();
    }

    public int getMaxLength()
    {
        return _maxLength;
    }

    public OasisItemType getItemType()
    {
        return _itemType;
    }
}
