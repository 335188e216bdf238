/*
 * Holds one contact record as 27 boxed fields (names, phones, address, numeric ids and
 * single-character flags), with a getter and a setter for each. Values come in either through the
 * 27-argument constructor, which assigns fields directly, or through the setters, each of which
 * stores its argument and then calls the inherited updateLWState. So building an object with the
 * constructor does not run updateLWState, while every later change through a setter does. No
 * setter checks or converts its input, so null and any string or character are stored as given.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Contacts extends LWBase
{
	/**
	 * Every field uses a wrapper type, so each can be null; the no-argument constructor leaves all
	 * 27 null, and unboxing one of those into an int or char throws NullPointerException.
	 */
	private Integer		mROWID;
	private String		mAddress;
	private String		mAltPhone;
	/**
	 * Each Character field holds a single code; the class stores whatever character it is given
	 * and defines no set of allowed values.
	 */
	private Character		mBereavementContact;
	private String		mCity;
	private Integer		mCsvid;
	private String		mEmail;
	private Integer		mEpiid;
	private String		mFirstName;
	private String		mHomePhone;
	private String		mLastName;
	private Integer		mProcessID;
	private Integer		mRelationID;
	private String		mState;
	private Character		mTranstype;
	private Integer		mTypeID;
	private Character		mVisitStatus;
	private String		mWorkPhone;
	private String		mZip;
	private Integer		mLanguageID;
	private Integer		mReligionID;
    private String      mComments;
    private Character   mPrimaryCaregiverContact;
    private Character   mLegalRepresentativeContact;
    private Character   mPatientSelectedRepresentativeContact;
    private String      mCaregiverAvailability;
    private Integer     mOriginalCecId;

	// Default constructor
	public Contacts() { super(); }
	
	//Parameterized Constructor with all parameters
	public Contacts(Integer mROWID, String mAddress, String mAltPhone, Character mBereavementContact, String mCity, Integer mCsvid, String mEmail, Integer mEpiid, String mFirstName, String mHomePhone, String mLastName, Integer mProcessID, Integer mRelationID, String mState, Character mTranstype, Integer mTypeID, Character mVisitStatus, String mWorkPhone, String mZip, Integer mLanguageID, Integer mReligionID, 
					String mComments, Character mPrimaryCaregiverContact, Character LegalRepresentativeContact, Character PatientSelectedRepresentativeContact, String mCaregiverAvailability,Integer mOriginalCecId ) {	
		// Parameters share their names with the fields, so the this. prefix is what makes each
		// line write the field; without it the value would go back into the parameter and the
		// field would stay null. Arguments are positional and many neighbours share a type
		// (mHomePhone and mLastName are both String), so swapping two of them still compiles and
		// silently stores each value in the other's field.
		this.mROWID = mROWID;
		this.mAddress = mAddress;
		this.mAltPhone = mAltPhone;
		this.mBereavementContact = mBereavementContact;
		this.mCity = mCity;
		this.mCsvid = mCsvid;
		this.mEmail = mEmail;
		this.mEpiid = mEpiid;
		this.mFirstName = mFirstName;
		this.mHomePhone = mHomePhone;
		this.mLastName = mLastName;
		this.mProcessID = mProcessID;
		this.mRelationID = mRelationID;
		this.mState = mState;
		this.mTranstype = mTranstype;
		this.mTypeID = mTypeID;
		this.mVisitStatus = mVisitStatus;
		this.mWorkPhone = mWorkPhone;
		this.mZip = mZip;
		this.mLanguageID = mLanguageID;
		this.mReligionID = mReligionID;
        this.mComments = mComments;
        this.mPrimaryCaregiverContact = mPrimaryCaregiverContact;
        // These two parameters drop the m prefix, so they are the only ones whose names differ
        // from the fields they fill.
        this.mLegalRepresentativeContact = LegalRepresentativeContact;
        this.mPatientSelectedRepresentativeContact = PatientSelectedRepresentativeContact;
        this.mCaregiverAvailability = mCaregiverAvailability;
        this.mOriginalCecId = mOriginalCecId;
    }
	
	public Integer getROWID( ) { 
		return mROWID; 
	}
	
	public void setROWID( Integer mROWID ) { 
		this.mROWID = mROWID; 
		// The field is assigned first and updateLWState is called after, so whatever that
		// inherited method reads already holds the new value; every setter below keeps this order.
		updateLWState();
	}
	
	public String getAddress( ) { 
		return mAddress; 
	}
	
	public void setAddress( String mAddress ) { 
		this.mAddress = mAddress; 
		updateLWState();
	}
	
	public String getAltPhone( ) { 
		return mAltPhone; 
	}
	
	public void setAltPhone( String mAltPhone ) { 
		this.mAltPhone = mAltPhone; 
		updateLWState();
	}
	
	public Character getBereavementContact( ) { 
		return mBereavementContact; 
	}
	
	public void setBereavementContact( Character mBereavementContact ) { 
		this.mBereavementContact = mBereavementContact; 
		updateLWState();
	}
	
	public String getCity( ) { 
		return mCity; 
	}
	
	public void setCity( String mCity ) { 
		this.mCity = mCity; 
		updateLWState();
	}
	
	/**
	 * The accessors for mCsvid are spelled getcsvid and setcsvid in lower case, and gettranstype
	 * and settranstype follow the same pattern, so callers must use these exact spellings.
	 */
	public Integer getcsvid( ) { 
		return mCsvid; 
	}
	
	public void setcsvid( Integer mCsvid ) { 
		this.mCsvid = mCsvid; 
		updateLWState();
	}
	
	public String getEmail( ) { 
		return mEmail; 
	}
	
	public void setEmail( String mEmail ) { 
		this.mEmail = mEmail; 
		updateLWState();
	}
	
	/**
	 * Same lower-case spelling as getcsvid: the accessors are getepiid and setepiid.
	 */
	public Integer getepiid( ) { 
		return mEpiid; 
	}
	
	public void setepiid( Integer mEpiid ) { 
		this.mEpiid = mEpiid; 
		updateLWState();
	}
	
	public String getFirstName( ) { 
		return mFirstName; 
	}
	
	public void setFirstName( String mFirstName ) { 
		this.mFirstName = mFirstName; 
		updateLWState();
	}
	
	public String getHomePhone( ) { 
		return mHomePhone; 
	}
	
	public void setHomePhone( String mHomePhone ) { 
		this.mHomePhone = mHomePhone; 
		updateLWState();
	}
	
	public String getLastName( ) { 
		return mLastName; 
	}
	
	public void setLastName( String mLastName ) { 
		this.mLastName = mLastName; 
		updateLWState();
	}
	
	public Integer getProcessID( ) { 
		return mProcessID; 
	}
	
	public void setProcessID( Integer mProcessID ) { 
		this.mProcessID = mProcessID; 
		updateLWState();
	}
	
	public Integer getRelationID( ) { 
		return mRelationID; 
	}
	
	public void setRelationID( Integer mRelationID ) { 
		this.mRelationID = mRelationID; 
		updateLWState();
	}
	
	public String getState( ) { 
		return mState; 
	}
	
	public void setState( String mState ) { 
		this.mState = mState; 
		updateLWState();
	}
	
	public Character gettranstype( ) { 
		return mTranstype; 
	}
	
	public void settranstype( Character mTranstype ) { 
		this.mTranstype = mTranstype; 
		updateLWState();
	}
	
	public Integer getTypeID( ) { 
		return mTypeID; 
	}
	
	public void setTypeID( Integer mTypeID ) { 
		this.mTypeID = mTypeID; 
		updateLWState();
	}
	
	public Character getVisitStatus( ) { 
		return mVisitStatus; 
	}
	
	public void setVisitStatus( Character mVisitStatus ) { 
		this.mVisitStatus = mVisitStatus; 
		updateLWState();
	}
	
	public String getWorkPhone( ) { 
		return mWorkPhone; 
	}
	
	public void setWorkPhone( String mWorkPhone ) { 
		this.mWorkPhone = mWorkPhone; 
		updateLWState();
	}
	
	public String getZip( ) { 
		return mZip; 
	}
	
	public void setZip( String mZip ) { 
		this.mZip = mZip; 
		updateLWState();
	}
	
	public Integer getLanguageID( ) { 
		return mLanguageID; 
	}
	
	public void setLanguageID( Integer mLanguageID ) { 
		this.mLanguageID = mLanguageID; 
		updateLWState();
	}
	
	public Integer getReligionID( ) { 
		return mReligionID; 
	}
	
	public void setReligionID( Integer mReligionID ) { 
		this.mReligionID = mReligionID; 
		updateLWState();
	}
    
    public String getComments( ) { 
        return mComments; 
    }
    
    public void setComments( String mComments ) { 
        this.mComments = mComments; 
        updateLWState();
    }

    /**
     * The three contact flags that follow are independent Character fields; setting one leaves the
     * other two as they were.
     */
    public Character getPrimaryCaregiverContact( ) { 
        return mPrimaryCaregiverContact; 
    }
    
    public void setPrimaryCaregiverContact( Character mPrimaryCaregiverContact ) { 
        this.mPrimaryCaregiverContact = mPrimaryCaregiverContact; 
        updateLWState();
    }
    
    public Character getLegalRepresentativeContact( ) { 
        return mLegalRepresentativeContact; 
    }
    
    /**
     * The value read by getLegalRepresentativeContact is changed only through this method,
     * setLegalRepresentative; there is no setLegalRepresentativeContact.
     */
    public void setLegalRepresentative( Character LegalRepresentative ) { 
        this.mLegalRepresentativeContact = LegalRepresentative; 
        updateLWState();
    }

    public Character getPatientSelectedRepresentativeContact( ) { 
        return mPatientSelectedRepresentativeContact; 
    }
    
    public void setPatientSelectedRepresentativeContact( Character PatientSelectedRepresentative ) { 
        this.mPatientSelectedRepresentativeContact = PatientSelectedRepresentative; 
        updateLWState();
    }
    
    public String getCaregiverAvailability( ) { 
        return mCaregiverAvailability; 
    }
    
    public void setCaregiverAvailability( String mCaregiverAvailability ) { 
        this.mCaregiverAvailability = mCaregiverAvailability; 
        updateLWState();
    }
    
    public Integer getOriginalCecId( ) { 
        return mOriginalCecId; 
    }
    
    /**
     * Like the other setters this accepts null, which clears the stored id and still calls
     * updateLWState.
     */
    public void setOriginalCecId( Integer OriginalCecId ) { 
        this.mOriginalCecId = OriginalCecId; 
        updateLWState();
    }

}
