/*
 * Shows a list of charge items, each row a background image with its price text, built from a
 * pay_item layout whose ids are looked up by name at runtime. The constructor reads the screen
 * size once so that row heights scale from a 375×667 design frame to the device. getView reuses
 * rows through a ViewHolder kept as the view tag.
 */
package com.tencent.pay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.Assets;
import com.tencent.ads.channeltype.adself.util.SDKDrawableUtil;
import com.tencent.pay.models.LtCD.ChargeMsg;

import java.util.List;

public class PayListAdapter extends BaseAdapter {
	private Context mContext;

	protected int width = 0;
	protected int height = 0;

	public PayListAdapter(Context context,List<ChargeMsg> chargeMsgs) {
		this.chargeMsgs = chargeMsgs;
		this.mContext = context;
		// getMetric reads mContext, so the context must be stored first; until getMetric runs,
		// width and height stay 0 and every scaled size comes out 0.
		getMetric();
	}

	List<ChargeMsg> chargeMsgs;

	@Override
	public int getCount() {
		return chargeMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		if (chargeMsgs!=null) {
			return chargeMsgs.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChargeMsg cm = (ChargeMsg) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					getMyResourceId(mContext, "pay_item", "layout"), null);
			holder.bg = (ImageView) convertView.findViewById(getMyResourceId(
					mContext, "bg", "id"));
			holder.price = (TextView) convertView.findViewById(getMyResourceId(
					mContext, "price", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A 48-unit design height scales with the screen height: on a screen 1334 pixels high,
		// 1334*48/667 gives 96 pixels.
		RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mHeight(48));
		holder.bg.setLayoutParams(mlp);
		// Pay item drawables are numbered from 1, so row 0 uses pay item 1.
		Drawable bg = SDKDrawableUtil.getInstance(mContext).getDrawable(mContext,
				Assets.Drawable.getPayItem(position + 1));
		holder.bg.setBackground(bg);
		holder.price.setText(cm.price);
		return convertView;
	}

	class ViewHolder {
		public ImageView bg;
		public TextView price;
		
	}

	/**
	 * Returns 0 when the name is not found in the app package or when the lookup throws, so
	 * callers get 0 rather than an exception.
	 */
	public static int getMyResourceId(Context context, String name, String type) {
		int result = 0;
		try {
			result = context.getApplicationContext().getResources()
					.getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void getMetric() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	/**
	 * Integer math truncates: a width of 720 and an oldWidth of 100 give 72000/375 = 192.
	 */
	protected int mWidth(int oldWidth) {
		return width * oldWidth / 375;
	}

	protected int mHeight(int oldHeight) {
		return height * oldHeight / 667;
	}
}
