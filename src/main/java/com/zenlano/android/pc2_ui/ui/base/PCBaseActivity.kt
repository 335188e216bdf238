/*
 * A base activity that keeps the dialog held in a shared SyncObject alive across pause and resume,
 * ties the application's lock and inactivity timeout to the activity lifecycle, and sets up either
 * the action bar or a toolbar from intent extras during onCreate. Message boxes and edit dialogs
 * are built on the calling thread and posted to the UI thread with postToUIAndWait. Their result
 * is then read back from the SyncObject payload. On pause, the layout states of RecyclerViews
 * listed in the control map can be saved. Permission results go to grant or deny handlers, and a
 * denial shows a dialog that ends in close().
 */
package com.zenlano.android.pc2_ui.ui.base

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.Menu
import android.view.View
import android.view.Window
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenlano.android.core.android.BaseApplication
import com.zenlano.android.ui.base.AppPermissionsUtilities
import com.zenlano.android.ui.base.SyncObject
import com.zenlano.android.ui.controls.HAlertDialog
import com.zenlano.android.ui.controls.HCHBMsgBox
import com.zenlano.android.ui.controls.HDateTimePicker
import com.zenlano.android.ui.controls.HEditAlertDialog
import com.zenlano.android.ui.controls.HProgressDialog
import com.zenlano.android.ui.controls.R
import com.zenlano.android.ui.controls.adapters.ViewlessRecyclerViewAdapter
import com.zenlano.android.ui.utilities.UIUtilities
import com.zenlano.business.resources.LibraryResourceString
import com.zenlano.core.Logger
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.interfaces.HEditAlertDialogResult
import com.zenlano.interfaces.IAppPermissionsResultCallback
import com.zenlano.interfaces.IBasePresenter
import com.zenlano.interfaces.IBaseView.IconType
import com.zenlano.interfaces.IMVPViewFactory
import com.zenlano.interfaces.ITextInputValidator
import com.zenlano.interfaces.constants.AppPermission
import com.zenlano.pc.constants.ViewTypes
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import java.io.InvalidObjectException
import javax.inject.Inject

/**
 * Abstract base class for activities
 */
abstract class PCBaseActivity : AppCompatActivity(), IAppPermissionsResultCallback, HasSupportFragmentInjector {

    /**
     * Injected by Dagger; startMVPView reads it, so calling that before injection throws the
     * lateinit uninitialized-property exception.
     */
    @Inject
    lateinit var viewFactory: IMVPViewFactory

    private val LOG_TAG = javaClass.simpleName

    /**
     * Shared with worker threads: its payload holds the dialog being shown, which onPause and
     * onResume dismiss and re-show, and its postToUI methods carry work onto the UI thread.
     */
    val threadLock = SyncObject()

    /**
     * When set, fills the options menu in onCreateOptionsMenu; while null the menu stays as the
     * superclass built it.
     */
    protected var menuHandler: PCBVMenuHandler? = null

    // Maps controls to view ids; RecyclerViews among them get their layout state saved on pause
    protected val _controlMap: HashMap<Int, Int>
    /**
     * Used instead of _controlMap whenever the device is not in portrait and this is non-null.
     */
    protected var controlMapLand: HashMap<Int, Int>? = null
    private var saveRecyclerViewState = false

    /**
     * Keyed by RecyclerView id and created on the first save.
     */
    private var layoutManagerState: SparseArray<Parcelable>? = null
    private var appPermissions: List<AppPermission>? = null
    private var useToolbar = false

    /**
     * Starts at construction, so a touch within one second of creating the activity does not reset
     * the timeout.
     */
    private var lastUserInteractionInMillis = System.currentTimeMillis()

    /**
     * Hands this activity to the view factory as the host of the new view.
     */
    internal suspend fun startMVPView(viewTypes: ViewTypes, presenter: IBasePresenter) {
        viewFactory.startMVPView(viewTypes, presenter, this)
    }

    init {
        _controlMap = HashMap()
    }

    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the intent and application are ready, and before a subclass
        // sets content, which requestWindowFeature requires.
        onSetup(savedInstanceState)
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        // The payload is only dismissed or paused, not cleared, so onResume can re-show the same
        // dialog object.
        threadLock.payload?.run {
            when (this) {
                is HCHBMsgBox -> this.dismiss()
                is HAlertDialog -> this.dismiss()
                is HProgressDialog -> this.dismiss()
                is HDateTimePicker -> this.pause()
                is HEditAlertDialog -> this.dismiss()
            }
        }
        // Tells the application it cannot lock while this activity is paused; onResume sets it
        // back to true.
        if (saveRecyclerViewState) saveRecyclerViewState()
        (application as BaseApplication).canLock(false)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        // Re-shows the dialog dismissed in onPause, bound to this activity again.
        threadLock.payload?.run {
            when (this) {
                is HCHBMsgBox -> this.resume(this@PCBaseActivity)
                is HAlertDialog -> {
                    this.dialog.setOwnerActivity(this@PCBaseActivity)
                    this.show()
                }
                is HProgressDialog -> this.show(this@PCBaseActivity)
                is HDateTimePicker -> this.resume(this@PCBaseActivity)
                is HEditAlertDialog -> this.resume(this@PCBaseActivity)
            }
        }
        val app : BaseApplication = application as BaseApplication
        app.canLock(true)
        app.system.startTimeoutService() // Make sure the timeout service is running
        // If the app locked while the activity was away, the lock screen is shown on return.
        if (app.isLocked) {
            app.system.showLockScreen()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        // Only reset the timer if at least 1 second has passed since the last reset
        if (System.currentTimeMillis() >= lastUserInteractionInMillis + 1000) {
            // Example: with the last reset at 10,000 ms, a touch at 10,600 ms is ignored and one
            // at 11,000 ms resets, which limits resetTimeoutService to about one call per second.
            lastUserInteractionInMillis = System.currentTimeMillis()
            (application as BaseApplication).system.resetTimeoutService()
        }
    }

    @CallSuper
    protected fun onSetup(savedInstanceState: Bundle?) {
        val intent = intent
        // With no extra in the intent, the title bar is shown.
        val showTitleBar = intent.getBooleanExtra("BaseView_TitleBarTag", true)

        // The SyncObject gets the application before any dialog or notification is posted through
        // it.
        threadLock.setApplication(application as BaseApplication)

        if (!showTitleBar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } else {
            setupSupportActionBar(intent)
        }
    }

    private fun setupSupportActionBar(intent: Intent) {
        // Chooses between the toolbar set up from intent extras and the plain action bar showing
        // the app icon.
        if (useToolbar) {
            setupToolbar(intent)
        } else {
            setupActionBar()
        }
    }

    private fun setupActionBar() {
        supportActionBar?.run {
            setDisplayShowHomeEnabled(true)
            setIcon((application as BaseApplication).appIconResourceID)
        }
    }

    private fun setupToolbar(intent: Intent) {
        // Try and get any parameters that will assist in this setup
        val extras = getToolbarInfo(intent)
        // Needs at least two ints, the toolbar view id first and the navigation icon second. A
        // missing or shorter array is reported through errorThrowInDebug and the setup stops.
        if (extras == null || extras.size < 2) {
            Logger.errorThrowInDebug(LOG_TAG, InvalidObjectException(
                    "toolbar resource id and toolbar navigation icon not specified"))
        } else {
            val toolbarResId = extras[0]
            val toolbarNavigationId = extras[1]

            // Try and get the toolbar widget
            val toolbar = findViewById<Toolbar>(toolbarResId)

            // findViewById gives null when the current content has no view with this id.
            if (toolbar == null) {
                Logger.errorThrowInDebug(LOG_TAG, InvalidObjectException(
                        "toolbar cannot be null if using Toolbar instead of ActionBar"))
            } else {
                toolbar.setNavigationIcon(toolbarNavigationId)
                setSupportActionBar(toolbar)

                // After setSupportActionBar, this returns the action bar that wraps the toolbar.
                val supportActionBar = supportActionBar

                if (supportActionBar == null) {
                    Logger.errorThrowInDebug(LOG_TAG, InvalidObjectException(
                            "getSupportActionBar() should not return null if using Toolbar instead of ActionBar"))
                } else {
                    // Make sure we can see the <- in the toolbar
                    supportActionBar.setDisplayHomeAsUpEnabled(true)
                }
            }
        }
    }

    /**
     * Extract the Toolbar_Tag array from the intent:
     * 0: toolbar resource id
     * 1: toolbar navigation icon
     * @param intent
     */
    private fun getToolbarInfo(intent: Intent): IntArray? {
        return intent.getIntArrayExtra("Toolbar_Tag")
    }

    /**
     * Returns the landscape control map when not in portrait and one is set,
     * otherwise the default control map
     * @return
     */
    private fun getControlMap(): HashMap<Int, Int> {
        // Example: in landscape with controlMapLand set, its ids are used; in landscape with it
        // null, or in portrait, _controlMap is used.
        if (!UIUtilities.isPortraitOrientation(this)) {
            controlMapLand?.let { return it }
        }
        return _controlMap
    }

    /**
     * Saves the state of every RecyclerView in the control map
     * called from onPause
     */
    private fun saveRecyclerViewState() {
        val cm = getControlMap()
        // Only the map's values are looked up as view ids; ids with no view, or whose view is not
        // a RecyclerView, are skipped.
        for (entry in cm.entries) {
            val view1 = findViewById<View>(entry.value)
            if (view1 is RecyclerView) saveRecyclerViewState(view1)
        }
    }

    /**
     * saves rcv.layoutManager state to our sparsearray
     * @param rcv
     */
    private fun saveRecyclerViewState(rcv:RecyclerView) {
        // Only RecyclerViews backed by a ViewlessRecyclerViewAdapter are stored; a later save for
        // the same id replaces the earlier state.
        if (rcv.adapter is ViewlessRecyclerViewAdapter) {
            if (layoutManagerState == null) {
                layoutManagerState = SparseArray()
            }
            layoutManagerState?.put(rcv.id, rcv.layoutManager?.onSaveInstanceState())
        }
    }

    /**
     * Show a PC2 notification
     */
    fun showNotification(msg: CharSequence) {
        // Posted without waiting, so this returns before the notification appears.
        threadLock.postToUI(PC2Runnables.ShowNotificationRunnable(this, msg))
    }

    open fun showMessageBox(message: String?) {
        // One "Dismiss" button and no title.
        showMessageBox(message, arrayOf("Dismiss"), IconType.NONE)
    }

    open fun showMessageBox(message: String?, iconType: IconType?) {
        showMessageBox(message, arrayOf("Dismiss"), iconType)
    }

    open fun showMessageBox(title: String?, message: String?, iconType: IconType?) {
        showMessageBox(title, message, arrayOf("Dismiss"), iconType)
    }

    fun <U> showMessageBox(message: String?, buttonText: Array<U>, iconType: IconType?): U? {
        return showMessageBox(null, message, buttonText, iconType)
    }

    fun <U> showMessageBox(title: String?, message: String?, buttonText: Array<U>, iconType: IconType?): U? {
        // A null icon type returns null without showing or logging anything.
        if (iconType == null)
            return null
        // Null elements, and elements whose toString gives null, become empty labels.
        val buttonTextString = buttonText.map {
            if(it == null || it.toString() == null)
                ""
            else
                it.toString()
        }.toTypedArray()
        val idx = showMessageBox(title, message?: "", buttonTextString.joinToString(","), iconType)
        // Maps the chosen index back to the caller's element: with buttons ["Yes", "No"] and
        // result 1, "No" is returned; -1 or an index past the array gives null.
        return if (idx != -1 && idx < buttonText.size) buttonText[idx] else null
    }

    protected fun showMessageBox(title: String?, message: String, buttonText: String, iconType: IconType): Int {
        // The comma-joined labels are split and trimmed, so "Yes, No" yields the buttons "Yes" and
        // "No".
        val buttons = buttonText.split(",")
                .map { it.trim() }

        // The icon type only prefixes the logged text with its name; the box itself shows the
        // plain message.
        val fullMessage = (if (iconType == IconType.NONE) "" else iconType.name + ": ") + message
        Logger.info("Msg", fullMessage)

        val msgBox = HCHBMsgBox(this, title, message, buttons.toTypedArray(), 0)
        // Shows the box on the UI thread. The shown box is then taken out of the payload, so later
        // pauses and resumes no longer dismiss or re-show it.
        threadLock.postToUIAndWait(PC2Runnables.ShowMessageBoxRunnable(this, msgBox))
        val resultMsgBox = threadLock.getAndRemovePayload() as HCHBMsgBox

        val result = resultMsgBox.result
        // An in-range result logs the button label; any other value logs the raw number.
        if (result in 0 until buttons.size)
            Logger.info("Msg", "Result=" + buttons[result])
        else
            Logger.info("Msg", "Result=$result")

        return result
    }

    /**
     * Show an HCHB Edit Alert Dialog.
     * @param title The title of the dialog.
     * @param editTextTitle The hint text that will display initially and float above the entry box when focus is set.
     * @param actionButtonText The button text for the ‘Ok’ button
     * @param inputFilterRegex A regex pattern to enforce on the input field
     * @param editTextMaxLength The maximum number of characters that can be entered.
     * @param defaultText The default value to prefill in the text box
     * @param textInputValidator Validates the user entry
     */
    open fun showEditAlertDialog(title: String?, editTextTitle: String?, actionButtonText: String, inputFilterRegex: String?, editTextMaxLength: Int, defaultText: String, textInputValidator: ITextInputValidator?): HEditAlertDialogResult {
        val editAlertDialog = HEditAlertDialog(this, title, editTextTitle, actionButtonText, inputFilterRegex, editTextMaxLength, defaultText, textInputValidator)
        threadLock.postToUIAndWait(PC2Runnables.ShowEditAlertDialogRunnable(this, editAlertDialog))
        // Same show-and-collect pattern as the message box; the cast expects the payload to still
        // be this edit dialog.
        val resultAlertDialog = threadLock.getAndRemovePayload() as HEditAlertDialog
        return resultAlertDialog.result
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val handled = super.onCreateOptionsMenu(menu)
        // The handler runs only when the superclass says the menu should be shown and the menu is
        // non-null.
        if (menu != null && handled) createOptionsMenu(menu)
        return handled
    }

    private fun createOptionsMenu(menu: Menu) {
        menuHandler?.setupMenu(menu)
    }

    /**
     * Callback from requesting permission results
     * @param permissionGranted true if the permission was granted.
     */
    override fun onPermissionResult(permissionGranted: Boolean) {
        if (permissionGranted)
            onPermissionGranted()
        else
            onPermissionDenied()
    }

    /**
     * Callback from requesting permission results
     */
    fun onPermissionGranted() {}

    /**
     * Handle cancellation of granting the permissions.
     */
    private fun onPermissionDenied() {
        // Both buttons clear viewIsInitializing and call close(); the negative button first opens
        // the app's permission settings.
        AlertDialog.Builder(this, R.style.HCHBBaseAlertDialogTheme)
                .setTitle(LibraryResourceString.AppPermissionsNeeded.toString())
                .setMessage(LibraryResourceString.AppPermissions_OnPermissionDenied.toString())
                .setPositiveButton(LibraryResourceString.ACTION_DISMISS.toString()) { _, _ ->
                    threadLock.viewIsInitializing = false
                    close()
                }
                .setNegativeButton(LibraryResourceString.AppPermissions.toString()) { _, _ ->
                    AppPermissionsUtilities.openAppPermissions(this@PCBaseActivity)
                    threadLock.viewIsInitializing = false
                    close()
                }
                .show()
    }

    /**
     * Dagger injects this activity's fragments through childFragmentInjector.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> = childFragmentInjector

    /**
     * Called when the permission check is denied and the View needs to close.
     */
    fun close() {}

}
