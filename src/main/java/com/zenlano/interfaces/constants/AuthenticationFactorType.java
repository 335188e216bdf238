package com.zenlano.interfaces.constants;

/**
 * Factors sent to authenticate a device and user.
 */
public enum AuthenticationFactorType
{
	OneTimePassword,
	Password,
	DeviceId,
	DeviceToken,
	DevicePersistentInfo,
	Username
}
