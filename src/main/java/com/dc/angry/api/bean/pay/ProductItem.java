package com.dc.angry.api.bean.pay;

/**
 * A product of the pay config (product_map).
 */
public class ProductItem {
}
