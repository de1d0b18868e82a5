/*
 * Declares in-app payment. pay answers with a PayOrderInfo, with an overload that takes the
 * Activity explicitly. The other calls check for, consume or list unconsumed orders, and read
 * local prices synchronously. PayExFactory builds the PayEx errors with codes 6001 to 6005.
 */
package com.dc.angry.api.service.external;

import android.app.Activity;

import com.dc.angry.api.bean.pay.ProductLocalizePrice;
import com.dc.angry.api.bean.service.pay.data.OrderInfo;
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo;
import com.dc.angry.base.ex.DcEx;
import com.dc.angry.base.task.ITask;

import java.util.List;

/**
 * In-app pay: pay for a product, the unconsumed orders and local prices.
 */
public interface IPayService {

    ITask<PayOrderInfo> pay(ClientProduct product, Role role, String ext);

    /**
     * Same as the three-argument pay, but the caller supplies the Activity.
     */
    ITask<PayOrderInfo> pay(Activity activity, ClientProduct product, Role role, String ext);

    /**
     * Answers only whether the product has an unconsumed order. consumeOrder then answers with
     * that order's PayOrderInfo.
     */
    ITask<Boolean> checkUnconsumedOrder(String productId);

    ITask<PayOrderInfo> consumeOrder(String productId);

    ITask<List<OrderInfo>> getUnconsumedOrdersInfo();

    /**
     * Returns directly rather than through an ITask, so the caller gets the prices on the calling
     * thread.
     */
    List<ProductLocalizePrice> getProductLocalizePrice(List<String> productIdList);

    /**
     * The product the game asks to pay for.
     */
    class ClientProduct {
        public String productId;
    }

    /**
     * The game's role.
     */
    class Role {
        public String roleId;
    }

    /**
     * A DcEx subclass, so pay errors can be told apart by type while keeping the DcEx code, cause
     * and plugin fields.
     */
    class PayEx extends DcEx {
        public PayEx(int code, String describer, Throwable cause, Integer pluginCode, String pluginMessage) {
            super(code, describer, cause, pluginCode, pluginMessage);
        }
    }

    /**
     * The plugin code of PAY_CANCEL and PAY_STORE_ERROR is the store's response code.
     */
    enum PayExFactory implements DcEx.IExFactory<PayEx> {
        PAY_CANCEL(6001, "pay cancelled"),
        PAY_STORE_ERROR(6002, "pay store error"),
        PAY_VERIFY_ERROR(6003, "purchase signature invalid"),
        PAY_PRODUCT_ERROR(6004, "product not configured"),
        PAY_NO_ORDER(6005, "no unconsumed order");

        private final int code;
        private final String describer;

        PayExFactory(int code, String describer) {
            this.code = code;
            this.describer = describer;
        }

        /**
         * Each constant builds a PayEx with its own code. For example, PAY_CANCEL.create(null, 1,
         * "x") gives a PayEx with code 6001 and plugin code 1.
         */
        @Override
        public PayEx create(Throwable cause, Integer pluginCode, String pluginMessage) {
            return new PayEx(code, describer, cause, pluginCode, pluginMessage);
        }
    }
}
