package com.zenlano.interfaces;

/**
 * Screen orientation passed to a presenter when its view is created.
 */
public enum OrientationType
{
    Portrait,
    Landscape
}
