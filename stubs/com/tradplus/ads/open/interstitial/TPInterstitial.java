/*
 * Stands in for the TradPlus SDK's TPInterstitial, an interstitial ad of one ad unit: loads and
 * shows as StandInAd describes, without a reward.
 */
package com.tradplus.ads.open.interstitial;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.StandInAd;

/**
 * Forwards each StandInAd event to the listener from setAdListener; an impression reports both
 * onAdImpression and onAdVideoStart, and no reward is given.
 */
public class TPInterstitial extends StandInAd {

    private InterstitialAdListener listener;

    public TPInterstitial(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded(TPAdInfo info) {
        listener.onAdLoaded(info);
    }

    @Override
    protected void failed(TPAdError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void impression(TPAdInfo info) {
        listener.onAdImpression(info);
        listener.onAdVideoStart(info);
    }

    @Override
    protected void watchedToTheEnd(TPAdInfo info) {
        listener.onAdVideoEnd(info);
    }

    @Override
    protected void closed(TPAdInfo info) {
        listener.onAdClosed(info);
    }

    @Override
    protected void videoError(TPAdInfo info, TPAdError error) {
        listener.onAdVideoError(info, error);
    }
}
