/*
 * Checks the launch path end to end: booting reaches Home, whose visitor and shared pagers both
 * have items and whose temperature and location text come from the test web service's data.
 */
package com.solralio.cmlumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherReachesHomeWithTheStandInsData() throws Exception {
        Activity home = boot();
        assertTrue(((ViewPager) host.view("pager_visitor")).getAdapter().getCount() > 0);
        assertTrue(((ViewPager) host.view("pager_shared")).getAdapter().getCount() > 0);
        assertEquals("28.5", text("txt_temp"));
        assertEquals("Si Phum  Mueang Chiang Mai", text("txt_location"));
        assertEquals(home, host.top());
    }
}
