package com.zenlano.android.interfaces;

public final class R {
	private R()
	{
		
	}
}
