package com.zenlano.interfaces;

/**
 * Accepts or rejects an item, e.g. a calendar entry when counting.
 */
public interface IFilter
{
    public boolean isAccepted(Object obj);
}
