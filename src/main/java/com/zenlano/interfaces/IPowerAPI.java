package com.zenlano.interfaces;

/**
 * Battery and wake state.
 */
public interface IPowerAPI
{
	/** 0 lets the device sleep; a higher level keeps the CPU awake until reset to 0. */
	public void setPowerRequirements(int level);

	public void log();
}
