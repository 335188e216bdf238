/*
 * Holds the Resources of the given Context and looks up colors, dimensions, strings, booleans and
 * drawables by resource id.
 */
package com.zenlano.android.manager

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

class ResourceManager(
    context: Context
) {
    private val resources : Resources

    init {
        resources = context.getResources()
    }

    fun getColor(@ColorRes color: Int) : Int {
        return resources.getColor(color)
    }

    fun getDimen(@DimenRes dimen: Int) : Int {
        // getDimension returns pixels as a float, and toInt truncates it, so 10.7 becomes 10.
        return resources.getDimension(dimen).toInt()
    }

    fun getString(@StringRes string: Int) : String {
        return resources.getString(string)
    }

    fun getBoolean(@BoolRes boolean: Int) : Boolean {
        return resources.getBoolean(boolean)
    }

    /**
     * A null theme means theme attributes inside the drawable are not resolved. The result can be
     * null.
     */
    fun getDrawable(@DrawableRes drawable: Int) : Drawable? {
        return ResourcesCompat.getDrawable(
            resources,
            drawable,
            null
        )
    }
}
