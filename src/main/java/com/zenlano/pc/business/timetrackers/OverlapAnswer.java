package com.zenlano.pc.business.timetrackers;

/**
 * The user's answer to a time overlap warning: save anyway or stay to fix it.
 */
public enum OverlapAnswer
{
    Save,
    Stay
}
