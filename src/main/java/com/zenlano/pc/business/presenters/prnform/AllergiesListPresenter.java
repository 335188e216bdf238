/*
 * Lists the episode's PatientAllergies rows and writes every change straight to the database
 * through PatientAllergiesQuery.saveLW. A map from AllergyID to description, read once from
 * Allergies, names each row. UnlistedAllergies supplies the name of a typed-in allergy, or of one
 * whose id is not in the map. Add and Edit both open an AllergySearchPresenter; its pick becomes a
 * new row in addItemData or replaces the current row's allergy in changeItemData. Voided rows stay
 * in the list with their void date and cannot be edited.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.AllergiesQuery;
import com.zenlano.android.pc.db.query.PatientAllergiesQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.search.AllergySearchPresenter;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Allergies;
import com.zenlano.pc.interfaces.lw.PatientAllergies;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The episode's allergies. Add picks an allergy (or an unlisted one) through the allergy search;
 * Edit replaces the allergy of a row entered here; Delete removes a row entered here and not yet
 * sent, and voids any other editable row.
 */
public class AllergiesListPresenter extends PrnBaseListPresenter
{
	public static final int ALLERGIES_LIST_ITEM_DESCRIPTION = 13;
	public static final int ALLERGIES_LIST_ITEM_DATE = 14;

	/** AllergyID of an allergy typed in by the clinician (UnlistedAllergies holds its name). */
	public static final int UNLISTED_ALLERGY_ID = -1;

	private List<PatientAllergies> _allergies;
	/**
	 * Filled once in the constructor; an allergy missing from it falls back to its unlisted name.
	 */
	private final Map<Integer, String> _descriptions = new HashMap<Integer, String>();

	public AllergiesListPresenter(PCState pcstate, Source source)
	{
		super(pcstate, source);
		for (Allergies allergy : AllergiesQuery.loadAll(_db))
			_descriptions.put(allergy.getAllergyID(), allergy.getDescription());
		_allergies = new PatientAllergiesQuery(_db).loadByPatientAllergiesEpiid(_pcstate.Episode.getEpiID());
	}

	/** The allergy's name: the typed name of an unlisted one, else the Allergies description. */
	public String getDescription(PatientAllergies allergy)
	{
		// A null id is treated like the unlisted id.
		if (allergy.getAllergyID() == null || allergy.getAllergyID() == UNLISTED_ALLERGY_ID)
			return allergy.getUnlistedAllergies();
		String description = _descriptions.get(allergy.getAllergyID());
		return description != null ? description : allergy.getUnlistedAllergies();
	}

	public List<PatientAllergies> getAllergies()
	{
		return _allergies;
	}

	@Override
	public int getListItemCount(int listid)
	{
		return _allergies.size();
	}

	@Override
	public Object getListItemData(int listid, int position)
	{
		PatientAllergies current = _allergies.get(position);
		ListHolder holder = new ListHolder(PRN_LIST_ITEM_VIEW);
		int color = getItemTextColor(position);
		String text = getDescription(current);
		// The void date is appended in month/day/year form, so a voided row still reads as
		// history.
		if (current.getVoidDate() != null)
			text = String.format("%s (Voided on %s)", text, HDateTime.DateFormat_MDY.format(current.getVoidDate()));
		holder.setText(ALLERGIES_LIST_ITEM_DESCRIPTION, text);
		holder.setForegroundColor(ALLERGIES_LIST_ITEM_DESCRIPTION, color);
		holder.setText(ALLERGIES_LIST_ITEM_DATE, current.getDateEntered() == null ? "" : HDateTime.DateFormat_MDY.format(current.getDateEntered()));
		holder.setForegroundColor(ALLERGIES_LIST_ITEM_DATE, color);
		return holder;
	}

	/** A voided allergy stays as history; others follow the source rules of the PRN lists. */
	@Override
	protected boolean isItemEditable(int position)
	{
		PatientAllergies current = _allergies.get(position);
		if (current.getVoidDate() != null)
			return false;
		// Missing values get defaults before the base rule: no visit id becomes -1, no source
		// becomes Visit, and no encounter becomes 0.
		return super.isItemEditable(current.getcsvid() == null ? -1 : current.getcsvid(),
				current.getSourceID() == null ? Source.Visit.SourceID : current.getSourceID(),
				current.getencounterid() == null ? 0 : current.getencounterid());
	}

	private PatientAllergies getCurrentAllergy()
	{
		int position = getCurrentPosition();
		// A position of -1 means no row is selected and gives null.
		return position == -1 ? null : _allergies.get(position);
	}

	@Override
	protected void onAdd()
	{
		_view.startView(ViewTypes.AllergySearch, new AllergySearchPresenter(_pcstate));
	}

	@Override
	protected void onEdit()
	{
		// Opens the same search as Add; changeItemData is the method that writes a pick over the
		// current row.
		_view.startView(ViewTypes.AllergySearch, new AllergySearchPresenter(_pcstate));
	}

	@Override
	protected void onView()
	{
		_view.showMessageBox(getDescription(getCurrentAllergy()), IBaseView.IconType.INFO);
	}

	@Override
	protected void onDelete()
	{
		PatientAllergies selected = getCurrentAllergy();
		// A null transtype goes to the void branch.
		if (selected.gettranstype() != null && selected.gettranstype() == TransactionType.Add.Code)
		{
			// Never sent: the row simply goes.
			selected.setLWState(LWBase.LWStates.DELETED);
			_allergies.remove(getCurrentPosition());
		}
		else
		{
			// Any other row is kept and voided now with an Update transtype; it then shows as
			// voided and is no longer editable.
			selected.setVoidDate(new HDateTime());
			selected.settranstype(TransactionType.Update.Code);
		}
		// Both branches write the row, either the one in the DELETED state or the voided one.
		PatientAllergiesQuery.saveLW(_db, selected);
	}

	@Override
	protected void addItemData(IBasePresenter presenter)
	{
		if (!(presenter instanceof AllergySearchPresenter))
			throw new IllegalArgumentException();
		PatientAllergies allergy = new PatientAllergies();
		allergy.setepiid(_pcstate.Episode.getEpiID());
		// Outside a visit there is no visit id, so -1 is stored and the status is Complete.
		allergy.setcsvid(_pcstate.isInVisit() ? _pcstate.Visit.getCsvID() : -1);
		allergy.setVisitStatus(_pcstate.isInVisit() ? _pcstate.Visit.getVisitStatus().Code : com.zenlano.pc.constants.VisitStatus.Complete.Code);
		allergy.setSourceID(_source.SourceID);
		// The PCState encounter, set while an encounter's QI reporting is open, ties the new
		// allergy to that encounter.
		allergy.setencounterid(_pcstate.Encounter.getEncounterID());
		allergy.setDateEntered(new HDateTime());
		allergy.settranstype(TransactionType.Add.Code);
		setAllergy(allergy, (AllergySearchPresenter) presenter);
		allergy.setLWState(LWBase.LWStates.NEW);
		PatientAllergiesQuery.saveLW(_db, allergy);
		// Appended at the end of the list after the write.
		_allergies.add(allergy);
	}

	@Override
	protected void changeItemData(IBasePresenter presenter)
	{
		if (!(presenter instanceof AllergySearchPresenter))
			throw new IllegalArgumentException();
		PatientAllergies allergy = getCurrentAllergy();
		setAllergy(allergy, (AllergySearchPresenter) presenter);
		// The transtype is recomputed from its current value by evalTranstypeForUpdate.
		allergy.settranstype(TransactionType.evalTranstypeForUpdate(allergy.gettranstype()).Code);
		PatientAllergiesQuery.saveLW(_db, allergy);
	}

	private static void setAllergy(PatientAllergies allergy, AllergySearchPresenter search)
	{
		allergy.setAllergyID(search.getID());
		// The typed name is kept only for the unlisted id; choosing a listed allergy clears it to
		// null.
		allergy.setUnlistedAllergies(search.getID() == UNLISTED_ALLERGY_ID ? search.getNewMed() : null);
	}
}
