/*
 * Holds one episode's contacts plus the relationship and contact-type lookup lists, all fetched
 * once from the data source in the constructor, and resolves IDs to descriptions by linear search.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.datasource.ContactsDataSource;
import com.zenlano.pc.interfaces.lw.ClientContactTypes;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.Relationships;

import java.util.List;

public class ContactsModel
{
    private ContactsDataSource _contactsDataSource;

    private List<Contacts> _contactsList;

    private int _epiid;

    private List<Relationships> _relationships = null;

    private List<ClientContactTypes> _contactTypes = null;

    public ContactsModel(ContactsDataSource dataSource, int epiid)
    {
        _epiid = epiid;
        _contactsDataSource = dataSource;
        _contactsList = dataSource.getContacts(epiid);
        _relationships = getRelationships();
        _contactTypes = getContactTypes();
    }

    private List<Relationships> getRelationships()
    {
        return _contactsDataSource.getRelationships();
    }

    private List<ClientContactTypes> getContactTypes()
    {
        return _contactsDataSource.getContactTypes();
    }

    /**
     * Returns the held list itself, so changes a caller makes to it are seen by every other method
     * here.
     */
    public List<Contacts> getContacts()
    {
        return _contactsList;
    }

    public int getContactsSize()
    {
        return _contactsList.size();
    }

    public Contacts getContact(int position)
    {
        return _contactsList.get(position);
    }

    public String getContactType(int typeID)
    {
        for (ClientContactTypes t : _contactTypes)
        {
            if (t.getTypeID().intValue() == typeID)
            {
                return t.getDescription();
            }
        }
        return "";
    }

    /**
     * Returns the first contact whose process ID equals cecID, or null when none does.
     */
    public Contacts getContactByCecID(int cecID)
    {
        for (Contacts contact : _contactsList)
        {
            if (contact.getProcessID().intValue() == cecID)
            {
                return contact;
            }
        }

        return null;
    }

    /**
     * Returns an empty string for a null ID or when no relationship matches, just as
     * getContactType does for an unknown type ID.
     */
    public String getRelationship(Integer relationId)
    {
        if (relationId != null)
        {
            for (Relationships r : _relationships)
            {
                if (relationId.equals(r.getTypeID()))
                {
                    return r.getDescription();
                }
            }
        }
        return "";
    }
}
