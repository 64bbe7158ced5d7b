/*
 * Every call builds a new Retrofit instance and ApiService proxy; nothing is cached between
 * callers.
 */
package com.mn.dehati.services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Hands out the ApiService for a backend. The app's backend is at the base_url string resource.
 */
public class ApiClient {

    /**
     * Plain-text answers (Call&lt;String&gt;) go through the scalars converter, all others through
     * Gson. The base URL ends with a slash.
     */
    public static ApiService create(String baseUrl) {
        // Retrofit tries converters in the order they are added, so scalars comes first and takes
        // String answers as raw text before Gson could parse them as JSON.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

}
