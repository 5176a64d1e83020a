/*
 * DES-CBC helpers with PKCS5 padding in which the key bytes also serve as the IV. encode derives
 * its key from the SDK's ad_version and returns Base64 text. decValues and DESDecrypt derive
 * theirs through mys from the "cgId" manifest meta-data, which must contain "_". Failures come
 * back as a wrapped exception, an empty string or null, depending on the method.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.ads.OnlineSDKAdApi;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryDes {
    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    public static String encode(String data) throws Exception {
        String key = OnlineSDKAdApi.ad_version;
        // Versions of four or more characters keep their first three: ad_version "2.1.5" gives the
        // key "2.1,abcd", 8 bytes; a three-character "2.1" gives the same key.
        if (key.length() >= 4) {
            key = key.substring(0, 3) + ",abcd";
        } else {
            key = key + ",abcd";
        }
        return encoding(key, data.getBytes());
    }

    public static String encoding(String sPrivateKey, byte[] sInfo) throws Exception {
        try {
            // DESKeySpec reads the first 8 bytes of the key; the same bytes become the IV, which
            // CBC needs to be exactly 8 bytes long.
            DESKeySpec dks = new DESKeySpec(sPrivateKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey deskey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(sPrivateKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, deskey, iv);
            byte[] re_byte = cipher.doFinal(sInfo);
            // Base64.DEFAULT wraps long output into lines and adds a trailing newline.
            return new String(Base64.encode(re_byte, Base64.DEFAULT));
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static byte[] decode(String sPrivateKey, byte[] sInfo) throws Exception {
        try {
            DESKeySpec dks = new DESKeySpec(sPrivateKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey deskey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(sPrivateKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, deskey, iv);
            return cipher.doFinal(sInfo);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Reverses Base64-wrapped DES text under the mys key, building the string with the platform
     * default charset and returning "" on any failure.
     */
    public static String decValues(String values) {
        String result = "";
        try {
            byte[] data = decode(mys(), Base64.decode(values.getBytes(), Base64.DEFAULT));
            result = new String(data);
        } catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same decryption as decValues on raw bytes, returning null on failure.
     */
    public static byte[] DESDecrypt(byte[] src) {
        try {
            String key = mys();
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey deskey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, deskey, iv);
            return cipher.doFinal(src);
        } catch (Exception e) {
            System.out.println("exception:" + e.toString());
        }
        return null;
    }

    /**
     * Hex to bytes, two characters per byte: "0aFF" gives {10, -1}. An odd trailing character is
     * ignored, an empty string gives null, and a non-hex character throws NumberFormatException.
     */
    public static byte[] parse2Byte(String string) {
        if (string.length() < 1) return null;
        byte r[] = new byte[string.length() / 2];
        for (int i = 0; i < string.length() / 2; i++) {
            r[i] = (byte)(Integer.parseInt(string.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(string.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return r;
    }

    /**
     * Builds the 8-character DES key from the part of cgId after "_",
     * padding short values with letters.
     */
    public static String mys() {
        String gid = getCGid(OnlineSDKAdApi.GetContext());
        String[] arr = {"a", "b", "c", "d","e","f"};
        String[] array = gid.split("_");
        // Takes the text between the first and second "_": cgId "x_12345" gives "12345", which the
        // loop below pads to "12345abc".
        String jk = array[1];
        if(jk.length() > 8){
            jk = jk.substring(0,8);
        }
        // A segment longer than 8 has already been cut to its first 8 characters.
        if(jk.length() == 8){
            return jk;
        }else {
            int jkLen = jk.length();
            if(gid != null && !gid.equals("") && gid.contains("_")){
                for(int i = 0; i < 8-jkLen;i++){
                    jk = jk + arr[i];
                }
            }
        }
        return jk;
    }
    
    /**
     * Reads the "cgId" string from the application's manifest meta-data; returns "" when the
     * lookup throws or there is no meta-data, and Bundle.getString gives null when the meta-data
     * lacks that key.
     */
    public static String getCGid(Context context) {
        String cgId = "";
        try {
        	ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
	        if (null != appInfo) {
	        	Bundle metaData = appInfo.metaData;
	            if (null != metaData) {
	                cgId = metaData.getString("cgId");
	            }
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return cgId;
    }


}
