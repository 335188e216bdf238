package com.zenlano.android.pc2_ui.ui.base

import android.widget.Toast

import com.zenlano.android.ui.controls.HCHBMsgBox
import com.zenlano.android.ui.controls.HEditAlertDialog
import com.zenlano.core.HSynchronousUIRunnable

/** UI-thread work that PCBaseActivity posts through its threadLock. */
object PC2Runnables {

    class ShowNotificationRunnable(private val activity: PCBaseActivity, private val msg: CharSequence) : HSynchronousUIRunnable() {
        override fun runThis() {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        }
    }

    /** Parks the message box in the threadLock payload, where onPause/onResume find it, and shows it. */
    class ShowMessageBoxRunnable(private val activity: PCBaseActivity, private val msgBox: HCHBMsgBox) : HSynchronousUIRunnable() {
        override fun runThis() {
            activity.threadLock.payload = msgBox
            msgBox.resume(activity)
        }
    }

    /** Parks the edit dialog in the threadLock payload, where onPause/onResume find it, and shows it. */
    class ShowEditAlertDialogRunnable(private val activity: PCBaseActivity, private val editAlertDialog: HEditAlertDialog) : HSynchronousUIRunnable() {
        override fun runThis() {
            activity.threadLock.payload = editAlertDialog
            editAlertDialog.resume(activity)
        }
    }
}
