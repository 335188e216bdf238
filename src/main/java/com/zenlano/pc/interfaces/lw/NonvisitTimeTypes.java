/*
 * Holds one row describing a kind of non-visit time, passed in whole through the constructor and
 * read back through getters. The class has no setters and never calls updateLWState. Most columns
 * are Character flags or Double limits whose meaning is decided by the callers that read them.
 * toString makes the description the text shown wherever a row is turned into a String.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * List of the various types of nonvisit time an employee can record
 */
public class NonvisitTimeTypes extends LWBase {
	/**
	 * Arguments are positional and follow the field declaration order. Several neighbours share a
	 * type (collectTime/collectTravel as Character, the six Double limits,
	 * qtyDefault/qtyIncrement), so swapping two of them still compiles and silently stores values
	 * in the wrong columns. Callers must match this exact order.
	 */
	public NonvisitTimeTypes(Integer rowId, Character active, Character assignToSpecificBranches,
			Character collectTime, Character collectTravel, String description,
			Integer droveToTypeId, Integer id, Character isPayByQty,
			Double maxApprovalHours, Double maxApprovalQty, Double maxHours,
			Double maxQty, Double minQty, Character payable,
			Double productivityPoints, Double qtyDefault, Double qtyIncrement,
			String qtyLabel, Integer requireDetails,
			Character excludefromoverlappingrule, Integer maxallowablemileage) {
		// Only this constructor writes the fields; none of the getters below change state.
		_ROWID = rowId;
		_active = active;
		_assigntospecificbranches = assignToSpecificBranches;
		_collecttime = collectTime;
		_collecttravel = collectTravel;
		_description = description;
		_droveToTypeId = droveToTypeId;
		_id = id;
		_ispaybyqty = isPayByQty;
		_maxapprovalhours = maxApprovalHours;
		_maxapprovalqty = maxApprovalQty;
		_maxhours = maxHours;
		_maxqty = maxQty;
		_minqty = minQty;
		_payable = payable;
		_productivitypoints = productivityPoints;
		_qtydefault = qtyDefault;
		_qtyincrement = qtyIncrement;
		_qtylabel = qtyLabel;
		_requiredetails = requireDetails;
		_excludefromoverlappingrule = excludefromoverlappingrule;
		_maxallowablemileage = maxallowablemileage;
	}
	/**
	 * Getter names keep the lower-case column spelling (getactive, getmaxhours), so callers must
	 * use these exact names. Each getter returns the stored wrapper, which is null if null was
	 * passed in.
	 */
	public Integer getROWID() {return _ROWID;}
	public Character getactive() {return _active;}
	public Character getassigntospecificbranches() {return _assigntospecificbranches;}
	public Character getcollecttime() {return _collecttime;}
	public Character getcollecttravel() {return _collecttravel;}
	public String getdescription() {return _description;}
	public Integer getdroveToTypeId() {return _droveToTypeId;}
	public Integer getid() {return _id;}
	public Character getispaybyqty() {return _ispaybyqty;}
	public Double getmaxapprovalhours() {return _maxapprovalhours;}
	public Double getmaxapprovalqty() {return _maxapprovalqty;}
	public Double getmaxhours() {return _maxhours;}
	public Double getmaxqty() {return _maxqty;}
	public Double getminqty() {return _minqty;}
	public Character getpayable() {return _payable;}
	public Double getproductivitypoints() {return _productivitypoints;}
	public Double getqtydefault() {return _qtydefault;}
	public Double getqtyincrement() {return _qtyincrement;}
	public String getqtylabel() {return _qtylabel;}
	public Integer getrequiredetails() {return _requiredetails;}
	public Character getexcludefromoverlappingrule() {return _excludefromoverlappingrule;}
	public Integer getmaxallowablemileage() {return _maxallowablemileage;}

	/**
	 * These fields are declared below the constructor, but Java runs their null initializers
	 * before the constructor body, so the constructor's assignments are what remain.
	 */
	private Integer			_ROWID                             = null;		//: ROWID`1`1
	private Character		_active                            = null;		//:        Active`0
	private Character		_assigntospecificbranches          = null;		//:         assigntospecificbranches`0
	private Character		_collecttime                       = null;		//:              collecttime`0
	private Character		_collecttravel                     = null;		//:             collecttravel`0
	private String			_description                       = null;		//:               description`1
	private Integer			_droveToTypeId                     = null;		//:          drovetotypeid`0
	private Integer			_id                                = null;		//:                    id`0
	private Character		_ispaybyqty                        = null;		//:                 ispaybyqty`0
	/**
	 * The Double limits are stored unboxed-free as given; a null means the constructor received
	 * null, and no default or range check is applied here.
	 */
	private Double			_maxapprovalhours                  = null;		//:           maxapprovalhours`0
	private Double			_maxapprovalqty                    = null;		//:             maxapprovalqty`0
	private Double			_maxhours                          = null;		//:                   maxhours`0
	private Double			_maxqty                            = null;		//:                     maxqty`0
	private Double			_minqty                            = null;		//:                     minqty`0
	private Character		_payable                           = null;		//:                    payable`0
	private Double			_productivitypoints                = null;		//:         productivitypoints`0
	private Double			_qtydefault                        = null;		//:                 qtydefault`0
	private Double			_qtyincrement                      = null;		//:               qtyincrement`0
	private String			_qtylabel                          = null;		//:                   qtylabel`0
	private Integer			_requiredetails                    = null;		//:             requiredetails`0
	private Character		_excludefromoverlappingrule        = null;		//: excludefromoverlappingrule`0
	private Integer			_maxallowablemileage               = null;		//:        maxallowablemileage`0


	/**
	 * String conversion of this object yields the description text, so anything listing these rows
	 * by String shows the description rather than the id.
	 */
	@Override
    public String toString() {
    	return getdescription();
    }
}
