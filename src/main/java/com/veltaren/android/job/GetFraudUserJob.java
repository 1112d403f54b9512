/*
 * Background job that decides whether the user may buy courses by querying the fraud-user endpoint
 * and storing the result as the can_buy_courses flag in the "UserInfo" preferences. A returned
 * user whose id matches sets the flag to false. A 404 response sets it to true. Every other
 * outcome, such as another error or a user with a different id, leaves the stored flag as it was.
 * The injected fields are transient, so userId is the only field kept when the job is serialized.
 */
package com.veltaren.android.job;

import android.app.Activity;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

    transient @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    transient @Inject
    UdemyApplication application;
    transient @Inject
    EventBus eventBus;
    private Long userId;

  public GetFraudUserJob(final Long userId) {
    super(true, Priority.USER_FACING);
    this.userId = userId;
  }

  public GetFraudUserJob(final Long userId, final int orderId) {
    super(true, Priority.USER_FACING, orderId);
    this.userId = userId;
  }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        boolean isNotFraudUser = false;
        SharedPreferences sharedPref = application.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        try {
            //this API should return 404. If 404, we can enroll. If 200, we cannot enroll.
            final User user = apiClient.checkFraudUser(userId);
            // A null id on the returned user throws here; the exception is not a RetrofitError, so
            // the flag stays unchanged.
            if (user != null && user.getId().longValue() == userId.longValue()) {
                // commit writes synchronously before returning, so the flag is stored by the time
                // the job finishes.
                sharedPref.edit().putBoolean("com.veltaren.android.sa.realWorldGraphicDesi.can_buy_courses", false).commit();
                return;
            }
        } catch (Throwable t) {
            if (t instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) t;
                // Only an HTTP 404 counts. Network failures carry no response and other statuses
                // do not match, so neither changes the flag.
                if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    //fraud user doesn't exist, as desired
                    isNotFraudUser = true;
                }
            }
        }

        if(isNotFraudUser){
            sharedPref.edit().putBoolean("com.veltaren.android.sa.realWorldGraphicDesi.can_buy_courses", true).commit();
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !isNotAuth405Exception(throwable);
    }
}
