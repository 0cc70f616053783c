/*
 * Drives the app's launch in Robolectric: the splash is built and its server calls settled, then
 * the Intent it starts on Skip builds the next activity, which fills its first screen from the
 * server.
 */
package com.calmelix;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.calmelix.api.TestServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash loads the countries, Skip opens HomeActivity, whose first screen fills from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, starting the shop server once per JVM and logging out the stored
        // prefs, so each test begins signed out.
        TestServer.start();
    }

    @Test
    public void splashSkipOpensHomeScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Callbacks of calls made in onCreate run only when the main looper idles, so the
        // countries are not loaded until this returns.
        TestServer.settle();
        assertNotNull(AppController.getInstance().getCountries());

        splash.findViewById(R.id.txtSkip).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building from the captured Intent passes HomeActivity whatever extras the splash put in
        // it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestServer.settle();
        ViewPager banners = home.findViewById(R.id.bannerPager);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // The printed summary only helps when reading test output; the asserts below decide the
        // result.
        StringBuilder shown = new StringBuilder("Home screen: " + banners.getAdapter().getCount() + " banners; tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++)
            shown.append(" [").append(tabs.getTabAt(i).getText()).append("]");
        System.out.println(shown);
        assertTrue(banners.getAdapter().getCount() > 0);
        assertTrue(tabs.getTabCount() > 0);
    }
}
