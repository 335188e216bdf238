/*
 * Lets the user browse a list of wound care descriptions, copy one into an editable field, and
 * save the edited text as the wound's care provided template. The constructor selects the first
 * description and prefills the edit text from the wound's existing template. onCreated repaints
 * the heading, the position counter and the shown description, and onMove calls it again after
 * each step. _init keeps later repaints from overwriting what the user typed. Saving records a
 * wound care order through FEFDevelopmentQuery, sets the literal order ID "FEF", saves the wound
 * and closes.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.FEFDevelopmentQuery;
import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IWoundCareDesc;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.util.List;

public class WoundOrdersLocator21Presenter extends PCBasePresenter
        {
    /**
     * Widget tags for the two text fields, the counter, the heading and the buttons;
     * onButtonPressed switches on the button tags.
     */
    public static final int EDITTEXT_MODIFY = 12;
    public static final int EDITTEXT_SHOW = 11;
    public static final int COUNT = 10;

    public static final int HEADING = 30;

    public static final int BTN_START = 20;
            public static final int BTN_LEFT = 21;
            public static final int BTN_RIGHT = 22;
            public static final int BTN_END = 23;
    public static final int BTN_COPY = 24;
    public static final int BTN_SAVE = 25;

    public static final int BTN_CANCEL = 26;

        WoundOrdersLocator21Presenter(final PCState pcstate, final PatientICCWounds wound,
                List<? extends IWoundCareDesc> ptcList, final String wndDescription)
            {
                super(pcstate);

        _wound = wound;
                m_ptcList = ptcList;
                _woundDescription = wndDescription;

                // An empty list leaves m_wcd null. getCurrent then returns -1, the counter reads
                // "0/0", and copying does nothing.
                if (!m_ptcList.isEmpty())
            {
                    m_wcd = m_ptcList.get(0);
            }

                // A null template leaves _currentText null, and onCreated passes that null to the
                // editable field.
                if (null != _wound.getCareProvidedTemplate())
            {
                _currentText = _wound.getCareProvidedTemplate();
            }

        }

        @Override
        protected void onCreated(final IBaseView view)
        {
            super.onCreated(view);
            // The editable field is filled only on the first pass. onMove calls onCreated again,
            // and without this flag it would replace the user's edits.
            if(!_init)
            {
                _view.setText(EDITTEXT_MODIFY, _currentText);
                _init = true;
            }


            if (!Utilities.isNullOrEmpty(_woundDescription))
            {
                // The heading label depends on whether the episode has the person care plan
                // enabled. The wound description follows it on a new line.
                String heading = _pcstate.Episode.isPersonCarePlanEnabled() ?
                                 ResourceString.WOUNDS_INTERVENTION_HEADING.toString() + "\r\n" + _woundDescription :
                                 ResourceString.Wounds_Locator21_Heading.toString() + "\r\n" + _woundDescription;
                _view.setText(HEADING, heading);
            }

            // Shows a 1-based position. For example, the description at index 2 of 5 shows "3/5".
            String count = (this.getCurrent() + 1) + "/" + m_ptcList.size();
            _view.setText(COUNT, count);

            if (null != m_wcd)
            {
                String txt = m_wcd.getWoundCareDescription();
                _view.setText(EDITTEXT_SHOW, txt);
    }

            // Both fields get a 7500-character maximum on each repaint.
            _view.setMaxLength(EDITTEXT_MODIFY, 7500);
            _view.setMaxLength(EDITTEXT_SHOW, 7500);
        }

        //region - Message Handlers

        @Override
        public boolean onButtonPressed(final int buttontag)
        {
            // Each known button returns true after handling. Moves past either end are ignored
            // inside onMove.
            switch (buttontag)
            {
                case BTN_CANCEL:
                    this.onCancel();
                    break;

                case BTN_SAVE:
                    this.onSave();
                    break;

                case BTN_START:
                    this.onMove(0);
                    break;

                case BTN_END:
                    this.onMove(this.m_ptcList.size() - 1);
                    break;

                case BTN_LEFT:
                    this.onMove(this.getCurrent() - 1);
                    break;

                case BTN_RIGHT:
                    this.onMove(this.getCurrent() + 1);
                    break;

                case BTN_COPY:
                    this.onCopy();
                    break;

                default:
                    return false;
            }

            return true;
        }

        //endregion

        //private fields
        PatientICCWounds                       _wound;
        List<? extends IWoundCareDesc> m_ptcList;
        IWoundCareDesc                         m_wcd;
        String              _currentText;

        boolean                 _init = false;

        String _woundDescription;

        //private implementations
        private int getCurrent()
        {
            if (null == m_wcd)
            {
                return -1;
            }
            // The position is found with indexOf, which returns the first element equal to m_wcd.
            return this.m_ptcList.indexOf(m_wcd);
        }

        public void onMove(final int target)
        {
            // Targets outside the list are ignored. For example, LEFT at index 0 asks for -1, and
            // RIGHT at the last index asks for size, so neither moves.
            if ((target < 0) || (target >= m_ptcList.size()))
            {
                return;
            }

            m_wcd = m_ptcList.get(target);

            // Repaints the counter and the shown description. The _init flag keeps the user's
            // edits in place.
            this.onCreated(_view);
        }

        public void onCopy()
        {
            if (null == m_wcd)
            {
                return;
            }

            // Copying replaces the user's text completely with the shown description, both in
            // _currentText and in the editable field.
            _currentText = m_wcd.getWoundCareDescription();
            _view.setText(EDITTEXT_MODIFY, _currentText);
        }

        @Override
        public void onSave()
        {
            // Records the wound care order for the wound's csv ID, with the flag 'Y', before the
            // wound itself is updated.
            FEFDevelopmentQuery.saveAsWoundCareOrder(_db, 'Y', _wound.getcsvid());

            // The saved template is the edited text as tracked by onTextEditChanged, or the
            // original template if the user made no edits.
            _wound.setOrderID("FEF");
            _wound.setCareProvidedTemplate(_currentText);
            PatientICCWoundsQuery.saveLW(_db, _wound);
            _view.close();
        }

        public void onCancel()
            {
            this.closeView();
        }

        //region - Overrides
        @Override
        public boolean onTextEditChanged(final int id, final String text)
            {
            switch (id)
            {
                case EDITTEXT_MODIFY:
                    // Only the editable field is tracked; changes in other fields return false.
                    _currentText = text;
                    return true;
            }

            return false;
        }
        //endregion

        //region - Statics

        public static boolean hasRunPathways(final IDatabase db, final PCState pcstate)
            {
            // Reports whether the visit's Pathways task is complete; only pcstate is used in the
            // check.
            return VisitTools.isTaskCompleted(pcstate, VisitItem.Pathways);
        }
        //endregion


            }
