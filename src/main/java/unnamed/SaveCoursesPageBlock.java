/*
 * Saves with replaceAll false, so courses from earlier pages keep their flag.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Adds one page of courses to the stored my-courses.
 */
public class SaveCoursesPageBlock extends SaveAllMyCoursesBlock {

    public SaveCoursesPageBlock(UpdateMyCourses job, List<Course> courses) {
        super(job, courses, false);
    }
}
