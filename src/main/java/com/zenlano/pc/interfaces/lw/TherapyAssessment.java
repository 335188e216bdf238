/*
 * Holds one flattened row that combines columns prefixed TAI_, TC_, TCD_ and PTAIA_ with
 * unprefixed ones. All values are fixed by the constructor and exposed only through getters. The
 * class has no setters, no derived values and no checks between columns. Any link between the
 * groups is left to the code that builds and reads the row.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class TherapyAssessment extends LWBase
{
	/**
	 * The TAI_ group. _TAI_id is stored apart from _taiid further down, and the two are never
	 * compared here.
	 */
	private Integer _TAI_ROWID;
	private Character _TAI_active;
	private Character _answertype;
	private String _TAI_description;
	private String _descriptionshort;
	private Character _higherisbetter;
	private Integer _TAI_id;
	/**
	 * maxvalue and minvalue are nullable Doubles, with no check that minvalue does not exceed
	 * maxvalue. higherisbetter is a raw Character flag, and nothing in this class applies it to
	 * these bounds.
	 */
	private Double _maxvalue;
	private Double _minvalue;
	private Integer _TAI_seqno;
	/**
	 * _TAI_tcatid and _TCD_tcatid are separate copies, so one row may hold different values in
	 * each.
	 */
	private Integer _TAI_tcatid;
	/**
	 * The TC_ group.
	 */
	private Integer _TC_ROWID;
	private Character _TC_active;
	private String _TC_description;
	private Integer _TC_id;
	private Integer _TC_seqno;
	private Integer _tclid;
	/**
	 * The TCD_ group.
	 */
	private Integer _TCD_ROWID;
	private Character _TCD_active;
	private String _discipline;
	private Integer _TCD_id;
	private Integer _TCD_tcatid;
	/**
	 * The PTAIA_ group. Its Character flags (carryover, goalspecified, statusspecified and
	 * visitstatus) are kept as given and not converted to booleans.
	 */
	private Integer _PTAIA_ROWID;
	private Character _carryover;
	private String _comments;
	private Integer _csvid;
	private Integer _epiid;
	private Integer _goalid;
	private Character _goalspecified;
	private String _otherdescription;
	private Integer _statusid;
	private Character _statusspecified;
	private Integer _taiid;
	private Character _visitstatus;

	/**
	 * Takes 34 values by position, in field order. Several neighbours share a type, such as tcId,
	 * tcSeqno and tclid, or csvid, epiid and goalid, all Integers. A swapped pair among them
	 * compiles and silently mixes columns.
	 */
	public TherapyAssessment(Integer taiROWID, Character taiActive, Character answertype, String taiDescription, String descriptionshort, Character higherisbetter, Integer taiId, Double maxvalue, Double minvalue, Integer taiSeqno, Integer taiTcatid, Integer tcROWID, Character tcActive, String tcDescription, Integer tcId, Integer tcSeqno, Integer tclid, Integer tcdROWID, Character tcdActive, String discipline, Integer tcdId, Integer tcdTcatid, Integer ptaiaROWID, Character carryover, String comments, Integer csvid, Integer epiid, Integer goalid, Character goalspecified, String otherdescription, Integer statusid, Character statusspecified, Integer taiid, Character visitstatus)
	{
		_TAI_ROWID = taiROWID;
		_TAI_active = taiActive;
		_answertype = answertype;
		_TAI_description = taiDescription;
		_descriptionshort = descriptionshort;
		_higherisbetter = higherisbetter;
		_TAI_id = taiId;
		_maxvalue = maxvalue;
		_minvalue = minvalue;
		_TAI_seqno = taiSeqno;
		_TAI_tcatid = taiTcatid;
		_TC_ROWID = tcROWID;
		_TC_active = tcActive;
		_TC_description = tcDescription;
		_TC_id = tcId;
		_TC_seqno = tcSeqno;
		_tclid = tclid;
		_TCD_ROWID = tcdROWID;
		_TCD_active = tcdActive;
		_discipline = discipline;
		_TCD_id = tcdId;
		_TCD_tcatid = tcdTcatid;
		_PTAIA_ROWID = ptaiaROWID;
		_carryover = carryover;
		_comments = comments;
		_csvid = csvid;
		_epiid = epiid;
		_goalid = goalid;
		_goalspecified = goalspecified;
		_otherdescription = otherdescription;
		_statusid = statusid;
		_statusspecified = statusspecified;
		_taiid = taiid;
		_visitstatus = visitstatus;
	}

	public Integer getTAI_ROWID()
	{
		return _TAI_ROWID;
	}

	public Character getTAI_active()
	{
		return _TAI_active;
	}

	public Character getanswertype()
	{
		return _answertype;
	}

	public String getTAI_description()
	{
		return _TAI_description;
	}

	public String getdescriptionshort()
	{
		return _descriptionshort;
	}

	public Character gethigherisbetter()
	{
		return _higherisbetter;
	}

	public Integer getTAI_id()
	{
		return _TAI_id;
	}

	public Double getmaxvalue()
	{
		return _maxvalue;
	}

	public Double getminvalue()
	{
		return _minvalue;
	}

	public Integer getTAI_seqno()
	{
		return _TAI_seqno;
	}

	public Integer getTAI_tcatid()
	{
		return _TAI_tcatid;
	}

	public Integer getTC_ROWID()
	{
		return _TC_ROWID;
	}

	public Character getTC_active()
	{
		return _TC_active;
	}

	public String getTC_description()
	{
		return _TC_description;
	}

	public Integer getTC_id()
	{
		return _TC_id;
	}

	public Integer getTC_seqno()
	{
		return _TC_seqno;
	}

	public Integer gettclid()
	{
		return _tclid;
	}

	public Integer getTCD_ROWID()
	{
		return _TCD_ROWID;
	}

	public Character getTCD_active()
	{
		return _TCD_active;
	}

	public String getdiscipline()
	{
		return _discipline;
	}

	public Integer getTCD_id()
	{
		return _TCD_id;
	}

	public Integer getTCD_tcatid()
	{
		return _TCD_tcatid;
	}

	public Integer getPTAIA_ROWID()
	{
		return _PTAIA_ROWID;
	}

	public Character getcarryover()
	{
		return _carryover;
	}

	public String getcomments()
	{
		return _comments;
	}

	public Integer getcsvid()
	{
		return _csvid;
	}

	public Integer getepiid()
	{
		return _epiid;
	}

	public Integer getgoalid()
	{
		return _goalid;
	}

	public Character getgoalspecified()
	{
		return _goalspecified;
	}

	public String getotherdescription()
	{
		return _otherdescription;
	}

	public Integer getstatusid()
	{
		return _statusid;
	}

	public Character getstatusspecified()
	{
		return _statusspecified;
	}

	public Integer gettaiid()
	{
		return _taiid;
	}

	public Character getvisitstatus()
	{
		return _visitstatus;
	}
}
