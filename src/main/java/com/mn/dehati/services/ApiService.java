/*
 * Declares the app's remote calls as a Retrofit interface: each method maps to one GET request on
 * a relative path, and Retrofit builds the implementation and resolves those paths against its
 * base URL. Every endpoint except the three ad endpoints carries a fixed dbname query built from
 * the name constant. Method arguments are appended as further URL-encoded query parameters.
 * Callers execute or enqueue the returned Call and receive a converted model, a String or a raw
 * ResponseBody.
 */
package com.mn.dehati.services;

import com.mn.dehati.model.Ad;
import com.mn.dehati.model.Category;
import com.mn.dehati.model.CategoryVideo;
import com.mn.dehati.model.Favourite;
import com.mn.dehati.model.HomeFragmentModel;
import com.mn.dehati.model.Setting;
import com.mn.dehati.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant,
     * which the annotation strings below require.
     */
    String name = "dehativideo";

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    /**
     * A Call<String> works only if the Retrofit instance has a converter that yields a String from
     * the response body.
     */
    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceid);

    /**
     * ApiService.name and bare name are the same constant here; the parameter called name is not
     * in scope inside the method annotation, so it cannot shadow the constant.
     */
    @GET("updateUserName.php?dbname=" + ApiService.name)
    Call<ResponseBody> updateUserName(@Query("userid") String userid,
                                      @Query("name") String name);

    /**
     * Retrofit URL-encodes each value, so spaces and non-ASCII text in message are sent
     * percent-encoded in the query string.
     */
    @GET("suggestion.php?dbname=" + ApiService.name)
    Call<ResponseBody> feedback(@Query("name") String name,
                                @Query("mobile") String mobile,
                                @Query("type") String type,
                                @Query("message") String message);

    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid,
                                              @Query("videoid") String videoid,
                                              @Query("categoryid") int categoryid,
                                              @Query("package") String packageName
    );

    /**
     * Requests getHomeFragment5.php despite the method name and maps the body to CategoryVideo,
     * unlike getHomeFragment, which returns HomeFragmentModel.
     */
    @GET("getHomeFragment5.php?dbname=" + name)
    Call<CategoryVideo> getCategoryVideos(@Query("userid") String userid);

    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid,
                                                 @Query("videoid") String videoid
    );

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset,
                                                        @Query("subcategoryid") int subcategoryid,
                                                        @Query("filter") String filter);


    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset,
                                                     @Query("categoryid") int categoryid,
                                                     @Query("filter") String filter
    );

    /**
     * ResponseBody gives the raw, unconverted response; the caller must close it, or read it fully
     * with string(), to release the connection.
     */
    @GET("addFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userid,
                                         @Query("package") String packageName,
                                         @Query("videoid") String videoid
    );

    /**
     * Like the other favourite and history calls, this sends package alongside userid.
     */
    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid,
                                              @Query("package") String packageName

    );

    @GET("removeAllHistoryVideos.php?dbname=" + name)
    Call<ResponseBody> removeAllHistory(@Query("userid") String userid,
                                        @Query("package") String packageName

    );


    @GET("removeHistoryVideo.php?dbname=" + name)
    Call<ResponseBody> removeHistory(@Query("userid") String userid,
                                     @Query("package") String packageName,

                                     @Query("videoid") String videoid
    );

    @GET("removeFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userid,
                                            @Query("package") String packageName,
                                            @Query("videoid") String videoid
    );

    @GET("removeAllFavouriteVideos.php?dbname=" + name)
    Call<ResponseBody> removeAllFavouriteVideos(@Query("userid") String userid,
                                                @Query("package") String packageName
    );

    @GET("getNotificationVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userid,
                                                 @Query("offset") int offset,
                                                 @Query("filter") String filter
    );

    @GET("getNotificationVideo.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userid
    );

    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset,
                                             @Query("filter") String filter);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid,
                                            @Query("offset") int offset,
                                            @Query("package") String packageName
    );

    /**
     * The Setting returned here is the object Util.saveSetting persists to shared preferences;
     * appUseCount is sent as the count parameter.
     */
    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String userid, @Query("count") int appUseCount
    );


    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid,
                                           @Query("keyword") String keyword,
                                           @Query("offset") int offset
    );

    /**
     * The configured converter fills HomeFragmentModel's five video lists from this response.
     */
    @GET("getHomeFragment.php?dbname=" + name)
    Call<HomeFragmentModel> getHomeFragment(@Query("userid") String userid,
                                            @Query("offset") int offset

    );


    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userid,
                                         @Query("offset") int offset,
                                         @Query("filter") String filter
    );

    /**
     * The three category endpoints differ only by path, and none takes arguments beyond the fixed
     * dbname.
     */
    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();


    @GET("getCategories2.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories3();


    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);

    @GET("addComment.php?dbname=" + name)
    Call<String> addComment(@Query("userid") String userid, @Query("comment") String comment, @Query("videoid") String videoid);

    /**
     * The ad endpoints carry no dbname and name the user parameter uid rather than userid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String uid,
                    @Query("package") String packageName);

    /**
     * Passes the ad id under the query name adid; updateBackAdsSeen below sends the same three
     * values to its own path.
     */
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String uid,
                                     @Query("package") String packageName,
                                     @Query("adid") String id);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String uid,
                                         @Query("package") String packageName,
                                         @Query("adid") String id);

    @GET("aboutus.php?dbname=" + name)
    Call<String> aboutUs();

    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason,
                                  @Query("videoid") String videoid,
                                  @Query("userid") String userid);

    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userid,
                                 @Query("videoid") String videoid,
                                 @Query("catid") String catid);

    /**
     * Only the user id is sent, and the result is read as a String.
     */
    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

}
