/*
 * Drives the details screen for a count-only entry. After the shared setup it shows only the
 * count-only quantity from the cloned record and hides all three administration labels and fields.
 * Saving is accepted only when the count-only validation rule passes, so the record is checked
 * against that mode and not against administered doses.
 */
package com.zenlano.pc.business.presenters.agencymedadmin;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.agencymedadmin.AgencyMedAdminModel;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

public class AgencyMedAdminCountOnlyDetailsPresenter extends
		AgencyMedAdminDetailsBasePresenter {

	public AgencyMedAdminCountOnlyDetailsPresenter(PCState pcstate,
			AgencyMedAdminModel model, AgencyMedAdmin ama) {
		super(pcstate, model, ama);
	}
	
	@Override
	protected void setupControls() {
		super.setupControls();
		
		_view.setText(TEXT_COUNT_ONLY_QTY, _ama.getCountOnlyQuantity());
		_view.setVisible(LABEL_PREADMIN_QTY, IBaseView.VisibilityType.GONE);
		_view.setVisible(TEXT_PREADMIN_QTY, IBaseView.VisibilityType.GONE);
		_view.setVisible(LABEL_ADMIN_DOSE, IBaseView.VisibilityType.GONE);
		_view.setVisible(TEXT_ADMIN_DOSE, IBaseView.VisibilityType.GONE);
		_view.setVisible(LABEL_POST_ADMIN_QTY, IBaseView.VisibilityType.GONE);
		_view.setVisible(TEXT_POST_ADMIN_QTY, IBaseView.VisibilityType.GONE);
	}
	
	@Override
	protected boolean validate(AgencyMedAdmin ama)
	{
		return _validationsModel.validateCountOnly(ama);
	}

}
