/*
 * SQLite store of courses in a single table keyed by course id, holding each course's local price,
 * a my-course flag and a sort order. Reads go through load. Every write ends in put, which
 * replaces the whole row, so the save methods settle the flag and order before writing:
 * saveMyCourses marks courses as my-courses, and saveCourse copies the stored flag and order onto
 * a fetched course. Both save methods write inside a transaction that rolls back unless it reaches
 * setTransactionSuccessful.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.dao.model.Course;

import java.util.List;

/**
 * The app's course store. Each save runs in one transaction.
 */
public class CourseModel extends SQLiteOpenHelper {

    public CourseModel(Context context) {
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, local_price_currency_code TEXT, local_price_amount_micros INTEGER, "
                + "is_my_course INTEGER NOT NULL DEFAULT 0, sort_order INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Course load(long id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, local_price_currency_code, local_price_amount_micros, is_my_course, sort_order FROM course WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) {
                // A missing row gives null, which saveCourse takes to mean a course never stored.
                return null;
            }
            // A NULL price amount becomes a null Long rather than 0.
            final Course course = new Course(c.getLong(0), c.getString(1), c.isNull(2) ? null : c.getLong(2));
            course.setIsMyCourse(c.getInt(3) == 1);
            course.setSortOrder(c.getInt(4));
            return course;
        }
    }

    public void saveMyCourse(Course course) {
        // Adds this one course without clearing the flag on any other course.
        saveMyCourses(List.of(course), false);
    }

    /**
     * Stores the courses as my-courses; with replaceAll, the courses not listed stop being
     * my-courses.
     */
    public void saveMyCourses(List<Course> courses, boolean replaceAll) {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (replaceAll) {
                // Because the flags are cleared inside the transaction, a failure in the loop
                // rolls this back too. Example: with 1, 2 and 3 stored as my-courses, saving [2,
                // 4] leaves 2 and 4 flagged, and 1 and 3 stored but unflagged.
                db.execSQL("UPDATE course SET is_my_course = 0");
            }
            for (Course course : courses) {
                course.setIsMyCourse(true);
                put(db, course);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores a fetched course, keeping whether it is a my-course and its place among them.
     */
    public void saveCourse(Course course) {
        final SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            final Course stored = load(course.getId());
            if (stored != null) {
                course.setIsMyCourse(stored.isMyCourse());
                course.setSortOrder(stored.getSortOrder());
            }
            put(db, course);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void put(SQLiteDatabase db, Course course) {
        final ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        values.put("is_my_course", course.isMyCourse() ? 1 : 0);
        values.put("sort_order", course.getSortOrder());
        // CONFLICT_REPLACE swaps any existing row with this id for these values. A course whose
        // sort order was never set therefore stores 0.
        db.insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
