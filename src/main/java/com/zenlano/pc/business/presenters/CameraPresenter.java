/*
 * Runs a camera screen that shows hint text, forwards take-photo and discard requests to an
 * ICameraView, and keeps the captured JPEG bytes until the user saves or discards them. The
 * sequence is: take-photo asks the view to capture, the view returns the bytes through
 * onPictureTaken, and the view is then asked to offer save or discard. Save sets the Save result
 * and closes the screen; the caller then reads hasResult and getPhotoData.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.constants.AppPermission;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.ICameraView;

import java.util.Arrays;
import java.util.List;

public final class CameraPresenter
        extends PCBasePresenter
{
    /**
     * Control IDs on the view
     */
    public final static int TAKE_PHOTO_BUTTON = 1;
    public final static int GO_BACK_BUTTON = 2;
    public final static int HINT_TEXT_VIEW = 3;
    /**
     * Derived IDs: 1 + 10 = 11 for save and 2 + 8 = 10 for discard, so they do not collide with 1
     * to 3.
     */
    public static final int SAVE_PHOTO_BUTTON = CameraPresenter.TAKE_PHOTO_BUTTON + 10;
    public static final int DISCARD_PHOTO_BUTTON = CameraPresenter.GO_BACK_BUTTON + 8;

    private final String hintText;
    /**
     * Set only by onPictureTaken when the bytes are non-empty, and cleared by discard; null means
     * no photo is held.
     */
    private byte[] jpgData;

    private ICameraView cameraView()
    {
        // Returns null when the view does not implement ICameraView, and every caller then skips
        // the camera action.
        return this._view instanceof ICameraView ? (ICameraView) this._view : null;
    }

    @Override
    public List<AppPermission> getRequiredAppPermissions()
    {
        return Arrays.asList(AppPermission.CAMERA, AppPermission.WRITE_EXTERNAL_STORAGE);
    }

    public CameraPresenter(PCState state)
    {
        // Without a hint, the hint view is given an empty string.
        this(state, "");
    }

    public CameraPresenter(PCState state, String hintText)
    {
        super(state);
        this.hintText = hintText;
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setText(HINT_TEXT_VIEW, this.hintText);
    }


    @Override
    public boolean onButtonPressed(int controlID)
    {
        switch(controlID)
        {
            case TAKE_PHOTO_BUTTON:
                takePhotoButtonPressed();
                return true;
            case GO_BACK_BUTTON:
                goBackButtonPressed();
                return true;
            case SAVE_PHOTO_BUTTON:
                saveButtonPressed();
                return true;
            case DISCARD_PHOTO_BUTTON:
                discardButtonPressed();
                return true;
            default:
                return super.onButtonPressed(controlID);
        }
    }

    private void saveButtonPressed()
    {
        // The bytes are left in jpgData so the caller can read them after the view closes.
        this.setResultCode(BasePresenter.ResultCodes.Save);
        closeView();
    }

    private void discardButtonPressed()
    {
        jpgData = null;
        ICameraView cameraView = cameraView();
        if (cameraView != null)
        {
            cameraView.discardPicture();
        }
    }


    private void takePhotoButtonPressed()
    {
        ICameraView cameraView = cameraView();
        if (cameraView != null)
        {
            cameraView.takePicture();
        }
    }

    private void goBackButtonPressed()
    {
        closeView();
    }

    public void onPictureTaken(byte[] jpgData)
    {
        // Null or zero-length captures are ignored, leaving any earlier photo and the view
        // unchanged.
        if (jpgData != null && jpgData.length > 0)
        {
            this.jpgData = jpgData;
            ICameraView cameraView = cameraView();

            if (cameraView != null)
            {
                cameraView.showSaveOrDiscardPicture(jpgData);
            }
        }
    }

    public boolean hasResult()
    {
        // Depends only on jpgData, not on the result code, so going back after a capture without
        // saving still returns true.
        return jpgData != null;
    }

    public byte[] getPhotoData()
    {
        return jpgData;
    }

}
