package com.zenlano.pc.business.presenters.search;

/**
 * One allergy of the allergy search list: its id and its description.
 */
public class SearchAllergyItem
{
    public int id = -1;
    public String name;
}
