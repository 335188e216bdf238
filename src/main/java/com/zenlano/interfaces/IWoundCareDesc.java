package com.zenlano.interfaces;

/**
 * A treatment or intervention that carries wound care text (Locator 21 wound orders).
 */
public interface IWoundCareDesc
{
    public String getWoundCareDescription();
}
