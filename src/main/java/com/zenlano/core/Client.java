package com.zenlano.core;

import com.zenlano.interfaces.constants.HCHBApplications;

/**
 * Which application this build is.
 */
public final class Client
{
    public static final HCHBApplications Client = HCHBApplications.Pointcare;

    private Client()
    {
    }
}
