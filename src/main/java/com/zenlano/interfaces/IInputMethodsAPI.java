package com.zenlano.interfaces;

/**
 * The soft keyboards of the device.
 */
public interface IInputMethodsAPI
{
}
