/*
 * On launch, builds an ApiService for the base_url resource and checks Util for a kept user id.
 * With none kept, it sends the device's ANDROID_ID to getUserId, saves the answer and only then
 * asks for settings. With one kept, it asks for settings at once. Both calls are queued
 * asynchronously, so onCreate returns before either answer arrives, and nothing is retried within
 * the same launch.
 */
package com.mn.dehati;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mn.dehati.model.Setting;
import com.mn.dehati.services.ApiClient;
import com.mn.dehati.services.ApiService;
import com.mn.dehati.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start: registers this device's user with the backend once, then fetches the server's
 * settings and keeps them, which also counts this open.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.create(getString(R.string.base_url));
        // An empty id means none is kept yet, which is what Util gives on a fresh install;
        // registration must come first because getSettings sends the kept id.
        if (Util.getUserId(this).isEmpty()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            apiService.getUserId(deviceId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // An unsuccessful answer saves nothing and skips settings, so the id stays
                    // empty and the next launch registers again.
                    if (response.isSuccessful()) {
                        // This save must come before getSettings, which reads the id back from
                        // Util rather than from this response.
                        Util.saveUserId(MainActivity.this, response.body());
                        getSettings();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e(TAG, "getUserId failed", t);
                }
            });
        } else {
            getSettings();
        }
    }

    private void getSettings() {
        // Sends the kept id and the open count as read at this moment, before the answer is saved.
        apiService.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                if (response.isSuccessful()) {
                    // A non-successful answer is dropped without a log, leaving earlier kept
                    // settings as they were.
                    Util.saveSetting(MainActivity.this, response.body());
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
                Log.e(TAG, "getSettings failed", t);
            }
        });
    }

}
