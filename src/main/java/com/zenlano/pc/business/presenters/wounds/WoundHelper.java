/*
 * Loads wound reference data and one patient's wounds, then answers lookups, builds display text
 * and checks documentation for those wounds. Construction reads the reference lists first: wound
 * types, reasons, location descriptors, anatomical locations for the patient's figure version, and
 * the wound group for the visit date. It then reads the historic wounds of the episode and the
 * editable patient wounds, attaching or copying one editable wound per historic wound, and finally
 * builds one summary item per editable wound. Later lookups scan these in-memory lists, and a few
 * results are cached on the instance. reload re-reads only the editable wounds and summaries.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.AnatomicalLocationsQuery;
import com.zenlano.android.pc.db.query.EpisodeFlagsQuery;
import com.zenlano.android.pc.db.query.PatientICCWoundImagesQuery;
import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.android.pc.db.query.WoundAnswersQuery;
import com.zenlano.android.pc.db.query.WoundGroupsQuery;
import com.zenlano.android.pc.db.query.WoundLocationDescriptorsQuery;
import com.zenlano.android.pc.db.query.WoundQuestionsQuery;
import com.zenlano.android.pc.db.query.WoundReasonsQuery;
import com.zenlano.android.pc.db.query.WoundTypesQuery;
import com.zenlano.android.pc.db.query.WoundsQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.lw.EpisodeFlags;
import com.zenlano.pc.interfaces.lw.WoundAnswerSummary;
import com.zenlano.pc.interfaces.lw.WoundAnswers;
import com.zenlano.pc.interfaces.lw.WoundGroups;
import com.zenlano.pc.interfaces.lw.WoundHistoryAnswers;
import com.zenlano.pc.interfaces.lw.WoundQuestions;
import com.zenlano.pc.interfaces.lw.wounds.AnatomicalLocations;
import com.zenlano.pc.interfaces.lw.wounds.IWound;
import com.zenlano.pc.interfaces.lw.wounds.IWoundQuestionAndAnswer;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWoundImages;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;
import com.zenlano.pc.interfaces.lw.wounds.WoundLocationDescriptors;
import com.zenlano.pc.interfaces.lw.wounds.WoundReasonTypes;
import com.zenlano.pc.interfaces.lw.wounds.WoundReasons;
import com.zenlano.pc.interfaces.lw.wounds.WoundTypes;
import com.zenlano.pc.interfaces.lw.wounds.Wounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WoundHelper
{
    private static final String LOG_TAG = "WoundHelper";
    private static final String DASH = " - ";
    /**
     * Database handle shared by every query this helper creates, including the ones run lazily
     * after construction.
     */
    private final IDatabase _db;
    /**
     * Episode and visit IDs are captured once in the constructor, so a helper always works on the
     * episode and visit current at its creation.
     */
    private final int _epiid;
    private final int _csvid;

    /**
     * Wounds as loaded by episode ID; this list is only read after loadPatientData and is not
     * refreshed by reload.
     */
    private List<Wounds> _historicWoundList;
    private List<WoundTypes> _woundTypeList;
    private List<WoundReasons> _woundReasonsList;
    private List<WoundLocationDescriptors> _woundLocationDescriptorList;
    private List<AnatomicalLocations> _anatomicalLocationList;
    /**
     * Last ID handed out by getNewWoundID; null until the first call, after which each call
     * decrements it without querying again.
     */
    private Integer _lastGeneratedWoundID = null;
    /**
     * Cached figure version; it stays null, and is queried again on every call, while the episode
     * flag is missing or empty.
     */
    private String _patientAnatomicalFigureVersion = null;

    /**
     * ID of the synthetic combined measurement question that replaces the separate length, width
     * and depth questions in summaries and answer lists.
     */
    public static final int LxWxD_questionID = -764373147;
    private static final String LxWxD_description = "LxWxD (CM)";

    /** This is the list of wounds that will be edited/seen throughout the app **/
    private List<PatientICCWounds> _newWoundList = new ArrayList<PatientICCWounds>();
    /**
     * Supplies the episode and visit for IDs, dates and branch settings, and decides whether
     * wounds are loaded per visit or per episode.
     */
    private final PCState _pcState;
    private WoundGroups _currentWoundGroup = null;
    private List<WoundQuestions> _summaryQuestions;

    /**
     * Answer ID to text cache shared by all populateAnswer calls on this instance; failed lookups
     * are cached too, as "Answer not found".
     */
    private final Map<Integer,String> _answerIDtoAnswerTextMap = new HashMap<Integer, String>();

    /**
     * One summary item per entry of _newWoundList, in the same order, rebuilt by loadSummary.
     */
    private List<WoundSummaryItem> _woundSummaryList = new ArrayList<WoundSummaryItem>();

    /**
     * pcState must have non-null Episode and Visit objects, since both IDs are read here even when
     * no visit is in progress.
     */
    public WoundHelper(final IDatabase database, final PCState pcState)
    {
        _db = database;
        _pcState = pcState;
        _epiid = pcState.Episode.getEpiID();
        _csvid = pcState.Visit.getCsvID();

        // init must run first: it sets the current wound group, which copyWoundForModification
        // reads while loadPatientData builds the editable wounds.
        init();
        loadPatientData();
    }

    private void init()
    {
        WoundTypesQuery woundTypesQuery = new WoundTypesQuery(_db);
        _woundTypeList = woundTypesQuery.getAllWoundTypes();

        WoundReasonsQuery reasonsQuery = new WoundReasonsQuery(_db);
        _woundReasonsList = reasonsQuery.getAllWoundReasons();

        WoundLocationDescriptorsQuery locationDescriptorsQuery = new WoundLocationDescriptorsQuery(_db);
        _woundLocationDescriptorList = locationDescriptorsQuery.load();

        // The figure version is looked up before the anatomical locations are loaded and is passed
        // to the query; it may be null if the episode has no such flag.
        _anatomicalLocationList = new AnatomicalLocationsQuery(_db).getAll(getPatientAnatomicalFigureVersion());

        // Inside a visit the group is chosen by the visit date; otherwise by today's date with the
        // time part zeroed, so any time of day picks the same group.
        HDateTime dateToUse;
        if (_pcState.isInVisit())
            dateToUse = _pcState.Visit.getVisitDate();
        else
            dateToUse = new HDateTime().setTimePartZero();
        _currentWoundGroup = new WoundGroupsQuery(_db).getGroupForVisit(dateToUse);
    }

    private void loadPatientData()
    {
        _historicWoundList = new WoundsQuery(_db).loadByEpiid(_epiid);
        refreshNewWounds();
        // Summaries are built after refreshNewWounds because loadSummary iterates the finished
        // _newWoundList.
        loadSummary();
    }

    private void refreshNewWounds()
    {
        // Inside a visit only the editable wounds saved for that visit are read; outside a visit
        // all editable wounds of the episode are read.
        if (_pcState.isInVisit())
            _newWoundList = new PatientICCWoundsQuery(_db).loadByPatientICCWoundsCsvid(_csvid);
        else
            _newWoundList = new PatientICCWoundsQuery(_db).loadByPatientICCWoundsEpiid(_epiid);

        // The label lets a match in the inner loop skip the copy step below and move straight to
        // the next historic wound.
        outer:
        for (Wounds historicWound : _historicWoundList)
        {
            //look through all new wounds, and if we find a wound for this episode not yet in the _newWoundList,
            //then copy it over with any changes

            for (PatientICCWounds newWound : _newWoundList)
            {
                // On a match the saved editable wound is kept and only linked to its historic
                // wound, so saved edits win over the historic values.
                if (newWound.getWoundID() == historicWound.getWoundID())
                {
                    newWound.setHistoricWound(historicWound);
                    continue outer;
                }
            }

            //if we got here, we need to add a new wound
            final PatientICCWounds _newWound = copyWoundForModification(historicWound);
            _newWoundList.add(_newWound);
        }

        // Sorting relies on the natural ordering of PatientICCWounds, so callers see the merged
        // list in that order rather than in load order.
        Collections.sort(_newWoundList);
    }

    /**
     * Returns a new list on each call, so callers may change the list, but its elements are the
     * same objects held by this helper.
     */
    public List<IWound> getWounds(boolean activeOnly)
    {
        List<IWound> wounds = new ArrayList<IWound>();
        for (PatientICCWounds newWound : _newWoundList)
        {
            if (!activeOnly || newWound.isWoundActive())
                wounds.add(newWound);
        }
        return wounds;
    }

    /**
     * Same filter as getWounds, typed as PatientICCWounds so callers can reach the editable fields
     * without casting.
     */
    public List<PatientICCWounds> getPatientWounds(boolean activeOnly)
    {
        List<PatientICCWounds> wounds = new ArrayList<PatientICCWounds>();
        for (PatientICCWounds newWound : _newWoundList)
        {
            if (!activeOnly || newWound.isWoundActive())
                wounds.add(newWound);
        }
        return wounds;
    }

    /**
     * Searches the historic wounds only; an ID that exists only among new, unsaved wounds returns
     * null.
     */
    public Wounds getHistoricalWoundByID(Integer woundID)
    {
        for (Wounds wound : getWoundsSentFromServer())
        {
            if (wound.getWoundID() == woundID)
                return wound;
        }
        return null;
    }

    /**
     * Searches the editable wounds, which include both saved ones and in-memory copies of historic
     * wounds.
     */
    public PatientICCWounds getWoundByID(Integer woundID)
    {
        for (PatientICCWounds wound : _newWoundList)
        {
            if (wound.getWoundID() == woundID)
                return wound;
        }
        return null;
    }

    public boolean hasInactiveWounds()
    {
        for (PatientICCWounds wound : _newWoundList)
        {
            if (!wound.isWoundActive())
                return true;
        }
        return false;
    }

    public boolean hasActiveWounds()
    {
        // Builds a filtered list just to test emptiness; true when at least one editable wound is
        // active.
        return !getWounds(true).isEmpty();
    }

    public boolean hasWounds()
    {
        return !_newWoundList.isEmpty();
    }

    private List<Wounds> getWoundsSentFromServer()
    {
        return _historicWoundList;
    }

    /**
     * For a non-null ID this never returns null: an unknown ID yields a placeholder location
     * instead.
     */
    public AnatomicalLocations getAnatomicalLocation(Integer anatomicalLocation)
    {
        if (anatomicalLocation == null)
            return null;

        for (AnatomicalLocations location : _anatomicalLocationList)
        {
            if (anatomicalLocation.equals(location.getLocationID()))
                return location;
        }
        // The placeholder is added to the list below, so the warning is logged once per unknown ID
        // and later lookups return the same object.
        Logger.warning(LOG_TAG, "Null anatomical location: " + anatomicalLocation);
        AnatomicalLocations nullLoc = new AnatomicalLocations();
        nullLoc.setActive('Y');
        // All five polygon points are identical, giving a zero-area bounding box for the
        // placeholder.
        nullLoc.setBoundingBox("POLYGON ((1000 1000, 1000 1000, 1000 1000, 1000 1000, 1000 1000))");
        nullLoc.setDescription("Unknown");
        nullLoc.setGender('A');
        nullLoc.setHierarchy("/0/");
        nullLoc.setHierarchyLevel(1);
        nullLoc.setImageName("blank");
        nullLoc.setLocationID(anatomicalLocation);
        nullLoc.setParent("/");
        nullLoc.setShortDescription("Unknown");

        _anatomicalLocationList.add(nullLoc);
        return nullLoc;
    }

    /**
     * Get the anatomical location one level above the given location in the hierarchy, used for the detail tablet image
     * e.g., /20/1/2/3/ -> /20/1/2/
     * @param anatomicalLocation
     * @return tablet detail image
     */
    public AnatomicalLocations getAnatomicalLocationDetailImage(Integer anatomicalLocation)
    {
        // The argument must be non-null, because getAnatomicalLocation returns null for null and
        // the result is dereferenced on the next line.
        final AnatomicalLocations loc = getAnatomicalLocation(anatomicalLocation);
        final List<Integer> hierarchyList = loc.getHierarchyList();
        // Dropping the last entry yields the parent: for hierarchy [20, 1, 2, 3], end is 3 and the
        // lookup string is "/20/1/2/".
        final int end = hierarchyList.size() - 1;
        return getAnatomicalLocationByHierarchy(hierarchyList, end);
    }

    /**
     * Returns the anatomical location stored at the hierarchy, which should be a list of IDs (e.g., 1/2/3)
     * If this fails, null is returned.
     *
     * stopIndex is the index in hierarchy at which to stop; it and later entries are not included
     */
    private AnatomicalLocations getAnatomicalLocationByHierarchy(List<Integer> hierarchy, int stopIndex)
    {
        // A null or empty hierarchy returns null before any string is built, so no lookup of "/"
        // happens for it.
        if(Utilities.isNullOrEmpty(hierarchy))
        {
            return null;
        }

        StringBuilder _strapp = new StringBuilder();
        _strapp.append('/');

        // Entries before stopIndex are appended, each followed by a slash; a stopIndex of 0 leaves
        // just "/", and one at or past the size keeps every entry.
        for(int i=0; i<hierarchy.size(); i++)
        {
            if (i == stopIndex) break;

            _strapp.append(hierarchy.get(i));
            _strapp.append('/');
        }

        // The built string must equal a location's hierarchy exactly, including the leading and
        // trailing slash.
        return getAnatomicalLocationByHierarchy(_strapp.toString());
    }

    /**
     * Builds "/id/", so only a location whose hierarchy is that single top-level entry matches,
     * e.g. 20 finds "/20/" but not "/20/1/".
     */
    public AnatomicalLocations getAnatomicalLocationByHierarchy(Integer locationID)
    {
        if (locationID == null)
            return null;

        return getAnatomicalLocationByHierarchy("/" + locationID + "/");
    }

    private AnatomicalLocations getAnatomicalLocationByHierarchy(String hierarchy)
    {
        for (AnatomicalLocations location : _anatomicalLocationList)
        {
            if (hierarchy.equals(location.getHierarchy()))
                return location;
        }
        return null;
    }

    public List<WoundTypes> getWoundTypes()
    {
        return _woundTypeList;
    }

    /**
     * Returns null and logs the wound description when the wound has no type ID; a type ID with no
     * matching type is logged by the overload below.
     */
    public WoundTypes getWoundType(IWound iccWound)
    {
        final Integer typeID = iccWound.getWoundTypeID();
        if (typeID == null)
        {
            Logger.warning(LOG_TAG, "woundType not set:" + getWoundDescription(iccWound));
            return null;
        }

        return getWoundType(typeID);
    }
    public WoundTypes getWoundType(Integer woundTypeID)
    {
        if (woundTypeID == null)
            return null;

        for (WoundTypes woundType : _woundTypeList)
        {
            if (woundTypeID.equals(woundType.getID()))
                return woundType;
        }
        Logger.warning(LOG_TAG, "woundTypeID not found:" + woundTypeID);
        return null;
    }

    /**
     * A null filter accepts every reason type; with showActiveOnly set, the active flag is read
     * through Utilities.toBoolean.
     */
    public List<WoundReasons> getWoundReasons(WoundReasonTypes woundReasonFilter, boolean showActiveOnly)
    {
        List<WoundReasons> reasons = new ArrayList<WoundReasons>();
        for (WoundReasons reason : _woundReasonsList)
        {
            if (woundReasonFilter == null || woundReasonFilter.isType(reason.getWoundReasonType()))
            {
                if (!showActiveOnly || (Utilities.toBoolean(reason.getActive())))
                {
                    reasons.add(reason);
                }
            }
        }
        return reasons;
    }

    /**
     * True only when the ID is among the reasons that pass the same type and active filters as
     * getWoundReasons.
     */
    public boolean isWoundReasonType(Integer reasonID, WoundReasonTypes reasonType, boolean showActiveOnly)
    {
        if (reasonID == null)
            return false;

        for (WoundReasons reason : getWoundReasons(reasonType, showActiveOnly))
        {
            if (reasonID.equals(reason.getReasonID()))
                return true;
        }
        return false;
    }

    /**
     * Reasons with a null ID are skipped before the comparison, since comparing with the int
     * argument unboxes the reason ID.
     */
    public WoundReasons getWoundReasons(int woundReasonID)
    {
        for (WoundReasons reason : _woundReasonsList)
        {
            if (reason.getReasonID() != null && woundReasonID == reason.getReasonID())
                return reason;
        }
        return null;
    }

    public List<WoundLocationDescriptors> getActiveWoundLocationDescriptors()
    {
        List<WoundLocationDescriptors> descriptors = new ArrayList<WoundLocationDescriptors>();
        for (WoundLocationDescriptors descriptor : _woundLocationDescriptorList)
        {
            if (Utilities.toBoolean(descriptor.getActive()))
                descriptors.add(descriptor);
        }
        return descriptors;
    }

    /**
     * Splits the stored ID string into integers and resolves each; unknown IDs are dropped, and
     * the input order is kept.
     */
    public List<WoundLocationDescriptors> getWoundLocationDescriptor(String woundlocationIDs)
    {
        List<WoundLocationDescriptors> descriptors = new ArrayList<WoundLocationDescriptors>();
        if (woundlocationIDs == null)
            return descriptors;

        for (Integer woundlocationID : Utilities.splitToIntegers(woundlocationIDs))
        {
            WoundLocationDescriptors woundLocationDescriptor = getWoundLocationDescriptor(woundlocationID);
            if (woundLocationDescriptor != null)
                descriptors.add(woundLocationDescriptor);
        }

        return descriptors;
    }

    private WoundLocationDescriptors getWoundLocationDescriptor(Integer woundlocationID)
    {
        if (woundlocationID == null)
            return null;

        for (WoundLocationDescriptors descriptor : _woundLocationDescriptorList)
        {
            if (woundlocationID.equals(descriptor.getWoundLocationID()))
                return descriptor;
        }
        return null;
    }

    /**
     * Generated IDs count down: a stored value of -3 gives -4, and the next call gives -5 without
     * another query.
     */
    public int getNewWoundID()
    {
        if (_lastGeneratedWoundID != null)
        {
            _lastGeneratedWoundID--;
            return _lastGeneratedWoundID;
        }

        // When the patient wound query returns a value, counting continues down from it.
        final Integer maxWoundID = new PatientICCWoundsQuery(_db).getNewWoundIDForEpiid(_epiid);
        if (maxWoundID != null)
        {
            _lastGeneratedWoundID = maxWoundID;
            _lastGeneratedWoundID--;
            return _lastGeneratedWoundID;
        }

        // fall back to the negated highest wound ID from the wound list
        _lastGeneratedWoundID = -Math.abs(new WoundsQuery(_db).getHighestWoundIDForEpiid(_epiid));

        _lastGeneratedWoundID--;
        return _lastGeneratedWoundID;
    }

    /**
     * Next display number after the highest in either table: 4 among historic and 6 among patient
     * wounds gives 7.
     */
    public int getNewWoundNumber()
    {
        final Integer highestWoundNumberFromPatientWounds = new PatientICCWoundsQuery(_db).getHighestWoundNumberForEpiid(_epiid);
        final Integer highestWoundNumberFromWounds = new WoundsQuery(_db).getHighestWoundNumberForEpiid(_epiid);

        // Both query results are unboxed for this comparison, so each must be non-null.
        if (highestWoundNumberFromWounds > highestWoundNumberFromPatientWounds)
            return highestWoundNumberFromWounds + 1;
        else
            return highestWoundNumberFromPatientWounds + 1;
    }

    /**
     * A null set gives an empty string; historical sets describe the wound using their histories'
     * type, reason and date.
     */
    public String getWoundDescription(final QuestionAndAnswerSet questionAndAnswerSet)
    {
        if (questionAndAnswerSet == null)
            return "";

        if (questionAndAnswerSet.isHistorical())
            return getWoundDescription(questionAndAnswerSet._currentLW, questionAndAnswerSet.getWoundHistories(), true);
        else
            return getWoundDescription(questionAndAnswerSet._currentLW);
    }
    public String getWoundDescription(final IWound iccWound)
    {
        return getWoundDescription(iccWound, null, false);
    }
    /**
     * Matches the history to a historic wound by ID; a history without an ID, or with no match,
     * yields "Invalid Wound #" followed by that ID.
     */
    public String getWoundDescription(final WoundHistories woundHistories)
    {
        IWound iccWound = null;
        if (woundHistories.getWoundID() == null)
            return getWoundDescription(iccWound, woundHistories, true);

        for (Wounds md : getWoundsSentFromServer())
        {
            if (md.getWoundID() == woundHistories.getWoundID())
            {
                iccWound = md;
                break;
            }
        }
        return getWoundDescription(iccWound, woundHistories, true);
    }
    /**
     * Builds "#<number> <descriptors> - <location> - <type>" plus an optional reason tag, e.g. "#3
     * Left - Heel - Pressure [Inactivated ...]"; each part after the number is left out when
     * missing.
     */
    public String getWoundDescription(final IWound iccWound, final WoundHistories woundHistories, boolean isHistoricalAnswer)
    {
        // A null wound gives a fixed invalid text, with the history's wound ID appended when a
        // history is supplied.
        if(iccWound == null)
        {
            if(woundHistories != null)
            {
                return "Invalid Wound #"+woundHistories.getWoundID();
            }
            else
            {
                return "Invalid Wound";
            }
        }

        final StringBuilder desc = new StringBuilder();
        desc.append("#");
        desc.append(iccWound.getWoundNumber());
        desc.append(' ');
        annotateWithWoundLocation(desc, iccWound);

        // getAnatomicalLocation returns a placeholder for unknown IDs, so "Unknown" appears here
        // rather than an empty gap.
        AnatomicalLocations anatomicalLoc = getAnatomicalLocation(iccWound.getAnatomicalLocation());
        if (anatomicalLoc != null) desc.append(anatomicalLoc.getShortDescription());

        String woundTypeShortDescription;
        // For historical answers the type comes from the history record, not the current wound, so
        // the text shows the type as it was then; a null history gives no type part.
        if (isHistoricalAnswer)
            woundTypeShortDescription = getWoundTypeShortDescription(woundHistories);
        else
            woundTypeShortDescription = getWoundTypeShortDescription(iccWound);

        if (woundTypeShortDescription != null)
        {
            desc.append(DASH).append(woundTypeShortDescription);
        }

        final Integer woundReasonID;
        final HDateTime dateAssessed;
        // History values take precedence; only editable wounds carry their own reason and date,
        // and historic wounds get no reason tag.
        if (woundHistories != null)
        {
            woundReasonID = woundHistories.getWoundReasonID();
            dateAssessed = woundHistories.getDateAssessed();
        }
        else if (iccWound instanceof PatientICCWounds)
        {
            final PatientICCWounds patientWounds = (PatientICCWounds) iccWound;
            woundReasonID = patientWounds.getWoundReasonID();
            dateAssessed = patientWounds.getDateAssessed();
        }
        else
        {
            woundReasonID = null;
            dateAssessed = null;
        }
        annotateWithWoundReason(desc, woundReasonID, dateAssessed);
        return desc.toString();
    }
    /**
     * Appends the joined non-empty descriptor short texts followed by " - "; nothing is appended
     * when none has a short text.
     */
    private void annotateWithWoundLocation(final StringBuilder desc, final IWound iccWound)
    {
        final List<WoundLocationDescriptors> woundLocationDescriptors = getWoundLocationDescriptor(iccWound.getWoundLocationID());

        if(!woundLocationDescriptors.isEmpty())
        {
            final List<String> descriptors = new ArrayList<String>();

            for (WoundLocationDescriptors woundLocationDescriptor : woundLocationDescriptors)
            {
                if (!Utilities.isNullOrEmpty(woundLocationDescriptor.getShortDescription()))
                    descriptors.add(woundLocationDescriptor.getShortDescription());
            }

            if (!descriptors.isEmpty())
            {
                desc.append(Utilities.join(descriptors));
                desc.append(DASH);
            }
        }
    }
    /**
     * Tags are added only when both reason and date exist and the reason is one of three types;
     * any other reason adds nothing.
     */
    private void annotateWithWoundReason(StringBuilder desc, Integer reasonID, HDateTime dateAssessed)
    {
        if (reasonID == null || dateAssessed == null)
            return;

        final WoundReasons woundReason = getWoundReasons(reasonID);
        if (woundReason == null)
            return;

        // The date is formatted with HDateTime.DateFormat_MDY before the type is checked, so all
        // three tags use the same format.
        final String assessedDateString = HDateTime.DateFormat_MDY.format(dateAssessed);
        if (WoundReasonTypes.INACTIVATE_WOUND.isType(woundReason.getWoundReasonType()))
        {
            desc.append(" [Inactivated ").append(assessedDateString).append(']');
        }
        else if (WoundReasonTypes.REACTIVATE_WOUND.isType(woundReason.getWoundReasonType()))
        {
            desc.append(" [Reactivated ").append(assessedDateString).append(']');
        }
        else if (WoundReasonTypes.RESTAGE_PRESSURE_ULCER.isType(woundReason.getWoundReasonType()))
        {
            desc.append(" [Restaged ").append(assessedDateString).append(']');
        }
    }

    private String getWoundTypeShortDescription(IWound iccWound)
    {
        final String woundTypeOther = iccWound.getWoundTypeOther();
        final Integer woundTypeID = iccWound.getWoundTypeID();
        return getWoundTypeShortDescription(woundTypeOther, woundTypeID);
    }
    public String getWoundTypeShortDescription(WoundHistories woundHistories)
    {
        if (woundHistories == null)
            return null;

        final String woundTypeOther = woundHistories.getWoundTypeOther();
        final Integer woundTypeID = woundHistories.getWoundTypeID();
        return getWoundTypeShortDescription(woundTypeOther, woundTypeID);
    }
    /**
     * Free-text "other" type wins over the type ID; the ID is looked up only when that text is
     * null or empty.
     */
    private String getWoundTypeShortDescription(final String woundTypeOther, final Integer woundTypeID)
    {
        if (!Utilities.isNullOrEmpty(woundTypeOther))
            return woundTypeOther;
        if (woundTypeID == null)
            return null;

        final WoundTypes woundType = getWoundType(woundTypeID);
        return (woundType == null ? null : woundType.getShortDescription());
    }

    /**
     * Re-reads editable wounds and rebuilds summaries; reference lists, the historic wound list
     * and the cached summary questions stay as loaded.
     */
    public void reload() {
        refreshNewWounds();
        loadSummary();
    }

    /**
     * Runs one image query per wound and hands each summary item this helper, so item code can
     * call back into the lookups here.
     */
    private void loadSummary()
    {
        _woundSummaryList = new ArrayList<WoundSummaryItem>();
        for(PatientICCWounds wound : _newWoundList)
        {
            final List<PatientICCWoundImages> images = new PatientICCWoundImagesQuery(_db).loadPatientICCWoundImagesByEpiidAndWoundID(wound.getepiid(), wound.getWoundID());
            final WoundSummaryItem oarSummaryItem = new WoundSummaryItem(_pcState, _db, this, wound, images);
            oarSummaryItem.loadSummary();

            _woundSummaryList.add(oarSummaryItem);
        }
    }

    public List<WoundSummaryItem> getSummary()
    {
        return _woundSummaryList;
    }

    /**
     * Linear search of the summary list; a wound added after the last loadSummary or reload has no
     * item and returns null.
     */
    public WoundSummaryItem getSummary(final int woundID)
    {
        for(WoundSummaryItem woundSummaryItem : _woundSummaryList)
        {
            if(woundSummaryItem.getWound().getWoundID() == woundID)
            {
                return woundSummaryItem;
            }
        }
        return null;
    }

    /**
     * An editable wound is returned as the same instance, not copied; anything that is neither
     * editable nor historic returns null.
     */
    private PatientICCWounds copyWoundForModification(final IWound iccWound)
    {
        if (iccWound instanceof PatientICCWounds)
            return (PatientICCWounds) iccWound;
        if (!(iccWound instanceof Wounds))
            return null;

        final Wounds historicWound = (Wounds) iccWound;
        final PatientICCWounds newWound = new PatientICCWounds();

        newWound.setAnatomicalLocation(historicWound.getAnatomicalLocation());
        newWound.setcsvid(_pcState.Visit.getCsvID());
        newWound.setepiid(_pcState.Episode.getEpiID());
        newWound.setOnsetDate(historicWound.getOnsetDate());
        // Active state and type ID are stored twice, as the editable value and as the original, so
        // later edits do not overwrite what came from the historic wound.
        newWound.setWoundActive(historicWound.getWoundActive());
        newWound.setWoundActiveOriginal(historicWound.getWoundActive());
        newWound.setWoundID(historicWound.getWoundID());
        newWound.setWoundNumber(historicWound.getWoundNumber());
        newWound.setWoundLocationID(historicWound.getWoundLocationID());
        newWound.setWoundTypeID(historicWound.getWoundTypeID());
        newWound.setWoundTypeIDOriginal(historicWound.getWoundTypeID());
        newWound.setWoundTypeOther(historicWound.getWoundTypeOther());
        newWound.setCareProvidedTemplate(historicWound.getCareProvidedTemplate());

        //set defaults for new wounds
        newWound.setWoundReasonID(2);

        // The date and group are set after the copied fields, so a copied wound is dated now or on
        // the visit day and belongs to the current group, which may be null.
        setDateAssessed(newWound);
        newWound.setHistoricWound(historicWound);
        newWound.setGroupID(getCurrentGroupID());

        return newWound;
    }

    private void setDateAssessed(final PatientICCWounds newWound)
    {
        setDateAssessed(_pcState, newWound);
    }

    /**
     * When a visit is in progress and today is a different day from the visit date, the visit date
     * is combined with the current time of day, e.g. a visit two days ago edited at 14:20:05.123
     * gets the visit date at 14:20:05.123; otherwise the current moment is used.
     */
    public static void setDateAssessed(final PCState pcState, final PatientICCWounds newWound)
    {
        final HDateTime date = new HDateTime();

        if (pcState.isInVisit() && !date.isSameDayAs(pcState.Visit.getVisitDate()))
        {
            HDateTime dateAssessed =
                    pcState.Visit.getVisitDate()
                    .setHours(date.getHours())
                    .setMinutes(date.getMinutes())
                    .setSeconds(date.getSeconds())
                    .setMilliseconds(date.getMilliseconds());

            newWound.setDateAssessed(dateAssessed);
        }
        else
            newWound.setDateAssessed(date);
    }

    /**
     * Changes the reason, re-dates the wound to now or the visit day, and saves it at once; reason
     * must be non-null.
     */
    public void setWoundReason(PatientICCWounds newWound, WoundReasons reason)
    {
        newWound.setWoundReasonID(reason.getReasonID());
        setDateAssessed(newWound);
        PatientICCWoundsQuery.saveLW(_db, newWound);
    }

    /**
     * Complete needs orders, assessment and care provided all done; images are not part of this
     * check.
     */
    public boolean isDocumentationComplete(final PatientICCWounds newWound)
    {
        return isCompleteOrders(newWound)
                && isCompleteAssessment(newWound)
                && isCompleteWoundCareProvided(newWound);
    }

    /**
     * Started needs any one of the four checks; with wound images disabled isWoundImageComplete is
     * true, so this returns true for every wound.
     */
    public boolean isDocumentationStarted(final PatientICCWounds newWound,
                                          final List<PatientICCWoundImages> images)
    {
        return isWoundImageComplete(newWound, images)
                || isCompleteOrders(newWound)
                || isCompleteAssessment(newWound)
                || isCompleteWoundCareProvided(newWound);
    }

    public boolean isCompleteOrders(PatientICCWounds newWound)
    {
        return newWound.hasOrderCurrent();
    }

    /**
     * With images enabled, true only for an active wound that has an image with the same wound ID
     * and episode ID in the given list.
     */
    public boolean isWoundImageComplete(PatientICCWounds wound, List<PatientICCWoundImages> images)
    {
        if(!Settings.WOUND_IMAGE_ENABLED.getValueAsBoolean())
        {
            return true;
        }

        for(PatientICCWoundImages woundImage : images)
        {
            if(woundImage.get_WoundID() == wound.getWoundID()
                    && woundImage.get_epiid().equals(wound.getepiid())
                    && wound.isWoundActive())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Loaded once per helper for the group current at the first call, and the same list object is
     * returned on later calls.
     */
    public List<WoundQuestions> getSummaryQuestions()
    {
        if(_summaryQuestions != null)
            return _summaryQuestions;

        _summaryQuestions = new WoundQuestionsQuery(_db).loadSummaryQuestions(getCurrentGroupID());

        // length, width and depth are replaced by a single combined LxWxD question
        boolean needsLxWxD = false;
        // Removal goes through the iterator so the list can shrink while it is being walked
        // without a ConcurrentModificationException.
        for(Iterator<WoundQuestions> iter = _summaryQuestions.iterator(); iter.hasNext(); )
        {
            final WoundQuestions question = iter.next();
            if(question.getQuestionID() == null)
            {
                iter.remove();
                continue;
            }

            String questionShortText = question.getquestiontext();
            // Matching uses the exact full question text, so a differently worded measurement
            // question is kept as a separate question.
            if("LENGTH (CM)".equals(questionShortText)
                    || "WIDTH (CM)".equals(questionShortText)
                    || "DEPTH (CM)".equals(questionShortText))
            {
                needsLxWxD = true;
                iter.remove();
            }
        }

        if(needsLxWxD)
        {
            WoundQuestions LxWxd = new WoundQuestions();
            LxWxd.setquestionid(LxWxD_questionID);
            LxWxd.setquestionshorttext(LxWxD_description);
            LxWxd.setquestiontext(LxWxD_description);
            LxWxd.setsummaryvisible('Y');
            // The combined question is inserted at index 0 so it comes first among the summary
            // questions.
            _summaryQuestions.add(0, LxWxd);
        }

        return _summaryQuestions;
    }

    /**
     * The list must allow removal: after the loop, width and depth entries are taken out once they
     * have been folded into the length entry.
     */
    public void populateListAnswers(List<? extends IWoundQuestionAndAnswer> answers)
    {
        IWoundQuestionAndAnswer length = null;
        IWoundQuestionAndAnswer width = null;
        IWoundQuestionAndAnswer depth = null;
        for (IWoundQuestionAndAnswer iccLocalWound : answers)
        {
            // Answers without a question type are skipped entirely, so they are neither translated
            // nor treated as measurements.
            if (iccLocalWound.getQuestionType() == null)
                continue;
            String questionShortText = iccLocalWound.getquestiontext();
            if("LENGTH (CM)".equals(questionShortText))
                length = iccLocalWound;
            else if("WIDTH (CM)".equals(questionShortText))
                width = iccLocalWound;
            else if("DEPTH (CM)".equals(questionShortText))
                depth = iccLocalWound;

            // Measurement answers are also passed through populateAnswer, which changes only
            // list-type answers.
            populateAnswer(iccLocalWound);
        }

        // Combining needs both length and width; a missing answer becomes "0", e.g. length 4,
        // width 3 and no depth gives "4x3x0".
        if (length != null && width != null)
        {
            String length_str = length.getanswer() != null ? length.getanswer() : "0";
            String width_str = width.getanswer() != null ? width.getanswer() : "0";
            String depth_str = depth != null && depth.getanswer() != null ? depth.getanswer() : "0";
            String lxwxd_str = length_str + "x" + width_str + "x" + depth_str;

            // Only these two answer classes are rewritten into the combined question; for any
            // other class the length entry keeps its text while width and depth are still removed.
            if (length instanceof WoundHistoryAnswers)
            {
                WoundHistoryAnswers lengthWHA = (WoundHistoryAnswers) length;
                lengthWHA.setanswer(lxwxd_str);
                lengthWHA.setanswertype(FormRunnerQuestionType.TEXT.DBTypeCodeWounds);
                lengthWHA.setquestionshorttext(LxWxD_description);
                lengthWHA.setquestiontext(LxWxD_description);
                lengthWHA.setsummaryvisible('Y');
                lengthWHA.setWHA_QuestionID(LxWxD_questionID);
            }
            else if (length instanceof WoundAnswerSummary)
            {
                WoundAnswerSummary lengthWAS = (WoundAnswerSummary) length;
                lengthWAS.setanswer(lxwxd_str);
                lengthWAS.setPWAD_answertype(FormRunnerQuestionType.TEXT.DBTypeCodeWounds);
                lengthWAS.setquestionshorttext(LxWxD_description);
                lengthWAS.setquestiontext(LxWxD_description);
                lengthWAS.setsummaryvisible('Y');
                lengthWAS.setPWAD_questionid(LxWxD_questionID);
            }
            // remove width and depth answers from the answers
            answers.remove(width);
            answers.remove(depth);
        }
    }
    /**
     * Only multiple, yes/no and single list answers change: their stored ID string becomes the
     * joined answer texts, while other types are left as stored.
     */
    private void populateAnswer(IWoundQuestionAndAnswer iccLocalWound)
    {
        switch (iccLocalWound.getQuestionType())
        {
            case MULTIPLE_LIST:
            case YES_NO_LIST:
            case SINGLE_LIST:
                String answer = iccLocalWound.getanswer();
                if (Utilities.isNullOrEmpty(iccLocalWound.getanswer()))
                    return;

                try
                {
                    List<Integer> answerIDs = Utilities.splitToIntegers(answer);

                    List<String> ansList = getAnswerTextFromAnswerIDs(answerIDs);
                    iccLocalWound.setanswer(Utilities.join(ansList));
                }
                catch (NumberFormatException e)
                {
                    Logger.warning("WoundSummaryItem", "QID " + iccLocalWound.getQuestionID() + " has bad answer: " + answer);
                }
                break;
        }
    }
    /**
     * Results are cached per answer ID, so each ID is queried at most once per helper, even when
     * not found.
     */
    private List<String> getAnswerTextFromAnswerIDs(List<Integer> answerIDs)
    {
        List<String> ansList = new ArrayList<String>();
        WoundAnswersQuery woundQuery = new WoundAnswersQuery(_db);

        for (Integer answerID : answerIDs)
        {
            String ansText;
            ansText = _answerIDtoAnswerTextMap.get(answerID);
            if(ansText == null)
            {
                WoundAnswers woundAnswers = woundQuery.loadAnswer(answerID);

                if(woundAnswers != null)
                {
                    // The short answer is preferred over the displayed answer; if both are null,
                    // or no answer row exists, the text is "Answer not found".
                    if(woundAnswers.getshortanswer() != null)
                    {
                        ansText = woundAnswers.getshortanswer();

                    }
                    else if(woundAnswers.getdisplayedanswer() != null)
                    {
                        ansText = woundAnswers.getdisplayedanswer();
                    }
                    else
                    {
                        ansText = "Answer not found";
                    }
                }
                else
                {
                    ansText = "Answer not found";
                }
                _answerIDtoAnswerTextMap.put(answerID, ansText);
            }
            ansList.add(ansText);
        }
        return ansList;
    }

    /**
     * Null when no wound group was found for the visit date at construction.
     */
    public Integer getCurrentGroupID()
    {
        if(_currentWoundGroup != null)
            return _currentWoundGroup.getGroupID();
        return null;
    }

    public WoundGroups getCurrentGroup()
    {
        return _currentWoundGroup;
    }

    public boolean isCompleteAssessment(PatientICCWounds iccWound)
    {
        // complete when assessed, or when a reason for not assessing is given
        return isCompleteAssessmentQuestionsAndAnswers(iccWound)
                || iccWound.getNotAssessedReasonID() != null;
    }

    /**
     * Depends on the summary built by loadSummary; a wound without a summary item counts as not
     * assessed.
     */
    public boolean isCompleteAssessmentQuestionsAndAnswers(PatientICCWounds iccWound)
    {
        final WoundSummaryItem summaryItem = getSummary(iccWound.getWoundID());
        if(summaryItem == null)
            return false;
        return summaryItem.isAssessmentComplete();
    }

    /**
     * Complete when care text exists or a reason for not providing care is set; an empty care text
     * still counts.
     */
    public boolean isCompleteWoundCareProvided(PatientICCWounds iccWound)
    {
        return iccWound.getCareProvidedText() != null
                || iccWound.getCareNotProvidedReasonID() != null;
    }

    /**
     * First called from init, before the anatomical locations are loaded; only a non-empty flag
     * value is cached.
     */
    public String getPatientAnatomicalFigureVersion()
    {
        if(_patientAnatomicalFigureVersion == null)
        {
            EpisodeFlagsQuery flagQuery = new EpisodeFlagsQuery(_db);
            final EpisodeFlags flag = flagQuery.loadByEpisodeFlagsEpiidAndFlag(_pcState.Episode.getEpiID(), "ICCAnatomicalFigureVersion");

            if(flag == null || Utilities.isNullOrEmpty(flag.getvalue()))
            {
                Logger.warning(getClass().getSimpleName(), "No ICCAnatomicalFigureVersion for epiid " + _pcState.Episode.getEpiID());
                return null;
            }
            else
            {
                _patientAnatomicalFigureVersion = flag.getvalue();
            }
        }
        return _patientAnatomicalFigureVersion;
    }

    /**
     * Looks only at historic wounds; orderID must be non-null since equals is called on it.
     */
    public List<IWound> getAssociatedWoundsForOrder(Integer orderID)
    {
        List<IWound> wounds = new ArrayList<IWound>();

        for (Wounds historicWound : _historicWoundList)
        {
            if (orderID.equals(historicWound.getOrderID()))
                wounds.add(historicWound);
        }

        return wounds;
    }

    /**
     * All four conditions must hold: the image setting, a device compatibility check with 21, an
     * active wound and the episode's branch setting.
     */
    public boolean shouldShowWoundImageAction(IWound wound)
    {
        return Settings.WOUND_IMAGE_ENABLED.getValueAsBoolean()
            && BusinessApplication.getApplication()
                                  .getSystem()
                                  .Device().isDeviceCompatible(21)
            && wound.isWoundActive()
            && _pcState.Episode.isWoundImageEnabledBranchSetting();
    }
}
