/*
 * Holds one wound history record as 31 nullable fields, each with a getter and a setter, and no
 * logic beyond storing values. Every setter assigns its field and then calls updateLWState. The
 * full constructor fills all fields at once without that call, and the empty constructor leaves
 * them all null. Nothing here checks ranges, lengths or consistency between fields.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class WoundsHistory extends LWBase
{
	/**
	 * The row id is an Integer here, not the Long used by the care plan row classes.
	 */
	private Integer _ROWID;
	/**
	 * Active, healed and NoMeasurementsTaken each hold a single Character; null, which is their
	 * state after the empty constructor, is distinct from any character.
	 */
	private Character _Active;
	private Integer _bodypart;
	/**
	 * depth, Length, Width, SurfaceArea and underminingreading are the only Double fields; every
	 * other measure is an Integer.
	 */
	private Double _depth;
	private Integer _Edges;
	private Integer _epiid;
	private Integer _Epithelialization;
	private Integer _ExAmount;
	private Integer _ExType;
	private Integer _Granulation;
	private Character _healed;
	private Double _Length;
	private Integer _location;
	private Integer _NecAmount;
	private Integer _NecType;
	private Character _NoMeasurementsTaken;
	private String _otherdesc;
	private String _otherwoundtype;
	private Integer _PeripheralEdema;
	private Integer _PeripheralInduration;
	private Integer _ProcessID;
	/**
	 * Stored separately from Length and Width, and nothing in this class derives one from the
	 * others, so a caller that changes a dimension must set the area itself.
	 */
	private Double _SurfaceArea;
	private Integer _SurrSkinColor;
	/**
	 * Stored as given, not computed from the Integer fields.
	 */
	private Integer _TotalScore;
	private Integer _Undermining;
	private Double _underminingreading;
	private HDateTime _VisitDate;
	private Double _Width;
	private Integer _woundbed;
	private Integer _woundstage;
	private Integer _woundtype;								
    
	/**
	 * Leaves all 31 fields null, for callers that fill the record through setters.
	 */
	public WoundsHistory()
    {
        
    }

    /**
     * Parameters are assigned in the order the fields are declared. Many neighbouring parameters
     * share a type; for example, Edges, epiid, Epithelialization, ExAmount and ExType are five
     * Integers in a row. Arguments passed out of order therefore still compile and land in the
     * wrong fields.
     */
    public WoundsHistory(
		Integer ROWID,
		Character Active,
		Integer bodypart,
		Double depth,
		Integer Edges,
		Integer epiid,
		Integer Epithelialization,
		Integer ExAmount,
		Integer ExType,
		Integer Granulation,
		Character healed,
		Double Length,
		Integer location,
		Integer NecAmount,
		Integer NecType,
		Character NoMeasurementsTaken,
		String otherdesc,
		String otherwoundtype,
		Integer PeripheralEdema,
		Integer PeripheralInduration,
		Integer ProcessID,
		Double SurfaceArea,
		Integer SurrSkinColor,
		Integer TotalScore,
		Integer Undermining,
		Double underminingreading,
		HDateTime VisitDate,
		Double Width,
		Integer woundbed,
		Integer woundstage,
		Integer woundtype)
    {
        // No setter runs here, so construction itself does not call updateLWState.
        _ROWID=ROWID;
		_Active=Active;
		_bodypart=bodypart;
		_depth=depth;
		_Edges=Edges;
		_epiid=epiid;
		_Epithelialization=Epithelialization;
		_ExAmount=ExAmount;
		_ExType=ExType;
		_Granulation=Granulation;
		_healed=healed;
		_Length=Length;
		_location=location;
		_NecAmount=NecAmount;
		_NecType=NecType;
		_NoMeasurementsTaken=NoMeasurementsTaken;
		_otherdesc=otherdesc;
		_otherwoundtype=otherwoundtype;
		_PeripheralEdema=PeripheralEdema;
		_PeripheralInduration=PeripheralInduration;
		_ProcessID=ProcessID;
		_SurfaceArea=SurfaceArea;
		_SurrSkinColor=SurrSkinColor;
		_TotalScore=TotalScore;
		_Undermining=Undermining;
		_underminingreading=underminingreading;
		_VisitDate=VisitDate;
		_Width=Width;
		_woundbed=woundbed;
		_woundstage=woundstage;
		_woundtype=woundtype;
    }
	
     public Integer getROWID()
    {
        return _ROWID;
    }
    /**
     * Like every setter below, this assigns first and then calls updateLWState, so that call sees
     * the new value.
     */
    public void setROWID(Integer value)
    {
        _ROWID = value;
        updateLWState();
    }
	
	 public Character getActive()
    {
        return _Active;
    }
    public void setActive(Character value)
    {
        _Active = value;
        updateLWState();
    }
	
	 public Integer getbodypart()
    {
        return _bodypart;
    }
    /**
     * Accessor names keep each field's own casing, as getbodypart and getLength show, so callers
     * must use them exactly as spelled.
     */
    public void setbodypart(Integer value)
    {
        _bodypart = value;
        updateLWState();
    }
	
	 public Double getdepth()
    {
        return _depth;
    }
    /**
     * Accepts any Double, including null, negative values or NaN, because nothing is checked.
     */
    public void setdepth(Double value)
    {
        _depth = value;
        updateLWState();
    }
	
	 public Integer getEdges()
    {
        return _Edges;
    }
    public void setEdges(Integer value)
    {
        _Edges = value;
        updateLWState();
    }
	
	 public Integer getepiid()
    {
        return _epiid;
    }
    public void setepiid(Integer value)
    {
        _epiid = value;
        updateLWState();
    }
	
	 public Integer getEpithelialization()
    {
        return _Epithelialization;
    }
    public void setEpithelialization(Integer value)
    {
        _Epithelialization = value;
        updateLWState();
    }
	
	 public Integer getExAmount()
    {
        return _ExAmount;
    }
    public void setExAmount(Integer value)
    {
        _ExAmount = value;
        updateLWState();
    }
	
	 public Integer getExType()
    {
        return _ExType;
    }
    public void setExType(Integer value)
    {
        _ExType = value;
        updateLWState();
    }
	
	 public Integer getGranulation()
    {
        return _Granulation;
    }
    public void setGranulation(Integer value)
    {
        _Granulation = value;
        updateLWState();
    }
	
	 public Character gethealed()
    {
        return _healed;
    }
    /**
     * Accepts any Character; nothing limits it to a particular set of values.
     */
    public void sethealed(Character value)
    {
        _healed = value;
        updateLWState();
    }
	
	 public Double getLength()
    {
        return _Length;
    }
    public void setLength(Double value)
    {
        _Length = value;
        updateLWState();
    }
	
	 public Integer getlocation()
    {
        return _location;
    }
    public void setlocation(Integer value)
    {
        _location = value;
        updateLWState();
    }
	
	 public Integer getNecAmount()
    {
        return _NecAmount;
    }
    public void setNecAmount(Integer value)
    {
        _NecAmount = value;
        updateLWState();
    }
	
	 public Integer getNecType()
    {
        return _NecType;
    }
    public void setNecType(Integer value)
    {
        _NecType = value;
        updateLWState();
    }
	
	 public Character getNoMeasurementsTaken()
    {
        return _NoMeasurementsTaken;
    }
    /**
     * Setting this flag does not clear Length, Width or depth; the flag and the measures are
     * stored independently.
     */
    public void setNoMeasurementsTaken(Character value)
    {
        _NoMeasurementsTaken = value;
        updateLWState();
    }
	
	 public String getotherdesc()
    {
        return _otherdesc;
    }
    /**
     * Unlike the description setter in the care plan goal class, the free-text setters here make
     * no checkLength call, so a string of any length is kept.
     */
    public void setotherdesc(String value)
    {
        _otherdesc = value;
        updateLWState();
    }
	
	 public String getotherwoundtype()
    {
        return _otherwoundtype;
    }
    public void setotherwoundtype(String value)
    {
        _otherwoundtype = value;
        updateLWState();
    }
	
	 public Integer getPeripheralEdema()
    {
        return _PeripheralEdema;
    }
    public void setPeripheralEdema(Integer value)
    {
        _PeripheralEdema = value;
        updateLWState();
    }
	
	 public Integer getPeripheralInduration()
    {
        return _PeripheralInduration;
    }
    public void setPeripheralInduration(Integer value)
    {
        _PeripheralInduration = value;
        updateLWState();
    }
	
	 public Integer getProcessID()
    {
        return _ProcessID;
    }
    public void setProcessID(Integer value)
    {
        _ProcessID = value;
        updateLWState();
    }
	
	 public Double getSurfaceArea()
    {
        return _SurfaceArea;
    }
    /**
     * Replaces only the stored area; Length and Width keep their values.
     */
    public void setSurfaceArea(Double value)
    {
        _SurfaceArea = value;
        updateLWState();
    }
	
	 public Integer getSurrSkinColor()
    {
        return _SurrSkinColor;
    }
    public void setSurrSkinColor(Integer value)
    {
        _SurrSkinColor = value;
        updateLWState();
    }
	
	 public Integer getTotalScore()
    {
        return _TotalScore;
    }
    /**
     * Replaces only the stored total; none of the other Integer fields change.
     */
    public void setTotalScore(Integer value)
    {
        _TotalScore = value;
        updateLWState();
    }
	
	 public Integer getUndermining()
    {
        return _Undermining;
    }
    public void setUndermining(Integer value)
    {
        _Undermining = value;
        updateLWState();
    }
	
	 public Double getunderminingreading()
    {
        return _underminingreading;
    }
    public void setunderminingreading(Double value)
    {
        _underminingreading = value;
        updateLWState();
    }
	
	 public HDateTime getVisitDate()
    {
        return _VisitDate;
    }
    /**
     * Stores the HDateTime reference as passed; it is kept, not copied.
     */
    public void setVisitDate(HDateTime value)
    {
        _VisitDate = value;
        updateLWState();
    }
	
	 public Double getWidth()
    {
        return _Width;
    }
    public void setWidth(Double value)
    {
        _Width = value;
        updateLWState();
    }
	
	 public Integer getwoundbed()
    {
        return _woundbed;
    }
    public void setwoundbed(Integer value)
    {
        _woundbed = value;
        updateLWState();
    }
	
	 public Integer getwoundstage()
    {
        return _woundstage;
    }
    public void setwoundstage(Integer value)
    {
        _woundstage = value;
        updateLWState();
    }
	
	 public Integer getwoundtype()
    {
        return _woundtype;
    }
    /**
     * This is the last setter. Adding a field means declaring it, adding a parameter and an
     * assignment to the full constructor, and adding a setter that calls updateLWState like the
     * others.
     */
    public void setwoundtype(Integer value)
    {
        _woundtype = value;
        updateLWState();
    }
	
}
