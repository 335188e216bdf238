package com.zenlano.pc.business.presenters.medications;

/**
 * The tag of a drug interaction note in the medication profile. A tag stays active until the
 * medication it names is discontinued or voided; inactive tags have their notes deleted on save.
 */
public class MedInteractionNoteTagInfo
{
    public String _tag;
    public boolean _isActive = true;
    public boolean _isnew = false;
}
