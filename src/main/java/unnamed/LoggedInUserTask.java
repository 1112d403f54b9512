/*
 * The constructor injects the API client and the job executer. doInBackground fetches the user off
 * the main thread and turns any failure into null after logging it. onPostExecute runs on the main
 * thread, records the user on the application, identifies them for analytics, and queues a fraud
 * check and a course update; it then always opens the main screen and finishes the splash.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

/**
 * Fetches the logged-in user, starts the user's jobs, then opens main; a failed fetch only opens
 * main.
 */
public class LoggedInUserTask extends AsyncTask<Void, Void, User> {

    @Inject UdemyAPI.UdemyAPIClient apiClient;
    @Inject JobExecuter jobExecuter;

    final SplashActivity splashActivity;

    public LoggedInUserTask(Runnable sessionRunnable, SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    protected User doInBackground(Void... params) {
        try {
            return apiClient.getLoggedInUser();
        } catch (Throwable e) {
            L.e(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        if (user != null) {
            final UdemyApplication application = splashActivity.application;
            application.mCurrentUser = user;
            AnalyticsHelper.identifyUser(application.mLoggedUserEmail, user);
            jobExecuter.addJob(new GetFraudUserJob(user.getId()));
            jobExecuter.addJob(new UpdateMyCourses());
        }
        SplashActivity.openMain(splashActivity);
    }
}
