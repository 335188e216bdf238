/*
 * Shows the visit's electronic forms as a list, marks which are completed or required, and runs
 * the signing flow before the visit item is marked complete. The constructor loads completed form
 * IDs and then the form list, and the row icons depend on that order. Clicking a row opens the
 * form's questions. Save first checks that every required form is addressed, then opens the signer
 * popover. When that popover returns with a signer, the signature screen opens, and its result is
 * written to the database in a transaction. The visit item is marked complete either after the
 * signature is stored or after the popover reports an exception with no signer.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.ElectronicFormsQuery;
import com.zenlano.android.pc.db.query.PatientElectronicFormsQuery;
import com.zenlano.android.pc.db.query.SignaturesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.reports.CoordinationNotesReportPresenter;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.SignatureFeatureCode;
import com.zenlano.pc.constants.SignerType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ElectronicForms;
import com.zenlano.pc.interfaces.lw.PatientElectronicForms;

import java.util.ArrayList;
import java.util.List;

public class ElectronicFormsPresenter extends PCVisitItemBasePresenter {

  // region ViewIds
  public static final int LIST = 1;
  public static final int HEADING = 2;
  public static final int EMPTY_LIST_MSG = 3;
  public static final int LIST_ROW = 4;
  public static final int LIST_ROW_ICON = 5;
  public static final int LIST_ROW_TEXT = 6;
  public static final int BTN_SAVE = 7;
  public static final int BTN_CANCEL = 8;
  // endregion

  // region Menu Items
  protected static final int MENUITEM_COORDINATION_NOTES = 12345;
  // endregion

  //region Fields
  // UI
  private ListHolder _list = new ListHolder(0);

  // Data
  private List<ElectronicForms> _requiredForms = new ArrayList<ElectronicForms>();
  /**
   * Starts as null and is filled by loadCompletedForms in the constructor; every method that scans
   * it assumes that has already happened.
   */
  private List<Integer> _completedForms = null;
  /**
   * Set from the signer popover's result and read when the signature screen returns, so the
   * signature branch of childFinished relies on the popover branch having run first.
   */
  private Character _signerCode = null;
  //endregion

  // region Ctor and Overrides
  public ElectronicFormsPresenter(PCState pcState){
    super(pcState);
    // This must come before loadForms, because getIndicator scans _completedForms, which is still
    // null at this point.
    loadCompletedForms();
    loadForms();
  }

  @Override
  public void onCreated(IBaseView view) {
    _view.setText(HEADING, "Electronic Forms");
    _view.setVisible(HEADING, IBaseView.VisibilityType.VISIBLE);

    // Todo: Resource
    if(_list.size() == 0){
      // The constructor's loadForms runs before a view is attached, so its empty-list message is
      // skipped and is shown here instead.
      _view.setText(EMPTY_LIST_MSG, "No forms available");
      _view.setVisible(EMPTY_LIST_MSG, IBaseView.VisibilityType.VISIBLE);
      _view.setVisible(LIST, IBaseView.VisibilityType.GONE);
    }
  }

  @Override
  public void onMenuSetup() {
    super.onMenuSetup();
    _view.setupMenuItem(0, MENUITEM_COORDINATION_NOTES, 1,
        ResourceString.COORDINATION_NOTES_REPORT.toString(), 0);
    _view.setupMenuItem(0, 1200, 1200,
        ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
  }

  @Override
  public boolean onOptionsItemSelected(int item) {
    switch (item)
    {
      case MENUITEM_COORDINATION_NOTES:
        _view.startView(ViewTypes.CoordinationNotesReportView, new CoordinationNotesReportPresenter(_pcstate));
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void childFinished(IBasePresenter presenterSender) {

    // Cancelled or otherwise unsaved children are ignored, so no form is marked completed and
    // nothing is stored.
    if(presenterSender.getResultCode() != BasePresenter.ResultCodes.Save.Code) {
      return;
    }

    // handle returns from Forms
    if(presenterSender instanceof ElectronicFormQuestionPresenter) {
      markFormAsCompleted(((ElectronicFormQuestionPresenter)presenterSender)._form.getEF_FormID());
      // The adapter is stopped while the list is rebuilt and then restarted, so the just-completed
      // form's row shows its new indicator.
      _view.stopAdapter(LIST);
      loadForms();
      _view.startAdapter(LIST);
    }
    // handle popover returns
    else if(presenterSender instanceof ElectronicFormsSignatureInfoPresenter) {

      ElectronicFormsSignatureInfoPresenter presenter = (ElectronicFormsSignatureInfoPresenter)presenterSender;
      // The popover leaves the signer code null when "no signature" was chosen, so this branch
      // completes the visit item without capturing a signature.
      if (presenter.getExceptionCode() != 0 && presenter.getSignerCode() == null) {
        // Client no signature exception
        setItemComplete();
        closeView();
      }
      else {
        _signerCode = presenter.getSignerCode();
        _view.startView(ViewTypes.ElectronicFormsSignature, new ElectronicFormsSignaturePresenter(_pcstate));
      }
    }
    // handle signature returns
    else if(presenterSender instanceof ElectronicFormsSignaturePresenter) {
      String[] data = ((ElectronicFormsSignaturePresenter)presenterSender).getSignature();
      // Any signer code other than the client's is stored as a caregiver signature.
      SignerType signerType = _signerCode.equals(Character.valueOf(SignerType.Client.Code)) ?
          SignerType.Client : SignerType.CareGiver;
      SignaturesQuery query = new SignaturesQuery(_db);
      try {
        _db.beginTransaction();
        // Deleting before saving keeps a single electronic-forms signature per visit. Both steps
        // share one transaction, so a failure rolls back the delete as well, and the exception is
        // rethrown unchecked.
        query.deleteSignatures(_pcstate.Visit.getCsvID(), SignatureFeatureCode.ElectronicForms);
        query.saveSignature(_pcstate.Visit.getCsvID(), SignatureFeatureCode.ElectronicForms, signerType, data);
        _db.commitTransaction();
      } catch (Exception e) {
        _db.rollbackTransaction();
        throw new RuntimeException(e);
      }
      setItemComplete();
      closeView();
    }
  }
  // endregion

  // region Data Methods
  private void loadCompletedForms() {
    PatientElectronicFormsQuery query = new PatientElectronicFormsQuery(_db);
    _completedForms = new ArrayList<Integer>();
    List<PatientElectronicForms> patientForms =
        query.loadCompletedForms(_pcstate.Visit.getCsvID());
    // Only the form IDs are kept, and membership checks on them are linear scans.
    for (PatientElectronicForms p : patientForms) {
      _completedForms.add(p.getFormID());
    }
  }

  private void loadForms() {
    ElectronicFormsQuery query = new ElectronicFormsQuery(_db);
    List<ElectronicForms> forms = query.load(ServiceLineType.getTypeFromId(_pcstate.Episode
        .getServiceLineTypeID()), _pcstate.Episode.getBranchCode(), _pcstate.Visit.getServiceCodeID(),
        _pcstate.Visit.getVisitDate());

    // When the query returns no forms, the method returns before _requiredForms and _list are
    // cleared.
    if (forms.size() == 0) {
      if (_view != null) {
        // TODO: Resource
        _view.setText(EMPTY_LIST_MSG, "No forms available");
        _view.setVisible(EMPTY_LIST_MSG, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(LIST, IBaseView.VisibilityType.GONE);
      }
      return;
    }

    // Both collections are rebuilt from scratch on each load, so repeated calls do not accumulate
    // duplicate rows or required entries.
    _requiredForms.clear();
    _list = new ListHolder(0);
    for (ElectronicForms form : forms) {
      if (Utilities.toBoolean(form.getRequired())) {
        _requiredForms.add(form);
      }
      ListHolder h = new ListHolder(LIST_ROW);
      h.setText(LIST_ROW_TEXT, form.getDescription());
      // The indicator is computed while _requiredForms is still being filled, but the current form
      // has already been added just above, so its required state is known.
      h.setImage(LIST_ROW_ICON, this.getIndicator(form.getEF_FormID()));
      h.setReturnTagReference(form);
      _list.addChild(h);
    }
  }

  private boolean hasFormBeenAddressed(int formId) {
    for (Integer completedFormId : _completedForms) {
      // The Integer is unboxed here, so IDs are compared by value rather than by reference.
      if (completedFormId == formId) {
        return true;
      }
    }
    return false;
  }

  private boolean isFormRequired(int formId) {
    for (ElectronicForms requiredForm : _requiredForms) {
      if (requiredForm.getEF_FormID() == formId) {
        return true;
      }
    }
    return false;
  }

  // image ids: check mark, red exclamation point, empty
  private int getIndicator(int formId) {
    // Completion is checked first, so a required form that has been completed shows the completed
    // indicator.
    if (hasFormBeenAddressed(formId)) {
      return 1020;
    }
    else if (isFormRequired(formId)) {
      return 1070;
    }
    else {
      return 1021;
    }
  }
  //endregion

  //region Event Handlers
  @Override
  public int getListItemCount(int id) {
    return _list.size();
  }

  @Override
  public Object getListItemData(int id, int position) {
    return _list.getChild(position);
  }

  @Override
  public void onListItemClick(int lstViewSender, int position, Object data) {
    if (data != null && data instanceof ElectronicForms) {
      // Rows are tagged with their ElectronicForms object in loadForms, and a non-null data value
      // is needed to open the question screen.
      _view.startView(ViewTypes.ElectronicFormQuestion, new ElectronicFormQuestionPresenter(_pcstate, (ElectronicForms)data));
    }
  }

  private void markFormAsCompleted(int formId) {
    // The check keeps IDs unique. Only the in-memory list changes here.
    if (!hasFormBeenAddressed(formId)) {
      _completedForms.add(formId);
    }
  }

  private boolean validate() {
    // validate required forms
    for (ElectronicForms requiredForm : _requiredForms) {
        if (!hasFormBeenAddressed(requiredForm.getEF_FormID())) {
          _view.showMessageBox(
              "A required form has not been addressed. Please address any forms marked with an exclamation mark",
              IBaseView.IconType.ERROR);
          return false;
        }
      }

      // no completed forms
      if (_completedForms.size() == 0) {
        ResourceString[] resources = {ResourceString.ACTION_GO_BACK, ResourceString.ACTION_CONTINUE};
        // Todo: Resource
        ResourceString selectedAction = _view
            .showMessageBox(
                "There were no forms selected for client signature. Are you sure you want to proceed?",
                resources, IBaseView.IconType.WARNING);

        if (selectedAction != null) {
          switch (selectedAction) {
            case ACTION_CONTINUE:
              setItemComplete();
              closeView();
              break;
            case ACTION_GO_BACK:break;
            default:break;
          }
        }
        return false;
      }

      return true;
    }

  @Override
  public boolean onButtonPressed(int id) {
    switch (id) {
      case BTN_SAVE:
        if(validate())
          _view.startView(ViewTypes.ElectronicFormsSignatureInfo, new ElectronicFormsSignatureInfoPresenter(_pcstate));
        return true;
      case BTN_CANCEL:
        this.onBackRequested();
        return true;
      default:
        return false;
    }
  }
  //endregion

  //region Helpers
  private void setItemComplete() {
    // Marks the result as Save so the parent presenter treats the visit item as finished, and
    // flags the item as complete.
    setResultCode(BasePresenter.ResultCodes.Save);
    setVisitItemComplete(true);
  }
  //endregion
}
