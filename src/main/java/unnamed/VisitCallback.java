/*
 * Receives the result of the visit request made for a SetupVisitJob. A non-blank visit hash
 * becomes the interceptor's visit token, is saved in preferences and updates the visit refresh
 * timer. The visitor hash and country id are then stored the same way, but only inside that
 * branch.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisitCallback implements Callback<Visit> {
    final SetupVisitJob job;

    public VisitCallback(SetupVisitJob job) {
        this.job = job;
    }

    @Override
    public void success(Visit visit, Response response) {
        handleVisit(visit, response);
    }

    public void handleVisit(Visit visit, Response response) {
        if (visit != null) {
            // Handle Visit
            if (StringUtils.isNotBlank(visit.getHash())) {
                UdemyAPIRequestInterceptor.visitToken = visit.getHash();
                job.application.addToSharedPref("com.veltaren.android.sa.realWorldGraphicDesi.visit", UdemyAPIRequestInterceptor.visitToken);
                SetupVisitJob.updateVisitRefreshTimer(job.application);

                // Handle Visitor
                if (visit.getVisitor() != null) {
                    if (StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                        // The visitor token is kept both in the interceptor's static field and in
                        // preferences.
                        UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                        job.application.addToSharedPref("com.veltaren.android.sa.realWorldGraphicDesi.visitor", UdemyAPIRequestInterceptor.visitorToken);
                    }
                }

                // Handle Country
                if (visit.getCountry() != null) {
                    if (StringUtils.isNotBlank(visit.getCountry().getId())) {
                        job.application.addToSharedPref("com.veltaren.android.sa.realWorldGraphicDesi.country", visit.getCountry().getId());
                    }
                }
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // On failure the error is only logged, so tokens from an earlier visit stay in place.
        L.e(error);
    }
}
