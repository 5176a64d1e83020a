/*
 * Shows an image dialog that dismisses itself after SHOW_TIME on the main looper and then notifies
 * an AdTimeListener. The closed flag limits the notification to one, however often close runs.
 */
package com.tencent.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.ads.Assets;
import com.tencent.ads.channeltype.adself.util.SDKDrawableUtil;
import com.tencent.ads.listener.AdTimeListener;

/**
 * The short "ad break" shown before an interstitial: the ad-break image for about a second, then
 * it closes itself and tells the listener once.
 */
public class AdBreakeDialog extends Dialog {
    private static final long SHOW_TIME = 1000;
    private final AdTimeListener listener;
    private boolean closed = false;

    public AdBreakeDialog(Context context, AdTimeListener listener) {
        super(context);
        this.listener = listener;
        ImageView image = new ImageView(context);
        image.setImageDrawable(SDKDrawableUtil.getInstance(context).getDrawable(Assets.Drawable.getAdBreak()));
        setContentView(image);
        // Not cancelable, so the back key cannot dismiss the dialog without going through close
        // and the listener.
        setCancelable(false);
        // A transparent window background means only the image shows over the game.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
        // Each call to show posts another delayed close, and the closed flag turns every close
        // after the first into a no-op.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, SHOW_TIME);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        // Dismisses only while the dialog is still showing, since the window may already have been
        // dismissed elsewhere.
        if (isShowing()) {
            dismiss();
        }
        if (listener != null) {
            listener.onDialogClose();
        }
    }
}
