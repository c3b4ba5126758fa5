/*
 * Drives the main screen, its store links, the folder screen and the exit screen through Device,
 * with a ConfigServer serving a JSON app list from a temporary file. Each test builds a fresh
 * Device and starts Video_Main_Activity. The app list only appears when the "Ad_Status" preference
 * is "1", and the list checks wait by polling settle until the adapter fills. The server is
 * stopped in a finally block, so a failed assertion does not leave it running for later tests.
 */
package com.solvotec.viddeoplayer.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.util.SharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import device.ConfigServer;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Joins the appname text of every row in adapter order, separated by spaces. Each position
     * must already have a laid-out view holder, since findViewHolderForAdapterPosition returns
     * null otherwise.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.appname)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static RecyclerView appList(Device device, int id) {
        RecyclerView list = device.top().findViewById(id);
        // Polls in 100 ms steps, up to 200 times (20 s), until the adapter exists and holds at
        // least the three served apps. It returns the list either way and leaves the failure to
        // the caller's assertion.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            device.settle(100);
        }
        return list;
    }

    @Test
    public void listsTheServedAppsOpensTheStoreTheFoldersAndTheExitScreen() throws Exception {
        File json = tmp.newFile();
        // Builds {"trads": {"0": {...}, "1": {...}, "2": {...}}} with the loop index as key. Each
        // entry carries a name, a com.example package made from the lowercased name, and an icon
        // URL.
        StringBuilder trads = new StringBuilder("{\"trads\": {");
        String[] apps = {"Notes", "Clock", "Maps"};
        for (int i = 0; i < apps.length; i++) {
            trads.append(i == 0 ? "" : ", ").append('"').append(i).append("\": {\"tapp_name\": \"").append(apps[i])
                    .append("\", \"tapp_package\": \"com.example.").append(apps[i].toLowerCase())
                    .append("\", \"tapp_icon\": \"http://ads-server.example/icon.png\"}");
        }
        Files.write(json.toPath(), trads.append("}}").toString().getBytes());
        ConfigServer server = new ConfigServer(json);
        try {
            Device device = new Device(null);
            // Without this value the main screen shows no list, as the last test checks.
            SharedPref.setString(device.app, "Ad_Status", "1");
            device.start(new Intent(device.app, Video_Main_Activity.class));
            assertEquals("Notes Clock Maps", names(appList(device, R.id.gridView1)));

            device.tap("gridView1:1");
            // Row 1 is Clock, so tapping it must send a market details intent for
            // com.example.clock.
            assertEquals("market://details?id=com.example.clock", device.outside.get(0).getDataString());

            device.tap("nextBtn");
            assertTrue(device.top() instanceof Video_Folder_activity);
            // Two backs from the folder screen lead to Video_BA_Activity, which must list the same
            // served apps.
            device.tap("back");
            device.tap("back");
            assertTrue(device.top() instanceof Video_BA_Activity);
            assertEquals("Notes Clock Maps", names(appList(device, R.id.exit_list)));

            device.tap("no");
            assertTrue(device.top() instanceof Video_Main_Activity);
            device.tap("back");
            device.tap("yes");
            assertTrue(device.activities.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTheServerTheListFailsWithANotice() throws Exception {
        Device device = new Device(null);
        SharedPref.setString(device.app, "Ad_Status", "1");
        device.start(new Intent(device.app, Video_Main_Activity.class));
        // Waits up to 300 × 100 ms for any toast before reading its text.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            device.settle(100);
        }
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNothingStoredTheMainScreenHasNoList() throws Exception {
        Device device = new Device(null);
        device.start(new Intent(device.app, Video_Main_Activity.class));
        device.settle(500);
        assertTrue(device.top() instanceof Video_Main_Activity);
        assertNull(((RecyclerView) device.top().findViewById(R.id.gridView1)).getAdapter());
    }
}
