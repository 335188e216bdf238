package com.zenlano.interfaces;

import java.security.PublicKey;

/**
 * Interface to the Authentication Credentials storage.
 * We handle 3 major aspects:
 * 1) Token storage (access, refresh)
 * 2) Creates password from user enterred credentials
 * 3) Stores current user login password
 */
public interface IUserCredentials
{
	/**
	 * Get the userDB password derived for the user from the UserDatabaseKeyBytes.
	 * @return the userDB password
	 */
	public String getDBpassword();

	public String getUsername();
	
	public String getServerCode();

	public int getAgentID();
	
	/**
	 * Declared without public, like setToken, but interface methods are public anyway. The token
	 * is keyed by the tokenType string.
	 */
	String getToken(String tokenType);	
	
	void setToken(String tokenType, String value);
	 
	public String getLoginPassword();

	public void setLoginPassword(String loginPassword);
	
	public byte[] getUserDatabaseKey();
	
	public String dumpUserRegistrationInfo();
	
	public PublicKey getUserEncryptionKey();

	public byte[] getUserEncryptionKeyBytes();

	public PublicKey getUserSignatureKey();

	public byte[] getUserSignatureKeyBytes();

}
