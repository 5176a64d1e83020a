/*
 * Provides DES-CBC encryption with PKCS5 padding, Base64 text wrapping and hex helpers. Each
 * cipher method builds its key from the given key bytes and also uses those same bytes as the IV,
 * so encryption and decryption must get the same key for a round trip. encoding and decValues form
 * the string pair: encoding encrypts with a fixed key and Base64-encodes the result, and decValues
 * Base64-decodes and decrypts with that same key.
 */
package com.tencent.pay.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryDes {
	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

	/**
	 * 加密字符串
	 */
	public static String encoding(String code) throws Exception {
		return encoded("YOUR_KEY", code.getBytes());
	}

	/**
	 * 加密
	 */
	public static String encoded(String key, byte[] data) throws Exception {
		try {
			// DESKeySpec needs at least 8 key bytes, and the IV built from the same bytes must be
			// exactly 8 bytes for DES/CBC, so any other key length makes setup throw.
			DESKeySpec desKS = new DESKeySpec(key.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey mKey = skf.generateSecret(desKS);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			IvParameterSpec iv = new IvParameterSpec(key.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, mKey, iv);
			byte[] encryptData = cipher.doFinal(data);
			// Base64.DEFAULT inserts line breaks in longer output; decValues decodes with the same
			// flag.
			return new String(Base64.encode(encryptData, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure is rethrown wrapped, with the original exception as its cause.
			throw new Exception(e);
		}
	}

	/**
	 * 解密
	 */
	public static byte[] decode(String des, byte[] src) throws Exception {
		try {
			DESKeySpec dks = new DESKeySpec(des.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			IvParameterSpec iv = new IvParameterSpec(des.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			return cipher.doFinal(src);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	/**
	 * Returns an empty string instead of throwing when decoding or decryption fails, so an empty
	 * result can mean either empty plaintext or a failure.
	 */
	public static String decValues(String code) {
		String reStr = "";
		try {
			byte[] src = Base64.decode(code.getBytes(), Base64.DEFAULT);
			src = decode("YOUR_KEY", src);
			// Uses the platform default charset, matching the getBytes call in encoding.
			reStr =  new String(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reStr;
	}

	/**
	 * 解密
	 * @param data
	 *            处理过的数据
	 * @param password
	 *            解密密码
	 * @return byte[]
	 */
	public static byte[] DesDecrypt(byte[] data, byte[] password) {
		// Same cipher setup as decode, but with raw key bytes, and it returns null on any failure
		// after printing it instead of throwing.
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(new DESKeySpec(password));
			// Do the decryption with that key
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			IvParameterSpec iv = new IvParameterSpec(password);
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] decryptedData = cipher.doFinal(data);
			return decryptedData;
		} catch (Exception e) {
			System.out.println("exception:" + e.toString());
		}
		return null;
	}

	public static String byteToHexString(byte[] b) {
		StringBuffer buffer = new StringBuffer(b.length);
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff yields 0..255, and a single digit gets a leading zero, so byte 10
			// gives "a", which becomes "0A" after padding and uppercasing.
			String iString = Integer.toHexString(0xff & b[i]);
			if (iString.length() < 2) {
				buffer.append(0);
			}
			buffer.append(iString.toUpperCase());
		}
		return buffer.toString();
	}

	public static byte[] parse2Byte(String source) {
		// Empty input returns null, an odd length drops the last character, and non-hex characters
		// throw NumberFormatException.
		if (source.length() < 1) {
			return null;
		}

		byte[] retArr = new byte[(source.length() / 2)];
		for (int i = 0; i < (source.length() / 2); i++) {
			// Each pair is high digit * 16 + low digit, so "FF" gives 255, which the byte cast
			// turns into -1.
			retArr[i] = (byte) ((Integer.parseInt(source.substring(i * 2,
					i * 2 + 1), 16) * 16) + Integer.parseInt(
					source.substring(i * 2 + 1, i * 2 + 2), 16));
		}
		return retArr;
	}
}
