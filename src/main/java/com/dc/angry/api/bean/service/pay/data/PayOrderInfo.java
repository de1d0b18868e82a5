package com.dc.angry.api.bean.service.pay.data;

/**
 * The order a pay or a consume ends with; purchaseData and signature are the store's signed
 * receipt of it.
 */
public class PayOrderInfo {
    public String productId;
    public String orderId;
    public String roleId;
    public String purchaseData;
    public String signature;
}
