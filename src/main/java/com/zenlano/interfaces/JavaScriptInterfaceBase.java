package com.zenlano.interfaces;

/**
 * Base of the objects a page exposes to its JavaScript; their public methods marked
 * android.webkit.JavascriptInterface are callable from the page.
 */
public abstract class JavaScriptInterfaceBase
{
}
