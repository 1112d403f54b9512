/*
 * Finishes a paid course purchase. It loads the locally stored course to work out the price and
 * currency, reads the saved country, calls the enrollPaidCourse API, saves the returned course as
 * one of the user's courses, and then asks PaymentController to consume the purchase. Exactly one
 * CourseEnrollCompleteEvent is posted per call, carrying the success flag and, on failure, the
 * exception message. Dependencies are injected in the constructor, so the application's object
 * graph must be built before this class is created.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {

    @Inject
    PaymentController paymentController;
    @Inject
    EventBus eventBus;
    @Inject
    UdemyApplication application;
    @Inject
    CourseModel courseModel;
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    public void enrollToCourse(String productId, String token, long courseId, long couponId, String signature, String sku, String discountId) {
        boolean success = false;
        String message = "";

        try {
            final Course course = courseModel.load(courseId);
            String country = application.getStringFromSharedPref("com.veltaren.android.sa.realWorldGraphicDesi.country");

            // A missing or blank saved country falls back to "US".
            if (StringUtils.isBlank(country)) {
                country = "US";
            }

            String localPriceCurrencyCode = "USD";
            if (StringUtils.isNotBlank(course.getLocalPriceCurrencyCode())) {
                localPriceCurrencyCode = course.getLocalPriceCurrencyCode();
            }

            // Micros are divided by 1,000,000 to get currency units, e.g. 4990000 micros becomes
            // 4.99; the amount stays 0 when the course has no micros value.
            Float localPriceAmountMicros = 0F;
            if (course.getLocalPriceAmountMicros() != null) {
                localPriceAmountMicros = course.getLocalPriceAmountMicros() / 1000000F;
            }

            final Course result = apiClient.enrollPaidCourse(courseId, token, couponId, signature, sku, localPriceAmountMicros, localPriceCurrencyCode, country, discountId);
            // The purchase is consumed only after the course has been saved as owned, so a failure
            // in the API call or the save leaves the purchase unconsumed and reports failure.
            result.setIsMyCourse(true);
            courseModel.saveMyCourse(result);
            success = true;

            if (result != null) {
                paymentController.consume(productId, token);
            }

        } catch (Throwable e) {
            L.e(e);
            // The message may be null for exceptions that carry none. A failure in consume also
            // lands here and reports failure, even though the course was already saved.
            message = e.getMessage();
            success = false;
        }

        eventBus.post(new CourseEnrollCompleteEvent(courseId, success, message));
    }
}
