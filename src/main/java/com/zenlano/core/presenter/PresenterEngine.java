package com.zenlano.core.presenter;

import com.zenlano.interfaces.IBasePresenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live presenters, keyed by hashCode(). A presenter registers itself when it is built; a view finds its
 * presenter here by the key it was started with and removes it when the view is finished.
 */
public final class PresenterEngine
{
    private static final Map<Integer, IBasePresenter> _presenters = new ConcurrentHashMap<Integer, IBasePresenter>();

    private PresenterEngine()
    {
    }

    public static void addPresenter(IBasePresenter presenter)
    {
        _presenters.put(presenter.hashCode(), presenter);
    }

    public static IBasePresenter getPresenter(int key)
    {
        return _presenters.get(key);
    }

    public static void removePresenter(int key)
    {
        _presenters.remove(key);
    }

    public static Map<Integer, IBasePresenter> getHashMap()
    {
        return _presenters;
    }
}
