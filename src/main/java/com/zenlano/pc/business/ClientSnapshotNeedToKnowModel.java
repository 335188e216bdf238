/*
 * Builds and keeps an HTML page of the current episode's most recent snapshot notes, with group-by
 * links, an optional Reviewed button and an Add Snapshot Notes button. The constructor loads the
 * notes through a CoordinationNoteDataModel using the MostRecentSnapshotNoteTypes filter. It wraps
 * that model in a CoordinationNotesReportModel and renders the view-all page at once.
 * refreshNeedToKnowContent and reloadCache re-render into one stored string, and
 * getHtmlPageContent only returns whatever was rendered last. The Reviewed button appears only
 * when validation is required and at least one loaded note has transaction type Unchanged or
 * Update.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.List;

/** 
 * A visual object model representing "need to know" information.
 */
public class ClientSnapshotNeedToKnowModel
{
    /**
     * Href values written into the Reviewed and Add Snapshot Notes buttons by
     * buildNotesHtmlReportPage. Code that handles a clicked link can compare it against these
     * values.
     */
    public final String ACKNOWLEDGEMENT_LINK;
    public final String ADDSNAPSHOTNOTES_LINK;
    
    /**
     * Used as the page title, inside the "No ... information found" message, and as the report
     * name given to the report model.
     */
    private final String REPORT_NAME;
    private final IDatabase _db;
    private final PCState _pcstate;
    private boolean _isValidationRequired;
    /**
     * The last rendered page. Every refresh path replaces it, and getHtmlPageContent reads it
     * without rebuilding.
     */
    private String _needToKnowHtmlContent;
    private CoordinationNoteDataModel _coordinationNoteDataModel;
    private CoordinationNotesReportModel _coordinationNotesReportModel;
    /**
     * Cache filled by the first call to getSnapshotNoteTypeIDs; null means the query has not run
     * yet.
     */
    private int[] _snapshotNoteTypeIds;
    
    public ClientSnapshotNeedToKnowModel(PCState pcstate, IDatabase db, boolean isValidationRequired)
    {
        ACKNOWLEDGEMENT_LINK    = "acknowledged";
        ADDSNAPSHOTNOTES_LINK   = "addsnapshotnotes";
        
        REPORT_NAME             = "Snapshot Notes";

        // The constructor argument replaces this default once both null checks pass.
        _isValidationRequired   = true; //Default to true
        _snapshotNoteTypeIds     = null;
        _coordinationNoteDataModel = null;
        _coordinationNotesReportModel = null;
        _needToKnowHtmlContent   = "";
        
        // Both checks run before initialize, which dereferences _pcstate and _db.
        if (pcstate == null)
            throw new RuntimeException("pcstate cannot be null");
        
        if (db == null)
            throw new RuntimeException("db cannot be null");
        
        _pcstate = pcstate;
        _db = db;
        _isValidationRequired = isValidationRequired;
        
        // This call must come after the field assignments, because initialize reads _pcstate and
        // _db.
        initialize();
    }
    
    private void initialize()
    {
        // CoordinationNoteDataModel throws if this episode id is not greater than 0.
        final int currentEpisodeId = _pcstate.Episode.getEpiID();
        _coordinationNoteDataModel = new CoordinationNoteDataModel(currentEpisodeId, _db, CoordinationNoteDataModel.CoordinationNoteFilterTypesEnum.MostRecentSnapshotNoteTypes);
        // The report model is given the same data model instance that this class queries for notes
        // and review status.
        _coordinationNotesReportModel = new CoordinationNotesReportModel(_pcstate, _db, _coordinationNoteDataModel, REPORT_NAME, false);
                
        // The first page shown is the ungrouped view-all page.
        _needToKnowHtmlContent = getNeedToKnowViewAllDetailHtmlContent();
    }
    
    /**
     * Queries once and returns the cached array on later calls. If the query returns null, the
     * next call queries again.
     */
    public int[] getSnapshotNoteTypeIDs()
    {
        if (_snapshotNoteTypeIds == null)
        {
            final NoteTypesQuery noteTypeQuery = new NoteTypesQuery(_db);
            _snapshotNoteTypeIds = noteTypeQuery.loadSnapshotNoteTypeIds();
        }
        return _snapshotNoteTypeIds;
    }
    
    /**
     * Generates an HTML report based on the Notes data object.
     * @param showReviewButton true to show review button, otherwise hide
     * @return an HTML page
     */
    private String buildNotesHtmlReportPage(String reportHtmlContent, 
                                            boolean showReviewButton,
                                            String reportName, 
                                            boolean showGroupBy)
    {
        // Layout order is title, then the optional group-by links, then the content, then the
        // optional review prompt and Reviewed button, and finally the Add Snapshot Notes button,
        // which is always present.
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head></head><body>");
        sb.append(HtmlPage.buildPageTitle(reportName, ""));
        
        // Group-by links are added only when there is real content. Callers pass false for the
        // empty-placeholder page.
        if (showGroupBy)
            _coordinationNotesReportModel.buildGroupByLinks(sb);
        
        sb.append("<div>");
        
        sb.append(reportHtmlContent);
        
        if (showReviewButton)
        {
            sb.append("<br><font color='red'>Click this button to confirm that you have reviewed all the above notes.</font><br>");
            sb.append("<a href='" + ACKNOWLEDGEMENT_LINK + "'><input type='button' value='Reviewed'/></a>"); 
        }
        sb.append("<br>");
        sb.append("<a href='" + ADDSNAPSHOTNOTES_LINK + "'><input type='button' value='Add Snapshot Notes'/></a>");
        
        sb.append("</div>");
        sb.append("</body></html>");
        
        return sb.toString();
    }
    
    private String buildNotesDetailHtmlReportPage(final List<Notes> notes, 
                                                 boolean showReviewButton, 
                                                 String reportName,
                                                 CoordinationNotesReportModel.GroupByItem groupBy)
    {
        boolean showGroupBy;
        String reportContent;
        // A null or empty list produces a placeholder instead of a call to the report model. For
        // example, it yields "<I>No Snapshot Notes information found for this patient</I>".
        if (notes != null && notes.size() > 0)
        {
            reportContent = _coordinationNotesReportModel.getAsDisplayableHtmlString(notes, groupBy, reportName);
            showGroupBy = true;
        }
        else
        {
            reportContent = String.format("<I>No %s information found for this patient</I>", reportName);
            showGroupBy = false;
        }
        
        return buildNotesHtmlReportPage(reportContent, showReviewButton, reportName, showGroupBy);
    }
    
    /**
     * Helper method to check the conditions to determine whether the reviewed button should show.
     */
    private boolean isReviewedButtonEnabled()
    {
        // Both conditions are needed: with validation off, the button stays hidden even when
        // qualifying notes exist.
        return _isValidationRequired && haveNotesRequiredToBeViewied();
    }
    
    public boolean haveNotesRequiredToBeViewied()
    {
        // True as soon as any loaded note has transaction type Unchanged or Update.
        return _coordinationNoteDataModel.hasNotesFromServer();
    }
    
    public String getNeedToKnowViewAllDetailHtmlContent()
    {
        final List<Notes> allNotes = _coordinationNoteDataModel.getNotes();
        
        // The view-all page passes a null group-by item, so the notes are rendered without a
        // selected group.
        return buildNotesDetailHtmlReportPage(allNotes, isReviewedButtonEnabled(), REPORT_NAME, null).toString();
    }
    
    public void reloadCache()
    {
        //Also need to reload the data for the filter type
        _coordinationNoteDataModel.reloadCache(CoordinationNoteDataModel.CoordinationNoteFilterTypesEnum.MostRecentSnapshotNoteTypes);
        
        // Re-queries the notes, then always falls back to the view-all page, dropping any group-by
        // selection shown before.
        refreshNeedToKnowContent(null);
    }
    
    /**
     * 
     * @param link groupby key or null for view all input case
     */
    public void refreshNeedToKnowContent(String link)
    {
        // Link dispatch works like this. A null, empty or view-all link renders every note. A link
        // that parseDetailsLink turns into a group-by item renders only that item's notes. Any
        // other link is treated as a group-by category and renders a summary.
        if (Utilities.isNullOrEmpty(link) || _coordinationNotesReportModel.isViewAllLink(link))
            _needToKnowHtmlContent = getNeedToKnowViewAllDetailHtmlContent();
        else
        {
            final CoordinationNotesReportModel.GroupByItem groupBy = _coordinationNotesReportModel.parseDetailsLink(link);
            if (groupBy != null)  //show notes by the specified group by filter
            {
                 //show all notes for the specified group by filter
                final List<Notes> notes = _coordinationNotesReportModel.getNotesBy(groupBy);
                _needToKnowHtmlContent = buildNotesDetailHtmlReportPage(notes, isReviewedButtonEnabled(), REPORT_NAME, groupBy);
            }
            else //show the correct report based the group by filter
            {
                // The group-by info is updated before the summary is built, so getGroupByData
                // reads the new category.
                _coordinationNotesReportModel.updateGroupByInfo(link);
                _needToKnowHtmlContent = getNeedToKnowHtmlContentSummary(link);
            }
        }
    }
 
    /**
     * Return Need To Know info in summary format based on the linkName which is the filter to indicate how the info is displayed. 
     * @param linkName filter name to indicate how the info is displayed. e.g. Date
     */
    private String getNeedToKnowHtmlContentSummary(String linkName)
    {
        String reportContent;
        boolean showGroupBy;
        // The summary lists group-by items, for example one entry per date, instead of individual
        // notes.
        final List<CoordinationNotesReportModel.GroupByItem> groupByItems = _coordinationNotesReportModel.getGroupByData(linkName);
        
        if (groupByItems != null && groupByItems.size() > 0)
        {
            reportContent = _coordinationNotesReportModel.getAsDisplayableHtmlString(groupByItems);
            showGroupBy = true;
        }
        else
        {
            reportContent = String.format("<I>No %s information found for this patient</I>", REPORT_NAME);
            showGroupBy = false;
        }
        
        // Shares the page layout with the detail pages, so the summary also carries the review and
        // add-notes buttons.
        return buildNotesHtmlReportPage(reportContent, isReviewedButtonEnabled(), REPORT_NAME, showGroupBy);
    }

    public String getHtmlPageContent()
    {
        return _needToKnowHtmlContent;
    }
}
