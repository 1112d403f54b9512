/*
 * Plain course record shared by the API responses and the course store. The price amount is a
 * Long, so a missing amount stays null. The my-course flag and sort order start as false and 0;
 * CourseModel sets them when it loads or saves a course.
 */
package com.veltaren.android.dao.model;

public class Course {

    private long id;
    private String localPriceCurrencyCode;
    private Long localPriceAmountMicros;
    private boolean isMyCourse;
    private int sortOrder;

    public Course() {
    }

    public Course(long id, String localPriceCurrencyCode, Long localPriceAmountMicros) {
        this.id = id;
        this.localPriceCurrencyCode = localPriceCurrencyCode;
        this.localPriceAmountMicros = localPriceAmountMicros;
    }

    public long getId() {
        return id;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
