package com.zenlano.pc.constants;

/**
 * Approval state of non-visit time (approvalforNVT).
 */
public enum NonVisitTimeStatuses
{
    Open('O'),
    Approved('A'),
    Decline('D');

    public final char Code;

    NonVisitTimeStatuses(char code)
    {
        Code = code;
    }
}
