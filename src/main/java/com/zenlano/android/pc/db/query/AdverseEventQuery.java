/*
 * Answers adverse-event questions for one patient, episode and visit, and reads and writes that
 * visit's AdverseEvents rows. Current answers come from the in-memory answered map. Original
 * answers come from the patient's most recent OasisHistory rows. In both cases answer IDs are
 * turned into adverse-event IDs through the oasistext column of Answers, and those lookups are
 * cached per instance. The resumption-of-care date is worked out once, in the constructor, from
 * the episode's calendar entries. saveLW and saveLWList write PatientAdverseEvents according to
 * each object's LW state and then reset that state.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.formrunner.IAdverseEventsQuery;
import com.zenlano.pc.interfaces.formrunner.IAnsweredMap;
import com.zenlano.pc.interfaces.lw.PatientAdverseEvents;
import com.zenlano.pc.interfaces.lw.PatientCalendarJoinServiceCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adverse Event Query implementation
 *
 */
public final class AdverseEventQuery implements IAdverseEventsQuery
{
    public static final int ONLY_MOST_RECENT_VISIT_LOOKBACK = 1;
    private static final String GET_ADVERSEEVENTTEXT = "SELECT DESCRIPTION FROM ADVERSEEVENTTYPES WHERE ID = @id";
    IDatabase _db;
    int _csvid;
    int _epiid;
    int _paid;
    private static final String GET_ADVERSE_EVENT_ANSWER_ID = "SELECT answerid, oasistext from Answers where AnswerID = @answerid";
    private static final String GET_OASISHISTORY = "SELECT answer, textanswer FROM OasisHistory WHERE patientID = @paid AND qid = @qid AND mostRecentVisit = 1";
    /**
     * Caches answer ID to adverse-event ID, including INVALID_ADVERSE_EVENT_ID for answers that
     * failed to map, so a failed lookup is not queried again.
     */
    private HashMap<Integer, Integer> _answerIDToAdverseIDMap = new HashMap<Integer, Integer>(40);
    /**
     * Caches the original-answer list per question ID, including empty lists, so OasisHistory is
     * read at most once per question.
     */
    private HashMap<Integer, List<Integer>> _originalCache = new HashMap<Integer, List<Integer>>(30);
    IAnsweredMap _currentQuestions;
    HDateTime _soeDate;
    HDateTime _dischargeDate;
    HDateTime _rocDate;
    /**
     * Marks an answer that could not be mapped. NA maps to -2 instead, so that it is not confused
     * with this value and is kept in the results.
     */
    public static final int INVALID_ADVERSE_EVENT_ID = -1;

    public AdverseEventQuery(IDatabase database, int patientid, int episodeid, int csvid,
                    HDateTime soeDate, HDateTime dischargeDate,
                    IAnsweredMap currentQuestions)
    {
        this._paid = patientid;
        this._csvid = csvid;
        this._soeDate = soeDate;
        this._dischargeDate = dischargeDate;
        this._epiid = episodeid;
        this._db = database;
        this._currentQuestions = currentQuestions;
        // The ROC date is computed last because calculateROCDate reads _db, _epiid and
        // _dischargeDate, which must already be set.
        this._rocDate = this.calculateROCDate();
    }

    @Override
    public List<Integer> getCurrentAnswers(int questionId)
    {
        List<Integer> currentAnswers = new ArrayList<Integer>();

        ArrayList<Integer> answeredAnsweredIDs = new ArrayList<Integer>();
        // The answered map fills two lists: answer IDs that still need mapping, and values it
        // returns directly.
        this._currentQuestions.getAllAnsweredAnswerIDs(questionId, answeredAnsweredIDs, currentAnswers);

        if (!answeredAnsweredIDs.isEmpty())
        {
            // When any answer ID is present, only the mapped answer IDs are returned, and the
            // directly returned values are ignored.
            return getAdverseIDsFromAnswerIDs(answeredAnsweredIDs, questionId);
        }

        //if there are no answer ids, return the list of adverse ids
        return currentAnswers;
    }

    /**
     * Maps each answer ID and drops those that map to INVALID_ADVERSE_EVENT_ID. Values such as -2
     * for NA are kept.
     */
    private List<Integer> getAdverseIDsFromAnswerIDs(List<Integer> answerIDs, int questionID)
    {
        List<Integer> adverseEventIDs = new ArrayList<Integer>();
        Integer adverseID;
        for (Integer answerID : answerIDs)
        {
            adverseID = getAdverseIDFromAnswerID(questionID, answerID);
            if(adverseID != INVALID_ADVERSE_EVENT_ID)
            {
                adverseEventIDs.add(adverseID);
            }
        }
        return adverseEventIDs;
    }

    /**
     * Resolves one answer ID by checking the cache first and otherwise reading oasistext from
     * Answers. Every path stores a value in the cache before it is read back on the last line.
     */
    private int getAdverseIDFromAnswerID(int questionID, int answerID)
    {
        Integer returnAdverseEvent = this._answerIDToAdverseIDMap.get(answerID);
        if (returnAdverseEvent != null) return returnAdverseEvent;

        IQuery iq = this._db.createQuery(GET_ADVERSE_EVENT_ANSWER_ID);
        iq.addParameter("@answerid", answerID);
        IQueryResult iqr = this._db.execSingleResult(iq);
        if (iqr.hasRows())
        {
            Integer foundAnswerID = iqr.getIntAt("AnswerID");

            String oasisText = iqr.getStringAt("oasistext");
            try
            {
                Integer i = null;
                // oasistext mapping: "N" gives 0, "Y" gives 1, "NA" gives -2 (all
                // case-insensitive), and any other text is parsed as an integer, so "3" gives 3.
                if (oasisText.equalsIgnoreCase("N"))
                    i = 0;
                else if (oasisText.equalsIgnoreCase("Y"))
                    i = 1;
                else if (oasisText.equalsIgnoreCase("NA"))
                    i = -2;
                else
                    i = Integer.valueOf(oasisText);
                this._answerIDToAdverseIDMap.put(foundAnswerID, i);
            }
            catch (NumberFormatException e)
            {
                Logger.info(
                    "FormRunner",
                    "No valid OasisText: qid:" + questionID + " aID: " + foundAnswerID + " oText: "
                                    + oasisText);
                this._answerIDToAdverseIDMap.put(foundAnswerID, INVALID_ADVERSE_EVENT_ID);
            }
            catch (NullPointerException e)
            {
                Logger.info(
                    "FormRunner",
                    "No valid OasisText: qid:" + questionID + " aID: " + foundAnswerID + " oText: "
                                    + oasisText);
                this._answerIDToAdverseIDMap.put(foundAnswerID, INVALID_ADVERSE_EVENT_ID);
            }
        }
        else
        {
            Logger.error("FormRunner", "Answer not found in Answers: " + answerID);
            // A missing Answers row is cached under the requested ID, so the final lookup below
            // still finds an entry.
            this._answerIDToAdverseIDMap.put(answerID, INVALID_ADVERSE_EVENT_ID);
        }
        iqr.close();
        // The row was found by AnswerID equal to answerID, so the key stored above is the same one
        // read here.
        return this._answerIDToAdverseIDMap.get(answerID);
    }

    /**
     * The cached list is returned as the same instance each time, so a caller that changes it also
     * changes the cache.
     */
    @Override
    public List<Integer> getOriginalAnswers(int questionid)
    {
        List<Integer> returnList = new ArrayList<Integer>();
        if (this._originalCache.get(questionid) != null) return this._originalCache.get(questionid);

        List<Integer> originalAnswerIDList = new ArrayList<Integer>();

        IQuery query = this._db.createQuery(GET_OASISHISTORY);
        query.addParameter("@paid", _paid);
        query.addParameter("@qid", questionid);

        IQueryResult iqr = this._db.execQuery(query);
        // Column 0 holds an answer ID to be mapped. When it is null, column 1 holds text that is
        // already an adverse-event index.
        while (iqr.moveNext())
        {
            Integer answerID = iqr.getIntAt(0);
            if (answerID != null)
            {
                originalAnswerIDList.add(answerID);
            }
            else
            {
                // without an answer id the text answer is already an index,
                // so it does not need to be mapped to an answerid
                String textAnswer = iqr.getStringAt(1);
                // The text is parsed as a double and truncated, so "2.0" gives 2. Text that cannot
                // be parsed is logged and skipped.
                Double dTextAnswer = Utilities.parseDouble(textAnswer);
                if (dTextAnswer != null)
                {
                    returnList.add(dTextAnswer.intValue());
                }
                else
                {
                    if(textAnswer!=null)
                        Logger.error("AdverseEvents", "Could not parse QID: " + questionid + " TextAnswer: " + textAnswer);
                }
            }
        }
        iqr.close();

        // If any row supplied an answer ID, the mapped IDs replace the list, and indexes parsed
        // from text in other rows are dropped.
        if (!originalAnswerIDList.isEmpty())
        {
            returnList = getAdverseIDsFromAnswerIDs(originalAnswerIDList, questionid);
            this._originalCache.put(questionid, returnList);
        }
        else this._originalCache.put(questionid, returnList);

        returnList = _originalCache.get(questionid);

        return returnList;
    }

    @Override
    public HDateTime getCurrentDateAnswer(int questionid)
    {
        List<HDateTime> dates = this._currentQuestions.getAllAnsweredDates(questionid);
        // Returns null when the question has no date answer, and otherwise the first date in the
        // list.
        if (dates.isEmpty()) return null;
        return dates.get(0);
    }

    /**
     * Walks the episode's calendar entries in list order and keeps the latest ROC timestamp. A
     * DISCHARGE entry that falls before the episode discharge date and after the current ROC
     * clears it. For example, a ROC on day 5 followed by a discharge on day 10, with the episode
     * discharged on day 20, gives null. A ROC on day 12 that appears later in the list sets the
     * date again.
     */
    private HDateTime calculateROCDate()
    {
        HDateTime returnDate = null;

        // get all patient service codes during this episode
        PatientCalendarJoinServiceCodesQuery pcjscq = new PatientCalendarJoinServiceCodesQuery(this._db);
        List<PatientCalendarJoinServiceCodes> dates = pcjscq.loadByPatientCalendarJoinServiceCodesEpiid(_epiid);
        for (PatientCalendarJoinServiceCodes pc : dates)
        {
            if (pc.getVisitType().trim().equalsIgnoreCase("ROC/RECERT")
                            || pc.getVisitType().trim().equalsIgnoreCase("RESUMPTION OF CARE"))
            {
                if (returnDate == null || pc.getTimeStamp().after(returnDate))
                    returnDate = pc.getTimeStamp();
            }
            // a discharge after the latest roc (and before the discharge date)
            // resets it, so only a roc after that discharge counts
            if (pc.getVisitType().trim().equalsIgnoreCase("DISCHARGE"))
            {
                HDateTime tempDate = pc.getTimeStamp();
                if (tempDate != null && returnDate != null && tempDate.before(this._dischargeDate))
                {
                    if (tempDate.after(returnDate)) returnDate = null;
                }
            }
        }

        return returnDate;
    }

    @Override
    public HDateTime getSOEDate()
    {
        return _soeDate;
    }

    @Override
    public HDateTime getROCDate()
    {
        return _rocDate;
    }

    @Override
    public HDateTime getDischargeDate()
    {
        return _dischargeDate;
    }

    /**
     * Get the adverse event description by the id
     */
    public String getAdverseEventByID(int id)
    {
        IQuery query = _db.createQuery(GET_ADVERSEEVENTTEXT);
        query.addParameter("@id", id);

        // execStringScalar returns the single DESCRIPTION value for the given type ID.
        return _db.execStringScalar(query);
    }

    // Table: AdverseEvents
    public final static String SelectAdverseEvents = "SELECT " 
            + "ROWID AS ROWID," 
            + "comments AS comments," 
            + "csvid AS csvid," 
            + "epiid AS epiid," 
            + "typeid AS typeid," 
            + "VisitStatus AS VisitStatus " 
            + "FROM AdverseEvents as AE ";

    /**
     * Loads the AdverseEvents rows for the visit ID given at construction.
     */
    public List<PatientAdverseEvents> getListOfPatientAdverseEvents()
    {
        IQuery query = _db.createQuery(SelectAdverseEvents + " WHERE csvid = @csvid");
        query.addParameter("@csvid", _csvid);

        return fillListFromCursor(_db.execQuery(query));
    }

    public static PatientAdverseEvents fillFromCursor(IQueryResult result)
    {
        PatientAdverseEvents adverseevents = new PatientAdverseEvents(
                result.getIntAt("ROWID"), 
                result.getStringAt("comments"), 
                result.getIntAt("csvid"),
                result.getIntAt("epiid"), 
                result.getIntAt("typeid"), 
                result.getCharAt("VisitStatus"));

        adverseevents.setLWState(LWBase.LWStates.UNCHANGED);
        return adverseevents;
    }

    public static List<PatientAdverseEvents> fillListFromCursor(IQueryResult result)
    {
        List<PatientAdverseEvents> entities = new ArrayList<PatientAdverseEvents>(
                result.getRowCount());
        while (result.moveNext())
        {
            entities.add(fillFromCursor(result));
        }
        result.close();

        return entities;
    }

    // * @@ INSERT STATEMENT
    public final static String InsertAdverseEvents = " INSERT INTO AdverseEvents ( "
            + "comments," + "csvid," + "epiid," + "typeid," + "VisitStatus) VALUES ("
            + "@comments," + "@csvid," + "@epiid," + "@typeid," + "@VisitStatus)";

    // * @@ UPDATE STATEMENT
    public final static String UpdateAdverseEvents = " UPDATE AdverseEvents SET "
            + "comments = @comments," + "csvid = @csvid," + "epiid = @epiid," + "typeid = @typeid,"
            + "VisitStatus = @VisitStatus " + "WHERE ROWID = @ROWID";

    /**
     * Writes one object according to its LW state. NEW inserts and stores the returned row ID on
     * the object, CHANGED updates by ROWID, and DELETED removes the row. Every state ends as
     * UNCHANGED.
     */
    public void saveLW(PatientAdverseEvents patientadverseevents)
    {
        BaseQuery baseQuery = new BaseQuery(_db);

        switch (patientadverseevents.getLWState())
        {
            case NEW:
                HashMap<String, Object> insertArgs = new HashMap<String, Object>();
                insertArgs.put("@comments", patientadverseevents.getcomments());
                insertArgs.put("@csvid", patientadverseevents.getcsvid());
                insertArgs.put("@epiid", patientadverseevents.getepiid());
                insertArgs.put("@typeid", patientadverseevents.gettypeid());
                insertArgs.put("@VisitStatus", patientadverseevents.getVisitStatus());

                // The row ID returned by the insert is narrowed to int and stored, so later
                // updates and deletes target this row.
                patientadverseevents.setROWID((int) baseQuery.insertRow(InsertAdverseEvents,
                        insertArgs));

                break;
            case CHANGED:
                HashMap<String, Object> updateArgs = new HashMap<String, Object>();

                updateArgs.put("@ROWID", patientadverseevents.getROWID());
                updateArgs.put("@comments", patientadverseevents.getcomments());
                updateArgs.put("@csvid", patientadverseevents.getcsvid());
                updateArgs.put("@epiid", patientadverseevents.getepiid());
                updateArgs.put("@typeid", patientadverseevents.gettypeid());
                updateArgs.put("@VisitStatus", patientadverseevents.getVisitStatus());

                baseQuery.updateRow(UpdateAdverseEvents, updateArgs);
                break;
            case DELETED:
                // There is no break here, so execution falls through into default, which also just
                // breaks.
                baseQuery.deleteRow(patientadverseevents.getROWID(), "AdverseEvents");
            default:
                break;
        }

        // Deleted objects are reset to UNCHANGED as well, which is why saveLWList records them
        // before calling saveLW.
        patientadverseevents.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public void saveLWList(IDatabase db, List<PatientAdverseEvents> patientadverseeventsList)
    {
        // need to delete entries out of the patientadverseeventsList
        // if we run across them in the save...
        List<PatientAdverseEvents> itemsToDelete = new ArrayList<PatientAdverseEvents>();

        for (PatientAdverseEvents patientadverseevents : patientadverseeventsList)
        {
            // The DELETED check has to come before saveLW, because saveLW resets the state to
            // UNCHANGED.
            if (patientadverseevents.getLWState() == LWBase.LWStates.DELETED)
            {
                itemsToDelete.add(patientadverseevents);
            }

            saveLW(patientadverseevents);
        }

        // Remove from list the ones that need to be "deleted"
        for (int i = 0; i < itemsToDelete.size(); i++)
        {
            patientadverseeventsList.remove(itemsToDelete.get(i));
        }
    }

    /**
     * Loads all AdverseEvents rows for an episode, independent of the visit ID given at
     * construction.
     */
    public List<PatientAdverseEvents> loadByAdverseEventsEpiid(int epiid)
    {

        IQuery query = _db.createQuery(SelectAdverseEvents + " where epiid = @epiid");
        query.addParameter("@epiid", epiid);

        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Loads the rows for any visit ID passed in, unlike getListOfPatientAdverseEvents, which uses
     * the constructor's visit ID.
     */
    public List<PatientAdverseEvents> loadByAdverseEventsCsvid(int csvid)
    {

        IQuery query = _db.createQuery(SelectAdverseEvents + " where csvid = @csvid");
        query.addParameter("@csvid", csvid);

        return fillListFromCursor(_db.execQuery(query));
    }
}
