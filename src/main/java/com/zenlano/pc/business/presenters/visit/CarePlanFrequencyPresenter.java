/*
 * Presents an editable list dialog where the user builds the frequency text for one care plan
 * service. The user can type it, pick active frequency descriptions from a list (each is appended
 * with a comma separator), or toggle day-of-week check buttons. The constructor seeds the text
 * from the current CarePlanInfo and copies its days into a separate list. onCreated pushes that
 * seed into the edit box once and redraws the day buttons on every creation. Day toggles go to
 * CarePlanModel, which changes the shared mDaysOfWeek list and returns the rewritten text, which
 * replaces the edit box.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.CarePlanFrequenciesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.constants.DaysOfWeek;
import com.zenlano.pc.interfaces.lw.CarePlanFrequencies;

import java.util.ArrayList;
import java.util.List;

public class CarePlanFrequencyPresenter extends UserBoxBasePresenter {

    /**
     * Resource ids for the day-of-week row: first the container, then a label and check button
     * pair for each day from Sunday to Saturday. onCheckedChanged switches on the check button
     * ids.
     */
    public static final int DAYS_OF_WEEK = 300;
    public static final int SUNDAY_LABEL = 301;
    public static final int SUNDAY = 302;
    public static final int MONDAY_LABEL = 303;
    public static final int MONDAY = 304;
    public static final int TUESDAY_LABEL = 305;
    public static final int TUESDAY = 306;
    public static final int WEDNESDAY_LABEL = 307;
    public static final int WEDNESDAY = 308;
    public static final int THURSDAY_LABEL = 309;
    public static final int THURSDAY = 310;
    public static final int FRIDAY_LABEL = 311;
    public static final int FRIDAY = 312;
    public static final int SATURDAY_LABEL = 313;
    public static final int SATURDAY = 314;
    /**
     * Ids for each frequency row's layout and its description text.
     */
    public static final int ITEM_LAYOUT = 200;
    public static final int ITEM_NAME = 201;
    private List<CarePlanFrequencies> _list;
    /**
     * Scratch buffer that holds the seed frequency until the first onCreated. onSelectListItem
     * then reuses it and resets it after each use.
     */
    private StringBuilder _bodyText = new StringBuilder();
    private CarePlanModel mModel;
    private List<DaysOfWeek> mDaysOfWeek = new ArrayList<DaysOfWeek>();
    /**
     * Guards the one-time seeding of the edit box, so a re-created view keeps the user's edits
     * rather than the original frequency.
     */
    private boolean _isFirstCreate = true;

    public CarePlanFrequencyPresenter(PCState pcstate, CarePlanPresenter.CarePlanInfo current,
            CarePlanModel carePlanModel) {
        super(pcstate, UserBoxBasePresenter.UserBoxType.UB_TYPE_EDIT_LIST, false, false);

        if (!Utilities.isNullOrEmpty(current.getFrequency())) {
            _bodyText.append(current.getFrequency());
        }
        
        setHeading("Edit Care Plan Frequency");

        // Only active frequencies are offered, and list positions index this list directly.
        _list = new CarePlanFrequenciesQuery(_db).loadActiveFrequencies();
        // Copied into a separate list so toggles change this presenter's list rather than the list
        // held by the CarePlanInfo.
        mDaysOfWeek.addAll(current.getDaysOfWeek());
        mModel = carePlanModel;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        // Caps the edit box at the length of the CarePlan.frequency schema column, so the text
        // fits when it is saved.
        if (_isFirstCreate) {
            // 101 is the user box edit text
            _view.setMaxLength(
                    101,
                    BusinessApplication.getSchemaTableColumn(
                            "CarePlan",
                            "frequency")
                    .getLength());

            updateBodyText(_bodyText.toString());
            // Reset so that onSelectListItem starts from an empty buffer and reads the current
            // text from the view.
            _bodyText = new StringBuilder();

            _isFirstCreate = false;
        }

        // Runs on every creation, so check states are redrawn from mDaysOfWeek each time the view
        // is created.
        setupDaysOfWeek();
        _view.setCursorAtEnd(101);
    }

    private void setupDaysOfWeek() {
        // When the setting is off, nothing is shown or set; this is the only place the row is made
        // visible.
        if (!mModel.captureDaysOfWeekEnabled()) {
            return;
        }

        _view.setVisible(DAYS_OF_WEEK, IBaseView.VisibilityType.VISIBLE);
        // Each day gets its first letter as a label and is checked when its id is in mDaysOfWeek.
        _view.setText(SUNDAY_LABEL, String.valueOf(DaysOfWeek.SUNDAY.mFirstLetter));
        _view.setCheckButton(SUNDAY, mModel.dayOfWeekSelected(mDaysOfWeek,
                DaysOfWeek.SUNDAY.mId));

        _view.setText(MONDAY_LABEL, String.valueOf(DaysOfWeek.MONDAY.mFirstLetter));
        _view.setCheckButton(MONDAY, mModel.dayOfWeekSelected(mDaysOfWeek, DaysOfWeek.MONDAY.mId));

        _view.setText(TUESDAY_LABEL, String.valueOf(DaysOfWeek.TUESDAY.mFirstLetter));
        _view.setCheckButton(TUESDAY, mModel.dayOfWeekSelected(mDaysOfWeek, DaysOfWeek.TUESDAY.mId));

        _view.setText(WEDNESDAY_LABEL, String.valueOf(DaysOfWeek.WEDNESDAY.mFirstLetter));
        _view.setCheckButton(WEDNESDAY,
                mModel.dayOfWeekSelected(mDaysOfWeek, DaysOfWeek.WEDNESDAY.mId));

        _view.setText(THURSDAY_LABEL, String.valueOf(DaysOfWeek.THURSDAY.mFirstLetter));
        _view.setCheckButton(THURSDAY,
                mModel.dayOfWeekSelected(mDaysOfWeek, DaysOfWeek.THURSDAY.mId));

        _view.setText(FRIDAY_LABEL, String.valueOf(DaysOfWeek.FRIDAY.mFirstLetter));
        _view.setCheckButton(FRIDAY, mModel.dayOfWeekSelected(mDaysOfWeek, DaysOfWeek.FRIDAY.mId));

        _view.setText(SATURDAY_LABEL, String.valueOf(DaysOfWeek.SATURDAY.mFirstLetter));
        _view.setCheckButton(SATURDAY,
                mModel.dayOfWeekSelected(mDaysOfWeek, DaysOfWeek.SATURDAY.mId));
    }

    /**
     * Returns the live list, not a copy, so it reflects every toggle made so far.
     */
    public List<DaysOfWeek> getDaysOfWeek() {
        return mDaysOfWeek;
    }

    @Override
    protected boolean onCancelButton() {
        // Sets the Cancel result code before closing so the caller can tell the edit was
        // abandoned.
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();

        return true;
    }

    @Override
    protected int onGetListItemCount(int groupPosition) {
        return _list.size();
    }

    @Override
    protected Object onGetListItemData(int groupPosition, int position) {
        // groupPosition is ignored because there is one flat list of frequencies.
        ListHolder lh = new ListHolder(ITEM_LAYOUT);
        CarePlanFrequencies row = _list.get(position);
        lh.setText(ITEM_NAME, row.getdescription());
        lh.setSelectableInMultiSelectMode(true);
        return lh;
    }

    @Override
    protected void onSelectListItem(int listIndex) {
        CarePlanFrequencies row = _list.get(listIndex);
        // Starts from whatever is typed in the edit box, so manual edits are kept. For example, a
        // box holding "Daily" plus a pick of "PRN" gives "Daily, PRN"; an empty box gives just
        // "PRN" with no separator.
        _bodyText.append(_view.getEditText(101));
        if (_bodyText.length() > 0)
            _bodyText.append(", ");
        _bodyText.append(row.getdescription());
        updateBodyText(_bodyText.toString());
        _view.setCursorAtEnd(101);
        // Cleared so the next pick does not append the earlier text a second time.
        _bodyText = new StringBuilder();
    }

    @Override
    public boolean onCheckedChanged(int resourceId, boolean isChecked) {
        // Each day case hands the current text to the model, which adds or removes the day in
        // mDaysOfWeek and in the text. The returned text replaces the edit box, and any other id
        // goes to the base class.
        switch (resourceId) {
            case SUNDAY:
                updateBodyText(mModel.updateDaysOfWeek(mDaysOfWeek, DaysOfWeek.SUNDAY, isChecked,
                        _view.getEditText(101)));
                return true;
            case MONDAY:
                updateBodyText(mModel.updateDaysOfWeek(mDaysOfWeek, DaysOfWeek.MONDAY, isChecked,
                        _view.getEditText(101)));
                return true;
            case TUESDAY:
                updateBodyText(mModel.updateDaysOfWeek(mDaysOfWeek, DaysOfWeek.TUESDAY, isChecked,
                        _view.getEditText(101)));
                return true;
            case WEDNESDAY:
                updateBodyText(mModel.updateDaysOfWeek(mDaysOfWeek, DaysOfWeek.WEDNESDAY,
                        isChecked,
                        _view.getEditText(101)));
                return true;
            case THURSDAY:
                updateBodyText(mModel.updateDaysOfWeek(mDaysOfWeek, DaysOfWeek.THURSDAY,
                        isChecked,
                        _view.getEditText(101)));
                return true;
            case FRIDAY:
                updateBodyText(mModel.updateDaysOfWeek(mDaysOfWeek, DaysOfWeek.FRIDAY, isChecked,
                        _view.getEditText(101)));
                return true;
            case SATURDAY:
                updateBodyText(mModel.updateDaysOfWeek(mDaysOfWeek, DaysOfWeek.SATURDAY,
                        isChecked,
                        _view.getEditText(101)));
                return true;
            default:
                return super.onCheckedChanged(resourceId, isChecked);
        }
    }

    @Override
    protected boolean onSaveButton() {
        // Accepts the save without doing anything else; this class never writes text or days back
        // to the CarePlanInfo it was given.
        return true;
    }

}
