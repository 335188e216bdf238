/*
 * Presents the form's questions as a scrollable overview and reports which question the user
 * chose. The helper supplies a mapping from displayed row to real question position, and list
 * data, clicks and the starting scroll are all translated through it. Picking a row stores its
 * real position for getJumpPosition, which is read after the view closes. Closing by button or
 * back leaves that value unchanged.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ResourceString;

import java.util.List;

public class FormRunnerOverviewPresenter extends BasePresenter
{
	public final static int TITLEBAR        = 10;
	public final static int LISTVIEW        = 30;
	public final static int BTNCLOSE        = 50;
	
	public static final int NO_JUMP = -1;
	
	FormRunnerHelper	_helper;
	int                 _closeAndJumpToPosition = NO_JUMP;
	int                 _startingPosition;
	boolean _rotated = false;

	List<Integer> _mapDisplayedPositionToRealPosition;
	
	public FormRunnerOverviewPresenter(FormRunnerHelper helper, int databasePosition)
	{
	    _helper = helper;
	    _startingPosition = databasePosition;
	    
	    _helper.updateAllPotentialWarnings();
	    
	    _mapDisplayedPositionToRealPosition = _helper.getOverviewMapping();
	}

	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		
		if (_helper.getFormName() == null)
			_view.setVisible(TITLEBAR, IBaseView.VisibilityType.GONE);
		else
			_view.setText(TITLEBAR, _helper.getFormName());
		
		// _rotated is set after the first scroll, so a later onCreated on this presenter keeps the
		// user's place instead of jumping back.
		if (_startingPosition >= 0 && !_rotated)
		{
			_view.goToListPosition(LISTVIEW, getListPosition(_startingPosition));
			_rotated = true;
		}
	}
	
	/**
	 * Maps a displayed row to its real position, or -1 outside the mapping. With mapping [0, 2,
	 * 5], row 1 gives 2 and row 3 gives -1.
	 */
	private int getRealPosition(int x)
	{
		return x < 0 || x >= _mapDisplayedPositionToRealPosition.size() ? -1 : _mapDisplayedPositionToRealPosition.get(x);
	}

	/**
	 * Maps a real position to its displayed row, or 0 when it is absent. With [0, 2, 5], position
	 * 5 gives row 2 and position 3 gives row 0.
	 */
	private int getListPosition(int x)
	{
    	int i = _mapDisplayedPositionToRealPosition.indexOf(x);
    	
		return i == -1 ? 0 : i;
	}

	public int getJumpPosition()
	{
		return _closeAndJumpToPosition;
	}
	
	@Override
	public boolean onButtonPressed(int btnID)
	{
		if (btnID == BTNCLOSE)
			_view.closeWithAnimation(3002, 3003);
		
		return true;
	}

	@Override
	public void onListItemClick(int listID, int rowIdx, Object data)
	{
	    if (rowIdx >= 0)
	    	_closeAndJumpToPosition = getRealPosition(rowIdx);

	    _view.closeWithAnimation(3002, 3003);
	}

	@Override
	public void onBackRequested()
	{
		_view.closeWithAnimation(3002, 3003);
	}
	
	@Override
	public Object getListItemData(int listID, int rowIdx)
	{
		return _helper.getQuestion(getRealPosition(rowIdx));
	}
	
	@Override
	public int getListItemCount(int listViewID)
	{
		return _mapDisplayedPositionToRealPosition.size();
	}

	public FormRunnerHelper getHelper()
	{
		return _helper;
	}
	
    @Override
    public void setDefaultTitle()
    {
        if (_helper.getPCState() != null && _helper.getPCState().isInVisit())
        {
            if (_helper.getPCState().Visit.isValid())
                _view.setTitle(_helper.getPCState().Visit.getServiceCode() + " - " + _helper.getPCState().Patient.getPatientName());
        }
        else
        {
            _view.setTitle(ResourceString.APP_NAME_LONG.toString());
        }
    }

    @Override
    public Integer getToolbarIcon()
    {
    	// The icon id is returned only during a valid visit whose patient has hazardous drugs;
    	// otherwise the result is null.
    	return (_helper.getPCState() != null && _helper.getPCState().isInVisit() && _helper.getPCState().Visit.isValid() && _helper.getPCState().Patient.hasHazardousDrugs() ? Integer.valueOf(1084) : null);
    }

}
