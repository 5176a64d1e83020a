/*
 * Displays one self-promoted ad as a full-screen activity and reports what the user does with it.
 * The code that opens this screen must first fill the static sprinkleAd, and may fill listener.
 * initView then builds the whole view tree in code, choosing a layout by the ad's type: 1 gives a
 * full-screen image with three buttons, and 2 gives a centered, clickable image with a close
 * button. The ad bitmap comes from SprinkleImgBiz's memory cache and is removed from it once
 * shown. A close reports onClose("full"), and a click opens the Play Store listing and reports
 * onClick.
 */
package com.tencent.ui.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.tencent.ads.Assets;
import com.tencent.ads.channeltype.adself.biz.SprinkleImgBiz;
import com.tencent.ads.channeltype.adself.entity.SprinkleAd;
import com.tencent.ads.channeltype.adself.listener.SprinkleListener;
import com.tencent.ads.channeltype.adself.util.FileUtil;
import com.tencent.ads.channeltype.adself.util.SDKDrawableUtil;

public class SelfAdUI extends Activity {
    /**
     * Shared with the launching code and read again by the click handlers after onCreate, so it
     * must stay assigned while the screen is open; nothing here clears it after finish().
     */
    public static SprinkleAd sprinkleAd;
    /**
     * Optional; every close and click path checks it for null, so the screen still works with no
     * listener set.
     */
    public static SprinkleListener listener;

    /**
     * Always this activity; it is assigned first in onCreate, before initView uses it.
     */
    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The ad is handed over in a static field, which is empty again when the system recreates
        // this screen in a new process.
        if (sprinkleAd == null) {
            finish();
            return;
        }
        initView();
    }

    /**
     * Any type other than 1 or 2 never calls setContentView, so the screen shows only the window
     * background set below.
     */
    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Raw pixel sizes of the default display; every size and margin below is a fraction of
        // these.
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Set before the type branch, so it applies to every type.
        getWindow().setBackgroundDrawable(SDKDrawableUtil.getInstance(
                SelfAdUI.this).getDrawable(Assets.Drawable.getTranslatePng()));
        if (sprinkleAd.getType() == 1) {
            RelativeLayout layout_root = new RelativeLayout(mContext);
            LayoutParams layout_root_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout_root.setLayoutParams(layout_root_params);

            RelativeLayout layout_videocontent = new RelativeLayout(mContext);
            LayoutParams layout_videocontent_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout_videocontent.setLayoutParams(layout_videocontent_params);

            // Added to layout_root after the content layout, so it is drawn above the ad image in
            // the top-right corner.
            final ImageView videoClose = new ImageView(this);
            LayoutParams videoClose_rlp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            videoClose_rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoClose_rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoClose.setLayoutParams(videoClose_rlp);
            BitmapDrawable closePngDrawable = SDKDrawableUtil.getInstance(
                             SelfAdUI.this).getDrawable(Assets.Drawable.getClosePng(), 2.0f);
            videoClose.setImageBitmap(closePngDrawable.getBitmap());
            videoClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose("full");
                    }
                    SelfAdUI.this.finish();
                }
            });

            ImageView indexImg = new ImageView(SelfAdUI.this);

            LayoutParams indexImg_rlp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Margins scale from a 375x667 reference with integer division, e.g. width 1080 gives
            // 10*1080/375 = 28 px at the sides and height 1920 gives 45*1920/667 = 129 px at the
            // top.
            indexImg_rlp.setMargins(10 * width / 375, 45 * height / 667, 10 * width / 375, 10 * height / 667);
            indexImg_rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indexImg.setLayoutParams(indexImg_rlp);
            // Tall screens crop instead of letterboxing: 2340/1080 = 2.17 gives CENTER_CROP, while
            // 1920/1080 = 1.78 and exactly 2.0 both give FIT_CENTER.
            if ((float) height / width > 2) {
                indexImg.setScaleType(ScaleType.CENTER_CROP);
            } else {
                indexImg.setScaleType(ScaleType.FIT_CENTER);
            }

            try {
                Bitmap template_Bitmap = SprinkleImgBiz.getInstance().getBitmapFromMemCache(sprinkleAd.getImgUrl());

                // finish() only asks the system to close the screen; the rest of initView still
                // runs and builds the layout with a null bitmap.
                if (template_Bitmap != null) {
                    sprinkleAd.setIsShow(1);
                } else {
                    finish();
                }

                indexImg.setImageBitmap(template_Bitmap);
                // In this branch the cache entry is removed whether or not a bitmap was found, so
                // showing the ad again needs the image loaded again.
                SprinkleImgBiz.getInstance().removeBitmapFromMemory(sprinkleAd.getImgUrl());

                SprinkleImgBiz.getInstance().downloadAdImg(null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageView close_btn = new ImageView(mContext);
            LayoutParams close_btn_rlp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            close_btn_rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Places this button 40/375 of the width from the left and 70/667 of the height above
            // the bottom, mirroring the install button on the right.
            close_btn_rlp.setMargins(40 * width / 375,
                                        0,
                                        0,
                                        70 * height / 667);
            close_btn.setLayoutParams(close_btn_rlp);

            BitmapDrawable closeBtnDrawable = SDKDrawableUtil.getInstance(
                    SelfAdUI.this).getDrawable(Assets.Drawable.getCloseBtnPng(), 1.4f);
            close_btn.setImageBitmap(closeBtnDrawable.getBitmap());
            close_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose("full");
                    }
                    SelfAdUI.this.finish();
                }
            });

            ImageView install_btn = new ImageView(mContext);
            LayoutParams install_btn_rlp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            install_btn_rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            install_btn_rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            install_btn_rlp.setMargins(0,
                                     0,
                                     40 * width / 375,
                                     70 * height / 667);
            install_btn.setLayoutParams(install_btn_rlp);
            BitmapDrawable installPngDrawable = SDKDrawableUtil.getInstance(
                    SelfAdUI.this).getDrawable(Assets.Drawable.getInstallPng(), 1.4f);
            install_btn.setImageBitmap(installPngDrawable.getBitmap());

            install_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setPackage limits the intent to the Play Store app; if that app is missing,
                    // the exception is caught and the screen still closes and reports the click.
                    Uri uri = Uri.parse("market://details?id=" + sprinkleAd.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The callback below still runs, because finish() only schedules the close.
                    SelfAdUI.this.finish();

                    if (listener != null) {
                        // Reports the image's file name, taken from its download URL, together
                        // with the "full" tag.
                        String imageName = FileUtil.getFileNameFromDownloadUrl(sprinkleAd.getImgUrl());

                        listener.onClick("full", imageName);
                    }
                }
            });

            // The order of addView is the drawing order, so both buttons are drawn over the image.
            layout_videocontent.addView(indexImg);
            layout_videocontent.addView(close_btn);
            layout_videocontent.addView(install_btn);
            layout_root.addView(layout_videocontent);
            layout_root.addView(videoClose);

            setContentView(layout_root);

        } else if (sprinkleAd.getType() == 2) {
            RelativeLayout layout_root = new RelativeLayout(mContext);
            LayoutParams layout_root_params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layout_root.setLayoutParams(layout_root_params);

            RelativeLayout layout_content = new RelativeLayout(mContext);
            // The frame is 212/300 of each screen side, e.g. 1080 wide gives 212*1080/300 = 763
            // px.
            LayoutParams layout_content_params = new LayoutParams(
                    212 * width / 300,
                    212 * height / 300);
            layout_content_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout_content.setLayoutParams(layout_content_params);

            ImageView close_btn = new ImageView(this);
            LayoutParams closeBtn_params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Aligned to the frame, which is larger than the 2/3 image box inside it, so at 1080
            // width the button's corner lies about 21 px outside the image on each side.
            closeBtn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeBtn_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            close_btn.setLayoutParams(closeBtn_params);
            BitmapDrawable bpPngDrawable = SDKDrawableUtil.getInstance(
                    SelfAdUI.this).getDrawable(Assets.Drawable.getClosePng(), 2.0f);
            close_btn.setImageBitmap(bpPngDrawable.getBitmap());
            close_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose("full");
                    }
                    SelfAdUI.this.finish();
                }
            });

            RelativeLayout bpLayout = new RelativeLayout(mContext);
            LayoutParams bpLayout_params = new LayoutParams(
                    2 * width / 3,
                    2 * height / 3);
            // 2/3 of each side, centered, e.g. 1080x1920 gives 720x1280.
            bpLayout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            bpLayout.setLayoutParams(bpLayout_params);

            ImageView bpImg = new ImageView(mContext);
            LayoutParams bpImg_params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            bpImg.setLayoutParams(bpImg_params);

            try {
                Bitmap banner_Bitmap = SprinkleImgBiz.getInstance().getBitmapFromMemCache(sprinkleAd.getImgUrl());

                if (banner_Bitmap != null) {
                    sprinkleAd.setIsShow(1);
                    // Unlike type 1, the cache entry is removed only when a bitmap was found.
                    SprinkleImgBiz.getInstance().removeBitmapFromMemory(sprinkleAd.getImgUrl());
                } else {
                    finish();
                }
                bpImg.setImageBitmap(banner_Bitmap);

                SprinkleImgBiz.getInstance().downloadAdImg(null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The whole image acts as the install button, with the same store-then-report flow as
            // in type 1.
            bpImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("market://details?id=" + sprinkleAd.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    SelfAdUI.this.finish();

                    if (listener != null) {
                        String imageName = FileUtil.getFileNameFromDownloadUrl(sprinkleAd.getImgUrl());

                        listener.onClick("full", imageName);
                    }
                }
            });

            bpLayout.addView(bpImg);
            layout_content.addView(bpLayout);
            // Added after the image box, so the close button is drawn on top of it.
            layout_content.addView(close_btn);
            layout_root.addView(layout_content);

            setContentView(layout_root);
        }
    }
}
