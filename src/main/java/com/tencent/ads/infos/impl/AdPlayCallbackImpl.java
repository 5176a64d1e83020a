/*
 * Routes each play event to the OnlineAdController singleton. A start adds to the per-channel and
 * per-position counts before reporting the start, and a completion reports success. Errors and
 * skipped videos both report failure, and closes are ignored.
 */
package com.tencent.ads.infos.impl;

import com.tencent.ads.channeltype.OnlineChannelType;
import com.tencent.ads.infos.AdPlayCallback;
import com.tencent.ads.models.OnlineShowData;
import com.tencent.ads.toolbiz.OnlineAdController;

/**
 * Hands the channels' play events to the controller, which counts the shows and answers the
 * request's AdResultCallback.
 */
public class AdPlayCallbackImpl implements AdPlayCallback {

    @Override
    public void onError(OnlineChannelType channel, OnlineShowData.PushType type, String message, int position) {
        OnlineAdController.getInstance().OnPlayFailed(type, position);
    }

    @Override
    public void onStart(OnlineChannelType channel, OnlineShowData.PushType type, int position) {
        // The counts are added before OnStartPlay, so anything the controller reads there already
        // includes this show.
        OnlineAdController.getInstance().addChannelTimes(channel, type, 1);
        OnlineAdController.getInstance().addPositionTimes(position);
        OnlineAdController.getInstance().OnStartPlay(channel, type, position);
    }

    @Override
    public void onCompletion(OnlineChannelType channel, OnlineShowData.PushType type, int position) {
        OnlineAdController.getInstance().OnPlaySuccess(type, position);
    }

    @Override
    public void onVideoSkip(OnlineChannelType channel, OnlineShowData.PushType type, int position) {
        // A skipped video takes the same failure path as an error, never the success path.
        OnlineAdController.getInstance().OnPlayFailed(type, position);
    }

    /**
     * Closing reports nothing; the request's outcome comes only from completion or failure.
     */
    @Override
    public void onClose(OnlineChannelType channel, OnlineShowData.PushType type) {
    }
}
