/*
 * Holds one order detail line as editable fields: treatment code ID, treat flag, code, order and
 * goal text, question ID, viewed flag and the future interventions and goals list. It can be built
 * blank, from an NDP query row, or from an existing NewOrderDetailLW. Edits go to the fields only.
 * saveToLW copies them back onto the cached LW. getLW returns that cached LW or, when none was
 * kept, a new one built from the fields.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.pc.interfaces.INewOrdersQuery;
import com.zenlano.pc.interfaces.IPatientPOCOrdersGoals;
import com.zenlano.pc.interfaces.lw.FutureInterventionAndGoals;
import com.zenlano.pc.interfaces.lw.NewOrderDetailLW;

import java.util.List;

public class NewOrderDetailWrapper implements IPatientPOCOrdersGoals{
	boolean _viewed  = false;
	String _tcCode;
	NewOrderDetailLW _cachedLW;
	int _tcid;
	int _treat;
	String _orderText;
	String _goalText;
	Integer _Qid;
	List<FutureInterventionAndGoals> _futureInterventionsAndGoalsList;
		
	/**
	 * The blank record caches an LW whose TcId is -1, while _tcid itself stays 0, so getTcid
	 * returns 0 until setTcid is called.
	 */
	public NewOrderDetailWrapper()
	{
		_cachedLW = new NewOrderDetailLW();		
		_cachedLW.setTcId(-1);
	}
	
	/**
	 * No LW is cached here, so saveToLW does nothing and getLW builds a new object on each call;
	 * treat starts at 0 and NewOrderInstructions sets it afterwards from the NDP.
	 */
	public NewOrderDetailWrapper(INewOrdersQuery.NDP ndp){		
		this._tcid = ndp.getTcid();
		this._treat = 0;
		this._viewed = false;
		this._tcCode = ndp.TcCode;
		this._orderText = ndp.getOrderText();
		this._goalText = ndp.getGoalText();
		this._Qid = ndp.Qid;
	}
	
	public NewOrderDetailWrapper(NewOrderDetailLW lw, List<FutureInterventionAndGoals> futureInGs)
	{
		// Rejects null because getLW and saveToLW rely on this cached LW.
		if (lw == null)
		{
			throw new RuntimeException("New Order Detail LW cannot be null");
		}
		
		_cachedLW = lw;
	
		this._tcid = lw.getTcId();
		this._treat = lw.getTreat();
		this._orderText = lw.getNOD_OrderText();
		this._goalText = lw.getNOD_goaltext();
		this._tcCode = lw.getTcCode();
		this._futureInterventionsAndGoalsList = futureInGs;
	}
	
	public NewOrderDetailLW getLW() 
	{
		if (this._cachedLW != null)
		{
			return this._cachedLW;
		}
		else
		{
			// Built fresh on every call, so changes made to the returned object are not kept by
			// this wrapper.
			return new NewOrderDetailLW(-1,-1,this._goalText,"",this._orderText,this._tcid, this._treat, ' ',this._tcCode);			
		}
	}

	/**
	 * Returns the boxed int field, so the result is never null.
	 */
	public Integer getTcid() 
	{
		return _tcid;
	}
	public void setTcid(int tcid) 
	{
		this._tcid = tcid;
	}
	public int getTreat() 
	{
		return _treat;
	}
	public void setTreat(int treat) 
	{
		this._treat = treat;
	}
	
	public String getGoalText() {
		return _goalText;
	}

	public void setGoalText(String _goalText) {
		this._goalText = _goalText;
	}

	
	public String getOrderText() {
		return _orderText;
	}
	
	public void setOrderText(String _OrderText) {
		this._orderText = _OrderText;
	}
	
	public boolean getViewed() 
	{
		return _viewed;
	}
	public void setViewed(boolean viewed)
	{
		this._viewed = viewed;
	}
	
	public Integer getQid()
	{
		return _Qid;
	}
	
	public void setQid(Integer qid)
	{
		this._Qid = qid;
	}
	
	/**
	 * Copies tcid, treat, code, order text and goal text onto the cached LW; the viewed flag, Qid
	 * and future list are not copied, and nothing happens when no LW is cached.
	 */
	public void saveToLW()
	{
		if (this._cachedLW != null)
		{
			this._cachedLW.setTcId(this._tcid);
			this._cachedLW.setTreat(this._treat);
			this._cachedLW.setTcCode(this._tcCode);
			this._cachedLW.setNOD_OrderText(this._orderText);
			this._cachedLW.setNOD_goaltext(this._goalText);
		}
	}
	
	public void setFutureInGs(List<FutureInterventionAndGoals> futureInGsList)
	{
		this._futureInterventionsAndGoalsList = futureInGsList;
	}
	
	public List<FutureInterventionAndGoals> getFutureInGs()
	{
		return this._futureInterventionsAndGoalsList;
	}
}
