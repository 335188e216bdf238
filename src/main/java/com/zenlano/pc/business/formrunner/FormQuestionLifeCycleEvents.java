package com.zenlano.pc.business.formrunner;

/**
 * Points in a form question's life at which its scripts run.
 */
public enum FormQuestionLifeCycleEvents
{
    OnLoad,
    OnNext
}
