package com.tencent.pay.common;

/**
 * 支付完成回调
 * 
 */
public class LtPayResult {
	/** 支付成功 */
	public static final int PAYMENT_SUCCESS = 1;
	/** 支付失败 */
	public static final int PAYMENT_FAILED = 2;
	/** 支付查询 */
	public static final int QUERY_SUCCESS = 3;
}
