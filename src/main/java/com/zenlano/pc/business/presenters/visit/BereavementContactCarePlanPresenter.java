/*
 * Edits the bereavement contact care plan text for the current episode in a single text box. The
 * constructor loads the episode's existing plan, or builds a new one tied to the current visit,
 * and onCreated shows its details. The Save button writes the edited body back and marks the visit
 * item complete, while Cancel only sets the result code.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.BereavementContactCarePlanQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.BereavementContactCarePlan;

import java.util.List;

public class BereavementContactCarePlanPresenter extends UserBoxBasePresenter {

    /**
     * Every plan the query returns for the episode; only the first one is edited.
     */
    private List<BereavementContactCarePlan> _list = null;
    /**
     * The record being edited, either the first loaded plan or a new unsaved one; it is set by the
     * constructor before onCreated reads it.
     */
    private BereavementContactCarePlan _ccPlan = null;

    /**
     * Reported by isVisitItemComplete; a successful save sets it true and setVisitItem overwrites
     * it.
     */
    private boolean _visitItemComplete = false;

	public BereavementContactCarePlanPresenter(PCState pcstate){
		super(pcstate, null, false, true, true);
        loadPlan();
	}

    private void loadPlan(){
        BereavementContactCarePlanQuery query = new BereavementContactCarePlanQuery(_db);
        _list = query.loadByEpiid(_pcstate.Episode.getEpiID());
        // A null or empty result creates a new record in the NEW state, linked to the current
        // visit and episode, with the visit's status code and a bccid of 0.
        if (_list == null || _list.size() <= 0) {
            _ccPlan = new BereavementContactCarePlan();
            _ccPlan.setLWState(LWBase.LWStates.NEW);
            _ccPlan.setcsvid(_pcstate.Visit.getCsvID());
            _ccPlan.setepiid(_pcstate.Episode.getEpiID());
            _ccPlan.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
            _ccPlan.setbccid(Integer.valueOf(0));
        }
        else{
            _ccPlan = _list.get(0);
        }
    }

    @Override
    public void onCreated(IBaseView view) {
        // Heading and body are stored before the base onCreated runs.
        setBodyText(_ccPlan.getdetails());
        setHeading("Bereavement Contact CarePlan");
        super.onCreated(view);
    }

    @Override
    protected int onGetListItemCount(int section) {
        // No list rows: this presenter uses only the heading and body text.
        return 0;
    }

    @Override
    protected Object onGetListItemData(int section, int row) {
        return null;
    }

    @Override
    protected void onSelectListItem(int selectedListIndex) {
    }

    @Override
    protected boolean onCancelButton() {
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        return true;
    }

    @Override
    protected boolean onSaveButton() {
        // The csvid is reassigned on every save, so a plan loaded from an earlier visit is tagged
        // with the current visit when saved.
        _ccPlan.setcsvid(_pcstate.Visit.getCsvID());
        _ccPlan.setdetails(getBody());
        BereavementContactCarePlanQuery.saveLW(_db, _ccPlan);

        _resultCode = BasePresenter.ResultCodes.Save.Code;
        // Only Save sets this; Cancel leaves the previous value.
        _visitItemComplete = true;
        return true;
    }

    @Override
    public void setVisitItem(VisitItem item, boolean enable) {
        // The enable argument becomes the completion flag directly; the item argument is not used.
        _visitItemComplete = enable;
    }

    @Override
    public boolean isVisitItemComplete() {
        return _visitItemComplete;
    }
}
