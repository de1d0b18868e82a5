package com.dc.angry.api.bean.service.pay.data;

/**
 * The order a pay or a consume ends with.
 */
public class PayOrderInfo {
}
