/*
 * Supplies resource names for the dialog views: the first seven getters pass their base names
 * through Tools.confuseWord, while getDialog_lv and getTv_dialog return their literal names. All
 * members are static and hold no state, so the public constructor adds nothing.
 */
package com.tencent.ads;

import com.tencent.ads.util.Tools;

public class Res {

	private static final String BG_DIALOG = "bg_dialog";
	private static final String DIALOG_SELECTOR_TOP = "dialog_selector_top";
	private static final String DIALOG_SELECTOR_BOTTOM = "dialog_selector_bottom";
	private static final String DIALOG_SELECTOR = "dialog_selector";
	private static final String DIALOG_PHOTO_PAGER = "dialog_photo_pager";
	private static final String ITEM_DIALOG = "item_dialog";
	private static final String EDIT_ALERTDIALOG_STYLE = "edit_AlertDialog_style";
	public Res() {
	}

	public static String getBgDialog() {
		return Tools.confuseWord(BG_DIALOG);
	}
	public static String getDialogSelectorTop() {
		return Tools.confuseWord(DIALOG_SELECTOR_TOP);
	}
	public static String getDialogSelectorBottom() {
		return Tools.confuseWord(DIALOG_SELECTOR_BOTTOM);
	}
	public static String getDialogSelector() {
		return Tools.confuseWord(DIALOG_SELECTOR);
	}
	public static String getDialogPhotoPager() {
		return Tools.confuseWord(DIALOG_PHOTO_PAGER);
	}
	public static String getItemDialog() {
		return Tools.confuseWord(ITEM_DIALOG);
	}
	public static String getEditAlertdialogStyle() {
		return Tools.confuseWord(EDIT_ALERTDIALOG_STYLE);
	}

	private static final String dialog_lv = "dialog_lv";
	private static final String tv_dialog = "tv_dialog";
	/**
	 * Unlike the getters above, these two skip Tools.confuseWord, so the returned name is exactly
	 * the constant.
	 */
	public static String getDialog_lv() {
		return  dialog_lv;
	}
	public static String getTv_dialog() {
		return tv_dialog;
	}

}
