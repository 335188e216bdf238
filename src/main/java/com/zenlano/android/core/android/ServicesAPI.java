/*
 * Writes byte data to temporary files in the cache directory and lets other applications view
 * them. Each file is turned into a FileProvider content URI, and the same view intent is used both
 * to list the activities that can open it and to start one. Read permission on the URI goes with
 * the intent, so the receiving application needs no storage access of its own.
 */
package com.zenlano.android.core.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.zenlano.interfaces.IServicesAPI;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.IntentHandler;
import com.zenlano.interfaces.ServicesException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands files to other applications. Files are shared through the FileProvider with authority
 * "<package>.fileprovider", which must expose the cache directory.
 */
public class ServicesAPI implements IServicesAPI
{
	private final Context _context;

	public ServicesAPI(Context context, ISystemAPI system)
	{
		_context = context;
	}

	@Override
	public String base64Encode(byte[] data)
	{
		// NO_WRAP gives a single line with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	@Override
	public File buildTempFile(byte[] data, String extension)
	{
		try
		{
			// The cache directory is the one the FileProvider must expose, so files made here can
			// be shared by viewIntent; createTempFile adds a unique part between the prefix and
			// the suffix.
			File file = File.createTempFile("attachment", "." + extension, _context.getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file))
			{
				out.write(data);
			}
			return file;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public List<IntentHandler> retrieveIntentHandlers(File file, String mimeType)
	{
		PackageManager pm = _context.getPackageManager();
		List<IntentHandler> handlers = new ArrayList<IntentHandler>();
		for (ResolveInfo info : pm.queryIntentActivities(viewIntent(file, mimeType), 0))
			handlers.add(new IntentHandler(info.activityInfo.packageName, String.valueOf(info.loadLabel(pm))));
		return handlers;
	}

	@Override
	public void openIntentWithData(File file, String mimeType, String extension) throws ServicesException
	{
		try
		{
			_context.startActivity(viewIntent(file, mimeType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		catch (ActivityNotFoundException | IllegalArgumentException e)
		{
			// IllegalArgumentException is what FileProvider throws for a file outside its
			// configured paths; both failures reach the caller as one checked exception.
			throw new ServicesException("No application can open this ." + extension + " file", e);
		}
	}

	private Intent viewIntent(File file, String mimeType)
	{
		Uri uri = FileProvider.getUriForFile(_context, _context.getPackageName() + ".fileprovider", file);
		return new Intent(Intent.ACTION_VIEW)
				.setDataAndType(uri, mimeType)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}
}
