package com.lanviren.ageofwarriors.tw.utils.gzip;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    private static SQLiteDatabase database = null;

    public static byte[] gunzip(byte[] data){
    	 byte[] result = null;
         try {
             ByteArrayInputStream in0 = new ByteArrayInputStream(data);
             GZIPInputStream g0i = new GZIPInputStream(in0);
         
             byte[] buffer  = new byte[1024];
             int readCount = 0;    
             ByteArrayOutputStream out = new ByteArrayOutputStream();
             
             while( (readCount = g0i.read(buffer, 0, buffer.length)) != -1) {
                 out.write(buffer,0,readCount);
             }
             result = out.toByteArray();
             out.flush();
             out.close();
             g0i.close();
             in0.close();
             
         } catch (Exception e) {
             e.printStackTrace();
         }
         
         return result;
    }

}
