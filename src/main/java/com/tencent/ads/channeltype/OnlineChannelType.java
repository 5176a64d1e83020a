/*
 * Lists the ad channels the mediation code knows, each with a lowercase name and a numeric channel
 * type that stays 0 when not given. Manager maps each constant to its singleton manager, falling
 * back to OnlineDefaultChannel for Null, mintegral and mopub, and ParseType turns a config string
 * into a constant.
 */
package com.tencent.ads.channeltype;

import com.tencent.ads.Logger;
import com.tencent.ads.channeltype.adadmob.OnlineAdMobManager;
import com.tencent.ads.channeltype.adapplovin.OnlineApplovinManager;
import com.tencent.ads.channeltype.adfacebook.OnlineFacebookBiddingKitManager;
import com.tencent.ads.channeltype.adpangle.OnlineAdPangleManager;
import com.tencent.ads.channeltype.adself.SprinkleManager;
import com.tencent.ads.channeltype.adunity.OnlineUnityManagerNew;
import com.tencent.ads.channeltype.advungle.OnlineVungle;
import com.tencent.ads.channeltype.ironsource.OnlineironSourceManager;

import java.util.Locale;

public enum OnlineChannelType {
    Null(""), vungle("vungle"), unity("unity", 2), sprinkle("sprinkle"), facebook("facebook", 3), admob("admob",
            1), applovin("applovin", 5), mintegral("mintegral"), ironsource("ironsource"), bu("bu", 4), mopub("mopub");

    private String _name = "";

    /**
     * Stays 0 for constants built with the one-argument constructor; otherwise admob 1, unity 2,
     * facebook 3, bu 4, applovin 5.
     */
    private int channel_Type = 0;

    OnlineChannelType(String _name) {
        this._name = _name;
    }

    OnlineChannelType(String _name, int channel_Type) {
        this._name = _name;
        this.channel_Type = channel_Type;
    }

    public OnlineBaseChannel Manager() {
        switch (this) {
            case vungle:
                return OnlineVungle.getInstance();
            case facebook:
                return OnlineFacebookBiddingKitManager.getInstance();
            case admob:
                return OnlineAdMobManager.getInstance();
            case unity:
                return OnlineUnityManagerNew.getInstance();
            case applovin:
                return OnlineApplovinManager.getInstance();
            case ironsource:
                return OnlineironSourceManager.getInstance();
            case bu:
                return OnlineAdPangleManager.getInstance();
            case sprinkle:
                return SprinkleManager.getInstance();
            default:
                break;
        }
        // Reached by Null, mintegral and mopub, whose cases fall through to default.
        return OnlineDefaultChannel.GetInstance();
    }

    public String GetName() {
        return _name;
    }

    public int getChannel_Type() {
        return channel_Type;
    }

    public static OnlineChannelType ParseType(String type_name) {
        OnlineChannelType _type = Null;
        try {
            Logger.i("OnlineChannelType type_name = " + type_name);
            // Lowercases with the root locale so the result doesn't depend on device language, so
            // "AdMob" becomes admob. An unknown name throws IllegalArgumentException and a null
            // name throws NullPointerException; both are caught, and Null is returned.
            _type = OnlineChannelType.valueOf(type_name.toLowerCase(Locale.ROOT));
            Logger.i("OnlineChannelType _type = " + _type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _type;
    }

}
