package com.zenlano.pc.business.presenters.medications;

/**
 * What the medication screens are doing or asking the user to confirm.
 */
public enum MedicationsActions
{
    None,
    Add,
    Edit,
    View,
    Save,
    Delete,
    Void,
    UndoVoid,
    UndoDiscontinue,
    Validate,
    AutoValidate,
    AskValidate,
    DuplicationConfirm,
    Interactions,
    FDBConvert,
    FDBNotAvailable,
    NoMedsCheckable,
    PharmacyCheckable,
    Error
}
