/*
 * Holds the bearer token that UdemyAPIRequestInterceptor sends whenever it is non-null.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {

    /**
     * The logged-in user's token, restored from the "UserInfo" preferences by the splash.
     */
    public static String bearerToken;
}
