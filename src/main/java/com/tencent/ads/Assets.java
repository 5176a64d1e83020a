/*
 * Builds the asset-relative names the ad code loads: image getters join the "assets/" prefix, a
 * base name and ".png", while the config getters return a bare name with no prefix or suffix. Most
 * base names pass through Tools.confuseWord before being joined, but the self-ad images, the pay
 * background and close images, and the indexed pay items use their literal names unchanged. All
 * getters are static and keep no state, so callers can use them in any order.
 */
package com.tencent.ads;

import com.tencent.ads.util.Tools;

/*
assets文件资源目录 表，方便进行管理
 */
//资源路径表
public class Assets {


    //图片资源表
    public static class Drawable {

        //icon
        private static final String ICON_NATIVE = "icon_native";
        private static final String BACK_NATIVE = "back_native";
        private static final String AD_BREAK = "ad_break";
        private static final String SHARE_PNG = "fb_share";
        private static final String SHARE_PNG_SHU = "fb_share_shu";
        private static final String SHARE_CLOSE = "fb_cha";
        private static final String SHARE_CLOSE_SHU = "fb_shu_cha";
        private static final String ORDER_STAR = "evaluation_order_star_relax";
        private static final String ORDER_STAR_PRESS = "evaluation_order_star_press";
        private static final String EVALUATE_CLOSE_PNG = "evaluation_cha";


        //json
        private static String PAY_VALUES = "pay_config";
        private static final String AD_CONFIG = "ad_config";
        private static final String AD_VALUES = "data_config";


        //png
        private static final String PNG = ".png";
        /**
         * Prefix joined in front of each image name; the three config getters do not add it.
         */
        private static final String ASSETS = "assets/";
        //自有广告更改
        private static final String AD_BREAK_TRANSLATE = "ad_breaktranslate";
        private static final String CLOSE_BTN_PNG = "self_close_btn";
        private static final String CLOSE_PNG = "self_close";
        private static final String INSTALL_PNG = "self_install";
        private static final String TRANSLATE_PNG = "self_translate";
        //打点图片
        private static final String PAY_BG = "pay_bg";
        private static final String PAY_CLOSE = "pay_close";
        private static final String PAY_Item1 = "pay_item1";
        private static final String PAY_Item2 = "pay_item2";
        private static final String PAY_Item3 = "pay_item3";
        private static final String PAY_Item4 = "pay_item4";
        private static final String PAY_Item5 = "pay_item5";
        private static final String PAY_Item6 = "pay_item6";
        private static final String PAY_Item7 = "pay_item7";

        /** 通用广告图标 */
        public static String getIconNative() {
            // The base name is transformed by Tools.confuseWord first, so the result is "assets/"
            // plus that output plus ".png", not the literal constant.
            return ASSETS + Tools.confuseWord(ICON_NATIVE) + PNG;
        }
        /** 通用广告背景 */
        public static String getBackNative() {
            return ASSETS + Tools.confuseWord(BACK_NATIVE) + PNG;
        }
        /** 插屏广告图片 */
        public static String getAdBreak() {
            return ASSETS + Tools.confuseWord(AD_BREAK) + PNG;
        }
        /** 分享横向页面背景 */
        public static String getSharePng() {
            return ASSETS + Tools.confuseWord(SHARE_PNG) + PNG;
        }
        /** 分享竖向页面背景 */
        public static String getSharePngShu() {
            return ASSETS + Tools.confuseWord(SHARE_PNG_SHU) + PNG;
        }
        /** 分享横向页面关闭按钮 */
        public static String getShareClose() {
            return ASSETS + Tools.confuseWord(SHARE_CLOSE) + PNG;
        }
        /** 分享竖向页面关闭按钮 */
        public static String getShareCloseShu() {
            return ASSETS + Tools.confuseWord(SHARE_CLOSE_SHU) + PNG;
        }
        /** 好评星星 */
        public static String getOrderStar() {
            return ASSETS + Tools.confuseWord(ORDER_STAR) + PNG;
        }
        /** 好评星星按下 */
        public static String getOrderStarPress() {
            return ASSETS + Tools.confuseWord(ORDER_STAR_PRESS) + PNG;
        }
        /** 好评星星关闭 */
        public static String getEvaluateClosePng() {
            return ASSETS + Tools.confuseWord(EVALUATE_CLOSE_PNG) + PNG;
        }
        /**内购品的图片*/
        public static String getPayItem(int index) {
            // Uses the literal "pay_item" and the index with no Tools.confuseWord step, so index 3
            // gives "assets/pay_item3.png"; there is no range check, so -1 gives
            // "assets/pay_item-1.png".
            return ASSETS + "pay_item" + index + PNG;
        }

        //下面是配置表

        /**广告配置表**/
        public static String getAdConfig() {
            // Returns only the transformed name, with no "assets/" prefix and no ".png" suffix,
            // unlike the image getters above.
            return  Tools.confuseWord(AD_CONFIG);
        }
        /**广告配置表**/
        public static String getAdValues() {
            return Tools.confuseWord(AD_VALUES);
        }
        //购买参数json
        public static String getPayValues() {
            return  Tools.confuseWord(PAY_VALUES);
        }

        //下面是自有广告更换的图片
        public static String getAdBreakTranslate() {
            // Unlike the earlier image getters, this group joins the literal constant without
            // Tools.confuseWord, giving "assets/ad_breaktranslate.png".
            return ASSETS+AD_BREAK_TRANSLATE+PNG;
        }

        public static String getCloseBtnPng() {
            return ASSETS+CLOSE_BTN_PNG+PNG;
        }

        public static String getClosePng() {
            return ASSETS+CLOSE_PNG+PNG;
        }

        public static String getInstallPng() {
            return ASSETS+INSTALL_PNG+PNG;
        }

        public static String getTranslatePng() {
            return ASSETS+TRANSLATE_PNG+PNG;
        }
        /**打点广告图片*/
        public static String getPayBg() {
            // Also uses the literal name, giving "assets/pay_bg.png"; getPayClose likewise gives
            // "assets/pay_close.png".
            return ASSETS + PAY_BG + PNG;
        }
        public static String getPayClose() {
            return ASSETS + PAY_CLOSE + PNG;
        }


    }


}
