package com.galvano.platform.billing.pg.alipay.util;

import android.util.Base64;

import com.galvano.platform.common.log.JoypleLogger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs an Alipay order string with the app's RSA private key (PKCS#8, Base64), as Alipay's
 * open API checks it: SHA256withRSA for sign_type RSA2, SHA1withRSA for RSA.
 */
public class SignUtils {

    private SignUtils() {
    }

    /**
     * The Base64 signature of content, or "" when the key cannot be read.
     */
    public static String sign(String content, String privateKey, boolean rsa2) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            JoypleLogger.e("SignUtils sign exception: " + e);
            return "";
        }
    }
}
