package com.zenlano.interfaces;

/**
 * Per-service handling attached to a token type.
 */
public interface ITokenCustomHandler
{
}
