/*
 * Builds the device and app descriptor that goes with server requests, in three shapes:
 * whitespace-stripped JSON text, a key=value string run through CryDes.encode and prefixed with
 * data=, and fields merged into a JSONObject the caller passes in. Most builders read the cgId
 * manifest metadata and split it into channel and game ids. They also read the SIM operator,
 * ANDROID_ID, version info from OnlineSDKAdApi.GetContext(), and signing-certificate digests from
 * getSignMd5, getSignSha1 and getFbHash. The builders catch exceptions, print them and return the
 * string as far as it got, which is often empty. The static ipmcc is shared by checkMcc, getIpMcc
 * and the background thread that fills it.
 */
package com.tencent.ads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;
import com.tencent.ads.toolbiz.CryDes;
import com.tencent.sdk.AdApi;
import com.tencent.url.UrlConfig;

import java.security.MessageDigest;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineBaseParam {
	/**
	 * Stays empty until getIpMcc's background thread receives a response whose status is 1; after
	 * that it holds the response's data field.
	 */
	public static String ipmcc = "";

	/**
	 * Starts the IP-based lookup only when the SIM reports no operator (null or empty); the result
	 * reaches ipmcc later, not by the time this returns.
	 */
	public static void checkMcc() {
		TelephonyManager telephonyManager = (TelephonyManager) OnlineSDKAdApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE);
		String mnc = telephonyManager.getSimOperator();
		if(mnc==null || "".equals(mnc)){
			ipmcc = getIpMcc();
		}
	}
	/**
	 * If the metadata bundle is missing, the NullPointerException is caught and empty is returned;
	 * if only the key is missing, getString returns null, which callers reject along with empty
	 * and underscore-free values.
	 */
	public static String getCGid(Context ct) {
		String gid = "";
		try {
			ApplicationInfo appInfo = ct.getPackageManager().getApplicationInfo(ct.getPackageName(), PackageManager.GET_META_DATA);
			gid = appInfo.metaData.getString("cgId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gid;

	}
	
	/**
	 * Needs no cgId metadata, so it works where the cgId-based builders return empty; the JSON is
	 * returned as plain text, with no CryDes.encode step.
	 */
	public static String getBaseParamEncode(Context ct,boolean isLandscape,String packages) {
		String mcc = "";
		String ret = "";
		JSONObject joBase = new JSONObject(); 
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
			// getSimOperator gives the SIM's MCC+MNC digits, which are stored under the mnc key.
			mcc = telephonyManager.getSimOperator();
			if(mcc==null || "".equals(mcc)){
				mcc = "";
			}
			
			joBase.put("version_code",  packageCode(OnlineSDKAdApi.GetContext())); 
			joBase.put("version_name", getVersionName(OnlineSDKAdApi.GetContext()));
			
			joBase.put("adversion", OnlineSDKAdApi.ad_version);
			joBase.put("package_list", packages);
			joBase.put("packageName", ct.getPackageName());
			joBase.put("mnc", mcc);
			joBase.put("android_id", Settings.Secure.getString(ct.getContentResolver(), Settings.Secure.ANDROID_ID));

			// screen is 0 for landscape and 1 for portrait.
			if(isLandscape)
				joBase.put("screen", "0");
			else
				joBase.put("screen", "1");
			String md5 = getSignMd5(ct);
			String sha1 = getSignSha1(ct);
			String fbhash =  getFbHash(ct);
			joBase.put("md5", md5);
			joBase.put("sha1", sha1);
			joBase.put("fbhash", fbhash);
			// Places the CryDes.mys() value between the fixed words call and back.
			joBase.put("unknowkey", "call" + CryDes.mys()+"back");
			String info = joBase.toString();
			// The first alternative \s* matches any run of whitespace, so every space, tab and
			// newline is removed, including those inside values: a version name of "1.0 beta" is
			// sent as "1.0beta".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			info = p.matcher(info).replaceAll("");
			ret = info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Adds gameId and channel_id from cgId to the fields of getBaseParamEncode; for example, cgId
	 * 12_345 gives channel_id 12 and gameId 345.
	 */
	public static String getGameBaseParamEncode(Context ct,boolean isLandscape,String packages) {
		String gid = "";
		String cid = "";
		String mcc = "";
		String ret = "";
		JSONObject joBase = new JSONObject(); 
		try {
			String cgid = getCGid(ct);
			  Logger.i("联网数据<----->-2" +cgid);
			  if(cgid!=null&&!cgid.equals("")&&cgid.contains("_")){
				  // Only the first two underscore-separated parts are used; for 1_2_3 the trailing
				  // 3 is ignored.
				  cid = cgid.split("_")[0];
				  gid = cgid.split("_")[1];
			  }else{
				  return "";
			  }
			  TelephonyManager telephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
				mcc = telephonyManager.getSimOperator();
				if(mcc==null || "".equals(mcc)){
					mcc = "";
				}
			joBase.put("version_code", packageCode(OnlineSDKAdApi.GetContext())); 
			joBase.put("version_name", getVersionName(OnlineSDKAdApi.GetContext()));
			joBase.put("gameId", gid); 
			joBase.put("channel_id", cid); 
			joBase.put("adversion", OnlineSDKAdApi.ad_version);

			if(isLandscape)
				joBase.put("screen", "0");
			else
				joBase.put("screen", "1");
			joBase.put("package_list", packages);
			joBase.put("packageName", ct.getPackageName());
			joBase.put("mnc", mcc);
			joBase.put("android_id", Settings.Secure.getString(ct.getContentResolver(), Settings.Secure.ANDROID_ID));
			String md5 = getSignMd5(ct);
			String sha1 = getSignSha1(ct);
			String fbhash =  getFbHash(ct);
			joBase.put("md5", md5);
			joBase.put("sha1", sha1);
			joBase.put("fbhash", fbhash);
			joBase.put("unknowkey", "call" + CryDes.mys()+"back");
			String info = joBase.toString();
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			info = p.matcher(info).replaceAll("");
			ret = info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * Builds the same kind of fields as a key=value string, strips its whitespace, encodes it with
	 * CryDes.encode and returns data= followed by the encoded text.
	 */
	public static String getBaseParam(Context ct) {
		String gid = "";
		String cid = "";
		String mcc = "";
		String ret = "";
		try {
			String cgid = getCGid(ct);
			  if(cgid!=null&&!cgid.equals("")&&cgid.contains("_")){
				  cid = cgid.split("_")[0];
				  gid = cgid.split("_")[1];
			  }else{
				  return "";
			  }
			TelephonyManager telephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
			mcc = telephonyManager.getSimOperator();
			if(mcc==null || "".equals(mcc)){
				mcc = "";
			}
			ret = "gameId="+gid;
			ret += "&channel_id="+cid;
			ret += "&adversion=" + OnlineSDKAdApi.ad_version;
			ret += "&packageName="+ct.getPackageName();
			ret += "&android_version="+Build.VERSION.RELEASE;
			ret += "&device="+Build.MODEL;
			ret += "&mnc="+mcc;
			ret += "&android_id="+Settings.Secure.getString(ct.getContentResolver(), Settings.Secure.ANDROID_ID);
			String md5 = getSignMd5(ct);
			String sha1 = getSignSha1(ct);
			String fbhash =  getFbHash(ct);
			ret += "&md5="+md5;
			ret += "&sha1="+sha1;
			ret += "&fbhash="+fbhash;
			ret += "&unknowkey=" + "call" + CryDes.mys()+"back";
			// Stripping happens before encoding, so a model string "AB 12" is encoded as "AB12".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			ret = p.matcher(ret).replaceAll("");
			ret = CryDes.encode(ret);
			// The CryDes.mys() value is appended directly after the encoded text, with no
			// separator.
			ret = "data=" + ret + CryDes.mys();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	//for ad
	public static String getAdBaseParam(Context ct) {
		// The result starts with & so it can be appended to an existing query string; it carries
		// no cgId, device or signature fields and is not encoded.
		String ret = "";
		try {
			ret = "&adversion=" + OnlineSDKAdApi.ad_version;
			ret += "&packageName="+ct.getPackageName();
			ret += "&app_id="+AdApi.gameId;
			ret += "&app_version="+getVersionName(ct);
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			ret = p.matcher(ret).replaceAll("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Hashes each signing certificate with SHA-1 and Base64-encodes the digest; a 20-byte digest
	 * never encodes to empty, so the loop returns at the first signature. The newline that
	 * Base64.DEFAULT appends is removed later by the builders' whitespace strip.
	 */
	private static String getFbHash(Context context) {

		try {
			String pkgName = context.getApplicationContext().getPackageName();
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] sigs = pInfo.signatures;
			String fbHashKey = "";
			for (Signature sig : sigs) {
				MessageDigest digest = MessageDigest.getInstance("SHA");
				digest.update(sig.toByteArray());
				fbHashKey = new String(Base64.encode(digest.digest(), Base64.DEFAULT));
				if (!"".equals(fbHashKey)) {
					return fbHashKey;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * The MD5 of the first signing certificate comes out as upper-case hex bytes joined by colons:
	 * 16 bytes give 47 characters. It stays empty if the package lookup or the digest fails.
	 */
	public static String getSignMd5(Context ct) {
		String md5 = "";
		try {
			PackageInfo info = ct.getPackageManager().getPackageInfo(ct.getPackageName(), PackageManager.GET_SIGNATURES);

			Signature[] signs = info.signatures;
			Signature sign = signs[0];
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sign.toByteArray());
			String tmd5 = toHexString(md.digest());
			if (tmd5 != null && !"".equals(tmd5))
				md5 = tmd5;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}

	/**
	 * SHA1 gives 20 bytes, formatted as 59 characters (40 hex digits and 19 colons); a failed
	 * digest and a failed package lookup both leave the empty string.
	 */
	public static String getSignSha1(Context ct) {
		String sha1 = "";
		try {
			PackageInfo info = ct.getPackageManager().getPackageInfo(ct.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = info.signatures;
			Signature sign = signs[0];
			try {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(sign.toByteArray());
				String tsha1 = toHexString(md.digest());
				if (tsha1 != null && !"".equals(tsha1))
					sha1 = tsha1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sha1;
	}

	/**
	 * Empty input gives an empty string; the bytes {0x0A, 0xFF} give 0A:FF.
	 */
	public static String toHexString(byte[] digest) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0, len = digest.length; i < len; i++) {
			byte2hex(digest[i], ret);
			if (i < len - 1)
				ret.append(":");
		}
		return ret.toString();
	}

	public static void byte2hex(byte b, StringBuffer sb) {
		char[] mapping = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		// Masking with 0xF0 before the shift keeps a negative byte's sign bits out of the index:
		// for b = -1 (0xFF), i and j are both 15, giving FF.
		int i = (b & 0xF0) >> 4;
		int j = b & 0xF;
		sb.append(mapping[i]);
		sb.append(mapping[j]);
	}
	
	/**
	 * Writes into the caller's JSONObject, overwriting any keys with the same names, and returns
	 * its whitespace-stripped text. When cgId is unusable it returns empty and leaves jos
	 * unchanged. No unknowkey field is added.
	 */
	public static String getAllBaseParamJson(JSONObject jos, Context ct) {
		String gid = "";
		String cid = "";
		String ret = "";
		try {
			String cgid = getCGid(ct);
			  if(cgid!=null&&!cgid.equals("")&&cgid.contains("_")){
				  cid = cgid.split("_")[0];
				  gid = cgid.split("_")[1];
			  }else{
				  return "";
			  }
			TelephonyManager telephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
			String mcc = telephonyManager.getSimOperator();
			if(mcc==null || "".equals(mcc)){
				mcc = "";
			}
			jos.put("version_code", packageCode(OnlineSDKAdApi.GetContext()));
			jos.put("version_name", getVersionName(OnlineSDKAdApi.GetContext()));
			
			jos.put("gameId", gid);
			jos.put("channel_id", cid);
			jos.put("packageName", ct.getPackageName());
			jos.put("adversion", OnlineSDKAdApi.ad_version);
			jos.put("android_version", Build.VERSION.RELEASE);
			jos.put("device", Build.MODEL);
			jos.put("mnc", mcc);
			jos.put("android_id", Settings.Secure.getString(ct.getContentResolver(), Settings.Secure.ANDROID_ID));
			String md5 = getSignMd5(ct);
			String sha1 = getSignSha1(ct);
			String fbhash =  getFbHash(ct);
			jos.put("md5", md5);
			jos.put("sha1", sha1);
			jos.put("fbhash", fbhash);
			ret = jos.toString();
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			ret = p.matcher(ret).replaceAll("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Needs no cgId: uid and gameId come from static AdApi fields, plat is fixed to gp, and only
	 * the MD5 signature digest is added.
	 */
	public static String getBaseParamJson(JSONObject jos, Context ct) {
		String ret = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
			String mcc = telephonyManager.getSimOperator();
			if(mcc==null || "".equals(mcc)){
				mcc = "";
			}
			jos.put("uid", AdApi.uid);
			jos.put("plat", "gp");
			String android_id = Settings.Secure.getString(ct.getContentResolver(), Settings.Secure.ANDROID_ID);
			String md5 = getSignMd5(ct);
			jos.put("system_version", Build.VERSION.RELEASE);
			jos.put("device_name", Build.MODEL);
			jos.put("app_version", getVersionName(OnlineSDKAdApi.GetContext()));
			jos.put("android_id", android_id);
			jos.put("mnc", mcc);
			jos.put("md5", md5);
			jos.put("package_name", ct.getPackageName());
			jos.put("gameId", AdApi.gameId);
			ret = jos.toString();
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			ret = p.matcher(ret).replaceAll("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Returns 0 when the package cannot be found.
	 */
	public static int packageCode(Context context) {
		PackageManager manager = context.getPackageManager();
		int code = 0;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			code = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Returns null rather than empty when the package cannot be found; passing null to
	 * JSONObject.put removes the key instead of storing a value.
	 */
	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		String name = null;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			name = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}
	/**
	 * Cellular is checked before Wi-Fi, and an active network with any other transport leaves
	 * NET_UNKNOWN; NET_NONE means there is no active network or capabilities.
	 */
	public static String getNetState(Context context) {
		String netstate = "NET_UNKNOWN";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//API 23 及以上，使用getNetworkCapabilities判断具体网络
			NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
			if (networkCapabilities == null) {
				return "NET_NONE";
			}
			if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
				netstate = "NET_MOBILE";
			} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
				netstate = "NET_WIFI";
			}
			
		} else {
			//API小于23时还是使用NetworkInfo来判断
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return "NET_NONE";
			}
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				netstate = "NET_WIFI";
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				netstate = "NET_MOBILE";
			}
		}
		
		return netstate;
	}
	
	public static String getDevice_name() {
		return Build.MODEL;
	}
	/**
	 * A cached non-empty ipmcc is returned at once. Otherwise this starts a thread that posts to
	 * the IPMCC URL and returns right away, so the caller usually gets an empty string and sees
	 * the value on a later call.
	 */
	public static String getIpMcc() {
		if(!"".equals(ipmcc))
			return ipmcc;
		Thread t = new Thread() {
			@Override
			public void run() {
				String ret = HttpClientUtil.sendPost(UrlConfig.getInstance().getURL_GET_IPMCC(), "");
				try {
					// A response that is not valid JSON, or that lacks status, throws
					// JSONException here and leaves ipmcc unchanged.
					JSONObject jo = new JSONObject(ret);

					if (jo.getInt("status") == 1) {
						ipmcc = jo.getString("data");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
		
		return ipmcc;
	}

}
