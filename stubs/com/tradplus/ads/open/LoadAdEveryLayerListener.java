/*
 * Stands in for the TradPlus SDK's LoadAdEveryLayerListener: the progress of a load through the
 * mediation layers (here one layer, the stand-in's own).
 */
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {

    void onAdAllLoaded(boolean isSuccess);

    void oneLayerLoadFailed(TPAdError error, TPAdInfo info);

    void oneLayerLoaded(TPAdInfo info);

    void onAdStartLoad(String adUnitId);

    void oneLayerLoadStart(TPAdInfo info);

    void onBiddingStart(TPAdInfo info);

    void onBiddingEnd(TPAdInfo info, TPAdError error);

    void onAdIsLoading(String adUnitId);
}
