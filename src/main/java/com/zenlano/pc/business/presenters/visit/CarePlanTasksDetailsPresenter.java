/*
 * Shows a read-only details screen for one care plan task; onCreated fills the view once and Done
 * closes it. Frequency, date and details each have a section that is shown with the value when
 * present and hidden when null. Additional instructions and the note are always shown, with "None"
 * in place of a missing or empty value. A null task shows only a title ending in "none".
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.CarePlanTasksInfo;

public class CarePlanTasksDetailsPresenter extends PCBasePresenter
{
    /**
     * Supplied by the constructor and only read. Null is allowed and leaves everything but the
     * title untouched.
     */
    private CarePlanTasksInfo _carePlanTasksInfo = null;

    public static final int ACP_TITLE = 1;
    public static final int ACP_DONE = 4;
    public static final int ACP_FREQ_LAYOUT = 10;
    public static final int ACP_DETAILS_LAYOUT = 11;
    public static final int ACP_ADDL_LAYOUT = 12;
    public static final int ACP_DATE_LAYOUT = 13;
    
    public static final int ACP_FREQ_TEXT = 20;
    public static final int ACP_INSTRUCT_TEXT = 21;
    public static final int ACP_DETAILS_TEXT = 22;
    public static final int ACP_NOTE_TEXT = 23;
    public static final int ACP_DATE_TEXT = 24;

    public CarePlanTasksDetailsPresenter(PCState pcstate, CarePlanTasksInfo carePlanTasksInfo)
    {
        this._carePlanTasksInfo = carePlanTasksInfo;
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // The title is set before the null check, so it appears even without a task.
        _view.setText(ACP_TITLE, "Aide Care Plan Tasks Details - " + (_carePlanTasksInfo == null ? "none" : _carePlanTasksInfo.getDescription()));
        if(_carePlanTasksInfo != null)
        {
            if(_carePlanTasksInfo.getFrequency() != null)
            {
                _view.setVisible(ACP_FREQ_LAYOUT, IBaseView.VisibilityType.VISIBLE);
                _view.setText(ACP_FREQ_TEXT,  _carePlanTasksInfo.getFrequency());
            }
            else
                _view.setVisible(ACP_FREQ_LAYOUT, IBaseView.VisibilityType.GONE);
            
            if(_carePlanTasksInfo.getDate() != null)
            {
                _view.setVisible(ACP_DATE_LAYOUT, IBaseView.VisibilityType.VISIBLE);
                // The date is formatted with HDateTime.DateFormat_MMDDYY before it is displayed.
                _view.setText(ACP_DATE_TEXT,  HDateTime.DateFormat_MMDDYY.format(_carePlanTasksInfo.getDate()));
            }
            else
                _view.setVisible(ACP_DATE_LAYOUT, IBaseView.VisibilityType.GONE);
            
            if(_carePlanTasksInfo.getDetails() != null)
            {
                _view.setVisible(ACP_DETAILS_LAYOUT, IBaseView.VisibilityType.VISIBLE);
                _view.setText(ACP_DETAILS_TEXT,  _carePlanTasksInfo.getDetails());
            }
            else
                _view.setVisible(ACP_DETAILS_LAYOUT, IBaseView.VisibilityType.GONE);
            
            String addlInstructionText = _carePlanTasksInfo.getAddlInstructions();
            // An empty string is treated like null, so the field never shows blank.
            if(addlInstructionText == null || addlInstructionText.length() == 0)
            {
                addlInstructionText = "None";
            }

            String noteText = _carePlanTasksInfo.getNote();
            if(noteText == null || noteText.length() == 0)
            {
                noteText = "None";
            }
            // This section has no hidden case here. When the task is null, its visibility is left
            // as the layout set it.
            _view.setVisible(ACP_ADDL_LAYOUT, IBaseView.VisibilityType.VISIBLE);
            _view.setText(ACP_INSTRUCT_TEXT,  addlInstructionText);
            _view.setText(ACP_NOTE_TEXT,  noteText);
        }
    }
    
    @Override
    public boolean onButtonPressed(int buttonID)
    {
        switch (buttonID)
        {
        // Done only closes the screen; nothing is written back and no result is set here.
        case ACP_DONE:
            _view.close();
            return true;
        }

        return super.onButtonPressed(buttonID);
    }
}
