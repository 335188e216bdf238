/*
 * Exercises BasePresenter's back-navigation, result-code and start rules through a small subclass
 * whose cancel behaviour can be switched between steps and whose save and discard hooks only
 * record their names. The view is a dynamic proxy that writes every method called on it into the
 * shared _calls list, so each assertion compares one ordered sequence of view calls and hook
 * calls. showMessageBox returns whatever _answer holds, which stands for the button the user
 * picks. setUp clears the list after creation, so calls made while the presenter is created never
 * count.
 */
package com.zenlano.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.interfaces.IBasePresenter.CancelQueryBehavior;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.OrientationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The back/save/discard rules presenters rely on (Robolectric: the STAY branch logs through android.util.Log).
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest
{
    /**
     * Ordered log shared by the view proxy and the presenter's save and discard hooks.
     */
    private final List<String> _calls = new ArrayList<String>();
    /**
     * Value showMessageBox returns; it must be set before each step that asks the user.
     */
    private Object _answer;
    private IBaseView _view;
    private TestPresenter _presenter;

    private class TestPresenter extends BasePresenter
    {
        /**
         * Starts as LEAVE, so the first back request closes without asking.
         */
        CancelQueryBehavior _behavior = CancelQueryBehavior.LEAVE;
        OrientationType _createdIn;

        @Override
        protected CancelQueryBehavior getCancelBehavior()
        {
            return _behavior;
        }

        @Override
        protected void onCreated(IBaseView view, OrientationType orientation)
        {
            _createdIn = orientation;
            // Calls the base method after recording the orientation so the base still stores the
            // view that getView returns.
            super.onCreated(view, orientation);
        }

        @Override
        public void onSave()
        {
            _calls.add("save");
        }

        @Override
        public void onDiscard()
        {
            _calls.add("discard");
        }
    }

    @Before
    public void setUp()
    {
        _view = (IBaseView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IBaseView.class },
            (proxy, method, args) -> {
                _calls.add(method.getName());
                if (method.getName().equals("showMessageBox"))
                    return _answer;
                // Boolean methods get false because a proxy returning null for a primitive return
                // type throws NullPointerException.
                return method.getReturnType() == boolean.class ? (Object) false : null;
            });
        _presenter = new TestPresenter();
        _presenter.onCreatedFromView(_view, OrientationType.Landscape);
        _calls.clear();
    }

    @Test
    public void backRequestLeavesStaysOrAsks()
    {
        _presenter.onBackRequested();
        assertEquals(List.of("close"), _calls);

        _calls.clear();
        _presenter._behavior = CancelQueryBehavior.STAY;
        // With STAY, a back request coming from the view makes no view calls at all.
        _presenter.onBackRequestedFromView();
        assertEquals(List.of(), _calls);

        _calls.clear();
        _presenter._behavior = CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        _answer = LibraryResourceString.ACTION_SAVE;
        // Answering Save runs the save hook but does not close the view.
        _presenter.onBackRequested();
        assertEquals(List.of("showMessageBox", "save"), _calls);

        _calls.clear();
        // The result code is set to Save first, so the later check shows that discarding resets it
        // to Cancel.
        _presenter.setResultCode(BasePresenter.ResultCodes.Save);
        _answer = LibraryResourceString.ACTION_DISCARD;
        _presenter.onBackRequested();
        assertEquals(List.of("showMessageBox", "discard", "close"), _calls);
        assertEquals(BasePresenter.ResultCodes.Cancel.Code, _presenter.getResultCode());

        _calls.clear();
        _answer = LibraryResourceString.ACTION_STAY;
        // Answering Stay shows the dialog and nothing else.
        _presenter.onBackRequested();
        assertEquals(List.of("showMessageBox"), _calls);
    }

    @Test
    public void resultCodesRoundTripAndDefaultToCancel()
    {
        for (BasePresenter.ResultCodes code : BasePresenter.ResultCodes.values())
        {
            assertSame(code, BasePresenter.ResultCodes.find(code.Code));
            _presenter.setResultCode(code);
            assertEquals(code.Code, _presenter.getResultCode());
        }
        // A presenter whose result code was never set reports Cancel.
        assertEquals(BasePresenter.ResultCodes.Cancel.Code, new TestPresenter().getResultCode());
        try
        {
            BasePresenter.ResultCodes.find(-42);
            // Reached only if find returns for an unknown code instead of throwing
            // IllegalArgumentException.
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    @Test
    public void viewCreationAndStartDecision()
    {
        assertSame(_view, _presenter.getView());
        assertSame(OrientationType.Landscape, _presenter._createdIn);
        assertTrue(_presenter.allowedToStart());
        // Clearing _initialized alone is enough to make allowedToStart refuse.
        _presenter._initialized = false;
        assertFalse(_presenter.allowedToStart());
    }
}
