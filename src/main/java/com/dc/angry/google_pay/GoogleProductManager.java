/*
 * Holds the product map and filters the billing object's purchase list through it. isConfigured is
 * the single membership test, used both by queryPurchases and by the pay delegate before a
 * purchase. Localized prices come from the map's own price and currency fields, not from the
 * store.
 */
package com.dc.angry.google_pay;

import com.dc.angry.api.bean.pay.ProductItem;
import com.dc.angry.api.bean.pay.ProductLocalizePrice;
import com.dc.angry.api.interfaces.pay.IConsumePayDelegate;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.google_pay.billing.GooglePurchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The configured products (the config's product_map) and the store's purchases of them.
 */
class GoogleProductManager implements IConsumePayDelegate.IProductManager {

    private final IGoogleBilling mGoogle;
    /**
     * Keyed by product id; only containsKey and get are used, so this class never changes the map.
     */
    private final Map<String, ProductItem> mProductMap;

    GoogleProductManager(IGoogleBilling google, Map<String, ProductItem> productMap) {
        mGoogle = google;
        mProductMap = productMap;
    }

    boolean isConfigured(String productId) {
        return mProductMap.containsKey(productId);
    }

    /**
     * The owned, unconsumed purchases of configured products.
     */
    ITask<List<GooglePurchase>> queryPurchases() {
        return Tasker.from(mGoogle.queryPurchases()).map(purchases -> {
            List<GooglePurchase> configured = new ArrayList<>();
            for (GooglePurchase purchase : purchases) {
                // Purchases of ids missing from the map are dropped; for example, owned [a, x]
                // with map {a} gives [a].
                if (isConfigured(purchase.productId)) {
                    configured.add(purchase);
                }
            }
            return configured;
        }).toTask();
    }

    /**
     * Unconfigured ids are left out.
     */
    @Override
    public List<ProductLocalizePrice> getProductLocalizePrice(List<String> productIdList) {
        List<ProductLocalizePrice> prices = new ArrayList<>();
        for (String productId : productIdList) {
            ProductItem item = mProductMap.get(productId);
            // The result can be shorter than the input and keeps its order: for input [a, x, b]
            // with a and b configured, it is [a, b].
            if (item != null) {
                ProductLocalizePrice price = new ProductLocalizePrice();
                price.productId = productId;
                price.price = item.price;
                price.currency = item.currency;
                prices.add(price);
            }
        }
        return prices;
    }
}
