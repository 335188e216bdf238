package com.zenlano.interfaces;

/**
 * Lifecycle state of a view as reported by IBaseView.getViewState.
 */
public enum ViewState
{
    Created,
    Resumed,
    Paused,
    Destroyed
}
