package com.zenlano.interfaces;

import java.util.Map;

/**
 * A service call run from a test harness; the result holds "Response" and "ElapsedTime".
 */
public interface IServiceCall
{
	public Map<String, String> invoke(String request);
}
