package com.zenlano.interfaces.oasis;

/**
 * The various "types" of OASIS items
 * There is some hard-coded knowledge in here for parsing code on the device: If there is a fixed length
 * for the type, include it otherwise don't
 */
public enum OasisItemType
{
    CHECKBOX(1),
    CODE,
    DATE(8),
    ICD(8),
    NUMBER,
    TEXT,
    YES_NO(1),
    YES_NO_NA(2);

    /**
     * Integer rather than int so that null can mean no fixed length (CODE, NUMBER, TEXT). Callers
     * must null-check before unboxing.
     */
    private final Integer fixedLength;

    private OasisItemType () { this.fixedLength = null; }
    private OasisItemType (int len) { this.fixedLength = len; }

    public Integer getFixedLength() { return fixedLength; }
}
