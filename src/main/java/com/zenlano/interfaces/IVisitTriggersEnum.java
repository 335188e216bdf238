package com.zenlano.interfaces;

/**
 * A trigger setting of a visit.
 */
public interface IVisitTriggersEnum
{
	public String getValue(int csvid);
	public boolean getValueAsBoolean(int csvid);
}
