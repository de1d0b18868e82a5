package com.dc.angry.api.bean.service.pay.data;

/**
 * An unconsumed order, as listed by IPayService.getUnconsumedOrdersInfo.
 */
public class OrderInfo {
    public String productId;
    public String orderId;
    public String roleId;
}
