package com.mn.dehati.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mn.dehati.model.HomeFragmentModel;
import com.mn.dehati.model.Setting;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

import retrofit2.Call;

/**
 * The server calls through the ApiService that ApiClient creates, against a mock server: what
 * each call sends and how its answer is parsed.
 */
public class ApiServiceTest {

    private static final String DB = "dehativideo";
    private static final String PKG = "com.mn.dehati";
    private static final String TWO = "[{\"id\":1},{\"id\":2}]";

    private final MockWebServer server = new MockWebServer();
    private final ApiService api = ApiClient.create(server.url("/").toString());

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Answers the call with the body and returns what it parsed. */
    private <T> T answer(Call<T> call, String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        return call.execute().body();
    }

    /** Checks the next request's path and its query pairs, key then value (null for absent). */
    private void sent(String path, String... query) throws Exception {
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/" + path, url.encodedPath());
        for (int i = 0; i < query.length; i += 2) {
            assertEquals(query[i], query[i + 1], url.queryParameter(query[i]));
        }
    }

    @Test
    public void userIdAndName() throws Exception {
        assertEquals("17", answer(api.getUserId("device"), "17"));
        sent("getUserId.php", "dbname", DB, "deviceid", "device");
        assertEquals("ok", answer(api.updateUserName("17", "Ram"), "ok").string());
        sent("updateUserName.php", "dbname", DB, "userid", "17", "name", "Ram");
    }

    @Test
    public void settingsAndAbout() throws Exception {
        Setting setting = answer(api.getSettings("17", 3), "{\"youtube_api_key\":\"yt\","
                + "\"exit_image_link\":\"e\",\"local_ad_frequency\":4,\"ads_visibility\":1}");
        sent("getSettings.php", "dbname", DB, "userid", "17", "count", "3");
        assertEquals("yt", setting.getYoutube_api_key());
        assertEquals("e", setting.getExit_image_link());
        assertEquals(4, setting.getLocal_ad_frequency());
        assertEquals(1, setting.isAds_visibility());
        assertEquals("About", answer(api.aboutUs(), "About"));
        sent("aboutus.php", "dbname", DB);
    }

    @Test
    public void homeSections() throws Exception {
        HomeFragmentModel home = answer(api.getHomeFragment("17", 0),
                "{\"recommendedVideos\":" + TWO + ",\"newVideos\":[{}]}");
        sent("getHomeFragment.php", "dbname", DB, "userid", "17", "offset", "0");
        assertEquals(2, home.getRecommendedVideos().size());
        assertEquals(1, home.getNewVideos().size());
        assertNull(home.getContinueWatchingVideos());
        assertNotNull(answer(api.getCategoryVideos("17"), "{\"categories\":[]}"));
        sent("getHomeFragment5.php", "dbname", DB, "userid", "17");
        assertEquals(2, answer(api.getHomeVideos("17", 10, "f"), TWO).size());
        sent("getHomeVideos.php", "dbname", DB, "userid", "17", "offset", "10", "filter", "f");
    }

    @Test
    public void videoLists() throws Exception {
        assertEquals(2, answer(api.getHDVideos(5), TWO).size());
        sent("getHDVideos.php", "dbname", DB, "offset", "5");
        assertEquals(2, answer(api.getTrendingVideos(0, "f"), TWO).size());
        sent("getTrendingVideos.php", "dbname", DB, "offset", "0", "filter", "f");
        assertEquals(2, answer(api.getLatestVideos(0, "f"), TWO).size());
        sent("getLatestVideos.php", "dbname", DB, "offset", "0", "filter", "f");
        assertEquals(2, answer(api.getHomeVideosByCategoryId(0, 3, "f"), TWO).size());
        sent("getHomeVideosByCategoryId.php", "dbname", DB, "categoryid", "3");
        assertEquals(2, answer(api.getHomeVideosBySubCategoryId(0, 4, "f"), TWO).size());
        sent("getHomeVideosBySubCategoryId.php", "dbname", DB, "subcategoryid", "4", "categoryid", null);
        assertEquals(2, answer(api.getNotificationVideos("17", 0, "f"), TWO).size());
        sent("getNotificationVideos.php", "dbname", DB, "userid", "17");
        assertNotNull(answer(api.getNotificationVideo("17"), "{\"id\":1}"));
        sent("getNotificationVideo.php", "dbname", DB, "userid", "17");
        assertEquals(2, answer(api.getSearchVideos("17", "song", 0), TWO).size());
        sent("getSearchVideos.php", "dbname", DB, "userid", "17", "keyword", "song", "offset", "0");
        assertNotNull(answer(api.getSuggestedVideos("17", "9", 3, PKG), "{\"isFavourite\":true}"));
        sent("getSuggestedVideos2.php", "dbname", DB, "videoid", "9", "categoryid", "3", "package", PKG);
    }

    @Test
    public void categories() throws Exception {
        List<?>[] lists = {answer(api.getCategories(), TWO), answer(api.getCategories2(), TWO),
                answer(api.getCategories3(), "[{}]")};
        sent("getCategories.php", "dbname", DB);
        sent("getCategories2.php", "dbname", DB);
        sent("getCategories3.php", "dbname", DB);
        assertEquals(2, lists[0].size());
        assertEquals(2, lists[1].size());
        assertEquals(1, lists[2].size());
    }

    @Test
    public void favourites() throws Exception {
        answer(api.addFavouriteVideo("17", PKG, "9"), "ok");
        sent("addFavouriteVideo.php", "dbname", DB, "userid", "17", "package", PKG, "videoid", "9");
        assertNotNull(answer(api.setFavouriteVideo("17", "9"), "{\"isFavourite\":true}"));
        sent("setFavouriteVideo.php", "dbname", DB, "userid", "17", "videoid", "9");
        assertEquals(2, answer(api.getFavouriteVideos("17", PKG), TWO).size());
        sent("getFavouriteVideos2.php", "dbname", DB, "userid", "17", "package", PKG);
        answer(api.removeFavouriteVideo("17", PKG, "9"), "ok");
        sent("removeFavouriteVideo.php", "dbname", DB, "package", PKG, "videoid", "9");
        answer(api.removeAllFavouriteVideos("17", PKG), "ok");
        sent("removeAllFavouriteVideos.php", "dbname", DB, "userid", "17", "package", PKG);
    }

    @Test
    public void history() throws Exception {
        assertEquals("ok", answer(api.insertUserVideo("17", "9", "3"), "ok"));
        sent("insertUserVideo.php", "dbname", DB, "userid", "17", "videoid", "9", "catid", "3");
        assertEquals(2, answer(api.getHistoryVideos("17", 0, PKG), TWO).size());
        sent("getHistoryVideos2.php", "dbname", DB, "userid", "17", "offset", "0", "package", PKG);
        answer(api.removeHistory("17", PKG, "9"), "ok");
        sent("removeHistoryVideo.php", "dbname", DB, "package", PKG, "videoid", "9");
        answer(api.removeAllHistory("17", PKG), "ok");
        sent("removeAllHistoryVideos.php", "dbname", DB, "userid", "17", "package", PKG);
    }

    @Test
    public void feedbackReviewsCommentsAndErrors() throws Exception {
        assertEquals("ok", answer(api.feedback("Ram", "99", "bug", "hi"), "ok").string());
        sent("suggestion.php", "name", "Ram", "mobile", "99", "type", "bug", "message", "hi");
        assertEquals("ok", answer(api.saveReview("17", "good"), "ok"));
        sent("saveReview.php", "dbname", DB, "userid", "17", "review", "good");
        assertEquals("ok", answer(api.addComment("17", "nice", "9"), "ok"));
        sent("addComment.php", "dbname", DB, "comment", "nice", "videoid", "9");
        assertEquals("ok", answer(api.updateVideoError("broken", "9", "17"), "ok"));
        sent("updateVideoError.php", "dbname", DB, "reason", "broken", "videoid", "9", "userid", "17");
    }

    @Test
    public void adsAndAdFree() throws Exception {
        assertNotNull(answer(api.getAds("17", PKG), "{}"));
        sent("getAdsForVideoApp.php", "dbname", null, "uid", "17", "package", PKG);
        answer(api.updateAdsSeen("17", PKG, "5"), "ok");
        sent("updateAdsSeen.php", "dbname", null, "uid", "17", "package", PKG, "adid", "5");
        answer(api.updateBackAdsSeen("17", PKG, "5"), "ok");
        sent("updateBackAdsSeen.php", "dbname", null, "uid", "17", "package", PKG, "adid", "5");
        assertEquals("ok", answer(api.updateOnServerThatUserMadeAdFree("17"), "ok"));
        sent("updateOnServerThatUserMadeAdFree.php", "dbname", DB, "userid", "17");
    }
}
