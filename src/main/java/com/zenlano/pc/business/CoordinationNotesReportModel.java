/*
 * Builds the HTML for a patient's coordination notes report in two views: a summary that groups
 * note counts by date entered, note type or author, and a details page that lists the notes behind
 * one group or all of them. Counts and notes come from a CoordinationNoteDataModel, either passed
 * in or built from the episode and patient in PCState. Link strings from the rendered pages drive
 * the state: updateGroupByInfo switches the grouping or flips the sort direction, and
 * getGroupByData rebuilds and caches the sorted groups in _data. parseDetailsLink resolves a
 * details link against that cache, so getGroupByData must run before a details link is parsed.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.core.HInteger;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.presenters.reports.ReportHelper;
import com.zenlano.pc.interfaces.lw.NoteTypes;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CoordinationNotesReportModel 
{
    //query result row(s)
    // date -- count
    // note type -- count
    // worker name -- count
    
    private static final String ASCENDING_FILEPATH =    "res/drawable/sort_ascending.png";
    private static final String DESCENDING_FILEPATH =   "res/drawable/sort_descending.png";
    private static final String SEPARATOR = "<font color='blue'>|</font>";
    private static final String LINK_EDITCOORDINATIONNOTES = "editcoordinationnotes";
    private static final String SECTION_NAME = "Coordination Notes";
    public static final String LINK_VIEWALL = "viewall";
    /**
     * Decides whether section titles carry the edit link; when false, buildSectionTitle gets null
     * instead of LINK_EDITCOORDINATIONNOTES.
     */
    private boolean _showEditLink;
    
    /**
     * _linkID is both the href of the header link and the value that getGroupByData and
     * updateGroupByInfo accept. _htmlDescription is inserted unescaped, which is why it carries
     * &nbsp; entities.
     */
    private enum GroupByEnum
    {
        DateEntered("date","Date"),
        NoteType("notetype","Note&nbsp;Type"),
        EnteredBy("enteredby","Entered&nbsp;By");
        
        GroupByEnum(String linkID, String htmlDescr)
        {
            _linkID = linkID;
            _htmlDescription = htmlDescr;
        }
               
        public final String _linkID;
        public final String _htmlDescription;
    }
    
    public static final String LINK_DETAILS = "details";  
    
    /**
     * One row of the summary list: an ID that is appended to LINK_DETAILS in the row's link and
     * later parsed back by getNotesBy, a display text and a count. Ordering, equality and hashing
     * all use the description, so two groups with the same text compare as equal.
     */
    public class GroupByItem implements Comparable<GroupByItem>
    {
        public GroupByItem(String id, String desc, int count)
        {
            _ID = id;
            _description = desc;
            _count = count;
        }
        
        public String getID() { return _ID; }
        public String getDescription() { return _description; }
        /**
         * For example, ID "7", description "Phone" and count 3 give href "details7" and text
         * "Phone&nbsp;&nbsp;(3)"; only the description is escaped.
         */
        public String getAsHtml() 
        { return String.format("<LI class='selectable'><a class='smallfont' href='%s'>%s&nbsp;&nbsp;(%d)</a>", LINK_DETAILS+getID(), Utilities.htmlSafe(getDescription()),_count); }

        @Override
        public int compareTo(GroupByItem another)
        {
            // A null argument sorts this item after it.
            return another == null ? 1 : this._description.compareTo(another.getDescription());
        }
        
        @Override
        public boolean equals(Object o)
        {
            if (o instanceof GroupByItem)
                return compareTo((GroupByItem) o) == 0;
            
            return false;
        }

        @Override
        public int hashCode()
        {
            return _description.hashCode();
        }
        
        
        protected int    _count = 0;
        protected String _ID;
        protected String _description;
    }
    
    private class GroupByDates extends GroupByItem
    {
        /**
         * The ID is the text of the date's getTime() value, which getNotesBy turns back into an
         * HDateTime. The description passed up is null because getDescription formats the date on
         * demand.
         */
        public GroupByDates(HDateTime time, int count)
        { 
            super(String.valueOf(time.getTime()),null,count); 
            this._date = time;
        }

        @Override
        public String getAsHtml()
        {
            // Same row markup as the base class except for a single &nbsp; before the count.
            return String.format("<LI class='selectable'><a class='smallfont' href='%s%s'>%s&nbsp;(%d)</a>", LINK_DETAILS, this.getID(), Utilities.htmlSafe(getDescription()),_count);
        }

        @Override
        public String getDescription() 
        {
            return HDateTime.DateFormat_MDYYYY.format(_date);
        }
        
        @Override
        public int compareTo(GroupByItem another)
        {            
            // Dates order by time rather than by their M/D/YYYY text, in which month 10 would sort
            // ahead of month 9.
            return another instanceof GroupByDates ? this._date.compareTo(((GroupByDates)another)._date) : super.compareTo(another);
        }

        @Override
        public boolean equals(Object o)
        {
            if (o instanceof GroupByItem)
                return compareTo((GroupByItem) o) == 0;
            
            return super.equals(o);
        }

        @Override
        public int hashCode()
        {
            // Hashes the date to match the date-based equality above.
            return _date.hashCode();
        }

        private HDateTime _date = null;
    }
   
    private class GroupByNoteTypes extends GroupByItem 
    { public GroupByNoteTypes(int Id, String desc, int count) { super(String.valueOf(Id),desc,count); } }

    private class GroupByEnteredBy extends GroupByItem 

    { public GroupByEnteredBy(int Id, String desc, int count) { super(String.valueOf(Id),desc,count); } }

    /**
     * Source of all counts and notes; it is created here when the constructor gets no model.
     */
    private CoordinationNoteDataModel _dataModel;
    private PCState _pcstate = null;
    
    /**
     * Starts false, so the first summary lists groups in descending order, for example newest date
     * first.
     */
    private boolean _sortIsAscending = false;
        
    /**
     * Grouping used when getGroupByData gets no link, and the one highlighted in the header.
     */
    private GroupByEnum _groupby = GroupByEnum.DateEntered;
    /**
     * Groups from the most recent getGroupByData call. It is null until then, and getGroupByByID
     * searches only this list.
     */
    private List<GroupByItem> _data = null;
    
    private final String _reportName;
    
    private CoordinationNotesReportModel(PCState state, IDatabase db, CoordinationNoteDataModel note,
                                         CoordinationNoteDataModel.CoordinationNoteFilterTypesEnum filter,
                                         String reportName, boolean showEdit)
    {
        // A null state, db or report name fails here, even though db is only used when a data
        // model has to be built.
        if (state == null)
            throw new RuntimeException("pcstate cannot be null");
        
        if (db == null)
            throw new RuntimeException("db cannot be null");
        
        if (reportName == null)
            throw new RuntimeException("reportName cannot be null");
        
        _pcstate = state;
        _reportName = reportName;
        
        // Without a patient, the data model gets -1 as the patient ID.
        final int patientID = _pcstate.Patient != null ? _pcstate.Patient.getPatientID() : -1;
        // A supplied note model is used as is, and the filter and db arguments are then ignored;
        // otherwise one is built for the current episode, so _pcstate.Episode must be set.
        _dataModel = note == null ? new CoordinationNoteDataModel(_pcstate.Episode.getEpiID(), db, filter, patientID) : note;

        _showEditLink = showEdit;
    }
    
    public CoordinationNotesReportModel(PCState state, IDatabase db, CoordinationNoteDataModel noteModel, String reportName,boolean showEdit)
    {
        // noteModel must be non-null here, because its filter is read before the delegated
        // constructor runs.
        this(state,db,noteModel, noteModel.getFilter(), reportName, showEdit);
    }
    
    public CoordinationNotesReportModel(PCState state, IDatabase db, CoordinationNoteDataModel.CoordinationNoteFilterTypesEnum filter, String reportName, boolean showEdit)
    {
        this(state,db,null,filter, reportName, showEdit);
    }
    
    public CoordinationNoteDataModel Data() { return _dataModel; }
    
    public PCState getPCState() { return _pcstate; }

    /**
     * Turns the data model's count map for the chosen grouping into rows. It sorts them by their
     * natural order (date or description) and reverses the list when descending. Each call builds
     * a fresh list from the data model.
     */
    private List<GroupByItem> getData(GroupByEnum groupBy)
    {
        final List<GroupByItem> result = new ArrayList<GroupByItem>();
        
        switch (groupBy)
        {
            case DateEntered:
                for (Map.Entry<HDateTime, HInteger> entry : _dataModel.getClientCoordinatioNotesCountByDates().entrySet())
                {
                    result.add(new GroupByDates(entry.getKey(), entry.getValue().value));
                }
                break;

            case NoteType:
                for (Map.Entry<NoteTypes, HInteger> entry : _dataModel.getClientCoordinatioNotesCountByNoteTypes().entrySet())
                {
                    final NoteTypes nt = entry.getKey();
                    result.add(new GroupByNoteTypes(nt.getNoteType().intValue(), nt.getDescription(), entry.getValue().value));
                }
                break;

            case EnteredBy:
                for (Map.Entry<NotesQuery.Worker, HInteger> entry : _dataModel.getClientCoordinatioNotesCountByWorkers().entrySet())
                {
                    final NotesQuery.Worker w = entry.getKey();
                    result.add(new GroupByEnteredBy(w.WorkerID, w.FullName, entry.getValue().value));
                }
                break;
        }
        
        Collections.sort(result);
        
        if (!_sortIsAscending)
            Collections.reverse(result);
        
        return result;
    }
    
    /**
     * Linear search by exact ID over the cached _data; it returns null when nothing matches. _data
     * must already be filled by getGroupByData.
     */
    public GroupByItem getGroupByByID(String id)
    {
        GroupByItem result = null;
        
        for (final GroupByItem item : _data)
            {
                if (item.getID().equals(id))
                {
                    result = item;
                    break;
                }
            }
        
        return result;
    }
    
    /**
     * Clicking the current grouping's link flips the sort direction; clicking another grouping
     * switches to it and keeps the current direction.
     */
    private void updateGroupByInfo(GroupByEnum groupby)
    {
        if (_groupby != groupby)
        {
            _groupby = groupby;
        }
        else
        {
            // this is for toggling existing link
            _sortIsAscending = !_sortIsAscending;
        }
    }
    
    /**
     * Wraps the rendered rows in a div and closes the UL that buildGroupByLinks opened, so it must
     * be appended right after that header. A null or empty list yields an empty string and leaves
     * the UL open.
     */
    public String getAsDisplayableHtmlString(List<GroupByItem> data)
    {
        String result = "";
        
        // populate the list field
        if (data != null && data.size() > 0)
        {
            StringBuilder s = new StringBuilder();
            s.append("<div class='selectable'>");

            for (final GroupByItem item : data)
                s.append(item.getAsHtml());

            s.append("</UL>");
            s.append("</div>");
            
            result = s.toString();
        }
        
        return result;
    }
    
    /**
     * Appends the group-by header (one toggle link per grouping, then a View All link)
     * and opens the list that follows it. The current grouping shows its sort direction.
     */
    public void buildGroupByLinks(StringBuilder s)
    {
        // Date Entered|Note Type|Entered By|View All
        s.append(buildGroupByLabel(GroupByEnum.DateEntered));
        s.append(SEPARATOR);
        s.append(buildGroupByLabel(GroupByEnum.NoteType));       
        s.append(SEPARATOR);
        s.append(buildGroupByLabel(GroupByEnum.EnteredBy));
        s.append(SEPARATOR);
        s.append(String.format("<a class='linkstyleedit' href='%s'>View&nbsp;All</a>",CoordinationNotesReportModel.LINK_VIEWALL));
        s.append("<BR>");
        s.append("<UL>");
    }
    
    private String buildGroupByLabel(GroupByEnum groupByEnum)
    {
        String label;
        
        // Only the active grouping is bold and shows an arrow image for the current sort
        // direction.
        if (_groupby.equals(groupByEnum))
        {
            // indicates current group by, check sort direction flag
            label = String.format("<a class='smallfont' href='%s'><b>%s</b><img height='16px' src=\"%s\"></a>", groupByEnum._linkID, groupByEnum._htmlDescription, _sortIsAscending ? ASCENDING_FILEPATH : DESCENDING_FILEPATH);
        }
        else
        {
            label = String.format("<a class='smallfont' href='%s'>%s</a>",groupByEnum._linkID, groupByEnum._htmlDescription);
        }
        
        return label;
    }
    

    
    /**
     * Maps a clicked group back to its notes by its subclass, parsing the ID the row was built
     * with. Null stands for the View All link and returns every note, while a plain GroupByItem
     * matches no subclass and throws.
     */
    public List<Notes> getNotesBy(GroupByItem groupby)
    {
        if (groupby == null)
            // this is the view all case
            return _dataModel.getNotes();
        
        if (groupby instanceof GroupByDates) // specific date clicked
            return _dataModel.getNotesByDate(new HDateTime(Long.valueOf(groupby.getID()).longValue())); 
        
        if (groupby instanceof GroupByNoteTypes) // specific note type clicked
            return  _dataModel.getNotesByNoteType(Integer.valueOf(groupby.getID()));
        
        if (groupby instanceof GroupByEnteredBy) // specific entered by clicked
            return _dataModel.getNotesByEnteredBy(Integer.valueOf(groupby.getID()));
        
        throw new RuntimeException(String.format("Unsupported GroupByItem: %s",groupby.getClass().toString()));
    }
    
    public String buildContentDetailsReport(GroupByItem groupby)
    {
        return this.buildNoteDetailsReport(getNotesBy(groupby), groupby);
    }
    
    /**
     * The linkId only picks which grouping's rows are listed; it changes neither _groupby nor the
     * sort direction. Callers use updateGroupByInfo for that, or the header will highlight the
     * previous grouping. The not-found message appears when the selected grouping has no groups.
     */
    public String getContentForNoteSummaryHtmlPage(String linkId)
    {
        // Form is:
        // Patient Label
        // Section Name
        // Edit Link
        // List of anchors with counts
        // we need to maintain anchor data to detect toggles...
        
        StringBuilder s = new StringBuilder();

        // _pcstate.Patient must be set here, although the constructor accepts a state without one.
        s.append(HtmlPage.buildPageTitle(Utilities.htmlSafe(_pcstate.Patient.getPatientName()),_reportName));
        
        s.append(ReportHelper.buildSectionTitle(_pcstate.isInVisit(),SECTION_NAME, _showEditLink ? LINK_EDITCOORDINATIONNOTES : null));
        s.append("<br>");
        
        final List<GroupByItem> data = getGroupByData(linkId);
        
        if (data != null && data.size() > 0)
        {
            // build the group by header
            buildGroupByLinks(s);
            
            // build the list         
            s.append(getAsDisplayableHtmlString(data));
        }
        else
        {
            s.append(String.format("<I>No %s information found for this patient</I>",Utilities.htmlSafe(SECTION_NAME)));
        }
        
        return s.toString();
    }

    /**
     * A null or empty string reuses the current grouping. A string matching none of the three link
     * IDs leaves _data as it was and returns it, which is null before the first successful call.
     */
    public List<GroupByItem> getGroupByData(String groupByString)
    {
        if (groupByString == null || groupByString.length() == 0)
            groupByString = _groupby._linkID;
            
        if (groupByString.equals(GroupByEnum.DateEntered._linkID))
        {
            _data = this.getData(GroupByEnum.DateEntered);
        }
        else if (groupByString.equals(GroupByEnum.NoteType._linkID))
        {
            _data = this.getData(GroupByEnum.NoteType);
        }
        else if (groupByString.equals(GroupByEnum.EnteredBy._linkID))
        {
            _data = this.getData(GroupByEnum.EnteredBy);
        }
        
        return _data;
    }

    /**
     * Details page with the same title and section title as the summary, followed by the notes for
     * the group.
     */
    private String buildNoteDetailsReport(List<Notes> notes, GroupByItem groupby)
    {
        StringBuffer result = new StringBuffer();
        result.append(HtmlPage.buildPageTitle(Utilities.htmlSafe(_pcstate.Patient.getPatientName()),_reportName));
        result.append(ReportHelper.buildSectionTitle(_pcstate.isInVisit(),SECTION_NAME, _showEditLink ? LINK_EDITCOORDINATIONNOTES : null));
        result.append("<br>");
        result.append(getAsDisplayableHtmlString(notes,groupby,SECTION_NAME));
        return result.toString();
    }

    
    /**
     * The heading names the grouping kind and the group's description. Each note becomes a div
     * whose class alternates between row0 and row1 by index; for example, the fourth note (i = 3)
     * gets row1.
     */
    public String getAsDisplayableHtmlString(List<Notes> notes, GroupByItem groupby, String name)
    {
        StringBuilder s = new StringBuilder();
        
        s.append("<div>");
        
        if (groupby != null)
        {
            final String label;
            label = groupby instanceof GroupByDates ? "Date" : groupby instanceof GroupByNoteTypes ? "Note Type" : groupby instanceof GroupByEnteredBy ? "Entered BY" : "";
            s.append(String.format("<font color='blue'>%s: %s</font><br><br>", label, Utilities.htmlSafe(groupby.getDescription())));
        }
        
        // notes must be non-null; an empty list produces the not-found message instead of rows.
        final int count = notes.size();
        
        if (count > 0)
        {
            for (int i=0;i<count;i++)
            {
                final Notes note = notes.get(i);
                s.append("<div class='row" + i%2 + "'>");

                s.append(Utilities.htmlSafe(HDateTime.DateFormat_MDYYYY_HM_AMPM.format(note.getTimestamp())));
                s.append("<br>");
                s.append("<b>");
                s.append(Utilities.htmlSafe(note.getDescription()));
                s.append("</b><br>");
                s.append("<b>Entered By: ");
                s.append(Utilities.htmlSafe(note.getFullName()));                

                // The signature title is appended after a comma only when it is non-empty; it must
                // not be null.
                if (note.getA_signaturetitle().length() > 0)
                {
                    s.append(", ");
                    s.append(Utilities.htmlSafe(note.getA_signaturetitle()));
                }
                s.append("</b>");
                
                s.append("<br><br>");
                s.append(Utilities.htmlSafe(note.getNoteText()));
                s.append("<br><br>");
                s.append("</div>");
            }
        }
        else
        {
            s.append(String.format("<I>No %s information found for this patient</I>", name));
        }
        
        s.append("</div>");
        
        return s.toString();
    }

    /**
     * Exact, case-sensitive match; a null or empty link returns false.
     */
    public boolean isEditCoordinationNotesLink(String attrLink)
    { return !Utilities.isNullOrEmpty(attrLink) && attrLink.equals(LINK_EDITCOORDINATIONNOTES); }
    
    public boolean isViewAllLink(String attrLink)
    { return !Utilities.isNullOrEmpty(attrLink) && attrLink.equals(LINK_VIEWALL); }
    
    /**
     * Unlike getGroupByData, an unknown link throws here, and linkID must be non-null.
     */
    public void updateGroupByInfo(String linkID)
    {
        if (linkID.equals(GroupByEnum.DateEntered._linkID))
            updateGroupByInfo(GroupByEnum.DateEntered);
        else if (linkID.equals(GroupByEnum.NoteType._linkID))
            updateGroupByInfo(GroupByEnum.NoteType);
        else if (linkID.equals(GroupByEnum.EnteredBy._linkID))
            updateGroupByInfo(GroupByEnum.EnteredBy);
        else
            throw new RuntimeException(String.format("Unknown URL: %s",linkID));
    }
    
    /**
     * For example, "details7" gives ID "7", which is looked up in _data. Any other link, or the
     * bare prefix, returns null, and getNotesBy treats null as View All. attrLink must be
     * non-null.
     */
    public GroupByItem parseDetailsLink(String attrLink)
    {
        // link is LINK_DETAILS followed by the group-by item's ID
        if (!Utilities.isNullOrEmpty(LINK_DETAILS) && attrLink.startsWith(LINK_DETAILS))
        {
            final String id = attrLink.substring(LINK_DETAILS.length());
            
            if (id != null && id.length() > 0)
                return getGroupByByID(id);
        }
        
        return null;
    }
}
