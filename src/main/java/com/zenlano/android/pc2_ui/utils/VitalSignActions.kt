package com.zenlano.android.pc2_ui.utils

/**
 * Row actions of the vital-sign list; callers compare ordinals, so the order must not change.
 */
enum class VitalSignActions {
    NOACTION, ADD, EDIT, DELETE;
}
