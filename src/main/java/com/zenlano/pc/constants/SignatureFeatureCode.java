package com.zenlano.pc.constants;

/**
 * Features that collect signatures.
 */
public enum SignatureFeatureCode
{
    ElectronicForms,
    SignOut
}
