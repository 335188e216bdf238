/*
 * Serves patient calendar data: the constructor builds six queries on the inherited database and
 * then eagerly caches the service-code and discipline lists, while the other methods pass each
 * call to the matching query. The two cached lists are loaded once per instance and reused, so
 * later changes to those tables are not seen until a new instance is made; every other method hits
 * the database on each call.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.DisciplinesQuery;
import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.PatientCalendarQuery;
import com.zenlano.android.pc.db.query.PatientVisitScheduleQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.PatientCalendar;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.List;

public class CalendarDataSource extends BaseDataSource {

    private PatientCalendarQuery _PatientCalendarQuery;
    private PatientVisitScheduleQuery _PatientVisitScheduleQuery;
    private DisciplinesQuery _DisciplinesQuery;
    private ServiceCodesQuery _ServiceCodesQuery;
    private FormAnswersQuery _FormAnswersQuery;
    private NewOrdersQuery _NewOrdersQuery;

    /**
     * Lazily filled caches in which null means not loaded yet; once set, the same list object is
     * returned on every later call.
     */
    private List<Disciplines> _DisciplinesList;
    private List<ServiceCodes> _ServiceCodeList;

    /**
     * The queries must exist before loadCache runs, because loadCache reads through
     * _ServiceCodesQuery and _DisciplinesQuery.
     */
    public CalendarDataSource(BaseDataSource baseDataSource) {
        super(baseDataSource);
        _PatientCalendarQuery = new PatientCalendarQuery(_db);
        _PatientVisitScheduleQuery = new PatientVisitScheduleQuery(_db);
        _DisciplinesQuery = new DisciplinesQuery(_db);
        _ServiceCodesQuery = new ServiceCodesQuery(_db);
        _FormAnswersQuery = new FormAnswersQuery(_db);
        _NewOrdersQuery = new NewOrdersQuery(_db);


        // Fills both lookup lists up front, so the first getServiceCodes or getDisciplines call
        // does not reach the database.
        loadCache();
    }

    /**
     * Overrides the base hook with a covariant return type so callers can chain on the concrete
     * class; it fills only caches that are still null and leaves loaded lists alone.
     */
    @Override
    public CalendarDataSource loadCache() {
        getServiceCodes();
        getDisciplines();
        return this;
    }

    /**
     * Queries only while the field is null; if load itself returns null, the field stays null and
     * the next call queries again.
     */
    public List<ServiceCodes> getServiceCodes() {
        if (_ServiceCodeList == null)
            _ServiceCodeList = _ServiceCodesQuery.load();
        return _ServiceCodeList;
    }

    /**
     * Same lazy pattern as getServiceCodes: loadAll runs only while the cached list is null.
     */
    public List<Disciplines> getDisciplines() {
        if (_DisciplinesList == null)
            _DisciplinesList = _DisciplinesQuery.loadAll();
        return _DisciplinesList;
    }

    /**
     * Unlike getServiceCodes, nothing is cached here, and each call filters the service codes by
     * the given visit format afresh.
     */
    public List<ServiceCodes> loadActiveServiceCodesByVisitFormat(VisitFormat visitFormat) {
        return _ServiceCodesQuery.loadActiveServiceCodesByVisitFormat(visitFormat);
    }

    public List<PatientCalendar> loadPatientCalendarByPatientId(int activityepiid) {
        return _PatientCalendarQuery.loadPatientCalendarByPatientId(activityepiid);
    }

    /**
     * The visit date and time arrive as strings and are forwarded unparsed, together with isNew,
     * to the schedule query.
     */
    public void saveVisitSchedule(boolean isNew, int epiid, String sVisitdate, String sOptime) {
        _PatientVisitScheduleQuery.saveVisitSchedule(isNew, epiid, sVisitdate, sOptime);
    }

    public int getAnswerIDForQuestion(int format, int questionID, String answerText) {
        return _FormAnswersQuery.getAnswerIDForQuestion(format, questionID, answerText);
    }

    /**
     * This and the counting methods below delegate to the calendar query with the episode id and,
     * where given, a filter and date range; none of the counts is cached.
     */
    public int countAddOnVisitsByDiscipline(int epiid, String visitNote,
                                            HDateTime startDate, HDateTime endDate) {
        return _PatientCalendarQuery.countAddOnVisitsByDiscipline(epiid, visitNote, startDate, endDate);
    }

    public int countVisitsByDisciplineMinusMedTreatments(int epiid, String visitNote,
                                                         HDateTime startDate, HDateTime endDate) {
        return _PatientCalendarQuery.countVisitsByDisciplineMinusMedTreatments(epiid, visitNote, startDate, endDate);
    }

    public int countVisitsByDiscipline(int epiid, String discipline,
                                       HDateTime startDate, HDateTime endDate) {
        return _PatientCalendarQuery.countVisitsByDiscipline(epiid, discipline, startDate, endDate);
    }

    public int countBillableVisits(int epiid, HDateTime startDate, HDateTime endDate) {
        return _PatientCalendarQuery.countBillableVisits(epiid, startDate, endDate);
    }

    /**
     * The disciplines array is handed on as is, and this method does no check for null or empty
     * input.
     */
    public int countBillableVisitsForDisciplines(int epiid, HDateTime startDate, HDateTime endDate,
                                                 String[] disciplines) {
        return _PatientCalendarQuery.countBillableVisitsForDisciplines(epiid, startDate, endDate, disciplines);
    }

    public int countModifiedRecordsByEpiid(int epiid) {
        return _PatientCalendarQuery.countModifiedRecordsByEpiid(epiid);
    }

    public int countTherapyAddOnvisits(int epiid, HDateTime startDate, HDateTime endDate) {
        return _PatientCalendarQuery.countTherapyAddOnvisits(epiid, startDate, endDate);
    }

    /**
     * Goes to the orders query by csvid alone; unlike the calendar methods it takes no episode id.
     */
    public NewOrders loadByCsvid(int csvid) {
        return _NewOrdersQuery.loadByCsvid(csvid);

    }

}
