package com.zenlano.core;

/**
 * Equality of floating-point values within a small threshold.
 */
public final class EqualsUtil
{
    private static final double THRESHOLD = 0.0001;

    private EqualsUtil()
    {
    }

    public static boolean areEqualByThreshold(double a, double b)
    {
        return Math.abs(a - b) < THRESHOLD;
    }
}
