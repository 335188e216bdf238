/*
 * Shows a table of vital-sign readings that fell outside their parameter range, along with the
 * episode's primary and secondary physician details, and requires a comment before saving. The
 * constructor receives the alert list and whether Cancel is offered. onCreated fills the table
 * rows and physician labels. The text-edit handler stores the comment and the result flag, and the
 * check-box handler stores whether the physician was notified. Save writes one alert record,
 * stamps every reading with that alert's id and range, then closes the view; getResult reports
 * whether a non-empty comment was last entered.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.android.pc.db.query.VitalSignAlertsQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.IVitalSignAlertsView;
import com.zenlano.pc.interfaces.lw.Physician;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import java.util.List;

public class VitalSignAlertsPresenter extends PCBasePresenter
{
    /**
     * View control ids passed to the view's setters; ROW_DATA is the row added per alert, and
     * ROW_DATA_DISPLAY_NAME through ROW_DATA_MESSAGE are the cells within that row.
     */
    public static final int CHECK_PHYSICIAN_NOTIFIED = 4;
    public static final int TEXT_COMMENTS = 3;
    public static final int BTN_CANCEL = 6;
    public static final int BTN_SAVE = 5;
    public static final int LABEL_PRIMARY_PHYSICIAN = 11;
    public static final int LABEL_SECONDARY_PHYSICIAN = 13;
    public static final int LABEL_SECONDARY_PHYSICIAN_LABEL = 12;
    public static final int ROW_DATA = 7;
    public static final int ROW_DATA_DISPLAY_NAME = 8;
    public static final int ROW_DATA_ENTERED_VALUE = 9;
    public static final int ROW_DATA_MESSAGE = 10;
    
    /**
     * One out-of-range reading: the name and entered value shown in the table, the min and max
     * shown in the message, and the reading record that saveToDb updates and saves.
     */
    public static class VitalSignAlert
    {
        public static final String VSP_NOT_AVAILABLE = "N/A";
        /**
         * Takes min then max; for example min 60.0 and max 100.0 give "is outside of parameters
         * [60.0, 100.0]", and a bound that VitalSignsBaseHelper reports invalid is replaced by
         * VSP_NOT_AVAILABLE.
         */
        public static final String OUTSIDE_RANGE_DESCRIPTION = "is outside of parameters [%s, %s]";
        public String _displayName;
        public Double _enteredValue;
        public Double _vspMin;
        public Double _vspMax;
        public VitalSignReadings _reading;
    }
    
    /**
     * Id registered in onMenuSetup and matched in onOptionsItemSelected to open the client menu.
     */
    private static final int MENUITEM_CLIENT_MENU = 12345;
    private List<VitalSignAlert> _generatedAlerts = null;
    /**
     * True only while the comment box holds non-empty text; read through getResult.
     */
    private boolean _result = false;
    /**
     * Null means no comment yet; Save refuses to proceed until this is set.
     */
    private String _comments = null;
    private boolean _physicianNotified = false;
    private boolean _showCancel = true;

    public VitalSignAlertsPresenter(PCState pcstate, List<VitalSignAlert> generatedAlerts, boolean showCancel)
    {
        super(pcstate);
        _generatedAlerts = generatedAlerts;
        _showCancel = showCancel;
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        _view.setMaxLength(TEXT_COMMENTS, 7900);
        
        if (!_showCancel)
        {
            _view.setVisible(BTN_CANCEL, IBaseView.VisibilityType.GONE);
        }
        
        // The table and physician labels are filled only for a view implementing
        // IVitalSignAlertsView; other views get just the comment limit and Cancel visibility.
        if (_view instanceof IVitalSignAlertsView)
        {
            IVitalSignAlertsView alertsView = (IVitalSignAlertsView)_view;
            // Each pass adds one row and then addresses its cells by index i, so row i shows alert
            // i.
            for(int i = 0; i < _generatedAlerts.size(); i++)
            {
                final VitalSignAlert alertParams = _generatedAlerts.get(i);
                
                // Column 1
                alertsView.addTableRow(ROW_DATA); 
                // Spaces become line breaks so each word sits on its own line, e.g. " Blood
                // Pressure" becomes "Blood\nPressure ".
                alertsView.setTableRowText(i, ROW_DATA_DISPLAY_NAME, alertParams._displayName.trim().replace(' ', '\n') + " ");
                
                // A null entered value is shown as the text "max" instead of a number.
                String enteredText = alertParams._enteredValue != null ? String.valueOf(alertParams._enteredValue) : "max";
                // Column 2
                alertsView.setTableRowText(i, ROW_DATA_ENTERED_VALUE, enteredText);
                
                // Column 3
                alertsView.setTableRowText(i, ROW_DATA_MESSAGE, String.format(VitalSignAlert.OUTSIDE_RANGE_DESCRIPTION, 
                                                                               VitalSignsBaseHelper.isVitalSignParameterValid(alertParams._vspMin) ? alertParams._vspMin : VitalSignAlert.VSP_NOT_AVAILABLE,
                                                                               VitalSignsBaseHelper.isVitalSignParameterValid(alertParams._vspMax) ? alertParams._vspMax : VitalSignAlert.VSP_NOT_AVAILABLE));
            }
            
            // The finally block commits the transaction even if a physician lookup throws.
            try
            {
                _db.beginTransaction();
                
                PhysicianQuery physicianQuery = new PhysicianQuery(_db);
                Physician episodePrimaryPhysician = physicianQuery.loadSinglePhysician(_pcstate.Episode.getPhysicianID());               
                
                // A missing primary physician still leaves the label visible, with fallback text.
                if (episodePrimaryPhysician != null)
                {                
                    String physicianInfo = buildPhysicianInfo(episodePrimaryPhysician);   
                    _view.setText(LABEL_PRIMARY_PHYSICIAN, physicianInfo);
                }
                else 
                {
                    _view.setText(LABEL_PRIMARY_PHYSICIAN, "Unable to load primary physician information");
                }
                
                Physician episodeSecondaryPhysician = physicianQuery.loadSinglePhysician(_pcstate.Episode.getAltPhysicianID());  

                // Both secondary-physician labels are shown only when the alternate physician
                // loads, and hidden otherwise.
                if(episodeSecondaryPhysician != null)
                {
                    _view.setVisible(LABEL_SECONDARY_PHYSICIAN_LABEL, IBaseView.VisibilityType.VISIBLE);
                    _view.setVisible(LABEL_SECONDARY_PHYSICIAN, IBaseView.VisibilityType.VISIBLE);
                    
                    String physicianInfo = buildPhysicianInfo(episodeSecondaryPhysician);
                    _view.setText(LABEL_SECONDARY_PHYSICIAN, physicianInfo.toString());
                }
                else
                {
                    _view.setVisible(LABEL_SECONDARY_PHYSICIAN_LABEL, IBaseView.VisibilityType.GONE);
                    _view.setVisible(LABEL_SECONDARY_PHYSICIAN, IBaseView.VisibilityType.GONE);
                }
            }
            finally
            {
                _db.commitTransaction();
            }
        }
    }

    @Override
    public void onMenuSetup()
    {
        _view.setupMenuItem(0, MENUITEM_CLIENT_MENU, 0, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

    @Override
    public boolean onOptionsItemSelected(int item)
    {
        switch (item)
        {
        case MENUITEM_CLIENT_MENU:
            // The checked HRecertDataException from building ClientMenuPresenter is rethrown
            // unchecked, because this override cannot declare it.
            try
            {
                _view.startView(ViewTypes.ClientMenu, new ClientMenuPresenter(_pcstate));
            }
            catch (HRecertDataException e)
            {
                throw new RuntimeException(e);
            }
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back does nothing here, so this view is closed only through the Save or Cancel buttons.
     */
    @Override
    public void onBackRequested()
    {
        return;
    }
    
    /**
     * Builds three lines, "name - ", "Preferred Communications Method: x" and "Phone: p", with a
     * null phone shown as blank; a null physician throws, so callers check for null first.
     */
    private String buildPhysicianInfo(Physician physician)
    {
        if(physician == null)
        {
            throw new RuntimeException("Physician cannot be null.");
        }

        return new StringBuilder()
            .append(String.format("%s - \nPreferred Communications Method: %s", physician.getFullNameWithDegree(), physician.getPreferredContactMethod()))
            .append("\nPhone: ")
            .append(physician.getPhone() == null ? "" : physician.getPhone())
            .toString();
    }
    
    @Override
    public boolean onButtonPressed(int id)
    {
        switch(id)
        {
        case BTN_SAVE:
            // _comments is null whenever the comment box is empty, so Save is blocked until text
            // is entered.
            if(_comments == null)
            {
                _view.showMessageBox("Please enter a comment before proceeding", IBaseView.IconType.ERROR);
            }
            else
            {
                // The alert is written before the view closes; saveToDb runs its own transaction.
                saveToDb();
                _view.close();
            }
            return true;
            
        case BTN_CANCEL:
            _view.close();
            return true;            
            
        default:
            return false;
        }
    }
    
    /**
     * In one transaction, inserts a single alert row that carries the visit, encounter and episode
     * ids, the notified flag and the comment, then links every generated reading to it.
     */
    private void saveToDb()
    {
        _db.beginTransaction();
        
        VitalSignAlertsQuery query = new VitalSignAlertsQuery(_db);
        // The id is taken before the insert so the same value can be stamped on each reading
        // below.
        int newAlertId = query.getNextAlertId();
        query.insertNewAlert(_pcstate.Visit.getCsvID(), _pcstate.Encounter.getEncounterID(), 
                             _pcstate.Episode.getEpiID(), newAlertId, _physicianNotified, _comments);
        
        for(VitalSignAlert alertParams : _generatedAlerts)
        {
            // Stores on the reading the same min and max that the alert message showed, along with
            // the new alert id.
            alertParams._reading.setvspmax(alertParams._vspMax);
            alertParams._reading.setvspmin(alertParams._vspMin);
            alertParams._reading.setalertid(newAlertId);
            VitalSignReadingsQuery.saveLW(_db, alertParams._reading);
        }
        
        _db.commitTransaction();
    }
    
    @Override
    public boolean onCheckedChanged(int buttonId, boolean checked)
    {
        switch(buttonId)
        {
        case CHECK_PHYSICIAN_NOTIFIED:
            // Kept until Save, when it is written as the alert's notified flag.
            _physicianNotified = checked;
            return true;
        default: 
            return false;
        }
    }
    
    @Override
    public boolean onTextEditChanged(int id, String value)
    {
        // The base handler runs first, then the comment state is updated.
        super.onTextEditChanged(id, value);
        switch(id)
        {
            case TEXT_COMMENTS:
                // Empty text resets both fields; any other text, even whitespace only, counts as a
                // comment.
                if(value.length() == 0)
                {
                    _result = false;
                    _comments = null;
                }
                else
                {
                    _result = true;
                    _comments = value;
                }
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Reflects only the last comment text, not whether Save was actually pressed.
     */
    public boolean getResult()
    {
        return _result;
    }
}
