package com.zenlano.pc.business;

import com.zenlano.interfaces.IBaseView;

/**
 * The questions PCFalconSessionModel asks before a session about refreshing the database.
 */
public class PCFalconSessionMessages
{
    private final IBaseView _view;

    public PCFalconSessionMessages(final IBaseView view)
    {
        _view = view;
    }

    /** The user may sync only, or sync and refresh the database. */
    public ResourceString showAskRefreshDBMessage()
    {
        return _view.showMessageBox("Your agency recommends refreshing the database. Refresh it with this sync?",
                new ResourceString[] { ResourceString.ACTION_SYNCANDREFRESH, ResourceString.ACTION_SYNC },
                IBaseView.IconType.QUESTION);
    }

    /** The refresh is required: the only choice is to sync and refresh. */
    public ResourceString showForceRefreshDBMessage()
    {
        return _view.showMessageBox("Your agency requires a database refresh. The database will be refreshed with this sync.",
                new ResourceString[] { ResourceString.ACTION_SYNCANDREFRESH },
                IBaseView.IconType.WARNING);
    }
}
