/*
 * Edits a visit's mileage through a MileageHelper that the constructor fills from two sources.
 * Odometer readings and the trip fee come from the Patients1 row for the visit's csvid; drive
 * start and stop times come from the visit clock. onCreated shows only the sections that the two
 * settings and the pay method allow. Edits update the helper and refresh the totals. onSave runs
 * validate, then writes both stores in one transaction, marks the item complete and closes the
 * view. getCancelBehavior asks before leaving only after an edit.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.VisitClockQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.mileage.MileageHelper;
import com.zenlano.pc.constants.MileagePayMethods;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.interfaces.lw.MileageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The visit's mileage item: odometer readings or the trip fee (by the worker's mileage pay method,
 * when PAYROLLCOLLECTMILEAGE is on) kept in Patients1, and the drive to the visit (when
 * COLLECTDRIVETIMES is on) kept as the visit clock's Start/Stop Driving events.
 */
public class MileageTrackerPresenter extends PCVisitItemBasePresenter
{
    public static final int PAY_METHOD_TEXT = 1;
    public static final int FEES_LAYOUT = 2;
    public static final int FEES_SPINNER = 3;
    public static final int ODO_LAYOUT = 4;
    public static final int ODO_STARTING = 5;
    public static final int ODO_ENDING = 6;
    public static final int ODO_TOTAL = 7;
    public static final int DRIVE_LAYOUT = 8;
    public static final int DRIVE_START_BUTTON = 9;
    public static final int DRIVE_END_BUTTON = 10;
    public static final int DRIVE_TOTAL = 11;
    public static final int BUTTON_SAVE = 12;
    public static final int BUTTON_CANCEL = 13;

    /**
     * Working state for the whole screen: StartOdo and EndOdo, TripFees held as a position in the
     * fee list, and MileageInfo holding the drive times and their total.
     */
    private final MileageHelper _mileage = new MileageHelper();
    /**
     * Both settings are read once in the constructor; a later change to either is not seen by an
     * open screen.
     */
    private final boolean _collectMileage;
    private final boolean _collectDriveTimes;
    /**
     * Set by any odometer, fee or drive-time edit; cleared only after a successful save.
     */
    private boolean _changed;

    public MileageTrackerPresenter(PCState pcstate)
    {
        super(pcstate);
        _collectMileage = Settings.PAYROLLCOLLECTMILEAGE.getValueAsBoolean();
        _collectDriveTimes = Settings.COLLECTDRIVETIMES.getValueAsBoolean();

        // An agent pay-method code that findByCode cannot match falls back to ActualMileage.
        final MileagePayMethods method = MileagePayMethods.findByCode(_pcstate.Agent.getDefaultMileagePayMethod());
        _mileage.setPaymentMethod(method == null ? MileagePayMethods.ActualMileage : method);
        _mileage.setTrackingMethod(_mileage.getPaymentMethod());
        // Loaded before any view exists, so onCreated can show stored values straight away.
        load();
    }

    private void load()
    {
        final int csvid = _pcstate.Visit.getCsvID();
        final IQuery query = _db.createQuery("SELECT startodo, endodo, tripfees FROM Patients1 WHERE csvid = @csvid");
        query.addParameter("@csvid", csvid);
        final IQueryResult result = _db.execSingleResult(query);
        Double fee = null;
        // With no Patients1 row, the odometer fields keep MileageHelper's starting values and the
        // fee stays null, which becomes fee position 0.
        if (result.hasRows())
        {
            _mileage.StartOdo = Utilities.parseInt(result.getStringAt(0));
            _mileage.EndOdo = Utilities.parseInt(result.getStringAt(1));
            // An empty fee string means no fee; a non-numeric one makes Double.valueOf throw.
            fee = Utilities.isNullOrEmpty(result.getStringAt(2)) ? null : Double.valueOf(result.getStringAt(2));
        }
        result.close();
        // The fee is kept as its step in the fee list: 1.50 is step 6.
        _mileage.TripFees = fee == null ? 0 : (int) Math.round((fee - MileageHelper.START_FEE) / MileageHelper.FEE_INCREMENT);

        // The total drive time is passed in as 0 here and filled by updateDriveTime right after.
        final VisitClockQuery clock = new VisitClockQuery(_db);
        _mileage.MileageInfo = new MileageInfo(_mileage.getPaymentMethod().Code, fee, _mileage.StartOdo, _mileage.EndOdo,
                clock.getEventTime(csvid, VisitClockEvent.StartDriving), clock.getEventTime(csvid, VisitClockEvent.StopDriving), 0);
        updateDriveTime();
    }

    /** The drive's length in minutes, 0 until both ends are set. */
    private void updateDriveTime()
    {
        final HDateTime start = _mileage.MileageInfo.getstartDriveTime();
        final HDateTime end = _mileage.MileageInfo.getendDriveTime();
        // Whole minutes, truncated: a start of 9:05:00 and an end of 9:47:30 give 2,550,000 ms /
        // 60000 = 42. An end before the start gives a negative value, which validate rejects at
        // save.
        _mileage.TotalDriveTime = start == null || end == null ? 0 : (end.getTime() - start.getTime()) / 60000;
        _mileage.MileageInfo.settotalDriveTime(_mileage.TotalDriveTime);
    }

    private boolean usesOdometer()
    {
        // The company-vehicle setting is read on every call, not cached like the two constructor
        // settings.
        return _mileage.getPaymentMethod() == MileagePayMethods.ActualMileage
                || (_mileage.getPaymentMethod() == MileagePayMethods.CompanyVehicle && Settings.ENTERMILEAGEFORCOMPANYVEHICLE.getValueAsBoolean());
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        _view.setText(PAY_METHOD_TEXT, _mileage.getPaymentMethod().Description);
        // Both sections also need PAYROLLCOLLECTMILEAGE; a pay method that is neither
        // odometer-based nor TripFees shows no mileage section.
        final boolean odometer = _collectMileage && usesOdometer();
        final boolean fees = _collectMileage && _mileage.getPaymentMethod() == MileagePayMethods.TripFees;
        _view.setVisible(ODO_LAYOUT, odometer ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setVisible(FEES_LAYOUT, fees ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setVisible(DRIVE_LAYOUT, _collectDriveTimes ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);

        // Null or zero readings leave the box empty rather than showing 0.
        if (_mileage.StartOdo != null && _mileage.StartOdo > 0)
            _view.setText(ODO_STARTING, String.format(Locale.US, "%d", _mileage.StartOdo));
        if (_mileage.EndOdo != null && _mileage.EndOdo > 0)
            _view.setText(ODO_ENDING, String.format(Locale.US, "%d", _mileage.EndOdo));
        final List<String> feeList = new ArrayList<String>();
        // Position i in this list is START_FEE + i * FEE_INCREMENT, the same mapping that load
        // rounds to and onSave multiplies back out.
        for (double fee = MileageHelper.START_FEE; fee <= MileageHelper.MAX_FEE; fee += MileageHelper.FEE_INCREMENT)
            feeList.add(String.format(Locale.US, "%1.2f", fee));
        // The spinner is filled even when the fee section is hidden; TripFees gives the initial
        // selection.
        _view.setDropDownListItems(FEES_SPINNER, feeList, _mileage.TripFees, false);
        updateTotals();
    }

    private void updateTotals()
    {
        final int start = _mileage.StartOdo == null ? 0 : _mileage.StartOdo;
        final int end = _mileage.EndOdo == null ? 0 : _mileage.EndOdo;
        // Missing readings count as 0, and a negative span is shown as 0, so a start of 1200 and
        // an end of 1150 display 0.
        _view.setText(ODO_TOTAL, String.format(Locale.US, "%d", Math.max(end - start, 0)));
        final HDateTime driveStart = _mileage.MileageInfo.getstartDriveTime();
        final HDateTime driveEnd = _mileage.MileageInfo.getendDriveTime();
        _view.setText(DRIVE_START_BUTTON, driveStart == null ? "Start Driving" : HDateTime.TimeFormat_HM_AMPM.format(driveStart));
        _view.setText(DRIVE_END_BUTTON, driveEnd == null ? "Stop Driving" : HDateTime.TimeFormat_HM_AMPM.format(driveEnd));
        _view.setText(DRIVE_TOTAL, String.format(Locale.US, "%d min", _mileage.TotalDriveTime));
    }

    @Override
    public boolean onTextEditChanged(int controlId, String value)
    {
        switch (controlId)
        {
            case ODO_STARTING:
                // Totals refresh on every text change, so the total follows each keystroke.
                _mileage.StartOdo = Utilities.parseInt(value);
                break;
            case ODO_ENDING:
                _mileage.EndOdo = Utilities.parseInt(value);
                break;
            default:
                return super.onTextEditChanged(controlId, value);
        }
        _changed = true;
        updateTotals();
        return true;
    }

    @Override
    public void onDropDownItemSelected(int position, int controlId, String value, long id)
    {
        if (controlId == FEES_SPINNER)
        {
            // The position is stored as is; validate treats position 0 as no fee chosen.
            _mileage.TripFees = position;
            _changed = true;
        }
        else
            super.onDropDownItemSelected(position, controlId, value, id);
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case DRIVE_START_BUTTON:
            case DRIVE_END_BUTTON:
                final boolean start = buttonId == DRIVE_START_BUTTON;
                final HDateTime current = start ? _mileage.MileageInfo.getstartDriveTime() : _mileage.MileageInfo.getendDriveTime();
                // The picker opens at the stored time, or at the current time when none is set; a
                // null result leaves everything unchanged.
                final HDateTime picked = _view.pickTime(current != null ? current : new HDateTime(), null, null);
                if (picked != null)
                {
                    if (start)
                        _mileage.MileageInfo.setstartDriveTime(picked);
                    else
                        _mileage.MileageInfo.setendDriveTime(picked);
                    _changed = true;
                    // The minutes must be recomputed before updateTotals displays them.
                    updateDriveTime();
                    updateTotals();
                }
                return true;
            case BUTTON_SAVE:
                onSave();
                return true;
            case BUTTON_CANCEL:
                onBackRequested();
                return true;
        }
        return super.onButtonPressed(buttonId);
    }

    /** The first failing check's message, or null. */
    private String validate()
    {
        // Checks run in order and the first failure's message is returned, so only one problem is
        // reported per save.
        if (_collectMileage && usesOdometer())
        {
            final String message = MileageHelper.validateOdoEntries(_mileage.StartOdo, _mileage.EndOdo);
            if (message != null)
                return message;
        }
        // A null or zero fee position both count as missing.
        if (_collectMileage && _mileage.getPaymentMethod() == MileagePayMethods.TripFees && (_mileage.TripFees == null || _mileage.TripFees == 0))
            return ResourceString.Mileage_Tripfee_Missing_Message.toString();
        if (_collectDriveTimes)
        {
            final HDateTime start = _mileage.MileageInfo.getstartDriveTime();
            final HDateTime end = _mileage.MileageInfo.getendDriveTime();
            if (start == null || end == null)
                return "Please enter the start and stop driving times.";
            // Equal start and stop times pass, giving a 0-minute drive.
            if (end.getTime() < start.getTime())
                return "The stop driving time must be after the start driving time.";
        }
        return null;
    }

    @Override
    public void onSave()
    {
        final String message = validate();
        if (message != null)
        {
            _view.showMessageBox(message, IBaseView.IconType.ERROR);
            return;
        }
        final int csvid = _pcstate.Visit.getCsvID();
        // The Patients1 update and both clock events commit together; any RuntimeException rolls
        // back both and is rethrown, so the item is not marked complete.
        _db.beginTransaction();
        try
        {
            if (_collectMileage)
            {
                final boolean odometer = usesOdometer();
                final boolean fees = _mileage.getPaymentMethod() == MileagePayMethods.TripFees;
                final IQuery query = _db.createQuery("UPDATE Patients1 SET startodo = @startodo, endodo = @endodo, tripfees = @tripfees WHERE csvid = @csvid");
                // Values the current pay method does not use are written as null, so the row never
                // keeps readings or a fee for another method.
                query.addParameter("@startodo", odometer ? _mileage.StartOdo : null);
                query.addParameter("@endodo", odometer ? _mileage.EndOdo : null);
                // Turns the fee position back into an amount, the inverse of the rounding in load.
                query.addParameter("@tripfees", fees ? MileageHelper.START_FEE + _mileage.TripFees * MileageHelper.FEE_INCREMENT : null);
                query.addParameter("@csvid", csvid);
                _db.execNonQuery(query);
            }
            if (_collectDriveTimes)
            {
                final VisitClockQuery clock = new VisitClockQuery(_db);
                clock.setTimeOfEvent(csvid, VisitClockEvent.StartDriving, _mileage.MileageInfo.getstartDriveTime());
                clock.setTimeOfEvent(csvid, VisitClockEvent.StopDriving, _mileage.MileageInfo.getendDriveTime());
            }
            _db.commitTransaction();
        }
        catch (RuntimeException e)
        {
            _db.rollbackTransaction();
            throw e;
        }
        // Reset so that closing the view right after does not prompt to save.
        _changed = false;
        // Reached only when validation passed and the transaction committed.
        setVisitItemComplete(true);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        return _changed ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY : IBasePresenter.CancelQueryBehavior.LEAVE;
    }
}
