/*
 * Edits the locator 21 text in an edit-list user box. The constructor seeds the body from the
 * visit's first FEFDevelopment row and builds the list from the patient's orders that have order
 * text. Selecting a row appends its text to whatever is in the edit box, on a new line.
 * onSaveButton returns true without storing anything here, and the caller reads the text back with
 * get485Text.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.FEFDevelopmentQuery;
import com.zenlano.android.pc.db.query.PatientPOCOrdersGoalsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.interfaces.lw.FEFDevelopment;
import com.zenlano.pc.interfaces.lw.PatientPOCOrdersGoals;

import java.util.ArrayList;
import java.util.List;

/**
 * Locator 21 (orders for discipline and treatments) of the plan of care: free text that starts
 * from the visit's saved text, plus a list of the patient's orders and goals; picking one
 * appends its order and goal text.
 */
public class POCBlock21SelectPresenter extends UserBoxBasePresenter {

    public static final int POCB21_ITEM_LAYOUT = 200;
    public static final int POCB21_ITEM_NAME = 201;

    private final List<PatientPOCOrdersGoals> _list = new ArrayList<PatientPOCOrdersGoals>();

    public POCBlock21SelectPresenter(PCState pcstate) {
        super(pcstate, UserBoxType.UB_TYPE_EDIT_LIST, false, false);

        // Orders without order text are dropped, since each list line starts from the order text.
        for (PatientPOCOrdersGoals ogt : new PatientPOCOrdersGoalsQuery(_db).cachePatientPOCOrdersGoalsByPatient(_pcstate.Patient.getPatientID())) {
            if (!Utilities.isNullOrEmpty(ogt.getOrderText()))
                _list.add(ogt);
        }

        List<FEFDevelopment> fefDev = new FEFDevelopmentQuery(_db).loadByCsvid(_pcstate.Visit.getCsvID());
        // With no FEFDevelopment row the body keeps what the base class set; with several rows
        // only the first is used.
        if (!fefDev.isEmpty())
            setBodyText(fefDev.get(0).getBlock21Text());

        setHeading("Orders for Discipline and Treatments");
    }

    public String get485Text() {
        return getBody();
    }

    @Override
    protected boolean onCancelButton() {
        // The Cancel result code is set before closing.
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();
        return true;
    }

    @Override
    protected int onGetListItemCount(int list_id) {
        return _list.size();
    }

    @Override
    protected Object onGetListItemData(int list_id, int index) {
        ListHolder holder = new ListHolder(POCB21_ITEM_LAYOUT);
        holder.setText(POCB21_ITEM_NAME, getItemText(_list.get(index)));
        return holder;
    }

    @Override
    protected void onSelectListItem(int index) {
        // Starts from the live edit text rather than the stored body, so typing not yet saved is
        // kept; an empty box gets no leading line break.
        StringBuilder body = new StringBuilder(_view.getEditText(UB_BODY));
        if (body.length() > 0)
            body.append("\r\n");

        body.append(getItemText(_list.get(index)));
        updateBodyText(body.toString());
    }

    @Override
    protected boolean onSaveButton() {
        return true;
    }

    private static String getItemText(PatientPOCOrdersGoals ogt) {
        // E.g. order "PT 2w4" with goal "walk 50 ft" gives "PT 2w4 Goals: walk 50 ft"; a missing
        // goal gives the order alone.
        if (Utilities.isNullOrEmpty(ogt.getGoalText()))
            return ogt.getOrderText();

        return ogt.getOrderText() + " Goals: " + ogt.getGoalText();
    }
}
