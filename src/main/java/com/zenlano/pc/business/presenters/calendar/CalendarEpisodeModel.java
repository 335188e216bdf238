/*
 * Works out the editable date window of a visit calendar from the episode dates, the current visit
 * and an optional new order. getFirstDateEdittable and getLastDateEdittable each compute their
 * date on the first call and then return the cached value, so later changes to the state, order or
 * episode dates are not picked up. determineDaysInEpisode counts the days of the episode and falls
 * back to DAYS_IN_EPISODE_DEFAULT for missing or non-positive spans.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.services.orders.NewOrderEngine;
import com.zenlano.pc.interfaces.lw.NewOrders;

public class CalendarEpisodeModel
{
    public static int DAYS_IN_EPISODE_DEFAULT = 60;
    
    protected HDateTime           _firstEditableDate          = null;
    protected HDateTime           _lastEditableDate           = null;
    protected PCState             _pcstate;
    protected NewOrderEngine      _newOrderEngine;
    protected NewOrders           _order;
    protected EpisodeDatesModel   _episodeDatesModel;
    
    public CalendarEpisodeModel(PCState pcstate, NewOrderEngine engine,
                                NewOrders order, EpisodeDatesModel episodeModel)
    {
        _pcstate = pcstate;
        _newOrderEngine = engine;
        this._order = order;
        this._episodeDatesModel = episodeModel;
    }
    
    /**
     * The episode start is replaced by the HCHB start date when one exists. A new order moves the
     * start forward to the date parsed from the order id when that date is not before the start,
     * and an emergent PRN order whose start is already past moves it to now. Inside a visit, the
     * visit date is clamped to the episode: for an episode running 3/1 to 4/29, a visit on 5/5
     * gives 4/29 and a visit on 2/20 gives 3/1. The result always has its time set to midnight.
     */
    public HDateTime getFirstDateEdittable()
    {
        if (_firstEditableDate != null)
            return _firstEditableDate;
        
        HDateTime startOfEpisodeDate = _episodeDatesModel.getStartOfEpisodeDate();
        HDate hchbStartDate = _pcstate.Episode.getHchbStartDate();
        if (hchbStartDate != null) {
            startOfEpisodeDate = new HDateTime(hchbStartDate,0,0,0);
        }
        if(isNewOrder())
        {
            HDateTime orderDate = HDateTime.valueOf(getOrderID());
            /* if the orderid date is after the begin date, change the first
             * editable day to the order id date. If not, keep the
             * first editable day as the begin date */
            if(orderDate != null && !orderDate.before(startOfEpisodeDate))
                _firstEditableDate = orderDate;
            else
                _firstEditableDate = startOfEpisodeDate;
            
            if(_newOrderEngine!=null)
            {
                if(_newOrderEngine.isEmergentPRNOrder() && startOfEpisodeDate.before(new HDateTime()))
                    _firstEditableDate = new HDateTime();
            }
        }
        else if (_pcstate.isInVisit())
        {
            final HDateTime visitDate = _pcstate.Visit.getVisitDate();
            if(visitDate.before(startOfEpisodeDate))
                _firstEditableDate = startOfEpisodeDate;
            else if(visitDate.after(_episodeDatesModel.getEndOfEpisodeDate()))
                _firstEditableDate = _episodeDatesModel.getEndOfEpisodeDate();
            else
                _firstEditableDate = _pcstate.Visit.getVisitDate();
        }
        else
        {
            _firstEditableDate = startOfEpisodeDate;
        }   
        
        _firstEditableDate = _firstEditableDate.setTimePartZero();
        Logger.info("Calendar", "Start Date Editable: "+HDateTime.DateFormat_MMDDYY.format(_firstEditableDate));
        return _firstEditableDate;
    }

    public HDateTime getLastDateEdittable()
    {
        if (_lastEditableDate != null)
            return _lastEditableDate;
        
        // The episode end is used unless an emergent PRN order's outside-business-hours end date
        // comes earlier, in which case that earlier date wins; unlike the first date, the time
        // part is left as returned.
        _lastEditableDate  = _episodeDatesModel.getEndOfEpisodeDate();
        if(_newOrderEngine!=null)
        {
            if(_newOrderEngine.isEmergentPRNOrder())
            {
                HDateTime outsideBusDate = _newOrderEngine.getBusinessHoursHelper().getOutsideBusinessHoursEndDate();
                if(outsideBusDate.before(_lastEditableDate))
                    _lastEditableDate = outsideBusDate;
            }
        }
        return _lastEditableDate;
    }
    
    public boolean isNewOrder()
    {
        return _order != null;
    }

    public String getOrderID()
    {
        return _order != null ? _order.getorderid() : null;
    }
    
    public int determineDaysInEpisode()
    {
        return determineDaysInEpisode(_episodeDatesModel.getStartOfEpisodeDate(),
                _episodeDatesModel.getEndOfEpisodeDate());
    }
    
    /**
     * Adds one so both the start and end days are counted, e.g. a diffDays of 59 gives 60. Missing
     * dates, or an end before the start, fall back to DAYS_IN_EPISODE_DEFAULT.
     */
    public int determineDaysInEpisode(HDateTime startDate, HDateTime endDate)
    {
        int days = DAYS_IN_EPISODE_DEFAULT;
        if (startDate != null && endDate != null)
            days = endDate.diffDays(startDate) + 1;

        return days <= 0 ? DAYS_IN_EPISODE_DEFAULT : days;
    }

    public boolean isEmergentPRNOrder()
    {
        return (_newOrderEngine != null && _newOrderEngine.isEmergentPRNOrder());
    }


}
