/*
 * Holds one exception-code record: a row ID, an active flag, a code, a numeric code ID, a
 * description and a prevent-carryover flag. The constructor sets every field and there are no
 * setters, so the values cannot change afterwards. Every field is a boxed type and may be null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ExceptionCodes extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private String _Code;
    private Integer _CodeID;
    private String _Description;
    private Character _preventcarryover;

    /**
     * Assigns the arguments as given, with no null or range checks, so any null passed in comes
     * back unchanged from its getter.
     */
    public ExceptionCodes(Integer rowId, Character active,
                          String code, Integer codeId,
                          String description, Character preventCarryover )
    {
        this._ROWID = rowId;
        this._active = active;
        this._Code = code;
        this._CodeID = codeId;
        this._Description = description;
        this._preventcarryover = preventCarryover;
    }

    public Integer getROWID ()
    {
        return _ROWID;
    }

    public Character getactive ()
    {
        return _active;
    }

    public String getCode ()
    {
        return _Code;
    }

    public Integer getCodeID ()
    {
        return _CodeID;
    }

    public String getDescription ()
    {
        return _Description;
    }

    public Character getpreventcarryover ()
    {
        return _preventcarryover;
    }

}
