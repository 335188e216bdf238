/*
 * Holds a downloaded attachment's bytes in a public field, null by default.
 */
package com.zenlano.android.communications.messages.result;

import com.zenlano.android.communications.FalconMessageResultBase;

public class AttachmentDownloadResultBase extends FalconMessageResultBase
{
    public byte[] _attachmentBlob = null;
}
