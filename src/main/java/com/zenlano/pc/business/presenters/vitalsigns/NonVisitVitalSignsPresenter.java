package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

/**
 * Implementation of NON-visit vital signs business rules.
 */
public class NonVisitVitalSignsPresenter extends VitalSignTypesPresenter
{

   public NonVisitVitalSignsPresenter(PCState pcstate) throws Exception
   {
      super(pcstate);
   }

   @Override
   public void onCreated(IBaseView view)
   {
      // Runs the base setup first, so hiding buttons 4 and 5 is applied on top of it.
      super.onCreated(view);

      // Hide buttons not used in this workflow
      _view.setVisible(4, IBaseView.VisibilityType.GONE);
      _view.setVisible(5, IBaseView.VisibilityType.GONE);
   }

   // Do not require collecting all vital signs through this workflow
   @Override
   public void loadUnableToCollectAll()
   {
      // A fixed false replaces the base loading, so no stored unable-to-collect-all value is read
      // in this workflow.
      _unableToCollectAll = false;
   }

   // Disable all vital-sign parameter reading boxes here.
   @Override
   protected boolean areParametersReadOnly()
   {
      return true;
   }
   
   // Non-visit vital signs workflow never needs peds handling.
   protected boolean determineNeedForPeds()
   {
      return false;
   }

   // Nothing is required here.
   @Override
   protected boolean isRequired(VitalSignTypes vitalSignType)
   {
      return false;
   }

   // Non-visit vital signs workflow never saves any other data
   @Override
   protected void saveOtherData()
   {
   }

   // Non-visit vital signs workflow never loads any other data
   public void recoverEncounter()
   {
   }

   // Skip validation that all vital signs exist; readings are saved anyway
   @Override
   protected boolean validateAllExistAndDSM()
   {
      return true;
   }
}
