/*
 * Shows a centered, screen-scaled list of charge items and starts an in-app charge when one is
 * tapped. onCreate reads the display size first so that mWidth can scale the panel width in
 * initView, then inflates a layout looked up by name and wires up the list and the close button.
 * Items come from LtCD.getInstance(this).getMsgs(). A tap passes that item's productId to
 * AdApi.doInAppCharge and closes the activity, while the close image only finishes it.
 */
package com.tencent.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.ads.Assets;
import com.tencent.ads.channeltype.adself.util.SDKDrawableUtil;
import com.tencent.pay.adapter.PayListAdapter;
import com.tencent.pay.models.LtCD;
import com.tencent.pay.paymanage.PayAPI;
import com.tencent.sdk.AdApi;

import java.util.List;

/**
 * 支付页面，展示所有需要支持的计费点
 */

public class PayActivity extends Activity {

	private RelativeLayout list_layout;

	private LinearLayout list_layout2;

	private ImageView ivClose;

	private ListView chargeList;

	private List<LtCD.ChargeMsg> itemList = null;

	private PayListAdapter adapter;

	protected int width = 0;

	protected int height = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because mWidth scales against width; if it ran later, width
		// would still be 0 and the panel would get zero width.
		getMetric();
		// The layout is resolved by name at runtime, so a missing layout yields id 0.
		setContentView(PayActivity.getMyResourceId(this, "activity_pay", "layout"));
		initView();
	}

	/**
	 * Resolves a resource name to its id through Resources.getIdentifier in this app's package;
	 * returns 0 when the name is unknown or the lookup throws, which is only printed.
	 */
	public static int getMyResourceId(Context context, String idName, String resType) {
		int id = 0;
		try {
			id = context.getApplicationContext().getResources().getIdentifier(idName, resType, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	private void initView() {
		list_layout = (RelativeLayout) findViewById(PayActivity.getMyResourceId(this, "list_layout", "id"));
		// The panel width is 300 units of a 375-wide design grid scaled to the real screen, so a
		// 1080-pixel-wide screen gives 1080*300/375 = 864 pixels.
		RelativeLayout.LayoutParams layoutlp = new RelativeLayout.LayoutParams(
				mWidth(300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		list_layout.setLayoutParams(layoutlp);

		ivClose = (ImageView) findViewById(PayActivity.getMyResourceId(this, "ivClose", "id"));
		chargeList = (ListView) findViewById(PayActivity.getMyResourceId(this, "chargeList", "id"));
		list_layout2 = (LinearLayout) findViewById(PayActivity.getMyResourceId(this, "list_layout2", "id"));

		// Kept in a field because the click listener indexes it by position; it must be the same
		// list the adapter shows, or pos would select the wrong item.
		itemList = LtCD.getInstance(this).getMsgs();
		adapter = new PayListAdapter(this, itemList);
		chargeList.setAdapter(adapter);
		chargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				AdApi.doInAppCharge(itemList.get(pos).productId, PayActivity.this);
				finish();
			}
		});

		list_layout2.setBackground(SDKDrawableUtil.getInstance(this).getDrawable(this, Assets.Drawable.getPayBg()));
		ivClose.setImageDrawable(SDKDrawableUtil.getInstance(this).getDrawable(this, Assets.Drawable.getPayClose()));
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
	
	/**
	 * Fills width and height with the default display's full pixel size.
	 */
	public void getMetric(){
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
	}

	/**
	 * Multiplies before dividing to keep integer precision; for example, width 720 and x 300 give
	 * 216000/375 = 576.
	 */
	protected int mWidth(int x) {
		return width * x / 375;
	}

	/**
	 * Same scaling against a 667-high design, so height 1334 and y 100 give 200.
	 */
	protected int mHeight(int y) {
		return height * y / 667;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		PayAPI.getInstance().onResume();
	}
}
