package com.zenlano.core;

/**
 * Thrown when a configuration file cannot be read or lacks a required value.
 */
public class ConfigurationException extends RuntimeException
{
    public ConfigurationException(String message)
    {
        super(message);
    }
}
