package com.zenlano.android.ui.controllers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.zenlano.android.exception.ControllerBoundException
import com.zenlano.android.ui.controls.databinding.ViewBaseLayoutFullBinding

/**
 * Encapsulates a root view for a view to be added to other views.
 */
class ViewController(context: Context) {
    private val mViewBinding: ViewBaseLayoutFullBinding

    /**
     * @return
     * rootview appropriate for adding to a viewgroup as an entire view
     */
    val view: LinearLayout
        get() = mViewBinding.root

    /**
     * Add a view to this view -- but only at the end.
     *
     * @param baseController
     * view to be included in this view.
     * @throws ControllerBoundException
     * if the view is already a child of this view
     */
    @Throws(ControllerBoundException::class)
    fun addView(baseController: BaseController) {
        // This check only covers this layout's own children. The controller view is compared by
        // identity, so the same controller cannot be added twice.
        if (view.children.contains(baseController.view)) {
            throw ControllerBoundException()
        }
        mViewBinding.root.addView(baseController.view)
    }

    /**
     * Removes a view held internally.
     *
     * @param baseController
     * view to be removed
     */
    fun removeView(baseController: BaseController) {
        // If the view is not a child of this layout, nothing happens.
        if (view.children.contains(baseController.view)) {
            view.removeView(baseController.view)
        }
    }

    /**
     * Set this view to a view that already has been inflated.
     *
     * @param view
     * view to be added as a child of this view.
     */
    fun setView(view: View) {
        // This replaces everything, including views added through addView, so only the given view
        // remains.
        this.view.removeAllViews()
        this.view.addView(view)
    }

    /**
     * Use this function to set the background color of a view by cascading through all the children of a [view]
     * with the [color] provided.
     */
    fun setBackgroundColor(view: ViewGroup, color: ColorDrawable) {
        // The given view and each of its direct children get the same drawable instance.
        view.background = color

        // Only one level deep. Grandchildren keep their own backgrounds.
        view.children.forEach {
            it.background = color
        }
    }

    /**
     * Constructor.
     *
     * @param context
     * Context object, typically Activity
     */
    init {
        // The binding is inflated without a parent, so view stays detached until a caller adds it
        // somewhere.
        mViewBinding = ViewBaseLayoutFullBinding.inflate(LayoutInflater.from(context))
    }
}
