package com.zenlano.core;

/**
 * Base64 decoding that accepts both the standard and the URL-safe alphabet, with or without
 * padding (as in the parts of a JWT).
 */
public final class Base64
{
    private Base64()
    {
    }

    public static byte[] decode(String text)
    {
        return java.util.Base64.getUrlDecoder().decode(text.trim().replace('+', '-').replace('/', '_'));
    }
}
