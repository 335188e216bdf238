/*
 * Holds one combined row of eight values: two row IDs and two reason IDs told apart by their DSI_
 * and DSIR_ prefixes, plus csvid, epiid, action and description. The positional constructor copies
 * its arguments without checks. Setters assign the value and then call updateLWState, and
 * setaction and setdescription first pass the field name, the limit 200 and the value's length to
 * checkLength.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/***************************************************************
 * LightWeight DeviceSynchronizationIssuesJoinDSIR
 ***************************************************************/
public class DeviceSynchronizationIssuesJoinDSIR extends LWBase
{
    private Integer    _DSI_ROWID;
    private Integer    _csvid;
    private Integer    _epiid;
    private Integer    _DSI_reasonID;
    private Integer    _DSIR_ROWID;
    private String     _action;
    private String     _description;
    private Integer    _DSIR_reasonID;
    
    /***************************************************************
     * Constructors
     ***************************************************************/
    public DeviceSynchronizationIssuesJoinDSIR()                                                                                { }

    /**
     * Assigns directly, so an action or description given here bypasses the checkLength call that
     * their setters make, and updateLWState is not called.
     */
    public DeviceSynchronizationIssuesJoinDSIR(Integer dsi_rowid,Integer csvid,Integer epiid,Integer dsi_reasonid,Integer dsir_rowid,
                                               String action,String description,Integer dsir_reasonid)

    {
                        _DSI_ROWID      = dsi_rowid;
                        _csvid          = csvid;
                        _epiid          = epiid;
                        _DSI_reasonID   = dsi_reasonid;
                        _DSIR_ROWID     = dsir_rowid;
                        _action         = action;
                        _description    = description;
                        _DSIR_reasonID  = dsir_reasonid;
    }

    public Integer   getDSI_ROWID()                     { return _DSI_ROWID;         }
       public void      setDSI_ROWID(Integer value)     { _DSI_ROWID = value;        updateLWState(); }

    public Integer   getcsvid()                         { return _csvid;             }
       public void      setcsvid(Integer value)         { _csvid = value;            updateLWState(); }

    public Integer   getepiid()                         { return _epiid;             }
       public void      setepiid(Integer value)         { _epiid = value;            updateLWState(); }

    public Integer   getDSI_reasonID()                  { return _DSI_reasonID;      }
       public void      setDSI_reasonID(Integer value)  { _DSI_reasonID = value;     updateLWState(); }

    public Integer   getDSIR_ROWID()                    { return _DSIR_ROWID;        }
       public void      setDSIR_ROWID(Integer value)    { _DSIR_ROWID = value;       updateLWState(); }

    public String    getaction()                        { return _action;            }
       /**
        * A null value skips checkLength and is stored as null. Otherwise, a 250-character action
        * is reported to checkLength as ("action", 200, 250). If checkLength throws, the old value
        * stays, because the assignment and updateLWState come after it.
        */
       public void      setaction(String value)         { if (value != null) checkLength("action",200,value.length()); 
            _action = value;           updateLWState(); }

    public String    getdescription()                   { return _description;       }
       /**
        * Follows the same rule as setaction, using the name description and the same limit of 200.
        */
       public void      setdescription(String value)    { if (value != null) checkLength("description",200,value.length()); 
            _description = value;      updateLWState(); }

    public Integer   getDSIR_reasonID()                 { return _DSIR_reasonID;     }
       public void      setDSIR_reasonID(Integer value) { _DSIR_reasonID = value;    updateLWState(); }

}
