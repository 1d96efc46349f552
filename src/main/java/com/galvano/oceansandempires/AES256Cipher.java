package com.galvano.oceansandempires;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS#5 padding) of UTF-8 text to Base64 and back, for the Unity side's encAES and
 * decAES. The 32-byte key is the one that the game and its server share (the first 16 bytes are
 * the IV); the value here is a placeholder that a build for the live game replaces.
 */
public class AES256Cipher {

    private static final String SECRET_KEY = "potc-placeholder-key-0123456789a";

    private static volatile AES256Cipher instance;

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    private AES256Cipher() {
        byte[] bytes = SECRET_KEY.getBytes(StandardCharsets.UTF_8);
        key = new SecretKeySpec(bytes, "AES");
        iv = new IvParameterSpec(bytes, 0, 16);
    }

    public static AES256Cipher getInstance() {
        if (instance == null) {
            synchronized (AES256Cipher.class) {
                if (instance == null) {
                    instance = new AES256Cipher();
                }
            }
        }
        return instance;
    }

    public String AES_Encode(String str) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String AES_Decode(String str) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(Base64.decode(str, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
