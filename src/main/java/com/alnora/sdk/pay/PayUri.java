/*
 * Builds the payment service endpoint URLs once, at class load, by appending a fixed path to a
 * host chosen by the DEBUG flag.
 */
package com.alnora.sdk.pay;

import java.util.Locale;

public class PayUri {
    private static boolean DEBUG = false;

    /**
     * With DEBUG false, the production host is used, and that choice is fixed when the class
     * initializes.
     */
    private static String PAY_HOST = DEBUG ? "https://test.api.pay.example" : "https://api.pay.example";

    public static final String PAY_URL = String.format(Locale.getDefault(), "%s/alipay/sign/2.0", PAY_HOST);

    public static final String NOWPAY_URL = String.format(Locale.getDefault(), "%s/ipaynow/sign/2.0", PAY_HOST);
    public static final String CHANNEL_URL = String.format(Locale.getDefault(), "%s/payment/channels/2.0", PAY_HOST);

    public static final String BC_URL = String.format(Locale.getDefault(), "%s/beecloud/sign/2.0", PAY_HOST);

    public static final String WFT_URL = String.format(Locale.getDefault(), "%s/wft/sign/2.0", PAY_HOST);
}
