/*
 * Chooses where the splash screen goes next, based on the stored session. A saved bearer token is
 * restored into shared state along with the user email, and then the logged-in user is loaded.
 * Otherwise both are cleared and the user is sent either to sign-in or to main.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashSessionRunnable implements Runnable {
    final SplashActivity splashActivity;

   
    public SplashSessionRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        // Nothing happens if the splash activity is no longer visible, so no navigation starts
        // from a hidden screen.
        if (splashActivity.isVisible()) {
            SharedPreferences prefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

            if (prefs.contains("com.veltaren.android.sa.realWorldGraphicDesi.user.bearer_token")) {
                // Logged in
                UdemyAPIConstants.bearerToken = prefs.getString("com.veltaren.android.sa.realWorldGraphicDesi.user.bearer_token", null);
                splashActivity.application.mLoggedUserEmail = prefs.getString("com.veltaren.android.sa.realWorldGraphicDesi.user.logged_in_user_email", null);

                new LoggedInUserTask(this, splashActivity).execute();
            } else {

                UdemyAPIConstants.bearerToken = null;
                splashActivity.application.mLoggedUserEmail = null;
                // Sign-in opens only for a deep link whose flag does not require a logged-in user,
                // and only when isUfbApp is false. The return skips opening main.
                if (splashActivity.hasDeepLink && !prefs.getBoolean("deeplink_needs_logged_in_user", false) &&
                        !splashActivity.application.isUfbApp()) {
                    SplashActivity.openSignIn(splashActivity);
                    return;
                }

                SplashActivity.openMain(splashActivity);
            }
        }
    }
}
