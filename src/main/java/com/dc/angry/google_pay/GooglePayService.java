/*
 * Adapts a Google billing client to the pay service interfaces registered under the extra
 * "google". onServiceLoad stores the deserialized Config. onServiceStart needs that config and the
 * injected Android service: it initializes the billing client with the application and public key,
 * forwards activity results to it, and builds the pay delegate. Every pay, order and price call is
 * then handed straight to that delegate, so these calls rely on onServiceStart having run first.
 */
package com.dc.angry.google_pay;

import android.app.Activity;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.bean.pay.ProductItem;
import com.dc.angry.api.bean.pay.ProductLocalizePrice;
import com.dc.angry.api.bean.service.pay.data.OrderInfo;
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo;
import com.dc.angry.api.interfaces.pay.IConsumePayDelegate;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.ISocialPayService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.task.ITask;
import com.dc.angry.google_pay.billing.GoogleBillingClient;
import com.dc.angry.google_pay.billing.GooglePurchase;

import java.util.List;
import java.util.Map;

@ServiceProviders({
        @ServiceProvider(value = IPayService.class, extra = "google"),
        @ServiceProvider(value = ISocialPayService.class, extra = "google"),
})
class GooglePayService implements IServiceLifecycle<GooglePayService.Config>, IPayService, ISocialPayService {
    // Package-private so the generated provider can assign it directly; it is read in
    // onServiceStart and in the pay overload that takes no activity.
    IAndroidService mAndroidService;

    private IConsumePayDelegate<GooglePurchase> mPayDelegate;
    private Action0 releaseAction;

    // Built by fastjson through the annotated constructors from the JSON keys google_pay_config
    // and product_map. The nested object carries only public_key, which is passed to the billing
    // client's init.
    static class Config {
        static class Google_pay_config {
            private final String public_key;

            @JSONCreator
            Google_pay_config(@JSONField(name = "public_key") String public_key) {
                this.public_key = public_key;
            }
        }

        private final Google_pay_config google_pay_config;
        private final Map<String, ProductItem> productMap;

        @JSONCreator
        Config(@JSONField(name = "google_pay_config")Google_pay_config google_pay_config,
               @JSONField(name = "product_map") Map<String, ProductItem> productMap) {
            this.google_pay_config = google_pay_config;
            this.productMap = productMap;
        }
    }
    // The single billing client shared by the delegate, its product manager and the
    // activity-result subscription.
    IGoogleBilling google = new GoogleBillingClient();

    private Config config;

    @Override
    public void onServiceLoad(Config config) {
        this.config = config;
    }

    @Override
    public void onServiceStart() {
        google.init(mAndroidService.getApplication(), config.google_pay_config.public_key);
        // Each activity-result tuple's three items are passed to the billing client.
        // onServiceUnload calls the Action0 kept here, so it expects onServiceStart to have run.
        releaseAction = mAndroidService.getLifeCycle().getOnActivityResult()
                .subscribe(tuple -> google.onActivityResult(tuple.getItem1(), tuple.getItem2(), tuple.getItem3()));
        (mPayDelegate = new GooglePayDelegate(google, new GoogleProductManager(google, config.productMap))).onPrepare();
    }

    @Override
    public void onServiceUnload() {
        releaseAction.call();
    }

    @Override
    public ITask<Boolean> checkUnconsumedOrder(String productId) {
        return mPayDelegate.checkUnconsumedOrder(productId);
    }

    @Override
    public ITask<PayOrderInfo> consumeOrder(String productId) {
        return mPayDelegate.consumeOrder(productId);
    }

    @Override
    public ITask<PayOrderInfo> pay(ClientProduct product, Role role, String ext) {
        // Without an explicit activity, this uses whatever activity the Android service currently
        // reports.
        return pay(mAndroidService.getActivity(), product, role, ext);
    }

    @Override
    public ITask<PayOrderInfo> pay(Activity activity, ClientProduct product, Role role, String ext) {
        return mPayDelegate.doPay(activity, product, role, ext);
    }

    @Override
    public ITask<List<OrderInfo>> getUnconsumedOrdersInfo() {
        return mPayDelegate.queryOrderInfoList();
    }

    @Override
    public List<ProductLocalizePrice> getProductLocalizePrice(List<String> productIdList) {
        return mPayDelegate.getProductManager().getProductLocalizePrice(productIdList);
    }

}
