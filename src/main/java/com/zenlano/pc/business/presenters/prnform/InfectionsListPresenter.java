/*
 * Lists the infection reports of the current episode, each row showing its site description and
 * onset date. Add, edit and view each open an InfectionControlPresenter. The base list class hands
 * the finished presenter back through addItemData or changeItemData, which puts its data into the
 * cached list. Delete first removes the report's labs from the database, then marks the report
 * deleted and drops its row. Both the reports and the active sites are loaded once, at
 * construction.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.InfectionReportQuery;
import com.zenlano.android.pc.db.query.LabsQuery;
import com.zenlano.android.pc.db.query.SiteQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.InfectionReport;
import com.zenlano.pc.interfaces.lw.Site;

import java.util.List;

public class InfectionsListPresenter extends PrnBaseListPresenter {

	public static final int INFECTIONS_LIST_ITEM_SITE = 13;
	public static final int INFECTIONS_LIST_ITEM_DATE = 14;
	
	private List<InfectionReport> _infections;
	private List<Site> _sites;
	private final HazardousDrugsModel _hazardousDrugsModel;
	
	public InfectionsListPresenter(PCState pcstate, Source source, HazardousDrugsModel hazardousDrugsModel)
	{
		super(pcstate, source);
		_hazardousDrugsModel = hazardousDrugsModel;
		loadInfections();
		loadSites();
	}
	
	@Override
	public int getListItemCount(int listid)
	{
		return _infections.size();
	}


	@Override
	public Object getListItemData(int listid, int position)
	{
		ListHolder holder = new ListHolder(12);
		InfectionReport current = _infections.get(position);
		// The colour comes from the base class for this position, and both cells of the row share
		// it.
		int color = getItemTextColor(position);
		Site site = getSiteByID(current.getSiteID());
		holder.setText(INFECTIONS_LIST_ITEM_SITE, (site != null) ? site.getDescription() : "");
		holder.setForegroundColor(INFECTIONS_LIST_ITEM_SITE, color);
		holder.setText(INFECTIONS_LIST_ITEM_DATE, HDateTime.DateFormat_EEEMDYYYY.format(current.getDateOfOnset()));
		holder.setForegroundColor(INFECTIONS_LIST_ITEM_DATE, color);
		return holder;
	}

	@Override
	protected boolean isItemEditable(int position)
	{
		InfectionReport current = _infections.get(position);
		// A report with no encounter id is passed on as encounter 0.
		return super.isItemEditable(current.getcsvid(), current.getSourceID(), (current.getEncounterID() != null) ? current.getEncounterID() : 0);
	}
	
	private void loadInfections()
	{
		_infections = new InfectionReportQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());
	}
	
	private void loadSites()
	{
		_sites = SiteQuery.loadAllActiveSites(_db);
	}
	
	private InfectionReport getCurrentInfection()
	{
		int position = getCurrentPosition();
		// -1 means no row is selected, and callers then get null.
		if (position == -1)
			return null;
		return _infections.get(position);
	}
	
	/**
	 * Only the active sites loaded at construction are searched, so a report that points at any
	 * other site gets null here, and its row is drawn with an empty site.
	 */
	private Site getSiteByID(int siteID)
	{
		for (Site site : _sites)
		{
			if (site.getSiteID().equals(siteID))
				return site;
		}
		return null;
	}
	

	@Override
	protected void onAdd()
	{
		InfectionControlPresenter infectioncontrolpresenter = new InfectionControlPresenter(_pcstate, null, _source, true, _hazardousDrugsModel);
		_view.startView(ViewTypes.InfectionControl, infectioncontrolpresenter);
	}

	@Override
	protected void onEdit()
	{
		// The editor gets a clone, so a cancelled edit leaves the listed report as it was.
		// changeItemData later swaps in whatever the editor returns.
		InfectionControlPresenter infectioncontrolpresenter = new InfectionControlPresenter(_pcstate, (InfectionReport) getCurrentInfection().clone(), _source, true, _hazardousDrugsModel);
		_view.startView(ViewTypes.InfectionControl, infectioncontrolpresenter);
	}

	@Override
	protected void onDelete()
	{
		InfectionReport selectedInfection = getCurrentInfection();
		/* Delete labs associated with infection id */
		deleteLabs(selectedInfection);
		
		selectedInfection.setLWState(LWBase.LWStates.DELETED);
		InfectionReportQuery.saveLW(_db, selectedInfection);
		// The row is removed by the current position after saving, so the selection must still
		// point at the deleted report here.
		_infections.remove(getCurrentPosition());
	}

	@Override
	protected void onView()
	{
		// Viewing passes the listed report itself, not a clone, with the flag set to false.
		InfectionControlPresenter infectioncontrolpresenter = new InfectionControlPresenter(_pcstate, getCurrentInfection(), _source, false, _hazardousDrugsModel);
		_view.startView(ViewTypes.InfectionControl, infectioncontrolpresenter);
	}

	@Override
	protected void addItemData(IBasePresenter presenter)
	{
		if (!(presenter instanceof InfectionControlPresenter))
			throw new IllegalArgumentException();
		InfectionControlPresenter infectionControlPresenter = (InfectionControlPresenter) presenter;
		_infections.add(infectionControlPresenter.getData());
	}
	
	@Override
	protected void changeItemData(IBasePresenter presenter)
	{
		if (!(presenter instanceof InfectionControlPresenter))
			throw new IllegalArgumentException();
		InfectionControlPresenter infectionControlPresenter = (InfectionControlPresenter) presenter;
		// The entry is replaced in place: removing and then inserting at the same index keeps the
		// row order and the current selection.
		_infections.remove(getCurrentPosition());
		_infections.add(getCurrentPosition(), infectionControlPresenter.getData());
	}
	
	public void deleteLabs(InfectionReport selectedInfection) 
	{
		 LabsQuery.deleteByInfectionID(selectedInfection.getReportID(), _db);
	}
}
