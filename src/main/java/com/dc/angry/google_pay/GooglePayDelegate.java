/*
 * Turns the game's pay calls into billing calls. doPay tests the product against
 * GoogleProductManager's configured map and then starts a store purchase. checkUnconsumedOrder,
 * consumeOrder and queryOrderInfoList all start from the product manager's filtered list of owned
 * purchases. The billing object and product manager are handed in at construction and shared by
 * every call. Store purchases come back as PayOrderInfo or OrderInfo, with the purchase's
 * accountId as roleId.
 */
package com.dc.angry.google_pay;

import android.app.Activity;

import com.dc.angry.api.bean.service.pay.data.OrderInfo;
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo;
import com.dc.angry.api.interfaces.pay.IConsumePayDelegate;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.external.IPayService.PayExFactory;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.google_pay.billing.GooglePurchase;
import com.dc.angry.utils.log.Agl;

import java.util.ArrayList;
import java.util.List;

/**
 * Google pay: a paid product stays owned until the game consumes it with consumeOrder. The role id
 * goes with the purchase, so unconsumed orders say whose they are.
 */
class GooglePayDelegate implements IConsumePayDelegate<GooglePurchase> {

    private final IGoogleBilling mGoogle;
    private final GoogleProductManager mProductManager;

    GooglePayDelegate(IGoogleBilling google, GoogleProductManager productManager) {
        mGoogle = google;
        mProductManager = productManager;
    }

    /**
     * Connects to the store early; a failed connection is tried again by the next call.
     */
    @Override
    public void onPrepare() {
        // The success callback is empty because the connection state lives in the billing object;
        // a failure is only logged, so onPrepare never throws to the caller.
        Tasker.from(mGoogle.connect()).await(connected -> {
        }, e -> Agl.w("google pay: store not connected, %s", e));
    }

    @Override
    public ITask<PayOrderInfo> doPay(Activity activity, IPayService.ClientProduct product, IPayService.Role role, String ext) {
        // Checked before any store work, so an id missing from product_map fails at once with
        // PAY_PRODUCT_ERROR and no purchase flow starts.
        if (!mProductManager.isConfigured(product.productId)) {
            return Tasker.error(PayExFactory.PAY_PRODUCT_ERROR.create(product.productId));
        }
        // role.roleId is passed as the account id; it returns as GooglePurchase.accountId and
        // becomes the order's roleId in toPayOrderInfo.
        return Tasker.from(mGoogle.purchase(activity, product.productId, role.roleId))
                .map(GooglePayDelegate::toPayOrderInfo)
                .toTask();
    }

    @Override
    public ITask<Boolean> checkUnconsumedOrder(String productId) {
        // Gives true when an owned purchase has this id; an unconfigured id always gives false,
        // since queryPurchases has already filtered it out.
        return Tasker.from(mProductManager.queryPurchases())
                .map(purchases -> find(purchases, productId) != null)
                .toTask();
    }

    @Override
    public ITask<PayOrderInfo> consumeOrder(String productId) {
        return Tasker.from(mProductManager.queryPurchases())
                .taskMap(purchases -> {
                    // Only the first matching purchase is consumed; with none, PAY_NO_ORDER is
                    // thrown and consume is never called.
                    GooglePurchase purchase = find(purchases, productId);
                    if (purchase == null) {
                        throw PayExFactory.PAY_NO_ORDER.create(productId);
                    }
                    // The purchase handed back by consume becomes the returned PayOrderInfo.
                    return mGoogle.consume(purchase);
                })
                .map(GooglePayDelegate::toPayOrderInfo)
                .toTask();
    }

    @Override
    public ITask<List<OrderInfo>> queryOrderInfoList() {
        // One OrderInfo per listed purchase, in list order; no purchases gives an empty list.
        // Unlike toPayOrderInfo, no purchase data or signature is copied.
        return Tasker.from(mProductManager.queryPurchases()).map(purchases -> {
            List<OrderInfo> orders = new ArrayList<>();
            for (GooglePurchase purchase : purchases) {
                OrderInfo order = new OrderInfo();
                order.productId = purchase.productId;
                order.orderId = purchase.orderId;
                order.roleId = purchase.accountId;
                orders.add(order);
            }
            return orders;
        }).toTask();
    }

    @Override
    public GoogleProductManager getProductManager() {
        return mProductManager;
    }

    /**
     * Linear scan by exact productId, returning the first match or null when none matches.
     */
    private static GooglePurchase find(List<GooglePurchase> purchases, String productId) {
        for (GooglePurchase purchase : purchases) {
            if (purchase.productId.equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * Also copies the signed JSON and its signature, so the caller receives everything that was
     * verified.
     */
    private static PayOrderInfo toPayOrderInfo(GooglePurchase purchase) {
        PayOrderInfo order = new PayOrderInfo();
        order.productId = purchase.productId;
        order.orderId = purchase.orderId;
        order.roleId = purchase.accountId;
        order.purchaseData = purchase.originalJson;
        order.signature = purchase.signature;
        return order;
    }
}
