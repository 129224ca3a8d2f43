/*
 * Decompresses gzip data held in memory and returns the whole inflated payload as a new byte
 * array.
 */
package com.lanviren.ageofwarriors.tw.utils.gzip;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    private static SQLiteDatabase database = null;

    /**
     * Reads the GZIP stream in 1024-byte chunks until read returns -1. Any exception, including
     * input that is not valid gzip or a null array, is printed and makes the method return null,
     * so callers must check the result for null.
     */
    public static byte[] gunzip(byte[] data){
    	 byte[] result = null;
         try {
             ByteArrayInputStream in = new ByteArrayInputStream(data);
             GZIPInputStream gzipIn = new GZIPInputStream(in);
         
             byte[] buffer  = new byte[1024];
             int readCount = 0;    
             ByteArrayOutputStream out = new ByteArrayOutputStream();
             
             while( (readCount = gzipIn.read(buffer, 0, buffer.length)) != -1) {
                 out.write(buffer,0,readCount);
             }
             result = out.toByteArray();
             out.flush();
             out.close();
             gzipIn.close();
             in.close();
             
         } catch (Exception e) {
             e.printStackTrace();
         }
         
         return result;
    }

}
