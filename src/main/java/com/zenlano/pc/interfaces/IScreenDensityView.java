package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IBaseView;

/**
 * A view that previews and changes the screen density.
 */
public interface IScreenDensityView extends IBaseView
{
    public float getCurrentDensity();

    public void adjustDensity(int progress);

    public void stopTracking();

    public void wipeDensity();
}
