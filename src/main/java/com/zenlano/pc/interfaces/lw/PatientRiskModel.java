package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;

/**
 * Class to hold readmission risk score details
 */
public final class PatientRiskModel extends LWBase
{
	/**
	 * All values are fixed at construction. There are no setters, and updateLWState is never
	 * called.
	 */
	public PatientRiskModel(Long rowId,
			Integer epiId,
			String scoringLevel,
			String scoringModel,
			HDate visitDate,
			String visitType)
	{
		_ROWID = rowId;
		_epiid = epiId;
		_scoringLevel = scoringLevel;
		_scoringModel = scoringModel;
		_visitdate = visitDate;
		_visittype = visitType;
	}

	/**
	 * 
	 * @return (sqlite long) local sqlite row id
	 */
	public Long getROWID() { return _ROWID; }
	
	/**
	 * 
	 * @return episode id 
	 */
	public Integer getEpiid() { return _epiid; }
	
	/**
	 * 
	 * @return scoring level 
	 */
	public String getScoringLevel() { return _scoringLevel; }
	
	/**
	 * 
	 * @return scoring model
	 */
	public String getScoringModel() { return _scoringModel; }
	
	/**
	 * 
	 * @return visit date
	 */
	public HDate getVisitdate() { return _visitdate; }
	
	/**
	 * 
	 * @return visit type
	 */
	public String getVisitType() { return _visittype; }
	
	private final Long _ROWID;
    private final Integer _epiid;
    private final String _scoringLevel;
    private final String _scoringModel;
    private final HDate _visitdate;
    /**
     * No method here assigns this after construction, so it keeps the constructor's value like the
     * final fields.
     */
    private String _visittype;
}
