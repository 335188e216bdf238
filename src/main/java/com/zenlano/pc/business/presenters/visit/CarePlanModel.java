/*
 * Builds, checks and stores a patient's care plan. It loads categories and services from
 * CarePlanDataSource and groups each service under its category as a menu item. On that same pass
 * it creates one CarePlanInfo per service, filled from any saved CarePlan. getCarePlanTaskItems
 * caches the menu list and every info accessor calls it first, so the info list is built once.
 * Editors change those CarePlanInfo objects; validate checks them, and saveCarePlanInfo deletes
 * all stored plans and rewrites the checked ones under a new header. A lazily cached setting
 * decides whether days of week are shown, validated and stored.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.business.ValidationHelper;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.MenuGroup;
import com.zenlano.pc.business.MenuItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.DaysOfWeek;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.CarePlan;
import com.zenlano.pc.interfaces.lw.CarePlanCategories;
import com.zenlano.pc.interfaces.lw.CarePlanDaysOfWeek;
import com.zenlano.pc.interfaces.lw.CarePlanHeader;
import com.zenlano.pc.interfaces.lw.CarePlanServices;

import java.util.ArrayList;
import java.util.List;

/*
 * Business logic for handling patient care plans including initialization of care plan task items and validating
 * care plan data
 */
public class CarePlanModel {

    /**
     * Holds one entry per service, appended as a side effect of building the menu.
     */
    private List<CarePlanPresenter.CarePlanInfo> _carePlanInfo;
    CarePlanDataSource _ds;
    PCState _pcstate;
    /**
     * Stays null until the first getCarePlanTaskItems call, which also fills _carePlanInfo.
     */
    ArrayList<MenuGroup> _menuList;
    private static final String STRING_BUILDER_DELIMETER = ", ";
    /**
     * Boxed so that null means the setting has not been read yet; it is read once and then reused.
     */
    private Boolean mCaptureDaysOfWeekEnabled;

    public CarePlanModel(CarePlanDataSource ds, PCState pcstate) {
        _carePlanInfo = new ArrayList<CarePlanPresenter.CarePlanInfo>();
        _ds = ds;
        _pcstate = pcstate;
    }

    /**
     * Discipline codes allowed to edit care plans. They are compared case-insensitively with the
     * visit's discipline and exactly with the worker's list.
     */
    static String[] PERMITTEDDISCIPLINES = new String[] {
            "SN", "PT", "OT", "ST"
    };

    public List<MenuGroup> getCarePlanTaskItems() {
        // Returning the cache keeps _carePlanInfo from being filled twice, which would leave
        // duplicate entries for each service.
        if (_menuList != null) {
            return _menuList;
        }

        _menuList = new ArrayList<MenuGroup>();
        List<CarePlanCategories> categoriesList = _ds.getCarePlanCategories();
        MenuGroup group = null;
        for (CarePlanCategories category : categoriesList) {
            // Reset for each category so a category with no matching services adds no group.
            group = null;
            int categoryID = category.getid();
            // Services are fetched again for every category and filtered by category id. For
            // example, if category 3 has services with catid 3 and 5, only the first goes into
            // group 3.
            List<CarePlanServices> serviceList = _ds.getCarePlanServices();
            for (CarePlanServices service : serviceList) {
                if (categoryID != service.getcatid())
                    continue;
                else {
                    if (group == null) {
                        group = new MenuGroup(category.getid(), category.getdescription(),
                                category.getheadertext());
                    }
                    int serviceID = service.getid();
                    String serviceDescription = service.getdescription();

                    // Building the item also records the service's CarePlanInfo; the icon shows
                    // whether a saved plan exists for it.
                    group.add(MenuItem
                            .createMenuItem(serviceID,
                                    serviceDescription,
                                    getCheckIcon(populateCarePlanInfo(serviceID, serviceDescription))));
                }
            }

            if (group != null) {
                _menuList.add(group);
            }
        }

        return _menuList;
    }

    /*
     * populates the member carePlanInfo list with the service, filled from a previously saved care plan
     * if one exists; returns whether one was found
     */
    public boolean populateCarePlanInfo(int serviceID, String description) {
        // Starts unchecked with a null frequency and details; only a matching saved CarePlan fills
        // it in.
        boolean result = false;
        CarePlanPresenter.CarePlanInfo carePlanInfo = new CarePlanPresenter.CarePlanInfo(serviceID, null, null,
                description, false);
        List<CarePlan> plans = _ds.getCarePlan();
        for (CarePlan plan : plans) {
            if (plan.getcpserviceid() == serviceID) {
                result = true;
                // Trimmed so stored padding does not reach the edit box or validation.
                String frequency = plan.getfrequency() == null ? null : plan.getfrequency().trim();
                String details = plan.getdetails() == null ? null : plan.getdetails().trim();

                carePlanInfo.setFrequency(frequency);
                carePlanInfo.setDetails(details);
                carePlanInfo.setChecked(true);
                carePlanInfo.setDaysOfWeek(getDaysOfWeek(plan));

                _carePlanInfo.add(carePlanInfo);
                // Returns at the first match, so any later plans for the same service are ignored.
                return result;
            }
        }

        carePlanInfo.setChecked(false); // if the serviceID is not found in list of care plans we set
                                        // isChecked to false
        _carePlanInfo.add(carePlanInfo);

        return result;
    }

    public List<CarePlanPresenter.CarePlanInfo> getCarePlanInfo() {
        getCarePlanTaskItems(); // populates the care plan info list on first use
        return _carePlanInfo;
    }

    /**
     * Linear search that returns null when no entry has this service id.
     */
    public CarePlanPresenter.CarePlanInfo getCarePlanInfo(int serviceID) {
        CarePlanPresenter.CarePlanInfo ret = null;
        for (CarePlanPresenter.CarePlanInfo carePlan : getCarePlanInfo()) {
            if (serviceID == carePlan.getServiceId()) {
                ret = carePlan;
                break;
            }
        }

        return ret;
    }

    /**
     * Same lookup keyed by the menu item's ID, which was set to the service id when the item was
     * created.
     */
    public CarePlanPresenter.CarePlanInfo getCarePlanInfo(MenuItem mi) {
        CarePlanPresenter.CarePlanInfo ret = null;
        for (CarePlanPresenter.CarePlanInfo carePlan : getCarePlanInfo()) {
            if (carePlan.getServiceId() == mi.ID()) {
                ret = carePlan;
                break;
            }
        }
        return ret;
    }

    /**
     * Sets every menu item back to NORMAL, building the menu first if needed.
     */
    public void clearAllMenuSelections() {
        for (MenuGroup group : getCarePlanTaskItems()) {
            for (MenuItem mi : group._menuItems) {
                mi.setState(MenuItem.ItemState.NORMAL);
            }
        }
    }

    /*
     * deletes all care plans and saves the checked care plans under a new care plan header
     */
    public void saveCarePlanInfo() {
        // Stored plans are replaced wholesale, so unchecked services simply disappear. Day-of-week
        // rows are deleted only when the setting is on, matching when they are saved.
        _ds.deleteAllCarePlans();
        if (captureDaysOfWeekEnabled()) {
            _ds.deleteCarePlanDaysOfWeek();
        }

        // The header id is the current time as a database string.
        HDateTime headerID = new HDateTime();
        CarePlanHeader h = new CarePlanHeader();
        h.setCarePlanHeaderId(headerID.getDatabaseString());
        // Outside a visit the csvid is -1 and the status is Complete; the same rule is applied to
        // every plan and day row.
        h.setCsvid(_pcstate.isInVisit() ? _pcstate.Visit.getCsvID() : -1);
        h.setEpiid(_pcstate.Episode.getEpiID());
        h.setVisitStatus((_pcstate.isInVisit() ? _pcstate.Visit.getVisitStatus()
                : VisitStatus.Complete).Code);
        h.setEnteredDate(new HDateTime());

        _ds.saveCarePlanHeader(h);
        List<CarePlanPresenter.CarePlanInfo> carePlanInfos = getCarePlanInfo();
        for (CarePlanPresenter.CarePlanInfo carePlanInfo : carePlanInfos) {
            if (carePlanInfo.isChecked()) {
                CarePlan plan = new CarePlan();
                plan.setLWState(LWBase.LWStates.NEW);
                plan.setcpserviceid(carePlanInfo.getServiceId());
                plan.setcsvid(_pcstate.isInVisit() ? _pcstate.Visit.getCsvID() : -1);
                plan.setdetails(carePlanInfo.getDetails());
                plan.setepiid(_pcstate.Episode.getEpiID());
                plan.setfrequency(carePlanInfo.getFrequency());
                plan.setVisitStatus((_pcstate.isInVisit() ? _pcstate.Visit.getVisitStatus()
                        : VisitStatus.Complete).Code);
                plan.setCarePlanHeaderID(h.getCarePlanHeaderId());

                // Day rows are saved before the plan row, and both use the plan's episode and
                // visit ids.
                saveCarePlanDaysOfWeek(carePlanInfo, plan.getepiid(), plan.getcsvid());
                _ds.saveLW(plan);
            }
        }
    }

    /*
     * verify the discipline is authorized to create care plans
     */
    public boolean disiplineIsAllowedToEdit() {
        boolean ret = false;
        // Uses the current visit's discipline; for example "pt" matches "PT", while any unlisted
        // code yields false.
        String disiplineCode = _pcstate.Visit.getDisciplineCode();
        for (int i = 0; i < PERMITTEDDISCIPLINES.length; i++) {
            if (disiplineCode.equalsIgnoreCase(PERMITTEDDISCIPLINES[i])) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    public boolean workerAllowedToEdit() {
        boolean ret = false;
        // Unlike the visit check, contains is case-sensitive here. True when the worker holds any
        // permitted discipline.
        List<String> disciplines = _pcstate.Agent.getAllDisciplineCodes();
        for (String s : PERMITTEDDISCIPLINES) {
            if (disciplines.contains(s)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Out-of-visit editing is refused once in-visit edits exist, and the next method applies the
     * reverse rule.
     */
    public boolean canEditOutsideVisit() {
        return !_ds.checkInVisitCarePlanEdits();
    }

    public boolean canEditInVisit() {
        return !_ds.checkOutOfVisitCarePlanEdits();
    }

    public boolean captureDaysOfWeekEnabled() {
        if (mCaptureDaysOfWeekEnabled == null) {
            mCaptureDaysOfWeekEnabled = _ds
                    .getValueAsBoolean(Settings.ENABLE_CAPTURE_OF_DAYS_AIDE_CARE_PLAN);
        }

        return mCaptureDaysOfWeekEnabled.booleanValue();
    }

    /**
     * Matches on the day id rather than on object identity.
     */
    public boolean dayOfWeekSelected(List<DaysOfWeek> selectedDays, int dayOfWeekId) {
        for (DaysOfWeek day : selectedDays) {
            if (day.mId == dayOfWeekId) {
                return true;
            }
        }

        return false;
    }

    public String updateDaysOfWeek(List<DaysOfWeek> selectedDays, DaysOfWeek day,
            boolean isSelected, String bodyText) {

        StringBuilder newText = new StringBuilder();
        newText.append(bodyText);

        // Selecting a day that is already in the list changes neither the list nor the text. A
        // deselect always attempts removal, even when the day is absent.
        if (isSelected && !selectedDays.contains(day)) {
            addDayOfWeek(selectedDays, day, newText);
        } else if (!isSelected) {
            removeDayOfWeek(selectedDays, day, newText);
        }

        return newText.toString();
    }

    /*
     * Adds the selected day of the week to the UI text and add the selected day to the list of
     * selected days
     */
    private void addDayOfWeek(List<DaysOfWeek> selectedDays, DaysOfWeek day, StringBuilder newText) {
        selectedDays.add(day);

        // The delimiter is added only after existing text: "Daily" plus day D gives "Daily, D",
        // while an empty text gives just "D".
        if (!newText.toString().isEmpty()) {
            newText.append(STRING_BUILDER_DELIMETER);
        }

        newText.append(day.toString());
    }

    /*
     * Removes the deselected day of the week from the UI text and from the list of
     * selected days
     */
    private void removeDayOfWeek(List<DaysOfWeek> selectedDays, DaysOfWeek day,
            StringBuilder newText) {

        // Removes the first ", D" if one exists; otherwise the day is treated as the start of the
        // text. For example, "Daily, D, E" without D becomes "Daily, E".
        selectedDays.remove(day);
        if (newText.indexOf(STRING_BUILDER_DELIMETER + day.toString()) != -1) {
            int indexToRemove = newText.indexOf(STRING_BUILDER_DELIMETER + day.toString());
            int charactersToRemoveLength = (STRING_BUILDER_DELIMETER + day.toString()).length();
            newText.delete(indexToRemove, indexToRemove + charactersToRemoveLength);
        } else {
            removeDayOfWeekAtBeginning(day, newText);
        }
    }

    private void removeDayOfWeekAtBeginning(DaysOfWeek day, StringBuilder newText) {
        // Deletes the first occurrence of the day, then strips a leading delimiter. For example,
        // "D, E" becomes ", E" and then "E".
        int indexToRemove = newText.indexOf(day.toString());
        if (indexToRemove != -1) {
            int charactersToRemoveLength = day.toString().length();
            newText.delete(indexToRemove, indexToRemove + charactersToRemoveLength);
        }

        if (newText.toString().startsWith(STRING_BUILDER_DELIMETER)) {
            // 2 is the length of the delimiter.
            newText.delete(0, 2);
        }
    }

    /*
     * Get the icon to display for whether the care plan item has been selected
     * return - The icon representing whether the Menu Item has been selected
     */
    public int getCheckIcon(boolean isChecked) {
        return (isChecked ? 1020 : 1021);
    }

    public void validate(ValidationHelper helper) {
        // Cleared first so each run reports only current problems.
        helper.clear();
        boolean isSelected = false;
        for (CarePlanPresenter.CarePlanInfo carePlanInfo : getCarePlanInfo()) {
            if (carePlanInfo.isChecked()) {
                isSelected = true;

                if (frequencyMissing(carePlanInfo)) {
                    // Adds one error for each checked service with missing data, named by that
                    // service's description.
                    helper.addMessageForControl(getFrequencyValidationMessage(carePlanInfo),
                            ValidationHelper.SeverityLevel.Error, 2);
                }
            }
        }

        // Also an error when nothing is checked, because a save would then leave no plans at all.
        if (!isSelected) {
            helper.addMessage(ResourceString.CarePlan_NoItemsToSave.toString(),
                    ValidationHelper.SeverityLevel.Error);
        }
    }

    private boolean frequencyMissing(CarePlanPresenter.CarePlanInfo carePlanInfo) {
        // With days enabled, a frequency alone is not enough; an empty days list also counts as
        // missing.
        return (Utilities.isNullOrEmpty(carePlanInfo.getFrequency())) || (captureDaysOfWeekEnabled() &&
                Utilities.isNullOrEmpty(carePlanInfo.getDaysOfWeek()));
    }

    private String getFrequencyValidationMessage(CarePlanPresenter.CarePlanInfo carePlanInfo) {
        ResourceString resourceString;
        if (captureDaysOfWeekEnabled()) {
            resourceString = ResourceString.CAREPLAN_VALIDATION_NO_FREQUENCY_DAYS;
        } else {
            resourceString = ResourceString.CAREPLAN_VALIDATION_NO_FREQUENCY;
        }

        // Fills the message template with the service description.
        return String.format(resourceString.toString(), carePlanInfo.getDescription());
    }

    private List<DaysOfWeek> getDaysOfWeek(CarePlan carePlan) {
        // Returns an empty list when the setting is off, so no entry carries days in that mode.
        if (!captureDaysOfWeekEnabled()) {
            return new ArrayList<DaysOfWeek>();
        }

        List<CarePlanDaysOfWeek> daysOfWeek = getDaysOfWeekForService(carePlan.getcpserviceid());
        List<DaysOfWeek> selectedDaysOfWeek = new ArrayList<DaysOfWeek>();
        for (CarePlanDaysOfWeek day : daysOfWeek) {
            // Ids that map to no day are dropped.
            DaysOfWeek dayOfWeek = DaysOfWeek.getDaysOfWeekById(day.getDaysOfWeekId());
            if (dayOfWeek != null) {
                selectedDaysOfWeek.add(dayOfWeek);
            }
        }

        return selectedDaysOfWeek;
    }

    private List<CarePlanDaysOfWeek> getDaysOfWeekForService(int carePlanServiceId) {
        List<CarePlanDaysOfWeek> result = new ArrayList<CarePlanDaysOfWeek>();
        // Fetches every day row and filters by service id in memory.
        List<CarePlanDaysOfWeek> daysOfWeek = _ds.getCarePlanDaysOfWeek();

        for (CarePlanDaysOfWeek day : daysOfWeek) {
            if (day.getCpserviceid() == carePlanServiceId) {
                result.add(day);
            }
        }

        return result;
    }

    private void saveCarePlanDaysOfWeek(CarePlanPresenter.CarePlanInfo carePlanInfo, int epiId, int csvId) {
        // No rows are written when the setting is off. Otherwise one row per selected day is
        // passed to the data source in a single call, which can be an empty list.
        if (!captureDaysOfWeekEnabled()) {
            return;
        }

        List<CarePlanDaysOfWeek> carePlanDaysOfWeek = new ArrayList<CarePlanDaysOfWeek>();
        for (DaysOfWeek day : carePlanInfo.getDaysOfWeek()) {
            CarePlanDaysOfWeek carePlanDay = new CarePlanDaysOfWeek(epiId, csvId,
                    carePlanInfo.getServiceId(),
                    day.mId);

            carePlanDay.setVisitStatus((_pcstate.isInVisit() ? _pcstate.Visit.getVisitStatus()
                    : VisitStatus.Complete).Code);
            carePlanDaysOfWeek.add(carePlanDay);
        }

        _ds.saveCarePlanDaysOfWeek(carePlanDaysOfWeek);
    }
}
