/*
 * Holds one drug-interaction entry for display and note-taking: whether a note is required, its
 * title, summary text, monograph, the note the user entered, severity, the two drug IDs and
 * whether it has been addressed. Strings start empty, severity at zero and drug IDs at -1, so
 * getters return null only if null was passed in. isAssociatedToWarning ties a note back to a
 * DrugInteractionCheck warning by matching both drug IDs and the severity.
 */
package com.zenlano.pc.business.presenters.medications;

import com.zenlano.pc.business.DrugInteractionCheck;

public class MedicationInteractionNote {
    private boolean _isNoteRequired = false;

    private String _tag = "";

    private String _title = "";
    private String _text = "";
    private String _monograph = "";
    private String _noteAdded = "";

    private int _severity = 0;
    /**
     * -1 means no drug has been set. The five-argument constructor leaves both IDs here, so such a
     * note matches only a warning whose medication IDs are also -1.
     */
    private int _drugAId = -1;
    private int _drugBId = -1;
    private boolean _alreadyAddressed = false;

    public MedicationInteractionNote(){}

    /**
     * Leaves monograph, added note, severity and drug IDs at their defaults; callers fill those in
     * through the setters.
     */
    public MedicationInteractionNote(boolean isNoteRequired, String tag, String title, String text, boolean alreadyAddressed) {
        _isNoteRequired = isNoteRequired;
        _tag = tag;
        _title = title;
        _text = text;
        _alreadyAddressed = alreadyAddressed;
    }

    public boolean isNoteRequired() {
        return  _isNoteRequired;
    }

    public void setIsNoteRequired(boolean val) {
        _isNoteRequired = val;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getTag() {
        return _tag;
    }

    public void setTag(String tag) {
        _tag = tag;
    }

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
    }

    public String getMonograph() {
        return _monograph;
    }

    public void setMonograph(String monograph) {
        _monograph = monograph;
    }

    public String getNoteAdded() {
        return _noteAdded;
    }

    public void setNoteAdded(String notesAdded) {
        _noteAdded = notesAdded;
    }

    public int getSeverity() {
        return _severity;
    }

    public void setSeverity(int severity) {
        _severity = severity;
    }

    public int getDrugAId() {
        return _drugAId;
    }

    public void setDrugAId(int drugAId) {
        _drugAId = drugAId;
    }

    public int getDrugBId() {
        return _drugBId;
    }

    public void setDrugBId(int drugBId) {
        _drugBId = drugBId;
    }

    public boolean getAlreadyAddressed(){
        return _alreadyAddressed;
    }

    public void setAlreadyAddressed(boolean flag) {
        _alreadyAddressed = flag;
    }

    /**
     * The match depends on order: drugA must equal the A ID and drugB the B ID, so a warning with
     * the two drugs swapped does not match. A null drug on either side gives false, but warning
     * itself must not be null.
     */
    public  boolean isAssociatedToWarning(DrugInteractionCheck.DrugInteractionWarning warning){
        return  (warning.drugA() != null && warning.drugA().getMedicationID() == getDrugAId() &&
                 warning.drugB() != null && warning.drugB().getMedicationID() == getDrugBId() &&
                 warning.severity() == getSeverity());
    }
}
