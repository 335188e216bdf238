/*
 * Holds a patient's advance directive and the list of possible contents, so the view can show
 * active content descriptions and the position of the directive's chosen content. getContents and
 * getContentsIndex both skip inactive entries the same way, so the index lines up with the list
 * the view shows.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.lw.AdvanceDirectiveContents;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectives;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares advance directive data for binding to the advance directive editor view.
 */
public class AdvDirectiveEditorModel{
    
    private List<AdvanceDirectiveContents> _contents;
    private PatientAdvanceDirectives _directive;
    
    /**
     * Starts with an empty list and a new directive, so getContents returns nothing and
     * getContentsIndex returns -1.
     */
    public AdvDirectiveEditorModel(){
        _contents = new ArrayList<AdvanceDirectiveContents>();
        _directive = new PatientAdvanceDirectives();
    }
    
    /**
     * Keeps the given list and directive as passed; the list is read afresh on each call.
     */
    public AdvDirectiveEditorModel(List<AdvanceDirectiveContents> contents, PatientAdvanceDirectives directive){
        _contents  = contents;
        _directive = directive;
    }
    
    public List<String> getContents(){
        List<String> ls= new ArrayList<String>();
        for (AdvanceDirectiveContents t : _contents){
            if (Utilities.toBoolean(t.getactive())){
                ls.add(t.getdescription());
            }
        }
        
        return ls;
    }

    /**
     * The index counts only active entries, as listed by getContents(). Returns -1 when no id matches.
     */
    public int getContentsIndex(){
        int index = 0;
        Integer id = getContentsID();
        for (AdvanceDirectiveContents t : _contents){
            if (!Utilities.toBoolean(t.getactive())){
                continue;
            }
            if (t.getid().intValue() == id.intValue()){
                return index;
            }
            ++index;
        }
        return -1;
    }

    /**
     * A null contents id becomes 0, so it can match only an active entry whose id is 0.
     */
    private int getContentsID(){
        return _directive.getcontents() != null ? _directive.getcontents().intValue() : 0;
    }
}
