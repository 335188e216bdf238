package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.WoundAnswerSummaryQuery;
import com.zenlano.android.pc.db.query.WoundGroupsQuery;
import com.zenlano.android.pc.db.query.WoundHistoriesQuery;
import com.zenlano.android.pc.db.query.WoundHistoryAnswersQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.WoundAnswerSummary;
import com.zenlano.pc.interfaces.lw.WoundGroups;
import com.zenlano.pc.interfaces.lw.WoundHistoryAnswers;
import com.zenlano.pc.interfaces.lw.wounds.AnatomicalLocations;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWoundImages;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;
import com.zenlano.pc.interfaces.lw.wounds.Wounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one wound's current-visit answers and its histories. Current answers are re-queried on
 * each loadSummary call. The latest history and the full history list are loaded once per instance
 * and then reused.
 */
public class WoundSummaryItem
{
    /**
     * Filled only by addSetForHistoricals, which loadHistoricalSummary runs at most once, so this
     * holds at most one set.
     */
    private List<QuestionAndAnswerSet> _historicalQuestionsAndAnswers = new ArrayList<QuestionAndAnswerSet>();
    private WoundHistories _latestHistory = null;
    private boolean _hasLoadedHistorical = false;
    
    private QuestionAndAnswerSet _currentQuestionsAndAnswers = null;
    @SuppressWarnings("unused")
	private WoundGroups _currentWoundGroup = null;
    
    /**
     * Stays null until getAllWoundHistories runs, then is cached and never reloaded, so histories
     * saved later are not seen by this instance.
     */
    private List<WoundHistories> _allHistories = null;
    
    /**
     * Stays false until loadSummary runs; each loadSummary call refreshes it.
     */
    private boolean _assessmentComplete = false;
    
    private final PCState _pcstate;
    private final IDatabase _db;
    WoundHelper               _helper;

    private final PatientICCWounds                  _wound;
	private final List<PatientICCWoundImages>       _woundImages;
    
    WoundSummaryItem(PCState pcstate, IDatabase db, WoundHelper helper, PatientICCWounds wound, List<PatientICCWoundImages> woundImages)
    {
        this._pcstate = pcstate;
        this._db = db;
        this._helper = helper;
        this._wound = wound;
        this._woundImages = woundImages;
    }

    public PatientICCWounds getWound()
    {
        return this._wound;
    }
   
    public QuestionAndAnswerSet getLatestQuestionAndAnswerSet()
    {
        //Use the current questions and answerSet if it exists
        //otherwise grab the first historical set
        if(_currentQuestionsAndAnswers != null) 
            return _currentQuestionsAndAnswers;
        if(!_historicalQuestionsAndAnswers.isEmpty())
            return _historicalQuestionsAndAnswers.get(0);
        return null;
    }
    
    public WoundHistories getLatestWoundHistory()
    {
        //Loads the Historical Summary
        loadHistoricalSummary();
        return this._latestHistory;
    }
    
    /**
     * This method returns the most recent historical records based on 
     * the woundInfo.
     * The periodicity of the history may differ based on the wound group.
     * To help with this challenge, we are always grabbing the most recent 
     * history available for each period (for example, each week)
     * 
     * @param wgroupID  group to restrict to (NULL means all)
     * @return at most four histories, ending with the baseline
     */
    public List<WoundHistories> getThreeWoundHistoriesWeekly(Integer wgroupID)
    {
        List<WoundHistories> l = new ArrayList<WoundHistories>();
        
        getAllWoundHistories();
        HDateTime min = null, newDate;
       
        // A history is kept only when its week start is strictly before the last kept one. With
        // histories ordered newest first, the first one seen in each week wins, and later ones
        // from the same week share its newDate and are skipped.
        for(WoundHistories wh : _allHistories)
        {
            if(wgroupID != null) //Then only accept / include histories for this groupID
                if(!wgroupID.equals(wh.getGroupID()))
                    continue; //skip if doesn't match
            
            if(wh.getDateAssessed() == null) continue; //cannot do much without DateAssessed
            newDate = wh.getDateAssessed().getFirstDayOfWeek().setTimePartZero();
            
            if(min == null || newDate.before(min))
            {
                l.add(wh);
                // Breaking here is safe before min is updated, because nothing more is read. The
                // filter and baseline steps below can only shrink the list or swap its last entry,
                // so the result never exceeds four.
                if(l.size() == 4) break;
                min = newDate;
            }
        }
        
        if(!l.isEmpty())
        {
            filterToOneGroupID(l);
            //Add the baseLine
            WoundHistories baseLine = getBaseline(l);
            addBaseline(l, baseLine, 4);
        }
        return l;
    }    
    
    /**
     * This method returns the most recent historical records based on 
     * the woundInfo, one per month
     * 
     * @param wgroupID  group to restrict to (NULL means all)
     * @return at most four histories, ending with the baseline
     */
    public List<WoundHistories> getThreeWoundHistoriesMonthly(Integer wgroupID)
    {
        List<WoundHistories> l = new ArrayList<WoundHistories>();
        
        getAllWoundHistories();
        Integer currMth = null, currYr = null;
       
        for(WoundHistories wh : _allHistories)
        {
            if(wgroupID != null) //Then only accept / include histories for this groupID
                if(!wgroupID.equals(wh.getGroupID()))
                    continue; //skip if doesn't match
            
            if(wh.getDateAssessed() == null) continue; //cannot do much without DateAssessed
            int tmpMth = wh.getDateAssessed().getMonth();
            int tmpYr = wh.getDateAssessed().getYear();
            // With the last kept history in a given month and year, another history from that same
            // month and year fails both tests and is skipped. One from the previous December
            // passes on the year test even though its month number is larger.
            if(currMth == null || (tmpMth < currMth || tmpYr < currYr))
            {
                currMth = tmpMth;
                currYr = tmpYr;
                l.add(wh);
                
                if(l.size() == 4) break;
            }
        }
        
        if(!l.isEmpty())
        {
            filterToOneGroupID(l);
            //Add the baseLine
            WoundHistories baseLine = getBaseline(l);
            addBaseline(l, baseLine, 4);
        }
        return l;
    }    
    /**
     * Lazy load keyed to the current episode and this wound. The result is reused for every later
     * call, whatever the episode is by then.
     */
    public List<WoundHistories> getAllWoundHistories()
    {
        if(_allHistories == null)
            _allHistories = new WoundHistoriesQuery(_db).
                           loadByWoundHistoriesEpiid(_pcstate.Episode.getEpiID(), getWound().getWoundID());
        
        return _allHistories;
    }

    
    public List<WoundGroups> getGroupsForVisits()
    {
        List<WoundGroups> rgroups = getGroupsForHistoricalVisits();

        //Make sure the current group is listed once the current assessment is complete
        Integer curr_groupID = this._wound.getGroupID();
        // The current group is added only when the wound has a group and its assessment is
        // complete. The list returned by the query is modified in place.
        if(curr_groupID != null && _helper.isCompleteAssessmentQuestionsAndAnswers(this._wound))
        {
            boolean foundMatch = false;
            for(WoundGroups wg : rgroups)
            {
                if( curr_groupID.equals(wg.getGroupID()) )
                {
                    foundMatch = true;
                    break;
                }
            }
            if(!foundMatch)
            {
                //not in it! Add it!
                WoundGroups curr_wg = _helper.getCurrentGroup();
                if(curr_wg != null)
                {
                    // Inserted at index 0 so the current group comes before the historical ones.
                    rgroups.add(0, curr_wg);
                }
            }
        }
        return rgroups;
    }
    
    /**
     * This private method returns the WoundGroups of the episode's visits
     * for viewing the Wound History
     */
    private List<WoundGroups> getGroupsForHistoricalVisits()
    {
        return new WoundGroupsQuery(_db).
                              getGroupsForHistoricalVisits(_pcstate.Episode.getEpiID(), getWound().getWoundID());
    }
    
    public List<WoundHistories> getThreeWoundHistories(Integer grouping /*NULL means all*/)
    {
        // Called for its side effects: it refreshes the current answers and the
        // assessment-complete flag. Its result is not used here.
        loadSummary();
        WoundHistoriesQuery q = new WoundHistoriesQuery(_db);
        List<WoundHistories> l;
        if(grouping != null)
            l = q.loadWoundHistoriesLastThree(_pcstate.Patient.getPatientID(),
                                          getWound().getWoundID(), grouping);
        else    
            l = q.loadWoundHistoriesLastThree(_pcstate.Patient.getPatientID(),
                                          getWound().getWoundID());
        // The baseline must be looked up after filtering, since getBaseline uses the group of
        // whatever is first in the list.
        filterToOneGroupID(l);
        //Add the baseLine
        WoundHistories baseLine = getBaseline(l);
        addBaseline(l, baseLine, 4);
        return l;
    }
    
    public WoundHistories getBaseline(List<WoundHistories> histories)
    {
        if(histories == null || histories.isEmpty()) 
            return null;
        // The group comes from the first entry only. If that entry has no group, no baseline is
        // returned, and addBaseline then does nothing.
        return getBaselineByGroupID(histories.get(0).getGroupID());
    }
        
    public WoundHistories getBaselineByGroupID(Integer grouping)
    {
        if(grouping == null) return null;
        return new WoundHistoriesQuery(_db).
                   loadWoundHistoriesBaseLine(_pcstate.Patient.getPatientID(), getWound().getWoundID(), grouping);
    }
    
    public WoundHistories getPreviousHistory(HDateTime dateOfReference /*NULL returns null*/)
    {
        if(dateOfReference == null)
            return null;
        WoundHistoriesQuery q = new WoundHistoriesQuery(_db);
        return q.loadWoundHistoriesPrevious(_pcstate.Patient.getPatientID(),
                                          getWound().getWoundID(), dateOfReference);
    }
    
    private void filterToOneGroupID(List<WoundHistories> wl)
    {
        if(wl.isEmpty())
            return;
        //Find the woundGroupID from the list itself then remove all that do not match
        Integer groupID = null;
        // The first non-null group wins. Entries with a null group are removed as well, because
        // equals never matches null.
        for(WoundHistories l : wl)
            if(l.getGroupID() != null)
           {
                groupID = l.getGroupID();
                break; //found a groupID! then we are done
           }
        //hey, no groups !?
        if(groupID == null)
            return;
        
        //traverse the list and filter against the groupID
        Iterator<WoundHistories> iter = wl.iterator();
        while(iter.hasNext())
            if(!groupID.equals(iter.next().getGroupID()))
                iter.remove();
    }
    
    private void addBaseline(List<WoundHistories> wl, WoundHistories baseline, int maxSize)
    {
        // An empty list gets no baseline, so a baseline never appears on its own.
        if(wl.isEmpty() || baseline == null)
            return;
        
        //always remove any existing baseLine
        boolean isDone = false;
        Iterator<WoundHistories> iter = wl.iterator();
        while(!isDone && iter.hasNext())
        {
            WoundHistories wh = iter.next();
            // Only the first entry with the same ID is removed. A baseline whose ID is null
            // matches nothing and is simply appended.
            if(baseline.getWoundHistoryID() != null &&
               baseline.getWoundHistoryID().equals(wh.getWoundHistoryID()))
            {
                isDone = true;
                iter.remove();
            }
        }
        // With a cap of four, [A,B,C,D] and baseline E gives [A,B,C,E]. With baseline C it gives
        // [A,B,D,C], because C was removed first and the size dropped to three.
        if(wl.size() == maxSize)
            wl.remove(maxSize - 1);
        wl.add(baseline);
        return;
    }

    /**
     * Retrieves the WoundHistory assessed on a specific day (NULL returns null)
     * @param dateOfService  day of the assessment
     * @return the first matching history, or null
     */
    public WoundHistories get1QuestionAndAnswerSetByDay(HDateTime dateOfService)
    {
        WoundHistories r = null;
        if(dateOfService == null)
            return r;
        //Loops over all histories; performance issue may exist
        //when WoundHistories are large
        getAllWoundHistories();
        // Follows the cached order of all histories, so the first history on that day is returned.
        for(WoundHistories wh : _allHistories)
        {
            if(dateOfService.isSameDayAs(wh.getDateAssessed()))
            {
                r = wh;
                break;
            }
        }
        return r;
    }
    /**
     * This method takes a list of wound histories and converts to a List
     * of Question and Answers including all questions where 'loadCurrent' means
     * to load the current visit assessment answers
     * 
     * @param wh  WoundHistories (may be null, which indicates only current visit)
     * @param loadCurrent
     * @return sets that have answers
     */
    public List<QuestionAndAnswerSet> getQuestionAndAnswerSetsWithAllQuestions(List<WoundHistories> wh, boolean loadCurrent)
    {
        return getQuestionAndAnswerSetsWithAllQuestions(wh, loadCurrent, true);
    }
    /**
     * This method takes a list of wound histories and converts to a List
     * of Question and Answers including all questions where 'loadCurrent' means
     * to load the current visit assessment answers
     * 
     * @param wh  WoundHistories (may be null, which indicates only current visit)
     * @param loadCurrent
     * @param includeNullAnswers  not used; sets without answers are always removed
     * @return sets that have answers
     */
    public List<QuestionAndAnswerSet> getQuestionAndAnswerSetsWithAllQuestions(List<WoundHistories> wh, boolean loadCurrent, boolean includeNullAnswers)
    {
        List<QuestionAndAnswerSet> r = new ArrayList<QuestionAndAnswerSet>();
        
        //first we need to add the current visit if it exists
        if(loadCurrent)
        {
            loadSummary();
            // This is the cached current set itself, so filling it below also fills the cache.
            // Later calls then skip its query.
            if(_currentQuestionsAndAnswers != null)
                r.add(_currentQuestionsAndAnswers);
        }
        if(wh != null)
            for(WoundHistories wHist : wh)
                r.add(new QuestionAndAnswerSet(_wound, wHist));
        
        //holds either WoundHistoryAnswers or WoundAnswerSummary rows
        List tmpWHA = null;
        Iterator<QuestionAndAnswerSet> iter = r.iterator();
        while(iter.hasNext())
        {
            QuestionAndAnswerSet qas = iter.next();
            // Only sets that had to be loaded are checked for emptiness. A set that already held
            // all answers is kept even if it is empty.
            if(!qas.hasAllQuestionsAndAnswers())
            {
                if(qas.isHistorical())
                    tmpWHA = new WoundHistoryAnswersQuery(_db).
                                        loadAllWoundHistoryByHistoricalID(qas.getHistoricalID());
                else
                    tmpWHA = new WoundAnswerSummaryQuery(_db).
                            loadByWoundAnswersAllCsvid(_pcstate.Visit.getCsvID(),getWound().getWoundID());
                //Populates a transient questionText
                //Populates with 'NULL' Answer in instances of 'No Answer;
                _helper.populateListAnswers(tmpWHA);
                qas.setAllQuestionsAndAnswers(tmpWHA);
                //Remove empty results
                if(tmpWHA.isEmpty())
                    iter.remove();
            }
        }
        return r;
    }

    public static QuestionAndAnswerSet getQuestionAndAnswerSetsWithAllQuestions(IDatabase db, 
                                                                                WoundHelper wh,
                                                                                WoundHistories item)
    {
       if(item == null)
           return null;
       
       PatientICCWounds w = wh.getWoundByID(item.getWoundID());
       if(w == null)
       {
           Logger.warning("WoundSummaryItem", "No match for woundID " + item.getWoundID());
           return null;
       }
       QuestionAndAnswerSet r = new QuestionAndAnswerSet(w, item);
              
       List<WoundHistoryAnswers> tmpWHA = null;

       tmpWHA = new WoundHistoryAnswersQuery(db).
                                   loadAllWoundHistoryByHistoricalID(item.getWoundHistoryID());
           
       //Populates a transient questionText
       //Populates with 'NULL' Answer in instances of 'No Answer'
       wh.populateListAnswers(tmpWHA);
       r.setAllQuestionsAndAnswers(tmpWHA);
       // A wound with no recorded answers gives null, the same as a missing item or an unknown
       // wound.
       if(tmpWHA.isEmpty())
               return null;
       return r;
    }
    
    //Loads the current visit's answers for this wound,
    //falling back to the latest history when there are none
    public void loadSummary()
    {
        
        WoundAnswerSummaryQuery q = new WoundAnswerSummaryQuery(_db);
        List<WoundAnswerSummary> qas = q.
                            loadByWoundAnswerSummaryCsvid(_pcstate.Visit.getCsvID(),getWound().getWoundID());
        this._assessmentComplete= q.hasCompletedAssessment(_pcstate.Visit.getCsvID(),getWound().getWoundID());
        
        // Current answers take priority. The historical summary is loaded only when the visit has
        // none, so getLatestQuestionAndAnswerSet can fall back to it.
        if(!qas.isEmpty()) 
        {
            _helper.populateListAnswers(qas);
            _currentQuestionsAndAnswers = new QuestionAndAnswerSet(this._wound, 
                                                                   this._pcstate.Visit.getVisitDate(),
                                                                   qas);
            _currentWoundGroup = new WoundGroupsQuery(_db).
                    getGroupForVisit(this._pcstate.Visit.getVisitDate());
        }
        else //No current answers; load the historical summary
        {
            // Cleared so a set from an earlier call is not reported after its answers are gone.
            _currentQuestionsAndAnswers = null;
            loadHistoricalSummary();
           
        }
    }
    
    
    public void loadHistoricalSummary()
    {
        if(!_hasLoadedHistorical)
        {
            WoundHistories wh =
                new WoundHistoriesQuery(_db).
                        loadWoundHistoriesLatest(_pcstate.Patient.getPatientID(), getWound().getWoundID());
            
            _latestHistory = wh;
            addSetForHistoricals(wh);
            // The flag is set even when no history exists, so an empty result is not queried
            // again.
            _hasLoadedHistorical = true;
        }
    }
    
    private void addSetForHistoricals(WoundHistories wh)
    {
        if(wh == null || wh.getWoundHistoryID() == null) return;
        List<WoundHistoryAnswers> tmpWHA =
            new WoundHistoryAnswersQuery(_db).
                  loadSummaryWoundHistoryByHistoricalID(wh.getWoundHistoryID());
        
        // A history without answers adds no set, which leaves getLatestQuestionAndAnswerSet
        // returning null.
        if(!tmpWHA.isEmpty())
        {
            _helper.populateListAnswers(tmpWHA);
            QuestionAndAnswerSet qas = new QuestionAndAnswerSet(this._wound, wh, tmpWHA);
            _historicalQuestionsAndAnswers.add(qas);
        }
    }
    
    
    public boolean isAssessmentComplete()
    {
        return this._assessmentComplete;
        
    }
    /**
     * Whether the Wound is required for current discipline
     * @return true if the wound must be documented in this visit
     */
    public boolean isCompletionRequired()
    {
        // The order matters here. An empty discipline returns false before documentation already
        // started can count, while a wound with no historic record is always required if active.
        if(!getWound().isWoundActive()) //if not active wound no need to be required
            return false;
        
        Wounds hw = _wound.getHistoricWound();
        if(hw == null) //no historical pointer
            return true;
        
        String disc = hw.getDiscipline();
        if(Utilities.isNullOrEmpty(disc)) //invalid
            return false;

        //documentation that was started counts as required
        if(_helper.isDocumentationStarted(_wound, this._woundImages))
            return true;
        
        return disc.equalsIgnoreCase(this._pcstate.Visit.getDisciplineCode());        
    }
    
    public boolean hasParent(AnatomicalLocations parent)
    {
        String parentHierarchy = parent.getHierarchy();
        if(parentHierarchy == null) return false;
        
        AnatomicalLocations anatl = _helper.getAnatomicalLocation(_wound.getAnatomicalLocation());
        String childHierarchy = anatl.getHierarchy();
        
        // A plain prefix test, so a location whose hierarchy equals the parent's string counts as
        // its own child.
        return childHierarchy.startsWith(parentHierarchy);
    }
    
    public boolean historicalWoundTypeIsSameAsCurrentWoundType(WoundHistories wHist)
   {
       if(Utilities.isNullOrEmpty(this._wound.getWoundTypeOther())) /*numeric Comparison */
       {
           // The returned objects are compared by reference, so this is true only when
           // getWoundType returns the same instance for both IDs.
           return _helper.getWoundType(this._wound.getWoundTypeID()) == _helper.getWoundType(wHist.getWoundTypeID());
       }
       /*Text Comparison*/
       return this._wound.getWoundTypeOther().equalsIgnoreCase(wHist.getWoundTypeOther());
   }
}
