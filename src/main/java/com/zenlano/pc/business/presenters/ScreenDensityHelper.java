/*
 * Offers a one-time, timed confirmation after a screen density change and converts seek bar
 * positions into density values.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenDensityHelper {
    public static void checkIfDensityChanged(IBaseView view) {
        // A null flag is treated as unchanged.
        final Boolean changed = Settings.SCREEN_DENSITY_CHANGED.getValueAsBoolean();
        if (changed != null && changed) {

            //The user has 30 seconds to respond before the density is reverted.
            //The timer is cancelled once they answer.
            final Timer timer = new Timer("ScreenDensityTimer");
            // If the user has not answered after 30000 ms, RevertTask reverts the density from the
            // timer's thread.
            timer.schedule(new ScreenDensityHelper.RevertTask(),30000);

            // The flag is cleared before prompting, so the question is asked only once per change.
            Settings.SCREEN_DENSITY_CHANGED.setValue("N");
            final ResourceString[] options = new ResourceString[]
                    {ResourceString.ACTION_REVERT_SYS_DEFAULT, ResourceString.ACTION_KEEP_DENSITY};
            final ResourceString result = view.showMessageBox(
                    ResourceString.SCREENDENSITY_CHANGED_VERIFY.toString(), options, IBaseView.IconType.QUESTION);
            // showMessageBox returns the user's answer, so the timer is cancelled only after the
            // user has responded.
            timer.cancel();
            if (result == ResourceString.ACTION_REVERT_SYS_DEFAULT) {
                BusinessApplication.getApplication().revertScreenDensity();
            }
        }
    }

    public static float getScreenDensityFromProgressValue(final int progressValue)
    {
        // Progress is divided by ten with a floor of 1.0. For example, 15 gives 1.5, while 7 gives
        // 0.7, which is raised to 1.0.
        final float newDensity = (float) progressValue / 10F;
        return (newDensity < 1F ? 1F : newDensity);
    }

    private static class RevertTask extends TimerTask {

        @Override
        public void run() {
            BusinessApplication.getApplication().revertScreenDensity();
        }
    }
}
