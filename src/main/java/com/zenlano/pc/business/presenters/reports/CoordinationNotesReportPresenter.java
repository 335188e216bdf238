/*
 * Shows a coordination notes report through one CoordinationNotesReportModel shared by the
 * presenter and its pages. The summary page opens detail pages for one group or for all notes, and
 * the edit link opens the notes list. When that list finishes, the model reloads its data cache
 * with its current filter and the page is rebuilt. The model is either created here with no filter
 * and setup allowed, or passed in with its own filter and setup disallowed.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.CoordinationNoteDataModel;
import com.zenlano.pc.business.CoordinationNotesReportModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.notes.NotesListPresenter;
import com.zenlano.pc.constants.ViewTypes;

public class CoordinationNotesReportPresenter extends PCWebBasePresenter
{
	private static String REPORT_NAME = "Coordination Notes";
    private final CoordinationNotesReportModel _model;

    private static final int menuBack = 1;
    private static final int menuNewGroupNote = 2;

    @Override
    public void onMenuSetup()
    {
        _view.setupMenuItem(0, menuBack, 1, "Back", 4001);
        _view.setupMenuItem(0, menuNewGroupNote, 2, "Group Notes", 4002);
    }

    @Override
    public boolean onLink(String link)
    {
        // The model decides what counts as the edit link, so the link text is owned by the model.
        if (_model.isEditCoordinationNotesLink(link)){
            _view.startView(ViewTypes.NotesList,
                    new NotesListPresenter(_pcstate));

            return true;
        }

        return super.onLink(link);
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        if(child instanceof NotesListPresenter){
            // Reloading with the model's current filter keeps the user's filtering while picking
            // up edits made in the notes list.
            _model.Data().reloadCache(_model.Data().getFilter());
            showReport();
        }
    }

    public CoordinationNotesReportPresenter(PCState pcstate)
    {
    	// Fresh report: no existing model, filter None, setup allowed.
    	this(pcstate, null, CoordinationNoteDataModel.CoordinationNoteFilterTypesEnum.None, true);
    }

	public CoordinationNotesReportPresenter(CoordinationNotesReportModel incomingMod)
	{
		// Reuses an existing model, taking its PCState and current filter, with setup not allowed.
		this(incomingMod.getPCState(),incomingMod,incomingMod.Data().getFilter(),false);
    }
	
	private CoordinationNotesReportPresenter(PCState pcstate, 
			                                 CoordinationNotesReportModel incomingMod,
			                                 CoordinationNoteDataModel.CoordinationNoteFilterTypesEnum incomingFilter,
			                                 boolean allowSetup)
    {
	    super(pcstate);
	    
        // incomingFilter and allowSetup only take effect when the model is built here. A passed-in
        // model is used as it is.
        if(incomingMod == null)
        {
        	_model = new CoordinationNotesReportModel(pcstate,_db, incomingFilter, REPORT_NAME, allowSetup);
        }
        else
        {
        	_model = incomingMod;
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
        if (getCurrentPage() == null)
            start(new NoteSummaryHtmlPage(_model));
        else
            goToCurrentPage();
    }

    public class NoteDetailsHtmlPage extends HtmlPage
    {
        /**
         * Shadows the presenter's _model. It is set from the constructor argument, which is the
         * same shared model in this file.
         */
        private CoordinationNotesReportModel _model;
        /**
         * Null means all notes: the summary page passes null for the view-all link.
         */
        private CoordinationNotesReportModel.GroupByItem _item = null;

	    public NoteDetailsHtmlPage(CoordinationNotesReportModel model, CoordinationNotesReportModel.GroupByItem item)
	    {
	        // Rejects a null model at construction, so buildContent never sees one.
	        if (model == null) throw new RuntimeException("model cannot be null");
	        _model = model;
	        _item = item;
	    }

	    @Override
	    public String buildContent(String url)
	    {
            return _model.buildContentDetailsReport(_item);
	    }
    }

    public class NoteSummaryHtmlPage extends HtmlPage
    {
        private CoordinationNotesReportModel _model = null;

        public NoteSummaryHtmlPage(CoordinationNotesReportModel model)
        {
            if (model == null) throw new RuntimeException("model cannot be null");
            _model = model;
        }

	    @Override
	    public IHtmlPage loadChildPage(String key)
	    {
            // Key order matters: view-all first, then a details link. Any other key is treated as
            // a group-by change: no child page opens, this page is rebuilt in the new order.
            if(_model.isViewAllLink(key))
            {
                return new NoteDetailsHtmlPage(_model, null);
            }

            // Returns null when the key is not a details link, which sends the key to the group-by
            // update.
            CoordinationNotesReportModel.GroupByItem groupItem = _model.parseDetailsLink(key);
            if(groupItem != null)
                return new NoteDetailsHtmlPage(_model, groupItem);
            else
                _model.updateGroupByInfo(key);

	        return this;
	    }

        @Override
        public String buildContent(String url)
        {
            // The output depends on the url and on the group-by state last set by
            // updateGroupByInfo.
            return _model.getContentForNoteSummaryHtmlPage(url);
        }
    }
}
