/*
 * Keeps one list per alert type and answers, per episode, whether an alert of that type exists and
 * whether it was viewed. loadAlerts refreshes every list from Patients1Query: entries already
 * listed keep their object and so their Viewed flag, new ones are added unviewed, and ones the
 * query no longer returns are dropped. Client snapshot alerts are keyed by episode and service
 * code, and patient program alerts by episode and csvid. Every list starts empty, so lookups
 * before the first loadAlerts find nothing.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.ClientPatientPrograms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of the alerts available in the database and whether they have been viewed.
 */
public final class VisitAlerts  
{
    public VisitAlerts(IDatabase db)
    {
        _db=db;
    }
    
    protected List<Alert> _pcVisitAlertList = new ArrayList<Alert>();
    protected List<Alert> _physicianProtocolList = new ArrayList<Alert>();
    protected List<Alert> _facilityProtocolList = new ArrayList<Alert>();
    /**
     * Only ever holds ClientSnapshotAlert entries, because populateClientSnapshotAlertList
     * replaces it whole; the casts in that method rely on this.
     */
    protected List<Alert> _clientSnapshotList = new ArrayList<Alert>();
    protected List<NonEpisodicAlert> _pcPatientProgramList = new ArrayList<NonEpisodicAlert>();

    
    protected IDatabase _db;
    
    public boolean hasVisitAlert(final int epiid)
    {
        return existsInList(epiid,_pcVisitAlertList);
    }
    
    public boolean hasPhysicianProtocol(final int epiid)
    {
        return existsInList(epiid,_physicianProtocolList);
    }
    
    public boolean hasFacilityProtocol(final int epiid)
    {
        return existsInList(epiid,_facilityProtocolList);
    }
    
    /**
     * A null service code never matches, so it gives false.
     */
    public boolean hasClientSnapshot(final int epiid, final String svcCode)
    {
        return existsInList(epiid, svcCode, _clientSnapshotList);
    }
    
    public boolean hasPatientPrograms(final int csvid, final int epiid)
    {
        // csvid comes first here but is passed to the helper as its second argument.
        return nonEpisodicAlertExistsInList(epiid,csvid,_pcPatientProgramList);
    }
    
    /**
     * Each type is refreshed in turn. The client snapshot list is rebuilt last, and viewed flags
     * are copied across by episode and service code instead of keeping the old objects.
     */
    public void loadAlerts()
    {
		Patients1Query patients1Query = new Patients1Query(_db);
		
		copyToAlertList(patients1Query.loadEpisodesHaveVisitAlerts(),_pcVisitAlertList,AlertTypes.VisitAlert);
		copyToAlertList(patients1Query.loadEpisodesHavePhysicianProtocols(),_physicianProtocolList,AlertTypes.PhysicianProtocol);
		copyToAlertList(patients1Query.loadEpisodesHaveFacilityProtocols(),_facilityProtocolList,AlertTypes.FacilityProtocol);
		copyPatientProgramsToAlertList(patients1Query.loadEpisodesHavePatientPrograms(), _pcPatientProgramList);
		
		populateClientSnapshotAlertList(patients1Query);
    }
    
    private void copyPatientProgramsToAlertList(final List<ClientPatientPrograms> activePatientPrograms, 
                                                final List<NonEpisodicAlert>      alertList)
    {
        AlertTypes type = AlertTypes.PatientProgram;
        // An entry already present for the same episode and csvid is left in place. Duplicate rows
        // from the query therefore add one alert, and an existing alert keeps its Viewed flag.
        int listSize = activePatientPrograms.size();
        for(int i = 0; i < listSize; i++)
        {
            ClientPatientPrograms ppEntry =  activePatientPrograms.get(i);
            if(!nonEpisodicAlertExistsInList(ppEntry.getEpisodeID(),ppEntry.getCsvID(),alertList))
            {
               alertList.add(new NonEpisodicAlert(type,ppEntry.getEpisodeID(),false,ppEntry.getCsvID()));
            }
        }
        // Removal works on _pcPatientProgramList directly rather than on alertList; loadAlerts
        // passes that same list in.
        removeOrphanedClientPatientProgramsAlerts(activePatientPrograms);
    }

    /**
     * @param list collection of epiids to add to destinationList
     * @param alertList destination list of alerts
     * @param type Alert type to associate with this call
     */
    private void copyToAlertList( final List<Integer> list, 
    		                      final List<Alert> alertList,
    		                      final AlertTypes type)
    {
        int listSize = list.size();
        for(int i = 0; i < listSize; i++)
        {
            // Only absent epiids are added, so each episode has one alert and an existing one
            // keeps its Viewed flag; removeOrphaned then drops episodes missing from this load.
            // For example, with alerts for 5 and 9 and a query returning 9 and 12: 12 is added
            // unviewed, 9 keeps its flag and 5 is removed.
            if(!existsInList(list.get(i),alertList))
            {
               alertList.add(new Alert(type,list.get(i),false));
            }
        }
        removeOrphaned(list,alertList);
    }

    private void populateClientSnapshotAlertList(final Patients1Query pQuery)
    {
        List<Alert> loadList = loadClientSnapshotAlertList(pQuery);

        // carry over the viewed state of alerts already known in this session
        for( Alert alert : _clientSnapshotList )
        {
            ClientSnapshotAlert seenSnapshot = (ClientSnapshotAlert)alert;
            for( Alert loadListAlert : loadList )
            {
                ClientSnapshotAlert luc = (ClientSnapshotAlert)loadListAlert;
                // A reloaded snapshot with no earlier match stays unviewed. Old snapshots absent
                // from the reload are lost when the list is replaced.
                if( seenSnapshot.isAlertEqual(luc) )
                {
                    luc.Viewed = seenSnapshot.Viewed;
                }
            }
        }
        _clientSnapshotList = loadList;
    }
    
    private List<Alert> loadClientSnapshotAlertList(final Patients1Query pQuery)
    {
        List<Alert> loadList = new ArrayList<Alert>();
        // Maps each episode ID to its service codes; an episode with an empty code list adds no
        // alert.
        Map<Integer, List<String>> snapshotList = pQuery.loadEpisodesHaveClientSnapshotsEnabled();
        
        for(Map.Entry<Integer,List<String>> entry : snapshotList.entrySet() )
        {
            int epiid = entry.getKey();
            // one alert for each service code of the episode
            for( String svcCode : entry.getValue() )
            {
                loadList.add(new ClientSnapshotAlert(AlertTypes.ClientSnapshot,epiid,svcCode,false));
            }
        }
        return loadList;
    }
    
    /**
     * Removes the alerts whose epiid is no longer in the given list.
     */
    private void removeOrphaned(final List<Integer> list,final List<Alert> alertList)
    {
        List<Alert> aList = alertList;
        // Removals are collected and applied after the loop, because removing from the list inside
        // a for-each over it throws ConcurrentModificationException. Alert does not override
        // equals, so removeAll removes exactly the collected objects.
        List<Alert> arrangedForRemoval = new ArrayList<Alert>();
        for(Alert alert : aList)
        {
            boolean alertEpiidFoundInList = false;
            for(Integer integer : list)
            {
                // The list's Integer is unboxed against the int, so equal values match.
                if(integer == alert.Epiid)
                {
                    alertEpiidFoundInList = true;
                    break;
                }
            }
            if(!alertEpiidFoundInList)
            {
                arrangedForRemoval.add(alert);
            }
        }
        aList.removeAll(arrangedForRemoval);
    }

    private void removeOrphanedClientPatientProgramsAlerts(final List<ClientPatientPrograms> activePatientPrograms)
    {
        List<NonEpisodicAlert> alertList  = _pcPatientProgramList;
        List<NonEpisodicAlert> removalList = new ArrayList<VisitAlerts.NonEpisodicAlert>();
        
        // If an Epiid and Csvid on the alert has no match in the collection of active then remove it
        for(NonEpisodicAlert alert : alertList)
        {
            boolean foundMatch = false;
            for(ClientPatientPrograms program : activePatientPrograms)
            {
                // Both the episode and the csvid must match an active program for an alert to
                // stay.
                if (program.getEpisodeID() == alert.Epiid &&
                    program.getCsvID()     == alert.Csvid)
                {
                    foundMatch = true;
                    break;
                }
            }
            if(foundMatch)
                continue;
            
            removalList.add(alert);
        }
        
        alertList.removeAll(removalList);
    }
    
    
    public NonEpisodicAlert getNonEpisodicAlert(final int epiid, final int csvid, final AlertTypes type)
    {
        List<NonEpisodicAlert> alertList;
        switch(type)
        {
            case PatientProgram:
                alertList = _pcPatientProgramList;
                break;
            default:
                // Only PatientProgram has a non-episodic list; any other type throws.
                throw new UnsupportedValueException(type);
        }
        int size = alertList.size();
        for(int i = 0 ; i < size; i++)
        {
            NonEpisodicAlert alert = alertList.get(i);
            if(alert.isAlertEqual(epiid, csvid))
            {
                return alert;
            }
        }
        return null;
    }
    
    public Alert getAlert(final int epiid, final AlertTypes type)
    {
        // A null service code never matches a snapshot, so for ClientSnapshot this overload
        // returns null.
        return getAlert(epiid,null,type);
    }

    public Alert getAlert(final int epiid, final String svcCode, final AlertTypes type)
    {
        List<Alert> alertList;

        switch(type)
        {
            case VisitAlert:
                alertList = _pcVisitAlertList;
                break;
            case PhysicianProtocol:
                alertList = _physicianProtocolList;
                break;
            case FacilityProtocol:
                alertList = _facilityProtocolList;
                break;
            case ClientSnapshot:
                alertList = _clientSnapshotList;
                break;
            default:
                // The GPS types and PatientProgram have no list in this method and throw
                // UnsupportedValueException.
                throw new UnsupportedValueException(type);
        }
        
        
        int size = alertList.size();
        for(int i = 0 ; i < size; i++)
        {
            Alert alert = alertList.get(i);
            // Snapshot entries need both the episode and the service code to match; other types
            // match on the episode alone, and the first hit is returned.
            if( alert.Type == AlertTypes.ClientSnapshot  )
            {
                if( ((ClientSnapshotAlert)alert).isAlertEqual(epiid,svcCode) )
                {
                    return alert;
                }
            }
            else if(alert.Epiid == epiid)
            {
                return alert;
            }
        }
        return null;
    }

    private boolean nonEpisodicAlertExistsInList(final int epiid, final int csvid, final List<NonEpisodicAlert> alertList)
    {
        int size = alertList.size();
        for(int i = 0 ; i < size; i++)
        {
            NonEpisodicAlert alert = alertList.get(i);
            // The type must also be PatientProgram, so entries of any other type are not counted.
            if(alert.Type == AlertTypes.PatientProgram &&
               alert.Epiid == epiid && alert.Csvid == csvid)
               return true;
        }
        return false;
    }
    
    
    
    private boolean existsInList(final int epiid, final List<Alert> alertList)
    {
        // With a null service code, a ClientSnapshot entry can never count as present.
        return existsInList(epiid,null,alertList);
    }
    
    
    private boolean existsInList(final int epiid, final String svcCode, final List<Alert> alertList)
    {
        int size  = alertList.size();
        for(int i = 0 ; i < size; i++)
        {
            Alert alert = alertList.get(i);
            if( alert.Type == AlertTypes.ClientSnapshot  )
            {
                if( ((ClientSnapshotAlert)alert).isAlertEqual(epiid,svcCode) )
                {
                    return true;
                }
            }
            else if(alert.Epiid == epiid)
               return true;
        }
        return false;
    }
    
    /**
     * Each constant carries a fixed Description. Only VisitAlert, PhysicianProtocol,
     * FacilityProtocol, ClientSnapshot and PatientProgram have lists in this class.
     */
    public static enum AlertTypes
    {
        VisitAlert("Visit Alert!"),
        PhysicianProtocol("Physician Protocols!"),
        FacilityProtocol("Facility Protocols!"),
        ClientSnapshot("Client Snapshot"),
        GPSReadingNeeded("GPS reading needed"),
        GPSReadingFailed("GPS reading failed"),
        GPSReadingSucceeded("GPS Reading Succeeded"),
        PatientProgram("Patient Program");
        
        public final String Description;
        
        private AlertTypes(String description)
        {
            Description = description;
        }
    }
    
    public static class NonEpisodicAlert extends Alert
    {
        /**
         * Private, so only VisitAlerts creates these, during the patient program load.
         */
        private NonEpisodicAlert(final AlertTypes type, final int epiid, final boolean viewed, final int csvid)
        {
            super(type,epiid,viewed);
            Csvid = csvid;
        }
        public final int Csvid;
        
        public boolean isAlertEqual(final int epiid, final int csvid)
        {
            return epiid == Epiid && csvid == Csvid;
        }
        
    }
    
    /**
     * Encapsulates information about a patient specific alert.
     */
    public static class Alert
    {
        /**
         * Type and Epiid are fixed once built and only Viewed can change, which is how a reload
         * keeps an alert's viewed state.
         */
        public Alert(final AlertTypes type, final int epiid, final boolean viewed) 
        { 
        	this.Type = type;
            this.Epiid = epiid; 
            this.Viewed = viewed; 
        }
        
        /* Default initialization which presumes the alert is NOT yet viewed */
        public boolean Viewed = false;
        public final AlertTypes Type; 
        public final int Epiid;
    }
    
    /**
     * Encapsulates information about a client snapshot alert for an episode and service code.
     */
    public static class ClientSnapshotAlert extends Alert
    {
        public ClientSnapshotAlert(final AlertTypes type, final int epiid, final String svcCode, final boolean viewed) 
        { 
            super(type,epiid,viewed); 
            SvcCode = svcCode; 
        }
        
        public boolean isAlertEqual(final ClientSnapshotAlert clientSnapshotAlert)
        {
            return isAlertEqual(clientSnapshotAlert.Epiid,clientSnapshotAlert.SvcCode); 
        }
        
        public boolean isAlertEqual(final int epiid, final String svcCode)
        {
            boolean match = false;
            
            // A null service code on either side gives false, even when both are null, and the
            // string comparison is case-sensitive.
            if( epiid == Epiid && SvcCode != null && svcCode != null )
            {
                if ( SvcCode.equals(svcCode) )
                {
                  match = true;
                }
            }
            
            return match;
        }
        
        public final String SvcCode;
    }
}
