/*
 * Shows and edits one home-health face-to-face encounter record, the first one the helper returns,
 * with read-only labels for dates, physician and paper-collection status plus an editable comment.
 * Comment edits go straight into that record, and saving validates the comment before handing the
 * write to the helper. The helper also tracks whether the missing-physician notice was shown; the
 * flag is set when the notice appears and reset on cancel or save.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.facetoface.FaceToFaceHomeHealthHelper;
import com.zenlano.pc.interfaces.lw.NoteTypes;
import com.zenlano.pc.interfaces.lw.PatientFaceToFaceHomeHealth;

public class FaceToFaceEncounterHomeHealthPresenter extends PCBasePresenter
{
    /**
     * View element ids; SAVE_BTN and CANCEL_BTN are handled as buttons and COMMENT_TEXT as
     * editable text.
     */
    public static final int TAKEN_DATE_LBL = 1;
    public static final int PHYSICIAN_LBL = 2;
    public static final int ENCOUNTER_DATE_LBL = 3;
    public static final int COLLECTION_LBL = 4;
    public static final int COMMENT_TEXT = 5;
    public static final int SAVE_BTN = 6;
    public static final int CANCEL_BTN = 7;

    private PatientFaceToFaceHomeHealth _info;
    private FaceToFaceHomeHealthHelper _f2fHelper;
    /**
     * Takes element 0 of getData(true), so the helper must return at least one record.
     */
    public FaceToFaceEncounterHomeHealthPresenter(PCState pcstate, FaceToFaceHomeHealthHelper f2fHelper) 
    {
        super(pcstate);
        
        _f2fHelper = f2fHelper;
        
        _info = f2fHelper.getData(true).get(0);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        // Caps the comment at 7900 characters. For paper status, 'Y' shows Completed on Paper, 'A'
        // shows Not Required, and any other value shows Required.
        this._view.setMaxLength(COMMENT_TEXT, 7900);
        
        //Date Taken Label
        if(_info.getDateEntered() != null)
            _view.setText(TAKEN_DATE_LBL, HDateTime.DateFormat_MDY.format(_info.getDateEntered()));
                
        //Date Encounter Label
        if(_info.getEncounterDate() != null)
            _view.setText(ENCOUNTER_DATE_LBL, HDateTime.DateFormat_MDY.format(_info.getEncounterDate()));
        
        //Completed and Signed On Paper Label
        if (_info.getCompletedAndSignedOnPaper() == 'Y')
            _view.setText(COLLECTION_LBL, "Completed on Paper");
        else if (_info.getCompletedAndSignedOnPaper() == 'A')
            _view.setText(COLLECTION_LBL, "Not Required");
        else
            _view.setText(COLLECTION_LBL, "Required");            
        
        //Comment Box
        if(!Utilities.isNullOrEmpty(_info.getcomments()))
            _view.setText(COMMENT_TEXT, _info.getcomments());
        else
        {
            // With no saved comment, the field is prefilled from the template of the note type
            // with this description.
            NoteTypesQuery noteQuery = new NoteTypesQuery(super._db);
            NoteTypes template = noteQuery.loadByNoteTypeDescription("HOME HEALTH F2F ENCOUNTER");
            _view.setText(COMMENT_TEXT, template.getTemplate());
        }
        
        //Physician Name Label
        String physicianLastName = _info.getLastName() != null ? _info.getLastName() : "";
        // A missing first name reads Not Available and a missing last name becomes empty, so with
        // both missing the label is "Not Available " with a trailing space.
        String physicianFirstName = _info.getFirstname() != null ? _info.getFirstname() : "Not Available";
        _view.setText(PHYSICIAN_LBL, physicianFirstName + " " + physicianLastName);
        
        if(_f2fHelper.showMessageForInvalidPhysicianName())
        {
        	_view.showMessageBox(ResourceString.Face_To_Face_Missing_Physican_Refresh.toString());
        	_f2fHelper.setmessageBeenDisplayedForInvalidPhysicianName(true);
        }
    }

    @Override
    public boolean onTextEditChanged(int id, String text)
    {
        if(id == COMMENT_TEXT)
        {
            _info.setcomments(text);
            return true;
        }
        
        return false;
    }
    
    /**
     * Resets the notice flag first; a dirty record asks whether to leave, save or stay, while a
     * clean one leaves at once.
     */
    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {   
    	_f2fHelper.setmessageBeenDisplayedForInvalidPhysicianName(false);
        if(_info.isDirty())
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        else
            return IBasePresenter.CancelQueryBehavior.LEAVE;
    }
    
    @Override
    public void onSave()
    {
        if (validateData())
        {
            _f2fHelper.saveData();
        
        	_f2fHelper.setmessageBeenDisplayedForInvalidPhysicianName(false);
        	
        	super.onSave();
        }
    }
    
    /**
     * Rejects an empty comment and any comment containing an asterisk, showing a message for each
     * case.
     */
    private boolean validateData()
    {
        if(Utilities.isNullOrEmpty(_info.getcomments()))
        {
            _view.showMessageBox("You must enter a comment before proceeding.", IBaseView.IconType.ERROR);
            return false;
        }
        
        if (_info.getcomments().contains("*"))
		{
			_view.showMessageBox(
					ResourceString.Face_To_Face_Comments_Asterisk.toString(),
					IBaseView.IconType.ERROR);
			return false;
		}
        
        return true;
    }    
    
    /**
     * Unknown ids return false.
     */
    @Override
    public boolean onButtonPressed(int id)
    {
        switch(id)
        {
            case SAVE_BTN:
                this.onSave();
                break;
            case CANCEL_BTN:
                this.onBackRequested();
                break;
            default:
                return false;
        }
        
        return true;
    }
}
