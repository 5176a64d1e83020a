/*
 * Shows one ad as a translucent full-screen dialog whose layout is built only when show() is
 * called. The type picks how the image container is placed: 1 fills the screen, 2 centers it, and
 * any other value centers it horizontally as a banner. The image comes from ImageDownloader, which
 * reads the stored file or fetches it, and a successful load marks the ad as shown. Tapping the
 * image opens the ad's package page in the Play Store app.
 */
package com.tencent.ads.channeltype.adself.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.ads.channeltype.adself.entity.SprinkleAd;
import com.tencent.ads.channeltype.adself.listener.SprinkleListener;
import com.tencent.ads.channeltype.adself.util.ImageDownloader;

public class SelfAdView extends Dialog
{
    private Context mContext = null;
    // 1: 全屏广告, 2: 半屏广告, 其他: Banner广告
    private int curType = 0;
    private SprinkleAd sprinkleAd = null;
    private SprinkleListener listener = null;
    /**
     * Only stores the ad, the type and the listener; no views exist until show().
     */
    public SelfAdView(Context context, SprinkleAd sprinkleAd, int type, SprinkleListener listener)
    {
        super(context,  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        curType = type;
        this.sprinkleAd = sprinkleAd;
        this.listener = listener;
    }
    
    /**
     * super.show() runs first, so the dialog is already showing when initView installs the layout
     * through setContentView.
     */
    @Override
    public void show()
    {
        super.show();
        initView();
    }

    private void initView()
    {
        RelativeLayout layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        LinearLayout innerLayout = new LinearLayout(mContext);
        // Type 1: the container matches the parent on both axes, so the image can cover the
        // screen.
        if (curType == 1) {
            Toast.makeText(mContext, "全屏广告", Toast.LENGTH_SHORT).show();
            innerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (curType == 2) {
            Toast.makeText(mContext, "半屏广告", Toast.LENGTH_SHORT).show();
            RelativeLayout.LayoutParams paramsTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsTemp.addRule(RelativeLayout.CENTER_IN_PARENT);
            innerLayout.setLayoutParams(paramsTemp);
        } else {
            // Every type other than 1 or 2 ends up here, including the default 0.
            Toast.makeText(mContext, "Banner广告", Toast.LENGTH_SHORT).show();
            RelativeLayout.LayoutParams paramsTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsTemp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            innerLayout.setLayoutParams(paramsTemp);
        }
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT));
        try {
            Bitmap bitmap = ImageDownloader.getInstance(mContext).getPic(sprinkleAd.getImgUrl());
            // isShow becomes 1 only when a bitmap was obtained; SprinkleImgBiz's scans skip ads
            // whose isShow is nonzero, so a displayed ad is not fetched again. A null bitmap still
            // reaches setImageBitmap and leaves the view empty.
            if (null != bitmap)
                sprinkleAd.setIsShow(1);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(new  View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // 跳转到 Google Play 商店的应用详情页
                Uri uri = Uri.parse("market://details?id=" + sprinkleAd.getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri); 
                // The intent is restricted to the Play Store package; startActivity throws
                // ActivityNotFoundException when no activity in that package handles it.
                it.setPackage("com.android.vending");
                mContext.startActivity(it);
            }
        });
        innerLayout.addView(imageView);
        layout.addView(innerLayout);
        setContentView(layout);
    }
    
    

}
