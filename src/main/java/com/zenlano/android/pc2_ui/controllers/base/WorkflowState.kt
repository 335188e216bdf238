/*
 * Pairs a workflow step's header title with its fragment; equality compares both.
 */
package com.zenlano.android.pc2_ui.controllers.base

import androidx.fragment.app.Fragment

data class WorkflowState(val title: String, val fragment: Fragment)
