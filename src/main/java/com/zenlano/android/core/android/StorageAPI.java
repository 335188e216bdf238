package com.zenlano.android.core.android;

import android.content.Context;

import com.zenlano.interfaces.IStorageAPI;

import java.io.File;
import java.util.Locale;

/**
 * The application's files: everything lives in the private files directory, one folder per data
 * type (and per user where one is named). The external directory is only reported.
 */
public class StorageAPI implements IStorageAPI
{
	private final Context _context;

	public StorageAPI(Context context)
	{
		_context = context;
	}

	@Override
	public StorageProperties getRecommendedStorageLocationFor(DataType dataType)
	{
		return properties(StorageType.DEVICE, new File(_context.getFilesDir(), dataType.name().toLowerCase(Locale.US)));
	}

	@Override
	public StorageProperties getRecommendedStorageLocationFor(DataType dataType, String userId)
	{
		return properties(StorageType.DEVICE, new File(getRecommendedStorageLocationFor(dataType).dataDir, userId));
	}

	@Override
	public StorageProperties getStorageLocationForICD(StorageType storageType)
	{
		return storageType == StorageType.DEVICE ? getOnboardStorageProperties() : getExternalStorageProperties();
	}

	@Override
	public StorageProperties getOnboardStorageProperties()
	{
		return properties(StorageType.DEVICE, _context.getFilesDir());
	}

	@Override
	public StorageProperties getExternalStorageProperties()
	{
		return properties(StorageType.EXTERNAL, _context.getExternalFilesDir(null));
	}

	/** The directory is created when missing; a null directory is reported unavailable. */
	private static StorageProperties properties(StorageType type, File dir)
	{
		StorageProperties props = new StorageProperties();
		props.type = type;
		if (dir != null && (dir.isDirectory() || dir.mkdirs()))
		{
			props.dataDir = dir.getPath();
			props.isAvailable = true;
			props.capacityInBytes = dir.getTotalSpace();
			props.freeSpaceInBytes = dir.getUsableSpace();
		}
		return props;
	}
}
