/*
 * Lists episode timings, each with an integer code from 1 to 4 and a display label.
 */
package com.zenlano.pc.business.grouper;

public enum EpisodeTiming {
    EARLY(1,"Early"),
    LATER(2,"Later"),
    UNKNOWN(3,"Unknown"),
    NOTAPPLICABLE(4,"Not Applicable");
    
    public final int value;
    public final String Description;
    
    EpisodeTiming(int value, String description){
        this.value = value;
        this.Description = description;
    }
}
