/*
 * Builds a 32-character hex token from two MD5 digests: one of the file's contents, read in
 * 1024-byte blocks, and one of the string "./" + nameTempFile + ".txt". Both digests are written
 * as lowercase hex and logged, then mixed in four rounds of eight characters each.
 */
package com.landetia.pulserasdegomitas.security;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5CheckFile {
public static String generateCustomToken(String pathToFile, String nameTempFile) throws NoSuchAlgorithmException, FileNotFoundException, IOException{
		
        MessageDigest md = MessageDigest.getInstance("MD5");
        FileInputStream is = new FileInputStream(pathToFile);
        byte[] dataBytes = new byte[1024];
      
        int nread = 0; 
        while ((nread = is.read(dataBytes)) != -1) {
          md.update(dataBytes, 0, nread);
        };
        byte[] mdbytes = md.digest();
      
        //convert the byte to hex format
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < mdbytes.length; i++){
          // Adding 0x100 forces three hex digits so substring(1) keeps two, with a leading zero
          // where needed; byte 0x0a gives 266, "10a", then "0a".
          sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }
      
        final int INTEGER_SIZE = 8;
        
        Log.v("Digest(in hex format):: ", sb.toString());
        
       
        //WE GENERATE OUR OWN TOKEN FOR THE FILE WITH THE NAME OF THE FILE HASHED USING MD5
        MessageDigest mdd = MessageDigest.getInstance("MD5");
        
        String token = "./"+nameTempFile+".txt";
        
       	// getBytes() uses the platform default charset, so the bytes hashed for non-ASCII names
       	// depend on the device.
       	mdd.update(token.getBytes());

        //Get the hash's bytes 
        byte[] bytes = mdd.digest();
    
        StringBuffer hexString = new StringBuffer();
    	for (int i=0;i<bytes.length;i++) {
    		String hex = Integer.toHexString(0xFF & bytes[i]);
    		if (hex.length() == 1) {
    			hexString.append('0');
    		}
    		hexString.append(hex);
    	}
    	
    	Log.v("Digest(in hex format):: ", hexString.toString());
    	
        

        // Interleave 4-char chunks of the file digest and the name digest
        StringBuffer sb2 = new StringBuffer();

        for(int index = 0; index < (INTEGER_SIZE / 2); index++) {

            // Round index takes file-digest characters corridor to corridor+3 and name-digest
            // characters corridor+4 to corridor+7; index 1 uses 8–11 of one and 12–15 of the
            // other, and four rounds give 32 characters.
            int corridor = 8 * index;

            sb2.append(sb.subSequence(corridor, corridor + 4));
            sb2.append(hexString.subSequence(corridor+4, corridor + 8));

        }
        is.close();
        return sb2.toString();
	}	
}
