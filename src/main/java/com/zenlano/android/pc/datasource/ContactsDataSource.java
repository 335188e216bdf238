package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.ClientContactTypesQuery;
import com.zenlano.android.pc.db.query.ContactsQuery;
import com.zenlano.android.pc.db.query.RelationshipsQuery;
import com.zenlano.pc.interfaces.lw.ClientContactTypes;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.Relationships;

import java.util.List;

public class ContactsDataSource extends BaseDataSource {

	private ContactsQuery	_query;

	public ContactsDataSource(BaseDataSource basedatasource) {
		super(basedatasource);
		_query = new ContactsQuery(getDB());
	}

	/**
	 * Load and return the list of Relationships objects from the database
	 */
	public List<Relationships> getRelationships() {
		// Static query on the shared database. The list is reloaded on every call.
		return (RelationshipsQuery.loadAll(getDB()));
	}

	/**
	 * Load and return the list of ClientContactTypes objects from the database
	 */
	public List<ClientContactTypes> getContactTypes() {
		// A new query object is built on each call; nothing is cached.
		return (new ClientContactTypesQuery(getDB()).loadAll());

	}

	/**
	 * Load and return the list of Contacts objects for the specified Episode ID
	 * 
	 * @param episodeId
	 *            - the episode ID to use for the select
	 */
	public List<Contacts> getContacts(int episodeId) {
		// Builds a fresh ContactsQuery on each call, so every call reads the database.
		return (new ContactsQuery(getDB()).loadByContactsEpiid(episodeId));
	}
}
