/*
 * Carries one wide record of nullable values, grouped by the prefixes FAH_, AC_, A_, SC_, Q_ and
 * FQ_, in a single object derived from LWBase. Values come in either all at once through the full
 * constructor, which copies each argument into its matching private field, or one at a time
 * through the setters. Each getter returns its field exactly as stored. Each setter stores the new
 * value and then calls the inherited updateLWState. The class does no validation, conversion or
 * cross-field checking, so any field may hold null or values that disagree with one another.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Extends LWBase so that every setter can reach updateLWState. The class declares no equals,
 * hashCode or toString of its own, so comparison and printing behave however LWBase or Object
 * define them.
 */
public class FormAnswerHistoryJoinAssessCategories extends LWBase
{
	// Default Constructor
	public FormAnswerHistoryJoinAssessCategories()
	{
	}
	
	// Full Constructor
	public FormAnswerHistoryJoinAssessCategories(Integer FAH_ROWID, Integer FAH_agentId, String answer, Character answeristext, Integer assesscategoryid, Integer cevid, Integer epiid, Character ftype, Integer qid, Integer scId, HDateTime visitDate, Integer AC_ROWID, Integer AC_aicid, Integer AssessID, String AC_Description, HDateTime EffectiveFrom, HDateTime EffectiveTo, Integer AC_FormID, Character Integumentary, String Location, Integer AC_Seq, String ServiceCode, Integer A_ROWID, Character A_active, Integer A_AgentID, String CITY, String defaultmileagepaymethod, String A_discipline, String FullName, Integer primaryjobid, String signaturetitle, String STATE, String STREET, String ZIP, Integer SC_ROWID, Character SC_active, Character Billable, Integer DCSCID, Integer DeathSCID, String SC_Description, String SC_Discipline, Integer MinExpectedInHomeInMinutes, Character payable, Integer PHESCID, String PointCareFormat, Double productivitypoints, Integer SCICSCID, Integer sctid, String SvcCode, Integer SvcCodeID, Integer TransferSCID, String VisitType, Integer Q_ROWID, Character Q_active, Integer Q_aicid, Integer ccid, String Q_Description, Character interdetailsrequired, Integer q_tcid, Integer Q_QuestionID, Integer FQ_ROWID, Character FQ_active, String AnswerType, Integer FQ_FormID, Integer FQID, Integer LowerLimit, Integer maxscore, Integer minscore, Integer MultiSelect, String postQuestionScript, String preQuestionScript, Integer FQ_QuestionID, Integer FQ_Seq, Character specialquestioncode, Integer UpperLimit)
	{
		// The full constructor assigns fields directly and never calls updateLWState, unlike the
		// setters. Its arguments are positional, and many share the type Integer, String or
		// Character. Swapping two neighbours, for example AC_FormID and AC_Seq, still compiles and
		// silently stores each value in the other's field, so call sites must follow the exact
		// parameter order. A null argument is stored as null, and nothing is checked or defaulted.
		_FAH_ROWID = FAH_ROWID; 
		_FAH_agentId = FAH_agentId; 
		_answer = answer; 
		_answeristext = answeristext; 
		_assesscategoryid = assesscategoryid; 
		_cevid = cevid; 
		_epiid = epiid; 
		_ftype = ftype; 
		_qid = qid; 
		_scId = scId; 
		// The caller's HDateTime reference is stored as is; no copy is made here. The same holds
		// for EffectiveFrom and EffectiveTo below.
		_visitDate = visitDate; 
		// Assignments run in the same order as the field declarations at the bottom of the class.
		// Each prefix group here lines up with a block of fields there, which makes an added
		// column easier to place consistently.
		_AC_ROWID = AC_ROWID; 
		_AC_aicid = AC_aicid; 
		_AssessID = AssessID; 
		_AC_Description = AC_Description; 
		_EffectiveFrom = EffectiveFrom; 
		_EffectiveTo = EffectiveTo; 
		// AC_FormID and FQ_FormID are separate fields filled from separate arguments. Nothing here
		// requires them to be equal.
		_AC_FormID = AC_FormID; 
		_Integumentary = Integumentary; 
		_Location = Location; 
		_AC_Seq = AC_Seq; 
		_ServiceCode = ServiceCode; 
		// A_AgentID is stored independently of FAH_agentId above, and nothing links or compares
		// the two.
		_A_ROWID = A_ROWID; 
		_A_active = A_active; 
		_A_AgentID = A_AgentID; 
		_CITY = CITY; 
		_defaultmileagepaymethod = defaultmileagepaymethod; 
		_A_discipline = A_discipline; 
		_FullName = FullName; 
		_primaryjobid = primaryjobid; 
		_signaturetitle = signaturetitle; 
		_STATE = STATE; 
		_STREET = STREET; 
		_ZIP = ZIP; 
		// SC_ROWID is kept apart from scId above. Passing different numbers for them is accepted
		// without complaint.
		_SC_ROWID = SC_ROWID; 
		_SC_active = SC_active; 
		_Billable = Billable; 
		_DCSCID = DCSCID; 
		_DeathSCID = DeathSCID; 
		_SC_Description = SC_Description; 
		_SC_Discipline = SC_Discipline; 
		_MinExpectedInHomeInMinutes = MinExpectedInHomeInMinutes; 
		_payable = payable; 
		_PHESCID = PHESCID; 
		_PointCareFormat = PointCareFormat; 
		// productivitypoints is the only Double in the record. Callers that unbox it to a double
		// must handle null first.
		_productivitypoints = productivitypoints; 
		_SCICSCID = SCICSCID; 
		_sctid = sctid; 
		_SvcCode = SvcCode; 
		_SvcCodeID = SvcCodeID; 
		_TransferSCID = TransferSCID; 
		_VisitType = VisitType; 
		_Q_ROWID = Q_ROWID; 
		_Q_active = Q_active; 
		_Q_aicid = Q_aicid; 
		_ccid = ccid; 
		_Q_Description = Q_Description; 
		_interdetailsrequired = interdetailsrequired; 
		_q_tcid = q_tcid; 
		_Q_QuestionID = Q_QuestionID; 
		// Q_QuestionID, FQ_QuestionID and qid are three independent Integer fields. The
		// constructor accepts them even when they differ.
		_FQ_ROWID = FQ_ROWID; 
		_FQ_active = FQ_active; 
		_AnswerType = AnswerType; 
		_FQ_FormID = FQ_FormID; 
		_FQID = FQID; 
		// LowerLimit, UpperLimit, minscore and maxscore are stored as given. For example,
		// LowerLimit 10 with UpperLimit 5 is kept unchanged, because no ordering rule is enforced.
		_LowerLimit = LowerLimit; 
		_maxscore = maxscore; 
		_minscore = minscore; 
		_MultiSelect = MultiSelect; 
		_postQuestionScript = postQuestionScript; 
		_preQuestionScript = preQuestionScript; 
		_FQ_QuestionID = FQ_QuestionID; 
		_FQ_Seq = FQ_Seq; 
		_specialquestioncode = specialquestioncode; 
		_UpperLimit = UpperLimit; 
	}
	
	// FAH_ROWID Property
	public Integer getFAH_ROWID()   
	{
		// Returns null if the default constructor was used and the setter was never called.
		// Unboxing the result, as in int id = getFAH_ROWID(), then throws a NullPointerException.
		return _FAH_ROWID;
	}
	public void setFAH_ROWID(Integer FAH_ROWID)
	{
		// Setters take any value, including null, and never compare it with the current value.
		_FAH_ROWID = FAH_ROWID;
		// updateLWState runs after the assignment, so anything it reads from this object already
		// sees the new value. Reversing these two lines would expose the previous value to it
		// instead.
		updateLWState();
	}
	
	// FAH_agentId Property
	public Integer getFAH_agentId()   
	{
		return _FAH_agentId;
	}
	public void setFAH_agentId(Integer FAH_agentId)
	{
		_FAH_agentId = FAH_agentId;
		// Setting the value the field already holds still calls updateLWState, because no equality
		// check comes before the call.
		updateLWState();
	}
	
	// answer Property
	public String getanswer()
	{
		// Accessor names keep the field's own casing, so this is getanswer rather than getAnswer.
		// Callers must use each name exactly as written here.
		return _answer;
	}
	public void setanswer(String answer)
	{
		_answer = answer;
		updateLWState();
	}
	
	// answeristext Property
	public Character getansweristext()
	{
		// Character flags are nullable. Comparing the result with a char literal using == unboxes
		// it and throws a NullPointerException when the field is null.
		return _answeristext;
	}
	public void setansweristext(Character answeristext)
	{
		_answeristext = answeristext;
		updateLWState();
	}
	
	// assesscategoryid Property
	public Integer getassesscategoryid()
	{
		return _assesscategoryid;
	}
	public void setassesscategoryid(Integer assesscategoryid)
	{
		_assesscategoryid = assesscategoryid;
		updateLWState();
	}
	
	// cevid Property
	public Integer getcevid()
	{
		return _cevid;
	}
	public void setcevid(Integer cevid)
	{
		_cevid = cevid;
		updateLWState();
	}
	
	// epiid Property
	public Integer getepiid()   
	{
		return _epiid;
	}
	public void setepiid(Integer epiid)
	{
		_epiid = epiid;
		updateLWState();
	}
	
	// ftype Property
	public Character getftype()
	{
		return _ftype;
	}
	public void setftype(Character ftype)
	{
		_ftype = ftype;
		updateLWState();
	}
	
	// qid Property
	public Integer getqid()
	{
		return _qid;
	}
	public void setqid(Integer qid)
	{
		_qid = qid;
		updateLWState();
	}
	
	// scId Property
	public Integer getscId()  
	{
		return _scId;
	}
	public void setscId(Integer scId)
	{
		_scId = scId;
		updateLWState();
	}
	
	// visitDate Property
	public HDateTime getvisitDate()
	{
		// Returns the same HDateTime reference held in the field, not a copy.
		return _visitDate;
	}
	public void setvisitDate(HDateTime visitDate)
	{
		// Stores the caller's HDateTime reference. Any change made later through that reference
		// bypasses this setter and its updateLWState call.
		_visitDate = visitDate;
		updateLWState();
	}
	
	// AC_ROWID Property
	public Integer getAC_ROWID()  
	{
		return _AC_ROWID;
	}
	public void setAC_ROWID(Integer AC_ROWID)
	{
		_AC_ROWID = AC_ROWID;
		updateLWState();
	}
	
	// AC_aicid Property
	public Integer getAC_aicid() 
	{
		return _AC_aicid;
	}
	public void setAC_aicid(Integer AC_aicid)
	{
		_AC_aicid = AC_aicid;
		updateLWState();
	}
	
	// AssessID Property
	public Integer getAssessID()  
	{
		return _AssessID;
	}
	public void setAssessID(Integer AssessID)
	{
		_AssessID = AssessID;
		updateLWState();
	}
	
	// AC_Description Property
	public String getAC_Description()   
	{
		return _AC_Description;
	}
	public void setAC_Description(String AC_Description)
	{
		_AC_Description = AC_Description;
		updateLWState();
	}
	
	// EffectiveFrom Property
	public HDateTime getEffectiveFrom() 
	{
		return _EffectiveFrom;
	}
	public void setEffectiveFrom(HDateTime EffectiveFrom)
	{
		_EffectiveFrom = EffectiveFrom;
		// No check ties EffectiveFrom to EffectiveTo. A start later than the end is stored as
		// given.
		updateLWState();
	}
	
	// EffectiveTo Property
	public HDateTime getEffectiveTo()   
	{
		return _EffectiveTo;
	}
	public void setEffectiveTo(HDateTime EffectiveTo)
	{
		_EffectiveTo = EffectiveTo;
		// EffectiveTo may be null. This class gives null no special meaning.
		updateLWState();
	}
	
	// AC_FormID Property
	public Integer getAC_FormID()  
	{
		return _AC_FormID;
	}
	public void setAC_FormID(Integer AC_FormID)
	{
		_AC_FormID = AC_FormID;
		// Changing AC_FormID leaves FQ_FormID untouched. Callers that need the two to agree must
		// set both.
		updateLWState();
	}
	
	// Integumentary Property
	public Character getIntegumentary()  
	{
		return _Integumentary;
	}
	public void setIntegumentary(Character Integumentary)
	{
		_Integumentary = Integumentary;
		updateLWState();
	}
	
	// Location Property
	public String getLocation()  
	{
		return _Location;
	}
	public void setLocation(String Location)
	{
		_Location = Location;
		updateLWState();
	}
	
	// AC_Seq Property
	public Integer getAC_Seq() 
	{
		return _AC_Seq;
	}
	public void setAC_Seq(Integer AC_Seq)
	{
		_AC_Seq = AC_Seq;
		updateLWState();
	}
	
	// ServiceCode Property
	public String getServiceCode()   
	{
		return _ServiceCode;
	}
	public void setServiceCode(String ServiceCode)
	{
		_ServiceCode = ServiceCode;
		updateLWState();
	}
	
	// A_ROWID Property
	public Integer getA_ROWID() 
	{
		return _A_ROWID;
	}
	public void setA_ROWID(Integer A_ROWID)
	{
		_A_ROWID = A_ROWID;
		updateLWState();
	}
	
	// A_active Property
	public Character getA_active() 
	{
		return _A_active;
	}
	public void setA_active(Character A_active)
	{
		_A_active = A_active;
		updateLWState();
	}
	
	// A_AgentID Property
	public Integer getA_AgentID()  
	{
		return _A_AgentID;
	}
	public void setA_AgentID(Integer A_AgentID)
	{
		_A_AgentID = A_AgentID;
		// Changing A_AgentID does not update FAH_agentId, and the reverse is also true.
		updateLWState();
	}
	
	// CITY Property
	public String getCITY()  
	{
		return _CITY;
	}
	public void setCITY(String CITY)
	{
		_CITY = CITY;
		updateLWState();
	}
	
	// defaultmileagepaymethod Property
	public String getdefaultmileagepaymethod()  
	{
		return _defaultmileagepaymethod;
	}
	public void setdefaultmileagepaymethod(String defaultmileagepaymethod)
	{
		_defaultmileagepaymethod = defaultmileagepaymethod;
		updateLWState();
	}
	
	// A_discipline Property
	public String getA_discipline()  
	{
		return _A_discipline;
	}
	public void setA_discipline(String A_discipline)
	{
		_A_discipline = A_discipline;
		updateLWState();
	}
	
	// FullName Property
	public String getFullName()  
	{
		return _FullName;
	}
	public void setFullName(String FullName)
	{
		_FullName = FullName;
		updateLWState();
	}
	
	// primaryjobid Property
	public Integer getprimaryjobid()  
	{
		return _primaryjobid;
	}
	public void setprimaryjobid(Integer primaryjobid)
	{
		_primaryjobid = primaryjobid;
		updateLWState();
	}
	
	// signaturetitle Property
	public String getsignaturetitle()
	{
		return _signaturetitle;
	}
	public void setsignaturetitle(String signaturetitle)
	{
		_signaturetitle = signaturetitle;
		updateLWState();
	}
	
	// STATE Property
	public String getSTATE()   
	{
		return _STATE;
	}
	public void setSTATE(String STATE)
	{
		_STATE = STATE;
		updateLWState();
	}
	
	// STREET Property
	public String getSTREET()   
	{
		return _STREET;
	}
	public void setSTREET(String STREET)
	{
		_STREET = STREET;
		updateLWState();
	}
	
	// ZIP Property
	public String getZIP() 
	{
		return _ZIP;
	}
	public void setZIP(String ZIP)
	{
		_ZIP = ZIP;
		updateLWState();
	}
	
	// SC_ROWID Property
	public Integer getSC_ROWID()  
	{
		return _SC_ROWID;
	}
	public void setSC_ROWID(Integer SC_ROWID)
	{
		// Updating SC_ROWID does not change scId, SvcCodeID or any other related-looking field.
		// Each setter touches only its own field.
		_SC_ROWID = SC_ROWID;
		updateLWState();
	}
	
	// SC_active Property
	public Character getSC_active() 
	{
		return _SC_active;
	}
	public void setSC_active(Character SC_active)
	{
		_SC_active = SC_active;
		updateLWState();
	}
	
	// Billable Property
	public Character getBillable() 
	{
		return _Billable;
	}
	public void setBillable(Character Billable)
	{
		_Billable = Billable;
		updateLWState();
	}
	
	// DCSCID Property
	public Integer getDCSCID() 
	{
		return _DCSCID;
	}
	public void setDCSCID(Integer DCSCID)
	{
		_DCSCID = DCSCID;
		updateLWState();
	}
	
	// DeathSCID Property
	public Integer getDeathSCID()   
	{
		return _DeathSCID;
	}
	public void setDeathSCID(Integer DeathSCID)
	{
		_DeathSCID = DeathSCID;
		updateLWState();
	}
	
	// SC_Description Property
	public String getSC_Description()  
	{
		return _SC_Description;
	}
	public void setSC_Description(String SC_Description)
	{
		_SC_Description = SC_Description;
		updateLWState();
	}
	
	// SC_Discipline Property
	public String getSC_Discipline()  
	{
		return _SC_Discipline;
	}
	public void setSC_Discipline(String SC_Discipline)
	{
		_SC_Discipline = SC_Discipline;
		updateLWState();
	}
	
	// MinExpectedInHomeInMinutes Property
	public Integer getMinExpectedInHomeInMinutes()  
	{
		return _MinExpectedInHomeInMinutes;
	}
	public void setMinExpectedInHomeInMinutes(Integer MinExpectedInHomeInMinutes)
	{
		_MinExpectedInHomeInMinutes = MinExpectedInHomeInMinutes;
		updateLWState();
	}
	
	// payable Property
	public Character getpayable()
	{
		return _payable;
	}
	public void setpayable(Character payable)
	{
		_payable = payable;
		updateLWState();
	}
	
	// PHESCID Property
	public Integer getPHESCID() 
	{
		return _PHESCID;
	}
	public void setPHESCID(Integer PHESCID)
	{
		_PHESCID = PHESCID;
		updateLWState();
	}
	
	// PointCareFormat Property
	public String getPointCareFormat() 
	{
		return _PointCareFormat;
	}
	public void setPointCareFormat(String PointCareFormat)
	{
		_PointCareFormat = PointCareFormat;
		updateLWState();
	}
	
	// productivitypoints Property
	public Double getproductivitypoints()   
	{
		// A Double that may be null. Arithmetic on it needs a null check before unboxing.
		return _productivitypoints;
	}
	public void setproductivitypoints(Double productivitypoints)
	{
		_productivitypoints = productivitypoints;
		updateLWState();
	}
	
	// SCICSCID Property
	public Integer getSCICSCID()  
	{
		return _SCICSCID;
	}
	public void setSCICSCID(Integer SCICSCID)
	{
		_SCICSCID = SCICSCID;
		updateLWState();
	}
	
	// sctid Property
	public Integer getsctid()
	{
		return _sctid;
	}
	public void setsctid(Integer sctid)
	{
		_sctid = sctid;
		updateLWState();
	}
	
	// SvcCode Property
	public String getSvcCode()  
	{
		return _SvcCode;
	}
	public void setSvcCode(String SvcCode)
	{
		_SvcCode = SvcCode;
		updateLWState();
	}
	
	// SvcCodeID Property
	public Integer getSvcCodeID()  
	{
		return _SvcCodeID;
	}
	public void setSvcCodeID(Integer SvcCodeID)
	{
		_SvcCodeID = SvcCodeID;
		updateLWState();
	}
	
	// TransferSCID Property
	public Integer getTransferSCID()
	{
		return _TransferSCID;
	}
	public void setTransferSCID(Integer TransferSCID)
	{
		_TransferSCID = TransferSCID;
		updateLWState();
	}
	
	// VisitType Property
	public String getVisitType()   
	{
		return _VisitType;
	}
	public void setVisitType(String VisitType)
	{
		_VisitType = VisitType;
		updateLWState();
	}
	
	// Q_ROWID Property
	public Integer getQ_ROWID()
	{
		return _Q_ROWID;
	}
	public void setQ_ROWID(Integer Q_ROWID)
	{
		_Q_ROWID = Q_ROWID;
		updateLWState();
	}
	
	// Q_active Property
	public Character getQ_active()  
	{
		return _Q_active;
	}
	public void setQ_active(Character Q_active)
	{
		_Q_active = Q_active;
		updateLWState();
	}
	
	// Q_aicid Property
	public Integer getQ_aicid() 
	{
		return _Q_aicid;
	}
	public void setQ_aicid(Integer Q_aicid)
	{
		_Q_aicid = Q_aicid;
		updateLWState();
	}
	
	// ccid Property
	public Integer getccid() 
	{
		return _ccid;
	}
	public void setccid(Integer ccid)
	{
		_ccid = ccid;
		updateLWState();
	}
	
	// Q_Description Property
	public String getQ_Description()   
	{
		return _Q_Description;
	}
	public void setQ_Description(String Q_Description)
	{
		_Q_Description = Q_Description;
		updateLWState();
	}
	
	// interdetailsrequired Property
	public Character getinterdetailsrequired()
	{
		return _interdetailsrequired;
	}
	public void setinterdetailsrequired(Character interdetailsrequired)
	{
		_interdetailsrequired = interdetailsrequired;
		updateLWState();
	}
	
	// q_tcid Property
	public Integer getq_tcid()  
	{
		return _q_tcid;
	}
	public void setq_tcid(Integer q_tcid)
	{
		_q_tcid = q_tcid;
		updateLWState();
	}
	
	// Q_QuestionID Property
	public Integer getQ_QuestionID()
	{
		return _Q_QuestionID;
	}
	public void setQ_QuestionID(Integer Q_QuestionID)
	{
		// Only Q_QuestionID changes here. qid and FQ_QuestionID keep their old values.
		_Q_QuestionID = Q_QuestionID;
		updateLWState();
	}
	
	// FQ_ROWID Property
	public Integer getFQ_ROWID()   
	{
		return _FQ_ROWID;
	}
	public void setFQ_ROWID(Integer FQ_ROWID)
	{
		_FQ_ROWID = FQ_ROWID;
		updateLWState();
	}
	
	// FQ_active Property
	public Character getFQ_active()
	{
		return _FQ_active;
	}
	public void setFQ_active(Character FQ_active)
	{
		_FQ_active = FQ_active;
		updateLWState();
	}
	
	// AnswerType Property
	public String getAnswerType() 
	{
		return _AnswerType;
	}
	public void setAnswerType(String AnswerType)
	{
		_AnswerType = AnswerType;
		updateLWState();
	}
	
	// FQ_FormID Property
	public Integer getFQ_FormID()
	{
		return _FQ_FormID;
	}
	public void setFQ_FormID(Integer FQ_FormID)
	{
		_FQ_FormID = FQ_FormID;
		updateLWState();
	}
	
	// FQID Property
	public Integer getFQID() 
	{
		return _FQID;
	}
	public void setFQID(Integer FQID)
	{
		_FQID = FQID;
		updateLWState();
	}
	
	// LowerLimit Property
	public Integer getLowerLimit() 
	{
		return _LowerLimit;
	}
	public void setLowerLimit(Integer LowerLimit)
	{
		_LowerLimit = LowerLimit;
		// Accepts any Integer without comparing it with UpperLimit. Setting LowerLimit to 10 after
		// UpperLimit is 5 leaves both stored as they are.
		updateLWState();
	}
	
	// maxscore Property
	public Integer getmaxscore() 
	{
		return _maxscore;
	}
	public void setmaxscore(Integer maxscore)
	{
		_maxscore = maxscore;
		// maxscore and minscore are independent. Setting one never adjusts or checks the other.
		updateLWState();
	}
	
	// minscore Property
	public Integer getminscore()  
	{
		return _minscore;
	}
	public void setminscore(Integer minscore)
	{
		_minscore = minscore;
		updateLWState();
	}
	
	// MultiSelect Property
	public Integer getMultiSelect()  
	{
		return _MultiSelect;
	}
	public void setMultiSelect(Integer MultiSelect)
	{
		_MultiSelect = MultiSelect;
		updateLWState();
	}
	
	// postQuestionScript Property
	public String getPostQuestionScript()   
	{
		// Unlike most accessors here, this name capitalises the first letter after get. The stored
		// text is returned unchanged, and this class never runs or parses it.
		return _postQuestionScript;
	}
	public void setPostQuestionScript(String postQuestionScript)
	{
		_postQuestionScript = postQuestionScript;
		updateLWState();
	}
	
	// preQuestionScript Property
	public String getPreQuestionScript()   
	{
		return _preQuestionScript;
	}
	public void setPreQuestionScript(String preQuestionScript)
	{
		_preQuestionScript = preQuestionScript;
		// Stores the script text as given. Null and empty strings are both accepted.
		updateLWState();
	}
	
	// FQ_QuestionID Property
	public Integer getFQ_QuestionID()  
	{
		return _FQ_QuestionID;
	}
	public void setFQ_QuestionID(Integer FQ_QuestionID)
	{
		_FQ_QuestionID = FQ_QuestionID;
		updateLWState();
	}
	
	// FQ_Seq Property
	public Integer getFQ_Seq() 
	{
		return _FQ_Seq;
	}
	public void setFQ_Seq(Integer FQ_Seq)
	{
		_FQ_Seq = FQ_Seq;
		updateLWState();
	}
	
	// specialquestioncode Property
	public Character getspecialquestioncode()
	{
		return _specialquestioncode;
	}
	public void setspecialquestioncode(Character specialquestioncode)
	{
		_specialquestioncode = specialquestioncode;
		updateLWState();
	}
	
	// UpperLimit Property
	public Integer getUpperLimit() 
	{
		return _UpperLimit;
	}
	public void setUpperLimit(Integer UpperLimit)
	{
		_UpperLimit = UpperLimit;
		// Like every setter in this class, this one assigns and then notifies through
		// updateLWState, with no return value and no validation.
		updateLWState();
	}
	
	// Lightweight Storage
	private Integer                _FAH_ROWID; 
	/**
	 * No field is final or has an initializer. Each one starts as null and changes only through
	 * the full constructor or its own setter.
	 */
	private Integer                _FAH_agentId; 
	private String                 _answer; 
	private Character              _answeristext; 
	private Integer                _assesscategoryid; 
	private Integer                _cevid; 
	private Integer                _epiid; 
	private Character              _ftype; 
	private Integer                _qid; 
	private Integer                _scId; 
	/**
	 * Date-time fields hold shared references. Mutating an HDateTime obtained from a getter, if
	 * that type permits it, changes this record without any updateLWState call.
	 */
	private HDateTime              _visitDate; 
	private Integer                _AC_ROWID; 
	private Integer                _AC_aicid; 
	private Integer                _AssessID; 
	private String                 _AC_Description; 
	private HDateTime              _EffectiveFrom; 
	private HDateTime              _EffectiveTo; 
	private Integer                _AC_FormID; 
	private Character              _Integumentary; 
	private String                 _Location; 
	private Integer                _AC_Seq; 
	private String                 _ServiceCode; 
	private Integer                _A_ROWID; 
	private Character              _A_active; 
	private Integer                _A_AgentID; 
	private String                 _CITY; 
	private String                 _defaultmileagepaymethod; 
	private String                 _A_discipline; 
	private String                 _FullName; 
	private Integer                _primaryjobid; 
	private String                 _signaturetitle; 
	private String                 _STATE; 
	private String                 _STREET; 
	private String                 _ZIP; 
	private Integer                _SC_ROWID; 
	private Character              _SC_active; 
	private Character              _Billable; 
	private Integer                _DCSCID; 
	private Integer                _DeathSCID; 
	private String                 _SC_Description; 
	private String                 _SC_Discipline; 
	private Integer                _MinExpectedInHomeInMinutes; 
	private Character              _payable; 
	private Integer                _PHESCID; 
	private String                 _PointCareFormat; 
	/**
	 * The only floating-point field. Every other numeric field is an Integer.
	 */
	private Double                 _productivitypoints; 
	private Integer                _SCICSCID; 
	private Integer                _sctid; 
	private String                 _SvcCode; 
	private Integer                _SvcCodeID; 
	private Integer                _TransferSCID; 
	private String                 _VisitType; 
	private Integer                _Q_ROWID; 
	private Character              _Q_active; 
	private Integer                _Q_aicid; 
	private Integer                _ccid; 
	private String                 _Q_Description; 
	private Character              _interdetailsrequired; 
	private Integer                _q_tcid; 
	private Integer                _Q_QuestionID; 
	private Integer                _FQ_ROWID; 
	private Character              _FQ_active; 
	private String                 _AnswerType; 
	private Integer                _FQ_FormID; 
	private Integer                _FQID; 
	private Integer                _LowerLimit; 
	private Integer                _maxscore; 
	private Integer                _minscore; 
	private Integer                _MultiSelect; 
	private String                 _postQuestionScript; 
	private String                 _preQuestionScript; 
	private Integer                _FQ_QuestionID; 
	private Integer                _FQ_Seq; 
	private Character              _specialquestioncode; 
	/**
	 * The last field, matching the final constructor argument and the last setter above.
	 */
	private Integer                _UpperLimit; 
}
