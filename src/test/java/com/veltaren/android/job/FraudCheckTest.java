/*
 * Runs an injected GetFraudUserJob directly and reads the can_buy_courses flag it stores; the read
 * defaults to true, so a false result must have been written. User 1 may buy and user 2 may not.
 * Once the server is stopped, the failed check also stores false.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;

import com.veltaren.android.AppHost;
import com.veltaren.android.UdemyApplication;

import org.junit.Test;

public class FraudCheckTest extends AppHost {

    private static final String CAN_BUY = KEY + "can_buy_courses";

    private boolean canBuyAfterCheck(long userId) {
        final GetFraudUserJob job = new GetFraudUserJob(userId);
        UdemyApplication.getObjectGraph().inject(job);
        job.onRun();
        return prefs().getBoolean(CAN_BUY, true);
    }

    @Test
    public void fraudCheckStoresWhetherTheUserCanBuyCourses() {
        assertEquals(true, canBuyAfterCheck(1));
        assertEquals(false, canBuyAfterCheck(2));
        server.stop();
        assertEquals(false, canBuyAfterCheck(1));
    }
}
