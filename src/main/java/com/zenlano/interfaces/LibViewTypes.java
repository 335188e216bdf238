package com.zenlano.interfaces;

/**
 * Screen types provided by the framework library rather than the application.
 */
public enum LibViewTypes implements IViewType
{
    MemTest
}
