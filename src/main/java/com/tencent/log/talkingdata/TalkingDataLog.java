/*
 * Wraps the TalkingData TCAgent SDK for page tracking and custom events. Call init before the
 * instance methods: it sets up the agent and turns on uncaught-exception reporting. The instance
 * holds no state, so getInstance just returns one shared object created on first use.
 */
package com.tencent.log.talkingdata;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/**
 * Android Talking Data日志发送
 * 
 */
public class TalkingDataLog {

	private static TalkingDataLog instance;
	/**
	 * 懒汉单例模式
	 */
	public static TalkingDataLog getInstance() {
		if (instance == null) {
			instance = new TalkingDataLog();
		}
		return instance;
	}

	/**
	 * 初始化SDK，并开启异常上报
	 * @param context
	 */
	public static void init(Context context) {
		TCAgent.init(context);
		TCAgent.setReportUncaughtExceptions(true);
	}

	/**
	 * 页面信息
	 * @param context
	 * @param page
	 */
	public void enterPage(Context context, String page) {
		TCAgent.onPageStart(context, page);
	}

	public void closePage(Context context, String page) {
		TCAgent.onPageEnd(context, page);
	}

	//普通事件
	public void sendCommonEvent(Context context, String eid) {
		TCAgent.onEvent(context, eid);
	}

	public void sendCommonEvent(Context context, String eid, Map<String, Object> params) {
		TCAgent.onEvent(context, eid, "", params);
	}
}
