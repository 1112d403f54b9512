package com.android.vending.billing;

/**
 * Stand-in for Google Play's in-app billing service, which is not here. It holds no purchases, so
 * consuming any token answers RESULT_ITEM_NOT_OWNED.
 */
public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Ignores both arguments; Play's service instead consumes an owned purchase and answers
     * RESULT_OK.
     */
    public static int consumePurchase(String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
