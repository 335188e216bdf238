/*
 * Shows the past understanding assessments for one medication as a read-only list under a title
 * header. The caller passes in the history list, already loaded and holding at least one entry.
 * onCreated fills the title from entry 0. The list view then calls getListItemCount and
 * getListItemData once per row. Each row is a ListHolder keyed by the integer ids declared below.
 * The purpose, directions and side-effect answers are coloured blue when they convert to true and
 * yellow otherwise. Each row carries its source record as the return tag.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IResourcesAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import java.util.List;

public class MedUnderstandingHistoryListPresenter extends PCVisitItemBasePresenter {

    /**
     * Widget ids that ListHolder and _view calls use to address each element. Two constants
     * sharing a value would write into the same widget.
     */
    public static final int MED_UNDERSTANDING_HISTORY_LIST               =  3;
    public static final int MED_UNDERSTANDING_HISTORY_ROW                =  4;
    public static final int MED_UNDERSTANDING_HISTORY_TITLE_BIOHAZARD    =  1;
    public static final int MED_UNDERSTANDING_HISTORY_TITLE_MEDICATION   =  2;
    public static final int MED_UNDERSTANDING_HISTORY_TYPE               =  6;
    public static final int MED_UNDERSTANDING_HISTORY_DATE               =  5;
    public static final int MED_UNDERSTANDING_HISTORY_ENTERED_BY         =  7;
    public static final int MED_UNDERSTANDING_HISTORY_PURPOSE_LABEL      =  8;
    public static final int MED_UNDERSTANDING_HISTORY_PURPOSE            =  9;
    public static final int MED_UNDERSTANDING_HISTORY_DIRECTIONS_LABEL   = 10;
    public static final int MED_UNDERSTANDING_HISTORY_DIRECTIONS         = 11;
    public static final int MED_UNDERSTANDING_HISTORY_SIDEEFFECTS_LABEL  = 12;
    public static final int MED_UNDERSTANDING_HISTORY_SIDEEFFECTS        = 13;
    public static final int MED_UNDERSTANDING_HISTORY_NOTES              = 14;

    /**
     * Resource colour names resolved through IResourcesAPI.getResourceColor for every row. Blue
     * marks an answer that Utilities.toBoolean treats as true; yellow marks any other answer.
     */
    private static final String MED_UNDERSTANDING_COLOR_BLUE             = "MedUnderstandingBlue";
    private static final String MED_UNDERSTANDING_COLOR_YELLOW           = "MedUnderstandingYellow";

    /**
     * Held by reference and never changed here. setTitle reads index 0, so the list must not be
     * empty. MedUnderstandingListPresenter only builds this presenter after checking that the
     * history is non-null and non-empty.
     */
    private final List<PatientMedsJoinPatientMedUnderstanding> _medUnderstandingList;

    private MedUnderstandingModel _model;
    private MedicationsHelper _medicationsModel;

    public MedUnderstandingHistoryListPresenter(PCState pcState,
                                                MedUnderstandingModel medUnderstandingModel,
                                                MedicationsHelper medicationsModel,
                                                List<PatientMedsJoinPatientMedUnderstanding> list) {
        super(pcState);
        _model = medUnderstandingModel;
        _medicationsModel = medicationsModel;
        _medUnderstandingList = list;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        setTitle();
    }

    /**
     * The header comes from the first entry. For an empty list, _medUnderstandingList.get(0)
     * throws IndexOutOfBoundsException before anything is shown.
     */
    private void setTitle() {
        PatientMedsJoinPatientMedUnderstanding medUnderstanding =
                _medUnderstandingList.get(0);

        // The hazardous-drug decision belongs to MedicationsHelper. GONE removes the icon from the
        // layout rather than leaving a blank gap.
        boolean isBiohazard = _medicationsModel.displayHazardousDrugsWarning(medUnderstanding);

        _view.setVisible(MED_UNDERSTANDING_HISTORY_TITLE_BIOHAZARD,
            isBiohazard ?
                    IBaseView.VisibilityType.VISIBLE :
                    IBaseView.VisibilityType.GONE);
        // Title text is the medication name, a space, then the dose from
        // MedUnderstandingModel.getMedUnderstandingDose, for example "Name 10 mg".
        _view.setText(MED_UNDERSTANDING_HISTORY_TITLE_MEDICATION, _model.getMedUnderstandingDescription(medUnderstanding));
    }

    @Override
    public int getListItemCount(final int viewId)
    {
        // One row per history entry. viewId is ignored because this presenter drives a single
        // list.
        return _medUnderstandingList.size();
    }

    @Override
    public Object getListItemData(final int viewId, final int position)
    {
        // A new holder is built on every call, so nothing is carried over between positions.
        ListHolder holder = new ListHolder(MED_UNDERSTANDING_HISTORY_ROW);

        PatientMedsJoinPatientMedUnderstanding medUnderstanding =
                _medUnderstandingList.get(position);

        HDateTime dateModel;
        // The visit date is preferred. The order date is used only when the visit date is null, so
        // an entry recorded outside a visit still shows a date.
        if(medUnderstanding.getPMU_VisitDate() != null)
            dateModel = medUnderstanding.getPMU_VisitDate();
        else
            dateModel = medUnderstanding.getPMU_OrderDate();

        holder.setText(MED_UNDERSTANDING_HISTORY_DATE, HDateTime.DateFormat_MDY.format(dateModel));
        // The type column shows the service code when it is non-empty, otherwise the order type.
        // Either value passes through Utilities.toDisplayTextNA before display.
        holder.setText(MED_UNDERSTANDING_HISTORY_TYPE, Utilities.toDisplayTextNA(!Utilities.isNullOrEmpty(medUnderstanding.getServiceCode()) ?
                                                                                     medUnderstanding.getServiceCode() :
                                                                                     medUnderstanding.getOrderType()));
        holder.setText(MED_UNDERSTANDING_HISTORY_ENTERED_BY, Utilities.toDisplayTextNA(medUnderstanding.getPMU_EnteredBy()));

        // Resources are looked up once per row and reused for all six colour lookups below.
        IResourcesAPI resourcesAPI = BusinessApplication.getApplication().getSystem().Resources();

        // The label and its value always get the same colour, so a false or missing purpose answer
        // turns both yellow.
        if(Utilities.toBoolean(medUnderstanding.getpurpose())) {
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_PURPOSE_LABEL,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_BLUE));
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_PURPOSE,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_BLUE));
        }
        else {
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_PURPOSE_LABEL,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_YELLOW));
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_PURPOSE,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_YELLOW));
        }
        // The value text is set separately from the colour and comes from getYNValue, for example
        // 'Y' becomes "= Y".
        holder.setText(MED_UNDERSTANDING_HISTORY_PURPOSE, getYNValue(medUnderstanding.getpurpose()));

        // Directions use the same blue/yellow rule, driven by the action field.
        if(Utilities.toBoolean(medUnderstanding.getaction())) {
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_DIRECTIONS_LABEL,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_BLUE));
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_DIRECTIONS,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_BLUE));
        }
        else {
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_DIRECTIONS_LABEL,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_YELLOW));
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_DIRECTIONS,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_YELLOW));
        }
        holder.setText(MED_UNDERSTANDING_HISTORY_DIRECTIONS, getYNValue(medUnderstanding.getaction()));

        // Side effects follow the same rule, driven by the sideeffect field.
        if(Utilities.toBoolean(medUnderstanding.getsideeffect())) {
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_SIDEEFFECTS_LABEL,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_BLUE));
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_SIDEEFFECTS,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_BLUE));
        }
        else {
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_SIDEEFFECTS_LABEL,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_YELLOW));
            holder.setForegroundColor(MED_UNDERSTANDING_HISTORY_SIDEEFFECTS,
                    resourcesAPI.getResourceColor(MED_UNDERSTANDING_COLOR_YELLOW));
        }
        holder.setText(MED_UNDERSTANDING_HISTORY_SIDEEFFECTS, getYNValue(medUnderstanding.getsideeffect()));

        // Notes are removed from the row when null or empty. Only the visible branch sets the
        // text.
        if(Utilities.isNullOrEmpty(medUnderstanding.getPMU_UnderstandingNotes())) {
            holder.setVisibility(MED_UNDERSTANDING_HISTORY_NOTES, IBaseView.VisibilityType.GONE);
        } else {
            holder.setVisibility(MED_UNDERSTANDING_HISTORY_NOTES, IBaseView.VisibilityType.VISIBLE);
            holder.setText(MED_UNDERSTANDING_HISTORY_NOTES, medUnderstanding.getPMU_UnderstandingNotes());
        }

        // Hands the record back to click handlers through the holder's tag.
        holder.setReturnTagReference(medUnderstanding);
        return holder;
    }

    /**
     * Prefixes "= " to the stored character, whatever it is: 'Y' becomes "= Y". A null answer
     * becomes "= N".
     */
    private String getYNValue(Character value) {
        if(value != null)
            return String.format("= %s", Character.toString(value));
        else
            return "= N";
    }
}
