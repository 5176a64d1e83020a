package com.tencent.pay;

/**
 * 接口方法回调
 * 
 */
public interface LtPayCb {
	/**
	 * 支付结果回调
	 * 
	 * @param pri
	 *            结果码，见LtPayResult
	 */
	public void LtPayResult(int pri, String[] args);
}
