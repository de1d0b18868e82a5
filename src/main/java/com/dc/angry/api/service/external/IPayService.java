package com.dc.angry.api.service.external;

import android.app.Activity;

import com.dc.angry.api.bean.pay.ProductLocalizePrice;
import com.dc.angry.api.bean.service.pay.data.OrderInfo;
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo;
import com.dc.angry.base.task.ITask;

import java.util.List;

/**
 * In-app pay: pay for a product, the unconsumed orders and local prices.
 */
public interface IPayService {

    ITask<PayOrderInfo> pay(ClientProduct product, Role role, String ext);

    ITask<PayOrderInfo> pay(Activity activity, ClientProduct product, Role role, String ext);

    ITask<Boolean> checkUnconsumedOrder(String productId);

    ITask<PayOrderInfo> consumeOrder(String productId);

    ITask<List<OrderInfo>> getUnconsumedOrdersInfo();

    List<ProductLocalizePrice> getProductLocalizePrice(List<String> productIdList);

    /**
     * The product the game asks to pay for.
     */
    class ClientProduct {
    }

    /**
     * The game's role.
     */
    class Role {
    }
}
