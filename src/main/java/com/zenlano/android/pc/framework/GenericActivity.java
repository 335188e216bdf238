package com.zenlano.android.pc.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenlano.android.core.android.BaseApplication;
import com.zenlano.core.presenter.PresenterEngine;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.ViewState;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The one Activity every MVP screen opens in. It finds its presenter by the key in the intent, builds a GenericView for
 * it, and passes the Android lifecycle, menu, back key and activity results on. A child screen started with
 * startView ends with close(); its presenter comes back here and goes to the starting presenter's childFinished.
 */
public class GenericActivity extends Activity
{
    private GenericView _view;
    private int _nextRequestCode = 1;
    private final Map<Integer, IBasePresenter> _childParents = new HashMap<Integer, IBasePresenter>();
    private final Map<Integer, GenericView.Answer<Intent>> _answers = new HashMap<Integer, GenericView.Answer<Intent>>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Object[] retained = (Object[]) getLastNonConfigurationInstance();
        if (retained != null)
        {
            _nextRequestCode = (Integer) retained[0];
            _childParents.putAll((Map<Integer, IBasePresenter>) retained[1]);
            _answers.putAll((Map<Integer, GenericView.Answer<Intent>>) retained[2]);
        }
        IBasePresenter presenter = PresenterEngine.getPresenter(getIntent().getIntExtra(ViewFactory.PRESENTER_TAG, 0));
        if (presenter == null)
        {
            // The process was restarted and the presenter is gone: nothing to show.
            finish();
            return;
        }
        ScrollView scroll = new ScrollView(this);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(form);
        setContentView(scroll);
        String viewType = getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG);
        _view = presenter instanceof FormRunnerPresenter ? new FormRunnerView(this, presenter, viewType, form)
            : new GenericView(this, presenter, viewType, form);
        _view.bind();
    }

    public GenericView getGenericView()
    {
        return _view;
    }

    /** As PCBaseActivity: the inactivity lock may come only while a screen is in front; one that locked meanwhile shows it. */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (_view != null)
            _view.resumed();
        BaseApplication app = (BaseApplication) getApplication();
        app.canLock(true);
        app.getSystem().startTimeoutService();
        if (app.isLocked())
            app.getSystem().showLockScreen();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (_view != null)
            _view.setViewState(ViewState.Paused);
        ((BaseApplication) getApplication()).canLock(false);
    }

    /** A touch or key restarts the inactivity timer. */
    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        ((BaseApplication) getApplication()).getSystem().resetTimeoutService();
    }

    @Override
    protected void onDestroy()
    {
        if (_view != null)
            _view.setViewState(ViewState.Destroyed);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return _view != null && _view.fillMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        _view.menuItemSelected(item.getItemId());
        return true;
    }

    @Override
    public void onBackPressed()
    {
        _view.backPressed();
    }

    /**
     * Starts a child MVP screen; when it closes, its presenter goes to parent.childFinished.
     */
    void startChild(Intent intent, IBasePresenter parent)
    {
        int requestCode = _nextRequestCode++;
        _childParents.put(requestCode, parent);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts an activity whose result intent (null unless RESULT_OK) is handed to the answer.
     */
    void startForAnswer(Intent intent, GenericView.Answer<Intent> answer)
    {
        int requestCode = _nextRequestCode++;
        _answers.put(requestCode, answer);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        return new Object[] { _nextRequestCode, _childParents, _answers };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        GenericView.Answer<Intent> answer = _answers.remove(requestCode);
        if (answer != null)
        {
            answer.set(resultCode == RESULT_OK ? data : null);
            return;
        }
        final IBasePresenter parent = _childParents.remove(requestCode);
        // MVVM screens answer with the tag -1: the parent refreshes in onResumed.
        final int childKey = data == null ? -1 : data.getIntExtra(ViewFactory.PRESENTER_TAG, -1);
        final IBasePresenter child = PresenterEngine.getPresenter(childKey);
        if (parent != null && child != null)
        {
            _view.onBusiness(new Runnable()
            {
                @Override
                public void run()
                {
                    PresenterEngine.removePresenter(childKey);
                    parent.childFinished(child);
                }
            });
        }
    }
}
