/*
 * Single-character codes that record which feature a stored signature came from.
 */
package com.zenlano.pc.constants;

/**
 * Features that collect signatures.
 */
public enum SignatureFeatureCode
{
    ElectronicForms('E'),
    SignOut('S');

    public final char Code;

    SignatureFeatureCode(char code)
    {
        Code = code;
    }
}
