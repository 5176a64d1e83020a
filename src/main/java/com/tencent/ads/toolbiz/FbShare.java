/*
 * Shares a Base64-encoded image with a hashtag through the Facebook share dialog. initFacebook
 * must run first to create the dialog and its callback manager. shareToFacebook then shows a
 * loading dialog, uses a static flag to ignore repeat calls for about two seconds, and dismisses
 * the loading dialog about two seconds after opening the share dialog. Share results are only
 * logged.
 */
package com.tencent.ads.toolbiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.ads.Logger;
import com.tencent.ads.OnlineSDKAdApi;

public class FbShare {
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private static FbShare instance;
	private static String labLoading = "Loading...";
	/**
	 * Static so the timer thread and later calls see the same dialog; each showLoading replaces
	 * it.
	 */
	private static ProgressDialog mDialog;
	private static boolean isShared = false;//防止分享事件重复触发

	private FbShare() {

	}

	public static FbShare getInstance() {
		if (instance == null) {
			instance = new FbShare();
		}
		return instance;
	}

	public void initFacebook(Activity activity) {
		// Must run before shareToFacebook, which calls shareDialog.show directly.
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			public void onSuccess(Sharer.Result result) {
				Logger.i("success");
			}

			public void onCancel() {
				Log.i("Logger", "onCancel");
			}

			public void onError(FacebookException error) {
				Log.i("Logger", "onError" + error);
			}
		});
	}

	public void shareToFacebook(String title, String photoimg) {
		//防止分享事件重复触发
		if (isShared) {
			return;
		}
		showLoading();
		// Set before the reset thread starts, so a second tap within 2000 ms is ignored; the flag
		// clears on that timer whether or not the share finishes.
		isShared = true;
		new Thread() {
			public void run() {
				try {
					sleep(2000L);
					isShared = false;
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}.start();
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			Bitmap bitmap = null;
			try {
				// A decode failure leaves bitmap null, and the photo is still built and shown.
				bitmap = CommonBiz.base64ToBitmap(photoimg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
			SharePhotoContent shareContent = new SharePhotoContent.Builder().addPhoto(photo)
					.setShareHashtag(new ShareHashtag.Builder().setHashtag(title).build()).build();
			new Thread() {
				public void run() {
					try {
						sleep(2000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
				}
			}.start();
			shareDialog.show(shareContent);
		} else if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void showLoading() {
		// Each call replaces mDialog, so only the most recent loading dialog is dismissed by
		// shareToFacebook.
		mDialog = new ProgressDialog(OnlineSDKAdApi.GetContext());
		mDialog.setCancelable(false);
		mDialog.setMessage(labLoading);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
}
