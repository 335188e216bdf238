/*
 * Represents an order's approval state as a one-character code and a description; toString returns
 * the description instead of the constant name.
 */
package com.zenlano.pc.business.presenters.medications;

public enum OrderApprovedType {
    APPROVED('Y', "Approved"),
    UNAPPROVED('N', "Not Approved"),
    UNKNOWN('U', "Unknown");

    public final char Code;
    public final String Description;

    OrderApprovedType(char code, String description) {
        this.Code = code;
        this.Description = description;
    }

    @Override
    public String toString() {
        return Description.toString();
    }
}
