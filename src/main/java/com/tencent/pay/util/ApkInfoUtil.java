/*
 * Computes MD5 and SHA1 fingerprints of the app's first signing certificate and writes them into a
 * caller's JSONObject as colon-separated uppercase hex. getInstance lazily creates one shared
 * instance without locking. SignatureGet reads the signature, hashes it with each digest and
 * formats each result through toHexString, which calls byte2hex once per byte.
 */
package com.tencent.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import org.json.JSONObject;

public class ApkInfoUtil {
	private static final String TAG = "Logger";
	
	private ApkInfoUtil(){}
	
	private static ApkInfoUtil instance = null;
	public static ApkInfoUtil getInstance(){
		if(instance == null) instance = new ApkInfoUtil();
		return instance;
	}
	
	public void SignatureGet(Context context,JSONObject jsonObject) {
		Signature sig = null;
		try {
			// Only the first signature is hashed; if the package lookup fails, neither key is
			// written.
			sig = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(sig.toByteArray());
				String md5hash = toHexString(md.digest());
				try {
					if (md5hash != null && !"".equals(md5hash)) {
						jsonObject.put("md5", md5hash);
					} else {
						jsonObject.put("md5", "");
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A separate try block, so a failure computing MD5 does not stop SHA1 from being
			// added.
			try {  
                MessageDigest md = MessageDigest.getInstance("SHA1");  
                md.update(sig.toByteArray());  
                String shahash = toHexString(md.digest());  
                try {
					if (shahash != null && !"".equals(shahash)) {
						jsonObject.put("sha1", shahash);
					} else {
						jsonObject.put("sha1", "");
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
            } catch (Exception e) {  
                e.printStackTrace();  
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void byte2hex(byte b, StringBuffer buf) {
		char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		// Masking with 0xf0 before shifting avoids sign extension, so byte -1 (0xFF) gives high 15
		// and low 15 and appends "FF".
		int high = ((b & 0xf0) >> 4);
		int low = (b & 0x0f);
		buf.append(hexChars[high]);
		buf.append(hexChars[low]);
	}

	public String toHexString(byte[] block) {
		StringBuffer buf = new StringBuffer();
		int len = block.length;
		for (int i = 0; i < len; i++) {
			byte2hex(block[i], buf);
			// The separator goes only between bytes, so bytes 0x0A and 0xB1 become "0A:B1"; an
			// empty array gives an empty string.
			if (i < len - 1) {
				buf.append(":");
			}
		}
		return buf.toString();
	}
}
