/*
 * Holds one row of the UnitTestData table as boxed fields, one per column, each with a getter and
 * a setter. Every setter stores its value and then calls the inherited updateLWState, so a change
 * made through a setter reaches the base class while a direct field write would not. The String
 * setters first pass the column name, a length limit and the value to checkLength. The Character
 * columns get no such check because the type alone holds one character at most.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the UnitTestData table, the round-trip check of the sync test.
 */
public class UnitTestData extends LWBase
{
    private Long _ROWID;
    private String _TestDescription;
    private Integer _IntCol;
    private Double _FloatCol;
    private HDateTime _DatetimeCol;
    private HDate _DateCol;
    /**
     * Char1 and Txt1 are typed Character, which bounds them to a single character. Char4 and Txt20
     * are String and so are bounded only by their checkLength calls.
     */
    private Character _Char1;
    private String _Char4;
    private Character _Txt1;
    private String _Txt20;
    private String _TxtMax;
    private Integer _RowNum;

    public UnitTestData()
    {
    }

    public Long getROWID(){ return _ROWID; }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public String getTestDescription(){ return _TestDescription; }
    public void setTestDescription(String TestDescription)
    {
        // The check runs before the assignment, so if checkLength throws, the old value stays and
        // updateLWState is not called. The limits are 255 here, then 4, 20 and 8000 in the setters
        // below.
        checkLength("TestDescription", 255, TestDescription);
        _TestDescription = TestDescription;
        updateLWState();
    }
    public Integer getIntCol(){ return _IntCol; }
    public void setIntCol(Integer IntCol)
    {
        _IntCol = IntCol;
        updateLWState();
    }
    public Double getFloatCol(){ return _FloatCol; }
    public void setFloatCol(Double FloatCol)
    {
        _FloatCol = FloatCol;
        updateLWState();
    }
    public HDateTime getDatetimeCol(){ return _DatetimeCol; }
    public void setDatetimeCol(HDateTime DatetimeCol)
    {
        _DatetimeCol = DatetimeCol;
        updateLWState();
    }
    public HDate getDateCol(){ return _DateCol; }
    public void setDateCol(HDate DateCol)
    {
        _DateCol = DateCol;
        updateLWState();
    }
    public Character getChar1(){ return _Char1; }
    public void setChar1(Character Char1)
    {
        _Char1 = Char1;
        updateLWState();
    }
    public String getChar4(){ return _Char4; }
    public void setChar4(String Char4)
    {
        checkLength("Char4", 4, Char4);
        _Char4 = Char4;
        updateLWState();
    }
    public Character getTxt1(){ return _Txt1; }
    public void setTxt1(Character Txt1)
    {
        _Txt1 = Txt1;
        updateLWState();
    }
    public String getTxt20(){ return _Txt20; }
    public void setTxt20(String Txt20)
    {
        checkLength("Txt20", 20, Txt20);
        _Txt20 = Txt20;
        updateLWState();
    }
    public String getTxtMax(){ return _TxtMax; }
    public void setTxtMax(String TxtMax)
    {
        checkLength("TxtMax", 8000, TxtMax);
        _TxtMax = TxtMax;
        updateLWState();
    }
    public Integer getRowNum(){ return _RowNum; }
    public void setRowNum(Integer RowNum)
    {
        _RowNum = RowNum;
        updateLWState();
    }
}
