package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IBaseView;

/**
 * A view that captures a signature.
 */
public interface ISignatureView extends IBaseView
{
    public void clearSignature();

    public double drawingLength();

    public String[] getSignature();
}
