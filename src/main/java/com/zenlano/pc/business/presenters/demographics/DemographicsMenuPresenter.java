/*
 * Shows a fixed menu of demographics editors and opens the chosen one as a child view. The
 * constructor filters MenuEntry into _entries. Two entries are conditional: FaceToFace needs a
 * home health episode whose helper is enabled, and EOBAddendumCopyRequest needs
 * isElectionAddendumEpisode. The list callbacks index into _entries, so row positions and click
 * positions always match. When the copy request child closes, its model's cache is cleared. Going
 * back marks the visit item complete with a Save result.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.datasource.ElectionAddendumRequestStatusDataSource;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.eobaddendum.EOBAddendumCopyRequestPresenter;
import com.zenlano.pc.business.eobaddendum.EOBAddendumModel;
import com.zenlano.pc.business.facetoface.FaceToFaceHomeHealthHelper;
import com.zenlano.pc.business.presenters.FaceToFaceEncounterHomeHealthPresenter;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.ViewTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The visit's demographics item: a menu of the demographics editors. Face-to-face is offered for
 * home health episodes with face-to-face enabled, the election addendum copy request for hospice
 * elections from ElectionAddendumRequestStatusDataSource.ELECTION_ADDENDUM_START_DATE on. Leaving
 * the menu marks the item reviewed.
 */
public class DemographicsMenuPresenter extends PCVisitItemBasePresenter
{
    public static final int TITLE = 1;
    public static final int MENU_LIST = 2;

    public static final int MENU_ROW_LAYOUT = 10;
    public static final int MENU_ROW_NAME = 11;

    /**
     * Declaration order is menu order, because the constructor walks values(); Description is the
     * row text.
     */
    public enum MenuEntry
    {
        Address("Address / Phone"),
        Directions("Directions"),
        Personal("Personal"),
        Physicians("Physicians"),
        MedReleaseCode("Medical Release Code"),
        EpisodeTiming("Episode Timing"),
        FaceToFace("Face to Face Encounter"),
        AdvanceDirectives("Advance Directives / Emergency Preparedness"),
        RelatedFacilities("Related Facilities"),
        EOBAddendumCopyRequest("Election Addendum Copy Request");

        public final String Description;

        MenuEntry(String description)
        {
            Description = description;
        }
    }

    private final EOBAddendumModel _eobAddendumModel;
    private final FaceToFaceHomeHealthHelper _f2fHomeHealthHelper;
    /**
     * Built once in the constructor and never changed afterwards, so the menu stays the same while
     * the screen is open.
     */
    private final List<MenuEntry> _entries = new ArrayList<MenuEntry>();

    public DemographicsMenuPresenter(PCState pcstate, EOBAddendumModel eobAddendumModel)
    {
        super(pcstate);
        _eobAddendumModel = eobAddendumModel;

        final boolean homeHealth = _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID;
        // The helper is created only for home health episodes and stays null otherwise; it is also
        // passed on to the face-to-face screen.
        _f2fHomeHealthHelper = homeHealth ? new FaceToFaceHomeHealthHelper(_pcstate, _db) : null;

        for (MenuEntry entry : MenuEntry.values())
        {
            // Each of the two gated entries must pass its own check; every other entry is always
            // added.
            if ((entry != MenuEntry.FaceToFace || (_f2fHomeHealthHelper != null && _f2fHomeHealthHelper._isEnabled))
                    && (entry != MenuEntry.EOBAddendumCopyRequest || isElectionAddendumEpisode()))
            {
                _entries.add(entry);
            }
        }
    }

    /** A hospice episode whose election (start of care, else start of episode) is on or after the addendum start. */
    private boolean isElectionAddendumEpisode()
    {
        // Non-hospice episodes never get the copy request entry.
        if (_pcstate.Episode.getServiceLineTypeID() != ServiceLineType.Hospice.ID)
            return false;
        // Start of care is used when set, otherwise the episode start; if both are null the method
        // returns false.
        final HDateTime election = _pcstate.Episode.getSOCDate() != null ? _pcstate.Episode.getSOCDate() : _pcstate.Episode.getSOE();
        // HDate.valueOf drops the time of day, and "not before" means an election on the start
        // date itself qualifies.
        return election != null && !HDate.valueOf(election).before(ElectionAddendumRequestStatusDataSource.ELECTION_ADDENDUM_START_DATE);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        _view.setText(TITLE, _pcstate.Patient.getPatientName() + " - Demographics");
    }

    @Override
    public int getListItemCount(int listId)
    {
        // listId is ignored because the screen has a single list.
        return _entries.size();
    }

    @Override
    public Object getListItemData(int listId, int position)
    {
        // A new row holder is built on each call, holding only the entry's description.
        final ListHolder row = new ListHolder(MENU_ROW_LAYOUT);
        row.setText(MENU_ROW_NAME, _entries.get(position).Description);
        return row;
    }

    @Override
    public void onListItemClick(int listID, int index, Object data)
    {
        // Each case builds a new presenter, so an editor never reuses state from an earlier
        // opening.
        switch (_entries.get(index))
        {
            case Address:
                _view.startView(ViewTypes.AddressEditor, new AddressEditorPresenter(_pcstate));
                break;
            case Directions:
                _view.startView(ViewTypes.DirectionsEditor, new DirectionsEditorPresenter(_pcstate));
                break;
            case Personal:
                _view.startView(ViewTypes.PersonalEditor, new PersonalEditorPresenter(_pcstate));
                break;
            case Physicians:
                _view.startView(ViewTypes.PhysicianList, new PhysicianListPresenter(_pcstate));
                break;
            case MedReleaseCode:
                _view.startView(ViewTypes.MedReleaseCodeEditor, new MedReleaseCodeListPresenter(_pcstate));
                break;
            case EpisodeTiming:
                _view.startView(ViewTypes.EpisodeTimingEditor, new EpisodeTimingEditorPresenter(_pcstate));
                break;
            case FaceToFace:
                // Reachable only when the helper is non-null, because FaceToFace is filtered out
                // of _entries otherwise.
                _view.startView(ViewTypes.FaceToFaceHomeHealth, new FaceToFaceEncounterHomeHealthPresenter(_pcstate, _f2fHomeHealthHelper));
                break;
            case AdvanceDirectives:
                _view.startView(ViewTypes.AdvDirList, new AdvDirectiveListPresenter(_pcstate));
                break;
            case RelatedFacilities:
                _view.startView(ViewTypes.RelatedFacilitiesList, new RelatedFacilitiesListPresenter(_pcstate));
                break;
            case EOBAddendumCopyRequest:
                _view.startView(ViewTypes.EOB_ADDENDUM_COPY_REQUESTED, new EOBAddendumCopyRequestPresenter(_pcstate, _eobAddendumModel));
                break;
        }
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        // A closed copy request screen leaves nothing to keep: the next opening reads the rows again.
        if (child instanceof EOBAddendumCopyRequestPresenter)
            _eobAddendumModel.clearCache();
        // The cache is cleared before the base class handles the finished child.
        super.childFinished(child);
    }

    @Override
    public void onBackRequested()
    {
        // Back always marks the item complete, even when no editor was opened.
        setVisitItemComplete(true);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        super.onBackRequested();
    }
}
