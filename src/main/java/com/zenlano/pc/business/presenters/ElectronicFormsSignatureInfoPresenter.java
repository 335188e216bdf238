/*
 * Asks who will sign the electronic forms (client, caregiver, or no one) and, for caregiver or no
 * signature, which exception explains it. The exception choices are loaded in the constructor for
 * the episode's service line, and their descriptions fill the dropdown in the same order. Save
 * validates the selections, sets the signer code, and returns a Save result. The parent then reads
 * getSignerCode and getExceptionCode.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.ElectronicFormExceptionsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.SignerType;
import com.zenlano.pc.interfaces.lw.ElectronicFormExceptions;

import java.util.ArrayList;
import java.util.List;

public class ElectronicFormsSignatureInfoPresenter extends PCBasePresenter {

  // region ViewIds
  public static final int RAD_CLIENT = 1;
  public static final int RAD_CAREGIVER = 2;
  public static final int RAD_NO_SIGNATURE = 3;
  public static final int SPIN_EXCEPTION = 4;
  public static final int LAY_EXCEPTION = 5;
  public static final int BTN_SAVE = 6;
  public static final int BTN_CANCEL = 7;
  //endregion

  //region Fields
  // Data
  private List<ElectronicFormExceptions> _formExceptions ;
  /**
   * Compared with _signerCode in getExceptionCode, which onSave sets from
   * SignerType.CareGiver.Code.
   */
  private static final Character _signerTypeCaregiver = 'G';
  private Character _signerCode = null;

  // View
  protected int _selectedFormException = -1;
  /**
   * Holds the selected radio button's ID, and -1 means no choice has been made yet.
   */
  protected int _selectedSignatureType = -1;
  //endregion

  //region Ctor and Overrides
  public ElectronicFormsSignatureInfoPresenter(PCState pcState){
    super(pcState);
    loadExceptionCodes();
  }

  @Override
  public void onCreated(IBaseView view) {
    super.onCreated(view);
    _view.setDropDownListItems(SPIN_EXCEPTION, getExceptionCodeDescriptions(),
        _selectedFormException, true);
    // Restores the exception layout when the view is recreated after the caregiver or no-signature
    // option was already selected.
    if (_selectedSignatureType == RAD_NO_SIGNATURE || _selectedSignatureType == RAD_CAREGIVER) {
      _view.setVisible(LAY_EXCEPTION, IBaseView.VisibilityType.VISIBLE);
    }
  }

  @Override
  public void onDropDownItemSelected(int position, int spinnerSender, String text, long id) {
    if (spinnerSender == SPIN_EXCEPTION) {
      _selectedFormException = position;
    }
  }

  @Override
  public boolean onButtonPressed(int id) {
    switch (id) {
      case BTN_SAVE:
        // A failed validation shows a message and leaves the screen open. The result code is only
        // set inside onSave.
        if (this.validate()) {
          this.onSave();
        }
        break;
      case BTN_CANCEL:
        setResultCode(BasePresenter.ResultCodes.Cancel);
        this.onBackRequested();
        break;
    }

    // Returns false for every button, including Save and Cancel.
    return false;
  }

  private boolean validate() {
    if (_selectedSignatureType == -1) {
      // TODO: Resource
      _view.showMessageBox("Please specify who will sign.", IBaseView.IconType.ERROR);
      return false;
    }
    // Both the no-signature and caregiver choices need an exception code. Only a client signature
    // can be saved without one.
    if (_selectedSignatureType == RAD_NO_SIGNATURE && _selectedFormException == -1) {
      // TODO: Resource
      _view.showMessageBox("Please choose an exception code to explain why there was no signature.", IBaseView.IconType.ERROR);
      return false;
    }
    else if (_selectedSignatureType == RAD_CAREGIVER && _selectedFormException == -1) {
      // TODO: Resource
      _view.showMessageBox("Please choose an exception code to explain why the Client is not signing.", IBaseView.IconType.ERROR);
      return false;
    }
    return true;
  }

  @Override
  public void onSave() {
    // The result code is set before super.onSave, so the parent sees Save when it is notified. The
    // no-signature case leaves _signerCode null, and the parent treats that as the exception path.
    setResultCode(BasePresenter.ResultCodes.Save);
    switch (_selectedSignatureType) {
      case RAD_NO_SIGNATURE:
        break;
      case RAD_CAREGIVER:
        _signerCode = SignerType.CareGiver.Code;
        break;
      case RAD_CLIENT:
        _signerCode = SignerType.Client.Code;
        break;
    }
    super.onSave();
  }

  @Override
  public boolean onRadioButtonPressed(int id) {
    switch (id){
      case RAD_CLIENT:
        _view.setVisible(LAY_EXCEPTION, IBaseView.VisibilityType.GONE);
        // Choosing client hides the exception layout but keeps any earlier dropdown choice, and
        // getExceptionCode ignores it for a client signer.
        _selectedSignatureType = RAD_CLIENT;
        break;
      case RAD_CAREGIVER:
        _view.setVisible(LAY_EXCEPTION, IBaseView.VisibilityType.VISIBLE);
        _selectedSignatureType = RAD_CAREGIVER;
        break;
      case RAD_NO_SIGNATURE:
        _view.setVisible(LAY_EXCEPTION, IBaseView.VisibilityType.VISIBLE);
        _selectedSignatureType = RAD_NO_SIGNATURE;
        break;
    }
    return false;
  }
  //endregion

  // region Data Methods
  private void loadExceptionCodes() {
    ElectronicFormExceptionsQuery q = new ElectronicFormExceptionsQuery(_db);
    _formExceptions = q.loadByServiceLineTypeId(_pcstate.Episode.getServiceLineTypeID());
  }
  //endregion

  //region Helpers
  private List<String> getExceptionCodeDescriptions() {
    List<String> codeDescriptions = new ArrayList<String>();
    for (ElectronicFormExceptions e : _formExceptions) {
      codeDescriptions.add(e.getExceptionDescription());
    }

    return codeDescriptions;
  }

  public Character getSignerCode() {
    return _signerCode;
  }

  public int getExceptionCode() {
    int exceptionCode = -1;
    // Example: caregiver with dropdown position 2 returns the ID of the third exception, while a
    // client signer always gets -1. With no signer and no dropdown choice, the result is also -1.
    if (_signerCode == null || _signerCode.equals(_signerTypeCaregiver)) {
      exceptionCode = (_selectedFormException >= 0) ?
          _formExceptions.get(_selectedFormException).getExceptionID() :
          -1;
    }
    return exceptionCode;
  }
  //endregion
}
