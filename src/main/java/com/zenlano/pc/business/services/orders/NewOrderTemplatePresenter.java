/*
 * Drives a screen that steps through an order's treatment-code details one at a time, letting the
 * user mark each as treated and edit its order and goal text, and lists the future interventions
 * and goals of the current detail. The constructor takes the non-deleted details from an
 * IValidateOrder, and onCreated and every navigation button call updateScreen, which rebuilds the
 * view from the detail at _currentIndex. For the table, groupingDataForDisplay merges repeated
 * intervention/goal rows into visitsTotalList, removingIndicies drops those repeats, and
 * sortingVisitsForDisplay fills visitsTotalString, which the row-building loop then reads. onSave
 * validates all details through the same IValidateOrder and either saves and closes or shows the
 * collected error messages.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PatientPOCOrdersGoalsModel;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.visit.POCFutureGoalsForTreatmentCodesPresenter;
import com.zenlano.pc.business.presenters.visit.POCFutureInGHeaderForTreatmentCodesPresenter;
import com.zenlano.pc.business.presenters.visit.POCFutureInterventionsForTreatmentCodesPresenter;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.FutureInterventionAndGoals;
import com.zenlano.pc.interfaces.lw.PatientPOCOrdersGoals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sub-information screen for viewing extended information regarding 
 * future interventions and goals when the Treatment Code has multiple
 * possible interventions and goals.
 */
public class NewOrderTemplatePresenter extends PCBasePresenter {
    /**
     * Goal id that marks a row with no goal; such rows are never merged or treated as duplicates
     * and get intervention rows instead of goal rows.
     */
    public static            int _failureCondition = -1;
    /**
     * Ids of the table, the three row layouts and the view controls this presenter reads and
     * writes through _view.
     */
    public static final int  TABLE_ID                   = 17;
    public static final int  LAYOUT_FUTUREINGTITLE      = 63;
    public static final int  LAYOUT_GOAL                = 62;
    public static final int  LAYOUT_INTERVENTION        = 61;
    public static final int  NOT_TREATMENT_CODE         = 1;
    public static final int  NOT_START                  = 2;
    public static final int  NOT_PREVIOUS               = 3;
    public static final int  NOT_NEXT                   = 4;
    public static final int  NOT_END                    = 5;
    public static final int  NOT_GOAL_TEXT              = 8;
    public static final int  NOT_ORDER_TEXT             = 7;
    public static final int  NOT_GOAL_LABEL             = 10;
    public static final int  NOT_ORDER_LABEL            = 9;
    public static final int  NOT_SAVE                   = 11;
    public static final int  NOT_CANCEL                 = 12;
    public static final int  NOT_COUNT                  = 14;
    /**
     * Ascending, comma-separated visit numbers across all interventions, or "ALL"; written by
     * sortingVisitsForDisplay and read by the row-building loop in updateScreen.
     */
    private String  visitsTotalString;
    
    /**
     * Maps an intervention id to the visits of its repeated rows, joined with ", "; replaced by
     * each groupingDataForDisplay call.
     */
    private Map<Integer, String> visitsTotalList = new HashMap<Integer, String>();

    enum BlockControl
    {
        START,
        LEFT,
        RIGHT,
        END
    }
    
    
    /**
     * Details shown on the screen, in the order the validator returned them; _currentIndex points
     * at the one on display, and navigation keeps it between 0 and size-1 while the list is
     * non-empty.
     */
    List<NewOrderDetailWrapper> _details      = new ArrayList<NewOrderDetailWrapper>(0);
    int                         _currentIndex = 0;
    IValidateOrder              _validor;
    private PatientPOCOrdersGoalsModel _modelPatientPOCOrdersGoals;

    public NewOrderTemplatePresenter(PCState state,
                                     IValidateOrder order, String tc, PatientPOCOrdersGoalsModel modelPatientPOCOrdersGoals ) {
        super(state);

        _validor  = order;
        _modelPatientPOCOrdersGoals = modelPatientPOCOrdersGoals;

        // Deleted wrappers are left out, so navigation, the count label, validation and save all
        // ignore them; the rest may get a default treat value first.
        Boolean forInit                 = true;
        boolean defaultToTreated = getDefaultToTreated();
        NewOrderDetailWrapper wrappers[] = _validor.getDetails(forInit, false);
        for (NewOrderDetailWrapper wrapper: wrappers)
        {
            if (wrapper.getLW().getLWState() != LWBase.LWStates.DELETED)
            {
                initializeDetail(wrapper, defaultToTreated);
                _details.add(wrapper);
            }
        }
    }
    
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        
        // Caps the two editable text fields before the first updateScreen fills them.
        _view.setMaxLength(NOT_GOAL_TEXT, 7900);
        _view.setMaxLength(NOT_ORDER_TEXT, 7900);

        updateScreen();

        _view.finishWorkInProgress();
    }
    
    private void updateScreen(){
        NewOrderDetailWrapper detail = getCurrentDetail();
        
        // With no details, every detail control is hidden and only a message row is added; the
        // early return also skips the navigation buttons and setViewed, which would otherwise
        // touch a null detail.
        if (detail == null)
        {
            _view.setVisible(NOT_TREATMENT_CODE, IBaseView.VisibilityType.GONE);
            _view.setVisible(NOT_PREVIOUS, IBaseView.VisibilityType.GONE);  // -  previous button and label
            _view.setVisible(NOT_NEXT, IBaseView.VisibilityType.GONE);  // - next button and label
            _view.setVisible(NOT_END, IBaseView.VisibilityType.GONE);  // - end button
            _view.setVisible(NOT_START, IBaseView.VisibilityType.GONE);  // - start button
            _view.setVisible(NOT_GOAL_TEXT, IBaseView.VisibilityType.GONE);
            _view.setVisible(NOT_ORDER_TEXT, IBaseView.VisibilityType.GONE);
            _view.setVisible(NOT_ORDER_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(NOT_GOAL_LABEL, IBaseView.VisibilityType.GONE);

            if(_validor.getOrderType().intValue() == 2){
                POCFutureInGHeaderForTreatmentCodesPresenter presenter = new POCFutureInGHeaderForTreatmentCodesPresenter("All Problem Statements were removed from the Plan of Care.\nGo back and select \"Edit Problem Statements\" \nto add any necessary Problem Statements.");
                _view.addTableRow(TABLE_ID, LAYOUT_FUTUREINGTITLE, false, presenter, ViewTypes.PocLabelHeaderPresenter, presenter);
            }
            else
            {

                POCFutureInGHeaderForTreatmentCodesPresenter presenter = new POCFutureInGHeaderForTreatmentCodesPresenter("No Problem statements were found.\nPlease check your Pathways setup \n ");
                _view.addTableRow(TABLE_ID, LAYOUT_FUTUREINGTITLE, false, presenter, ViewTypes.PocLabelHeaderPresenter, presenter);
            }
            return;
        }
        else
        {
            if(detail.getGoalText() != null && detail.getGoalText().length() >0)
            {
                _view.setText(NOT_GOAL_TEXT, detail.getGoalText());
                _view.setVisible(NOT_GOAL_LABEL, IBaseView.VisibilityType.VISIBLE);
                _view.setVisible(NOT_GOAL_TEXT, IBaseView.VisibilityType.VISIBLE);
            }
            else
            {
                _view.setVisible(NOT_GOAL_LABEL, IBaseView.VisibilityType.GONE);
                _view.setVisible(NOT_GOAL_TEXT, IBaseView.VisibilityType.GONE);
            }

            _view.setText(NOT_ORDER_TEXT, detail.getOrderText());

            _view.setText(NOT_TREATMENT_CODE, detail._tcCode);
            // The checkbox mirrors treat > 0, and both text fields are editable only while it is
            // checked; onCheckedChanged keeps the same link when the user toggles it.
            _view.setCheckButton(NOT_TREATMENT_CODE, detail.getTreat() > 0);
            _view.setEnabled(NOT_ORDER_TEXT, _view.isChecked(NOT_TREATMENT_CODE));

            _view.setEnabled(NOT_GOAL_TEXT, _view.isChecked(NOT_TREATMENT_CODE));

            // Shows a 1-based position, e.g. "2 / 5" for _currentIndex 1 of five details.
            _view.setText(NOT_COUNT, String.format("%d / %d", _currentIndex + 1, _details.size()));
            //possible list<FutureinterventionandGoals> to get visit frequency numbers
            //want to strip them from original list before sending them to the arrayindex adaptor
            //to display combined.
            Boolean displayHeader = false;
            List<FutureInterventionAndGoals> fias = detail.getFutureInGs(); //hold the original list of futureinterventionandgoals
            int fiagSize = 0;
            if(fias != null){
                // Repeats of an intervention and goal are folded into visitsTotalList and removed
                // from a copy, so the detail's own list keeps its rows; fiagSize counts what
                // remains.
                List<Integer> items = groupingDataForDisplay(fias); //holds the index of the items to remove
                fias = removingIndicies(items, new ArrayList<FutureInterventionAndGoals>(fias));
                fiagSize = fias.size();
                if(fiagSize > 0)
                    displayHeader = true;
            }
            

            // Old rows are cleared first so moving between details doesn't stack tables.
            _view.removeTableRows(TABLE_ID);
            if(displayHeader && fias != null)
            {
                POCFutureInGHeaderForTreatmentCodesPresenter headerPresenter = new POCFutureInGHeaderForTreatmentCodesPresenter("Visit Interventions and Goals");
                _view.addTableRow(TABLE_ID, LAYOUT_FUTUREINGTITLE, false, headerPresenter,ViewTypes.PocLabelHeaderPresenter, headerPresenter);
                // Ids seen so far in this pass; a row with a real goal whose intervention and goal
                // were both seen before is skipped.
                List<Integer> interventionIDs =  new ArrayList<Integer>();
                List<Integer> goalIDs = new ArrayList<Integer>();
                int counter = 0;
                // Only the first row can match this starting 0 in the loop's new-intervention
                // test, because later values are always ids already in interventionIDs; a first
                // row with intervention id 0 therefore gets no intervention header there.
                int previousIntervention = 0;
                // Called for its effect on visitsTotalString and visitsTotalList; the order of
                // fias itself is not changed.
                sortingVisitsForDisplay(fias);
                for(FutureInterventionAndGoals fiag: fias)
                {
                    counter++;
                    boolean skipForward = false;
                    // The two ids are checked separately, not as a pair: intervention 5 with goal
                    // 9 is skipped if 5 and 9 each appeared earlier, even in different rows.
                    if(goalIDs.contains(fiag.get_goalId()) && interventionIDs.contains(fiag.get_interventionId()) && fiag.get_goalId() != _failureCondition){
                        skipForward = true;
                    }
                    if(!skipForward)
                    {
                        // An intervention already shown only adds its goal row, with two trailing
                        // newlines on the last row; skipForward is set so the goal is not added
                        // again below.
                        if(interventionIDs.contains(fiag.get_interventionId()))
                        {
                            // add goals only
                            if(counter == fiagSize && fiag.get_goalId() != _failureCondition)
                            {
                                POCFutureGoalsForTreatmentCodesPresenter presenter = new POCFutureGoalsForTreatmentCodesPresenter(fiag.get_goaltext()+"\n\n");
                                _view.addTableRow(TABLE_ID, LAYOUT_GOAL, false, presenter, ViewTypes.POCBlock21Goal,presenter);
                                skipForward = true;
                            }
                            else
                            {
                                if(fiag.get_goalId() != _failureCondition)
                                {
                                    POCFutureGoalsForTreatmentCodesPresenter presenter = new POCFutureGoalsForTreatmentCodesPresenter(fiag.get_goaltext());
                                    _view.addTableRow(TABLE_ID, LAYOUT_GOAL, false, presenter, ViewTypes.POCBlock21Goal,presenter);
                                    skipForward = true;
                                }
                            }
                        }
                         else if(!(previousIntervention == fiag.get_interventionId()))
                        {
                            //add description and intervention, goals if necessary. 
                               if(!Utilities.isNullOrEmpty(visitsTotalList.get(fiag.get_interventionId())))
                               {
                                // Entered when this row's visits are not in the intervention's
                                // merged list, or when the row has no goal.
                                if(!((visitsTotalList.get(fiag.get_interventionId()).contains(fiag.get_visits()) && fiag.get_goalId()!= _failureCondition)))
                                {

                                    if(fiag.get_goalId() != _failureCondition)
                                    {
                                        // Example: for intervention 5 with rows at visits 1, 2 and
                                        // 3 and one goal, visitsTotalList holds "2, 3" and
                                        // visitsTotalString is "2, 3"; the kept row has visits 1,
                                        // which is not in that string, so the header reads "Visit
                                        // Number\t1, 2, 3".
                                        if(visitsTotalString.contains(fiag.get_visits().toString()))
                                        {
                                            POCFutureInterventionsForTreatmentCodesPresenter presenter = new POCFutureInterventionsForTreatmentCodesPresenter("Interventions:\tVisit Number\t"+visitsTotalString, fiag.get_interventiontext(), fiag.get_goaltext());
                                            _view.addTableRow(TABLE_ID, LAYOUT_INTERVENTION, false, presenter, ViewTypes.POCBlock21Intevention,presenter);
                                        }
                                        else
                                        {
                                            POCFutureInterventionsForTreatmentCodesPresenter presenter = new POCFutureInterventionsForTreatmentCodesPresenter("Interventions:\tVisit Number\t"+fiag.get_visits()+", "+visitsTotalString, fiag.get_interventiontext(), fiag.get_goaltext());
                                            _view.addTableRow(TABLE_ID, LAYOUT_INTERVENTION, false, presenter, ViewTypes.POCBlock21Intevention,presenter);
                                        }
                                    }
                                    else // eliminate goals. not necessary on intervention, yet necessary to display internventio info.
                                    {
                                        // A goal-less row shows its own visits plus this
                                        // intervention's merged list, with a newline in place of
                                        // the goal; the branch at the end of the loop then adds
                                        // one more intervention row for it.
                                        POCFutureInterventionsForTreatmentCodesPresenter presenter = new POCFutureInterventionsForTreatmentCodesPresenter("Interventions:\tVisit Number\t"+(fiag.get_visits())+", "+(visitsTotalList.get(fiag.get_interventionId()).toString()), fiag.get_interventiontext(), "\n");
                                        _view.addTableRow(TABLE_ID, LAYOUT_INTERVENTION, false, presenter, ViewTypes.POCBlock21Intevention,presenter);
                                    }
                                }
                                else
                                {
                                    // Visits already merged: the header lists only this
                                    // intervention's merged visits.
                                    POCFutureInterventionsForTreatmentCodesPresenter presenter = new POCFutureInterventionsForTreatmentCodesPresenter("Interventions:\tVisit Number:\t" + visitsTotalList.get(fiag.get_interventionId()).toString(), fiag.get_interventiontext(), fiag.get_goaltext());
                                    _view.addTableRow(TABLE_ID, LAYOUT_INTERVENTION, false, presenter, ViewTypes.POCBlock21Intevention,presenter);
                                }

                            }
                            else if(fiag.get_goalId() != _failureCondition)
                            {
                                // No repeats for this intervention, so the header carries this
                                // row's visits alone.
                                POCFutureInterventionsForTreatmentCodesPresenter presenter = new POCFutureInterventionsForTreatmentCodesPresenter("Interventions:\tVisit Number\t" + fiag.get_visits() , fiag.get_interventiontext(), fiag.get_goaltext());
                                _view.addTableRow(TABLE_ID, LAYOUT_INTERVENTION, false, presenter, ViewTypes.POCBlock21Intevention,presenter);
                            }

                        }
                        // Rows with a real goal get their goal row after the intervention row,
                        // with two trailing newlines on the last row; a goal-less row gets an
                        // intervention row with newline-padded texts instead.
                        if(counter == fiagSize &&  !skipForward && fiag.get_goalId() != _failureCondition)
                        {
                            POCFutureGoalsForTreatmentCodesPresenter presenter = new POCFutureGoalsForTreatmentCodesPresenter(fiag.get_goaltext()+"\n\n");
                            _view.addTableRow(TABLE_ID, LAYOUT_GOAL, false, presenter, ViewTypes.POCBlock21Goal,presenter);

                        }
                        else if(!skipForward && fiag.get_goalId() != _failureCondition){

                            POCFutureGoalsForTreatmentCodesPresenter presenter = new POCFutureGoalsForTreatmentCodesPresenter(fiag.get_goaltext());
                            _view.addTableRow(TABLE_ID, LAYOUT_GOAL, false, presenter, ViewTypes.POCBlock21Goal,presenter);

                        }
                        else if(fiag.get_goalId() == _failureCondition)
                        {
                            POCFutureInterventionsForTreatmentCodesPresenter presenter  =new POCFutureInterventionsForTreatmentCodesPresenter("Interventions:\tVisit Number\t" + fiag.get_visits(), fiag.get_interventiontext()+"\n", fiag.get_goaltext()+"\n");
                            _view.addTableRow(TABLE_ID, LAYOUT_INTERVENTION, false, presenter, ViewTypes.POCBlock21Intevention,presenter);
                        }
                    }
                    // Every row, skipped or not, is recorded, so later rows compare against all
                    // earlier ones.
                    previousIntervention = fiag.get_interventionId();
                    interventionIDs.add(previousIntervention);

                    goalIDs.add(fiag.get_goalId());
                }
            }
            else
            {
                // Reached when the detail has no list or an empty one.
                noFutureInterventionAndGoalsFound();
            }
        }
        
        // Start and Previous are disabled on the first detail, and End and Next on the last; with
        // one detail all four are disabled.
        if (_currentIndex == 0)
        {
            _view.setEnabled(NOT_START, false);
            _view.setEnabled(NOT_PREVIOUS, false);
        }
        else
        {
            _view.setEnabled(NOT_START, true);
            _view.setEnabled(NOT_PREVIOUS, true);
        }

        if (_currentIndex == _details.size() - 1)
        {
            _view.setEnabled(NOT_END, false);
            _view.setEnabled(NOT_NEXT, false);
        }
        else
        {
            _view.setEnabled(NOT_END, true);
            _view.setEnabled(NOT_NEXT, true);
        }

        //show this sub info screen, so do not overwrite the fact we were viewed
        //before to set our defaults.
        getCurrentDetail().setViewed(true);
    }
    
    private void save()
    {
        // Codes of details marked treated (treat exactly 1), collected only for the log line at
        // the end.
        List<String> treatedLocs = new ArrayList<String>();
        for (NewOrderDetailWrapper wrapper : _details)
        {
            if (wrapper.getTreat() == 1 && wrapper._tcCode != null)
                treatedLocs.add(wrapper._tcCode);

            // add data to PatientPOCOrdersGoals table.
            if (!Utilities.isNullOrEmpty(wrapper._tcCode) && !Utilities.isNullOrEmpty(wrapper._orderText) && !Utilities.isNullOrEmpty(wrapper._goalText))
            {
                // Only details with a code, order text and goal text reach the
                // PatientPOCOrdersGoals cache; an existing record is reused, otherwise a new one
                // is created.
                PatientPOCOrdersGoals ogt = _modelPatientPOCOrdersGoals.getOGT(wrapper);

                if (ogt == null)
                {
                    ogt = new PatientPOCOrdersGoals();
                }

                _modelPatientPOCOrdersGoals.updatePatientPOCOrdersGoalsCache(wrapper, ogt);
            }

            // Every wrapper writes its edits back, whether or not it went into the cache.
            wrapper.saveToLW();
        }

         // The cache is saved once, after all details have been added to it.
         _modelPatientPOCOrdersGoals.savePatientPOCOrdersGoalsCache();

        if (!treatedLocs.isEmpty())
            Logger.info(logTag(), "Treated Locator21s: " + Utilities.join(treatedLocs));
    }
    
    //purpose of this method is to combine future interventions with identical values with visits aligning
    //to the end of ...VISITS where they'll all be aligned after the Visit Number: 1, 2, 3
    private List<Integer> groupingDataForDisplay(List<FutureInterventionAndGoals> fias){
        // Resets the shared map, then walks the rows keeping running id lists. A row with a real
        // goal whose goal id and intervention id were each seen before has its visits appended to
        // its intervention's entry, and its index is returned for removal. The first row of an
        // intervention never enters the map: visits 1, 2, 3 for one intervention and goal give "2,
        // 3" and indices 1 and 2.
        visitsTotalList = new HashMap<Integer, String>();
        List<Integer> goalIDs = new ArrayList<Integer>();
        List<Integer> interventionIDs = new ArrayList<Integer>();
        List<Integer> indexList = new ArrayList<Integer>();
        int counter = 0;
        for(FutureInterventionAndGoals fiag: fias){
            //trying to avoid duplicates.
            if(goalIDs.contains(fiag.get_goalId()) && interventionIDs.contains(fiag.get_interventionId())  && fiag.get_goalId() != _failureCondition)
            {
                if(!Utilities.isNullOrEmpty(visitsTotalList.get(fiag.get_interventionId())))
                {
                    String visitList = visitsTotalList.get(fiag.get_interventionId());

                    visitList += ", "+fiag.get_visits();

                    visitsTotalList.put(fiag.get_interventionId(), visitList);
                }
                else
                {

                        visitsTotalList.put(fiag.get_interventionId(), fiag.get_visits());


                }
                indexList.add(counter);
            }
            interventionIDs.add(fiag.get_interventionId());
            goalIDs.add(fiag.get_goalId());
            counter++;
        }
        return indexList;
    }
    
    private void sortingVisitsForDisplay(List<FutureInterventionAndGoals> fias)
    {
        // Stays "ALL" when any merged entry mentions ALL, when the map is empty, or when parsing
        // throws, since the string is only replaced at the end of the try block.
        visitsTotalString = "ALL";
        try{
            visitsTotalListRemoveDuplicates();
            boolean checkForAll = false;
            Collection<String> visitList = visitsTotalList.values();
            for(String item: visitList)
            {
                if(item.toUpperCase().contains("ALL"))
                {
                    checkForAll = true;
                }
            }
            if(!checkForAll && visitsTotalList.size() > 0)
            {
                // Sizes the array with one slot per entry plus one for each entry containing a
                // space, i.e. room for two numbers in an entry such as "2, 3".
                int count = 0;
                for(String item : visitsTotalList.values())
                {
                    count++;
                    if(item.contains(" "))
                    {
                        count++;
                    }
                }

                int[] visits = new int[count];
                int index = 0;
                for(String item : visitsTotalList.values())
                {
                    // Commas are stripped, so "2, 3" becomes "2 3" and is split at the first space
                    // into 2 and 3; text that does not parse as a number throws and lands in the
                    // catch.
                    if(!item.contains(" ")){
                        item = item.replaceAll(",", "");
                        visits[index] = Integer.valueOf(item);//add visit to int array
                    }
                    else
                    {
                        item  = item.replaceAll(",","");
                        visits[index]= Integer.valueOf(item.substring(0, item.indexOf(" "))); //add visit to int array
                        index++;
                        visits[index]= Integer.valueOf(item.substring(item.indexOf(" ")+1));

                    }
                    index++;
                }
                // Sorted numbers are joined with ", ", e.g. entries "2, 3" and "1" give "1, 2, 3".
                Arrays.sort(visits);
                String str = "";
                StringBuilder strList = new StringBuilder();
                int counter = 0;
                for(int i = 0 ; i < count; i++){
                    int visit = visits[i];
                    str = Integer.toString(visit);
                    if(counter < count-1){
                        strList.append(str+", ");
                    }
                    else{
                        strList.append(str);
                    }
                    counter++;
                }
                visitsTotalString = strList.toString();

            }

        }
        catch(Exception ex)
        {
            // Failures are only logged; the table is still built, using "ALL".
            Logger.error("New Order Interventions and Goals", "sorting failed: "+ex.getMessage());
            Logger.error("New Order Interventions and Goals", "information: "+fias);
        }
    }
    
    /**
     * For entries with a comma, compares each piece with the previous one, ignoring case and
     * surrounding spaces; on a match the whole entry is replaced by that single piece, e.g. "2, 2"
     * becomes "2". Changing values through Map.Entry.setValue is allowed while iterating a
     * HashMap's entry set.
     */
    private void visitsTotalListRemoveDuplicates(){
        for(Map.Entry<Integer, String> entry: visitsTotalList.entrySet())
        {
            if(entry.getValue().contains(","))
            {
               String tempPrev="";
                String[] items = entry.getValue().split(",");
               for(String item: items)
               {

                    if(item.trim().equalsIgnoreCase(tempPrev.trim()))
                    {
                        entry.setValue(tempPrev.trim());
                    }
                   tempPrev = item;
               }

            }
        }
    }
    
    /**
     * Removes from the highest index down so earlier positions stay valid; intValue() makes the
     * call remove by position rather than by an equal Integer element. The indices come from
     * groupingDataForDisplay in ascending order.
     */
    private List<FutureInterventionAndGoals> removingIndicies(List<Integer> indextoRemove, List<FutureInterventionAndGoals> sourceList)
    {
        for(int i = indextoRemove.size() - 1; i >= 0; i--)
        {
            sourceList.remove(indextoRemove.get(i).intValue());
        }
        return sourceList;

    }
    
    private void noFutureInterventionAndGoalsFound(){
        POCFutureInGHeaderForTreatmentCodesPresenter presenter = new POCFutureInGHeaderForTreatmentCodesPresenter("No Future Interventions Or Goals");
        _view.addTableRow(TABLE_ID, LAYOUT_FUTUREINGTITLE, false, presenter, ViewTypes.PocLabelHeaderPresenter, presenter);
    }
    
    @Override
    public void onSave() {
        // All details, not just the current one, are validated against the validator's order type.
        Map<Integer, Object> errorMap = _validor.validateTreatment(_validor.getOrderType(), getDetails());

        // An empty map means valid: only then is the Save result set and the view closed;
        // otherwise the screen stays open with a message.
        if (errorMap.size() == 0)
        {
            save();
            setResultCode(BasePresenter.ResultCodes.Save);
            _view.close();
        }
        else
            handleErrorMap(errorMap);
    }
    
    @Override
    public boolean onCheckedChanged(int id, boolean isChecked) {
        // The control id is not checked, so any checkbox change sets the current detail's treat to
        // 1 or 0 and toggles both text fields.
        if(getCurrentDetail() != null)
            getCurrentDetail().setTreat(isChecked ? 1 : 0);

        _view.setEnabled(NOT_ORDER_TEXT, isChecked);
        _view.setEnabled(NOT_GOAL_TEXT, isChecked);

        return true;
    }
    
    @Override
    public boolean onTextEditChanged(int id, String text) {
        // Edits go straight into the current detail, so they survive moving to another detail and
        // back.
        if(id == NOT_GOAL_TEXT)
        {
            getCurrentDetail().setGoalText(text);
        }
        else if(id ==NOT_ORDER_TEXT)
            getCurrentDetail().setOrderText(text);
        return false;
    }
    
    @Override
    public boolean onButtonPressed(int id) {
        switch (id)
        {
        case NOT_NEXT: 
            // Next and Previous stop at the ends instead of wrapping; every move redraws through
            // updateScreen.
            if (_currentIndex < _details.size() - 1)
                _currentIndex++;

            updateScreen();

            return true;

        case NOT_PREVIOUS: 
            if (_currentIndex > 0)
                _currentIndex--;

            updateScreen();

            return true;

        case NOT_START:
            _currentIndex = 0;
            updateScreen();

            return true;

        case NOT_END: 
            _currentIndex = (_details.size() - 1);
            updateScreen();

            return true;

        case NOT_SAVE:
            onSave();
            return true;

        case NOT_CANCEL:
            _view.close();

            return true;

        default:
            return true;
        }
    }
    

    
    private NewOrderDetailWrapper getCurrentDetail()
    { 
        // Returns null only when there are no details, which updateScreen handles by hiding the
        // detail controls.
        if (_details.size() > 0)
            return _details.get(_currentIndex);

        return null;
    }
    
    private NewOrderDetailWrapper[] getDetails()
    { 
        // Array copy of _details in list order, the form validateTreatment takes.
        NewOrderDetailWrapper[] detailArray = new NewOrderDetailWrapper[_details.size()];

        int index = 0;

        for (NewOrderDetailWrapper item : _details)
        {
            detailArray[index++] = item;
        }

        return detailArray;
    }
    
    private void handleErrorMap(Map<Integer, Object> errorMap)
    {
        StringBuffer sb = new StringBuffer();

        Iterator<Map.Entry<Integer, Object>> it = errorMap.entrySet().iterator();
        
        while(it.hasNext())
        {
            // Each error key adds one line of text, in the map's iteration order; keys 3 and 9
            // give the same send-to-physician message, and keys outside 1 to 9 add nothing.
            switch (it.next().getKey())
            {
            //append error message to stringbuffer
            case 1:
                sb.append(ResourceString.Order_Validate_OrderType + "\n");
                break;

            case 2:
                sb.append(ResourceString.Order_Validate_WoundCare + "\n");
                break;

            case 3:
                sb.append(ResourceString.Order_Validate_SendToPhysician + "\n");
                break;

            case 4:
                sb.append(ResourceString.Order_Validate_ViewAllOrders + "\n");
                break;

            case 5:
                sb.append(ResourceString.Order_Validate_TreatAnOrder + "\n");
                break;

            case 6:
                sb.append(ResourceString.Order_Validate_AsteriskOrder + "\n");
                break;

            case 7:
                sb.append(ResourceString.Order_Validate_AsteriskGoal + "\n");
                break;

            case 8:
                sb.append(ResourceString.Order_Validate_OrderText + "\n");
                break;

            case 9:
                sb.append(ResourceString.Order_Validate_SendToPhysician + "\n");
                break;

            default:
                break;
            }
        }
        
        _view.showMessageBox(sb.toString());

    }

    private boolean getDefaultToTreated()
    {
        // Defaulting applies only when the validator has an order type, that type is a POC update
        // type, and the setting is on.
        return (_validor.getOrderType() != null && OrderType.isPOCUpdateOrderType(_validor.getOrderType()) && Settings.ALL_TREATMENT_CODES_DEFAULT_TO_SELECTED_ON_POCU_ORDER.getValueAsBoolean());
    }
    
    private void initializeDetail(NewOrderDetailWrapper wrapper, boolean defaultToTreated)
    {
        // A wrapper already shown on screen keeps its treat value; updateScreen sets viewed, so
        // the default reaches only details never displayed.
        if (!wrapper.getViewed() && defaultToTreated)
            wrapper.setTreat(1);
    }
    
}
