/*
 * Formats amounts as fixed-decimal strings using DecimalFormat with HALF_UP rounding and no
 * grouping, to two digits by default. String inputs that are empty or fail to parse count as 0 or
 * produce "0.00". compare gives the difference between two prices and rate the percentage drop;
 * both return "0.00" when the discount exceeds the original. amount parses a string and falls back
 * to the supplied defaults.
 */
package com.dc.angry.utils.common;

import android.text.TextUtils;

import com.dc.angry.base.arch.tuple.Tuple2;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 商品金额转换，原则保留两位小数，如果两位小数后面还有数字，四舍五入，不足会补0
 */
public class PriceUtil {
    private final static String zero = "0.00";

    public static String price(double money) {
        return price(2, money);
    }

    public static String price(int scale, double money) {
        // A fixed locale keeps the decimal separator the same whatever the device locale. For
        // example, price(2, 12345.6) gives "12345.60", and price(2, 5) gives "5.00".
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        decimalFormat.setMaximumFractionDigits(scale);
        decimalFormat.setMinimumFractionDigits(scale);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(money);
    }

    public static String price(String string) {
        if (TextUtils.isEmpty(string)) {
            return zero;
        } else {
            return price(toDouble(string));
        }
    }

    /**
     * Any parse failure, including null, yields 0.0, so "abc" is formatted as "0.00".
     */
    private static Double toDouble(String string) {
        try {
            return Double.parseDouble(string);
        } catch (Throwable e) {
            return 0.0;
        }
    }

    public static String multiplePrice(double unitPrice, int quantity) {
        return price(unitPrice * quantity);
    }

    /**
     * A null or unparsable unitPrice ends in the catch and returns "0.00".
     */
    public static String multiplePrice(String unitPrice,int quantity) {
        try {
            return price(Double.parseDouble(unitPrice) * quantity);
        } catch (Throwable throwable) {
            return zero;
        }
    }

    /**
     * For example, ("100", "30") gives "70.00", while ("30", "100") gives "0.00".
     */
    public static String compare(String originalPrice, String discountPrice) {
        double original = toDouble(originalPrice);
        double discount = toDouble(discountPrice);
        if (original < discount) {
            return zero;
        } else {
            return price(original - discount);
        }
    }

    /**
     * The drop from originalPrice to discountPrice as a percentage of originalPrice: ("200",
     * "150") gives "25.00%". Results are clamped at "0.00" when it would be an increase; two zero
     * prices give "0.00%".
     */
    public static String rate(String originalPrice, String discountPrice) {
        double original = toDouble(originalPrice);
        double discount = toDouble(discountPrice);
        if (original < discount) {
            return zero;
        } else {
            return price(original == 0 ? 0 : (original - discount) / original * 100) + "%";
        }
    }

    /**
     * When amountStr parses, for example "9.99", the result is (9.99f, value). Otherwise the
     * fallback amount is paired with target.
     */
    public static Tuple2<Float, String> amount(float amount, String amountStr, String target, String value) {
        try {
            float parsedAmount = Float.parseFloat(amountStr);
            return new Tuple2<>(parsedAmount, value);
        } catch (Exception e) {
            return new Tuple2<>(amount, target);
        }
    }

}
