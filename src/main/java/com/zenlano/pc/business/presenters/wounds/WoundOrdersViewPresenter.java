/*
 * Shows one selected order for a wound and lets the user keep it, replace it or go back. onCreated
 * passes the order given to the constructor to startAssociation, then shows
 * _selectedOrderDescription. It compares _selectedOrderID with the wound's order ID to show either
 * the keep or the replace button, never both. Replace asks for confirmation only when the wound
 * already has an order this visit or historically.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

public class WoundOrdersViewPresenter extends WoundOrdersBasePresenter {
    /**
     * Button IDs handled by onButtonPressed; ORDER_INSTRUCTIONS_TEXT is the view field set in
     * onCreated.
     */
    public static final int BTN_GO_BACK = 11;
    public static final int BTN_REPLACE = 12;
    public static final int BTN_KEEP = 13;
    public static final int ORDER_INSTRUCTIONS_TEXT = 32;

    public WoundOrdersViewPresenter(PCState pcState, WoundHelper whelper,
            PatientICCWounds wound, Object orderSelected) {
        super(pcState, whelper, wound);
        // Field initializers run right after super(...) and before this line, even though
        // _orderSelected is declared below, so its null initializer does not overwrite the passed
        // value.
        _orderSelected = orderSelected;
    }

    private Object _orderSelected = null;

    @Override
    protected void onCreated(IBaseView view) {
        super.onCreated(view);
        // Runs before the setText call and selectedOrderIsAlreadyAssociated, which read
        // _selectedOrderDescription and _selectedOrderID afterwards.
        startAssociation(_orderSelected);
        _view.setText(ORDER_INSTRUCTIONS_TEXT, _selectedOrderDescription);

        // Offer "keep" when the selected order is already associated, otherwise "replace"
        if (this.selectedOrderIsAlreadyAssociated()) {
            _view.setVisible(BTN_KEEP, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(BTN_REPLACE, IBaseView.VisibilityType.GONE);
        } else {
            _view.setVisible(BTN_KEEP, IBaseView.VisibilityType.GONE);
            _view.setVisible(BTN_REPLACE, IBaseView.VisibilityType.VISIBLE);
        }

    }

    /**
     * A null _selectedOrderID always gives false, so the replace button is shown in that case.
     */
    public boolean selectedOrderIsAlreadyAssociated() {
        boolean result;
        String sOrderID = this.getOrderIDFromWound();
        result = _selectedOrderID != null && _selectedOrderID.equals(sOrderID);
        return result;
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public boolean onButtonPressed(int buttonID) {
        boolean result = true;

        switch (buttonID) {
            case BTN_REPLACE: {
                // The option is set before the confirmation, so it stays REPLACE even when the
                // user cancels.
                _currentWoundOrderOption = WoundOrderOptions.REPLACE;
                // get response first for replacing
                boolean goForward = true;

                // Without an existing order there is no prompt, and the text editor opens
                // directly.
                if (_wound.hasOrderThisVisitOrHistorically()) {
                    ResourceString res = _view.showMessageBox(
                            "Are you sure you want to replace the current associated order and create a Wound Care Provided Template?",
                            new ResourceString[] {
                                    ResourceString.ACTION_REPLACE, ResourceString.ACTION_CANCEL },
                            IBaseView.IconType.QUESTION);

                    // Any answer other than replace, including cancel, stops the replace and makes
                    // the method return false.
                    goForward = (res == ResourceString.ACTION_REPLACE);
                }

                if (goForward)
                    launchPCTextEditor();
                else
                    result = false;
                break;
            }

            case BTN_KEEP:
                _currentWoundOrderOption = WoundOrderOptions.KEEP;
                noChangeKeepOrder();
                break;

            case BTN_GO_BACK:
                super.onBackRequested();
                break;

            default:
                result = false;
                break;
        }

        return result;
    }
}
