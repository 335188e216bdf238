package com.zenlano.android.lib.db;

public final class R {
	private R()
	{
		
	}
}
