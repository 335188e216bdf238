package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

import java.util.UUID;

/**
 * Election Addendum Requested Status Light Weight class
 */
public final class ElectionAddendumRequestedStatus extends LWBase
{

    /**
     * Builds the object from stored values. Fields are assigned directly without updateLWState,
     * and every argument is kept as given, nulls included. The transaction type and PointCare id
     * are not defaulted here, unlike the three-argument constructor.
     */
    public ElectionAddendumRequestedStatus(Long ROWID,
                                           Integer ceobId,
                                           Integer csvid,
                                           HDateTime dateDeclined,
                                           String dateDeclinedTimeZoneId,
                                           HDateTime dateRequested,
                                           String dateRequestedTimeZoneId,
                                           Integer electionAddendumRequestedStatusId,
                                           String electionAddendumRequestedStatusPointCareId,
                                           Integer epiid,
                                           Integer patientId,
                                           Character transType,
                                           Character visitStatus) {

        mROWID = ROWID;
        mCeobId = ceobId;
        mCsvid = csvid;
        mDateDeclined = dateDeclined;
        mDateDeclinedTimeZoneId = dateDeclinedTimeZoneId;
        mDateRequested = dateRequested;
        mDateRequestedTimeZoneId = dateRequestedTimeZoneId;
        mElectionAddendumRequestedStatusId = electionAddendumRequestedStatusId;
        mElectionAddendumRequestedStatusPointCareId = electionAddendumRequestedStatusPointCareId;
        mEpiid = epiid;
        mPatientId = patientId;
        mTransType = transType;
        mVisitStatus = visitStatus;

    } // end ElectionAddendumRequestedStatus()


    /**
     * Constructor for a new record; the rest can be set by setters.
     * Marks the record as an add and gives it a random PointCare id.
     * @param csvid the CSV ID.
     * @param epiid the episode id.
     * @param patientId the patient id.
     */
    public ElectionAddendumRequestedStatus(Integer csvid, Integer epiid, Integer patientId)
    {

        // ROWID, status id, CeobId, visit status, and both dates and time zone ids stay null until
        // set through setters. This constructor does not call updateLWState itself.
        mCsvid = csvid;
        mEpiid = epiid;
        mPatientId = patientId;
        // New records always start as an add.
        mTransType = TransactionType.Add.Code;
        // A fresh random UUID in its 36-character text form, e.g.
        // "123e4567-e89b-42d3-a456-426614174000". Each new record gets its own id while its ROWID
        // is still null.
        mElectionAddendumRequestedStatusPointCareId = UUID.randomUUID().toString();

    } // end ElectionAddendumRequestedStatus()

    private Long mROWID;

    /** getROWID */
    public Long getROWID() 
    { 
        return mROWID; 
    } // end getROWID() 
    
    private Integer mElectionAddendumRequestedStatusId;

    /** getElectionAddendumRequestedStatusId */
    public Integer getElectionAddendumRequestedStatusId()
    {
        return mElectionAddendumRequestedStatusId;
    } // end getElectionAddendumRequestedStatusId()

    private String mElectionAddendumRequestedStatusPointCareId;

    /** getElectionAddendumRequestedStatusPointCareId */
    public String getElectionAddendumRequestedStatusPointCareId()
    {
        return mElectionAddendumRequestedStatusPointCareId;
    } // end getElectionAddendumRequestedStatusPointCareId()

    private Integer mCsvid;

    /** getCsvid */
    public Integer getCsvid()
    {
        return mCsvid;
    } // end getCsvid()

    /** Episode ID */
    private Integer mEpiid;

    /** getEpiid */
    public Integer getEpiid()
    {
        return mEpiid;
    } // end getEpiid()

    /** transaction type */
    private Character mTransType;

    /** getTransType */
    public Character getTransType() 
    {
        return mTransType; 
    } // end getTransType() 

    
    /** status */
    private Character mVisitStatus;

    /** getVisitStatus */
    public Character getVisitStatus() 
    {
        return mVisitStatus; 
    } // end getVisitStatus() 

    /** setROWID */
    public void setROWID(Long newValue) 
    {
        // Every setter stores the value and then calls updateLWState, so that call sees the new
        // value.
        mROWID = newValue;
        updateLWState();
    } // end setROWID() 

    /** setCsvid */
    public void setCsvid(Integer newValue)
    {
        mCsvid = newValue;
        updateLWState();
    } // end setCsvid()

    /** setElectionAddendumRequestedStatusId */
    public void setElectionAddendumRequestedStatusId(Integer newValue)
    {
        mElectionAddendumRequestedStatusId = newValue;
        updateLWState();
    } // end setElectionAddendumRequestedStatusId()

    /** setElectionAddendumRequestedStatusPointCareId */
    public void setElectionAddendumRequestedStatusPointCareId(String newValue)
    {
        // Replaces the id the three-argument constructor generated. Nothing here checks the new
        // value's format or uniqueness.
        mElectionAddendumRequestedStatusPointCareId = newValue;
        updateLWState();
    } // end setElectionAddendumRequestedStatusPointCareId()

    /** setEpiid */
    public void setEpiid(Integer newValue)
    {
        mEpiid = newValue;
        updateLWState();
    } // end setEpiid()

    /** setTransType */
    public void setTransType(Character newValue) 
    {
        mTransType = newValue;
        updateLWState();
    } // end setTransType() 

    /** setVisitStatus */
    public void setVisitStatus(Character newValue) 
    {
        mVisitStatus = newValue;
        updateLWState();
    } // end setVisitStatus() 

    private Integer mPatientId;

    /** getPatientId */
    public Integer getPatientId()
    {
        return mPatientId;
    }

    /** setPatientId */
    public void setPatientId(Integer newValue)
    {
        mPatientId = newValue;
        updateLWState();
    }

    private Integer mCeobId;

    /** getCeobId */
    public Integer getCeobId()
    {
        return mCeobId;
    } // end getCeobId()

    /** setCeobId */
    public void setCeobId(Integer newValue)
    {
        mCeobId = newValue;
        updateLWState();
    } // end setCeobId()


    /**
     * Time zone associated with date requested.
     *
     * @return the time zone id associated with the date requested.
     */
    public String getDateRequestedTimeZoneId()
    {
        return mDateRequestedTimeZoneId;
    }

    /**
     * Time zone associated with date requested.
     *
     * @param newValue the time zone id associated with the date requested.
     */
    public void setDateRequestedTimeZoneId(String newValue)
    {
        // A time zone id and its date are separate fields, and setting one leaves the other
        // unchanged. Callers keep each pair consistent: requested date with requested zone,
        // declined date with declined zone.
        mDateRequestedTimeZoneId = newValue;
        updateLWState();
    }

    private String mDateRequestedTimeZoneId;

    /**
     * Time zone associated with date declined.
     *
     * @return the time zone id associated with the date declined.
     */
    public String getDateDeclinedTimeZoneId()
    {
        return mDateDeclinedTimeZoneId;
    }

    /**
     * Time zone associated with date declined.
     *
     * @param newValue the time zone id associated with the date declined.
     */
    public void setDateDeclinedTimeZoneId(String newValue)
    {
        mDateDeclinedTimeZoneId = newValue;
        updateLWState();
    }

    private String mDateDeclinedTimeZoneId;

    /**
     * Date and time the declined occurred.
     *
     * @return the date and time the declined occurred.
     */
    public HDateTime getDateDeclined()
    {
        return mDateDeclined;
    }

    /**
     * Date and time the declined occurred.
     *
     * @param newValue the date and time the declined occurred.
     */
    public void setDateDeclined(HDateTime newValue)
    {
        mDateDeclined = newValue;
        updateLWState();
    }

    private HDateTime mDateDeclined;

    /**
     * Date and time the addendum was requested.
     *
     * @return the date and time the addendum was requested.
     */
    public HDateTime getDateRequested()
    {
        return mDateRequested;
    }

    /**
     * Date and time the addendum was requested.
     *
     * @param newValue the date and time the addendum was requested.
     */
    public void setDateRequested(HDateTime newValue)
    {
        mDateRequested = newValue;
        updateLWState();
    }

    private HDateTime mDateRequested;

} // end class ElectionAddendumRequestedStatus
