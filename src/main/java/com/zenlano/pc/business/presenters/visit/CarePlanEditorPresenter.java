/*
 * Edits one care plan service's frequency and details, and shows that service's additional
 * instructions from the active services list. The frequency and details buttons open child
 * presenters, and childFinished copies a saved child's result into the shared CarePlanInfo and the
 * matching text control. Because those writes change the info right away, the frequency, details
 * and days as they were on opening are kept and written back on Cancel or Back. Save closes with
 * the info as edited, and callers read it through getDetails and getFrequency.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.CarePlanServicesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.DaysOfWeek;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.CarePlanServices;

import java.util.List;

public class CarePlanEditorPresenter extends PCBasePresenter
{
    /**
     * Passed on to the frequency editor; this class does not read it otherwise.
     */
    private final CarePlanModel mModel;
    private final CarePlanPresenter.CarePlanInfo _carePlanInfo;
    /**
     * Loaded from the database while the presenter is constructed, after the PCBasePresenter
     * constructor has run; getAdditionalInstructions searches it.
     */
    private final List<CarePlanServices> _carePlanServices = CarePlanServicesQuery.loadAllActive(_db);
    /**
     * The service's frequency, days and details as the editor opened: a child's Save writes into
     * the info itself, so Cancel or Back puts these back.
     */
    private final String _openedFrequency;
    private final String _openedDetails;
    private final List<DaysOfWeek> _openedDaysOfWeek;

    public static final int FREQ_GROUP = 1000;
    public static final int FREQ_GROUP_ITEM = 1001;

    public static final int ACP_TITLE = 1;
    public static final int ACP_FREQ_LAYOUT = 3;
    public static final int ACP_FREQ_BUTTON = 4;
    public static final int ACP_FREQ_TEXT = 5;
    public static final int ACP_DETAILS_LAYOUT = 6;
    public static final int ACP_DETAILS_BUTTON = 7;
    public static final int ACP_DETAILS_TEXT = 8;
    public static final int ACP_ADDL_LAYOUT = 9;
    public static final int ACP_ADDL_TEXT = 10;
    public static final int ACP_SAVE = 11;
    public static final int ACP_CANCEL = 12;
    public static final int ACP_GROUP = 13;
    public static final int ACP_ITEM = 14;
    public static final int ACP_ITEM_CHECKBOX = 15;
    public static final int ACP_ITEM_TEXT = 16;

    public CarePlanEditorPresenter(PCState pcstate, CarePlanPresenter.CarePlanInfo carePlanInfo, CarePlanModel theModel) {
        super(pcstate);
        this._carePlanInfo = carePlanInfo;
        mModel = theModel;
        // Snapshot taken before any child can write into the info.
        _openedFrequency = carePlanInfo.getFrequency();
        _openedDetails = carePlanInfo.getDetails();
        _openedDaysOfWeek = carePlanInfo.getDaysOfWeek();
    }

    @Override
    public void onCreated(IBaseView view) {
        //
        // Always do the next line first. This makes sure the view is set before other
        // elements are set.
        //
        super.onCreated(view);

        if (_carePlanInfo != null){
            // A null frequency or null details leave that control as it is.
            if (_carePlanInfo.getFrequency() != null)
                _view.setText(ACP_FREQ_TEXT, _carePlanInfo.getFrequency());
            if (_carePlanInfo.getDetails() != null)
                _view.setText(ACP_DETAILS_TEXT, _carePlanInfo.getDetails());

            String additionalInstructions = this.getAdditionalInstructions();
            // Empty when no active service has the info's service id.
            if (additionalInstructions != null)
                _view.setText(ACP_ADDL_TEXT, additionalInstructions);
        }
    }

    @Override
    public void onMenuSetup() {
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

    /**
     * Get the selected service additional instructions.
     */
    private String getAdditionalInstructions() {
        String additionalInstructions = "";
        for (CarePlanServices services : _carePlanServices) {
            // Unboxes the service id; the first match ends the search.
            if (_carePlanInfo.getServiceId() == services.getid().intValue()) {
                additionalInstructions = services.getadditionalinstructions();
                break;
            }
        }

        return additionalInstructions;
    }

    @Override
    public boolean onButtonPressed(int buttonID) {

        switch (buttonID) {
        case ACP_FREQ_BUTTON:
            // The child gets the same info and model, and its saved result arrives in
            // childFinished.
            _view.startView(ViewTypes.AideCarePlanFrequency, new CarePlanFrequencyPresenter(_pcstate, _carePlanInfo, mModel));
            return true;
        case ACP_DETAILS_BUTTON:
            // Uses the constructor without note mode, so no reason list is shown and the text is
            // limited to the CarePlan details column length.
            _view.startView(ViewTypes.AideCarePlanDetails, new CarePlanDetailsPresenter(_pcstate, _carePlanInfo.getDetails(), "Edit Care Plan Details"));
            return true;
        case ACP_SAVE:
            if (verify()) {
                this._resultCode = BasePresenter.ResultCodes.Save.Code;
                _view.close();
            }
            return true;
        case ACP_CANCEL:
            // Writing back the snapshot undoes child saves made while this editor was open.
            _carePlanInfo.setFrequency(_openedFrequency);
            _carePlanInfo.setDetails(_openedDetails);
            _carePlanInfo.setDaysOfWeek(_openedDaysOfWeek);
            this._resultCode = BasePresenter.ResultCodes.Cancel.Code;
            _view.close();
            return true;
        default:
            return super.onButtonPressed(buttonID);
        }
    }

    @Override
    public void onBackRequested() {
        // Back behaves exactly like Cancel and restores the opened values.
        onButtonPressed(ACP_CANCEL);
    }

    boolean verify()
    {
        return true;
    }

    @Override
    public void childFinished(IBasePresenter child) {
        // Cancelled children change nothing; a saved child's text is stored in the info and shown
        // at once.
        if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code) {
            if (child instanceof CarePlanDetailsPresenter) {
                String details = ((CarePlanDetailsPresenter) child).getBody();
                _carePlanInfo.setDetails(details);
                _view.setText(ACP_DETAILS_TEXT, details);

            } else if (child instanceof CarePlanFrequencyPresenter) {
                CarePlanFrequencyPresenter frequencyPresenter = (CarePlanFrequencyPresenter) child;
                String frequency = frequencyPresenter.getBody();
                _carePlanInfo.setFrequency(frequency);
                _carePlanInfo.setDaysOfWeek(frequencyPresenter.getDaysOfWeek());
                _view.setText(ACP_FREQ_TEXT, frequency);
            }
        }

        // The base handling runs after the info is updated, whatever the result.
        super.childFinished(child);
    }

    public String getDetails() {
        return _carePlanInfo.getDetails();
    }

    public String getFrequency() {
        return _carePlanInfo.getFrequency();
    }
}
