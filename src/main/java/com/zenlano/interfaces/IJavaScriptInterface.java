package com.zenlano.interfaces;

/**
 * A page's JavaScript: its script and the Java object exposed to that script under a name.
 */
public interface IJavaScriptInterface
{
    /**
     * @return script added to the page's head, or null
     */
    public String getJavaScript();

    public JavaScriptInterfaceBase getJavaScriptInterfaceObject();

    /**
     * @return the window property the script calls the object by
     */
    public String getJavaScriptInterfaceName();
}
