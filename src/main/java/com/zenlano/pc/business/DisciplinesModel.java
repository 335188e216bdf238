/*
 * Looks up a discipline's abbreviation by code from a disciplines data source, which the
 * constructor casts to DisciplinesDataSource and reads once.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.DisciplinesDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.pc.interfaces.lw.Disciplines;

import java.util.List;

public class DisciplinesModel {
    
    private DisciplinesDataSource _ds;
    private List<Disciplines> _disciplines;
    
    public DisciplinesModel(BaseDataSource ds) {
        // Passing any other data source type throws ClassCastException.
        _ds = (DisciplinesDataSource)ds;
        init();
    }
    
    private void init() {
        _disciplines = _ds.getDisciplines();
    }
    
    private Disciplines getDiscipline(String code) {
        for (Disciplines discp : _ds.getDisciplines()) {
            if (code.equalsIgnoreCase(discp.getCode())) {
                return discp;
            }
        }
        return null;
    }
    
    /**
     * Uses the first case-insensitive code match; an unknown code gives "?".
     */
    public String getDisciplineAbbreviation(String code) {
        Disciplines discp = getDiscipline(code);
        return discp != null ? discp.getAbbr() : "?"; 
    }
}
