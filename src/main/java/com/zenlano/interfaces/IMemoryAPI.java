package com.zenlano.interfaces;

/**
 * Memory figures of the device and the process.
 */
public interface IMemoryAPI
{
	public long getPerApplicationMemoryLimit();
	public long getFreeMemory();
	public void log();
}
