/*
 * Holds one immutable rule row. The row ties a set of Source identifiers (form id, form type,
 * question id and AID) to a matching set of Dependent identifiers. It also carries an active flag,
 * a rule type id and a hard-stop flag. All fields are final and filled by the single constructor,
 * and the class is final, so an instance keeps its values for its whole life. Character flags are
 * returned raw, except the hard-stop flag, which getHardStopOnError converts.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;

public final class FormQuestionRules extends LWBase
{
    private final Character _Active;
    private final Integer _DependentAID;
    private final Integer _DependentFID;
    private final Character _DependentFType;
    private final Integer _DependentQID;
    private final Character _HardStopOnError;
    private final Integer _Id;
    private final Integer _RuleTypeID;
    private final Integer _SourceAID;
    private final Integer _SourceFID;
    private final Character _SourceFType;
    private final Integer _SourceQID;
    /**
     * The row id is a Long here, while the rule's own id is an Integer.
     */
    private final Long _ROWID;

    public FormQuestionRules(final Long rowid, final Character active, final Integer dependentaid,
                             final Integer dependentfid, final Character dependentftype,
                             final Integer dependentqid, final Character hardstoponerror,
                             final Integer id, final Integer ruletypeid, final Integer sourceaid,
                             final Integer sourcefid, final Character sourceftype,
                             final Integer sourceqid)
    {
        _ROWID = rowid;
        _Active = active;
        _DependentAID = dependentaid;
        _DependentFID = dependentfid;
        _DependentFType = dependentftype;
        _DependentQID = dependentqid;
        _HardStopOnError = hardstoponerror;
        _Id = id;
        _RuleTypeID = ruletypeid;
        _SourceAID= sourceaid;
        _SourceFID= sourcefid;
        _SourceFType = sourceftype;
        _SourceQID = sourceqid;
    }

    public Long getROWID() { return _ROWID; }
    public Character getActive() { return _Active; }
    public Integer getDependentAID() { return _DependentAID; }
    public Integer getDependentFID() { return _DependentFID; }
    public Character getDependentFType() { return _DependentFType; }
    public Integer getDependentQID() { return _DependentQID; }
    /**
     * Converts the stored character with Utilities.toBoolean, so callers get a Boolean rather than
     * the raw character that getActive returns for the active flag.
     */
    public Boolean getHardStopOnError() { return Utilities.toBoolean(_HardStopOnError); }
    public Integer getId() { return _Id; }
    public Integer getRuleTypeID() { return _RuleTypeID; }
    public Integer getSourceAID() { return _SourceAID; }
    public Integer getSourceFID() { return _SourceFID; }
    public Character getSourceFType() { return _SourceFType; }
    public Integer getSourceQID() { return _SourceQID; }
}
