/*
 * Wraps one private SharedPreferences file that holds server settings, the user id and an app-open
 * counter, alongside small UI helpers for fonts, clipboard, sharing and tab margins. saveSetting
 * writes a fetched Setting and bumps the open counter in a single apply, and the getters read
 * those keys back with fallbacks from string resources. shouldShowRateDialog and
 * shouldShowLocalAdsDialog turn the stored open count into yes-or-no decisions, so they depend on
 * how often the counter has been incremented. Every write uses apply, which updates the in-memory
 * values at once and writes to disk in the background.
 */
package com.mn.dehati.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mn.dehati.R;
import com.mn.dehati.model.Setting;

public class Util {

    /**
     * Every method here opens the preferences file by this name with MODE_PRIVATE; the constants
     * after it are keys inside that file.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String IS_APP_RATED = "isAppRated";
    public static final String USER_ID = "userid";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";

    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";


    /**
     * Loads assets/fonts/<font> again on every call with no caching, so callers that style many
     * views should keep the result.
     */
    public static Typeface getTypeface(Context context, String font) {
        String fontPath = "fonts/" + font;
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    public static void saveUserId(Context context, String uid) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, uid);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns an empty string when no id has been saved yet.
        return sharedPreferences.getString(USER_ID, "");
    }

    public static int getAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Defaults to 1 when nothing is stored, while the incrementing methods start from 0, so an
        // unset counter reads as 1 and its first increment also stores 1.
        return sharedPreferences.getInt(APP_OPEN_COUNT, 1);
    }

    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Falls back to a key bundled as a string resource until saveYoutubeApiKey or saveSetting
        // stores one.
        return sharedPreferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.mihir));
    }

    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int opencount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        ++opencount;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT, opencount);
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String link) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY, link);
        editor.apply();
    }

    public static void copyText(Context context, String text) {
        // A null text does nothing: the clipboard is left unchanged and no toast is shown.
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareIntent(Context context, String subject, String text) {
        if (text != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // startActivity is called without FLAG_ACTIVITY_NEW_TASK, so the context passed in
            // must be an Activity.
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));
        }
    }

    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_CLICK_LINK,
                context.getString(R.string.exit_ad_image_click_default_link));
    }


    public static String getLocalAdImageLink(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Uses the exit-ad default link as its fallback, so before any settings are saved this and
        // getExitImageLink return the same link.
        return sharedPreferences.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_CLICK_LINK,
                context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_TYPE, "app");
    }


    public static boolean shouldShowAds(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Both reads use the same key and differ only in their defaults. When the key is stored,
        // both return its value, so status turns false only when that stored value is 0. When the
        // key is absent, count is 10 and status stays true.
        int count = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 10);
        int count2 = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 1);
        boolean status = true;
        if (count == 0) {
            if (count2 == 0) {
                status = false;
            }
        }

        // Ads show only when three conditions all hold: the stored flag (default true), the
        // share-count check, and the ADS_VISIBILITY resource equal to exactly YES. A resource
        // value of lower-case yes disables them.
        return sharedPreferences.getBoolean(ADS_VISIBILITY, true) && status && context.getString(R.string.ADS_VISIBILITY).equals("YES");
    }


    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean(IS_APP_RATED, false)) {
            return false;
        }
        // With the default of 1 the dialog stays hidden; for counts 3, 6 and 9 it shows, and for 4
        // or 5 it does not.
        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
        if (count % 3 == 0) {
            return true;
        }
        return false;
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {

        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);

        int freq = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0, the default, turns the dialog off and also keeps the modulo below from
        // throwing ArithmeticException.
        if (freq == 0) {
            return false;
        }

        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
        // For example, with frequency 4 the dialog shows at counts 4, 8 and 12 and not at 5.
        if (count % freq == 0) {
            return true;
        }
        return false;
    }

    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    /**
     * Writes every setting key and the open-count bump through one editor, so they reach the
     * preferences together. Calling both this and updateAppOpenCount in the same launch increments
     * the count twice.
     */
    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        // putString with null removes the key, so a null field in the Setting makes the matching
        // getter return its resource default again.
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());

        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());

        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());

        // Any positive ads_visibility enables ads; zero or a negative value stores false.
        if (setting.getAds_visibility() > 0) {
            editor.putBoolean(ADS_VISIBILITY, true);
        } else {
            editor.putBoolean(ADS_VISIBILITY, false);
        }
        int opencount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        ++opencount;
        editor.putInt(APP_OPEN_COUNT, opencount);
        editor.apply();
    }

    /**
     * marginOffset is in pixels, and it replaces the left and right margins of each tab rather
     * than subtracting from them.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {

        // Assumes the first child of the TabLayout is the strip holding the tab views; if that
        // child is not a ViewGroup, nothing is changed.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);
                // Only tabs whose layout params support margins are touched; the params are edited
                // in place, which is why requestLayout is called after the loop.
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }

            tabLayout.requestLayout();
        }
    }

}
