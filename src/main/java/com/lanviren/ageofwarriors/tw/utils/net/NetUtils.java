/*
 * Static helpers for the network layer. They cover gunzipping strings, the aesDefault decrypt and
 * encrypt wrappers, MD5 and URL encoding, each delegating to CryptoUtils or GzipUtils. The class
 * also has native init and release, and a native tempKey.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.tw.utils.gzip.GzipUtils;

import java.io.UnsupportedEncodingException;

public class NetUtils {
    public static final String UnGZIP(String gzipedResponse, int length) {
        String responseString = null;
        try {
            // ISO-8859-1 maps each char from 0 to 255 to one byte, so a string holding raw gzip
            // bytes turns back into those exact bytes before being gunzipped and read as UTF-8.
            // Returns null if an encoding is unsupported.
            responseString = new String(GzipUtils.gunzip(gzipedResponse.getBytes("ISO-8859-1")), "UTF-8");
        }
        catch (UnsupportedEncodingException exception)
        {
            exception.printStackTrace();
        }
        return responseString;
    }

    public static void initialize(){
        initJNI();
    }
    public static String aesDefaultDecrypt(byte[] secret){
        return CryptoUtils.decrypt(secret);
    }

    public static byte[] aesDefaultDecryptC(String secret){
        byte[] secretBytes = null;
        try
        {
            // UTF-8 is required on every Java platform, so secretBytes is not expected to stay
            // null.
            secretBytes = secret.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException exception)
        {
            exception.printStackTrace();
        }

        return CryptoUtils.decryptBytes(secretBytes);
    }

    public static String aesDefaultEncrypt(String secret, String encKey){
        return CryptoUtils.encrypt(secret, encKey);
    }
    public static String aesDefaultEncryptNoURL(String secret, String encKey){
        return CryptoUtils.encryptNoUrl(secret, encKey);
    }

    public static void release(){
        // The native release is queued on the GL thread rather than run here.
        AppActivity.instance.gameView.runOnGLThread(new NetReleaseTask());
    }

    private static native void initJNI();
    public static native String tempKey();
    public static String md5Encode(String input){
        return CryptoUtils.md5(input);
    }
    static native void releaseJNI();

    public static String urlDecode(String url){
        return CryptoUtils.urlDecode(url);
    }
    public static String urlEncode(String url){
        return CryptoUtils.urlEncode(url);
    }
}
