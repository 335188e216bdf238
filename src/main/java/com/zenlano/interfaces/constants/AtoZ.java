package com.zenlano.interfaces.constants;

/**
 * The letters of an alphabetical index.
 */
public enum AtoZ
{
	A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z;

	public final String Value = name();
}
