/*
 * Carries the AES transformation and the hex key and IV strings used by CryptoUtil; isValidCrypto
 * is true only when ObjectUtils.isEmpty rejects none of the three.
 */
package com.galvano.platform.common.utils;

public class CryptoInfo {

	public CryptoInfo(int encodeType, String gKey, String ivKey) {
		// Any type other than 1 or 2 keeps the empty default, so isValidCrypto returns false.
		if(encodeType == 1) {
			mEncryptType = "AES/CFB8/NoPadding";
		} 
		else if(encodeType == 2 ) {
			mEncryptType = "AES/CBC/PKCS5Padding";
		}

		mGKey = gKey;
		mIvkey = ivKey;
	}

	public boolean isValidCrypto() {
		return !( ObjectUtils.isEmpty(mEncryptType) || ObjectUtils.isEmpty(mGKey) || ObjectUtils.isEmpty(mIvkey)) ;
	}

	public String getEncryptType() {
		return mEncryptType;
	}

	public String getIvkey() {
		return mIvkey;
	}

	public String getgKey() {
		return mGKey;
	}

	private String mIvkey;
	private String mGKey;
	private String mEncryptType = "";
}
