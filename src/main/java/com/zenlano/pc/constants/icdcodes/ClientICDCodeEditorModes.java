package com.zenlano.pc.constants.icdcodes;

/**
 * What the client ICD code editor was opened for.
 */
public enum ClientICDCodeEditorModes
{
    AddClientPrimaryDiagnosis,
    EditClientPrimaryDiagnosis,
    AddClientOtherDiagnosis,
    EditClientOtherDiagnosis,
    AddClientChildDiagnosis,
    EditClientChildDiagnosis,
    AddClientProcedure,
    EditClientProcedure
}
