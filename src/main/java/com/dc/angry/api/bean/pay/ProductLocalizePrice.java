package com.dc.angry.api.bean.pay;

/**
 * A product price in the local currency.
 */
public class ProductLocalizePrice {
    public String productId;
    public String price;
    public String currency;
}
