/*
 * Runnable that writes a list of courses as my-courses through the job's course model. replaceAll
 * decides whether courses missing from the list lose the flag, and the subclasses fix that choice
 * per page.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Makes the listed courses the stored my-courses, in their sort order: a course no longer listed
 * stops being a my-course.
 */
public class SaveAllMyCoursesBlock implements Runnable {
    final UpdateMyCourses job;
    final List<Course> courses;
    final boolean replaceAll;

    public SaveAllMyCoursesBlock(UpdateMyCourses job, List<Course> courses) {
        this(job, courses, true);
    }

    /**
     * Package-private, so only code in this package, such as the subclasses, can choose
     * replaceAll.
     */
    SaveAllMyCoursesBlock(UpdateMyCourses job, List<Course> courses, boolean replaceAll) {
        this.job = job;
        this.courses = courses;
        this.replaceAll = replaceAll;
    }

    @Override
    public void run() {
        job.courseModel.saveMyCourses(courses, replaceAll);
    }
}
