/*
 * Callback contract for tracking fragment references and caching an answer by row id.
 */
package com.zenlano.android.pc2_ui.interfaces

import androidx.fragment.app.Fragment

interface IFormRunnerPresenterListener {
    fun onAddViewReference(view: Fragment)
    fun onRemoveViewReference(view: Fragment)
    fun onCacheAnswer(rowid: Int)
}
