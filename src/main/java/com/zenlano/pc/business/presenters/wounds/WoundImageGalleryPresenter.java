/*
 * Shows the first stored photo of an ICC wound and lets the user go back or retake it. The
 * constructor asks WoundImageRepository for the wound's photo metadata and loads the bytes of the
 * first entry, logging any load failure. onCreated shows those bytes, or reports an error and
 * closes when there are none. Retake opens a CameraPresenter; when it finishes with Save,
 * childFinished replaces the stored photo with the new bytes and closes.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.WoundImageRepository;
import com.zenlano.pc.business.presenters.CameraPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWoundImages;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.util.List;

public class WoundImageGalleryPresenter extends BasePresenter {
    private final PCState _pcstate;
    private final WoundImageRepository _imageRepository;
    /**
     * First entry of the wound's photo metadata; stays null when the wound has no photos.
     */
    private PatientICCWoundImages _patientICCWoundImage;
    private final String _hintText;
    /**
     * Null when there are no photos or loading failed; onCreated uses it to decide whether to show
     * the preview or close.
     */
    private byte[] _photoData;

    public static final int PREVIEW = 15;
    public static final int GO_BACK_BUTTON = 10;
    public static final int RETAKE_BUTTON = 20;

    /**
     * Package-private, so only code in this package can build the gallery.
     */
    WoundImageGalleryPresenter(final PCState pcState, final PatientICCWounds patientICCWound,
                               String hintText, WoundImageRepository imageRepository) {
        _pcstate = pcState;
        _hintText = hintText;
        _imageRepository = imageRepository;

        final List<PatientICCWoundImages> woundPhotos = _imageRepository.loadWoundPhotosMetaData(patientICCWound);
        if (!woundPhotos.isEmpty()) {
            _patientICCWoundImage = woundPhotos.get(0);
            try {
                // A load failure is logged through Logger.errorThrowInDebug and leaves _photoData
                // null.
                _photoData = _imageRepository.loadPhoto(_patientICCWoundImage);
            } catch (Exception e) {
                Logger.errorThrowInDebug("WoundImageGalleryPresenter", e);
            }
        }
    }

    @Override
    protected void onCreated(final IBaseView view) {
        super.onCreated(view);
        if (_photoData != null) {
            _view.setImage(PREVIEW, _photoData);
        } else {
            // With nothing to show, the user sees a message and the view closes right away.
            _view.showMessageBox("Unable to load requested photo");
            closeView();
        }
    }
    @Override
    public boolean onButtonPressed(final int buttonId) {
        switch (buttonId) {
            case GO_BACK_BUTTON:
                closeView();
                return true;
            case RETAKE_BUTTON:
                // The hint text given to the gallery is passed on to the camera screen.
                _view.startView(ViewTypes.Camera, new CameraPresenter(_pcstate, _hintText));
                return true;
            default:
                // Other button ids return false and are not passed to the base class.
                return false;
        }
    }
    @Override
    public void childFinished(final IBasePresenter child) {
        // Only a camera that finished with Save triggers the replacement; other children are
        // ignored.
        if (child.getResultCode() == ResultCodes.Save.Code && child instanceof CameraPresenter) {
            try {
                final byte[] photoData = ((CameraPresenter) child).getPhotoData();
                _imageRepository.replacePhoto(_patientICCWoundImage, photoData);
                closeView();
            } catch (Exception e) {
                // On failure the gallery stays open after showing the error.
                _view.showMessageBox("Error saving photo");
                Logger.errorThrowInDebug("WoundImageGalleryPresenter", e);
            }
        }
    }
    @Override
    public void setDefaultTitle() {
        // With no state or no visit the title is the long app name; during a visit whose Visit is
        // not valid the title is left unchanged.
        if (_pcstate == null || !_pcstate.isInVisit()) {
            _view.setTitle(ResourceString.APP_NAME_LONG.toString());
        } else if (_pcstate.Visit.isValid()) {
            _view.setTitle(_pcstate.Visit.getServiceCode() + " - " + _pcstate.Patient.getPatientName());
        }
    }

    @Override
    public Integer getToolbarIcon() {
        // An icon id is returned only in a valid visit for a patient with hazardous drugs;
        // otherwise null means no icon.
        if (_pcstate != null && _pcstate.isInVisit() && _pcstate.Visit.isValid() && _pcstate.Patient.hasHazardousDrugs()) {
            return Integer.valueOf(1084);
        }
        return null;
    }
}
