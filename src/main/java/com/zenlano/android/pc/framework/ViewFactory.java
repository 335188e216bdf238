package com.zenlano.android.pc.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IMVPViewFactory;
import com.zenlano.interfaces.IViewType;
import com.zenlano.interfaces.MVVMViewType;
import com.zenlano.pc.constants.ViewTypes;

import java.util.EnumMap;
import java.util.Map;

/**
 * Opens MVP screens in GenericActivity, and the vital-sign MVVM screens by MVVMViewType. A presenter travels to its
 * activity as its PresenterEngine key ("BaseView_PresenterTag"); the screen type by name.
 */
public class ViewFactory implements IMVPViewFactory
{
    public static final String PRESENTER_TAG = "BaseView_PresenterTag";
    public static final String VIEW_TYPE_TAG = "BaseView_ViewType";
    public static final String REQUEST_CODE_TAG = "requestCode";

    private static final String VITAL_SIGNS_PACKAGE = "com.zenlano.android.pc2_ui.ui.vitalsigns.";
    private static final Map<MVVMViewType, String> MVVM_ACTIVITIES = new EnumMap<MVVMViewType, String>(MVVMViewType.class);

    static
    {
        MVVM_ACTIVITIES.put(MVVMViewType.VITAL_SIGNS, VITAL_SIGNS_PACKAGE + "VitalSignsListActivity");
        MVVM_ACTIVITIES.put(MVVMViewType.VITAL_SIGNS_EDIT_SCREEN, VITAL_SIGNS_PACKAGE + "VitalSignsEditScreenActivity");
        MVVM_ACTIVITIES.put(MVVMViewType.VITAL_SIGNS_SELECTIONS, VITAL_SIGNS_PACKAGE + "VitalSignsSelectionsActivity");
        MVVM_ACTIVITIES.put(MVVMViewType.VITAL_SIGNS_PARAMETERS, VITAL_SIGNS_PACKAGE + "VitalSignParametersActivity");
    }

    @Override
    public void startMVPView(ViewTypes viewType, IBasePresenter presenter, Activity activity)
    {
        activity.startActivity(mvpIntent(activity, viewType, presenter));
    }

    /**
     * The intent that opens the presenter's screen in GenericActivity.
     */
    public static Intent mvpIntent(Context context, IViewType viewType, IBasePresenter presenter)
    {
        return new Intent(context, GenericActivity.class)
            .putExtra(PRESENTER_TAG, presenter.hashCode())
            .putExtra(VIEW_TYPE_TAG, viewType == null ? null : ((Enum<?>) viewType).name());
    }

    /**
     * The intent that opens an MVVM screen; the workflow request code goes along as "requestCode".
     */
    public static Intent mvvmIntent(Context context, MVVMViewType viewType, int requestCode)
    {
        return new Intent().setClassName(context, MVVM_ACTIVITIES.get(viewType)).putExtra(REQUEST_CODE_TAG, requestCode);
    }
}
