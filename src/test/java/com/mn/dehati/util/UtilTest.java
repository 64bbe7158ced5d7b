/*
 * Checks Util against the application's shared preferences, building each Setting with Gson the
 * way the server's answer would be parsed. Robolectric gives each test a fresh application, so
 * every test starts with empty preferences, a user id of "" and an open count of 1, and the first
 * asserts of several tests rely on that. The dialog tests raise the count through openTimes, then
 * check the rate and local-ad rules at chosen counts.
 */
package com.mn.dehati.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mn.dehati.R;
import com.mn.dehati.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Util's helpers, each run with the app's Context under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A Setting as Gson makes it from the server's answer. */
    private static Setting setting(String json) {
        // Gson's fromJson reads leniently, which accepts the unquoted keys and single-quoted
        // strings used in these tests.
        return new Gson().fromJson(json, Setting.class);
    }

    /** Opens the app until the kept open count reaches the given number. */
    private void openTimes(int count) {
        // Loops on the read count rather than updating a fixed number of times, because a fresh
        // count reads 1 and two updates only bring it to 2.
        while (Util.getAppOpenCount(context) < count) {
            Util.updateAppOpenCount(context);
        }
    }

    @Test
    public void userIdAndOpenCountAreKept() {
        // Defaults before anything is kept.
        assertEquals("", Util.getUserId(context));
        assertEquals(1, Util.getAppOpenCount(context));
        Util.saveUserId(context, "42");
        Util.updateAppOpenCount(context);
        Util.updateAppOpenCount(context);
        assertEquals("42", Util.getUserId(context));
        // Two updates from a fresh start give 2, not 3.
        assertEquals(2, Util.getAppOpenCount(context));
    }

    @Test
    public void savedSettingIsKeptAndCountsAnOpen() {
        // Every Setting field is given, so each getter below reads a saved value rather than its
        // default.
        Util.saveSetting(context, setting("{exit_image_link:'e', exit_image_click_link:'ec',"
                + " youtube_api_key:'yt', local_ad_img_link:'l', local_ad_click_link:'lc',"
                + " local_ad_img_type:'web', local_ad_frequency:2, ads_visibility:1}"));
        assertEquals("e", Util.getExitImageLink(context));
        assertEquals("ec", Util.getExitImageClickLink(context));
        assertEquals("yt", Util.getYoutubeApiKey(context));
        assertEquals("l", Util.getLocalAdImageLink(context));
        assertEquals("lc", Util.getLocalAdImageClickLink(context));
        assertEquals("web", Util.getLocalAdImageType(context));
        // One save from a fresh start reads 1, the same as one update.
        assertEquals(1, Util.getAppOpenCount(context));
        // Overwrites the key kept by saveSetting.
        Util.saveYoutubeApiKey(context, "yt2");
        assertEquals("yt2", Util.getYoutubeApiKey(context));
    }

    @Test
    public void settingDefaultsComeFromResourcesAndComeBackOnNull() {
        // Unset links and the key fall back to these string resources, and the local ad reuses the
        // exit ad's defaults.
        String link = context.getString(R.string.exit_ad_image_default_link);
        String click = context.getString(R.string.exit_ad_image_click_default_link);
        String key = context.getString(R.string.mihir);
        assertEquals(link, Util.getExitImageLink(context));
        assertEquals(click, Util.getExitImageClickLink(context));
        assertEquals(link, Util.getLocalAdImageLink(context));
        assertEquals(click, Util.getLocalAdImageClickLink(context));
        assertEquals("app", Util.getLocalAdImageType(context));
        assertEquals(key, Util.getYoutubeApiKey(context));

        Util.saveSetting(context, setting("{exit_image_link:'e', youtube_api_key:'yt'}"));
        // An empty answer parses to null fields, and saving it brings back the resource defaults
        // instead of keeping e and yt from the save before.
        Util.saveSetting(context, setting("{}"));
        assertEquals(link, Util.getExitImageLink(context));
        assertEquals(key, Util.getYoutubeApiKey(context));
    }

    @Test
    public void adsShowUntilTheServerHidesThem() {
        // With nothing saved, ads show; only a positive ads_visibility keeps them, so 0 and -1
        // both hide them.
        assertTrue(Util.shouldShowAds(context));
        Util.saveSetting(context, setting("{ads_visibility:1}"));
        assertTrue(Util.shouldShowAds(context));
        Util.saveSetting(context, setting("{ads_visibility:0}"));
        assertFalse(Util.shouldShowAds(context));
        Util.saveSetting(context, setting("{ads_visibility:-1}"));
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void rateDialogComesEveryThirdOpenUntilRated() {
        // Trace: count 1 gives no dialog, 3 gives one, 4 none and 6 one again, so it comes at
        // multiples of 3; after saveAppRatedToTrue, even count 6 gives none.
        assertFalse(Util.shouldShowRateDialog(context));
        openTimes(3);
        assertTrue(Util.shouldShowRateDialog(context));
        openTimes(4);
        assertFalse(Util.shouldShowRateDialog(context));
        openTimes(6);
        assertTrue(Util.shouldShowRateDialog(context));
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void localAdComesEveryFreqthOpenAndNeverAtZero() {
        // With no frequency saved there is no dialog; with 2, count 1 gives none, 2 gives one and
        // 3 none; with 0 there is none even at count 3.
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        Util.saveSetting(context, setting("{local_ad_frequency:2}"));
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        openTimes(2);
        assertTrue(Util.shouldShowLocalAdsDialog(context));
        openTimes(3);
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        Util.saveSetting(context, setting("{local_ad_frequency:0}"));
        assertFalse(Util.shouldShowLocalAdsDialog(context));
    }

    @Test
    public void copyTextPutsTextOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text is ignored: no clip is set and no toast is shown.
        Util.copyText(context, null);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());
        Util.copyText(context, "hello");
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIntentStartsAChooser() {
        // Starting the chooser needs an Activity, and Robolectric records started intents instead
        // of launching them, so the test reads them back.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null text starts nothing.
        Util.shareIntent(activity, "subject", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Util.shareIntent(activity, "subject", "text");
        // The send intent is wrapped in a chooser titled with share_via and carried as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appFontsLoad() {
        // Each font constant must give a non-null typeface; the name doubles as the failure
        // message.
        for (String font : new String[]{Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_BOLD, Util.MUKTAVANI_SEMIBOLD}) {
            assertNotNull(font, Util.getTypeface(context, font));
        }
    }

    @Test
    public void reduceMarginsInTabsSetsEveryTabsMargins() {
        TabLayout tabs = new TabLayout(Robolectric.buildActivity(Activity.class).setup().get());
        tabs.addTab(tabs.newTab().setText("one"));
        tabs.addTab(tabs.newTab().setText("two"));
        // The given value is applied unchanged to both the left and right margins of every tab.
        Util.reduceMarginsInTabs(tabs, 7);
        // The TabLayout's first child is the strip holding one view per tab, so the margins are
        // read there.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(2, strip.getChildCount());
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) strip.getChildAt(i).getLayoutParams();
            assertEquals(7, params.leftMargin);
            assertEquals(7, params.rightMargin);
        }
    }
}
