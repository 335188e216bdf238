/*
 * Holds one care plan task as a plain value object that is built with all eleven values at once
 * and then read through getters. The service id, category id and description are final. Frequency,
 * details, date, completion status, additional instructions, note and data code can change later,
 * and each setter only assigns its field. The static completedStringToCompletedStatus turns a text
 * flag into the CompletedStatus that is passed to the constructor or to setCompleted.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.interfaces.HDateTime;

/**
 * Class that represents the information of one care plan task.*/
public class CarePlanTasksInfo
{
    /**
     * Three states let a task that nobody has marked be told apart from one marked not done.
     * completedStringToCompletedStatus maps any input it does not know to NOTADDRESSED.
     */
    public enum CompletedStatus
    {
        NOTADDRESSED,
        COMPLETED,
        NOTCOMPLETED
    }
    
    private final int _cpServiceId;
    private final int _catId;
    private String _frequency;
    private String _details;
    private HDateTime _date;
    private final String _description;
    private CompletedStatus _completed;
    private String _addlInstructions;
    private String _note;
    private String _dataCode;
    private Character _daterequired;
    

    /**
     * The parameter order differs from the field order: date comes second and catId third. The six
     * String parameters from frequency to dataCode sit side by side, so swapping two of them still
     * compiles.
     */
    public CarePlanTasksInfo(int cpServiceId, HDateTime date, int catId, CompletedStatus completed, String frequency,  String details,
    			String description, String addlInstructions, String note, String dataCode, Character daterequired)
    {
    	this._cpServiceId = cpServiceId;
    	this._date = date;
    	this._catId = catId;
    	this._completed = completed;
    	this._frequency = frequency;
    	this._details = details;
    	this._description = description;
    	this._addlInstructions = addlInstructions;
    	this._note = note;
    	this._dataCode = dataCode;
    	this._daterequired = daterequired;
    }
    
    /**
     * The match is exact and case-sensitive. "Y" gives COMPLETED and "N" gives NOTCOMPLETED, while
     * null, "", "y" or "Yes" all give NOTADDRESSED, so no input throws.
     */
    public static CompletedStatus completedStringToCompletedStatus(String completed)
    {
        if (completed == null) { return CompletedStatus.NOTADDRESSED;}
        else if (completed.contentEquals("Y")) { return CompletedStatus.COMPLETED;}
        else if (completed.contentEquals("N")) { return CompletedStatus.NOTCOMPLETED;}
        else {return CompletedStatus.NOTADDRESSED;}
    }
    
    public int getServiceId() { return this._cpServiceId; }
    public int getCatId() { return this._catId; }
    public String getDescription() { return this._description; }
    public String getFrequency() { return this._frequency;}
    public String getDetails() { return this._details;}
    public String getNote() { return this._note; }
    public String getAddlInstructions() { return this._addlInstructions; }
    public String getDataCode() { return this._dataCode; }
    public Character getDateRequired() { return this._daterequired; }
    public HDateTime getDate() { return this._date; }
    public CompletedStatus getCompletedStatus() { return this._completed; }

    public void setFrequency(String freq) { this._frequency = freq; }

    public void setDetails(String details) { this._details = details; }

    public void setDataCode(String code) { this._dataCode = code; }
    
    public void setAddlInstructions(String addl) { this._addlInstructions = addl;}
    
    public void setNote(String note){ this._note = note;}
    
    /**
     * Has the same effect as setNote(null): getNote returns null afterwards.
     */
    public void clearNote() { this._note = null; }
    public void setCompleted(CompletedStatus status) { this._completed = status;}
    
    public void setDate(HDateTime date) { this._date = date; }
    
}
