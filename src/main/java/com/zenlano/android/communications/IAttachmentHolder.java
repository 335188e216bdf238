package com.zenlano.android.communications;

/**
 * Names the attachment to download and receives its bytes.
 */
public interface IAttachmentHolder
{
    public String getAttachmentId();

    public void setAttachmentBlob(byte[] blob);

    public byte[] getAttachmentBlob();
}
