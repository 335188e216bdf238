/*
 * Pairs each document kind with its MIME type and file extension, both exposed as public final
 * fields. UNKNOWN carries an empty MIME type and the extension "UNKNOWN".
 */
package com.zenlano.pc.business.services.attachments;

public enum DocumentType 
{
    PNG        ("image/png",            "png"),
    JPEG       ("image/jpeg",           "jpg"),
    TIF        ("image/tiff",           "tif"),
    PDF        ("application/pdf",      "pdf"),
    HTML       ("text/html",            "html"),
    UNKNOWN    ("",                  "UNKNOWN");
    
    
    public final String MimeType;
    public final String Extension;
       
    private DocumentType(String mimeType, String extension)
    {
        MimeType = mimeType;
        Extension = extension;
    }

}
