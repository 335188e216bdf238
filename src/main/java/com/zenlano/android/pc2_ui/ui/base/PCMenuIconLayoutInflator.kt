/*
 * Intercepts inflation of the framework's icon menu item view and creates that view itself,
 * posting an IconSizerRunnable for it to the main looper. Any other view name returns null,
 * leaving inflation to the default path. If createView throws InflateException, the class is
 * loaded by name and built through its (Context, AttributeSet) constructor, and other failures are
 * logged under "FontSize".
 */
package com.zenlano.android.pc2_ui.ui.base

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zenlano.core.Logger

internal class PCMenuIconLayoutInflator(var baseView: PCBaseActivity?) : LayoutInflater.Factory {
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        if (name.equals("com.android.internal.view.menu.IconMenuItemView", ignoreCase = true)) {
            try {
                // With baseView null nothing is created and null is returned.
                baseView?.run {
                    val view = layoutInflater.createView(name, null, attrs)
                    val thisHandler = Handler(mainLooper)
                    // Posting delays the sizing until after the view has been returned to the
                    // inflater.
                    thisHandler.post(IconSizerRunnable(view as TextView, this))
                    return view
                }
            } catch (e: InflateException) {
                try {
                    val viewClass = Class.forName(name)

                    baseView?.run {
                        val view = viewClass
                                .getConstructor(Context::class.java, AttributeSet::class.java)
                                .newInstance(this, attrs) as View
                        val thisHandler = Handler(mainLooper)
                        thisHandler.post(IconSizerRunnable(view as TextView, this))
                        return view
                    }
                } catch (ex: Exception) {
                    Logger.error("FontSize", ex)
                }
            } catch (e: Exception) {
                Logger.error("FontSize", e)
            }
        }
        return null
    }

}
