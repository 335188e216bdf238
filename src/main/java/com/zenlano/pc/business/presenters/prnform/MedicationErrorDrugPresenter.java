/*
 * Fills a single medication row in a medication error list: the drug name, and a biohazard marker
 * that shows only when HazardousDrugsModel says this drug needs the hazardous-drug warning. When
 * it does not, the marker is GONE and takes up no space.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.MedErrorDrugs;

/**
 * Displays a single medication error drug row, showing the hazardous
 * drug warning when it applies.
 */
public class MedicationErrorDrugPresenter extends PCBasePresenter 
{

	public static final int MEDICATIONS_TABLE_ROW_BIOHAZARD = 1;
	public static final int MEDICATIONS_TABLE_ROW_MED_NAME = 2;
	private MedErrorDrugs _medErrorDrug;
	private final HazardousDrugsModel _hazardousDrugsModel;

	 MedicationErrorDrugPresenter(MedErrorDrugs medErrorDrug, HazardousDrugsModel hazardousDrugsModel)
	{
		_medErrorDrug = medErrorDrug;
		_hazardousDrugsModel = hazardousDrugsModel;
	}

	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view); // call before creating Controls
		_view.setVisible(MEDICATIONS_TABLE_ROW_BIOHAZARD, 
				_hazardousDrugsModel.displayHazardousDrugsWarning(_medErrorDrug) ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
		// Both %S conversions upper-case their argument, so the row reads as a bullet followed by
		// the drug name in capitals, such as " • ASPIRIN".
		_view.setText(MEDICATIONS_TABLE_ROW_MED_NAME, String.format(" %S %S", Character.valueOf('\u2022'), _medErrorDrug.getMedicationName()));
	}
}
