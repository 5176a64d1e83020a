package com.tencent.ads.infos;

/**
 * What happened to one show request; each method gets the ad type's value.
 */
public interface AdResultCallback {
    void OnStartPlay(int adType);

    void OnSuccess(int adType);

    void OnPlaying(int adType);

    void OnNoData(int adType);

    void OnLimit(int adType);

    void OnFail(int adType);

    void OnCD(float second, int adType);

    void OnVIPSkip(int adType);
}
