/*
 * Lets the user pick a screen density with a seek bar, stores it and asks whether to restart.
 * _chosenDensity stays null until the user releases the seek bar or a value is passed in; the
 * label setup, onSave and getCancelBehavior all branch on it. Saving writes SCREEN_DENSITY and
 * sets SCREEN_DENSITY_CHANGED to "Y", which ScreenDensityHelper.checkIfDensityChanged reads to
 * confirm the change.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.interfaces.IScreenDensityView;

public class ScreenDensityPresenter extends PCBasePresenter {

    /**
     * Null means no new density has been chosen.
     */
    private Float _chosenDensity = null;

    public static final int SEEK_SCREEN_DENSITY = 1;
    public static final int LABEL_SEEK_POSITION = 2;

    public ScreenDensityPresenter() {
        super();
    }

    public ScreenDensityPresenter(final Float chosenDensity) {
        super();
        _chosenDensity = chosenDensity;
    }

    @Override
    protected void onCreated(IBaseView view) {
        super.onCreated(view);

        final Float densityToSet;
        if (_chosenDensity == null) {
            // Without a chosen density, the label shows the view's current density; the view must
            // implement IScreenDensityView.
            final float defaultDensity = ((IScreenDensityView) _view).getCurrentDensity();
            densityToSet = defaultDensity;
        } else {
            densityToSet = _chosenDensity;
        }

        _view.setText(LABEL_SEEK_POSITION, String.valueOf(densityToSet));
    }

    @Override
    public void onSeekBarProgressChanged(int seekBarId, int progress, boolean isFromUser) {
        if (seekBarId == SEEK_SCREEN_DENSITY) {
            //Minimum value allowed is 10 or more visually this will put it at no less than 1.0
            if (progress < 10) {
                progress = 10;
            }
            _view.setText(LABEL_SEEK_POSITION, String.valueOf(ScreenDensityHelper.getScreenDensityFromProgressValue(progress)));
        }
    }

    @Override
    public void onSeekBarStopTrackingTouch(int seekBarID) {
        int progress = _view.getSeekBarPosition(SEEK_SCREEN_DENSITY);
        //Minimum value allowed is 10 or more visually this will put it at no less than 1.0
        if (progress < 10) {
            progress = 10;
        }
        ((IScreenDensityView) _view).adjustDensity(progress);
        _chosenDensity = ScreenDensityHelper.getScreenDensityFromProgressValue(progress);
        ((IScreenDensityView) _view).stopTracking();
    }

    @Override
    public void onSave() {
        // If nothing was chosen, the view closes without saving or prompting.
        if (_chosenDensity == null) {
            closeView();
            return;
        }
        // Written before the restart prompt, so the setting persists even if the user chooses to
        // restart later.
        Settings.SCREEN_DENSITY.setValue(String.valueOf(_chosenDensity));
        Settings.SCREEN_DENSITY_CHANGED.setValue("Y");
        final ResourceString[] options = new ResourceString[]
                {ResourceString.ACTION_RESTART_NOW, ResourceString.ACTION_RESTART_LATER};
        final ResourceString result = _view.showMessageBox(
                ResourceString.SCREENDENSITY_RESTART_VERIFY.toString(), options, IBaseView.IconType.QUESTION);
        if (result.equals(ResourceString.ACTION_RESTART_NOW)) {
            // The restart-now path does not go through closeView.
            BusinessApplication.getApplication().restartApplication(2000, null);
        } else {
            _view.showMessageBox(ResourceString.SCREENDENSITY_WARNING_NO_RESTART.toString(),
                                 IBaseView.IconType.INFORMATION);
            closeView();
        }
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        //Ask the user only if we select a new density. Otherwise leave.
        if (_chosenDensity != null) {
            // An unsaved choice makes cancel ask whether to leave, save or stay.
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    protected void closeView() {
        ((IScreenDensityView) _view).wipeDensity();
        _view.close();
    }

}
