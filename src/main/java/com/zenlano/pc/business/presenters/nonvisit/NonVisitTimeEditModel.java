/*
 * Holds one NonVisitTime record under edit, validates it before saving and builds its travel
 * summary text. Service lines, branches and time types come from NonVisitTimeDataSource, and the
 * selected type's flags (details required, pay by quantity, collect time, collect travel) decide
 * which checks onVerifyComplete runs. Each failure is reported to NonVisitTimeEditMessageBoxes,
 * and the method returns whether saving may go on. Verification also changes the record: it
 * rewrites the service line id, clears quantity for types not paid by quantity, moves start and
 * end onto the selected date and may push the end a day forward. Overlap checks are handed to
 * OverlapHelper.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.android.pc.datasource.NonVisitTimeDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.constants.MileagePayMethods;
import com.zenlano.pc.constants.NonVisitDestinationType;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.NonvisitTimeTypes;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Model containing the non visit time logged for SAVE
 */
public class NonVisitTimeEditModel
{
    public static final int CalculatedMileageAdjustmentID = 1;
    
    private final PCState _pcstate;
    private final NonVisitTimeDataSource _ds;
    private final OverlapHelper _overlapHelper;

    /**
     * The record being edited; most getters and the checks read and write through it.
     */
    private NonVisitTime _time;
    /**
     * Day the times belong to, with its time part zeroed; built lazily by getDate.
     */
    private HDateTime _date;
    /**
     * Set by the caller when a start or end time field was left empty; the record's own times are
     * not checked for this.
     */
    private boolean _blankStartTime;
    private boolean _blankEndTime;
    
    public NonVisitTimeEditModel(PCState state, 
                                 NonVisitTimeDataSource ds, 
                                 NonVisitTime time,
                                 boolean blankStartTime,
                                 boolean blankEndTime,
                                 OverlapHelper overlapHelper) 
    {
        _pcstate = state;
        _ds = ds;
        _time = time;
        _blankStartTime = blankStartTime;
        _blankEndTime = blankEndTime;
        _overlapHelper = overlapHelper;
    }
    
    public Map<Integer, String> getServiceLineStrings()
    {
        // Each call goes to the data source, and onVerifyComplete calls it several times in one
        // pass.
        return _ds.LoadNonvisitTimeServiceLine();
    }

    public List<String> getServiceLineBranches()
    {
        return _ds.loadServiceLineBranches(getTime().getservicelineid());
    }

    /**
     * Matches labels ignoring case and returns the first key found in the map's iteration order,
     * or -1 when no label matches; a null label throws.
     */
    public int getNonVisitTimeServiceLineID(String value)
    {
        if(value == null)
            throw new InvalidParameterException("label");
        
        for(Map.Entry<Integer, String> entry : getServiceLineStrings().entrySet())
        {
            if(value.equalsIgnoreCase(entry.getValue()))
            {
                return entry.getKey();
            }
        }
        
        return -1;
    }

    public String getNonVisitTimeServiceLineString(int nvtserviceidcode)
    {
        return getServiceLineStrings().get(nvtserviceidcode);
    }
    
    /**
     * Linear search over a fresh getTimeTypes list; a null id matches nothing, so it returns null.
     */
    private NonvisitTimeTypes getNVATypeByID(Integer typeid)
    {
        List<NonvisitTimeTypes> types = getTimeTypes();
        for(NonvisitTimeTypes type : types)
        {
            if(type.getid().equals(typeid))
            {
                return type;
            }
        }
        
        return null;
    }
    
    public List<NonvisitTimeTypes> getTimeTypes()
    {
        // With no branch code the type list is empty, so getTimeType returns null and verification
        // reports a missing type.
        if(Utilities.isNullOrEmpty(_time.getbranchcode()))
        {
            return new ArrayList<NonvisitTimeTypes>();
        }

        return _ds.getTimeTypes(_time.getbranchcode(),
                                _pcstate.Agent.getPrimaryJobDescriptionId(),
                                _pcstate.Agent.getJobTitleId());
    }

    public boolean onVerifyComplete(NonVisitTimeEditMessageBoxes messageBoxes)
    {
        // Check for a service line selection  when  saving a NonVisitTime record.
        boolean result = true;
        if (null == _time.getservicelineid())
        {
            result = false;
            messageBoxes.addNoServiceLine();
        }
        else
        {
            // The id is looked up through its label. An id not among the loaded service lines is
            // reported as missing. If several ids share the label, the HashSet order picks one.
            Set<Integer> keys = getKeysByValue(getServiceLineStrings(), getServiceLineStrings().get(_time.getservicelineid()));
            if (keys.isEmpty())
            {
                result = false;
                messageBoxes.addNoServiceLine();
            }
            else
            {
                // Writes the chosen id back into the record, so verification can change the stored
                // service line.
                _time.setservicelineid((Integer)keys.toArray()[0]);
            }
        }

        // Without a service line, branch and type are reported as missing too
        if (!result || null == _time.getbranchcode())
        {
            result = false;
            messageBoxes.addNoBranch();
        }

        // Check for a type selection  when  saving a NonVisitTime record.
        if (!result || null == _time.gettypeid() || null == getTimeType())
        {
            result = false;
            messageBoxes.addNoType();
        }

        // Stopping here keeps the later checks from reading a null time type.
        if (!result)
        {
            return false;
        }

        // A null requiredetails counts as 0, so details are optional unless the flag is exactly 1.
        if (Utilities.isNullReturnZero(getTimeType().getrequiredetails()) == 1 && Utilities.isNullOrEmpty(_time.getdescription()))
        {
            messageBoxes.addNoDetails();
            result = false;
        }

        // Check for qty when the parent type requires it.
        if (result) {
            // Check if the a qty needs to be specified for the type, and that it is present
            if (getTimeType() != null && Utilities.toBoolean(getTimeType().getispaybyqty())) {
                if (null != _time.getQuantity()) {
                    { // Check that the QUANTITY does not exceed the auto-approval limit.
                        // A max approval quantity of 0 means no limit, and going over the limit
                        // only adds a message without failing the check.
                        if (0 != getTimeType().getmaxapprovalqty()) {
                            if (_time.getQuantity() > getTimeType().getmaxapprovalqty()) {
                                messageBoxes.addAboveMaxApprovalQty();
                            }
                        }
                    }
                }
                else {
                    messageBoxes.addNoQuantity();
                    result = false;
                }
            }
            else {
                // Types not paid by quantity drop any quantity entered.
                _time.setQuantity(null);
            }
        }

        // Check for valid start/end times when we are collecting time.
        if (result && Utilities.toBoolean(getTimeType().getcollecttime()) && isBlankStartTime())
        {
            messageBoxes.addInvalidStart();
            result = false;
        }
        if (result && Utilities.toBoolean(getTimeType().getcollecttime()) && isBlankEndTime())
        {
            messageBoxes.addInvalidEnd();
            result = false;
        }

        boolean collectTime = Utilities.toBoolean(getTimeType().getcollecttime());

        // The time parts stay but their date becomes the selected day, so a time picked on the
        // form lands on the date shown.
        if (result && getDate() != null && collectTime) {
            // Move the start and end times onto the selected date
            setStartTime(getStartTime().setDatePart(getDate().getYear(), getDate().getMonth(), getDate().getDate()));
            setEndTime(getEndTime().setDatePart(getDate().getYear(), getDate().getMonth(), getDate().getDate()));
        }

        // Only a method code of exactly "0" sets selectedMethod to 0; null or any other value
        // leaves -1.
        int selectedMethod = -1;
        String method = _time.getmileagepaymethod();
        if (null != method && method.equals("0")) {
            selectedMethod = 0;
        }

        // For that method, equal start and end fail here, before the crossed-days check below
        // could treat them as a full day.
        if (result && selectedMethod == 0 && getTimeType() != null &&
                Utilities.toBoolean(getTimeType().getcollecttime()) &&
                _time.getstarttime().equals(_time.getendtime())) {
            messageBoxes.addStartAndEndMustBeDifferent();
            result = false;
        }

        if (result && collectTime) {
            // An end at or before the start is taken as work past midnight: 22:00 to 02:00 becomes
            // 22:00 to 02:00 the next day. The user's answer becomes the result, but the end is
            // moved forward a day either way.
            if (getEndTime().before(getStartTime()) || getEndTime().equals(getStartTime())) {
                result = messageBoxes.showMessageWorkCrossedDays();
                setEndTime(getEndTime().add(Calendar.DATE, 1));
            }
        }

        // Check that the HOURS do not exceed the max or auto-approval limits.
        if (result && getTimeType() != null && Utilities.toBoolean(getTimeType().getcollecttime()) && collectTime) {
            double maxHours = getTimeType().getmaxhours();
            double autoApprHours = getTimeType().getmaxapprovalhours();
            // Seconds in an hour is 3600
            double hoursWorked = (_time.getendtime().getTime() - _time.getstarttime().getTime()) / 1000;   // in whole seconds
            hoursWorked = hoursWorked / 3600;      // now in hours

            // A max hours of 0 means no limit; going over it fails the check.
            if (0 != maxHours && hoursWorked > maxHours) {
                messageBoxes.addExceededHours();
                result = false;
            }

            // check autoApprovalHrs against the total hours(but only if payByQty)
            if (result && Utilities.toBoolean(getTimeType().getispaybyqty()) && 0 != autoApprHours && hoursWorked > autoApprHours) {
                messageBoxes.addExceededAutoAcceptHours();
            }
        }

        //Check Travel Info - Mileage  Trip Fees
        if (result && getTimeType() != null && Utilities.toBoolean(getTimeType().getcollecttravel())) {
            // Travel needs a facility type, and a facility name unless the type is NOT_APPLICABLE.
            if ((null == _time.getfacilitytype() || (Utilities.isNullOrEmpty(_time.getfacilityname()) && _time.getfacilitytype() != NonVisitDestinationType.NOT_APPLICABLE.Code)))
            {
                messageBoxes.addNoTravelInfo();
                result = false;
            }

            // The trip fee check uses the agent's default method, not the method stored on the
            // record.
            String agentDefault = _pcstate.Agent.getDefaultMileagePayMethod();
            MileagePayMethods  defaultMethod = MileagePayMethods.NotApplicable;
            if (!Utilities.isNullOrEmpty(agentDefault)) {
                // Default Mileage payment method is associated with the currently logged in Agent.
                defaultMethod = MileagePayMethods.findByCode(agentDefault);
            }

            if (_time.gettripfees() == null &&
                    defaultMethod == MileagePayMethods.TripFees) {
                messageBoxes.addNoTripFees();
                result = false;
            }
        }

        return result;
    }
    
    /**
     * Builds a multi-line summary: the mileage method line or lines, then a newline and the
     * destination when a facility type is set. A trip fee of 12.5 gives "Method: Trip Fee", a line
     * break, then "Trip Fees: 12.50".
     */
    public String getTravelInfo()
    {
        String info = "Method: N/A";
        MileagePayMethods payMethod = MileagePayMethods.getMethodFromDatabaseCode(getTime().getmileagepaymethod());
        if (payMethod != MileagePayMethods.NotApplicable)
        {
            if (payMethod == MileagePayMethods.TripFees)
            {
                if (getTime().gettripfees() != null)
                {
                    info = String.format(Locale.US, "Method: Trip Fee%nTrip Fees: %1.2f", getTime().gettripfees());
                }
                else
                {
                    info = "Method: Trip Fee \n Trip Fees: None Selected";
                }
            }
            else if (payMethod == MileagePayMethods.ActualMileage)
            {
                info = formatMileageInfo("Actual Mileage");
            }
            else if (payMethod == MileagePayMethods.CompanyVehicle)
            {
                // Odometer readings are only shown for a company vehicle when the
                // ENTERMILEAGEFORCOMPANYVEHICLE setting is on
                boolean displayOdo = _ds.getValueAsBoolean(Settings.ENTERMILEAGEFORCOMPANYVEHICLE);

                if (displayOdo) {
                    info = formatMileageInfo("Company Vehicle");
                } else {
                    info = "Method: Company Vehicle";
                }
            }
        }
        
        // Retrieve Destination Info
        info += "\n";
        info += getTime().getfacilitytype() != null ? getAddressFormatted() : "";
        
        return info;
    }
    
    /**
     * NOT_APPLICABLE gives "Destination: N/A" on one line; other types list the type name, the
     * facility name for a branch office only, then "None Selected" or the street and "city, state
     * zip" lines.
     */
    private String getAddressFormatted()
    {
        NonVisitDestinationType type = NonVisitDestinationType.getTypeFromCode(getTime().getfacilitytype());
        String typeDisplay = type.DisplayName;
        StringBuilder address = new StringBuilder();
        address.append("Destination:");

        if (type == NonVisitDestinationType.NOT_APPLICABLE)
        {
            address.append(" N/A");
            return address.toString();
        }
        else
        {
            address.append('\n');
        }
        
        address.append(getStringOrEmpty(typeDisplay));
        address.append('\n');

        if (type == NonVisitDestinationType.BRANCH_OFFICE)
        {
            address.append(getStringOrEmpty(getTime().getfacilityname()));
            address.append('\n');
        }
        
        if (!hasAddressSet())
        {
            address.append("None Selected");
            return address.toString();
        }
        
        address.append(getStringOrEmpty(getTime().getstreet()));
        address.append('\n');

        address.append(getStringOrEmpty(getTime().getcity()));
        address.append(", ");
        address.append(getStringOrEmpty(getTime().getstate()));
        // When the zip is null or empty, both the zip and its leading space are left out.
        if (!getStringOrEmpty(getTime().getzip()).isEmpty())
        {
            address.append(" ");
            address.append(getStringOrEmpty(getTime().getzip()));
        }
        
        return address.toString();
    }
    
    private boolean hasAddressSet()
    {
        // A street alone does not count as an address, so it would show "None Selected".
        return getTime().getcity() != null || getTime().getstate() != null || getTime().getzip() != null;
    }
    
    /**
     * Writes 0 into any null odometer on the record, so building the text also changes the data. A
     * start of 100 and an end of 142 give a total of 42, each padded to seven characters.
     */
    private String formatMileageInfo(String format)
    {
        String result = "Method: " + format;
        Integer zero = 0;
        if (getTime().getstartodo() == null)
        {
            getTime().setstartodo(zero);
        }
        if (getTime().getendodo() == null) 
        {
            getTime().setendodo(zero);
        }
        
        result += String.format(Locale.US, 
                                "%nStart: %7d%nEnd:   %7d%nTotal: %7d", 
                                getTime().getstartodo(), 
                                getTime().getendodo(), 
                                getTime().getendodo() - getTime().getstartodo());
        
        return result;
    }
    
    public NonVisitTime getTime() 
    {
        return _time; 
    }
    public void setTime(NonVisitTime _time)
    { 
        this._time = _time; 
    }

    /**
     * Derived once from the start time with its time zeroed, or from today when there is no start
     * time, and kept until setDate changes it.
     */
    public HDateTime getDate()
    {
        if (_date == null) 
        {
            if (getTime().getstarttime() !=null)
            {
                _date = getTime().getstarttime().setTimePartZero();
            }
            else
            {
                _date = new HDateTime().setTimePartZero();
            }
        }
        return _date; 
    }
    public void setDate(HDateTime _date)
    { 
        // Passing null clears the cached date, so the next getDate derives it again.
        this._date = (_date != null) ? _date.setTimePartZero() : _date;
    }
    
    public HDateTime getStartTime() 
    { 
        return getTime().getstarttime(); 
    }
    public void setStartTime(HDateTime date)
    { 
        getTime().setstarttime(date);
    }
    public HDateTime getEndTime()
    { 
        return getTime().getendtime(); 
    }
    public void setEndTime(HDateTime _endTime)
    { 
        getTime().setendtime(_endTime);
    }

    public boolean isBlankStartTime()
    { 
        return _blankStartTime; 
    }
    public void setBlankStartTime(boolean _blankStartTime)
    { 
        this._blankStartTime = _blankStartTime; 
    }
    public boolean isBlankEndTime()
    { 
        return _blankEndTime;
    }
    public void setBlankEndTime(boolean _blankEndTime)
    {
        this._blankEndTime = _blankEndTime;
    }

    public NonvisitTimeTypes getTimeType()
    {
        // A null record gives a null type id, so getNVATypeByID returns null; the type list is
        // fetched again on each call.
        Integer typeid = getTime() != null ? getTime().gettypeid() : null;
        return getNVATypeByID(typeid);
    }
    
    public void setTimeType(NonvisitTimeTypes type)
    {
        Integer typeid = 
                (type != null) ? type.getid() : null;
        
        getTime().settypeid(typeid);
    }

    /**
     * Collects every key whose value equals the given value; a HashSet has no set order, so
     * callers taking one key get an arbitrary one when several match.
     */
    private <T, E> Set<T> getKeysByValue(Map<T, E> map, E value) {
        Set<T> keys = new HashSet<T>();
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    public boolean checkForOverlaps(IBaseView view)
    {
        // The helper must already hold the current activity and the list from setCurrentNVA and
        // setNonVisitTime for the check to use them.
        return _overlapHelper.checkForOverlapConflicts(view);
    }
    
    public void setCurrentNVA(NonVisitTime nonVisitTime)
    {
        _overlapHelper.set_currentNonVisitActivity(nonVisitTime);
    }

    public void setNonVisitTime(List<NonVisitTime> nvaList)
    {
        _overlapHelper.set_nonVisitTime(nvaList);
    }
    
    private String getStringOrEmpty(String value)
    {
        if (value != null)
            return value;
        else
            return "";
    }
}
