/*
 * Puts plain text with a label on the system clipboard, replacing what was there.
 */
package com.zenlano.android.core.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zenlano.interfaces.IClipboardAPI;

/**
 * The system clipboard.
 */
public class ClipboardAPI implements IClipboardAPI
{
	private final Context _context;

	public ClipboardAPI(Context context)
	{
		_context = context;
	}

	@Override
	public boolean setClipboard(String label, String text)
	{
		ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
		// With no clipboard service it gives false without copying; otherwise the copy is reported
		// as done.
		if (clipboard == null)
			return false;
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
		return true;
	}
}
