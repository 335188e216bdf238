package com.zenlano.core.dagger;

/**
 * Marks a fragment or activity that Dagger injects when it is created.
 */
public interface Injectable
{
}
