/*
 * Reads and writes java.util.Properties in two ways. getPropertyFromAssets loads a properties
 * asset once and caches it per asset name behind a SoftReference, reloading it after the garbage
 * collector clears it. Every other public method treats propName as a file path: it reads the
 * whole file with readPropertyFromSdcard, changes the set in memory and writes it back whole with
 * savePropertyToSdcard. Every method is static synchronized on the class, so these
 * read-modify-write cycles do not interleave within the process.
 */
package com.tencent.pay.util;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Properties;

public class LtPropUtil {

	/**
	 * Keyed by asset name; soft references let a cached Properties object be dropped under memory
	 * pressure.
	 */
	private static HashMap<String, SoftReference<Properties>> mPropertyMap;

	public static synchronized String getPropertyFromAssets(Context context,
			String key, String defaultValue, String propName) {
		if (mPropertyMap == null) {
			mPropertyMap = new HashMap<String, SoftReference<Properties>>();
		}
		SoftReference<Properties> referenceTmp = mPropertyMap.get(propName);
		// Reloads when the asset was never cached or its cached copy was cleared; a failed load
		// leaves referenceTmp as it was.
		if (referenceTmp == null || referenceTmp.get() == null) {
			try {
				Properties properties = new Properties();
				InputStream fis = context.getAssets().open(propName);
				properties.load(fis);
				fis.close();
				referenceTmp = new SoftReference<Properties>(properties);
				mPropertyMap.put(propName, referenceTmp);
			} catch (Exception e) {
				Log.e("Joy_PropertiesUtil", "Exception:" + e.getMessage());
			}
		}

		// If the load failed and nothing usable was cached, the default is returned.
		Properties properties = referenceTmp == null ? null : referenceTmp.get();
		if (properties == null) {
			return defaultValue;
		}
		// The result is trimmed even when it is the default, so a missing key with a null
		// defaultValue throws NullPointerException.
		return properties.getProperty(key, defaultValue).trim();
	}

	public static synchronized String getProperty(String key,
			String defaultValue, String propName) {
		Properties properties = readPropertyFromSdcard(propName);
		// A missing, unreadable or empty file all yield the default.
		if (properties == null || properties.isEmpty()) {
			return defaultValue;
		}
		return properties.getProperty(key, defaultValue).trim();
	}

	public static synchronized boolean saveProperty(Object key, Object value,
			String propName) {
		Properties properties = readPropertyFromSdcard(propName);
		// A missing file starts from an empty set, so saving creates the file holding only this
		// entry.
		if (properties == null) {
			properties = new Properties();
		}
		properties.put(key, value);
		return savePropertyToSdcard(properties, propName);
	}

	public static synchronized boolean removeProperty(Object key, String propName) {
		Properties properties = readPropertyFromSdcard(propName);
		if (properties == null) {
			// If the file cannot be read there is nothing to remove, so it reports success without
			// writing.
			return true;
		}
		properties.remove(key);
		return savePropertyToSdcard(properties, propName);
	}

	public static synchronized boolean saveProperty(
			HashMap<Object, Object> map, String propName) {
		Properties properties = readPropertyFromSdcard(propName);
		if (properties == null) {
			properties = new Properties();
		}
		// A null or empty map still rewrites the file with its existing entries.
		if (map != null && !map.isEmpty()) {
			properties.putAll(map);
		}
		return savePropertyToSdcard(properties, propName);
	}

	/**
	 * Returns null rather than an empty set when the file is missing or unreadable, which lets
	 * callers tell "no file" apart from "empty file".
	 */
	private static synchronized Properties readPropertyFromSdcard(String propName) {
		Properties properties = new Properties();
		try {
			InputStream fis = new FileInputStream(propName);
			properties.load(fis);
			fis.close();
			return properties;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static synchronized boolean savePropertyToSdcard(
			Properties properties, String propName) {
		try {
			OutputStream fos = new FileOutputStream(propName);
			// store writes a comment line and a timestamp line before the entries, replacing the
			// whole file.
			properties.store(fos, "");
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static synchronized boolean clearProperty(String propName) {
		Properties properties = readPropertyFromSdcard(propName);
		// nothing to clear when the file could not be read
		if (properties == null) {
			return true;
		}
		if (!properties.isEmpty()) {
			properties.clear();
		}
		return savePropertyToSdcard(properties, propName);
	}
	
	public static synchronized boolean isEmptyProperty(String propName) {
		// Reports empty when the file is missing, unreadable or has no entries.
		Properties properties = readPropertyFromSdcard(propName);
		if (properties == null || properties.isEmpty()) {
			return true;
		}
		return false;
	}

}
