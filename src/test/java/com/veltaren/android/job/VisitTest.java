/*
 * Checks how the visit job and VisitCallback store the visit, visitor and country under
 * KEY-prefixed preference names. The first test lets the splash start a visit from a deep link
 * that carries utm parameters. It then runs an injected SetupVisitJob by hand and reads the visits
 * the server recorded. The second test calls VisitCallback directly with a visitor and country
 * that are blank.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.veltaren.android.AppHost;
import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.VisitCallback;

public class VisitTest extends AppHost {

    private String stored(String name) {
        return app.getStringFromSharedPref(KEY + name);
    }

    private SetupVisitJob injectedJob() {
        final SetupVisitJob job = new SetupVisitJob();
        UdemyApplication.getObjectGraph().inject(job);
        return job;
    }

    @Test
    public void visitJobStoresTheVisitAndSendsTheDeepLinksUtmParametersOnce() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("veltaren://home?utm_source=mail&utm_name=winter"))).setup();
        idleUntil(() -> stored("visit") != null);
        assertEquals(UdemyAPIRequestInterceptor.visitToken, stored("visit"));
        assertEquals("DE", stored("country"));
        assertNull(app.getStringFromSharedPref("utm_source"));

        // The next visit sends no utm parameters, and the visitor token that it sends is kept.
        final String visitor = stored("visitor");
        final SetupVisitJob job = injectedJob();
        // onAdded before onRun, the order in which a job queue calls them.
        job.onAdded();
        job.onRun();
        idleUntil(() -> stored("visit") != null);
        // Two visits were recorded: the splash's with both utm parameters, then this one with
        // none.
        assertEquals(List.of(Map.of("utm_source", "mail", "utm_name", "winter"), Map.of()), server.data.visits);
        // The job sent the stored visitor token back. The server knows that token and returns it
        // unchanged, so the stored value stays the same.
        assertEquals(visitor, stored("visitor"));
    }

    @Test
    public void blankVisitorAndCountryKeepTheStoredOnes() {
        app.addToSharedPref(KEY + "visitor", "stored-visitor");
        app.addToSharedPref(KEY + "country", "FR");
        // Gson accepts the single quotes and unquoted names leniently. The visitor hash is one
        // space and the country id is empty.
        final Visit visit = new Gson().fromJson("{hash: 'new-visit', visitor: {hash: ' '}, country: {id: ''}}", Visit.class);
        new VisitCallback(injectedJob()).handleVisit(visit, null);
        assertEquals("new-visit", stored("visit"));
        // A blank visitor hash and an empty country id leave the stored values in place, while the
        // new visit hash replaces the old one.
        assertEquals("stored-visitor", stored("visitor"));
        assertEquals("FR", stored("country"));
    }
}
