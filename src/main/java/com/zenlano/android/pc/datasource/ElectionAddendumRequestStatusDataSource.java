/*
 * Gives a screen one object for reading and saving election addendum requests, their requested
 * statuses and contacts, plus the lookup lists (active states, delivery methods, request types)
 * and the demographics these records draw on. The constructor fixes an episode id and a patient
 * id: the request and status reads use the patient id, demographics use the episode id, and
 * contact lookups and all saves take their key or record as an argument. Each call goes straight
 * to a query class over the database handle taken from the wrapped data source, and nothing is
 * cached, so each getter reruns its query.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.DeliveryMethodsQuery;
import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.ElectionAddendumRequestContactQuery;
import com.zenlano.android.pc.db.query.ElectionAddendumRequestTypesQuery;
import com.zenlano.android.pc.db.query.ElectionAddendumRequestedStatusQuery;
import com.zenlano.android.pc.db.query.ElectionAddendumRequestsQuery;
import com.zenlano.android.pc.db.query.StatesQuery;
import com.zenlano.interfaces.HDate;
import com.zenlano.pc.interfaces.lw.DeliveryMethods;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestContact;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestTypes;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestedStatus;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequests;
import com.zenlano.pc.interfaces.lw.States;

import java.util.List;

public class ElectionAddendumRequestStatusDataSource extends BaseDataSource {
	public static final HDate ELECTION_ADDENDUM_START_DATE = HDate.valueOf(2020, 9, 1);

	private int mEpiId;
	private int mPatientId;

	private ElectionAddendumRequestedStatusQuery mElectionAddendumRequestedStatusQuery;

	public ElectionAddendumRequestStatusDataSource(BaseDataSource dataSource, int epiId, int patientId) {
		super(dataSource);

		mEpiId						= epiId;
		mPatientId					= patientId;
		// The status query is the only query kept as a field; every other read and write below
		// calls static query methods with _db, so this line must come after super has set _db.
		mElectionAddendumRequestedStatusQuery = new ElectionAddendumRequestedStatusQuery(_db);
	}

	public List<ElectionAddendumRequestedStatus> getElectionAddendumRequestedStatus() {
		// Keyed on the patient id given at construction, not on the episode id.
		return mElectionAddendumRequestedStatusQuery.loadByElectionAddendumRequestedStatus(mPatientId);
	}

	public List<ElectionAddendumRequests> getElectionAddendumRequests() {
		return ElectionAddendumRequestsQuery.loadByElectionAddendumRequest(_db, mPatientId);
	}

	public ElectionAddendumRequestContact getElectionAddendumRequestContact(int contactID) {
		return ElectionAddendumRequestContactQuery.loadByElectionAddendumRequestContactByContactId(contactID,_db);
	}

	/**
	 * The string argument goes to the point-care id lookup, whatever its parameter name suggests.
	 */
	public ElectionAddendumRequestContact getElectionAddendumRequestContactByPointCareId(String contactName) {
		return ElectionAddendumRequestContactQuery.loadByElectionAddendumRequestContactByPointCareId(contactName,_db);
	}

	/**
	 * Saves go through static saveLW calls with the shared _db; this class adds no checks of its
	 * own before writing.
	 */
	public void saveElectionAddendumRequestedStatus(ElectionAddendumRequestedStatus answer){
		ElectionAddendumRequestedStatusQuery.saveLW(_db,answer);
	}

	public void saveElectionAddendumRequestContact(ElectionAddendumRequestContact contactID) {
	   ElectionAddendumRequestContactQuery.saveLW(_db,contactID);
	}

	public void saveElectionAddendumRequests(ElectionAddendumRequests answer) {
		ElectionAddendumRequestsQuery.saveLW(_db, answer);
	}

	public List<States> getStates() {
		return StatesQuery.loadAllActive(_db);
	}

	public List<DeliveryMethods> getDeliveryMethods(){
		return DeliveryMethodsQuery.loadAllDeliveryMethods(_db);
	}

	public List<ElectionAddendumRequestTypes> getElectionAddendumRequestTypes(){
		return ElectionAddendumRequestTypesQuery.loadAllElectionAddendumRequestTypes(_db);
	}
	
	public Demographics getDemographics() {
		
		// A new DemographicsQuery is built on each call, and it is keyed on the episode id, unlike
		// the patient-keyed request reads above.
		DemographicsQuery query = new DemographicsQuery(_db);
		return query.loadByDemographicsEpiid(mEpiId);
	}
}
