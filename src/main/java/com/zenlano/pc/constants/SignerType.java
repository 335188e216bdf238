/*
 * Single-character codes stored with a signature to record which kind of person signed.
 */
package com.zenlano.pc.constants;

/**
 * Who signed (Signatures.SignerType).
 */
public enum SignerType
{
    Agent('A'),
    Client('C'),
    CareGiver('G'),
    PATIENT_CAREGIVER_VOICE('V');

    public final char Code;

    SignerType(char code)
    {
        Code = code;
    }
}
