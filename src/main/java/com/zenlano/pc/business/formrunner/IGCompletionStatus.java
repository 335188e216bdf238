package com.zenlano.pc.business.formrunner;

/**
 * How far the interventions and goals of a care category are documented.
 */
public enum IGCompletionStatus
{
    COMPLETE,
    PARTIAL,
    INCOMPLETE
}
