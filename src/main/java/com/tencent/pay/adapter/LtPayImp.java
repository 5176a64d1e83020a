package com.tencent.pay.adapter;

import android.app.Activity;
import android.content.Context;

/**
 * 
 * 支付接口实现
 * 
 */
public abstract class LtPayImp {

	/**
	 * 支付功能
	 * 
	 * @param activity
	 * @param args
	 */
	public abstract void Pay(Activity activity, Object... args);

	/**
	 * 初始化支付功能
	 * 
	 * @param context
	 */
	public abstract boolean initPay(Context context);

	/**
	 * 商品查询
	 * 
	 * @param context
	 */
	public abstract void checkOffer(Context context);
	
	/**
	 * 商品查询
	 * 
	 * @param productID 查询指定商品
	 */
	public abstract void checkOffer(String productID);
	
}
