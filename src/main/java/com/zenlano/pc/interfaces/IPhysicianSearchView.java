package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IBaseView;

/**
 * The physician search view.
 */
public interface IPhysicianSearchView extends IBaseView
{
    public boolean isScrollingSlider();
}
