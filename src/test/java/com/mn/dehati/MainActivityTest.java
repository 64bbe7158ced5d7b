/*
 * Before each test, starts the stub backend on the port in base_url, and stops it afterwards. The
 * test launches MainActivity twice and polls until its asynchronous calls have left their results
 * in Util's shared preferences. The first launch must register and keep the stub's settings; the
 * second must reuse the kept id and raise the open count.
 */
package com.mn.dehati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.mn.dehati.services.ApiClient;
import com.mn.dehati.util.Util;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * The app's start, launched as Android launches it, against the stand-in backend of stubs/ on
 * the base_url port.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String baseUrl = context.getString(R.string.base_url);
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(Paths.get("stubs"), Uri.parse(baseUrl).getPort());
        backend.start();
        // Fixes the ANDROID_ID that MainActivity sends, so the test can later ask the backend for
        // the same user's id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Waits for the launch's server answers, which arrive on OkHttp's thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 500 rounds, about ten seconds, and fails if the condition
        // still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void launchRegistersTheUserAndKeepsTheSettings() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The key is saved in the last step of the launch chain, so once it matches the stub
        // settings, both the id and the settings have arrived.
        await(() -> Util.getYoutubeApiKey(context).equals("stub-youtube-key"));
        // The backend hands out one id per device id, so asking again with phone-1 returns the id
        // the app should have kept.
        String userId = ApiClient.create(baseUrl).getUserId("phone-1").execute().body();
        assertEquals(userId, Util.getUserId(context));
        // The stub settings' local_ad_frequency must be kept under this preference key.
        assertEquals(4, context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE)
                .getInt(Util.LOCAL_AD_IMG_FREQUENCY, 0));
        assertEquals(1, Util.getAppOpenCount(context));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The second launch skips registration, and its settings call must bring the count from 1
        // to 2.
        await(() -> Util.getAppOpenCount(context) == 2);
        assertEquals(userId, Util.getUserId(context));
    }
}
