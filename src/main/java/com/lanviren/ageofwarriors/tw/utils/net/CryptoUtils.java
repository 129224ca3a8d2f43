/*
 * Each helper catches its own failures, logs them through LogUtils and returns a fallback (an
 * empty string, an empty array or the unchanged input) in place of throwing. Callers therefore see
 * a failure only as an empty or unchanged result.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

import android.util.Base64;

import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest, URL coding and AES for NetUtils. AES texts are Base64 of AES/ECB/PKCS5Padding with the
 * key's UTF-8 bytes; decryption uses the default key the engine gives through NetUtils.tempKey.
 */
class CryptoUtils {

    static String md5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x pads it to two digits: byte -1 gives
                // "ff" and byte 5 gives "05", so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.logException("CryptoUtils", e);
            return "";
        }
    }

    static String urlEncode(String url) {
        try {
            // Form encoding: spaces become '+', and characters outside UTF-8 ASCII letters and
            // digits become %XX.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException("CryptoUtils", e);
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            return url;
        }
    }

    static String urlDecode(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException("CryptoUtils", e);
            return url;
        }
    }

    static String encrypt(String text, String key) {
        // URL-encodes the Base64 so its '+', '/' and '=' survive in a query string; a failed
        // encryption gives "", which stays "".
        return urlEncode(encryptNoUrl(text, key));
    }

    static String encryptNoUrl(String text, String key) {
        try {
            byte[] secret = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line with no newlines.
            return Base64.encodeToString(secret, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.logException("CryptoUtils", e);
            return "";
        }
    }

    /**
     * Gives "" when the data does not decrypt with the default key.
     */
    static String decrypt(byte[] secret) {
        try {
            return new String(decryptBytes(secret), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException("CryptoUtils", e);
            return "";
        }
    }

    /**
     * Gives an empty array when the data does not decrypt with the default key.
     */
    static byte[] decryptBytes(byte[] secret) {
        try {
            // DEFAULT decoding accepts input with or without line breaks, so encryptNoUrl's output
            // decrypts here when it was made with the key tempKey returns.
            return cipher(Cipher.DECRYPT_MODE, NetUtils.tempKey()).doFinal(Base64.decode(secret, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.logException("CryptoUtils", e);
            return new byte[0];
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES needs the key's UTF-8 bytes to be 16, 24 or 32 long; any other length fails in init,
        // and the caller's catch returns its fallback.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
