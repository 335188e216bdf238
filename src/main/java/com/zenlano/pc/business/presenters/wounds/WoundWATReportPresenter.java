/*
 * Builds an HTML history of Wound Assessment Tool scores for the current episode's patient. The
 * constructor reads the episode's historical assessments and its new ones inside one database
 * transaction. It then collects the distinct wound numbers of the new assessments, and of the
 * historical ones whose wound ID the helper can match, into a sorted list. When the view is
 * created the presenter starts the nested page, whose builder walks that list and writes each
 * number's new assessments before its historical ones. Any call to setVisitItem marks the visit
 * item complete.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.android.pc.db.query.WoundHistoriesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;
import com.zenlano.pc.interfaces.lw.wounds.Wounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WoundWATReportPresenter extends PCWebBasePresenter implements IVisitItemPresenter
{
   private static final String REPORT_NAME = "Wound Assessment Tool History";

   /**
    * Distinct wound numbers from both lists, filled and sorted ascending by the constructor; they
    * set the order of the report's groups, so numbers found as 3, 1, 3 become 1, 3.
    */
   List<Integer> _woundNumberList = new ArrayList<Integer>();
   /**
    * Becomes true on the first setVisitItem call and is never set back to false.
    */
   private boolean _visitItemComplete = false;

   WoundHelper _helper;

   /**
    * Both lists are loaded once in the constructor for the current episode and are read again on
    * every page build.
    */
   List<WoundHistories> _historicalList;
   List<PatientICCWounds> _newList;

    //HTML PAGE
    public class WoundHistoryReportHtmlPage extends HtmlPage
    {
        /**
         * Returns the whole page body: the title, then either the no-data message or one table
         * whose rows are grouped by wound number. Groups come out in ascending number order, and
         * rows inside a group keep the order of the loaded lists.
         */
        private String buildWoundHistoryReport()
        {
            final StringBuilder sb = new StringBuilder();

            sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            sb.append("<div>");

            //No Info Found
            if(_newList.isEmpty() &&
                _historicalList.isEmpty())
            {
                // When neither list has rows the method returns here, so no table or headings are
                // written.
                return sb.append(buildNoInfo(REPORT_NAME)).toString();
            }

            //Content
            sb.append("<TABLE class=\"tablestyle\">");

            //Table Row Headings
            sb.append("<TR BGCOLOR=#FFFFC6>" +
                    "<TH WIDTH=25>Date</TH>" +
                    "<TH WIDTH=155>Wound Type / Location</TH>" +
                    "<TH WIDTH=25>Score</TH></TR>");

            // Go through the Wound Numbers; new wounds first, then historical ones

            for (Integer woundNumber : _woundNumberList)
            {
                //---------------Write out the wounds with "SkinWoundNumber"--------------------
                // now loop through the New wounds and find those with this wound number
                for(int x = 0; x < _newList.size(); x++)
                {
                    PatientICCWounds wat = _newList.get(x);

                    // Only new assessments for the current wound number go into this group; the
                    // rest wait for their own pass of the outer loop.
                    if(!woundNumber.equals(wat.getWoundNumber()))
                        continue;

                    String woundDesc = _helper.getWoundDescription(wat);
                    String row = getRow(wat.getDateAssessed(), woundDesc, wat.getwatscore(), wat.getNotAssessedReasonID());

                    // The stripe class comes from the item's position in _newList, not from the
                    // count of rows written, so index 4 gives 'row0' and index 7 gives 'row1'.
                    sb.append("<TR class='row" + x%2 + "' width='100%'>");
                    sb.append(row);
                    sb.append("</TR>");
                }

                //find all historical wounds that have this wound number and write them out
                for(int x = 0; x < _historicalList.size(); x++)
                {
                    WoundHistories woundHistory = _historicalList.get(x);

                    //Match the History table to the wound history by ID.
                    final Wounds wound = _helper.getHistoricalWoundByID(woundHistory.getWoundID());

                    // A history whose wound ID has no matching wound is left out of every group,
                    // as the constructor also skipped it. The warning is logged again on each pass
                    // of the outer loop.
                    if(wound == null)
                    {
                        Logger.warning(WoundWATReportPresenter.this.logTag(), "WoundHistories WoundID=" + woundHistory.getWoundID() + " did not match a Wounds row");
                        continue;
                    }

                    //If the skin wound number matches the wound number we care about
                    if(woundNumber.equals(wound.getWoundNumber()))
                    {
                        String woundDesc = getHistoricalWoundDescription(woundHistory);
                        String row = getRow(woundHistory.getDateAssessed(), woundDesc, woundHistory.getwatscore(), woundHistory.getNotAssessedReasonID());

                        //Roll the rows
                        sb.append("<TR class='row" + x % 2 + "' width='100%'>");
                        sb.append(row);
                        sb.append("</TR>");
                    }
                }
            }

            sb.append("</TABLE>");
            sb.append("</div>");

            return sb.toString();
        }

        /**
         * Formats the three cells of one row: the date through DateFormat_MDY, the description as
         * given, and the score. A null, zero or negative score prints as NA, so 0 gives NA and 12
         * gives 12.
         */
        public String getRow(HDateTime hdt, String woundDesc, Integer score, Integer notAssessedReasonId)
        {
            //Date Column
            //Wound Description Column
            //WAT Score Column
            String scoreStr = "";
            if(score == null || score <= 0)
            {
                scoreStr = "NA";
            }
            else
            {
                scoreStr = score.toString();
            }

            return String.format(
                    "<TD WIDTH=25><FONT SIZE=2>%s</FONT></TD>" +
                    "<TD WIDTH=155><FONT SIZE=2>%s</FONT></TD>" +
                    "<TD WIDTH=25><FONT SIZE=2>%s</FONT></TD>", HDateTime.DateFormat_MDY.format(hdt), woundDesc, scoreStr);

        }

        /**
         * Build a wound summary string.
         */
        public String getHistoricalWoundDescription(WoundHistories h)
        {
            return _helper.getWoundDescription(h);
        }

        @Override
        public IHtmlPage loadChildPage(String page)
        {
            return super.loadChildPage(page);
        }

        @Override
        public String buildContent(String content)
        {
            // Ignores the incoming content and rebuilds the report from the loaded lists each
            // time.
            return buildWoundHistoryReport();
        }
    }

    /**
     * Loads everything the report needs before any view exists, so the page can be built later
     * without further reads.
     */
    public WoundWATReportPresenter(PCState state)
    {
        super(state);

        try
        {
            // Both queries and every wound lookup run in one transaction, which is committed only
            // after the number list is built.
            _db.beginTransaction();

            // The helper is kept for the page, which uses it to match history rows to wounds and
            // to describe them.
            _helper = new WoundHelper(_db, _pcstate);

            //Read ALL historical wounds
            _historicalList = new WoundHistoriesQuery(_db).loadByWoundHistoriesEpiid(_pcstate.Episode.getEpiID());

            //Read all the new wounds
            _newList =  new PatientICCWoundsQuery(_db).loadByPatientICCWoundsEpiid(_pcstate.Episode.getEpiID());

            //Build our master list of WoundNumbers - Wounds could have same ID so we need the SkinWoundNumber for grouping
            for (WoundHistories woundHistory : _historicalList)
            {
                //Match the History table to the wound history by ID.
                final Wounds wound = _helper.getHistoricalWoundByID(woundHistory.getWoundID());

                if(wound == null)
                    continue;

                Integer i = wound.getWoundNumber();
                // contains keeps each number once when several histories or new assessments share
                // it.
                if(!_woundNumberList.contains(i))
                    _woundNumberList.add(i);
            }

            //Add New Skin Wounds
            for (PatientICCWounds skin : _newList)
            {
                Integer i = skin.getWoundNumber();
                if(!_woundNumberList.contains(i))
                    _woundNumberList.add(i);
            }

            //Sort our list numerically
            Collections.sort(_woundNumberList);

            _db.commitTransaction();
        }
        catch(RuntimeException runex)
        {
            try{
                // On a runtime failure the transaction is rolled back and the original exception
                // is rethrown. If the rollback itself fails, its exception is dropped and the
                // original is still thrown.
                _db.rollbackTransaction();
            }
            catch(RuntimeException ex2){

                throw runex;
            }
            throw runex;
        }
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }

    private void showReport()
    {
        // The page is created only on the first call; later calls return to the page the presenter
        // already holds.
        if(getCurrentPage() == null)
        {
            start(new WoundHistoryReportHtmlPage());
        }
        else
        {
            goToCurrentPage();
        }
    }

    @Override
    public void setVisitItem(VisitItem visititem, boolean paperless)
    {
        // Both arguments are ignored; any call marks the item complete.
        _visitItemComplete = true;
    }

    @Override
    public boolean isVisitItemComplete()
    {
        return this._visitItemComplete;
    }
}
