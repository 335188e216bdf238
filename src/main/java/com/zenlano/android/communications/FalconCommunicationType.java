package com.zenlano.android.communications;

/**
 * What a session is started for; sent to the server when the session authenticates.
 */
public enum FalconCommunicationType
{
    Sync,
    Renew,
    Refresh,
    SyncTest,
    Attachment,
    UploadFiles
}
