package com.zenlano.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A maintenance screen that tests how much memory the application can use: it allocates 1 MB blocks until the
 * heap is full (or the limit is reached), frees them and reports the amount.
 */
public class MemTestPresenter extends BasePresenter
{
    public static final int DESCRIPTION_TEXT = 1;
    public static final int RESULT_TEXT = 2;
    public static final int START_BUTTON = 101;

    private final int _limitMB;

    /**
     * @param limitMB the most megabytes to allocate; 0 for as many as the heap allows
     */
    public MemTestPresenter(int limitMB)
    {
        _limitMB = limitMB;
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setText(DESCRIPTION_TEXT, LibraryResourceString.MX_MemTest_Desc.toString());
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        if (buttonId != START_BUTTON)
            return super.onButtonPressed(buttonId);
        _view.startWorkInProgress("Testing memory");
        try
        {
            int allocated = allocate(_limitMB);
            _view.setText(RESULT_TEXT, String.format("Allocated %d MB (maximum heap %d MB).", allocated, Runtime.getRuntime().maxMemory() / Constants.ONE_MB));
        }
        finally
        {
            _view.finishWorkInProgress();
        }
        return true;
    }

    /**
     * @return the number of 1 MB blocks allocated before the heap ran out or the limit was reached; all are freed
     */
    static int allocate(int limitMB)
    {
        List<byte[]> blocks = new ArrayList<byte[]>();
        try
        {
            while (limitMB <= 0 || blocks.size() < limitMB)
            {
                byte[] block = new byte[Constants.ONE_MB];
                block[Constants.ONE_MB - 1] = 1;
                blocks.add(block);
            }
        }
        catch (OutOfMemoryError e)
        {
            // the heap is full: that is the measurement
        }
        int count = blocks.size();
        blocks.clear();
        return count;
    }
}
