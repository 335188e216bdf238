/*
 * Runs suspend work on the IO dispatcher in a new scope with no parent, so only the returned Job
 * can cancel it.
 */
package com.zenlano.android.pc2_ui.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CoroutineUtil {
    fun executeMethodIoThread(work:  suspend () -> Unit): Job =
        CoroutineScope(Dispatchers.IO).launch { work() }
}
