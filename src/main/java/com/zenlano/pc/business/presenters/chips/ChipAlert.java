package com.zenlano.pc.business.presenters.chips;

/**
 * A chip shown on a client row: its text and the priority that orders it among the chips.
 */
public class ChipAlert
{
    public final String chipText;
    public final int priority;

    public ChipAlert(String chipText, int priority)
    {
        this.chipText = chipText;
        this.priority = priority;
    }
}
