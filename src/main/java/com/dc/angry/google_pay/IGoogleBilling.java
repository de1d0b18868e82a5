package com.dc.angry.google_pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;
import com.dc.angry.google_pay.billing.GooglePurchase;

import java.util.List;

/**
 * Google Play billing for in-app products. Every purchase it gives was checked against the public
 * key given to init.
 */
public interface IGoogleBilling {

    void init(Application application, String publicKey);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    ITask<AngryVoid> connect();

    /**
     * accountId goes with the purchase and comes back in GooglePurchase.accountId.
     */
    ITask<GooglePurchase> purchase(Activity activity, String productId, String accountId);

    /**
     * The purchases owned and not yet consumed.
     */
    ITask<List<GooglePurchase>> queryPurchases();

    ITask<GooglePurchase> consume(GooglePurchase purchase);
}
