/*
 * Picks storage locations for each kind of application data and reports the capacity and free
 * space of device and external storage.
 */
package com.zenlano.interfaces;

/**
 * Where the application keeps its files.
 */
public interface IStorageAPI
{
	public enum DataType
	{
		WOUNDIMAGES,
		WOUNDIMAGES_PENDINGUPLOAD,
		VOICE_RECORDING,
		MAINDATABASEBACKUP
	}

	public enum StorageType
	{
		DEVICE,
		EXTERNAL
	}

	/**
	 * A plain holder with public fields; the two byte counts are longs, so sizes above 2 GB fit.
	 */
	public static class StorageProperties
	{
		public StorageType type;
		public String dataDir;
		public boolean isAvailable;
		public long capacityInBytes;
		public long freeSpaceInBytes;
	}

	public StorageProperties getRecommendedStorageLocationFor(DataType dataType);

	/** The location of the given user's files of that type. */
	public StorageProperties getRecommendedStorageLocationFor(DataType dataType, String userId);

	public StorageProperties getStorageLocationForICD(StorageType storageType);

	public StorageProperties getOnboardStorageProperties();

	public StorageProperties getExternalStorageProperties();
}
