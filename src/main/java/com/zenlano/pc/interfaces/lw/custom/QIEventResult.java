package com.zenlano.pc.interfaces.lw.custom;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.QIEvent;

/**
 * One QI event of a patient (occurrence, complaint, infection or medication error): its kind,
 * the id of its row and its date.
 */
public class QIEventResult
{
    private final QIEvent _QIEvent;
    private final String _ID;
    private final HDateTime _Date;

    public QIEventResult(QIEvent qiEvent, String id, HDateTime date)
    {
        _QIEvent = qiEvent;
        _ID = id;
        _Date = date;
    }

    public QIEvent getQIEvent(){ return _QIEvent; }
    public String getID(){ return _ID; }
    public HDateTime getDate(){ return _Date; }
}
