/*
 * Holds one flat row of columns from three groups: the unprefixed wound columns, a WL_-prefixed
 * group and a WBP_-prefixed group, each with its own ROWID. The WL_ and WBP_ groups each also
 * carry an active flag, a description and an id. An object is built either all at once by the long
 * positional constructor, or empty by the no-argument constructor and then filled through setters.
 * Every setter stores its value and then calls updateLWState from LWBase, while the constructor
 * assigns fields directly without that call. No method validates or derives anything; getters
 * return exactly what was stored, including null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientWoundsJoinWoundLocationsJoinWoundBodyParts extends LWBase
{
   /**
    * Fields are boxed types, so each can be null; everything stays null after the no-argument
    * constructor until set. Unboxing such a value, for example comparing getdepth() with a
    * primitive double, throws NullPointerException.
    */
   private Integer _bodypart;
   private Integer _csvid;
   private Double _depth;
   private Integer _Edges;
   private Integer _epiid;
   private Integer _Epithelialization;
   private Integer _ExAmount;
   private Integer _ExType;
   private Integer _Granulation;
   /**
    * Character fields such as this one, _transtype, _VisitStatus and _WoundActive hold
    * single-character codes; nothing here limits which characters are stored.
    */
   private Character _healed;
   private Integer _location;
   private Integer _NecAmount;
   private Integer _NecType;
   private String _otherdesc;
   private String _otherwoundtype;
   private Integer _PeripheralEdema;
   private Integer _PeripheralInduration;
   private Integer _ProcessID;
   private Integer _SurrSkinColor;
   private Character _transtype;
   private Integer _Undermining;
   /**
    * This Double reading is kept separately from the Integer _Undermining; no code here ties one
    * to the other, so updating one leaves the other unchanged.
    */
   private Double _underminingreading;
   private Character _VisitStatus;
   private Character _WoundActive;
   private Integer _woundbed;
   private Integer _woundstage;
   /**
    * Stored beside _woundstage with its own setter; nothing copies the current stage into it when
    * setwoundstage runs.
    */
   private Integer _woundstageold;
   private Integer _woundtype;
   /**
    * The WL_ and WBP_ groups mirror each other: an active flag, a description, an id, and a ROWID
    * declared further down. Each group is set independently of the unprefixed wound fields.
    */
   private Character _WL_active;
   private String _WL_description;
   private Integer _WL_id;
   private Character _WBP_active;
   private String _WBP_description;
   private Integer _WBP_id;
   /**
    * _Length and _Width are declared after the join groups but sit between healed/location and
    * VisitStatus/WoundActive in the constructor's parameter list, so the declaration order is no
    * guide to argument order.
    */
   private Double _Length;
   private Double _Width;
   /**
    * The three ROWID fields are independent row identifiers for the three column groups; no code
    * here checks them for null or compares them.
    */
   private Integer _PW_ROWID;
   private Integer _WL_ROWID;
   private Integer _WBP_ROWID;
   private Character _NoMeasurementsTaken;
   
   
   /**
    * Parameters run PW_ROWID first, then in case-insensitive alphabetical order within the
    * unprefixed group, then the WL_ group and then the WBP_ group, each led by its ROWID. Many
    * neighbours share a type, for example Edges and epiid, or NecAmount and NecType. Passing
    * arguments in the wrong order therefore still compiles and silently stores values in the wrong
    * fields.
    */
   public PatientWoundsJoinWoundLocationsJoinWoundBodyParts(
          Integer PW_ROWID,
          Integer bodypart,
          Integer csvid,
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
          Integer SurrSkinColor,
          Character transtype,
          Integer Undermining,
          Double underminingreading,
          Character VisitStatus,
          Double Width,
          Character WoundActive,
          Integer woundbed,
          Integer woundstage,
          Integer woundstageold,
          Integer woundtype,
          Integer WL_ROWID,
          Character WL_active,
          String WL_description,
          Integer WL_id,
          Integer WBP_ROWID,
          Character WBP_active,
          String WBP_description,
          Integer WBP_id)   
   {
   
      // Fields are assigned directly rather than through the setters, so updateLWState is not
      // called during construction.
      _PW_ROWID = PW_ROWID;
      _bodypart = bodypart;
_csvid = csvid;
_depth = depth;
_Edges = Edges;
_epiid = epiid;
_Epithelialization = Epithelialization;
_ExAmount = ExAmount;
_ExType = ExType;
_Granulation = Granulation;
_healed = healed;
_Length = Length;
_location = location;
_NecAmount = NecAmount;
_NecType = NecType;
_NoMeasurementsTaken = NoMeasurementsTaken;
_otherdesc = otherdesc;
_otherwoundtype = otherwoundtype;
_PeripheralEdema = PeripheralEdema;
_PeripheralInduration = PeripheralInduration;
_ProcessID = ProcessID;
_SurrSkinColor = SurrSkinColor;
_transtype = transtype;
_Undermining = Undermining;
_underminingreading = underminingreading;
_VisitStatus = VisitStatus;
_Width = Width;
_WoundActive = WoundActive;
_woundbed = woundbed;
_woundstage = woundstage;
_woundstageold = woundstageold;
_woundtype = woundtype;
_WL_ROWID = WL_ROWID;
_WL_active = WL_active;
_WL_description = WL_description;
_WL_id = WL_id;
_WBP_ROWID = WBP_ROWID;
_WBP_active = WBP_active;
_WBP_description = WBP_description;
_WBP_id = WBP_id;
      
   }
   
   /**
    * An object made here holds only what later setter calls store, and each such call also runs
    * updateLWState.
    */
   public PatientWoundsJoinWoundLocationsJoinWoundBodyParts()
   {
   }
   
   public Integer getPW_ROWID() 
   {
      return _PW_ROWID;
   }
   
   /**
    * Like every setter in this class, this one assigns the field first and then calls
    * updateLWState, so that call runs with the new value already in place. If updateLWState read
    * this field, swapping the two lines would let it see the old value.
    */
   public void setPW_ROWID(Integer PW_ROWID) 
   {
      _PW_ROWID = PW_ROWID;
      updateLWState();
   }
   
   public Integer getbodypart() 
   {
      return _bodypart;
   }
   
   public void setbodypart(Integer bodypart) 
   {
      _bodypart = bodypart;
      updateLWState();
   }
   
   public Integer getcsvid() 
   {
      return _csvid;
   }
   
   public void setcsvid(Integer csvid) 
   {
      _csvid = csvid;
      updateLWState();
   }
   
   public Double getdepth() 
   {
      return _depth;
   }
   
   /**
    * Accepts any Double, including null, negative or NaN, without checking.
    */
   public void setdepth(Double depth) 
   {
      _depth = depth;
      updateLWState();
   }
   
   public Integer getEdges() 
   {
      return _Edges;
   }
   
   public void setEdges(Integer Edges) 
   {
      _Edges = Edges;
      updateLWState();
   }
   
   public Integer getepiid() 
   {
      return _epiid;
   }
   
   public void setepiid(Integer epiid) 
   {
      _epiid = epiid;
      updateLWState();
   }
   
   public Integer getEpithelialization() 
   {
      return _Epithelialization;
   }
   
   public void setEpithelialization(Integer Epithelialization) 
   {
      _Epithelialization = Epithelialization;
      updateLWState();
   }
   
   public Integer getExAmount() 
   {
      return _ExAmount;
   }
   
   public void setExAmount(Integer ExAmount) 
   {
      _ExAmount = ExAmount;
      updateLWState();
   }
   
   public Integer getExType() 
   {
      return _ExType;
   }
   
   public void setExType(Integer ExType) 
   {
      _ExType = ExType;
      updateLWState();
   }
   
   public Integer getGranulation() 
   {
      return _Granulation;
   }
   
   public void setGranulation(Integer Granulation) 
   {
      _Granulation = Granulation;
      updateLWState();
   }
   
   public Character gethealed() 
   {
      return _healed;
   }
   
   /**
    * Stores the Character as given; passing null leaves the field null rather than setting any
    * default.
    */
   public void sethealed(Character healed) 
   {
      _healed = healed;
      updateLWState();
   }
   
   public Double getLength() 
   {
      return _Length;
   }
   
   /**
    * Length and width are stored independently; nothing here combines them, for example into an
    * area.
    */
   public void setLength(Double Length) 
   {
      _Length = Length;
      updateLWState();
   }
   
   public Integer getlocation() 
   {
      return _location;
   }
   
   public void setlocation(Integer location) 
   {
      _location = location;
      updateLWState();
   }
   
   public Integer getNecAmount() 
   {
      return _NecAmount;
   }
   
   public void setNecAmount(Integer NecAmount) 
   {
      _NecAmount = NecAmount;
      updateLWState();
   }
   
   public Integer getNecType() 
   {
      return _NecType;
   }
   
   public void setNecType(Integer NecType) 
   {
      _NecType = NecType;
      updateLWState();
   }
   
   public Character getNoMeasurementsTaken() 
   {
      return _NoMeasurementsTaken;
   }
   
   /**
    * Stores the flag without touching _Length, _Width, _depth or _underminingreading, so
    * previously stored measurements stay in place when it changes.
    */
   public void setNoMeasurementsTaken(Character NoMeasurementsTaken) 
   {
      _NoMeasurementsTaken = NoMeasurementsTaken;
      updateLWState();
   }
   
   public String getotherdesc() 
   {
      return _otherdesc;
   }
   
   public void setotherdesc(String otherdesc) 
   {
      _otherdesc = otherdesc;
      updateLWState();
   }
   
   public String getotherwoundtype() 
   {
      return _otherwoundtype;
   }
   
   public void setotherwoundtype(String otherwoundtype) 
   {
      _otherwoundtype = otherwoundtype;
      updateLWState();
   }
   
   public Integer getPeripheralEdema() 
   {
      return _PeripheralEdema;
   }
   
   public void setPeripheralEdema(Integer PeripheralEdema) 
   {
      _PeripheralEdema = PeripheralEdema;
      updateLWState();
   }
   
   public Integer getPeripheralInduration() 
   {
      return _PeripheralInduration;
   }
   
   public void setPeripheralInduration(Integer PeripheralInduration) 
   {
      _PeripheralInduration = PeripheralInduration;
      updateLWState();
   }
   
   public Integer getProcessID() 
   {
      return _ProcessID;
   }
   
   public void setProcessID(Integer ProcessID) 
   {
      _ProcessID = ProcessID;
      updateLWState();
   }
   
   public Integer getSurrSkinColor() 
   {
      return _SurrSkinColor;
   }
   
   public void setSurrSkinColor(Integer SurrSkinColor) 
   {
      _SurrSkinColor = SurrSkinColor;
      updateLWState();
   }
   
   public Character gettranstype() 
   {
      return _transtype;
   }
   
   public void settranstype(Character transtype) 
   {
      _transtype = transtype;
      updateLWState();
   }
   
   public Integer getUndermining() 
   {
      return _Undermining;
   }
   
   public void setUndermining(Integer Undermining) 
   {
      _Undermining = Undermining;
      updateLWState();
   }
   
   public Double getunderminingreading() 
   {
      return _underminingreading;
   }
   
   public void setunderminingreading(Double underminingreading) 
   {
      _underminingreading = underminingreading;
      updateLWState();
   }
   
   public Character getVisitStatus() 
   {
      return _VisitStatus;
   }
   
   public void setVisitStatus(Character VisitStatus) 
   {
      _VisitStatus = VisitStatus;
      updateLWState();
   }
   
   public Double getWidth() 
   {
      return _Width;
   }
   
   public void setWidth(Double Width) 
   {
      _Width = Width;
      updateLWState();
   }
   
   public Character getWoundActive() 
   {
      return _WoundActive;
   }
   
   public void setWoundActive(Character WoundActive) 
   {
      _WoundActive = WoundActive;
      updateLWState();
   }
   
   public Integer getwoundbed() 
   {
      return _woundbed;
   }
   
   public void setwoundbed(Integer woundbed) 
   {
      _woundbed = woundbed;
      updateLWState();
   }
   
   public Integer getwoundstage() 
   {
      return _woundstage;
   }
   
   /**
    * Overwrites _woundstage only; to keep a previous stage, a caller has to pass it to
    * setwoundstageold separately.
    */
   public void setwoundstage(Integer woundstage) 
   {
      _woundstage = woundstage;
      updateLWState();
   }
   
   public Integer getwoundstageold() 
   {
      return _woundstageold;
   }
   
   public void setwoundstageold(Integer woundstageold) 
   {
      _woundstageold = woundstageold;
      updateLWState();
   }
   
   public Integer getwoundtype() 
   {
      return _woundtype;
   }
   
   public void setwoundtype(Integer woundtype) 
   {
      _woundtype = woundtype;
      updateLWState();
   }
   
   public Integer getWL_ROWID() 
   {
      return _WL_ROWID;
   }
   
   /**
    * Changing a group's ROWID does not change that group's id, description or active values; each
    * is set through its own setter.
    */
   public void setWL_ROWID(Integer WL_ROWID) 
   {
      _WL_ROWID = WL_ROWID;
      updateLWState();
   }
   
   public Character getWL_active() 
   {
      return _WL_active;
   }
   
   public void setWL_active(Character WL_active) 
   {
      _WL_active = WL_active;
      updateLWState();
   }
   
   public String getWL_description() 
   {
      return _WL_description;
   }
   
   public void setWL_description(String WL_description) 
   {
      _WL_description = WL_description;
      updateLWState();
   }
   
   public Integer getWL_id() 
   {
      return _WL_id;
   }
   
   public void setWL_id(Integer WL_id) 
   {
      _WL_id = WL_id;
      updateLWState();
   }
   
   public Integer getWBP_ROWID() 
   {
      return _WBP_ROWID;
   }
   
   public void setWBP_ROWID(Integer WBP_ROWID) 
   {
      _WBP_ROWID = WBP_ROWID;
      updateLWState();
   }
   
   public Character getWBP_active() 
   {
      return _WBP_active;
   }
   
   public void setWBP_active(Character WBP_active) 
   {
      _WBP_active = WBP_active;
      updateLWState();
   }
   
   public String getWBP_description() 
   {
      return _WBP_description;
   }
   
   public void setWBP_description(String WBP_description) 
   {
      _WBP_description = WBP_description;
      updateLWState();
   }
   
   public Integer getWBP_id() 
   {
      return _WBP_id;
   }
   
   /**
    * Like all the other setters, this one triggers updateLWState on each call, so setting several
    * fields in a row runs it once per field.
    */
   public void setWBP_id(Integer WBP_id) 
   {
      _WBP_id = WBP_id;
      updateLWState();
   }
}
