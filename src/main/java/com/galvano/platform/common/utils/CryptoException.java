package com.galvano.platform.common.utils;

/** CryptoUtil's failure: bad input or a cipher error. */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
