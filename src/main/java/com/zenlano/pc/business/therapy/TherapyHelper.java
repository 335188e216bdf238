/*
 * Builds an in-memory tree of therapy classifications, their categories and their items for one
 * visit and episode, then checks a single item's goal, status and date entries against business
 * rules. The public constructor reads the agent, visit, episode and the STG/LTG episode flag from
 * PCState, passes the shared flags to the info classes, and loads the tree through the query that
 * the mode selects. The tree is then read by index or searched by id. Validation runs per item:
 * first an optional prompt that may carry the previous goal forward, then rule checks that add
 * error messages to a ValidationHelper. The end-of-episode date used by the date checks falls back
 * to 59 days past the visit date, or past today.
 */
package com.zenlano.pc.business.therapy;

import com.zenlano.android.pc.db.query.AgentsQuery;
import com.zenlano.android.pc.db.query.EpisodeFlagsQuery;
import com.zenlano.android.pc.db.query.TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery;
import com.zenlano.android.pc.db.query.TherapyCategoriesJoinTherapyClassificationsQuery;
import com.zenlano.business.ValidationHelper;
import com.zenlano.business.ValidationHelper.SeverityLevel;
import com.zenlano.core.Logger;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.therapy.TherapyItemInfo.CarryoverStatus;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.EpisodeFlags;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemsJoinTCAIJoinPTAIA;
import com.zenlano.pc.interfaces.lw.TherapyCategoriesJoinTherapyClassifications;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/********************************************************************************
 * This class manages the business rules for the Therapy forms. It loads the therapy
 * classifications, categories and items and runs the validations on them.
 * 
 */
public class TherapyHelper {

    public static final String THERAPY_EMPTY_ANSWER_TEXT = ""; //text for blank answer

    /**
     * Selects the query and category list loadCache uses: ALL and ACTIVE pair the discipline's
     * data-entry categories with all or active items, while HISTORY pairs historical items with
     * every category regardless of discipline.
     */
    public enum TherapyMode { ACTIVE, ALL, HISTORY };
    
    public static final String UNKNOWN_ANSWER_TEXT = "???";

    /**
     * Starting value for the category id in loadCache before any item row is read.
     */
    public static final int INVALID_ID = -1;

    public static final String LOG_TAG = "Therapy";

    private final IDatabase _db;
    
    /**
     * Fixed at construction; the cache is loaded once for this mode, and getTherapyMode reports
     * it.
     */
    private final TherapyMode _mode;
    
    private final boolean _agentIsAssistant;
    
    private boolean _useSTGLTG = false; //episode flag
    
    /**
     * Becomes true from the public constructor only for a therapy discharge visit format; this
     * class exposes it through goalsAreReadOnly but never checks it itself.
     */
    private boolean _goalsAreReadonly = false;

    /**
     * Decides which of the two goal-before-status rules runValidations applies, and whether
     * promptUserForGoal asks anything at all.
     */
    private boolean _currentGoalsAreRequired = false;

    private final int _csvid;

    private final int _epiid;

    private final String _disciplineCode;

    /**
     * May be null; the carryover date checks are skipped when it is, and getEndofEpisode then
     * falls back to today.
     */
    private final HDateTime _visitDate;

    /**
     * May be null; getEndofEpisode then derives a date from the visit date or from today.
     */
    private final HDateTime _endOfEpisode;

    /**
     * Kept sorted by ascending CLSID by addTherapyClassification, so the index passed to
     * getTherapyClassificationInfo follows that order.
     */
    private List<TherapyClassificationInfo> _classifications = new ArrayList<TherapyClassificationInfo>();

    /**
     * Takes every setting as an argument instead of reading PCState and the database. It never
     * calls loadCache, so the classification list stays empty, the count is zero and the find
     * methods return null.
     */
    protected TherapyHelper(IDatabase db, TherapyMode mode, boolean agentIsAssistant, boolean useSTGLTG, int csvId, int epiId, String disciplineCode, 
                            HDateTime visitDate, HDateTime eoe, boolean goalsAreReadonly, boolean currentGoalsAreRequired) {

        _db = db;
        _mode = mode;
        _agentIsAssistant = agentIsAssistant;
        _useSTGLTG = useSTGLTG;
        _csvid = csvId;
        _epiid = epiId;
        _disciplineCode = disciplineCode;
        _visitDate = visitDate;
        _endOfEpisode = eoe;
        _goalsAreReadonly = goalsAreReadonly;
        _currentGoalsAreRequired = currentGoalsAreRequired;
        
        // commonConstruction passes the assistant and STG/LTG flags to static setters on
        // TherapyItemInfo and TherapyCategoryInfo, so these values are not held by this helper
        // instance.
        commonConstruction();
    }

    /**
     * Takes the agent role from AgentsQuery, the ids, discipline and dates from the current visit
     * and episode, and the STG/LTG mode from the episode flag, then loads the cache; the database
     * is queried during construction.
     */
    public TherapyHelper(PCState pcState, IDatabase db, TherapyMode mode)
    {
        _db = db;
        _mode = mode;
        _agentIsAssistant = new AgentsQuery(db).agentIsAssistant(pcState.Agent.getAgentID());
        _csvid = pcState.Visit.getCsvID();
        _epiid = pcState.Episode.getEpiID();
        _disciplineCode = pcState.Visit.getDisciplineCode();
        _visitDate = pcState.Visit.getVisitDate();
        _endOfEpisode = pcState.Episode.getEOE();

        EpisodeFlagsQuery query = new EpisodeFlagsQuery(_db);
        // A flag row whose value Utilities.toBoolean reads as false also leaves STG/LTG off, the
        // same as a missing row.
        EpisodeFlags stgLtgEpisodeFlag = query.loadByEpisodeFlagsEpiidAndFlag(pcState.Episode.getEpiID(), "EnableTherapyShortTermAndLongTermGoals");

        //a missing EnableTherapyShortTermAndLongTermGoals flag counts as false.
        if (null != stgLtgEpisodeFlag && Utilities.toBoolean(stgLtgEpisodeFlag.getvalue())) 
            _useSTGLTG = true;
        else 
            _useSTGLTG = false;

        //goals are readonly on a therapy discharge visit
        if (pcState.isInVisit()) {
            // Outside a visit both flags keep their false defaults, so goals stay editable and
            // current goals are not required.
            _goalsAreReadonly = pcState.Visit.getVisitFormat() == VisitFormat.THERAPY_DISCHARGE;
            
            _currentGoalsAreRequired = pcState.Visit.getVisitFormat().isInTherapyGoalsRequiredSet();
            
        }

        // Runs before loadCache so the static flags are already set when the first TherapyItemInfo
        // of the new cache is created.
        commonConstruction();
        loadCache();
    }

    private void commonConstruction() {

        TherapyItemInfo.setAgentIsAssistant(_agentIsAssistant);

        TherapyItemInfo.setUseSTGLTG(_useSTGLTG);
        TherapyCategoryInfo.setUseSTGLTG(_useSTGLTG);
    }

    /**
     * Groups the loaded item rows under classification and category objects in a single pass. A
     * category object is created the first time its id appears under a classification, built from
     * the matching loaded category row.
     */
    private void loadCache() {
        List<TherapyAssessmentItemsJoinTCAIJoinPTAIA> items;
        List<TherapyCategoriesJoinTherapyClassifications> categories;

        TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery codeSetQ = new TherapyAssessmentItemsJoinTCAIJoinPTAIAQuery(_db);
        TherapyCategoriesJoinTherapyClassificationsQuery dataEntryCatQ = new TherapyCategoriesJoinTherapyClassificationsQuery(_db);

        TherapyClassificationInfo clsInfo;
        TherapyCategoryInfo catInfo;
        int clsid, catid = INVALID_ID;
        boolean newClassification;

        // load the cache, grouping the items by classification and category.
        Logger.info(LOG_TAG, "Loading Therapy cache.  Mode=" + _mode.name());

        // The default branch throws UnsupportedValueException for any enum value that has no case
        // here.
        switch (_mode)
        {
        case ALL:
            items = codeSetQ.loadAllItems(_epiid, _csvid);
            categories = dataEntryCatQ.getDataEntryCategories(_disciplineCode);
            break;
        case ACTIVE:
            items = codeSetQ.loadActiveItems(_epiid, _csvid);
            categories = dataEntryCatQ.getDataEntryCategories(_disciplineCode);
            break;
        case HISTORY:
            items = codeSetQ.loadHistoricalItems(_epiid, _csvid);
            categories = dataEntryCatQ.getAllCategories();
            break;
        default:
            throw new UnsupportedValueException(_mode);
        }

        for (TherapyAssessmentItemsJoinTCAIJoinPTAIA item : items)
        {
            newClassification = false;
            clsid = item.getclassid();
            catid = item.gettcatid();

            // A new classification is held aside and added to the list only once one of its items
            // finds a category, so a classification with no usable items never appears.
            clsInfo = findClassification(clsid);
            if (null == clsInfo)
            {
                clsInfo = new TherapyClassificationInfo(clsid);
                newClassification = true;
            }

            // a category not yet known is created from the matching loaded category; items without one are skipped
            catInfo = clsInfo.findCategory(catid);
            if (catInfo == null)
            {
                // Matching is by category id alone and the first matching row wins; an item whose
                // category id has no row in the loaded list is dropped without logging.
                for (TherapyCategoriesJoinTherapyClassifications dec : categories) {
                    if (dec.getTCid() != catid) continue;
                    catInfo = new TherapyCategoryInfo(dec, catid);
                    clsInfo.addCategory(catInfo);
                    break;
                }
            }
            
            if (catInfo != null) {
                if (newClassification)
                    addTherapyClassification(clsInfo);
                // Items are appended in the order the query returned them; nothing here sorts
                // items within a category.
                catInfo._therapyItems.add(new TherapyItemInfo(_db, item));
            }
        }
    }

    // keeps the classifications ordered by CLSID
    private void addTherapyClassification(TherapyClassificationInfo clsInfo) {
        if (_classifications.isEmpty()) {
            _classifications.add(clsInfo);
        } else {

            // Example: with CLSIDs [3, 7], inserting 5 stops at index 1 because 7 > 5, giving [3,
            // 5, 7]; inserting 9 finds no larger id, so i reaches the size 2 and 9 is appended,
            // giving [3, 7, 9]. loadCache calls this only after findClassification missed, so a
            // CLSID is never added twice.
            int i = 0;
            for (TherapyClassificationInfo itsInfo : _classifications)
            {
                if (itsInfo.CLSID > clsInfo.CLSID)
                {
                    _classifications.add(i, clsInfo);
                    // Each add is followed by a break so the for-each loop does not continue over
                    // the list it just changed, which would throw ConcurrentModificationException.
                    break;
                }
                i++;
                if (i == _classifications.size())
                {
                    _classifications.add(i, clsInfo);                    
                    break;
                }
            }

          }
    }

    /****************************************************************************
     * Provide the number of classification loaded into this
     * 
     * @return
     */
    public int getTherapyClassificationCount() {
        return _classifications.size();
    }

    /**
     * Is the current agent an assistant
     * @return
     */
    public boolean isAgentAnAssistant() {
        return _agentIsAssistant;
    }
    
    public boolean isUsingSTGLTG() {
        return _useSTGLTG;
    }

    /**********************************************
     * Retrieve the classification at the provided index
     * 
     * @param categoryIndex
     * @return
     */
    public TherapyClassificationInfo getTherapyClassificationInfo(int categoryIndex) {
        // Valid indexes run from 0 to getTherapyClassificationCount() - 1; any other index makes
        // List.get throw IndexOutOfBoundsException. Although the parameter is named categoryIndex,
        // it indexes classifications.
        return _classifications.get(categoryIndex);
    }

    /**********************************************
     * Finds the classification for the provided id, returns null if no classification matches the ID
     * 
     * @param clsid
     * @return
     */
    private TherapyClassificationInfo findClassification(int clsid) {
        for (TherapyClassificationInfo clsInfo : _classifications) {
            if (clsInfo.CLSID == clsid) {
                return clsInfo;
            }
        }
        return null;
    }

    /****************************************
     * Find the category information associated with the catid.
     * If no categories are found then null is returned.
     * 
     * @param catid
     * @return
     */
    public TherapyCategoryInfo findCategory(int catid) {
        TherapyCategoryInfo categoryInfo;
        // Searches the classifications in CLSID order and returns the first category with this id,
        // so when two classifications hold the same category id, the one with the lower CLSID
        // wins.
        for (TherapyClassificationInfo clsInfo : _classifications) {
            categoryInfo = clsInfo.findCategory(catid);
            if (categoryInfo != null) {
                return categoryInfo;
            }
        }
        return null;
    }

    /*****************************************************
     * Locate the Therapy Item matching the db item ID.
     * 
     * @param dbItemID
     * @return
     */
    public TherapyItemInfo findTherapyItem(int dbItemID) {
        TherapyCategoryInfo categoryInfo;
        TherapyItemInfo itemInfo;
        // Searches classifications, then each one's categories, in list order, and returns the
        // first item with a matching id, or null when the cache is empty or nothing matches.
        for (TherapyClassificationInfo clsInfo : _classifications) {
            for (Iterator<TherapyCategoryInfo> it = clsInfo._categories.iterator(); it.hasNext();) {
                categoryInfo = it.next();
                itemInfo = categoryInfo.findTherapyItem(dbItemID);
                if (itemInfo != null) {
                    return itemInfo;
                }
            }
        }
        return null;
    }

    /*******************************************
     * Indicates whether or not a goal can be changed for therapy categories
     * 
     * @return
     */
    public boolean goalsAreReadOnly() {
        return _goalsAreReadonly;
    }

    /*******************************************
     * Indicates whether or not current goals are required if a status has been set.
     * 
     * @return
     */
    public boolean currentGoalsAreRequired() {
        return _currentGoalsAreRequired;
    }
    
    
    /*************************************************
     * Prompts the user to carry over a previous goal where needed, then
     * executes all validations for this item.
     * 
     * @param item - the therapy item to validate
     * @param validation - validation helper to trigger messages
     * @param view - for showing prompts to user when conditionally a previous goal exists where
     * a current goal is required.
     */
    public void runTherapyValidations(TherapyItemInfo item, ValidationHelper validation, IBaseView view) {
        // The prompt runs first so that a goal the user carries over from the previous visit is
        // already in place when the rules are checked.
        promptUserForGoal(item, view);
        runValidations(item, validation);
    }
    
    
    /**
     * Asks only when current goals are required, a current status is set, no current goal is
     * entered, an effective goal exists and the previous goal has display text; if any of these
     * fails, it returns without showing anything.
     */
    private void promptUserForGoal(TherapyItemInfo item, IBaseView view) {
        // offer to use the previous goal when a status was set without a required current goal
        if (!currentGoalsAreRequired() || !item.hasCurrentStatus() || item.hasCurrentGoal() || !item.hasEffectiveGoal()) 
            return;

        String prevGoalAnswerText = item.getAnswerText(item.getPreviousGoal());
        if (Utilities.isNullOrEmpty(prevGoalAnswerText))
            return;

        // Each text has an STG variant and a plain-goal variant, chosen by the episode flag; the
        // validations below make the same choice.
        String message = _useSTGLTG ? ResourceString.Th_STGRequired.toString() : ResourceString.Th_GoalRequired.toString();
        String content = _useSTGLTG ? ResourceString.Th_STGNotSpecified.toString() : ResourceString.Th_GoalNotSpecified.toString();
        String surfixContent = _useSTGLTG ? ResourceString.Th_UpdateCurrentSTG.toString() : ResourceString.Th_UpdateCurrentGoal.toString();
                
        // The message body is two formatted pieces joined by a space: the first names the item by
        // its short description, the second quotes the previous goal's answer text.
        content = String.format(content, item.getDescriptionShort());
        content += " " + String.format(surfixContent, prevGoalAnswerText);

        ResourceString[] buttons = { ResourceString.ACTION_UPDATE, ResourceString.ACTION_GO_BACK };
        // Any answer other than ACTION_UPDATE, including going back, leaves the item unchanged.
        ResourceString result = view.showMessageBox(message, content, buttons, IconType.QUESTION);
        if (result == ResourceString.ACTION_UPDATE) {
            // The previous goal is copied with true as the second argument.
            // setPreviousDataToCurrent then fills any other blank current values from the previous
            // visit.
            item.setCurrentGoal(item.getPreviousGoal(), true);
            setPreviousDataToCurrent(item);
        }
    }


    /*************************************************
     * Execute all validations for this item.
     * 
     * @param item
     */
    public void runValidations(TherapyItemInfo item, ValidationHelper validation) {

        //Validation: "Status cannot be set unless a goal has been set."
        if (item.canAgentSetGoal() && item.hasAchievableGoal()) {
            // When current goals are required, a status needs a goal entered on this visit;
            // otherwise the looser hasEffectiveGoal test is enough. Both rules apply only to items
            // whose goal the agent can set and that have an achievable goal.
            if (currentGoalsAreRequired()) {
                if (!item.hasCurrentGoal() && item.hasCurrentStatus()) {
                    String messageText = _useSTGLTG ? ResourceString.Th_CurrentSTGRequired.toString() : ResourceString.Th_CurrentGoalRequired.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }
            } else {
                if (!item.hasEffectiveGoal() && item.hasCurrentStatus()) {
                    String messageText = _useSTGLTG ? ResourceString.Th_StatusWithoutSTG.toString() : ResourceString.Th_StatusWithoutGoal.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }
            }
        }
                 
        // goal numeric value outside range
        if (item.hasCurrentGoal() && item.getType() == TherapyQuestionType.NUMERIC && !item.numericAnswerIsValid(item.getCurrentGoal().intValue())) {
            // The checks from here on run whatever the results above; nothing returns early, and
            // each failure adds its own Error message, so one item can collect several. Numeric
            // goals and statuses are tested against the item's range, and the minimum, maximum and
            // description are formatted into the message.
            String messageText = _useSTGLTG ? ResourceString.Th_SetSTG_Invalid.toString() : ResourceString.Th_SetGoal_Invalid.toString();
            messageText = String.format(messageText, item.getMinNumericValue(), item.getMaxNumericValue(), item.getDescriptionShort());
            validation.addMessage(messageText, SeverityLevel.Error);
        }

        // status numeric value outside range
        if (item.hasCurrentStatus() && item.getType() == TherapyQuestionType.NUMERIC && !item.numericAnswerIsValid(item.getCurrentStatus().intValue())) {
            String messageText = ResourceString.Th_SetStatus_Invalid.toString();
            messageText = String.format(messageText, item.getMinNumericValue(), item.getMaxNumericValue(), item.getDescriptionShort());
            validation.addMessage(messageText, SeverityLevel.Error);
        }

        // Every check inside this block applies only when the episode flag enables short-term and
        // long-term goals; without it, only the goal rules, the range checks and the carryover
        // check run.
        if (_useSTGLTG) { //begin STGLTG conditional applied validations  

            // STG must be better than or equal to the status.
            if (item.hasCurrentGoal()) {
                // The comparison with the status is skipped once a previous STG exists, so a goal
                // carried from an earlier visit is not checked against the new status.
                if (!item.hasPreviousGoal() && item.hasCurrentStatus() && !item.currentGoalBetterOrEqualToStatus()) {
                    String messageText = ResourceString.Th_STGBetterOrEqualStatus.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }            
            
                // An STG without a date is an error; the date is tested in string form, so both
                // null and empty count as missing.
                if (Utilities.isNullOrEmpty(item.getCurrentSTGDateAsString())) {
                    String messageText = ResourceString.Th_STGDateRequiredForSTG.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }   
            }

            // LTG and LTG date require STGLTG episode flag to be true
            if (item.hasCurrentLTGGoal()) {
                
                // The LTG gets the same numeric range check as the STG and the status, but only in
                // STG/LTG mode.
                if (item.getType() == TherapyQuestionType.NUMERIC && !item.numericAnswerIsValid(item.getCurrentLTGGoal().intValue())) {
                    String messageText = ResourceString.Th_SetLTG_Invalid.toString();
                    messageText = String.format(messageText, item.getMinNumericValue(), item.getMaxNumericValue(), item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }                

                // Same rule as for the STG: the LTG must be at least as good as the status, and
                // the check is skipped when a previous LTG exists.
                if (!item.hasPreviousLTGGoal() && item.hasCurrentStatus() && !item.currentLTGGoalBetterOrEqualToStatus()) {
                    String messageText = ResourceString.Th_LTGBetterOrEqualStatus.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }                                
    
                if (Utilities.isNullOrEmpty(item.getCurrentLTGDateAsString())) {
                    String messageText = ResourceString.Th_LTGDateRequiredForLTG.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }                
            }
    
            // Long Term Goal must be better or equal to STG.
            if (item.hasCurrentGoal() && item.hasCurrentLTGGoal() && !item.currentLTGGoalBetterOrEqualToSTG()) {
                // Applies whenever both an STG and an LTG are present, including values carried
                // over from an earlier visit.
                String messageText = ResourceString.Th_LTGBetterOrEqualSTG.toString();
                messageText = String.format(messageText, item.getDescriptionShort());
                validation.addMessage(messageText, SeverityLevel.Error);
            }
            
            // STGLTG carryover data must not be before the visit date; carryover with a met goal is an exception.
            // STG Date must not be after the end of episode
            if (item.hasCurrentSTGDate()) {
                // The visit-date check applies only to carried-over items whose goal is not yet
                // met, and only when a visit date is known; the end-of-episode check below runs
                // for every STG date.
                if (item.getCarryoverStatus() != CarryoverStatus.NOCARRYOVER && !item.goalHasBeenMet()) {
                    if(_visitDate != null) {
                        HDate visitDate = HDate.valueOf(_visitDate);
                        if (item.getCurrentSTGDateAsHDate().before(visitDate)) {
                            String messageText = ResourceString.Th_STGDateBeforeVisitDate.toString();
                            messageText = String.format(messageText, item.getDescriptionShort());
                            validation.addMessage(messageText, SeverityLevel.Error);
                        }
                    }
                }
                HDate endOfEpisode = this.getEndofEpisode();
                // getEndofEpisode never returns null, so this check always runs, using the
                // fallback date when the episode has no end date.
                if (item.getCurrentSTGDateAsHDate().after(endOfEpisode)) {
                    String messageText = ResourceString.Th_STGDateBeforeEOE.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }
            }
    
            // Long Term Goal date must be in the future
            if (item.hasCurrentLTGDate()) {
                
                // LTG date requires an LTG
                if (!item.hasCurrentLTGGoal()) {
                    // A date entered without an LTG is flagged here, the reverse of the earlier
                    // check that requires a date for an LTG.
                    String messageText = ResourceString.Th_LTGDateWithoutLTG.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }
                
                // Unlike the STG date, a met goal gives no exemption here: any carryover status
                // other than NOCARRYOVER triggers the visit-date check, as long as a visit date is
                // known.
                if (item.getCarryoverStatus() != CarryoverStatus.NOCARRYOVER){
                    if(_visitDate != null) {
                        HDate visitDate = HDate.valueOf(_visitDate);
                        if (item.getCurrentLTGDateAsHDate().before(visitDate)) {
                            String messageText = ResourceString.Th_LTGDateBeforeVisitDate.toString();
                            messageText = String.format(messageText, item.getDescriptionShort());
                            validation.addMessage(messageText, SeverityLevel.Error);
                        }
                    }
                }                
                HDate endOfEpisode = this.getEndofEpisode();
                if (item.getCurrentLTGDateAsHDate().after(endOfEpisode)) {
                    String messageText = ResourceString.Th_LTGDateBeforeEOE.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }
            }
    
            // STG date must be before LTG date
            if (item.hasCurrentSTGDate() && item.hasCurrentLTGDate()) {
                // Order and equality are reported separately: an STG date after the LTG date is
                // one error, and equal dates with differing goal values are another.
                if (item.getCurrentSTGDateAsHDate().after(item.getCurrentLTGDateAsHDate())) {
                    String messageText = ResourceString.Th_STGDateBeforeLTGDate.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }
                
                // When both dates fall on the same day, the STG and LTG values must be equal, as
                // compared with equals.
                if (item.getCurrentSTGDateAsHDate().equals(item.getCurrentLTGDateAsHDate()) && !item.getCurrentGoal().equals(item.getCurrentLTGGoal())) {
                    String messageText = ResourceString.Th_STGAndLTGMustBeTheSame.toString();
                    messageText = String.format(messageText, item.getDescriptionShort());
                    validation.addMessage(messageText, SeverityLevel.Error);
                }
                
            }
    
        } //end STGLTG conditional validations (IF _useSTGLTG)

        // Carryover decision needed if all goals are met
        if (item.getCarryoverStatus() == CarryoverStatus.GOALS_MET) {
            // A GOALS_MET carryover status is reported as an error in every mode until a carryover
            // decision changes it.
            String messageText = ResourceString.Th_CarryoverDecisionNeeded.toString();
            messageText = String.format(messageText, item.getDescriptionShort());
            validation.addMessage(messageText, SeverityLevel.Error);
        }

    }
    
    /**
     * Shows a Leave/Change question with the given description. It returns true only when the user
     * picks Change; Leave or any other result returns false.
     */
    public boolean userWantsToSetALTG(String description, IBaseView view) {
        //Ask whether to leave the LTG as is or change it
        ResourceString[] prompts = { ResourceString.ACTION_LEAVE, ResourceString.ACTION_CHANGE };
        String message = ResourceString.Th_LTGSuggested.toString();

        ResourceString result = view.showMessageBox(message, description, prompts, IconType.QUESTION);
        if (result == ResourceString.ACTION_CHANGE) {
            return true;
        } else {
            return false;
        }
    }

    /********************************************************************************
     * Use this method to supply prior visit values on the current visit, if there are
     * any that are available.
     *
     * @param item
     */
    public void setPreviousDataToCurrent(TherapyItemInfo item) {

        // carry over prior visit data for an item to the current item
        if(item.hasPreviousStatus() && !item.hasCurrentStatus()) {
            // Each value is copied only into an empty current slot, so values already entered on
            // this visit are never overwritten, and a second call changes nothing further.
            item.setCurrentStatus(item.getPreviousStatus(),false);
        }
        if(item.hasPreviousGoal() && !item.hasCurrentGoal()) {
            item.setCurrentGoal(item.getPreviousGoal(), false);
        }

        // The LTG goal and the STG and LTG dates carry over only in STG/LTG mode; the status and
        // the goal carry over in either mode.
        if (_useSTGLTG) {
            if(item.hasPreviousLTGGoal() && !item.hasCurrentLTGGoal()) {

                item.setCurrentLTGGoal(item.getPreviousLTGGoal(), false);
            } 

            if(item.hasPreviousSTGDate() && !item.hasCurrentSTGDate()) {
                item.setCurrentSTGDate(item.getPreviousSTGDateAsHDate());
            }
            if(item.hasPreviousLTGDate() && !item.hasCurrentLTGDate()) {
                item.setCurrentLTGDate(item.getPreviousLTGDateAsHDate());
            }
        }
    }

   
    /**
     * Stores the computed met state for the goal and for the LTG, each only when the matching
     * effective goal exists; otherwise that stored flag is left as it was.
     */
    public void setGoalsMet(TherapyItemInfo itemInfo) {
        if (itemInfo.hasEffectiveGoal()) {
            itemInfo.setGoalMet(itemInfo.goalHasBeenMet()); 
        }
        if (itemInfo.hasEffectiveLTGGoal()) {
            itemInfo.setLTGoalMet(itemInfo.ltgGoalHasBeenMet());
        }
    }
    
    /**
     * The end of episode date; without one, 59 days after the visit date or after today. Never null.
     * @return
     */
    public HDate getEndofEpisode() {
        // Today plus 59 days is computed first as the last fallback. It is replaced by the episode
        // end date when one exists, otherwise by the visit date plus 59 days. Example: a visit on
        // day 10 of an episode with no end date gives day 69.
        HDate maxForEpiidAndDate = HDate.getCurrentDate().add(Calendar.DAY_OF_MONTH, 59);
        if(_endOfEpisode != null) {
            maxForEpiidAndDate = HDate.valueOf(_endOfEpisode);   
        } else if(_visitDate != null) {
            maxForEpiidAndDate = HDate.valueOf(_visitDate.add(Calendar.DAY_OF_MONTH, 59));
        }
        return maxForEpiidAndDate;
    }

    public TherapyMode getTherapyMode() {
        return _mode;
    }




}
