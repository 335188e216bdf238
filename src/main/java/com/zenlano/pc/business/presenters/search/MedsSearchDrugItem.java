package com.zenlano.pc.business.presenters.search;

/**
 * One drug of a medication search list: its id (-1 for a name typed by the user) and its name.
 */
public class MedsSearchDrugItem
{
    public int id = -1;
    public String name;
}
