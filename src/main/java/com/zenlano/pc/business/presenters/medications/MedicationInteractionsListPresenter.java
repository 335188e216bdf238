/*
 * Drives a screen that lists medication interaction notes, showing each one's severity, title and
 * a validated or unvalidated icon. From this list the user can read the summary or monograph, or
 * enter or edit a note. A tap or context action stores the chosen note in _currentNote before it
 * opens a text-entry child, and childFinished then writes the saved text onto that note and marks
 * it addressed. Because the list passed in is kept by reference, these changes land in the
 * caller's list. Save closes the view only when every required note has been addressed; otherwise
 * it shows an error.
 */
package com.zenlano.pc.business.presenters.medications;

import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PCTextEntryValidations;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.TextHtmlPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.ArrayList;
import java.util.List;

public class MedicationInteractionsListPresenter extends PCBasePresenter {
    /**
     * Replaced by the list given to the constructor, which is kept by reference rather than
     * copied.
     */
    private List<MedicationInteractionNote> _interactionNotesList = new ArrayList<MedicationInteractionNote>();

    /**
     * The note that the open text-entry child is working on. It must be set before each text-entry
     * view starts, because childFinished writes the result here.
     */
    private MedicationInteractionNote _currentNote =  new MedicationInteractionNote();

    /**
     * Computed once at construction; it is either empty or a line that begins with a newline, and
     * onCreated appends it to the list label.
     */
    private final String _physicianContactDetails;

    /**
     * IDs the view uses for this screen's label, list and buttons, and for the parts of each list
     * row.
     */
    public static final int MEDICATION_INTERACTION_LIST_LABEL = 1;
    public static final int MEDICATION_INTERACTION_LIST_VIEW = 2;
    public static final int MEDICATION_INTERACTION_SAVE_BUTTON = 3;
    public static final int MEDICATION_INTERACTION_BACK_BUTTON = 4;
    public static final int MEDICATION_INTERACTION_ITEM_VIEW = 10;

    public static final int MEDICATION_INTERACTION_ITEM_DRAWABLE_LAYOUT = 11;
    public static final int MEDICATION_INTERACTION_ITEM_VALIDATED_ICON = 12;
    public static final int MEDICATION_INTERACTION_ITEM_UNVALIDATED_ICON = 13;
    public static final int MEDICATION_INTERACTION_ITEM_DESC_TEXT_VIEW = 14;

    public MedicationInteractionsListPresenter(PCState state, List<MedicationInteractionNote> interactionNotesList, Integer physicianId) {
        super(state);
        _interactionNotesList = interactionNotesList;
        // Queries the database during construction, so _db must already be usable once
        // super(state) returns.
        _physicianContactDetails = getDisplayablePhysicianContactDetails(physicianId);
    }

    private String getDisplayablePhysicianContactDetails(Integer physicianId) {
        final String NULL_STRING = "";
        // An invalid ID skips the database lookup.
        if(!Utilities.isValidID(physicianId)){
            return NULL_STRING;
        }

        PhysicianQuery query = new PhysicianQuery(_db);
        Physician physician = query.loadSinglePhysician(physicianId);
        if(physician == null){
            return NULL_STRING;
        }
        // Names are trimmed and null parts become empty, so a physician with no data produces only
        // the fixed prefix.
        String displayablePhysicianDetails =  String.format("\nphysician: %s %s %s",
                physician.getFirstName() == null ? "" : physician.getFirstName().trim(),
                physician.getLastName() == null ? "" : physician.getLastName().trim(),
                physician.getPhone() == null ? "" : physician.getPhone());
        // The fixed text, a newline, "physician:", a space and the two separating spaces, is 14
        // characters. A length above 14 therefore means the name or phone has content; with all
        // fields empty the length is exactly 14 and the method returns the empty string.
        int displayablePhysicianNameAndPhoneLowerBoundLength = 14;
        if(displayablePhysicianDetails.length() > displayablePhysicianNameAndPhoneLowerBoundLength){
            return displayablePhysicianDetails;
        }
        return  NULL_STRING;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        _view.setText(MEDICATION_INTERACTION_LIST_LABEL, "Medication Interaction Notes" + _physicianContactDetails);
    }

    @Override
    public int getListItemCount(int listID) {
        // listID is ignored because the screen has only one list.
        return _interactionNotesList.size();
    }

    @Override
    public Object getListItemData(int listID, int position) {
        ListHolder holder = new ListHolder(MEDICATION_INTERACTION_ITEM_VIEW);
        MedicationInteractionNote noteItem = _interactionNotesList.get(position);
        // The note becomes the row's tag, and the click handlers receive it and cast it back.
        holder.setReturnTagReference(noteItem);
         // Only a required note that has not been addressed shows the unvalidated icon; addressed
         // notes and notes that were never required show the validated one.
         if(noteItem.isNoteRequired() && !noteItem.getAlreadyAddressed() ) {
            holder.setVisibility(MEDICATION_INTERACTION_ITEM_VALIDATED_ICON, IBaseView.VisibilityType.GONE);
            holder.setVisibility(MEDICATION_INTERACTION_ITEM_UNVALIDATED_ICON, IBaseView.VisibilityType.VISIBLE);
        } else {
            holder.setVisibility(MEDICATION_INTERACTION_ITEM_UNVALIDATED_ICON, IBaseView.VisibilityType.GONE);
            holder.setVisibility(MEDICATION_INTERACTION_ITEM_VALIDATED_ICON, IBaseView.VisibilityType.VISIBLE);
        }

        // For example, severity 3 renders "<b> Warning Severity - 3</b><br>" followed by the
        // title.
        holder.setTextHTML(MEDICATION_INTERACTION_ITEM_DESC_TEXT_VIEW,
                "<b> Warning Severity - " + Integer.valueOf(noteItem.getSeverity()).toString()
                        + "</b><br>" + noteItem.getTitle());

        return holder;
    }

    @Override
    public void onListItemClick(int sectionId, int position, Object tag) {
        // A null tag does nothing.
        if(tag != null){
            MedicationInteractionNote medItem = (MedicationInteractionNote)tag;
            // Required or already addressed notes open note entry; any other note just shows its
            // summary text.
            if(medItem.isNoteRequired() || medItem.getAlreadyAddressed()) {
                _currentNote =  medItem;
                getNoteFromUser(medItem);
            }else {
               _view.startView(ViewTypes.TextHtmlView, new TextHtmlPresenter(1, "VIEW INTERACTION SUMMARY", medItem.getText()));
            }
        }
    }
    private void getNoteFromUser(MedicationInteractionNote medItem ){
        // Starts from whichever is longer, the entered note or the summary text, and then appends
        // a timestamp and a prompt. A saved note longer than the summary is therefore extended
        // rather than restarted.
        String initialTextEntry = medItem.getNoteAdded().length() > medItem.getText().length()? medItem.getNoteAdded() : medItem.getText();
        initialTextEntry = initialTextEntry + "\n (" + new HDateTime().getDatabaseString() + ") Enter details: ";
        PCTextEntryPresenter presenter = new PCTextEntryPresenter(_pcstate, "ENTER MEDICATION INTERACTION NOTE", 7900, initialTextEntry );
        // The validator gets the uppercased, trimmed starting text with enforce-change on. The
        // edit action below builds its entry view without a validator.
        PCTextEntryValidations validator = new PCTextEntryValidations(initialTextEntry.toUpperCase().trim());
        validator.setEnforceChange(true);
        presenter.setValidator(validator);
        _view.startView(ViewTypes.PCTextEntry, presenter);
    }

    @Override
    public void onListItemLongClick(int sectionId, int position, Object tag, long id) {
        // Summary and monograph are always offered. The third item is Enter Note for unaddressed
        // notes and Edit Note for addressed ones.
        ResourceString itemSelected = null;
        List<ResourceString> items = new ArrayList<ResourceString>();
        if (tag != null) {
            MedicationInteractionNote medItem = (MedicationInteractionNote) tag;
            items.add(ResourceString.ACTION_VIEW_INTERACTION_SUMMARY);
            items.add(ResourceString.ACTION_VIEW_INTERACTION_MONOGRAPH);

            if(!medItem.getAlreadyAddressed()){
                items.add(ResourceString.ACTION_ENTER_NOTE);
            }else {
                items.add(ResourceString.ACTION_EDIT_NOTE);
            }

            ResourceString[] itemsArray = items.toArray(new ResourceString[items.size()]);

            itemSelected = _view.showContextMenu("Select Action", itemsArray);
            // A dismissed menu returns null, and nothing further happens.
            if (itemSelected == null) {
                return;
            }

            switch (itemSelected) {
                case ACTION_VIEW_INTERACTION_SUMMARY:
                    _view.startView(ViewTypes.TextHtmlView, new TextHtmlPresenter(1, "VIEW INTERACTION SUMMARY", medItem.getText()));
                    break;
                case  ACTION_VIEW_INTERACTION_MONOGRAPH:
                    String title = medItem.getTitle();
                    // The monograph is wrapped in a full HTML page before HTMLTextPresenter shows
                    // it.
                    String monoGraph = formatMonographForDarkBackGround(title, medItem.getMonograph());
                    _view.startView(ViewTypes.HtmlTextView, new HTMLTextPresenter(_pcstate, monoGraph));
                    break;
                case  ACTION_ENTER_NOTE:
                    _currentNote =  medItem;
                    getNoteFromUser(medItem);
                    break;
                case ACTION_EDIT_NOTE:
                    _currentNote =  medItem;
                    // Uses the same starting text as getNoteFromUser but adds no timestamp prompt
                    // and no validator.
                    String initialTextEntry = medItem.getNoteAdded().length() > medItem.getText().length()? medItem.getNoteAdded() : medItem.getText();
                    _view.startView(ViewTypes.PCTextEntry, new PCTextEntryPresenter(_pcstate, "EDIT MEDICATION INTERACTION NOTE", 7900, initialTextEntry));
                    break;
                default:
                    super.onListItemLongClick(sectionId, position, tag, id);
                    break;
            }
        } else {
            super.onListItemLongClick(sectionId, position, null, id);
        }
    }

    /**
     * Builds a complete page: a body with a bgcolor attribute, a page title from HtmlPage, the
     * note title in a div of class title, and then the monograph HTML inserted unchanged.
     */
    private String  formatMonographForDarkBackGround(String title, String monograph) {
        StringBuilder sbHtml = new StringBuilder();

        sbHtml.append("<html><head></head><body bgcolor='#0'>");
        sbHtml.append(HtmlPage.buildPageTitle("MED INTERACTION MONOGRAPH", ""));
        sbHtml.append("<div class='title'>");
        sbHtml.append(title);
        sbHtml.append("</div><BR><BR>");
        sbHtml.append(monograph);
        sbHtml.append("</body></html>");
        return sbHtml.toString();
    }

    @Override
    public void childFinished(IBasePresenter presenter) {
        // Only a text-entry child that finished with the Save result code changes anything; a
        // cancelled entry leaves the note as it was.
        if(presenter instanceof PCTextEntryPresenter) {
            if(presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code){
                // The list adapter is stopped while the note changes and restarted afterwards, so
                // the rows are rebuilt with the new icon state.
                _view.stopAdapter(MEDICATION_INTERACTION_LIST_VIEW);
                PCTextEntryPresenter textEntryPresenter = (PCTextEntryPresenter)presenter;
                // _currentNote is the same object held in the list, so validateNotesPresent and
                // the caller's list both see this change.
                _currentNote.setNoteAdded(textEntryPresenter.getResult());
                _currentNote.setAlreadyAddressed(true);
                _view.startAdapter(MEDICATION_INTERACTION_LIST_VIEW);
            }
        }
    }

    @Override
    public boolean onButtonPressed(int id) {
        switch(id) {
            case MEDICATION_INTERACTION_BACK_BUTTON:
                cancel();
                return  true;
            case MEDICATION_INTERACTION_SAVE_BUTTON:
                onSave();
                return  true;
            default:
                return super.onButtonPressed(id);
        }
    }

    /**
     * Sets _resultCode to Save only when validation passes. On failure it shows the message and
     * leaves _resultCode unchanged.
     */
    private void saveNotes() {
        String msg = validateNotesPresent();
        if(msg == null){
            _resultCode = BasePresenter.ResultCodes.Save.Code;
        } else {
            _view.showMessageBox(msg, IBaseView.IconType.ERROR );
        }
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    protected Object askCancelQuestion()  {
        return _view.showMessageBox(
                ResourceString.RX_Notes_Missing_Error.toString(),
                ResourceString.RX_Interaction_Note_Required_Message.toString(),
                new Object[] { LibraryResourceString.ACTION_DISMISS },
                IBaseView.IconType.ERROR);
    }

    @Override
    public void onSave() {
        saveNotes();
        // After a failed validation the view stays open and shows the error.
        if(_resultCode == BasePresenter.ResultCodes.Save.Code){
            closeView();
        }
    }

    private String validateNotesPresent() {
        // Stops at the first required note that has not been addressed; an empty list passes.
        for(MedicationInteractionNote interactionNote  : _interactionNotesList) {
            if( interactionNote.isNoteRequired() && !interactionNote.getAlreadyAddressed() ) {
                return  ResourceString.RX_Interaction_Note_Required_Message.toString();
            }
        }
        return null;
    }

    /**
     * The back button goes to the base class's back request and does not validate or save.
     */
    private void cancel() {
        super.onBackRequested();
    }

    @Override
    public void setDefaultTitle() {
        super.setDefaultTitleForPatient();
    }

    @Override
    public Integer getToolbarIcon() {
        return super.getToolbarIconForPatient();
    }
}
