/*
 * Offers two string ciphers: a repeating-key XOR, and AES driven by a CryptoInfo whose key and IV
 * are hex strings. Both encrypt paths end in byteArrayToHex and both decrypt paths begin with
 * hexToByteArray, so ciphertext must stay in two-hex-digits-per-byte form.
 */
package com.galvano.platform.common.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	private CryptoUtil() {

	}

	public static String enCrypt(String string, String keyString) throws Exception {
		if(string == null || keyString == null){
			throw new CryptoException("string : null or keystring : null");
		}
		
		// An empty input gives zero bytes, and byteArrayToHex turns that into null rather than an
		// empty string.
		return byteArrayToHex(XorCrypt(string.getBytes(), keyString));
	}
	
	public static String deCrypt(String string, String keyValue) throws Exception {
		if(string == null || keyValue == null){
			throw new CryptoException("string : null or keystring : null");
		}
		
		return new String(XorCrypt(hexToByteArray(string), keyValue), "UTF-8");
	}

	/**
	 * Each byte is XORed with the key character at i mod key length, so with key "ab" bytes 0, 2,
	 * 4 use 'a' and bytes 1, 3 use 'b'; applying it twice restores the input. An empty key makes
	 * the modulo throw ArithmeticException.
	 */
	static byte[] XorCrypt(byte[] baTarget, String keyString) throws CryptoException {
		byte[] cryptBytes = new byte[baTarget.length];
		int nKeyLen = keyString.length();
		
		for (int i = 0; i < baTarget.length; i++) {
			int index = i % nKeyLen;
			
			cryptBytes[i] = (byte) (baTarget[i] ^ keyString.charAt(index));
		}
		
		return cryptBytes;
	}
	
	static byte[] hexToByteArray(String hex) {
		if (hex == null || hex.length() == 0) {
			return null;
		}

		// Two hex digits make one byte; an odd trailing digit is ignored, e.g. "abc" gives the
		// single byte 0xab.
		byte[] ba = new byte[hex.length() / 2];
		for (int i = 0; i < ba.length; i++) {
			ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2),
					16);
		}

		return ba;
	}

	static String byteArrayToHex(byte[] ba) {
		if (ba == null || ba.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer(ba.length * 2);
		String hexNumber;

		for (int x = 0; x < ba.length; x++) {
			// Prefixing "0" and keeping the last two characters pads single digits, so 0x0f
			// becomes "0f" and 0xab stays "ab".
			hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}

		return sb.toString();
	}

	public static String AesEncryptWithCryptoInfo(String string , CryptoInfo cryptoInfo) throws Exception {
		// Key and IV are hex-decoded first, so a 32-digit key string yields a 16-byte AES key.
		SecretKeySpec   key = new SecretKeySpec(hexToByteArray(cryptoInfo.getgKey()),"AES");
		IvParameterSpec iv  = new IvParameterSpec(hexToByteArray(cryptoInfo.getIvkey()));
		Cipher          cipher;

		cipher = Cipher.getInstance(cryptoInfo.getEncryptType());
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);

		return byteArrayToHex(cipher.doFinal( string.getBytes("UTF-8") ));
	}

	public static String AesDecryptWithCryptoInfo(String string , CryptoInfo cryptoInfo) throws Exception {

		SecretKeySpec   key = new SecretKeySpec(hexToByteArray(cryptoInfo.getgKey()), "AES");
		IvParameterSpec iv  = new IvParameterSpec(hexToByteArray(cryptoInfo.getIvkey()));
		Cipher          cipher;
		cipher = Cipher.getInstance(cryptoInfo.getEncryptType());
		cipher.init(Cipher.DECRYPT_MODE, key, iv);

		return new String(cipher.doFinal(hexToByteArray(string)), "UTF-8");
	}
}
