/*
 * Renders wound assessment reports as HTML tables for the patient in the shared PCState, through
 * the PCWebBasePresenter page mechanism. The presenter opens either a single-wound page or an
 * all-wounds page. The all-wounds page builds one single-wound page per wound and keeps them to
 * route later clicks, and a single-wound page can open a by-date page for a clicked visit date.
 * Every page turns a list of QuestionAndAnswerSet columns into rows: a header row, one row per
 * question chosen by getQuestionsUsed in the group's branching order, a WAT score row and a
 * care-provided section. Link hrefs are either view period names or hashCode values of groups and
 * sets, which onLink and loadChildPage match against the lists kept from the last build, so a page
 * must be built before its clicks resolve.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.WoundAnswersQuery;
import com.zenlano.android.pc.db.query.WoundGroupBranchingQuery;
import com.zenlano.android.pc.db.query.WoundQuestionsQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HSimpleDateFormat;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.WoundAnswers;
import com.zenlano.pc.interfaces.lw.WoundGroupBranching;
import com.zenlano.pc.interfaces.lw.WoundGroups;
import com.zenlano.pc.interfaces.lw.WoundQuestions;
import com.zenlano.pc.interfaces.lw.wounds.IWound;
import com.zenlano.pc.interfaces.lw.wounds.IWoundQuestionAndAnswer;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;
import com.zenlano.pc.interfaces.lw.wounds.WoundReasonTypes;
import com.zenlano.pc.interfaces.lw.wounds.WoundReasons;
import com.zenlano.pc.interfaces.lw.wounds.Wounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  TODO -- this page still uses presenter/view technology (PCWebBasePresenter) 
 */
public class WoundRecordReportPresenter extends PCWebBasePresenter 
{
    /**
     * Title passed to buildNoInfo when the all-wounds page finds no wounds.
     */
    protected static final String WOUND_REPORT_NAME = "Wound Record";
    protected static final String WOUND_REPORT_NAME_BY_DATE = "Wound Record By Date";
    /**
     * Page title of the all-wounds page, shown with the patient name.
     */
    protected static final String ALL_WOUND_REPORT_NAME = "Wound Record Report - All Wounds";
    /**
     * Each constant's Text is both the visible link label and the href that the pages' onLink
     * compares against, so changing a Text changes which links are recognised.
     */
    enum ViewPeriod { Daily("Daily"), Weekly("Weekly"), Monthly("Monthly");
        ViewPeriod(String s) { Text = s; }
        final String Text;
    };
    
    /**
     * Null means every wound is shown; only the three-argument constructor sets it.
     */
    PatientICCWounds _woundToDisplay;
    WoundHelper _helper;
    /**
     * Cache of getBranchedQuestionList results keyed by group ID. It is filled on first use and
     * kept for the life of the presenter, so later database changes to a group's branching are not
     * picked up.
     */
    Map<Integer,List<Integer>> _flatQuestionListByGroupMap = new HashMap<Integer, List<Integer>>();
    
    public WoundRecordReportPresenter(PCState pcstate) {
        super(pcstate);
        
        // Creating the helper and loading its summary questions run inside one database
        // transaction; the other constructors take a helper that the caller has already prepared.
        _db.beginTransaction();
	    _helper = new WoundHelper(_db, _pcstate);
	    _helper.getSummaryQuestions();
	    _db.commitTransaction();
    }
    
    /**
     * 
     * @param pcstate
     * @param helper - can not be NULL
     */
    public WoundRecordReportPresenter(PCState pcstate, WoundHelper helper) {
        // Leaves _woundToDisplay null, so createFirstPage shows the all-wounds page.
        super(pcstate);
        
        _helper = helper;
    }
    
    /**
     * 
     * @param pcstate
     * @param helper - can not be NULL
     * @param woundToDisplay - can be NULL
     */
    public WoundRecordReportPresenter(PCState pcstate, WoundHelper helper, PatientICCWounds woundToDisplay) {
        super(pcstate);
        
        _helper = helper;

        // If this is NULL, we intend to display all wounds.
        _woundToDisplay = woundToDisplay;
    }
    
    /**
     * True if we're showing only one wound...
     */
    public boolean showSpecificWound() {
    	return _woundToDisplay != null;
    }
    
    /**
     * @return Wound Assessment Detail Page
     */
	public HtmlPage createFirstPage() {
        HtmlPage page = null;
        // A null wound passed to the three-argument constructor also ends up on the all-wounds
        // page.
        if (showSpecificWound()) {
        	page = new WoundAssessmentDetailPage(this, _helper, _woundToDisplay);
        } else {
        	page = new WoundAssessmentDetailAllWoundsPage(this);
        }
        
    	return page;
	}

    @Override
    public void onCreated(IBaseView view) {
        // On the first showing, the first page is built and started inside a transaction; later
        // calls only redisplay the page that is already current.
        if (getCurrentPage() == null) {
            _db.beginTransaction();
            start(createFirstPage());
            _db.commitTransaction();
        } else {
            goToCurrentPage();
        }
    }
	
    /**
     * Builds a table row whose columns share the width equally.
     * 
     * @param backgroundColor
     * @param columns
     */
    public static String createRow(String backgroundColor, List<String> columns) {
        // A null list yields an empty string. Otherwise each cell gets an equal share of 100
        // percent, e.g. four columns give 25.0% each. Null cells render empty, and every cell is a
        // TH header cell.
        if (columns==null) return "";
        
        double widthpercentage = 100.00/columns.size();;
        StringBuilder sb = new StringBuilder();
        if (!Utilities.isNullOrEmpty(backgroundColor)) {
            sb.append("<TR ALIGN='LEFT' BGCOLOR=#" + backgroundColor + ">");
        } else {
            sb.append("<TR ALIGN='LEFT'>");
        }
        
        for(String col : columns)
        {
            if (col == null) col = "";
            
            sb.append("<TH WIDTH='" + widthpercentage +"%'> " + col + "</TH>");
        }
        sb.append("</TR>");
        
        return sb.toString();
    }
    
    /**
     * Returns hyperlinks to the views that aren't current...
     * for days, weeks, months...
     * @param currentviewperiod
     */
    protected String getViewPeriodLinks(ViewPeriod currentviewperiod) {
    	// EnumSet iterates in declaration order, so the links follow Daily, Weekly, Monthly with
    	// the current period left out; e.g. with Weekly current the result is Daily | Monthly.
    	EnumSet<ViewPeriod> periods = EnumSet.allOf(ViewPeriod.class);
    	periods.remove(currentviewperiod);
    	
        List<String> links = new ArrayList<String>();
        for (ViewPeriod period : periods) {
        	// The href is the period Text, which onLink maps back to a ViewPeriod.
        	links.add(String.format("<a class='%s' href='%s'>%s</a> </td>", "linkstylebluedetails", period.Text, period.Text));
        }
    
        StringBuilder sb = new StringBuilder();
        sb.append("<br><P ALIGN=\"RIGHT\">");
        sb.append(Utilities.join(links, " | "));
        sb.append("</P><br><br>");
        
        return sb.toString(); 
    }

    /**
     * Finds the Questions used for the display of the html pages with summary questions
     * 
     * @param whlist
     * @param y
     */
    public List<IWoundQuestionAndAnswer> getQuestionsUsed(List<WoundHistories> whlist,List<QuestionAndAnswerSet> y) {
        
        List<IWoundQuestionAndAnswer> qas = new ArrayList<IWoundQuestionAndAnswer>();
        // Groups come in descending ID order, and each group's used questions are appended in that
        // group's branching order. As a result, the rows of lower-numbered groups follow those of
        // higher ones.
        List<Integer> groups = getUsedGroups(whlist, y);

        for(Integer groupID : groups) {
            qas.addAll(getQuestionsUsed(groupID, y));
        }
  
        return qas;
    }
    
    /**
     * Returns the groups used by the histories, or by the sets if there are no histories
     * @param groups
     * @param qandasset
     */
    private List<Integer> getUsedGroups(List<WoundHistories> groups, List<QuestionAndAnswerSet> qandasset) {
        List<Integer> ret = new ArrayList<Integer>();; 
        
        // When a history list is given, only its groups count, even if the list is empty; the sets
        // are consulted only when that list is null. Null group IDs are skipped, and each ID is
        // kept once.
        if(groups != null ) {
            for(WoundHistories wh : groups) {
                Integer groupID = wh.getGroupID();
                if(groupID != null) {
                    if (!ret.contains(groupID)) ret.add(groupID);
                }
            }
        } else if(qandasset != null) {
            for(QuestionAndAnswerSet qanda : qandasset) {
                Integer groupID  = qanda.getGroupID();
                if(groupID != null && !ret.contains(groupID)) {
                    ret.add(groupID);
                }
            }
        }
        
        // Sort them in desc order
        Collections.sort(ret);
        // Sorting ascending and then reversing gives descending IDs, e.g. [3, 7, 5] becomes [7, 5,
        // 3].
        Collections.reverse(ret);
        return ret;
    }
    
    /**
     * Returns all questions for the specified group and answered at least once
     * It preserves the ordering for this group
     * 
     * @param groupID
     * @param qandasset
     */
    public List<IWoundQuestionAndAnswer> getQuestionsUsed(Integer groupID, List<QuestionAndAnswerSet> qandasset) {
        List<IWoundQuestionAndAnswer> qas = new ArrayList<IWoundQuestionAndAnswer>();
        
        // With no sets there is nothing answered, so no question rows are produced.
        if(qandasset ==null || qandasset.isEmpty()) {
            return qas;
        }

	    // The group ID must not be null when it is not yet cached, because it is unboxed into
	    // getBranchedQuestionList's int parameter.
	    List<Integer> groupQuestions = _flatQuestionListByGroupMap.get(groupID);
	    if (groupQuestions == null) {
	    	groupQuestions = getBranchedQuestionList(groupID);
	    	_flatQuestionListByGroupMap.put(groupID, groupQuestions);
	    }

        // Find all questions(In this group) and the questions in this group for the multiple sets
        for(Integer qID : groupQuestions) {
            // Find the first instance of question/ans in the passed in questions
            OUTER :
            for(QuestionAndAnswerSet qanda : qandasset) {
                List<? extends IWoundQuestionAndAnswer> localqas = qanda.getAllQuestionsAndAnswers();
                
                for(IWoundQuestionAndAnswer qa : localqas) {
                    // For each question in branching order, the first set that answered it
                    // supplies the row's question object. Questions that no set answered are left
                    // out, and each question appears at most once, which is why the search breaks
                    // out of both loops.
                    if(qID.equals(qa.getQuestionID())) {
                        qas.add(qa);
                        break OUTER;
                    }
                }
            }
        }        
        
        return qas;
    }
  
	/**
	 * Flattens a group's question tree into display order. Top-level questions, meaning branchings
	 * with no branching answer, come first in load order. The loop then walks the list as it
	 * grows, and for each answer of question i it inserts the questions that answer branches to
	 * directly after i. Example: [10, 20], where answer 5 of question 10 branches to 11 and 12,
	 * becomes [10, 11, 12, 20]. When i reaches 11, its own children are inserted after 11, which
	 * gives a depth-first order.
	 */
	private List<Integer> getBranchedQuestionList(int groupID) {
		WoundGroupBranchingQuery wgbq = new WoundGroupBranchingQuery(_db);
		List<WoundGroupBranching> branchings = wgbq.loadAllForGroup(groupID);
		WoundAnswersQuery waq = new WoundAnswersQuery(_db);
		
		// we hope that this list never gets so long that it's a problem
		List<Integer> branchingQuestions = new ArrayList<Integer>();
		for (WoundGroupBranching wgb : branchings) {
			// top level branchings have a NULL QuestionAnswerID so we use that to find their QuestionIDs 
			if (wgb.getBranchingAnswer() == null && wgb.getQuestionID() != null) branchingQuestions.add(wgb.getQuestionID());
		}
		
		// The size is re-read on every pass, so inserted child questions are expanded in turn.
		for (int i = 0; i < branchingQuestions.size(); i++) {
			List<WoundAnswers> qas = waq.loadAnswersForQuestion(branchingQuestions.get(i));
			// insertIndex counts the children already placed after position i, which keeps them in
			// the order of the answers that lead to them.
			int insertIndex = 1;
			for (WoundAnswers wa : qas) {
				if (wa.getAnswerID() == null) continue;
				
				for (WoundGroupBranching wgb : branchings) {
					// The contains check stops a question reachable from two answers, or from a
					// cycle of branchings, from being inserted again, which also keeps the growing
					// loop finite.
					if (wa.getAnswerID().equals(wgb.getBranchingAnswer()) && wgb.getQuestionID() != null && !branchingQuestions.contains(wgb.getQuestionID())) {
						branchingQuestions.add(i+insertIndex, wgb.getQuestionID());
						insertIndex++;
					}
				}
			}
		}
		
		// Measurement questions are then rewritten. The first LENGTH (CM) question found in the
		// list is swapped for the fixed ID below, and later length questions are removed, as are
		// WIDTH (CM) and DEPTH (CM) questions. A question with one of these texts that is absent
		// from the list is ignored and does not count toward lengthCmCount.
		WoundQuestionsQuery wqq = new WoundQuestionsQuery(_db);
		List<WoundQuestions> qs = wqq.loadQuestions(groupID);
		int lengthCmCount = 0;
		for (WoundQuestions w : qs) {
			String text = w.getquestiontext();
			Integer id = w.getquestionid();
			if (text != null && id != null) {
				if (text.equals("LENGTH (CM)")) {
					int index = branchingQuestions.indexOf(id);
					if (index >= 0) {
						if (lengthCmCount == 0) {
							// The first length question is replaced by a fixed question ID
							branchingQuestions.set(index, -764373147);
						} else {
							branchingQuestions.remove(index);
						}
						lengthCmCount++;
					}
				} else if (text.equals("WIDTH (CM)")) {
					int index = branchingQuestions.indexOf(id);
					if (index >= 0) branchingQuestions.remove(index);
				} else if (text.equals("DEPTH (CM)")) {
					int index = branchingQuestions.indexOf(id);
					if (index >= 0) branchingQuestions.remove(index);
				} 
			}
		}
		
		return branchingQuestions;
	}

	/**
	 * Builds a by-date page over the given histories and returns its HTML directly, without making
	 * it the current page.
	 */
	public String getWoundAssessmentDetailPageByDate(PCWebBasePresenter presenter, WoundHelper helper, HDateTime date, List<WoundHistories> listWoundHistories, boolean shouldShowEmptyWoundsOnReport) {
		WoundAssessmentDetailPageByDate display = new WoundAssessmentDetailPageByDate(presenter, helper, date, listWoundHistories, shouldShowEmptyWoundsOnReport);
		return display.buildWoundRecordReport();
	}
	
    /**
     * 
     * @param y
     * @param pale
     * @param currentviewsonly
     * @param woundactive
     */
    protected static String getWATScoreRow(List<QuestionAndAnswerSet> y, boolean pale,
    		boolean currentviewsonly, boolean woundactive) {
        // The first cell labels the row. Each set then adds one cell: the history's WAT score,
        // else the current wound's score, else NA.
        List<String> watrow = new ArrayList<String>();
        
        watrow.add("WAT");

        // When currentviewsonly is set, an inactive wound gets no WAT row at all.
        if(currentviewsonly && !woundactive) {
        	return "";
        }

        for(QuestionAndAnswerSet qanda : y) {
        	WoundHistories wh = qanda.getWoundHistories();
        	PatientICCWounds currentLW = qanda._currentLW;

        	Integer watScore = wh != null ? wh.getwatscore() : null;
        	if (watScore == null && currentLW != null) watScore = currentLW.getwatscore();

        	if ( watScore != null) {
        		// The row color is the opposite of the last question row's shading.
        		watrow.add(watScore.toString());
        	} else {
        		watrow.add("NA");
        	}
        }

        if(watrow.isEmpty()) {
            return "";
        }
        // pale still holds the shading of the last question row. With three question rows pale
        // ends true, so this row has no background; with two rows or none, it gets FFFFD7.
        return WoundRecordReportPresenter.createRow(
                !pale ? "FFFFD7" : null, watrow);
    
    }

    /**
     * Builds the table text for each wound for the Wound Care Provided table
     * @param y
     * @param currentviewsonly
     * @param woundactive
     * @param showDate -- true to show date, false to show the wound description
     */
    protected String getWoundCareProvidedTableText(List<QuestionAndAnswerSet> y, boolean currentviewsonly, boolean woundactive, boolean showDate) {
        StringBuilder sb = new StringBuilder();
        
        // Same rule as the WAT row: when currentviewsonly is set, an inactive wound shows no care
        // section.
        if(currentviewsonly && !woundactive) {
        	return "";
        }
        
        for(QuestionAndAnswerSet ls : y) {
            String text = null;
            String rtext = null;
            Integer reasonid = null;
            String templatetext = null;

            Wounds wound = null;
            PatientICCWounds _currentLW = ls._currentLW;
        	if (_currentLW != null) {
        		wound = _currentLW.getHistoricWound();
        	}
        	
            WoundHistories wh = ls.getWoundHistories();
            // For a live set that has a current wound, the care text and reason come from that
            // wound, and its care template falls back to the historic wound's template when empty.
            // For a historical set they come from the set's history, and no template is shown.
            if(!ls.isHistorical() && _currentLW !=null) {
                text = _currentLW.getCareProvidedTemplate();
                if(Utilities.isNullOrEmpty(text) && wound !=null) { 
                    text = wound.getCareProvidedTemplate();
                }
                
                rtext = _currentLW.getCareProvidedText();
                reasonid = _currentLW.getCareNotProvidedReasonID();
            } else if(wh != null) {
                rtext = wh.getCareProvidedText();
                reasonid = wh.getCareNotProvidedReasonID();
            }
            
            String reasontext = "Wound Care Not Provided Reason:";
            // A reason ID switches the label to the not-provided reason. A reason the helper knows
            // replaces the text with its description and drops the template. An unknown reason ID
            // keeps the original text and template under the same label.
            if(reasonid != null) {
                WoundReasons wr = _helper.getWoundReasons(reasonid.intValue());
                if(wr !=null) {
                    rtext = wr.getDescription();
                } else {
                    templatetext = text;
                }
            } else {
                reasontext = "Wound Care Provided:";
                templatetext = text;
            }
  
            // A set adds an entry only when it has non-empty text, so a set with only a template
            // is omitted.
            if(!Utilities.isNullOrEmpty(rtext)) {
                String datetext = "";
                // Entries are headed by the set's date on single-wound pages and by the wound
                // description on by-date pages.
                if(showDate) {
                    HDateTime date = ls.getDate();
                    datetext = HDateTime.DateFormat_MDY.format(date);
                } else {
                    datetext = _helper.getWoundDescription(ls);
                }
                
                sb.append("<CENTER>" + datetext + "</CENTER><BR>");
                sb.append("<B>" + reasontext + "</B><BR>");
                // Put the template if it exists
                if(!Utilities.isNullOrEmpty(templatetext)) {
                	sb.append(templatetext + "<BR>");
                }
                sb.append(rtext);
             
                sb.append("<BR><HR>");
            }
        }
        
        return sb.toString();
    }
    
    /////////////////////////////////////////////////////////////////////////////
    // HTML Pages

    /**
     * Details Page for histories by date.
     *
     */
    public class WoundAssessmentDetailPageByDate extends HtmlPage {

        WoundHelper _helper;
        IWoundClicked _woundClicked;
        boolean _activeOnly = false;
		/**
		 * Table columns, rebuilt on every buildWoundRecordReport call.
		 */
		List<QuestionAndAnswerSet> _setList = null;
		HDateTime _dateDisplayed = null;
		/**
		 * Flag to indicate if an empty entry should be displayed for a wound
		 * that has no data for the displayed date.
		 */
		boolean _showEmpty = true;
        PCWebBasePresenter _presenter;
		/**
		 * When null, the page gathers its sets from the helper's wound summaries instead of from
		 * explicit histories.
		 */
		List<WoundHistories>  _listWoundHistories;

        /**
         * Used to display pages for a set of specified histories.
         * 
         * @param presenter
         * @param helper
         * @param dateDisplayed
         * @param listWoundHistories
         * @param showEmpty
         */
        public WoundAssessmentDetailPageByDate(PCWebBasePresenter presenter, WoundHelper helper, HDateTime dateDisplayed, 
        		List<WoundHistories> listWoundHistories, boolean showEmpty) {
        	
            _presenter = presenter;
            _helper = helper;
            _dateDisplayed = dateDisplayed;
            _listWoundHistories = listWoundHistories;
            _showEmpty = showEmpty;
        }
        
        /**
         * Used to display data for a day, looking up the histories of that day.
         * 
         * @param presenter
         * @param helper
         * @param displayedWound
         * @param dateDisplayed
         */
        public WoundAssessmentDetailPageByDate(PCWebBasePresenter presenter, WoundHelper helper, PatientICCWounds displayedWound, HDateTime dateDisplayed) {
            // Leaves the history list null and _showEmpty true, so the page builds from the
            // summaries; displayedWound is not used.
            _presenter = presenter;
            _helper = helper;
            _dateDisplayed = dateDisplayed;
        }

        public void setShowActiveOnly(boolean activeFirst) {
            _activeOnly = activeFirst;
        }

        public void setOnWoundClicked(IWoundClicked woundClicked) {
            _woundClicked = woundClicked;
        }  
        
        public String buildWoundRecordReport() {
            StringBuilder sb = new StringBuilder();
            List<String> list = new ArrayList<String>();

            List<WoundSummaryItem> wsiList = _helper.getSummary();

            // True if the displayed date is the visit date
            boolean trueCurrent = false;
            // Live, unsaved sets are considered only when the displayed date falls on the visit's
            // own day.
            if (_dateDisplayed != null && _dateDisplayed.isSameDayAs(_pcstate.Visit.getVisitDate())) {
            	trueCurrent = true;
            }
            _setList = new ArrayList<QuestionAndAnswerSet>();
            // Explicit mode gives one column per history. A history that yields no set becomes an
            // empty placeholder column for its wound when _showEmpty is set; otherwise it is
            // dropped.
            if (_listWoundHistories != null) {
	            for(WoundHistories wh : _listWoundHistories) {
	                QuestionAndAnswerSet qASet = WoundSummaryItem.getQuestionAndAnswerSetsWithAllQuestions(
            			_db, _helper, wh);
	                if (qASet == null && _showEmpty) {
	                	// This block adds an empty history item
	                	PatientICCWounds wound = _helper.getWoundByID(wh.getWoundID());
	                	qASet = new QuestionAndAnswerSet(wound, _dateDisplayed, null); 
	                }
	                if (qASet != null) _setList.add(qASet);
	            }
            } else {
	            for (WoundSummaryItem wsi : wsiList) {
	            	// On the visit day the wound's live sets take precedence. If there are none,
	            	// the stored history for the day is used, as on any other day.
	            	if (trueCurrent) {
		            	List<QuestionAndAnswerSet> logicalWoundSets = wsi.getQuestionAndAnswerSetsWithAllQuestions(null, true);
		            	if (!logicalWoundSets.isEmpty()) {
		            		_setList.addAll(logicalWoundSets);
		            		continue;
	            		}
	            	}

	            	WoundHistories wh = wsi.get1QuestionAndAnswerSetByDay(_dateDisplayed);
	                if(wh == null) {
		            	// A wound with no history on the displayed day gets an empty column only
		            	// when _showEmpty is set and an earlier history exists whose reason did
		            	// not inactivate the wound.
		            	if (_showEmpty) {
			            	// Show an empty entry only if there is a prior history
		            		WoundHistories whPrev = wsi.getPreviousHistory(_dateDisplayed);
		            		if (whPrev != null) {
		            			// Don't show the wound if the prior history inactivated it
		            			if (_helper.isWoundReasonType(whPrev.getWoundReasonID(), WoundReasonTypes.INACTIVATE_WOUND, false)) continue;
			            		QuestionAndAnswerSet qs = new QuestionAndAnswerSet(wsi.getWound(), _dateDisplayed, null); 
				            	_setList.add(qs);
			            	}
		            	}
	                } else {
		            	List<WoundHistories> whList = new ArrayList<WoundHistories>();
		            	whList.add(wh);
		            	List<QuestionAndAnswerSet> logicalWoundSets = wsi.getQuestionAndAnswerSetsWithAllQuestions(whList, false);
		            	
		            	_setList.addAll(logicalWoundSets);
	                }
	            }
            }
            
            if (_setList == null || _setList.isEmpty()) {
            	return sb.append("No Data").toString();
            }
            
            // Groups come from the explicit histories when given, otherwise from the sets
            // themselves.
            List<IWoundQuestionAndAnswer>  qas = getQuestionsUsed(_listWoundHistories, _setList);

            sb.append("<div>");
            sb.append("<TABLE class=\"tablestyle\">");
            
            // Now Add the Date Row, ie first column
            list.add("Visit Date:<br> "  + HDateTime.DateFormat_MDY.format(_dateDisplayed));
            for (QuestionAndAnswerSet qas2 : _setList) {
                list.add(_helper.getWoundDescription(qas2));
            }
            sb.append(WoundRecordReportPresenter.createRow(null, list));


            list.clear();

            boolean pale = false;

            for (IWoundQuestionAndAnswer qa : qas) {
                list.clear();
                list.add(qa.getquestionshorttext());
                // pale flips before each row, so the first question row is shaded FFFFD7 and the
                // rows alternate.
                pale = !pale;
                for(int i=0; i < _setList.size(); i++) {
                    QuestionAndAnswerSet qanda = _setList.get(i);

                    IWoundQuestionAndAnswer qadisplay = qanda.getQuestionAndAnswer(qa.getQuestionID());
                    String a = (qadisplay != null? qadisplay.getanswer() : null);
                    if(a != null) list.add(a);
                    else list.add("");
                }

                sb.append(WoundRecordReportPresenter.createRow(
                        pale ? "FFFFD7" : null, list));
                list.clear();
            }

            // Add WAT score row
            sb.append(getWATScoreRow(_setList, pale, _activeOnly, true));

            sb.append("</TABLE>");
            sb.append("</div>");

			sb.append("<br><hr><br>");
			// Care entries on this page are headed by wound description rather than by date.
			sb.append(getWoundCareProvidedTableText(_setList, _activeOnly, true, false));
            sb.append("<br><br>");

            return sb.toString();
        }
        
        @Override
        public String buildContent(String id) {
        	return buildWoundRecordReport();
        }

        @Override
        public boolean onLink(String link) {
            // Any non-null link is reported as handled without changing the page.
            if (link == null) 
                return false;
            
            return true;
        }
        
        public void triggerOnDateClicked(HDateTime date) {
        }
    }
    
    /**
     * Shows the table of assessment details for one wound.
     *
     */
    public class WoundAssessmentDetailPage extends HtmlPage {

        WoundHelper _helper;
        IWoundClicked _woundClicked;
        boolean _activeOnly = false;
		List<QuestionAndAnswerSet> _setList = null;
		/**
		 * The wound whose summary supplies the sets; constructors read its ID, so it must not be
		 * null.
		 */
		PatientICCWounds _wound = null;
		WoundSummaryItem _woundSummary = null;
		HDateTime _dateDisplayed = null;
        WoundGroups _displayedGroup = null;
		ViewPeriod _viewPeriod = ViewPeriod.Daily;
		/**
		 * Navigation treats index 0 as the newest group: the previous index is linked as Newer and
		 * the next as Older.
		 */
		List<WoundGroups> _woundGroupsList;
        PCWebBasePresenter _presenter;
		
        /**
         * Shows the newest assessment set of the wound.
         * 
         * @param presenter
         * @param helper
         * @param displayedWound
         */
        WoundAssessmentDetailPage(PCWebBasePresenter presenter, WoundHelper helper, PatientICCWounds displayedWound) {
            _presenter = presenter;
            _helper = helper;
            _wound = displayedWound;
            WoundGroups displayedGroup = null;           
            
            // Find first and last assessments
            _woundSummary = helper.getSummary(displayedWound.getWoundID());
            if (_woundSummary != null) {
            	_woundGroupsList = _woundSummary.getGroupsForVisits();
                if (!_woundGroupsList.isEmpty()) {
	            	displayedGroup = _woundGroupsList.get(0);
                }
            }
            
         	_displayedGroup = displayedGroup;
        }

        /**
         * @param displayedGroup, if null, shows the first one, else shows this group
         */
        WoundAssessmentDetailPage(PCWebBasePresenter presenter, WoundHelper helper, PatientICCWounds displayedWound, 
        		WoundGroups displayedGroup, ViewPeriod viewPeriod) {
            _presenter = presenter;
            _helper = helper;
            _wound = displayedWound;
            
            // Find first and last assessments
            _woundSummary = helper.getSummary(displayedWound.getWoundID());
            if (_woundSummary != null) {
            	_woundGroupsList = _woundSummary.getGroupsForVisits();
            	if (displayedGroup != null) {
            		// if this group isn't in the list, add it as if it was
            		if (!_woundGroupsList.contains(displayedGroup)) {
                    	_woundGroupsList.add(displayedGroup);
                    	Collections.sort(_woundGroupsList);
                    	Collections.reverse(_woundGroupsList);
            		} 
            		_displayedGroup = displayedGroup;
                } else if (!_woundGroupsList.isEmpty()) {
	            	displayedGroup = _woundGroupsList.get(0);
                	_displayedGroup = displayedGroup;
                }
            }
        }
        
        /**
         * Sets the period used to pick the displayed histories.
         * @param viewPeriod
         */
        public void setViewPeriod(ViewPeriod viewPeriod) {
        	_viewPeriod = viewPeriod;
        }
        
        public void setShowActiveOnly(boolean activeFirst) {
            _activeOnly = activeFirst;
        }

        public void setOnWoundClicked(IWoundClicked woundClicked) {
            _woundClicked = woundClicked;
        }
                
        /**
         * Gets the index of a WG
         * @param wg
         */
        public int getIndex(WoundGroups wg) {
        	// Returns -1 when the group is not in the list.
        	return _woundGroupsList.indexOf(wg);
        }
        public boolean hasData() {
        	return _setList != null && !_setList.isEmpty();
        }
        /**
         * True when no group could be chosen; the all-wounds page still shows such a wound with
         * its No Data message.
         */
        public boolean isShowingWoundOverviewWithNoData() {
        	return _displayedGroup == null;
        }
        
        private String buildWoundRecordReport() {
            StringBuilder sb = new StringBuilder();
            List<String> list = new ArrayList<String>();
            
            if (_displayedGroup == null) {
                sb.append(String.format("<div class='rptTitle'>%s</div>", _helper.getWoundDescription(_wound)));
                sb.append("No Data");
                return sb.toString();
            }
            
            String woundDesc = _helper.getWoundDescription(_wound, _woundSummary.getLatestWoundHistory(), false);

            // Define the top of the table with the name of the wound, and wound set
            HSimpleDateFormat format = HDateTime.DateFormat_MDY;
            HDateTime effectiveFrom = _displayedGroup.getEffectiveFrom();
            HDateTime effectiveTo = _displayedGroup.getEffectiveTo();
            // The heading wording depends on which of the two effective dates are set; with
            // neither, it reads Unknown Assessment Set.
            sb.append(String.format("<hr><div class='rptTitle'>%s<div class='rptTitle2'>%s</div></div>", 
            		effectiveFrom != null && effectiveTo != null
            		? "Assessment Set " + format.format(effectiveFrom) + " to " + format.format(effectiveTo)
            		: (effectiveFrom != null
            		? "Assessment Set " + format.format(effectiveFrom)
            		: (effectiveTo != null
            		? "Assessment Set effective until " + format.format(effectiveTo)
            		: "Unknown Assessment Set")),
            		woundDesc));

            // Get assessments for this criteria
            boolean currentviewsonly = _displayedGroup.getGroupID().equals(_wound.getGroupID());
            // The view period picks which of the summary's history getters feeds the sets.
            // currentviewsonly, true only when the displayed group is the wound's current group,
            // is passed on to the summary.
            if (_viewPeriod == ViewPeriod.Daily) {
            	_setList = _woundSummary.getQuestionAndAnswerSetsWithAllQuestions(_woundSummary.getThreeWoundHistories(_displayedGroup.getGroupID()), currentviewsonly);
            } else if (_viewPeriod == ViewPeriod.Weekly) {
            	_setList = _woundSummary.getQuestionAndAnswerSetsWithAllQuestions(_woundSummary.getThreeWoundHistoriesWeekly(_displayedGroup.getGroupID()), currentviewsonly);
            } else if (_viewPeriod == ViewPeriod.Monthly) {
            	_setList = _woundSummary.getQuestionAndAnswerSetsWithAllQuestions(_woundSummary.getThreeWoundHistoriesMonthly(_displayedGroup.getGroupID()), currentviewsonly);
            }
            if (_setList == null || _setList.isEmpty()) {
            	// Display no data
            	return sb.append("No Data").toString();
            } else { 
            	// There is data
            	if (_woundGroupsList.size() > 1) {
            		// If there are other wound groups, link to them

            		sb.append("<table width=\"100%\"><tr>");
                	
	            	// Link to the newer group if there is one
	                if (getIndex(_displayedGroup) > 0) {
	                	// The href is the neighbouring group's hashCode, which
	                	// getWoundGroupClicked compares as a decimal string.
	                	sb.append(String.format("<td><a style=\"color:blue\" href='%s'>%s</a></td>", 
	                			_woundGroupsList.get(getIndex(_displayedGroup) - 1).hashCode(), "Newer Assessment Set"));
	                }

	                // Link to the older group if there is one
	                if (getIndex(_displayedGroup) + 1 < _woundGroupsList.size()) {
	                	sb.append(String.format("<td ALIGN=\"RIGHT\"><a style=\"color:blue\" href='%s'>%s</a></P></td>", 
	                			_woundGroupsList.get(getIndex(_displayedGroup) + 1).hashCode(), "Older Assessment Set"));
	                }
	                
	        		sb.append("</tr></table>");
            	}


                List<IWoundQuestionAndAnswer>  qas = getQuestionsUsed(_displayedGroup.getGroupID(), _setList);

                sb.append("<div>");
                sb.append("<TABLE class=\"tablestyle\">");

                // Now Add the Date Row, ie first column
                list.add("Visit Date");

                int count = _setList.size();
                for (int i=0; i < count; i++) {
                	QuestionAndAnswerSet qanda2 = _setList.get(i);
                    HDateTime visitDate = qanda2.getDate();
                	String dated = HDateTime.DateFormat_MDY.format(visitDate);
                	// The last set in the list is labelled Baseline.
                	if (i == count-1) dated+=" [Baseline]"; 
                    // Date cells link by the set's hashCode; loadChildPage parses it back and
                    // opens the by-date page for that set's date.
                    list.add(String.format(" <a style=\"color:blue\" href='%s'>%s</a>",  qanda2.hashCode(), dated));
                }
                sb.append(WoundRecordReportPresenter.createRow(null, list));

                list.clear();
                
                
                WoundSummaryItem wsi = _woundSummary;
                
                
                list.add("STAGE HX");
                for(int i=0; i < _setList.size(); i++){
                	WoundHistories wh = _setList.get(i).getWoundHistories();
                	String tuple = "";
                	// The stage history cell stays empty unless a history exists and its wound
                	// type differs from the wound's current type.
                	if (wh != null) {
                		// Only show the wound type if it differs from the current wound type
                		if (!wsi.historicalWoundTypeIsSameAsCurrentWoundType(wh)) {
                			tuple = _helper.getWoundTypeShortDescription(wh);
                    	}
                	}	
                    list.add(tuple);
                }

                sb.append(WoundRecordReportPresenter.createRow(null, list));

                list.clear();

                HDateTime onsetDate = wsi.getWound().getOnsetDate();
                String onsetDateStr = onsetDate != null ? HDateTime.DateFormat_MDY.format(onsetDate) : null;
                // Together with _activeOnly, the wound's active flag decides whether the WAT row
                // and the care section appear.
                boolean currentlyactive = wsi.getWound().isWoundActive();
                
                boolean pale = false;

                for (IWoundQuestionAndAnswer qa : qas) {
                    list.clear();
                    list.add(qa.getquestionshorttext());
                    pale = !pale;

                    for(int i=0; i < _setList.size(); i++) {
                        QuestionAndAnswerSet qanda = _setList.get(i);

                        IWoundQuestionAndAnswer qadisplay = qanda.getQuestionAndAnswer(qa.getQuestionID());

                        String a = (qadisplay != null? qadisplay.getanswer() : null);
                        if(a != null) list.add(a);
                        else list.add("");
                    }
                    
                    sb.append(WoundRecordReportPresenter.createRow(
                            pale ? "FFFFD7" : null, list));
                    
                    list.clear();
                }
                
                // Add WAT score row
                sb.append(getWATScoreRow(_setList, pale, _activeOnly, currentlyactive));
                
                sb.append("</TABLE>");
                sb.append("</div>");
                
    			sb.append("<br><hr><br>");
    			
    			sb.append(getWoundCareProvidedTableText(_setList, _activeOnly, currentlyactive, true));
                
                // The all-wounds page prints the period links once at its top, so its sub-pages,
                // whose presenter has no specific wound, leave them out.
                if (WoundRecordReportPresenter.this.showSpecificWound()) {
                    sb.append(getViewPeriodLinks(_viewPeriod));
                }
                
                return sb.toString();
            }
            
        }
        
        @Override
        public String buildContent(String id) {
        	return buildWoundRecordReport();
        }

        @Override
        public boolean onLink(String link) {
            if (link == null) 
                return false;
            
            // Check if we have a view period link
            for (ViewPeriod period : ViewPeriod.values()) {
            	if (period.Text.equals(link)) {
            		_viewPeriod = period;
	            	_presenter.refreshPage();
                	return true;
            	}
            }
            
            // Otherwise the link may be a group hashCode from the Newer or Older links.
            WoundGroups wg = getWoundGroupClicked(link);
            if (wg != null) {
            	_displayedGroup = wg;
            	_presenter.refreshPage();
            	return true;
            }
            
            return false;
        }
        
        /**
         * Returns null if we couldn't map the clicked to a WG
         * @param clicked
         */
        public WoundGroups getWoundGroupClicked(String clicked) {
        	// Matches by hashCode written as a decimal string against the current group list; the
        	// first match wins.
        	if (clicked != null) {
            	for (WoundGroups wg : _woundGroupsList) {
            		if (clicked.equals(Integer.toString(wg.hashCode()))) {
            			return wg;
            		}
            	}
        	}
        	return null;
        }
        
        /**
         * Returns null if we couldn't find a QanA
         * @param hashCode
         */
        public QuestionAndAnswerSet getQuestionAndAnswerSetClicked(Integer hashCode) {
        	if (hashCode == null || _setList == null) {
        		return null;
        	}
        	
        	for (QuestionAndAnswerSet qanda : _setList) {
        		int qandahash = qanda.hashCode();
        		// hashCode is unboxed for this comparison; the null case was rejected above.
        		if (hashCode == qandahash) {
        			return qanda;
        		}
        	}
        	
        	return null;
        }  
        
        /**
         * gets the detail page for the clicked date
         * @param hashCode
         */
        public IHtmlPage loadPageByDate(Integer hashCode) {
        	if (hashCode != null) {
        		QuestionAndAnswerSet qaset = getQuestionAndAnswerSetClicked(hashCode);
        		if (qaset != null) {
	        		// The by-date page built here has no history list, so it shows every wound
	        		// from the summaries for the clicked set's date.
	        		return new WoundAssessmentDetailPageByDate(_presenter, _helper, _wound, qaset.getDate());
        		}
        	}
			
			return null;
        }
           
        
        public void triggerOnDateClicked(HDateTime date) {
        }
        
        @Override
        public IHtmlPage loadChildPage(String id) {
            // Only an id that matches a date link in the current set list opens a by-date page;
            // any other id goes to the base class.
            IHtmlPage page = loadPageByDate(Utilities.parseInt(id));
        	if (page != null){
        		return page;
        	}
        	
            return super.loadChildPage(id);
        }     
    }
    
    /**
     * Lists every wound as a WoundAssessmentDetailPage that shares one view period and one
     * selected group, and dispatches clicks to those pages.
     */
    public class WoundAssessmentDetailAllWoundsPage extends HtmlPage {
    	
        PCWebBasePresenter _presenter;
		ViewPeriod _viewPeriod = ViewPeriod.Daily;
        /**
         * Null until a group link is clicked; it is then handed to every wound's sub-page on each
         * build.
         */
        WoundGroups _displayedGroup = null;
        /**
         * Sub-pages from the last buildContent; onLink and loadChildPage search them, so they
         * reflect only the most recent render.
         */
        List<WoundAssessmentDetailPage> _subPresenters = new ArrayList<WoundAssessmentDetailPage>();

        public WoundAssessmentDetailAllWoundsPage(PCWebBasePresenter presenter) {
            _presenter = presenter;
        }

        @Override
        public String buildContent(String id) {
			StringBuilder sb = new StringBuilder();
    		sb.append(buildPageTitle(ALL_WOUND_REPORT_NAME, _pcstate.Patient.getPatientName()));
			// Get all wounds
            List<IWound> wounds = _helper.getWounds(false);
	        
            if (wounds.isEmpty()) {
            	return sb.append(buildNoInfo(WOUND_REPORT_NAME)).toString();
            }
            sb.append(getViewPeriodLinks(_viewPeriod));
			
            // Display each wound with the assessment
            _subPresenters.clear();
            
            // Add the wound row with all necessary data for the subtables
            for(IWound w : wounds) {
            	// The cast requires every wound returned by the helper to be a PatientICCWounds;
            	// any other type throws ClassCastException.
            	PatientICCWounds wound = (PatientICCWounds)w;
                WoundAssessmentDetailPage page = new WoundAssessmentDetailPage(_presenter, _helper, wound, _displayedGroup, _viewPeriod);
                _subPresenters.add(page);
                String html = page.buildWoundRecordReport();
                // A wound's table is included when it has sets, or when no group could be chosen
                // and it shows its No Data title. A wound whose chosen group has no sets is
                // omitted entirely.
                if (page.hasData() || page.isShowingWoundOverviewWithNoData()) sb.append(html);
            }
            
            return sb.toString();
        }

        @Override
        public boolean onLink(String link) {
            if (link == null) 
                return false;
            
            // Check if we have a view period link
            for (ViewPeriod period : ViewPeriod.values()) {
            	if (period.Text.equals(link)) {
            		_viewPeriod = period;
	            	_presenter.refreshPage();
                	return true;
            	}
            }
            
            // Find out which wound group was clicked
            WoundGroups wg = null;
            // The first sub-page that recognises the hashCode sets the shared group, which applies
            // to every wound after the refresh.
            for (WoundAssessmentDetailPage page : _subPresenters) {
	            wg = page.getWoundGroupClicked(link);
	            if (wg != null) {
	            	_displayedGroup = wg;
	            	_presenter.refreshPage();
	            	return true;
	            }
            }
            
            return false;
        }

        @Override
        public IHtmlPage loadChildPage(String id) {
            Integer htmlHashCode = Utilities.parseInt(id);
            IHtmlPage page = null;

            // Find the sub page that owns the clicked date
            for (WoundAssessmentDetailPage subpage : _subPresenters) {
            	// Each sub-page checks the id against its own date links, and the first match
            	// opens the by-date page.
            	page = subpage.loadPageByDate(htmlHashCode);
            	if (page != null) {
            		return page;
            	}
            }

            return super.loadChildPage(id);
            }
    }
}
