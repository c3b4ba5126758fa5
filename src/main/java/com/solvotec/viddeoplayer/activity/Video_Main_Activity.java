/*
 * Starts the ad services and shows the app's landing screen. onCreate reads the app, banner and
 * interstitial ids plus an ad status flag from SharedPref, then builds an AdView inside the ad
 * container and sizes it to the screen width through loadBanner and getAdSize. When the device is
 * online and the flag is "1", loadAppList fetches an app list asynchronously and fills a
 * horizontal RecyclerView whose items open a store page through gotoAppStore. The next button
 * opens the folder screen and then calls the StartApp ad, while back goes to Video_BA_Activity and
 * closes this screen.
 */
package com.solvotec.viddeoplayer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.adapter.AdapterForRecycler;
import com.solvotec.viddeoplayer.util.Datas;
import com.solvotec.viddeoplayer.util.FullAd;
import com.solvotec.viddeoplayer.util.ItemClickSupport;
import com.solvotec.viddeoplayer.util.SharedPref;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.android.publish.adsCommon.StartAppAd;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with an adaptive banner, a horizontal list of apps read from the ad server, and a button
 * leading to the video folders, Video_Folder_activity.
 */
public class Video_Main_Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    Button nextBtn;
    /**
     * Parsed app entries; it grows by one for each response item read and is shared by the
     * adapter, the click listener and Datas.setArrAdDataExit.
     */
    ArrayList<Datas> arrAdData = new ArrayList<>();
    String myAppId;
    String fbInterId, adStatus;

    String adaptive_banner_ad_unit_id;
    private FrameLayout adContainerView;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_mainact);

        // Each id falls back to null when its key was never stored in SharedPref.
        myAppId = SharedPref.getString(this, "App_id", null);
        adaptive_banner_ad_unit_id = SharedPref.getString(this, "Ad_Banner_id", null);
        fbInterId = SharedPref.getString(this, "FB_Inter_id", null);
        adStatus = SharedPref.getString(this, "Ad_Status", null);

        nextBtn = findViewById(R.id.nextBtn);

        MobileAds.initialize(getApplicationContext(), myAppId);

        adContainerView = findViewById(R.id.ad_view_container);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // loadBanner works on this field, so the AdView must be created, given its unit id and
        // attached before that call.
        adView = new AdView(this);
        adView.setAdUnitId(adaptive_banner_ad_unit_id);
        adContainerView.addView(adView);
        loadBanner();

        // The app list is requested only when the device is online and the stored ad status is
        // "1"; with no stored status there is no list.
        if (FullAd.isInternetOn(getApplicationContext()) && "1".equals(adStatus)) {
            loadAppList();
        }

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Video_Folder_activity.class);
                startActivity(intent);
                // The StartApp ad call comes after startActivity, so the navigation to the folder
                // screen is issued first.
                StartAppAd.showAd(Video_Main_Activity.this);
            }
        });
    }

    public void loadAppList() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The server is asked for the app list of this package through the request_for and
        // app_package query parameters.
        params.put("request_for", "trads");
        params.put("app_package", getPackageName());
        client.get("http://ads-server.example/api.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response", response.toString());
                // The response is an object keyed "0", "1", ... and not an array, so length()
                // counts its keys and each index is turned into a key string. A missing key or
                // field throws JSONException, which is printed, and the loop goes on with the next
                // index.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        Datas app = new Datas();
                        app.setApp_name(response.getJSONObject(String.valueOf(i)).getString("tapp_name"));
                        app.setPackage_name(response.getJSONObject(String.valueOf(i)).getString("tapp_package"));
                        app.setApp_icon(response.getJSONObject(String.valueOf(i)).getString("tapp_icon"));

                        // After every parsed entry the list is published and the RecyclerView,
                        // adapter and click listener are set up again, so the screen holds the
                        // entries parsed so far; with 3 entries this setup runs 3 times.
                        arrAdData.add(app);
                        Datas.setArrAdDataExit(arrAdData);
                        recyclerView = findViewById(R.id.gridView1);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutFrozen(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

                        AdapterForRecycler adapter = new AdapterForRecycler(getApplicationContext(), arrAdData);
                        recyclerView.setAdapter(adapter);
                        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                            @Override
                            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                // The position indexes arrAdData directly, which lines up with the
                                // adapter because both use the same list.
                                gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
                super.onFailure(statusCode, headers, str, throwable);
                Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
            }

            // Passes a null body to the String overload, so both failure paths end in the same
            // "Failed" toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject res) {
                // A failure with no body (no connection) or a JSON body comes here instead.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Opens the store listing for packageName through the market scheme; if no installed app
     * handles that scheme, the ActivityNotFoundException branch opens the web page of the same
     * listing.
     */
    private void gotoAppStore(String appName, String packageName) {
        Intent i;
        try {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not return to an earlier screen: openExitScreen starts Video_BA_Activity and
        // finishes this one, so it leaves the back stack.
        openExitScreen();

    }

    private void openExitScreen() {
        startActivity(new Intent(getApplicationContext(), Video_BA_Activity.class));
        finish();
    }

    /**
     * Builds the request, applies the adaptive size from getAdSize and starts loading; the size is
     * set before loadAd, which needs it.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to density-independent units and asks AdMob for an
     * anchored banner of that width in the current orientation; for example 1080 px at density
     * 2.75 gives 392.7, which the int cast truncates to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
