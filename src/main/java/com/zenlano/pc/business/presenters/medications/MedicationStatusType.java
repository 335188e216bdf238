/*
 * Lists where a medication record came from, each value pairing a one-character code with a
 * description that toString returns for display.
 */
package com.zenlano.pc.business.presenters.medications;

public enum MedicationStatusType {
    POINTCARE('P', "Created By Pointcare"),
    SERVER('S', "Created By Server"),
    UNKNOWN('U', "Unlisted Medication");

    public final char Code;
    public final String Description;

    MedicationStatusType(char code, String description) {
        this.Code = code;
        this.Description = description;
    }

    @Override
    public String toString() {
        return Description.toString();
    }
}
