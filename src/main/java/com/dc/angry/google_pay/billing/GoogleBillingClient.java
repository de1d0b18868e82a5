/*
 * Wraps a Play BillingClient behind ITask results. init must run first because it builds mClient.
 * Every store call begins with connect, which returns at once while mConnected holds. A purchase
 * is answered later: purchase parks its await in mPurchaseAwait, and onPurchasesUpdated, the
 * client's listener, completes it with a verified purchase or an error. queryPurchases and consume
 * run after connect through the same client.
 */
package com.dc.angry.google_pay.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dc.angry.api.service.external.IPayService.PayExFactory;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.arch.manager.DefaultAwaitManager;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.google_pay.IGoogleBilling;
import com.dc.angry.utils.log.Agl;

import java.util.ArrayList;
import java.util.List;

/**
 * IGoogleBilling over the Play billing library. One purchase flow at a time: a new one fails the
 * one still waiting.
 */
public class GoogleBillingClient implements IGoogleBilling, PurchasesUpdatedListener {

    /**
     * Holds the await of the open purchase flow; a failed launch and onPurchasesUpdated complete
     * it through withError and withSuccess.
     */
    private final DefaultAwaitManager<GooglePurchase> mPurchaseAwait = new DefaultAwaitManager<>();
    private BillingClient mClient;
    private String mPublicKey;
    /**
     * Set only after a setup reports OK and cleared on disconnect; while it is true, connect
     * succeeds without contacting the store.
     */
    private boolean mConnected;

    @Override
    public void init(Application application, String publicKey) {
        mPublicKey = publicKey;
        // This object is the purchases listener, so purchase results arrive in onPurchasesUpdated.
        mClient = BillingClient.newBuilder(application).setListener(this).build();
    }

    /**
     * The Play billing library reports purchases to its listener; activity results carry nothing
     * for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public ITask<AngryVoid> connect() {
        // The lambda body runs when the task is awaited, so each await checks mConnected afresh.
        return await -> {
            if (mConnected) {
                await.onSuccess(AngryVoid.instance);
                return;
            }
            // A new listener per attempt; its setup result completes only this await.
            mClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    if (responseCode == BillingResponse.OK) {
                        mConnected = true;
                        await.onSuccess(AngryVoid.instance);
                    } else {
                        // Any non-OK setup code fails with PAY_STORE_ERROR carrying the code;
                        // mConnected stays false, so the next connect tries again.
                        await.onError(PayExFactory.PAY_STORE_ERROR.create(responseCode));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only clears the flag; no waiting task is completed here, and the next
                    // connect starts a fresh connection.
                    mConnected = false;
                }
            });
        };
    }

    @Override
    public ITask<GooglePurchase> purchase(Activity activity, String productId, String accountId) {
        return Tasker.from(connect()).<GooglePurchase>hookMap((connected, await) -> {
            // Pushed before the flow is launched, so both the launch-failure branch below and
            // onPurchasesUpdated can reach it.
            mPurchaseAwait.push(await);
            int responseCode = mClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setSku(productId)
                    .setAccountId(accountId)
                    .build());
            // A non-OK launch code means no flow opened, so the waiting purchase fails here with
            // that code.
            if (responseCode != BillingResponse.OK) {
                mPurchaseAwait.withError(PayExFactory.PAY_STORE_ERROR.create(responseCode));
            }
        }).toTask();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Cancellation is reported as PAY_CANCEL, apart from the other failures, which become
        // PAY_STORE_ERROR.
        if (responseCode == BillingResponse.USER_CANCELED) {
            mPurchaseAwait.withError(PayExFactory.PAY_CANCEL.create(responseCode));
            return;
        }
        // An OK code with a null or empty list is treated as a store error too.
        if (responseCode != BillingResponse.OK || purchases == null || purchases.isEmpty()) {
            mPurchaseAwait.withError(PayExFactory.PAY_STORE_ERROR.create(responseCode));
            return;
        }
        GooglePurchase purchase;
        try {
            // Only the first purchase in the update is verified and returned.
            purchase = GooglePurchase.verify(mPublicKey, purchases.get(0));
        } catch (Exception e) {
            // A bad signature or bad key fails the purchase with PAY_VERIFY_ERROR, which wraps the
            // cause.
            mPurchaseAwait.withError(PayExFactory.PAY_VERIFY_ERROR.create(e));
            return;
        }
        mPurchaseAwait.withSuccess(purchase);
    }

    /**
     * A purchase that fails the signature check is left out.
     */
    @Override
    public ITask<List<GooglePurchase>> queryPurchases() {
        return Tasker.from(connect()).map(connected -> {
            Purchase.PurchasesResult result = mClient.queryPurchases(BillingClient.SkuType.INAPP);
            // A non-OK query fails the whole task; no partial list is returned.
            if (result.getResponseCode() != BillingResponse.OK) {
                throw PayExFactory.PAY_STORE_ERROR.create(result.getResponseCode());
            }
            List<GooglePurchase> verified = new ArrayList<>();
            for (Purchase purchase : result.getPurchasesList()) {
                // Each purchase is checked on its own, so one bad signature drops only that
                // purchase and the rest still come back.
                try {
                    verified.add(GooglePurchase.verify(mPublicKey, purchase));
                } catch (Exception e) {
                    Agl.w("google pay: purchase left out, %s", e);
                }
            }
            return verified;
        }).toTask();
    }

    @Override
    public ITask<GooglePurchase> consume(GooglePurchase purchase) {
        // consumeAsync reports to its callback; the task completes there with the same
        // GooglePurchase object that was passed in.
        return Tasker.from(connect()).<GooglePurchase>hookMap((connected, await) ->
                mClient.consumeAsync(purchase.purchaseToken, (responseCode, purchaseToken) -> {
                    if (responseCode == BillingResponse.OK) {
                        await.onSuccess(purchase);
                    } else {
                        await.onError(PayExFactory.PAY_STORE_ERROR.create(responseCode));
                    }
                })).toTask();
    }
}
