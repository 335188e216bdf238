/*
 * Holds one infection report row as mutable fields and exposes its antibiotic fields through the
 * IMedication contract, so code written against medications can read the antibiotic ID, its ID
 * source, its name and its hazardous flag from this object. Each setter stores its value and then
 * calls the inherited updateLWState, while the all-fields constructor assigns directly without
 * that call. A row built with the no-argument constructor starts with its transaction type set to
 * TransactionType.Add.Code and every other reference field null; the full constructor takes the
 * transaction type from its caller instead.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.IMedication;

public class InfectionReport extends LWBase implements IMedication{

    private Integer _ROWID;
    private HDateTime _Admitted;
    /**
     * The four _Antibiotic fields have no accessors named after them: they are read and written
     * through getMedicationID, getMedIDSource, getMedicationName, getIsHazardous and the matching
     * setters.
     */
    private Integer _AntibioticID;
    private Integer _AntibioticIDSource;
    private String _AntibioticName;
    /**
     * Primitive boolean, so it reads false until set, while every other field starts null.
     */
    private boolean _AntibioticIsHazardous;
    private HDateTime _AntiOrderDate;
    private Integer _csvid;
    private Integer _epiid;
    private HDateTime _DateOfOnset;
    private HDateTime _Expired;
    private String _Other;
    private String _otherstatus;
    private HDateTime _otherstatusdate;
    private HDateTime _othertreatdate;
    private Integer _ReportID;
    private HDateTime _SeenByPhysDate;
    private String _Signs;
    private Integer _SiteID;
    private Character _VisitStatus;
    private HDateTime _XRayOther;
    private String _XRayResult;
    private String _XRayType;
    private HDateTime _dateEntered;
    private Integer _sourceID;
    private Integer _encounterID;
    /**
     * Seeded from a TransactionType code only by the no-argument constructor; the full constructor
     * stores whatever the caller passes, null included.
     */
    private Character _transType;
    private String _processID;
    private Integer _patientID;

    public InfectionReport() {
        super();
        // The default goes straight into the field, so updateLWState is not called here as it
        // would be through setTransType.
        this._transType = TransactionType.Add.Code;
    }

    /**
     * Arguments follow field declaration order, with the antibiotic values in the AntibioticID to
     * AntibioticIsHazardous positions; nothing is checked, so nulls and a null transType are
     * stored as given.
     */
    public InfectionReport(Integer ROWID, HDateTime Admitted, Integer AntibioticID, Integer AntibioticIDSource,
			String AntibioticName, boolean AntibioticIsHazardous, HDateTime AntiOrderDate, Integer csvid, Integer epiid,
			HDateTime DateOfOnset, HDateTime Expired, String Other, String otherstatus, HDateTime otherstatusdate,
			HDateTime othertreatdate, Integer ReportID, HDateTime SeenByPhysDate, String Signs, Integer SiteID,
			Character VisitStatus, HDateTime XRayOther, String XRayResult, String XRayType, HDateTime dateEntered,
            Integer sourceID, Integer encounterID, Character transType, String processID, Integer patientID) {
		super();
		this._ROWID = ROWID;
		this._Admitted = Admitted;
		this._AntibioticID = AntibioticID;
		this._AntibioticIDSource = AntibioticIDSource;
        this._AntibioticName = AntibioticName;
        this._AntibioticIsHazardous = AntibioticIsHazardous;
        this._AntiOrderDate = AntiOrderDate;
		this._csvid = csvid;
		this._epiid = epiid;
        this._DateOfOnset = DateOfOnset;
		this._Expired = Expired;
		this._Other = Other;
		this._otherstatus = otherstatus;
		this._otherstatusdate = otherstatusdate;
		this._othertreatdate = othertreatdate;
		this._ReportID = ReportID;
		this._SeenByPhysDate = SeenByPhysDate;
		this._Signs = Signs;
		this._SiteID = SiteID;
		this._VisitStatus = VisitStatus;
		this._XRayOther = XRayOther;
		this._XRayResult = XRayResult;
		this._XRayType = XRayType;
		this._dateEntered = dateEntered;
        this._sourceID = sourceID;
        this._encounterID = encounterID;
        this._transType = transType;
        this._processID = processID;
        this._patientID = patientID;
	}

	public Integer getROWID() {
		return _ROWID;
	}

	/**
	 * Every setter in this class follows this pattern, assign and then updateLWState, so the hook
	 * runs even when the new value equals the old one.
	 */
	public void setROWID(Integer rOWID) {
		_ROWID = rOWID;
        updateLWState();
	}

	public HDateTime getAdmitted() {
		return _Admitted;
	}

	public void setAdmitted(HDateTime admitted) {
		_Admitted = admitted;
        updateLWState();
	}

	@Override
	public Integer getMedicationID() {
		// The antibiotic ID answers the IMedication medication ID, so medication-level code sees
		// this report's antibiotic.
		return _AntibioticID;
	}

	public void setMedicationID(Integer antibioticID) {
		// Writes the same field getMedicationID reads, keeping the pair symmetric under the
		// medication names.
		_AntibioticID= antibioticID;
        updateLWState();
	}

    @Override
    public Integer getMedIDSource() {
        // Returns the source value stored alongside the antibiotic ID; the two are set
        // independently and nothing ties them together.
        return _AntibioticIDSource;
    }

    public void setMedIDSource(Integer antibioticIDSource) {
        _AntibioticIDSource = antibioticIDSource;
        updateLWState();
    }

    @Override
    public String getMedicationName() {
        return _AntibioticName;
    }

    public void setMedicationName(String antibioticName) {
        this._AntibioticName = antibioticName;
        updateLWState();
    }

    @Override
    public boolean getIsHazardous() {
        // Returns the primitive flag, never null; false on a row made by the no-argument
        // constructor until setIsHazardous is called.
        return _AntibioticIsHazardous;
    }

    /**
     * Takes a primitive, so a caller holding a null Boolean would fail with a NullPointerException
     * when unboxing before this runs.
     */
    public void setIsHazardous(boolean antibioticIsHazardous) {
        _AntibioticIsHazardous = antibioticIsHazardous;
        updateLWState();
    }

    public HDateTime getAntiOrderDate() {
        return _AntiOrderDate;
    }

    public void setAntiOrderDate(HDateTime antiOrderDate) {
        _AntiOrderDate = antiOrderDate;
        updateLWState();
    }

	public Integer getcsvid() {
		return _csvid;
	}

	public void setcsvid(Integer csvid) {
		_csvid = csvid;
        updateLWState();
	}

	/**
	 * The lower-case field epiid is read through getEpiid here, while getcsvid keeps the field's
	 * lower-case spelling.
	 */
	public Integer getEpiid() {
		return _epiid;
	}

	public void setEpiid(Integer epiid) {
		_epiid = epiid;
        updateLWState();
	}

	public HDateTime getDateOfOnset() {
		return _DateOfOnset;
	}

	public void setDateOfOnset(HDateTime dateOfOnset) {
		_DateOfOnset = dateOfOnset;
        updateLWState();
	}

	public HDateTime getExpired() {
		return _Expired;
	}

	public void setExpired(HDateTime expired) {
		_Expired = expired;
        updateLWState();
	}

	public String getOther() {
		return _Other;
	}

	public void setOther(String other) {
		_Other = other;
        updateLWState();
	}

	public String getotherstatus() {
		return _otherstatus;
	}

	public void setotherstatus(String otherstatus) {
		_otherstatus = otherstatus;
        updateLWState();
	}

	public HDateTime getotherstatusdate() {
		return _otherstatusdate;
	}

	public void setotherstatusdate(HDateTime otherstatusdate) {
		_otherstatusdate = otherstatusdate;
        updateLWState();
	}

	public HDateTime getothertreatdate() {
		return _othertreatdate;
	}

	public void setothertreatdate(HDateTime othertreatdate) {
		_othertreatdate = othertreatdate;
        updateLWState();
	}

	public Integer getReportID() {
		return _ReportID;
	}

	public void setReportID(Integer reportID) {
		_ReportID = reportID;
        updateLWState();
	}

	public HDateTime getSeenByPhysDate() {
		return _SeenByPhysDate;
	}

	public void setSeenByPhysDate(HDateTime seenByPhysDate) {
		_SeenByPhysDate = seenByPhysDate;
        updateLWState();
	}

	public String getSigns() {
		return _Signs;
	}

	public void setSigns(String signs) {
		_Signs = signs;
        updateLWState();
	}

	public Integer getSiteID() {
		return _SiteID;
	}

	public void setSiteID(Integer siteID) {
		_SiteID = siteID;
        updateLWState();
	}

	public Character getVisitStatus() {
		return _VisitStatus;
	}

	public void setVisitStatus(Character visitStatus) {
		_VisitStatus = visitStatus;
        updateLWState();
	}

	public HDateTime getXRayOther() {
		return _XRayOther;
	}

	public void setXRayOther(HDateTime xRayOther) {
		_XRayOther = xRayOther;
        updateLWState();
	}

	public String getXRayResult() {
		return _XRayResult;
	}

	public void setXRayResult(String xRayResult) {
		_XRayResult = xRayResult;
        updateLWState();
	}

	public String getXRayType() {
		return _XRayType;
	}

	public void setXRayType(String xRayType) {
		_XRayType = xRayType;
        updateLWState();
	}

	public HDateTime getDateEntered() {
		return _dateEntered;
	}

	public void setDateEntered(HDateTime dateEntered) {
		_dateEntered = dateEntered;
        updateLWState();
	}

    public Integer getSourceID() {
        return _sourceID;
    }

    public void setSourceID(Integer sourceID) {
        _sourceID = sourceID;
        updateLWState();
    }

    public Integer getEncounterID() {
        return _encounterID;
    }

    public void setEncounterID(Integer encounterID) {
        _encounterID = encounterID;
        updateLWState();
    }

    public Character getTransType() {
        return _transType;
    }

    /**
     * Accepts any Character, including null; nothing limits it to TransactionType codes.
     */
    public void setTransType(Character transType) {
        _transType = transType;
        updateLWState();
    }

    public String getProcessID() {
        return _processID;
    }

    public void setProcessID(String processID) {
        _processID = processID;
        updateLWState();
    }

    public Integer getPatientID() {
        return _patientID;
    }

    /**
     * Like the other setters, no check is made against encounter or source IDs; each link field is
     * set on its own.
     */
    public void setPatientID(Integer patientID) {
        _patientID = patientID;
        updateLWState();
    }

}
