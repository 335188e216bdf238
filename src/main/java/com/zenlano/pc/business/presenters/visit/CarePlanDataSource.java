/*
 * Caches the care plan data for one episode: the HHA service codes scheduled between the given
 * start and end times, the active categories, the services for those codes, the episode's care
 * plans and its days-of-week rows. The constructor stores the episode and time range and then
 * calls loadCache, which fills every list at once through the lazy getters. Service codes are
 * loaded first because the services query builds on them. The delete and save methods write
 * straight to the database and leave the cached lists as they were.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.CarePlanCategoriesQuery;
import com.zenlano.android.pc.db.query.CarePlanDaysOfWeekQuery;
import com.zenlano.android.pc.db.query.CarePlanHeaderQuery;
import com.zenlano.android.pc.db.query.CarePlanQuery;
import com.zenlano.android.pc.db.query.CarePlanServicesJoinMappingQuery;
import com.zenlano.android.pc.db.query.CarePlanServicesQuery;
import com.zenlano.android.pc.db.query.PatientCalendarQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.CarePlan;
import com.zenlano.pc.interfaces.lw.CarePlanCategories;
import com.zenlano.pc.interfaces.lw.CarePlanDaysOfWeek;
import com.zenlano.pc.interfaces.lw.CarePlanHeader;
import com.zenlano.pc.interfaces.lw.CarePlanServices;

import java.util.List;

/**
 * Class that holds CarePlan data.
 */
public class CarePlanDataSource extends BaseDataSource {

    /**
     * Episode id and start and end times, set once by the constructor and used by the queries.
     */
    int _epiid;
    HDateTime _SOE;
    HDateTime _EOE;
    private List<Integer> _serviceCodeList = null;
    private List<CarePlanServices> _carePlanServices = null;
    private List<CarePlanCategories> _carePlanCategories = null;
    private List<CarePlan> _carePlan = null;
    private List<CarePlanDaysOfWeek> mCarePlanDaysOfWeek;

    public CarePlanDataSource(BaseDataSource dataSource, int epiid, HDateTime SOE, HDateTime EOE)
    {
        super(dataSource);
        this._epiid = epiid;
        this._SOE = SOE;
        this._EOE = EOE;

        loadCache();
    }

    @Override
    public BaseDataSource loadCache() {
        // Loaded first because getCarePlanServices reads this list.
        getServiceCodeList();

        getCarePlanCategories();
        getCarePlanServices();
        getCarePlan();
        getCarePlanDaysOfWeek();

        return this;
    }

    public List<Integer> getServiceCodeList(){
        // Each getter queries on its first call and caches the result; a null result is not
        // cached, so the query runs again on the next call.
        if (_serviceCodeList == null)
            _serviceCodeList = new PatientCalendarQuery(_db).makeServiceCodeListByDiscipline("HHA", _epiid, _SOE, _EOE);

        return _serviceCodeList;
    }

    public List<CarePlanCategories> getCarePlanCategories(){
        if (_carePlanCategories == null)
            _carePlanCategories = CarePlanCategoriesQuery.loadAllActive(_db);

        return _carePlanCategories;
    }

    public List<CarePlanServices> getCarePlanServices(){
        // Calls getServiceCodeList rather than reading the field, so the codes are loaded first if
        // they are not cached yet.
        if (_carePlanServices == null)
            _carePlanServices = new CarePlanServicesQuery(_db).loadByServiceCodeIdList(getServiceCodeList());

        return _carePlanServices;
    }

    public boolean areCarePlanItems(){
       // Not cached: the join mapping query runs on every call, using the cached service codes.
       return new CarePlanServicesJoinMappingQuery(_db).areCarePlanItems(getServiceCodeList());
    }

    public List<CarePlan> getCarePlan(){
        if (_carePlan == null){
            _carePlan = new CarePlanQuery(_db).loadByCarePlanEpiid(_epiid);
        }

        return _carePlan;
    }

    public List<CarePlanDaysOfWeek> getCarePlanDaysOfWeek() {
        if (mCarePlanDaysOfWeek == null) {
            mCarePlanDaysOfWeek = new CarePlanDaysOfWeekQuery(_db).loadByCarePlanDaysOfWeek(_epiid);
        }

        return mCarePlanDaysOfWeek;
    }

    // remove all Care Plans associated with this episode.
    public void deleteAllCarePlans(){
        // Headers are removed before plans; the list cached by getCarePlan is not cleared, so it
        // still returns the plans as first loaded.
        CarePlanHeaderQuery.removeAllByEpiid(_db, _epiid);
        CarePlanQuery.removeAllByEpiid(_db, _epiid);
    }

    // Care Plan is saved
    public void saveLW(CarePlan carePlan){
        CarePlanQuery.saveLW(_db, carePlan);
    }

    // Care Plan Header is saved
    public void saveCarePlanHeader(CarePlanHeader carePlanHeader){
        CarePlanHeaderQuery.saveLW(_db, carePlanHeader);
    }

    /**
     * Both checks query the episode's headers on each call.
     */
    public boolean checkInVisitCarePlanEdits() { return CarePlanHeaderQuery.hasCarePlanInVisit(_db, _epiid); }

    public boolean checkOutOfVisitCarePlanEdits() { return CarePlanHeaderQuery.hasCarePlanOutOfVisit(_db, _epiid); }

    public void deleteCarePlanDaysOfWeek() {
        // The cached days-of-week list is left as loaded.
        new CarePlanDaysOfWeekQuery(_db).deleteCarePlanDaysOfWeek(_epiid);
    }

    public void saveCarePlanDaysOfWeek(List<CarePlanDaysOfWeek> carePlanDaysOfWeekList) {
        CarePlanDaysOfWeekQuery.saveLWList(_db, carePlanDaysOfWeekList);
    }
}
