package com.zenlano.core;

/**
 * Options for showing locations on a map (IMapAPI.showLocations); Code is the value passed.
 */
public enum MapOptions
{
    AllowDirections(1);

    public final int Code;

    MapOptions(int code)
    {
        Code = code;
    }
}
