package com.dc.angry.api.bean.pay;

/**
 * A product of the pay config (product_map, keyed by the product id): its price and currency.
 */
public class ProductItem {
    public String price;
    public String currency;
}
