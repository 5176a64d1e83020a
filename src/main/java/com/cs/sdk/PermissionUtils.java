/*
 * Finds the runtime permissions that the app's manifest declares and splits the ungranted ones by
 * whether Android wants a rationale shown. It then requests them through ActivityCompat with
 * request code 100. The activity's onRequestPermissionsResult must pass the outcome to
 * requestPermissionsResult, which calls PermissionGrant with 100 when nothing was denied and -1
 * otherwise. Separate helpers check and request only the read and write external storage
 * permissions.
 */
package com.cs.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {

	/** 多权限请求的标记 */
	public static final int CODE_MULTI_PERMISSION = 100;
	private static final  String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
	private static final  String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * Keeps each declared permission whose last dotted segment names a field of
	 * Manifest.permission; for example, android.permission.CAMERA passes through the CAMERA field.
	 * Duplicates are skipped, and names containing C2D_MESSAGE are dropped before the reflection
	 * check. If reading the package info fails, including when requestedPermissions is null
	 * because nothing is declared, the result is an empty list.
	 */
	public static ArrayList<String> getRequestpermissions(Activity activity) {
		ArrayList<String> permissionList = new ArrayList<>();
		try {
			PackageManager packageManager = activity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				try {
					String sub = permission.substring(permission.lastIndexOf(".") + 1);
					if (sub.contains("C2D_MESSAGE")) {
						continue;
					}
					// getField throws NoSuchFieldException for unknown names; the inner catch logs
					// that permission and moves on to the next one.
					Manifest.permission.class.getField(sub);
					if (permissionList.contains(permission)) {
						continue;
					}
					permissionList.add(permission);
					Logger.e("需要申请权限:" + permission);
				} catch (Exception e) {
					Logger.e("没有该权限:" + permission);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 异常时返回空集合
			permissionList.clear();
		}
		return permissionList;
	}

	/**
	 * Each result is checked in order, and 100 is reported only if no entry is denied; an empty
	 * result array therefore also reports 100.
	 */
	private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults,
			PermissionGrant mPermissionGrant) {
		if (activity == null) {
			return;
		}
		Map<String, Integer> perms = new HashMap<>();
		List<String> noPermission = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			perms.put(permissions[i], grantResults[i]);
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				noPermission.add(permissions[i]);
			}
		}
		if (noPermission.size() == 0) {
			mPermissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
		} else {
			mPermissionGrant.onPermissionGranted(-1);
		}
	}

	/**
	 * Narrows both lists to the two storage permissions. A null list, meaning a check threw, only
	 * leaves its side empty, so requestMultiPermissions never sees null from this path.
	 */
	public static void requestExternalPermissions(Activity activity, PermissionGrant mPermissionGrant) {
		List<String> perm1 = PermissionUtils.getNoGrantedPermission(activity, false);
		List<String> perm2 = PermissionUtils.getNoGrantedPermission(activity, true);
		List<String> firstR = new  ArrayList<>();
		List<String> nextR = new ArrayList<>();
		if (perm1 != null && perm1.contains(READ_EXTERNAL_STORAGE)) {
			firstR.add(READ_EXTERNAL_STORAGE);
		}
		if (perm1 != null && perm1.contains(WRITE_EXTERNAL_STORAGE)) {
			firstR.add(WRITE_EXTERNAL_STORAGE);
		}
		if (perm2 != null && perm2.contains(READ_EXTERNAL_STORAGE)) {
			nextR.add(READ_EXTERNAL_STORAGE);
		}
		if (perm2 != null && perm2.contains(WRITE_EXTERNAL_STORAGE)) {
			nextR.add(WRITE_EXTERNAL_STORAGE);
		}
		Log.i("Unity", "requestExternalPermissions: " + firstR.size() + ", " + nextR.size());
		PermissionUtils.requestMultiPermissions(activity, firstR, nextR, mPermissionGrant);
	}

	/**
	 * Returns true as soon as one declared storage permission is not granted. Permissions whose
	 * check throws are skipped, and a failed package lookup gives false.
	 */
	public static boolean hasStoragePermissionNeedToRequest(Activity activity) {
		ArrayList<String> storageList = new ArrayList<>();
		storageList.add(READ_EXTERNAL_STORAGE);
		storageList.add(WRITE_EXTERNAL_STORAGE);
		try {
			PackageManager packageManager = activity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (storageList.contains(permission)) {
					int state = -1;
					try {
						state = ActivityCompat.checkSelfPermission(activity, permission);
					} catch (RuntimeException e) {
						continue;
					}
					if (state != PackageManager.PERMISSION_GRANTED) {
						if (storageList.contains(permission)) {
							return true;
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public static boolean CanRequestStoragePermission(Activity activity) {
		ArrayList<String> storageList = new ArrayList<>();
		storageList.add(READ_EXTERNAL_STORAGE);
		storageList.add(WRITE_EXTERNAL_STORAGE);
		ArrayList<String> hists = new ArrayList<>();
		ArrayList<String> permissions = getRequestpermissions(activity);
		for (int i = 0; i < permissions.size(); i++) {
			String permission = permissions.get(i);
			if (storageList.contains(permission)) {
				// If the check throws, state stays -1, so the permission is treated as not
				// granted.
				int state = -1;
				try {
					state = ActivityCompat.checkSelfPermission(activity, permission);
				} catch (RuntimeException e) {
					;
				}
				Logger.i(permission + " > " + state);
				if (state != PackageManager.PERMISSION_GRANTED) {
					// Only storage permissions for which Android wants a rationale shown,
					// typically ones the user denied before, make the method return true.
					if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
						hists.add(permission);
						Logger.i(permission + " >> 1");
					} else {
						Logger.i(permission + " >> 2");
					}
				}
	
			}
		}
		
		if (hists.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 多个权限的请求
	 *
	 * 请求结果onRequestPermissionsResult中requestCode==CODE_MULTI_PERMISSION
	 *
	 * @param mActivity
	 * @param mPermissionGrant
	 */
	public static void requestMultiPermissions(Activity mActivity, final PermissionGrant mPermissionGrant) {
		// perm1 holds the ungranted permissions that need no rationale and perm2 those that need
		// one; either list is null if a permission check threw.
		List<String> perm1 = PermissionUtils.getNoGrantedPermission(mActivity, false);
		List<String> perm2 = PermissionUtils.getNoGrantedPermission(mActivity, true);
		requestMultiPermissions(mActivity, perm1, perm2, mPermissionGrant);
	}

	/**
	 * Issues at most one system request per call. The no-rationale list is asked first, and the
	 * rationale list only when the first is empty, so reaching the second list takes another call
	 * after the first result. With nothing to ask, it reports 100 at once; a null list reports -1.
	 */
	private static void requestMultiPermissions(Activity mActivity, List<String> firstRQ, List<String> nextRQ, final PermissionGrant mPermissionGrant) {
		if (firstRQ == null || nextRQ == null) {
			if (mPermissionGrant != null) {
				mPermissionGrant.onPermissionGranted(-1);
			}
			return;
		}
		if (firstRQ.size() > 0) {
			String[] PERMISSIONS = new String[firstRQ.size()];
			for (int i = 0; i < firstRQ.size(); i++) {
				Log.i("Unity", "请求: " + firstRQ.get(i));
				PERMISSIONS[i] = firstRQ.get(i);
			}
			ActivityCompat.requestPermissions(mActivity, PERMISSIONS, CODE_MULTI_PERMISSION);
		} else if (nextRQ.size() > 0) {
			String[] PERMISSIONS = new String[nextRQ.size()];
			for (int i = 0; i < nextRQ.size(); i++) {
				Log.i("Unity", "再次请求: " + nextRQ.get(i));
				PERMISSIONS[i] = nextRQ.get(i);
			}
			ActivityCompat.requestPermissions(mActivity, PERMISSIONS, CODE_MULTI_PERMISSION);
		} else {
			if (mPermissionGrant != null) {
				mPermissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
			}
		}
	}

	/**
	 * 处理权限请求结果
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
			PermissionGrant mPermissionGrant) {
		if (activity == null) {
			return;
		}
		if (requestCode == CODE_MULTI_PERMISSION) {
			requestMultiResult(activity, permissions, grantResults, mPermissionGrant);
			return;
		}
		// Other codes are treated as indexes into the declared list. For example, code 2 is
		// accepted when at least three permissions are declared, and it succeeds only with exactly
		// one granted result. Codes outside that range get no callback.
		if (requestCode >= 0 && requestCode < getRequestpermissions(activity).size()) {
			if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				mPermissionGrant.onPermissionGranted(requestCode);
			} else {
				mPermissionGrant.onPermissionGranted(-1);
			}
		}
	}

	/**
	 * 动态权限检测方法
	 */
	public static boolean hasReadStoragePermission(Activity activity) {
		return PermissionUtils.isPermissionGet(activity, READ_EXTERNAL_STORAGE);
	}

	public static boolean hasStoragePermission(Activity activity) {
		return PermissionUtils.isPermissionGet(activity, WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 通用权限检测
	 * 
	 */
	public static boolean isPermissionGet(Activity activity, String st) {
		// Any Throwable from the check is logged and counts as not granted.
		try {
			int state = ActivityCompat.checkSelfPermission(activity, st);
			if (state != PackageManager.PERMISSION_GRANTED) {
				return false;
			} 
			return true;
		} catch (Throwable e) {
			Log.e("Unity", "isPermissionGet [" +st +"]" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 返回 未被获取的 权限
	 *
	 * @param withRationale
	 *            是否需要解释
	 * @return 未被获取的 权限 ， 可能为null
	 */
	public static ArrayList<String> getNoGrantedPermission(Activity mActivity, boolean withRationale) {
		ArrayList<String> permissionLists = new ArrayList<>();
		ArrayList<String> permissions = getRequestpermissions(mActivity);
		for (int i = 0; i < permissions.size(); i++) {
			int state = -1;
			// A single check that throws makes the whole result null, and requestMultiPermissions
			// turns that null into a -1 callback.
			try {
				state = ActivityCompat.checkSelfPermission(mActivity, permissions.get(i));
			} catch (RuntimeException e) {
				// 检测权限异常时返回null
				return null;
			}

			/**
			 * 权限是否已经 授权
			 */
			if (state != PackageManager.PERMISSION_GRANTED) {
				/*
				 * 根据是否需要提示用户进行授权，分别归入两次请求的列表
				 */
				if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions.get(i))) {
					// Each ungranted permission goes into exactly one of the two possible lists,
					// so calls with true and with false never overlap.
					if (withRationale) {
						permissionLists.add(permissions.get(i));
					}
				} else {
					if (!withRationale) {
						permissionLists.add(permissions.get(i));
					}
				}

			}
		}

		return permissionLists;
	}

	/**
	 * Uses CODE_MULTI_PERMISSION, so requestPermissionsResult handles the result as a
	 * multi-permission request.
	 */
	public static void requestPermissions(Activity activity, String permission) {
		ActivityCompat.requestPermissions(activity, new String[] { permission }, CODE_MULTI_PERMISSION);
	}

	/**
	 * 
	 * 实现授权监听的接口
	 * 
	 */
	public interface PermissionGrant {
		/**
		 * 授权完成后执行该方法(逻辑)
		 * 
		 * @param requestCode
		 *            传入的请求码(权限标识)
		 */
		void onPermissionGranted(int requestCode);
	}

}
