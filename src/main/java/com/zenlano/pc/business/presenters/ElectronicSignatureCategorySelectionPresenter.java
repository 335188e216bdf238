/*
 * Drives the electronic-forms visit item: it lists the electronic form categories that apply to
 * the visit, lets the base form-list presenter run each category's primary form, and then collects
 * a signer and signature, or an exception code, before recording the completed forms. The
 * constructor loads the categories and any patient form records already saved, all inside one
 * database transaction, and list positions map straight onto _categoryList. Saving opens the
 * signature-info child, whose result comes back through childFinished and may open the signature
 * child. Changing any form afterwards removes the saved signature and the recorded forms, so a new
 * signature is needed before leaving with a save.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.ElectronicFormsQuery;
import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.db.query.PatientElectronicFormsQuery;
import com.zenlano.android.pc.db.query.SignaturesQuery;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.SignatureFeatureCode;
import com.zenlano.pc.constants.SignerType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.ElectronicForms;
import com.zenlano.pc.interfaces.lw.PatientElectronicForms;

import java.util.ArrayList;
import java.util.List;

public class ElectronicSignatureCategorySelectionPresenter  extends FormBasedVisitItemBasePresenter  
{

    /**
     * View element ids; BTN_SAVE and BTN_CANCEL are the only ones onButtonPressed acts on.
     */
    public static final int TABLE = 4;
    public static final int TABLE_ROW = 3;
    public static final int DESCRIPTION = 2;
    public static final int HEADING = 1;
    public static final int TABLE_ROW_QUESTION = 5;
    public static final int BTN_SAVE = 9;
    public static final int BTN_CANCEL = 10;
    protected IBasePresenter _presenter;
    /**
     * Signer chosen on the info screen; it is set just before the signature screen opens and is
     * read in processSignature to choose between client and caregiver.
     */
    private Character _signerCode = null;
    
    /**
     * Set when leaving would lose changes that still need a new signature; cleared only when
     * onBackRequested closes with a save.
     */
    public Boolean _completionAlert = false;
    protected volatile boolean _adapterCanLoad = false;    
    protected int _listViewPresenterId = -1;
    protected final Object _lock = new Object();
    private final String _electronicSignatureWarning = "Something went wrong with the setup of Electronic Signature Forms.  " +
    		"Please upload the log file and try to Renew.  If that doesn’t work contact your agency’s help desk.\n";
    
    /**
     * Stays -1 until the info screen returns a code; markPatientElectronicFormsComplete stores the
     * code only when it is zero or more.
     */
    private int _signatureExceptionCode = -1;
    
    protected final FormType _formType;
    protected String _featureTitle;
    
    private List<ElectronicForms> _categoryList;
    private List<PatientElectronicForms> _completedPatientElectronicForms;
    
    
    /**
     * True only for the three start-of-care visit formats; itemsRequiredButNoneCompleted combines
     * it with _completionRequired.
     */
    private boolean _itemIsRequiredDueToVisitFormat;
    
    public void setPresenter(IBasePresenter presenter)
    {
        _presenter = presenter;
    }
    
    /**
     * Passes a fixed title and FormType.ELECTRONIC_SIGNATURE to the base class while keeping the
     * given title and type in fields. The loads and the base-class set-up share one transaction,
     * and the finally block commits it whether or not a step throws.
     */
    public ElectronicSignatureCategorySelectionPresenter(PCState pcstate, String featureTitle, FormType formType) 
    {
        super(pcstate, "Electronic Forms", FormType.ELECTRONIC_SIGNATURE);
        try
        {
            _db.beginTransaction();
            
            _formType = formType;
            _featureTitle = featureTitle;
            
            _categoryList = loadCategories();
            _completedPatientElectronicForms = loadCompletedPatientElectronicForms();
            
            _itemIsRequiredDueToVisitFormat = (pcstate.Visit.getVisitFormat() == VisitFormat.SOC) ||
                                               (pcstate.Visit.getVisitFormat() == VisitFormat.HOSPICE_SOC) ||
                                               (pcstate.Visit.getVisitFormat() == VisitFormat.THERAPY_SOC);
            
            validateAndCacheFormSets();
            
            loadFormCompletionInfo();
        }
        finally
        {
            _db.commitTransaction();
        }
    }
    
    /**
     * Builds the per-position form cache once: each slot holds a one-element list with that
     * category's primary form ID, so slot i matches _categoryList position i.
     */
    private void populateListIntegerArray()
    {
        if (_formList == null) 
        {
            final int length = getListItemCount(100);
            _formList = new ArrayList [length];
            for (int i = length - 1; i >= 0; --i) 
            {
            	List<Integer> list = getFormList(i);
                _formList[i] = list;
            }
            
        }
    }
    
    /**
     * Scans positions from last to first and stops at the first one the base class reports
     * complete; an empty category list gives false.
     */
    private Boolean areAnyFormsCompleted()
    {
        for(int x = getListItemCount(100) - 1; x >= 0; --x)
        {   
            if (itemIsCompleted(x))
                return true;
        }
        return false;
    }
    
    /**
     * Categories are filtered by the episode's service line and branch and by the visit's service
     * code and date.
     */
    private List<ElectronicForms> loadCategories()
    {      
        ElectronicFormsQuery query = new ElectronicFormsQuery(_db);
        ServiceLineType serviceLine = ServiceLineType.getTypeFromId(_pcstate.Episode.getServiceLineTypeID());
        
        return query.load(serviceLine, _pcstate.Episode.getBranchCode(),
                          _pcstate.Visit.getServiceCodeID(), _pcstate.Visit.getVisitDate());
    }
    
    /**
     * Reads the patient form records already saved for this visit's csv ID, the same kind of
     * records markPatientElectronicFormsComplete writes.
     */
    private List<PatientElectronicForms> loadCompletedPatientElectronicForms()
    {   
        PatientElectronicFormsQuery query = new PatientElectronicFormsQuery(_db);
        return query.loadCompletedForms(_pcstate.Visit.getCsvID());
    }
    
    /**
     * Empties the in-memory list as well as the stored rows, so hasFormBeenCompleted turns false
     * and onSave and onBackRequested will ask for a new signature.
     */
    private void deleteAllCompletedPatientForms()
    {
        PatientElectronicFormsQuery query = new PatientElectronicFormsQuery(_db);
        query.deleteAllForEpisode(_pcstate.Visit.getCsvID());
        _completedPatientElectronicForms.clear();
    }
    
    /**
     * Runs the same category query as loadCategories afresh instead of reading _categoryList, and
     * returns only the descriptions, in query order.
     */
    protected List<String> getElectronicSignatureTypes() 
    {
        List<String> list = new ArrayList<String>();
        ElectronicFormsQuery query = new ElectronicFormsQuery(_db);
        ServiceLineType serviceLine = ServiceLineType.getTypeFromId(_pcstate.Episode.getServiceLineTypeID());
        List<ElectronicForms> formList = query.load(serviceLine, 
                                                    _pcstate.Episode.getBranchCode(), 
                                                    _pcstate.Visit.getServiceCodeID(),
                                                    _pcstate.Visit.getVisitDate());
        
        for(ElectronicForms frm: formList)
            list.add(frm.getDescription());
    
        return list;
    }

    /**
     * Every category maps to exactly one form, its primary form; position must be a valid index
     * into _categoryList.
     */
    @Override
    protected List<Integer> getFormList(int position)
    { 
       final List<Integer> returnValue = new ArrayList<Integer>(1);
       returnValue.add(_categoryList.get(position).getPrimaryFormID());
       return returnValue;
    
    }
    
    public void setListViewId(final int id) 
    {
        _listViewPresenterId = id;
    }
    
    /**
     * Linear search by primary form ID; the first match wins, and null means the ID belongs to no
     * loaded category.
     */
    private ElectronicForms getElectronicFormByFormID(int formID)
    {
        for(ElectronicForms electronicForm : _categoryList)
        {
            if(electronicForm.getPrimaryFormID() == formID)
                return electronicForm;
        }
        
        return null;
    }
    
    /**
     * Turns the base class's completed form IDs into category records and drops IDs with no
     * matching category, so the result can be shorter than _completedForms.
     */
    private List<ElectronicForms> getCompletedForms()
    {
        List<ElectronicForms> returnValue = new ArrayList<ElectronicForms>(_completedForms.size());
     
        for(Integer completedFormID : _completedForms)
        {
            ElectronicForms fitProf = getElectronicFormByFormID(completedFormID);    
            if (fitProf != null) 
                returnValue.add(fitProf);
        }
        
        return returnValue;
    }
    
    /**
     * Replaces the in-memory record list before saving, with one record per completed category
     * carrying the visit csv ID, both form IDs and the visit status code. An exceptionCode below
     * zero, such as the initial -1, leaves the record's exception code unset. After saving, the
     * electronic-signature answers are marked as processable; any failure is shown to the user and
     * logged, and the new list stays in memory either way.
     */
    private void markPatientElectronicFormsComplete(int exceptionCode)
    {
        List<ElectronicForms> completedForms = getCompletedForms();
        _completedPatientElectronicForms = new ArrayList<PatientElectronicForms>(completedForms.size());
        
        try
        {
            int episodeID = _pcstate.Visit.getCsvID();
            VisitStatus visitStatus = _pcstate.Visit.getVisitStatus();
            
            for(ElectronicForms electronicForm : completedForms)
            {
                PatientElectronicForms completedPatientForm = new PatientElectronicForms();

                completedPatientForm.setcsvid(episodeID);
                completedPatientForm.setFormID(electronicForm.getPrimaryFormID());
                completedPatientForm.setFormTypeID(electronicForm.getEF_FormID());
                completedPatientForm.setVisitStatus(visitStatus.Code);
                if(exceptionCode >= 0)
                    completedPatientForm.setExceptionCode(exceptionCode);
                
                _completedPatientElectronicForms.add(completedPatientForm);
            }
            
            PatientElectronicFormsQuery.saveLWList(_db, _completedPatientElectronicForms);

            FormAnswersQuery query = new FormAnswersQuery(_db);
            query.markAsCanProcess(_pcstate.Visit.getCsvID(), FormType.ELECTRONIC_SIGNATURE, true);
       }
       catch(Exception ex)
       {
           _view.showMessageBox("PointCare was unable to save the Electronic Signature Category Form.", IBaseView.IconType.ERROR);
           Logger.warning(logTag(), ex);
       }
    }
    
    /**
     * On a Save result, any signer code other than the client code is stored as a caregiver
     * signature. The form records are written first, then the old signature is replaced by the new
     * one in its own transaction, and the item closes as complete after that transaction whether
     * it committed or rolled back. Any other result goes back to the signer/exception screen.
     */
    private void processSignature(ElectronicFormsSignaturePresenter data)
    {
        if(data.getResultCode() == ResultCodes.Save.Code)
        {
            String[] signature = data.getSignature();
            
            SignerType signerType = (_signerCode.equals(SignerType.Client.Code)) ? SignerType.Client : SignerType.CareGiver;
             
            SignaturesQuery signaturesQuery = new SignaturesQuery(_db);
            
            //Save to the LW answers
            markPatientElectronicFormsComplete(_signatureExceptionCode);
            
            try
            {
                _db.beginTransaction();
                signaturesQuery.deleteSignatures(_pcstate.Visit.getCsvID(), SignatureFeatureCode.ElectronicForms);
                signaturesQuery.saveSignature(_pcstate.Visit.getCsvID(), SignatureFeatureCode.ElectronicForms, signerType, signature);
                _db.commitTransaction();
            }
            catch(Exception ex)
            {
                _db.rollbackTransaction();
                Logger.errorThrowInDebug(this.getClass().getSimpleName(), ex);
            }
            
            setItemComplete();
            closeAndSetItem(true);
        }
        else
            openElectronicSignatureInfo();
    }
    
    /**
     * Sets the visit item flag before closeView, so it is already in place when the view closes.
     */
    private void closeAndSetItem(boolean completed)
    {
        setVisitItemComplete(completed);
        closeView();
    }
    
    /**
     * On Save, a non-zero exception code with no signer means no signature is taken: the forms are
     * recorded with that exception and the item closes as complete. Otherwise the chosen signer is
     * kept and the signature screen opens, and its result comes back through childFinished to
     * processSignature. Cancel leaves the screen as it is.
     */
    private void processSignatureInfo(ElectronicFormsSignatureInfoPresenter data)
    {
        if(data.getResultCode() == ResultCodes.Save.Code)
        {
            _signatureExceptionCode = data.getExceptionCode();
            
            if(_signatureExceptionCode != 0 && data.getSignerCode() == null)
            {
                markPatientElectronicFormsComplete(_signatureExceptionCode);
                closeAndSetItem(true);
            }
            else
            {
                _signerCode = data.getSignerCode();
                _view.startView(ViewTypes.ElectronicFormsSignature, new ElectronicFormsSignaturePresenter(_pcstate));
            }
        }
        else if(data.getResultCode() == ResultCodes.Cancel.Code)
        {
            //Do Nothing
        }
    }

    
    
    /**
     * True when this session has completed forms but no records exist, which is the state
     * executeOnFormChange leaves after an edit.
     */
    private boolean itemsCompletedNoSignature()
    {
        return (areAnyFormsCompleted() && !hasFormBeenCompleted());
    }
    
    /**
     * Blocks leaving with a save only when the base class requires completion, the visit is a
     * start-of-care format, and no form is complete.
     */
    private boolean itemsRequiredButNoneCompleted()
    {
        return (_completionRequired && _itemIsRequiredDueToVisitFormat && !areAnyFormsCompleted());
    }
    
    private boolean hasElectronicFormBeenSigned()
    {
        SignaturesQuery signaturesQuery = new SignaturesQuery(_db);
        return signaturesQuery.isAlreadySigned(_pcstate.Visit.getCsvID(), SignatureFeatureCode.ElectronicForms);
    }
    
    /**
     * Goes by the record list, not by form answers: the constructor load or
     * markPatientElectronicFormsComplete fills it, and deleteAllCompletedPatientForms empties it.
     */
    private boolean hasFormBeenCompleted()
    {
        return (_completedPatientElectronicForms.size() > 0) ? true : false;
    }
    
    /**
     * Deletes any electronic-forms signature for the visit inside a transaction; failures roll
     * back and are logged instead of thrown.
     */
    private void clearElectronicFormSignature()
    {
        SignaturesQuery signaturesQuery = new SignaturesQuery(_db);
        
        try
        {
            this._db.beginTransaction();
            signaturesQuery.deleteSignatures(_pcstate.Visit.getCsvID(), SignatureFeatureCode.ElectronicForms);
            this._db.commitTransaction();
        }
        catch(Exception ex)
        {
            this._db.rollbackTransaction();
            Logger.errorThrowInDebug(this.getClass().getSimpleName(), ex);
        }
    }
    
    /**
     * Any form change invalidates an earlier signature: the signature is removed and, when forms
     * are complete, all recorded patient forms for the visit are deleted, so a new signature must
     * be collected.
     */
    @Override
    protected void executeOnFormChange(FormRunnerPresenter formRunner)
    {   
        if (hasElectronicFormBeenSigned())
            clearElectronicFormSignature();
     
        if (_completedForms.size() > 0)
            deleteAllCompletedPatientForms();
    }

    private void openElectronicSignatureInfo()
    {
       _view.startView(ViewTypes.ElectronicFormsSignatureInfo, new ElectronicFormsSignatureInfoPresenter(_pcstate));
    }
    
    private void setItemComplete()
    {
        this.setResultCode(ResultCodes.Save);
    }
    
    /**
     * Routes child results by presenter type. An info screen closed with no signer, no exception
     * and no signature type, all still at null or -1, marks the item incomplete with a Cancel
     * result before processSignatureInfo sees it.
     */
    @Override
    public void childFinished(IBasePresenter data)
    {
        if(data instanceof ElectronicFormsSignatureInfoPresenter) 
        {
            ElectronicFormsSignatureInfoPresenter presenter = (ElectronicFormsSignatureInfoPresenter)data;
            if(presenter.getSignerCode() == null && presenter._selectedFormException == -1 && presenter._selectedSignatureType == -1)
            {
                _visitItemComplete = false;
                setResultCode(ResultCodes.Cancel);
            }
            processSignatureInfo(presenter);
        }
        else if(data instanceof ElectronicFormsSignaturePresenter)
            processSignature((ElectronicFormsSignaturePresenter)data);
        else
            super.childFinished(data);
    }
    
    /**
     * Returns true for every id, including ones it does not handle.
     */
    @Override
    public boolean onButtonPressed(int id)
    {
        if(id == BTN_SAVE)
            onSave();
        else if(id == BTN_CANCEL)
            onBackRequested();
        else
            return true;
        
        return true;
    }
    
    
    /**
     * Adds one warning for each blocking case: an incomplete form, completed forms lacking a
     * signature, or a required item with nothing complete; any of them forbids saving. For
     * example, a partial form with no completed form on a required start-of-care visit joins the
     * first and third messages in one prompt. The flag, the result code and, on Cancel, the
     * signature clearing happen before the Stay check, so they also happen when the view stays
     * open.
     */
    @Override
    public void onBackRequested()
    {
        boolean status = true;
        // With no warnings, saving still needs at least one completed form; otherwise the result
        // is Cancel.
        boolean canSave = areAnyFormsCompleted();

        StringBuilder message = new StringBuilder();
        
        _canQuit = true;
        if(_partialCompletion)
        {
            
            message.append("An incomplete form exists.  Only completed forms will be saved.\n" +
                           "Would you like to stay and complete the form?\n\n");
            status = false; 
            canSave = false;
        }
        
        if(itemsCompletedNoSignature())
        {
            _completionAlert = true;
            message.append("Changes have been made and a new signature is needed." +
                           " If a new signature is not collected, changes will be lost.\nWould you like to stay and obtain a new signature?\n");
            status = false;
            canSave = false;
        }
        
        if(itemsRequiredButNoneCompleted())
        {
            message.append("You must complete at least one form to satisfy requirements.\n");
            status= false;
            canSave = false;
        }
        
        if(!status)
        {
            ResourceString[] buttons = new ResourceString[] { ResourceString.ACTION_LEAVE, ResourceString.ACTION_STAY };
            // _canQuit is true only when Leave is picked.
            ResourceString selectedOption = _view.showMessageBox(message.toString(), buttons, IBaseView.IconType.WARNING);
            _canQuit = (selectedOption == ResourceString.ACTION_LEAVE) ? true : false;
        }
        else
            _canQuit = true;
        
        setVisitItemComplete(canSave);
        
        _resultCode = canSave ? ResultCodes.Save.Code : ResultCodes.Cancel.Code;

        if(_resultCode == ResultCodes.Cancel.Code)
        {
            clearElectronicFormSignature();
            FormAnswersQuery query = new FormAnswersQuery(_db);
            query.markAsCanProcess(_pcstate.Visit.getCsvID(), FormType.ELECTRONIC_SIGNATURE, false);
        }
        
        
        if(!_canQuit)
            return;
        
        if(canSave)
            _completionAlert = false;
        
        closeView();
    }
    
    /**
     * Existing records mean the forms were already signed, so Save just closes. Completed forms
     * without records start the signer/exception step, and with none complete the user is told and
     * nothing changes.
     */
    @Override
    public void onSave()
    {
        if(hasFormBeenCompleted())
            closeView(); //User is performing re-save
        else if(areAnyFormsCompleted())
            openElectronicSignatureInfo();
        else 
        {
            StringBuilder buffer = new StringBuilder();    
            buffer.append("You must complete at least one Electronic Form in order to Save.\n");
            
            ResourceString[] buttons = new ResourceString[] { ResourceString.ACTION_CLOSE };
            _view.showMessageBox(buffer.toString(), buttons, IBaseView.IconType.INFO);
        }
    }
    
    /**
     * Builds the cache on first use. A null cache shows the setup warning and returns null; any
     * exception, such as a position past the end of the cache, shows an error, logs, closes the
     * view and returns an empty list.
     */
    @Override
    protected List<Integer> getFilteredFormList(int position) 
    { 
        try
        {
            if(_formList == null)          
                populateListIntegerArray();
            
            if (_formList == null) {
                StringBuilder buffer = new StringBuilder();
                
                buffer.append(_electronicSignatureWarning);
                
                ResourceString[] buttons = new ResourceString[] { ResourceString.ACTION_CLOSE };
                _view.showMessageBox(buffer.toString(), buttons, IBaseView.IconType.WARNING);
                return null;
            }
            
            return _formList[position];
            
        }
        catch(Exception ex)
        {
            _view.showMessageBox("PointCare was unable to load Electronic Signature Category Form", IBaseView.IconType.ERROR);
            Logger.warning(logTag(), ex);
            this.closeView();
        }
       return new ArrayList<Integer>();
    }
    
    
    @Override
    public void onCreated(IBaseView view) 
    {
        super.onCreated(view);
    }
    
    /**
     * Adds the medical-records command, plus the random-answer item only when canRandomlyAnswer
     * allows it.
     */
    @Override
    public void onMenuSetup() 
    {
        _view.setupMenuItem(0, 1200, 1, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
        
        if (canRandomlyAnswer()) 
        {    
            _view.setupMenuItem(0, 100, 100, "Randomly Answer", 3008);
        }
    }
    
    @Override
    protected String getCategoryName(int position) {
        return _categoryList.get(position).getDescription();
    }
    /**
     * maxItems is ignored; the count is always the full category list.
     */
    @Override
    public int getListItemCount(int maxItems)
    {
        return this._categoryList.size();
    }

    /**
     * Removes the category at position, shifting every later position down by one.
     */
    @Override
    protected void removeForm(int position) {
        this._categoryList.remove(position);
        
    }
    

    /**
     * The category ID is the EF_FormID, the same value saved as the form type ID on patient form
     * records.
     */
    @Override
    protected Integer getListItemCategoryID(int position) {
        return _categoryList.get(position).getEF_FormID();
    }

    @Override
    protected String getEmptyMessage()
    {
        return null;
    }

    /**
     * Descriptions are returned as they are, with no markup added.
     */
    @Override
    protected String getCategoryNameWithHTML(int position)
    {
        return getCategoryName(position);
    }

    
    
}
