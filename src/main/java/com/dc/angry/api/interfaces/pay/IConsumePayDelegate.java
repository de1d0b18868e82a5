package com.dc.angry.api.interfaces.pay;

import android.app.Activity;

import com.dc.angry.api.bean.pay.ProductLocalizePrice;
import com.dc.angry.api.bean.service.pay.data.OrderInfo;
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.base.task.ITask;

import java.util.List;

/**
 * Does a pay service's work for a store whose purchases are of type T and must be consumed.
 */
public interface IConsumePayDelegate<T> {

    void onPrepare();

    ITask<PayOrderInfo> doPay(Activity activity, IPayService.ClientProduct product, IPayService.Role role, String ext);

    ITask<Boolean> checkUnconsumedOrder(String productId);

    ITask<PayOrderInfo> consumeOrder(String productId);

    ITask<List<OrderInfo>> queryOrderInfoList();

    IProductManager getProductManager();

    /**
     * The store's products.
     */
    interface IProductManager {

        List<ProductLocalizePrice> getProductLocalizePrice(List<String> productIdList);
    }
}
