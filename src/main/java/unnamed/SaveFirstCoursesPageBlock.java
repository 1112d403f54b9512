/*
 * Saves with replaceAll true, so any stored course missing from this page loses its flag.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Makes the first pages the stored my-courses before the other pages load.
 */
public class SaveFirstCoursesPageBlock extends SaveAllMyCoursesBlock {

    public SaveFirstCoursesPageBlock(UpdateMyCourses job, List<Course> courses) {
        super(job, courses);
    }
}
