package com.zenlano.interfaces;

/**
 * The system clipboard.
 */
public interface IClipboardAPI
{
	/** Puts the text on the clipboard; false when no clipboard is available. */
	public boolean setClipboard(String label, String text);
}
