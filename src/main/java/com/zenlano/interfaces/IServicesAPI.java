package com.zenlano.interfaces;

import java.io.File;
import java.util.List;

/**
 * Files handed to other applications.
 */
public interface IServicesAPI
{
	public String base64Encode(byte[] data);

	/** Writes the bytes to a new file in the cache directory with the given extension. */
	public File buildTempFile(byte[] data, String extension);

	/** The applications that can view the file as the given MIME type. */
	public List<IntentHandler> retrieveIntentHandlers(File file, String mimeType);

	public void openIntentWithData(File file, String mimeType, String extension) throws ServicesException;
}
