/*
 * Carries one validation rule for a vital-sign code: a critical level character, a diag id, a
 * discipline, a service line type and message text. All seven fields are set only by the single
 * constructor and are exposed only through getters. No shown method changes an instance or calls
 * updateLWState after it is built.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class VitalSignValidations extends LWBase{

    private Integer _ROWID;
    private Character _criticallevel;
    private Integer _diagid;
    private String _discipline;
    private String _message;
    private Integer _servicelinetype;
    private String _vitalsigncode;


    /**
     * There is no no-arg constructor, so every instance must supply all seven values, nulls
     * included.
     */
    public VitalSignValidations(Integer ROWID, Character criticallevel, Integer diagid, String discipline, String message, Integer servicelinetype, String vitalsigncode) {
        _ROWID = ROWID;
        _criticallevel = criticallevel;
        _diagid = diagid;
        _discipline = discipline;
        _message = message;
        _servicelinetype = servicelinetype;
        _vitalsigncode = vitalsigncode;
    }


    public Integer getROWID() {
        return _ROWID;
    }

    public Character getcriticallevel() {
        return _criticallevel;
    }

    public Integer getdiagid() {
        return _diagid;
    }

    public String getdiscipline() {
        return _discipline;
    }

    public String getmessage() {
        return _message;
    }

    public Integer getservicelinetype() {
        return _servicelinetype;
    }

    public String getvitalsigncode() {
        return _vitalsigncode;
    }

}
