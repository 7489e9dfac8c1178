/*
 * Symmetric AES string encryption with a key taken from a string: encriptar encodes text as UTF-8,
 * encrypts it and returns Base64 text, and desencriptar reverses those steps in the opposite
 * order. Both paths rebuild the cipher and key spec on every call and print exceptions rather than
 * rethrowing them.
 */
package com.mibelix.iptvonline.tools;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.spec.SecretKeySpec;

public class Cipher {

	/**
	 * Reassigned on each operation, so it only reflects the last call.
	 */
	javax.crypto.Cipher cipher = null;
	
	private SecretKeySpec keySpec= null; 
	private byte[] key=null;
	
	public Cipher(String key) throws IllegalArgumentException {
		// Uses the platform default charset; AES accepts only 16, 24 or 32 byte keys, e.g. a
		// 16-character ASCII key gives AES-128.
		this.key = key.getBytes();
	}
	
		
	protected byte[] EncryptToByteArray(String Data) {
		byte[] encrypted=null;
		try {
			 	cipher = javax.crypto.Cipher.getInstance("AES");
			    keySpec = new SecretKeySpec(key, "AES");
				cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, keySpec);
				encrypted = cipher.doFinal(Data.getBytes(Charset.forName("UTF-8")));
				
			} catch (Exception e) {
			e.printStackTrace();
		}

		// Base64.DEFAULT inserts line breaks, which the DEFAULT decode below accepts.
		return Base64.encode(encrypted,Base64.DEFAULT);
	}

	
	public String encriptar(String input) {
		
		return new String(EncryptToByteArray(input));
	}
	
	
	protected byte[] DecryptToByteArray(String Data) {
		byte[] cleartext=null;
		
	    try {
			cipher = javax.crypto.Cipher.getInstance("AES");
			keySpec = new SecretKeySpec(key, "AES");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keySpec);
			// Base64-decodes first, then decrypts, mirroring the encrypt order.
			cleartext = cipher.doFinal(Base64.decode(Data.getBytes(),Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cleartext;
		
	}
	
	public String desencriptar(String input) {
		
		// UTF-8 here matches the encoding used before encryption.
		return new String(DecryptToByteArray(input), Charset.forName("UTF-8"));
	}
	
}
