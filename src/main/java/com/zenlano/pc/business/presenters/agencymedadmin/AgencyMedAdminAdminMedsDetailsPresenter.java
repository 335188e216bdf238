/*
 * Drives the details screen for recording an administered dose. It reuses the shared details
 * setup, then fills the pre-administration quantity, administered amount and post-administration
 * quantity from the cloned record and hides the count-only field. Saving is gated by the
 * administered-meds validation rule rather than the count-only one.
 */
package com.zenlano.pc.business.presenters.agencymedadmin;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.agencymedadmin.AgencyMedAdminModel;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

public class AgencyMedAdminAdminMedsDetailsPresenter extends
		AgencyMedAdminDetailsBasePresenter {

	public AgencyMedAdminAdminMedsDetailsPresenter(PCState pcstate,
			AgencyMedAdminModel model, AgencyMedAdmin ama) {
		super(pcstate, model, ama);
	}

	@Override
	protected void setupControls() {
		super.setupControls();
		
		_view.setText(TEXT_PREADMIN_QTY, _ama.getPreAdministeredQuantity());
		_view.setText(TEXT_ADMIN_DOSE, _ama.getAdministeredAmount());
		_view.setText(TEXT_POST_ADMIN_QTY, _ama.getPostAdministeredQuantity());
		
		_view.setVisible(LABEL_COUNT_ONLY_QTY, IBaseView.VisibilityType.GONE);
		_view.setVisible(TEXT_COUNT_ONLY_QTY, IBaseView.VisibilityType.GONE);
	}
	@Override
	protected boolean validate(AgencyMedAdmin ama)
	{
		return _validationsModel.validateAdminMeds(ama);
	}
}
