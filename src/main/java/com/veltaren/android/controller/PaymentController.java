/*
 * Consumes a purchase through the billing service, using the app's package name and the purchase
 * token. A non-OK response is only logged together with the product id, and nothing is thrown to
 * the caller.
 */
package com.veltaren.android.controller;

import android.content.Context;

import com.android.vending.billing.InAppBillingService;
import com.veltaren.android.helper.L;

/**
 * Hands purchases to the billing service.
 */
public class PaymentController {

    private final Context context;

    public PaymentController(Context context) {
        this.context = context;
    }

    public void consume(String productId, String token) {
        final int response = InAppBillingService.consumePurchase(context.getPackageName(), token);
        if (response != InAppBillingService.RESULT_OK) {
            L.d("Consuming %s failed with billing response %d", productId, response);
        }
    }
}
