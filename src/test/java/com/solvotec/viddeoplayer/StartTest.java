/*
 * Runs the app from its launcher screen under Robolectric with native graphics, using two small
 * files in one Movies folder and a JSON ad configuration served by ConfigServer. It expects
 * Video_Main_Activity on top once launch returns, the folder screen after tapping nextBtn, and a
 * screenshot for each of the three screens in the screens folder.
 */
package com.solvotec.viddeoplayer;

import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.activity.Video_Folder_activity;
import com.solvotec.viddeoplayer.activity.Video_Main_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import device.ConfigServer;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startsOnTheSplashAndReachesTheFolderScreen() throws Exception {
        File videos = tmp.newFolder("Movies");
        Files.write(new File(videos, "a.mp4").toPath(), new byte[100]);
        // Both files sit in the same directory, so they make up the single folder the item-count
        // check below expects.
        Files.write(new File(videos, "b.mp4").toPath(), new byte[200]);
        File json = tmp.newFile();
        Files.write(json.toPath(), "{\"details\": {\"0\": {\"status\": \"1\", \"admob_app_id\": \"a\", \"admob_banner\": \"b\", \"admob_inter\": \"i\", \"admob_native\": \"n\", \"fb_banner\": \"fb\", \"fb_inter\": \"fi\", \"fb_native\": \"fn\", \"startapp_id\": \"s\", \"more_apps\": \"m\", \"privacy_policy\": \"p\"}}}".getBytes());
        File screens = tmp.newFolder("screens");
        ConfigServer server = new ConfigServer(json);
        try {
            Device device = new Device(screens);
            device.scan(videos);
            assertTrue(device.launch(30000) instanceof Video_Main_Activity);
            device.tap("nextBtn");
            assertTrue(device.top() instanceof Video_Folder_activity);
            RecyclerView folders = device.top().findViewById(R.id.rec);
            assertEquals(1, folders.getAdapter().getItemCount());
        } finally {
            // Runs even when an assertion above fails, so the server never outlives the test.
            server.stop();
        }
        // Checked once the server has stopped; each name carries a two-digit order prefix and the
        // screen's class name.
        assertTrue(Arrays.asList(screens.list()).containsAll(Arrays.asList(
                "01-Splash_Activity.png", "02-Video_Main_Activity.png", "03-Video_Folder_activity.png")));
    }
}
