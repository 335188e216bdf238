/*
 * Signature capture screen for electronic forms that reuses the base signature presenter and shows
 * no toolbar icon.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.pc.business.PCState;

public class ElectronicFormsSignaturePresenter extends SignatureBasePresenter {

  ElectronicFormsSignaturePresenter(PCState pcstate) {
    super(pcstate);
  }

  @Override
  public Integer getToolbarIcon() {
    return null;
  }
}
