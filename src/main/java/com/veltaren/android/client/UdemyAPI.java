/*
 * Declares the REST calls that Retrofit turns into the main API client. Methods that return a
 * value block the calling thread and throw RetrofitError on failure, so callers run them off the
 * main thread, as GetCourse and LoggedInUserTask do. getVisitHash instead takes a Callback and
 * runs asynchronously.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public class UdemyAPI {

    public interface UdemyAPIClient {

        @GET("/users/me")
        User getLoggedInUser();

        @GET("/courses/{id}")
        Course getCourse(@Path("id") long courseId);

        /**
         * Sent as a form body: the id goes into the path and each other argument becomes a named
         * form field.
         */
        @FormUrlEncoded
        @POST("/courses/{id}/enrollments")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("token") String token, @Field("coupon_id") long couponId,
                                @Field("signature") String signature, @Field("sku") String sku, @Field("price") Float price,
                                @Field("currency") String currency, @Field("country") String country, @Field("discount_id") String discountId);

        @GET("/fraud-users/{id}")
        User checkFraudUser(@Path("id") Long userId);

        @FormUrlEncoded
        @POST("/visits")
        void getVisitHash(@Field("utm_id") String utmId, @Field("utm_source") String utmSource, @Field("utm_term") String utmTerm,
                          @Field("utm_medium") String utmMedium, @Field("utm_matchtype") String utmMatchType,
                          @Field("utm_content") String utmContent, @Field("utm_name") String utmName, Callback<Visit> callback);
    }
}
