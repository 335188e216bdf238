/*
 * Edits the care-provided text of one existing wound: it shows the wound description, the template
 * and any saved text, tracks edits in _textEntered, and on Save writes the text, clears the
 * not-assessed and care-not-provided reason IDs, and persists the wound. Empty text cannot be
 * saved, and cancelling prompts only when the text is non-empty and differs from the stored text.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

public class WoundCareProvidedPresenter extends PCBasePresenter
{

    public static final int TEXT_TEMPLATE = 10;
    public static final int TEXT_EDIT = 11;
    public static final int BUTTON_SAVE = 20;
    public static final int BUTTON_CANCEL = 21;
    public static final int WOUND = 9;

    private final PatientICCWounds _wound;
    private String _textEntered = "";
    private String _woundDescription = "";
    
    boolean _init = false;
    
    WoundCareProvidedPresenter(PCState pcstate, PatientICCWounds wound, String woundDescription)
    {
        super(pcstate);
        _wound = wound;
        _woundDescription = woundDescription;
    }

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // The 7000-character cap is applied on every creation, before the _init guard.
        _view.setMaxLength(WoundCareProvidedPresenter.TEXT_EDIT, 7000);
        
        // Initial texts are loaded only on the first creation.
        if ( _init ) 
            return;
        
        _init = true;
        
        if ( !Utilities.isNullOrEmpty(_woundDescription))
            _view.setText(WOUND, _woundDescription);
        
        _view.setText(TEXT_TEMPLATE, _wound.getCareProvidedTemplate());
        if ( !Utilities.isNullOrEmpty(_wound.getCareProvidedText()) )
        {
            // Priming _textEntered with the stored text means an untouched screen does not trigger
            // the cancel prompt.
            _textEntered = _wound.getCareProvidedText();
            _view.setText(TEXT_EDIT, _textEntered);
        }
        
        // On first creation, visits whose format is not an SOC startup format get an informational
        // message box.
        if ( !_pcstate.Visit.getVisitFormat().isSOCStartupVisitFormat() ) {
            _view.showMessageBox(ResourceString.Wounds_Care_Provided_Message_Box.toString());
        } 

    }
    @Override
    public boolean onButtonPressed(int viewId)
    {
        switch ( viewId ) 
        {
            case BUTTON_CANCEL:
                closeView();
                break;
                
            case BUTTON_SAVE:
                onSave();
                break;
                
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onTextEditChanged(int viewId, String newText)
    {
        if ( viewId == TEXT_EDIT )
        {
            _textEntered = newText;
            return true;
        }

        return false;
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // With stored "Dressed", typing "Dressed" leaves without asking, and clearing the field to
        // "" also leaves without asking; only new non-empty text prompts.
        if ( !Utilities.isNullOrEmpty(_textEntered) && !_textEntered.equals(_wound.getCareProvidedText()) )
        {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }
    
    @Override
    public void onSave()
    {
        // Empty text only shows an error; saving text also clears both reason IDs before the wound
        // is persisted and the screen closes.
        if ( !Utilities.isNullOrEmpty(_textEntered) )
        {
            _wound.setCareProvidedText(_textEntered);
            _wound.setNotAssessedReasonID(null);
            _wound.setCareNotProvidedReasonID(null);
            
            PatientICCWoundsQuery.saveLW(_db, _wound);
            closeView();
        }
        else
            _view.showMessageBox("You must enter wound care provided text");
    }
    
}
