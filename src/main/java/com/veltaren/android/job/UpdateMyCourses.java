/*
 * Refreshes the user's active and archived course lists from the v2.0 API and saves them locally.
 * onSafeRun fetches the first page of 50 from both lists and numbers them with a sort order. It
 * then either saves everything in one block, or saves the first page and hands the remaining pages
 * to a four-thread pool of CoursePageLoader tasks. Each loader saves its own page and posts a
 * progress event. The courses list is shared by these threads and guarded by locking on it. After
 * a non-empty refresh, OfflineCourseQueuer runs on its own thread and queues a GetCourse job for
 * each id waiting in the offline_ready preference.
 */
package com.veltaren.android.job;

import android.app.Activity;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.SaveFirstCoursesPageBlock;
import unnamed.SaveAllMyCoursesBlock;
import unnamed.SaveCoursesPageBlock;

public class UpdateMyCourses extends LifecycleBoundJob {

    /**
     * Key passed to Utils.isJobTimeoutReached to throttle how often the full refresh runs.
     */
    public static final transient String KEY_PREFIX = "timeout_mycourses";

    private final Priority priority;
    transient @Inject UdemyAPI.UdemyAPIClient apiClient;
    transient @Inject UdemyAPI20.UdemyAPI20Client apiClient20;
    public transient @Inject CourseModel courseModel;
    transient @Inject EventBus eventBus;
    transient @Inject JobExecuter jobExecuter;
    transient @Inject UdemyApplication application;
    /**
     * Only set by the two-boolean constructor; when true, it bypasses the timeout check in
     * onSafeRun.
     */
    private transient boolean forceRefresh = false;
    /**
     * Filled by the job thread and the pool threads; the loaders lock on this list before writing
     * to it.
     */
    private transient List<Course> courses = new ArrayList<Course>();

    public UpdateMyCourses() {
        this(false);
    }

    public UpdateMyCourses(int orderId) {
        this(false, orderId);
    }

    public UpdateMyCourses(boolean isSync) {
        super(isSync, "c", isSync ? Priority.SYNC : Priority.USER_FACING);
        this.priority = isSync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean isSync, int orderId) {
        super(isSync, "c", isSync ? Priority.SYNC : Priority.USER_FACING, orderId);
        this.priority = isSync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean forceRefresh, boolean sync) {
        this(sync);
        // Set after this(sync) because a delegating constructor call must come first.
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {
        boolean hasMore = false;
        int numCourses = -1;
        try {
            long start = System.nanoTime();
            // With no bearer token the job returns silently and posts no event.
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken)) return;
            if(Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh) {
                MyCoursesRequest20 myCourses = apiClient20.getMyCourses(1, 50);
                MyCoursesRequest20 archivedCourses = apiClient20.getMyArchivedCourses(1, 50);

                // Caps match the page limits in loopMyCourses: 300 active courses is six pages of
                // 50 and 100 archived is two. For example, 420 active and 30 archived give
                // totalSize 300 + 30 = 330.
                int coursesToLoadSize = myCourses.getCount() > 300 ? 300 : myCourses.getCount();
                int archivedCoursesToLoadSize = archivedCourses.getCount() > 100 ? 100 : archivedCourses.getCount();
                int totalSize = coursesToLoadSize + archivedCoursesToLoadSize;//the real total! not just (=totalCount)
                L.d("totalSize: "+totalSize);

                List<Course> firstPageCourses = myCourses.getResults();
                // The archived first page is appended after the active one, so its items continue
                // the sort order; with 50 active and 30 archived, the orders run 0 to 79.
                firstPageCourses.addAll(archivedCourses.getResults());

                // set a default sortOrder based on order when loading
                int i = 0;
                for (Course course : firstPageCourses) {
                    course.setSortOrder(i++);
                }

                numCourses = firstPageCourses.size();//total loaded (<=totalCount)

                // The zero-state event fires only when both capped counts are 0; nothing is saved
                // in that case.
                if(coursesToLoadSize == 0 && archivedCoursesToLoadSize == 0) {
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    long curr = System.nanoTime();
                    L.d("PERF api call took %.4f ms", (curr - start) / 1000000d);
                    // More pages exist when the capped total exceeds what the first calls
                    // returned. In the 330 example the first page holds 80 courses, so loaders are
                    // started.
                    if(totalSize > firstPageCourses.size()) {
                        runSyncDbBlock(new SaveFirstCoursesPageBlock(this, firstPageCourses));
                        // The list is seeded before loopMyCourses submits any loader, so no lock
                        // is needed yet, and the counts that loaders post include the first page.
                        courses.addAll(firstPageCourses);
                        hasMore = true;
                        loopMyCourses(coursesToLoadSize, archivedCoursesToLoadSize, totalSize);
                    } else {
                        runSyncDbBlock(new SaveAllMyCoursesBlock(this, firstPageCourses));
                    }
                    L.d("PERF writing to disk took %.4f ms", (System.nanoTime() - curr) / 1000000d);
                    // Loaders run asynchronously, so this success event, with hasMore true, can
                    // arrive before the remaining pages are saved.
                    eventBus.post(new MyCoursesUpdatedEvent(true, hasMore, numCourses));

                    // Offline downloads are queued after the first save, without waiting for the
                    // remaining pages.
                    Thread t = new Thread(new OfflineCourseQueuer());
                    t.start();

                }
            }
        } catch (Throwable e) {
            L.e(e);
            // A failure event is posted unless isNotAuth405Exception matches; hasMore and
            // numCourses report how far the run got.
            if(!isNotAuth405Exception(e)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, hasMore, numCourses));
            }
        }
    }

    /**
     * total and totalArchived are the capped counts. Active pages 2 to 6 and only archived page 2
     * can be requested, each only while its offset is below the count.
     */
    public void loopMyCourses(long total, long totalArchived, int totalCount) {
        ExecutorService threadExecutor = Executors.newFixedThreadPool(4);
        int page = 2;
        int offset = 50;

        // For example, total 120 submits page 2 at offset 50 and page 3 at offset 100, then stops
        // at offset 150.
        while (offset < total && page <= 6) {
            threadExecutor.submit(new CoursePageLoader(page, false, totalCount));
            offset += 50;
            page++;
        }

        page = 2;
        offset = 50;
        while (offset < totalArchived && page <= 2) {
            threadExecutor.submit(new CoursePageLoader(page, true, totalCount));
            offset += 50;
            page++;
        }

        // submitted pages still run; idle pool threads are released afterwards
        threadExecutor.shutdown();
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Failures are retried unless isNotAuth405Exception matches them.
        return !isNotAuth405Exception(throwable);
    }

    /**
     * Loads one page of either the active or the archived list. It numbers the courses from (page
     * - 1) * 50, appends them to the shared list and saves them while holding the lock. It then
     * posts a success event with hasMore false and the running count.
     */
    public class CoursePageLoader implements Runnable {
        int page;
        boolean archived = false;
        int totalCount = 0;

        private CoursePageLoader(int page, boolean archived, int totalCount) {
            this.page = page;
            this.archived = archived;
            this.totalCount = totalCount;

        }

        @Override
        public void run() {
            try {
                MyCoursesRequest20 result = null;
                if (archived) {
                    result = apiClient20.getMyArchivedCourses(page, 50);
                } else {
                    result = apiClient20.getMyCourses(page, 50);
                }
                final List<Course> pageCourses = result.getResults();

                // set a default sortOrder based on order when loading
                // first item on page 2, sets to offset (50)
                // last item on page 2, sets to 99 (with offset value being 50)
                int offset = ((page - 1) * 50);
                for (Course course : pageCourses) {
                    course.setSortOrder(offset++);
                }

                if (pageCourses == null)
                    return;

                // Holding the lock over the append, the save and the post keeps pages from
                // different loaders from interleaving, and makes each posted count include every
                // page saved so far.
                synchronized (courses) {
                    courses.addAll(pageCourses);
                    UdemyBaseJob.runSyncDbBlock(new SaveCoursesPageBlock(UpdateMyCourses.this, pageCourses));
                    eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                }
            } catch (Throwable e) {
                // A failed page is only logged; other pages still load and no failure event is
                // posted.
                L.e(e);
            }
        }
    }


    /**
     * Queues a GetCourse job for each course id stored in the offline_ready preference, then
     * clears the ids it queued from that preference.
     */
    class OfflineCourseQueuer implements Runnable {

        private OfflineCourseQueuer() {
        }

        @Override
        public void run() {
            //need to read shared preferences to see if there are any courses we need to start downloads for
            SharedPreferences prefs = application.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
            Long id;
            try {
                if (prefs.contains("com.veltaren.android.sa.realWorldGraphicDesi.offline_ready")) {
                    Set<String> courseIds = prefs.getStringSet("com.veltaren.android.sa.realWorldGraphicDesi.offline_ready", null);
                    if (courseIds != null && courseIds.size() > 0) {
                        Iterator<String> ids = courseIds.iterator();
                        while (ids.hasNext()) {
                            // A non-numeric id throws here; the catch then removes the whole key,
                            // so ids not yet queued are dropped.
                            id = Long.valueOf(ids.next());
                            jobExecuter.addJob(new GetCourse(id));
                            // Each id is removed once its job has been queued, so after a full
                            // pass the set is empty and the key is removed below.
                            ids.remove();
                        }

                        if (courseIds.size() > 0) {
                            prefs.edit().putStringSet("com.veltaren.android.sa.realWorldGraphicDesi.offline_ready", courseIds).commit();
                        } else {
                            prefs.edit().remove("com.veltaren.android.sa.realWorldGraphicDesi.offline_ready").commit();
                        }

                    } else {
                        // An empty stored set is removed as well, so the key is gone after this
                        // block either way.
                        prefs.edit().remove("com.veltaren.android.sa.realWorldGraphicDesi.offline_ready").commit();
                    }
                }
            } catch (Throwable t) {
                L.e(t);
                prefs.edit().remove("com.veltaren.android.sa.realWorldGraphicDesi.offline_ready").commit();
            }
        }
    }
}
