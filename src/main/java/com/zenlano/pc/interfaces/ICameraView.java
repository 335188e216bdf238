/*
 * Declares what a camera view must do: take a picture, show the JPEG data with a save-or-discard
 * choice, and discard a picture.
 */
package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IBaseView;

/**
 * A view that takes pictures.
 */
public interface ICameraView extends IBaseView
{
    public void takePicture();

    public void discardPicture();

    public void showSaveOrDiscardPicture(byte[] jpgData);
}
