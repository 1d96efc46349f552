package com.galvano.platform.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Encodings that requests and scheme callbacks use: URL query strings, SHA-256 hex, Base64.
 */
public class CodecUtils {

    /** "k1=v1&k2=v2", each key and value URL-encoded in UTF-8; a null value is sent empty. */
    public static String EncodeURLParameters(Map<String, Object> parameters) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            Object value = entry.getValue();
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
        }
        return builder.toString();
    }

    /** Lower-case hex SHA-256 of the UTF-8 bytes of text. */
    public static String Sha256hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The UTF-8 text of a Base64 string (URL-safe or not). */
    public static String DecodeBase64(String encoded) {
        String standard = encoded.replace('-', '+').replace('_', '/');
        return new String(Base64.decode(standard, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
