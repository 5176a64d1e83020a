/*
 * Loads the payment configuration once per process. The constructor reads an asset, DES-decrypts
 * it with a fixed key and parses the JSON into the channel type, a payment key and the list of
 * charge points. When logging is on, the decrypted text is also posted to a check URL on a
 * background thread, which only logs the outcome. Getters return what parsing produced, so a field
 * stays null when its JSON key is absent or parsing failed.
 */
package com.tencent.pay.models;

import android.content.Context;

import com.tencent.ads.Logger;
import com.tencent.ads.util.HttpClientUtil;
import com.tencent.pay.util.CryDes;
import com.tencent.pay.util.LtGetAssetUtil;
import com.tencent.url.UrlConfig;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtCD {
	private static LtCD instance;

	private String data = "";
	private ArrayList<String> msgList = null;// 购买计费点id设置列表
	private String pipetype;// 渠道类型
	private String payKey;// 商家公钥
	private ArrayList<ChargeMsg> getMsgs = null;// 购买计费点对象

	private Context context;

	/**
	 * Parsing happens on the first call only, using that call's context.
	 */
	public static LtCD getInstance(Context context) {
		if (instance == null) {
			instance = new LtCD(context);
		}
		return instance;
	}

	public String getPipetype() {
		return pipetype;
	}

	public String getPayKey() {
		return payKey;
	}

	public ArrayList<ChargeMsg> getMsgs() {
		return getMsgs;
	}

	public ArrayList<String> getMsgList() {
		return msgList;
	}

	private LtCD(final Context context) {
		this.context = context;

		// 解密配置文件
		String kk = "asdfwef5";
		try {
			byte[] bb = CryDes.parse2Byte(LtGetAssetUtil.getInstance()
					.readFromAssets(context));
			byte[] ree = CryDes.DesDecrypt(bb, kk.getBytes());
			data = new String(ree);
			
			
			Logger.i("计费信息："+data);
			// 发送计费信息进行校验
			if (Logger.openLog) {
				new Thread() {
					@Override
					public void run() {
						try {
							String url = UrlConfig.getInstance().getURL_CHECK_PAYINFO();
							String jl = HttpClientUtil.sendPost(context, url, data);
							JSONObject j=new JSONObject(jl);
							Logger.i("计费信息："+j.toString());
							if (j.has("status")&&j.getInt("status")==1) {
								Logger.i("计费文件正确");
							}
							
						} catch (Exception e) {
							Logger.printStackTrace(e);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i("计费信息："+e.toString());
		}
		// A JSONException anywhere in this block shows the format-error dialog and leaves the
		// fields not yet parsed unset.
		try {
			JSONObject jsonObject = new JSONObject(data);

			// 获取支付模式支付密钥
			if (jsonObject.has("Channel")) {
				pipetype = jsonObject.getString("Channel").trim();
			}
			if (jsonObject.has("gpKey")) {
				payKey = jsonObject.getString("gpKey");
				// The pattern removes every whitespace character, so "AB C\nD" becomes "ABCD".
				Pattern pat = Pattern.compile("\\s*|\t|\r|\n");
				Matcher mat = pat.matcher(payKey);
				payKey = mat.replaceAll("");// 过滤空格，制表符
			}

			if (jsonObject.has("gpGoodsData")) {
				// 解析计费点数据
				JSONArray jsonArray = jsonObject.getJSONArray("gpGoodsData");
				// msgList and getMsgs are filled in step, so index i refers to the same goods
				// entry in both; an empty array leaves both lists null.
				if (jsonArray != null && jsonArray.length() > 0) {
					msgList = new ArrayList<String>();
					getMsgs = new ArrayList<LtCD.ChargeMsg>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						msgList
								.add(jsonObject2.getString("productId").trim());
						getMsgs.add(new ChargeMsg(jsonObject2));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LtGetAssetUtil.getInstance().showAlertDialog(context,
					"配置文件错误，格式不对，请检查");
		}

	}

	/**
	 * An inner non-static class, so it can use the outer context for its error dialog. A missing
	 * key stops reading at that point, leaving that field and every later one null.
	 */
	public class ChargeMsg {

		public String point_id;
		public String description;
		public String productId;
		public String price;
		public String title;
		public String price_currency_code;

		public ChargeMsg(JSONObject jsonObject) {
			try {
				point_id = jsonObject.getString("point_id").trim();
				productId = jsonObject.getString("productId").trim();
				price = jsonObject.getString("price").trim();
				price_currency_code = jsonObject.getString(
						"price_currency_code").trim();
				title = jsonObject.getString("title").trim();
				description = jsonObject.getString("description").trim();
			} catch (Exception e) {
				e.printStackTrace();
				LtGetAssetUtil.getInstance().showAlertDialog(context,
						"配置文件错误，缺少数据，请检查");
			}
		}
	}

}
