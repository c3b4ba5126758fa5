/*
 * Checks that launching the app opens exactly one Video_Main_Activity whatever the config server
 * returns, and that the last entry of a served "details" object is stored in SharedPref. Each test
 * launches through Device, waits, then counts main screens among the recorded activities. Served
 * JSON is written to a temporary file for ConfigServer.
 */
package com.solvotec.viddeoplayer.activity;

import android.net.ConnectivityManager;

import com.solvotec.viddeoplayer.util.SharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import device.ConfigServer;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one details entry: a status plus ten fields, each valued "<name>-<field>", so a
     * stored value shows which entry it came from, e.g. "second-admob_inter".
     */
    private static String entry(String name, String status) {
        StringBuilder json = new StringBuilder("{\"status\": \"" + status + "\"");
        for (String field : new String[]{"admob_app_id", "admob_banner", "admob_inter", "admob_native", "fb_banner",
                "fb_inter", "fb_native", "startapp_id", "more_apps", "privacy_policy"}) {
            json.append(", \"").append(field).append("\": \"").append(name).append('-').append(field).append('"');
        }
        return json.append('}').toString();
    }

    private static int mainScreensOpened(Device device) {
        // Launches with a 30000 argument, settles 1500 ms more, and counts controllers whose
        // activity is a Video_Main_Activity. A count of 2 would mean two main screens were opened.
        device.launch(30000);
        device.settle(1500);
        int opened = 0;
        for (ActivityController<?> controller : device.activities) {
            opened += controller.get() instanceof Video_Main_Activity ? 1 : 0;
        }
        return opened;
    }

    private ConfigServer serve(String details) throws Exception {
        File json = tmp.newFile();
        Files.write(json.toPath(), ("{\"details\": " + details + "}").getBytes());
        return new ConfigServer(json);
    }

    @Test
    public void storesTheLastEntryAndOpensOneMainScreen() throws Exception {
        // Entry "1" comes last and its values win; its status "1" ends up as Ad_Status.
        ConfigServer server = serve("{\"0\": " + entry("first", "0") + ", \"1\": " + entry("second", "1") + "}");
        try {
            Device device = new Device(null);
            assertEquals(1, mainScreensOpened(device));
            assertEquals("second-admob_app_id", SharedPref.getString(device.app, "App_id", null));
            assertEquals("second-admob_inter", SharedPref.getString(device.app, "Ad_Inter_id", null));
            assertEquals("second-fb_native", SharedPref.getString(device.app, "FB_Nattve_id", null));
            assertEquals("1", SharedPref.getString(device.app, "Ad_Status", null));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyResponseStillOpensOneMainScreen() throws Exception {
        ConfigServer server = serve("{}");
        try {
            assertEquals(1, mainScreensOpened(new Device(null)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTheServerTheStoredValuesStay() throws Exception {
        Device device = new Device(null);
        // With no server running, a value stored before launch must not be overwritten or cleared.
        SharedPref.setString(device.app, "App_id", "kept");
        assertEquals(1, mainScreensOpened(device));
        assertEquals("kept", SharedPref.getString(device.app, "App_id", null));
    }

    @Test
    public void offlineOpensOneMainScreen() throws Exception {
        Device device = new Device(null);
        // A null active network makes the device look offline.
        shadowOf(device.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(1, mainScreensOpened(device));
    }
}
