/*
 * Shows a splash screen, then opens Video_Main_Activity once permissions and ad setup are dealt
 * with. If WRITE_EXTERNAL_STORAGE or CAMERA is already granted and a network is up,
 * getappdetails() fetches ad settings from a server, stores them through SharedPref and then calls
 * start(). Offline, start() is called directly, and without either permission both are requested
 * and start() follows the answer. start() waits 4000 ms, then loads an interstitial through FullAd
 * when online and opens the main screen from its callback, or opens it at once when offline.
 */
package com.solvotec.viddeoplayer.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.util.FullAd;
import com.solvotec.viddeoplayer.util.SharedPref;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Activity extends AppCompatActivity {

    /**
     * Both fields hold this activity. They are set in onCreate before checkPermission() reads
     * mContext.
     */
    private Activity activity;
    private Context mContext;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission().
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_splash_acitivity);
        mContext = this;
        activity = this;

        // checkPermission() uses mContext, so it can only run after the assignments above.
        if (checkPermission()) {
            if (FullAd.isInternetOn(Splash_Activity.this)) {
                getappdetails();
            } else {
                start();
            }
        } else {
            requestPermission();
        }
    }

    private void start() {
        // new Handler() binds to the looper of the calling thread, here the main thread, so the
        // runnable runs on the UI thread after the 4000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (FullAd.isInternetOn(Splash_Activity.this)) {
                    // When online, the main screen is opened only inside callbackCall(), so
                    // navigation waits until FullAd invokes that callback.
                    FullAd.getInstance().loadintertialads(Splash_Activity.this, new FullAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(new Intent(Splash_Activity.this, Video_Main_Activity.class));
                            // finish() takes the splash off the back stack, so pressing back on
                            // the main screen does not return here.
                            finish();
                        }
                    });
                } else {
                    startActivity(new Intent(Splash_Activity.this, Video_Main_Activity.class));
                    finish();
                }

            }
        }, 4000);

    }

    //**Fetches the ad configuration from the server and stores it in the preferences */
    public void getappdetails() {
        // The request is asynchronous: onCreate returns at once, and start() is reached from
        // whichever callback below fires.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The query sends request_for=details plus this app's package name.
        params.put("request_for", "details");
        params.put("app_package", getPackageName());
        client.get("https://backend.example/api.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response", response.toString());

                // Entries are read under the keys "0", "1", … up to response.length()-1. start()
                // runs once after the loop, whatever the response held.
                for (int i = 0; i < response.length(); i++) {

                    try {

                        // Each field re-fetches the entry object. If there are several entries,
                        // every complete one overwrites the same preference keys, so with entries
                        // "0" and "1" both complete, the values from "1" remain.
                        String admob_app_id = response.getJSONObject(String.valueOf(i)).getString("admob_app_id");
                        String admob_banner = response.getJSONObject(String.valueOf(i)).getString("admob_banner");
                        String admob_inter = response.getJSONObject(String.valueOf(i)).getString("admob_inter");
                        String admob_native = response.getJSONObject(String.valueOf(i)).getString("admob_native");
                        String fb_banner = response.getJSONObject(String.valueOf(i)).getString("fb_banner");
                        String fb_inter = response.getJSONObject(String.valueOf(i)).getString("fb_inter");
                        String fb_native = response.getJSONObject(String.valueOf(i)).getString("fb_native");
                        String startapp_id = response.getJSONObject(String.valueOf(i)).getString("startapp_id");
                        String more_apps = response.getJSONObject(String.valueOf(i)).getString("more_apps");
                        String privacy_policy = response.getJSONObject(String.valueOf(i)).getString("privacy_policy");
                        String status = response.getJSONObject(String.valueOf(i)).getString("status");

                        // The preference keys are used exactly as spelled here, including
                        // "FB_Nattve_id", so any code reading them must match that spelling.
                        SharedPref.setString(Splash_Activity.this, "App_id", admob_app_id);
                        SharedPref.setString(Splash_Activity.this, "Ad_Banner_id", admob_banner);
                        SharedPref.setString(Splash_Activity.this, "Ad_Inter_id", admob_inter);
                        SharedPref.setString(Splash_Activity.this, "Ad_Native_id", admob_native);
                        SharedPref.setString(Splash_Activity.this, "FB_Banner_id", fb_banner);
                        SharedPref.setString(Splash_Activity.this, "FB_Inter_id", fb_inter);
                        SharedPref.setString(Splash_Activity.this, "FB_Nattve_id", fb_native);
                        SharedPref.setString(Splash_Activity.this, "StartAppId", startapp_id);
                        SharedPref.setString(Splash_Activity.this, "More_Apps", more_apps);
                        SharedPref.setString(Splash_Activity.this, "PrivacyPolicy", privacy_policy);
                        SharedPref.setString(Splash_Activity.this, "Ad_Status", status);

                    } catch (JSONException e) {
                        // A missing field or key for index i skips every store for that entry.
                        e.printStackTrace();

                    }
                }
                start();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // An HTTP failure with a text body still moves on, keeping whatever ad values were
                // stored earlier.
                start();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                // A failure with no body (no connection) or a JSON body comes here, and moves on too.
                start();
            }
        });

    }

    /**
     * Returns true when either permission is granted, so holding only CAMERA is enough to skip the
     * request.
     */
    private boolean checkPermission() {
        return ((ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {

        // Both permissions are asked for in one dialog, and the answer arrives in
        // onRequestPermissionsResult with code 1.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA
        }, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Both branches call start(), so the splash moves on whether or not permission was
                // given. On this path getappdetails() is never called, so no new ad settings are
                // fetched.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    start();
                } else {
                    start();
                }
                break;
        }
    }
}
