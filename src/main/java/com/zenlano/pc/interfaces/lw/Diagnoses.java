/*
 * Holds one diagnosis code entry: the ICD code and description, several flags stored as Character
 * values, a diagnostic group and clinical grouping, an ICD version, and an
 * at-risk-for-rehospitalization flag. The full constructor rejects a null ICD version and turns
 * the at-risk Character into a primitive boolean through Utilities.toBoolean. Setters assign and
 * then call updateLWState. The ICD version, the at-risk flag and the clinical grouping have no
 * setters, so they are fixed once the object is constructed.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;

/***************************************************************
 * LightWeight Diagnoses
 ***************************************************************/
public class Diagnoses extends LWBase
{
    private Integer    _DiagID;
    private String     _ICDCode;
    private String     _Description;
    private Character  _Type;
    private Character  _PrimaryFlag;
    private Character  _hhfreqused;
    private Character  _hospicefreqused;
    private Character  _gender;
    /**
     * Primitive int, so an instance from the no-argument constructor reports version 0 rather than
     * null.
     */
    private int        _ICDVersionID;
    /**
     * Primitive. It is false on an instance from the no-argument constructor; otherwise it holds
     * whatever Utilities.toBoolean returns for the constructor's Character argument.
     */
    private boolean    _atRiskForReHosp;
    private Character  _active;
    
    private Integer    _diagnosticgroup;
    private String     _clinicalgrouping;
    
    
    /***************************************************************
     * Constructors
     ***************************************************************/
    public Diagnoses()                                                                                                   { }

    /**
     * The parameters are in a different order from the fields (active and description first,
     * icdVersionID near the end), so positional callers must follow this signature exactly.
     */
    public Diagnoses(Character active,String description,Integer diagid,Integer diagnosticgroup,String clinicalgrouping,
                     Character gender,
                     Character hhfreqused,Character hospicefreqused,String icdcode,Character primaryflag,
                     Character type, Integer icdVersionID, Character atRiskForRehosp
                     )

    {
        // Checked before any assignment because the value is unboxed into the int field: without
        // the check, a null would fail with a bare NullPointerException, and with it the message
        // names the field. The no-argument constructor skips this check.
        if (icdVersionID == null)
        {
            throw new RuntimeException("ICDVersionID is null");
        }
        
        _DiagID          = diagid;
        _ICDCode         = icdcode;
        _Description     = description;
        _Type            = type;
        _PrimaryFlag     = primaryflag;
        _hhfreqused      = hhfreqused;
        _hospicefreqused = hospicefreqused;
        _gender          = gender;
        _ICDVersionID    = icdVersionID;
        _atRiskForReHosp = Utilities.toBoolean( atRiskForRehosp );
        _active          = active;

        _diagnosticgroup = diagnosticgroup;
        _clinicalgrouping = clinicalgrouping;
    }

    public Character    getactive()                         { return _active;            }
    
    public void         setactive(Character value)          
    { 
        _active = value;           
        updateLWState(); 
    }

    public String       getDescription()                    { return _Description;       }
    
    public void         setDescription(String value)        
    { 
        _Description = value;      
        updateLWState(); 
    }

    public Integer      getDiagID()                         { return _DiagID;            }
    
    public void         setDiagID(Integer value)            
    { 
        _DiagID = value;           
        updateLWState(); 
    }
    
    public Character    getgender()                         { return _gender;            }
    
    public void         setgender(Character value)          
    { 
        _gender = value;           
        updateLWState(); 
    }

    public Character    gethhfreqused()                     { return _hhfreqused;        }
    
    public void         sethhfreqused(Character value)      
    { 
        _hhfreqused = value;       
        updateLWState(); 
    }
    
    public Character    gethospicefreqused()                { return _hospicefreqused;   }
    
    public void         sethospicefreqused(Character value) 
    { 
        _hospicefreqused = value;  
        updateLWState(); 
    }
    
    public String       getICDCode()                        { return _ICDCode;           }
    
    public void         setICDCode(String value)            
    { 
        _ICDCode = value;          
        updateLWState(); 
    }
    
    public Character    getPrimaryFlag()                    { return _PrimaryFlag;       }
    
    public void         setPrimaryFlag(Character value)     
    { 
        _PrimaryFlag = value;      
        updateLWState(); 
    }
    
    public Character    getType()                           { return _Type;              }
    
    public void         setType(Character value)            
    { 
        _Type = value;             
        updateLWState(); 
    }

    /**
     * Joins code and description with " - ", so code X10 and description Example give "X10 -
     * Example"; a null part appears as the text null.
     */
    public String getDisplayString()
    {
        return getICDCode() + " - " + getDescription();
    }

    public Integer      get_diagnosticgroup()               { return _diagnosticgroup;   }
    
    public void         set_diagnosticgroup(Integer value)  
    { 
        _diagnosticgroup = value;  
        updateLWState(); 
    }

    /**
     * Getter only: the clinical grouping comes from the full constructor and cannot be changed
     * afterwards.
     */
    public String    get_clinicalgrouping()              { return _clinicalgrouping;  }

    public int getICDVersionID()
    {
        return _ICDVersionID;
    }
    
    public boolean isAtRiskForRehospitalization()
    {
        return _atRiskForReHosp;
    }
}
