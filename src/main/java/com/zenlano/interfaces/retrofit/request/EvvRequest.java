package com.zenlano.interfaces.retrofit.request;

/**
 * One EVV voice file to upload for a client (server code).
 */
public class EvvRequest
{
	private final String fileName;
	private final byte[] fileContent;
	private final String client;

	public EvvRequest(String fileName, byte[] fileContent, String client)
	{
		this.fileName = fileName;
		this.fileContent = fileContent;
		this.client = client;
	}

	public String getFileName() { return fileName; }

	public byte[] getFileContent() { return fileContent; }

	public String getClient() { return client; }
}
