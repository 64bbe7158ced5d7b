/*
 * Each test hands a call to the helper, which queues one canned body on a MockWebServer, runs the
 * call synchronously and compares the exact path and query received with an expected string.
 * Because each helper call queues and takes exactly one request, the calls in a test must run one
 * at a time, in the order written. The expected strings fix the endpoint names, the dbname query
 * most endpoints send, and the parameter names and order, so changing any of these in ApiService
 * breaks these tests.
 */
package com.mn.dehati.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mn.dehati.model.HomeFragmentModel;
import com.mn.dehati.model.Setting;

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

    /**
     * Suffix of almost every expected path; only the three ad endpoints near the end send .php
     * with uid instead.
     */
    private static final String DB = ".php?dbname=dehativideo";
    /**
     * A two-element JSON array, used where only the parsed list size is checked, so fields other
     * than id are not needed.
     */
    private static final String TWO = "[{\"id\":1},{\"id\":2}]";

    private final MockWebServer server = new MockWebServer();
    /**
     * The base URL is the mock's root, so every expected path is a slash followed by the endpoint
     * name.
     */
    private final ApiService api = ApiClient.create(server.url("/").toString());

    @After
    public void tearDown() throws Exception {
        // JUnit builds a new instance for each test, so each test gets its own server and client,
        // and this shuts that server down.
        server.shutdown();
    }

    /** Answers the call with the body, checks the path and query it sent, and returns what it parsed. */
    private <T> T call(Call<T> call, String body, String sent) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        // execute blocks until the answer is parsed, so the request is already recorded when
        // takeRequest reads it.
        T parsed = call.execute().body();
        // The recorded path includes the query string, so this one comparison checks parameter
        // names, values and order together.
        assertEquals("/" + sent, server.takeRequest().getPath());
        return parsed;
    }

    @Test
    public void userIdAndName() throws Exception {
        // getUserId answers plain text through the scalars converter, so the body 17 comes back
        // unchanged.
        assertEquals("17", call(api.getUserId("device"), "17", "getUserId" + DB + "&deviceid=device"));
        call(api.updateUserName("17", "Ram"), "ok", "updateUserName" + DB + "&userid=17&name=Ram");
    }

    @Test
    public void settingsAndAbout() throws Exception {
        // The open count passed as 3 goes out as count=3; keys left out of the body, such as
        // local_ad_img_link, are not checked here.
        Setting setting = call(api.getSettings("17", 3), "{\"youtube_api_key\":\"yt\",\"exit_image_link\":\"e\","
                + "\"local_ad_frequency\":4,\"ads_visibility\":1}", "getSettings" + DB + "&userid=17&count=3");
        assertEquals("yt", setting.getYoutube_api_key());
        assertEquals("e", setting.getExit_image_link());
        assertEquals(4, setting.getLocal_ad_frequency());
        assertEquals(1, setting.getAds_visibility());
        // aboutUs takes no arguments, so its query is the dbname alone.
        assertEquals("About", call(api.aboutUs(), "About", "aboutus" + DB));
    }

    @Test
    public void homeSections() throws Exception {
        // continueWatchingVideos is left out of the body, so Gson leaves that list null rather
        // than empty, as asserted below.
        HomeFragmentModel home = call(api.getHomeFragment("17", 0), "{\"recommendedVideos\":" + TWO
                + ",\"newVideos\":[{}]}", "getHomeFragment" + DB + "&userid=17&offset=0");
        assertEquals(2, home.getRecommendedVideos().size());
        assertEquals(1, home.getNewVideos().size());
        assertNull(home.getContinueWatchingVideos());
        // getCategoryVideos calls getHomeFragment5, so method and endpoint names differ; only a
        // non-null parse is checked.
        assertNotNull(call(api.getCategoryVideos("17"), "{}", "getHomeFragment5" + DB + "&userid=17"));
        assertEquals(2, call(api.getHomeVideos("17", 10, "f"), TWO, "getHomeVideos" + DB + "&userid=17&offset=10&filter=f").size());
    }

    @Test
    public void videoLists() throws Exception {
        // The paging calls send the offset given, with filter, where present, after the other
        // arguments.
        assertEquals(2, call(api.getHDVideos(5), TWO, "getHDVideos" + DB + "&offset=5").size());
        assertEquals(2, call(api.getTrendingVideos(0, "f"), TWO, "getTrendingVideos" + DB + "&offset=0&filter=f").size());
        assertEquals(2, call(api.getLatestVideos(0, "f"), TWO, "getLatestVideos" + DB + "&offset=0&filter=f").size());
        assertEquals(2, call(api.getHomeVideosByCategoryId(0, 3, "f"), TWO,
                "getHomeVideosByCategoryId" + DB + "&offset=0&categoryid=3&filter=f").size());
        assertEquals(2, call(api.getHomeVideosBySubCategoryId(0, 4, "f"), TWO,
                "getHomeVideosBySubCategoryId" + DB + "&offset=0&subcategoryid=4&filter=f").size());
        assertEquals(2, call(api.getNotificationVideos("17", 0, "f"), TWO,
                "getNotificationVideos" + DB + "&userid=17&offset=0&filter=f").size());
        assertNotNull(call(api.getNotificationVideo("17"), "{}", "getNotificationVideo" + DB + "&userid=17"));
        assertEquals(2, call(api.getSearchVideos("17", "song", 0), TWO,
                "getSearchVideos" + DB + "&userid=17&keyword=song&offset=0").size());
        // getSuggestedVideos calls getSuggestedVideos2 and takes the video id as a String but the
        // category id as an int.
        assertNotNull(call(api.getSuggestedVideos("17", "9", 3, "p"), "{}",
                "getSuggestedVideos2" + DB + "&userid=17&videoid=9&categoryid=3&package=p"));
    }

    @Test
    public void categories() throws Exception {
        // The three category endpoints share one result shape; getCategories3 gets a single empty
        // object, which must still parse as one element.
        assertEquals(2, call(api.getCategories(), TWO, "getCategories" + DB).size());
        assertEquals(2, call(api.getCategories2(), TWO, "getCategories2" + DB).size());
        assertEquals(1, call(api.getCategories3(), "[{}]", "getCategories3" + DB).size());
    }

    @Test
    public void favourites() throws Exception {
        // The add and remove calls send userid, package and videoid in that order, while
        // setFavouriteVideo sends no package.
        call(api.addFavouriteVideo("17", "p", "9"), "ok", "addFavouriteVideo" + DB + "&userid=17&package=p&videoid=9");
        assertNotNull(call(api.setFavouriteVideo("17", "9"), "{}", "setFavouriteVideo" + DB + "&userid=17&videoid=9"));
        // getFavouriteVideos calls getFavouriteVideos2.
        assertEquals(2, call(api.getFavouriteVideos("17", "p"), TWO, "getFavouriteVideos2" + DB + "&userid=17&package=p").size());
        call(api.removeFavouriteVideo("17", "p", "9"), "ok", "removeFavouriteVideo" + DB + "&userid=17&package=p&videoid=9");
        call(api.removeAllFavouriteVideos("17", "p"), "ok", "removeAllFavouriteVideos" + DB + "&userid=17&package=p");
    }

    @Test
    public void history() throws Exception {
        // The third argument goes out as catid, not categoryid.
        assertEquals("ok", call(api.insertUserVideo("17", "9", "3"), "ok", "insertUserVideo" + DB + "&userid=17&videoid=9&catid=3"));
        // History calls map to differently named endpoints: getHistoryVideos2, removeHistoryVideo
        // and removeAllHistoryVideos.
        assertEquals(2, call(api.getHistoryVideos("17", 0, "p"), TWO, "getHistoryVideos2" + DB + "&userid=17&offset=0&package=p").size());
        call(api.removeHistory("17", "p", "9"), "ok", "removeHistoryVideo" + DB + "&userid=17&package=p&videoid=9");
        call(api.removeAllHistory("17", "p"), "ok", "removeAllHistoryVideos" + DB + "&userid=17&package=p");
    }

    @Test
    public void feedbackReviewsCommentsAndErrors() throws Exception {
        // feedback calls suggestion, sending name, mobile, type and message in argument order.
        call(api.feedback("Ram", "99", "bug", "hi"), "ok", "suggestion" + DB + "&name=Ram&mobile=99&type=bug&message=hi");
        assertEquals("ok", call(api.saveReview("17", "good"), "ok", "saveReview" + DB + "&userid=17&review=good"));
        assertEquals("ok", call(api.addComment("17", "nice", "9"), "ok", "addComment" + DB + "&userid=17&comment=nice&videoid=9"));
        // updateVideoError takes the reason first and the user id last.
        assertEquals("ok", call(api.updateVideoError("bad", "9", "17"), "ok", "updateVideoError" + DB + "&reason=bad&videoid=9&userid=17"));
    }

    @Test
    public void adsAndAdFree() throws Exception {
        // These ad endpoints carry no dbname; they send the user as uid and the seen ad as adid.
        assertNotNull(call(api.getAds("17", "p"), "{}", "getAdsForVideoApp.php?uid=17&package=p"));
        call(api.updateAdsSeen("17", "p", "5"), "ok", "updateAdsSeen.php?uid=17&package=p&adid=5");
        call(api.updateBackAdsSeen("17", "p", "5"), "ok", "updateBackAdsSeen.php?uid=17&package=p&adid=5");
        // Unlike the calls above, this one uses the dbname form with userid.
        assertEquals("ok", call(api.updateOnServerThatUserMadeAdFree("17"), "ok", "updateOnServerThatUserMadeAdFree" + DB + "&userid=17"));
    }
}
