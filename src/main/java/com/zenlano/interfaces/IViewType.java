package com.zenlano.interfaces;

/**
 * Marker for a screen type that IBaseView.startView can open (ViewTypes, LibViewTypes).
 */
public interface IViewType
{
}
