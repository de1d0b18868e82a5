/*
 * Part of the TradPlus SDK stand-in (no class of that SDK): what TPReward and TPInterstitial share.
 * An ad loads and shows on the main looper. How a run goes is set by system properties, read at
 * each load and show:
 *   tradplus.load = fill (default: an ad is ready after LOAD_MILLIS) | fail (no fill) | timeout (no answer)
 *   tradplus.show = watch (default: watched to the end) | close (closed before the end) | error (fails to play)
 * Before TradPlusSdk.initSdk every load fails. A shown ad is used up.
 */
package com.tradplus.ads.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

import java.util.Map;

public abstract class StandInAd {

    public static final int LOAD_MILLIS = 200;
    public static final int ERROR_NOT_INITIALISED = 1;
    public static final int ERROR_NO_FILL = 2;
    public static final int ERROR_NOT_READY = 3;
    public static final int ERROR_PLAYBACK = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private Map<String, Object> customParams;
    private LoadAdEveryLayerListener layerListener;
    private String scene;
    private TPAdInfo ready;
    private boolean loading;

    protected StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams = params;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        layerListener = listener;
    }

    public boolean isReady() {
        return ready != null;
    }

    /**
     * The scene the app entered last; an ad shown later reports it. True when an ad is ready.
     */
    public boolean entryAdScenario(String sceneId) {
        scene = sceneId;
        return isReady();
    }

    public void loadAd() {
        if (ready != null) {
            TPAdInfo info = ready;
            main.post(() -> loaded(info));
            return;
        }
        if (TradPlusSdk.getAppId() == null) {
            main.post(() -> failed(new TPAdError(ERROR_NOT_INITIALISED, "TradPlusSdk.initSdk was not called")));
            return;
        }
        if (layerListener != null) layerListener.onAdStartLoad(adUnitId);
        if (loading) {
            if (layerListener != null) layerListener.onAdIsLoading(adUnitId);
            return;
        }
        String outcome = System.getProperty("tradplus.load", "fill");
        if (outcome.equals("timeout")) return;
        loading = true;
        main.postDelayed(() -> {
            loading = false;
            if (outcome.equals("fail")) {
                if (layerListener != null) layerListener.onAdAllLoaded(false);
                failed(new TPAdError(ERROR_NO_FILL, "no fill for " + adUnitId));
            } else {
                ready = new TPAdInfo(adUnitId, customParams);
                if (layerListener != null) {
                    layerListener.oneLayerLoaded(ready);
                    layerListener.onAdAllLoaded(true);
                }
                loaded(ready);
            }
        }, LOAD_MILLIS);
    }

    public void showAd(Activity activity, String sceneId) {
        TPAdInfo info = ready;
        ready = null;
        String outcome = System.getProperty("tradplus.show", "watch");
        main.post(() -> {
            if (info == null) {
                videoError(new TPAdInfo(adUnitId, customParams), new TPAdError(ERROR_NOT_READY, "no ad ready"));
                return;
            }
            info.sceneId = sceneId == null || sceneId.isEmpty() ? scene : sceneId;
            if (outcome.equals("error")) {
                videoError(info, new TPAdError(ERROR_PLAYBACK, "the ad failed to play"));
                return;
            }
            impression(info);
            if (outcome.equals("watch")) watchedToTheEnd(info);
            closed(info);
        });
    }

    protected abstract void loaded(TPAdInfo info);

    protected abstract void failed(TPAdError error);

    protected abstract void impression(TPAdInfo info);

    protected abstract void watchedToTheEnd(TPAdInfo info);

    protected abstract void closed(TPAdInfo info);

    protected abstract void videoError(TPAdInfo info, TPAdError error);
}
