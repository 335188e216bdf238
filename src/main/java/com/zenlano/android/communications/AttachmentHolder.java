/*
 * Pairs a fixed attachment id with a blob that stays null until set; the blob's setter and getter
 * are synchronized on the holder, so one thread can fill it while another reads.
 */
package com.zenlano.android.communications;

public class AttachmentHolder implements IAttachmentHolder
{
    private final String _attachmentId;
    private byte[] _attachmentBlob = null;

    public AttachmentHolder(String attachmentId)
    {
        _attachmentId = attachmentId;
    }

    @Override
    public String getAttachmentId()
    {
        return _attachmentId;
    }

    @Override
    public synchronized void setAttachmentBlob(byte[] blob)
    {
        _attachmentBlob = blob;
    }

    @Override
    public synchronized byte[] getAttachmentBlob()
    {
        return _attachmentBlob;
    }
}
