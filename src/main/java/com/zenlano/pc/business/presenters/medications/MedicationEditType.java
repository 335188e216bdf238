/*
 * Lists the three modes a medication screen can open in, each pairing a one-character code with a
 * display description.
 */
package com.zenlano.pc.business.presenters.medications;

public enum MedicationEditType {
    View('V', "View Medication"),
    Edit('E', "Edit Medication"),
    Add('A', "Add Medication");

    public final char Code;
    public final String Description;

    MedicationEditType(char code, String description) {
        this.Code = code;
        this.Description = description;
    }
}
