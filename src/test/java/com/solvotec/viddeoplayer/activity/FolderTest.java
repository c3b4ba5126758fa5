/*
 * Drives Video_Folder_activity through the Device helper under Robolectric, with folders built
 * from TestVideos files in a temporary root. It covers the list and grid switch and whether it
 * survives reopening, opening a folder with its name and id, the settings dialog after storage is
 * refused, the night switch, and picking a colour on the theme screen.
 */
package com.solvotec.viddeoplayer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.TestVideos;
import com.solvotec.viddeoplayer.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Locale;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Device openFolders() throws Exception {
        Device device = new Device(null);
        device.start(new Intent(device.app, Video_Folder_activity.class));
        return device;
    }

    private static RecyclerView folders(Device device) {
        return device.top().findViewById(R.id.rec);
    }

    /**
     * Assumes the toolbar background is a plain ColorDrawable; any other drawable type makes the
     * cast throw.
     */
    private static int toolbarColour(Device device) {
        return ((ColorDrawable) ((Toolbar) device.top().findViewById(R.id.toolbar2)).getBackground()).getColor();
    }

    @Test
    public void listsTheFoldersAsListOrGridAndOpensOne() throws Exception {
        File root = tmp.newFolder();
        TestVideos.write(new File(root, "Camera"), "a.mp4", 1000, 100, 1);
        File movies = new File(root, "Movies");
        TestVideos.write(movies, "b.mp4", 1000, 100, 1);
        Device device = new Device(null);
        device.scan(root);
        device.start(new Intent(device.app, Video_Folder_activity.class));
        // Camera and Movies are separate directories, so they make two folders.
        assertEquals(2, folders(device).getAdapter().getItemCount());
        assertFalse(folders(device).getLayoutManager() instanceof GridLayoutManager);

        device.tap("grid");
        assertTrue(folders(device).getLayoutManager() instanceof GridLayoutManager);
        // Leaving the screen and starting it again checks that the grid choice was stored and not
        // only applied.
        device.tap("back");
        device.start(new Intent(device.app, Video_Folder_activity.class));
        assertTrue(folders(device).getLayoutManager() instanceof GridLayoutManager);

        // Folders come in name order, Camera then Movies, so index 1 is Movies.
        device.tap("rec:1");
        assertTrue(device.top() instanceof Videolist_Activity);
        Intent opened = device.top().getIntent();
        assertEquals("Movies", opened.getStringExtra("name"));
        // The expected id is the hashCode of the lowercased absolute folder path.
        assertEquals(String.valueOf(movies.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()), opened.getStringExtra("id"));
    }

    @Test
    public void theFourthFolderOpensAfterTheInterstitialTry() throws Exception {
        File root = tmp.newFolder();
        for (String folder : new String[]{"A", "B", "C", "D"}) {
            TestVideos.write(new File(root, folder), "v.mp4", 1000, 100, 1);
        }
        Device device = new Device(null);
        device.scan(root);
        device.start(new Intent(device.app, Video_Folder_activity.class));
        // With folders A to D, the fourth row, index 3, is D, and the screen must still reach the
        // video list after the interstitial attempt.
        device.tap("rec:3");
        assertTrue(device.top() instanceof Videolist_Activity);
        assertEquals("D", device.top().getIntent().getStringExtra("name"));
    }

    @Test
    public void aDenialOfStorageShowsTheSettingsDialog() throws Exception {
        Device device = new Device(null);
        // Denied on the shadow application, so any permission check reports storage access as
        // missing.
        shadowOf(device.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        device.start(new Intent(device.app, Video_Folder_activity.class));
        // Calls the result callback directly with request code 1 and a denial, as the system would
        // after the user refuses.
        device.top().onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.settle(0);
        // The newest entry in device.outside must be an intent that opens the app's details in
        // system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.outside.get(device.outside.size() - 1).getAction());
    }

    @Test
    public void theNightSwitchDarkensTheScreenAndBack() throws Exception {
        Device device = openFolders();
        int[] colours = device.app.getResources().getIntArray(R.array.colors);
        device.tap("night");
        // 13 is the night index, and the toolbar takes colours[13] from R.array.colors.
        assertEquals(13, PreferenceUtil.getInstance(device.app).getTheme());
        assertEquals(colours[13], toolbarColour(device));
        TypedValue light = new TypedValue();
        // isLightTheme resolving to 0 shows that the dark theme was applied, not only the colour.
        assertTrue(device.top().getTheme().resolveAttribute(R.attr.isLightTheme, light, true));
        assertEquals(0, light.data);

        device.tap("night");
        // A second tap stores 11, the default day index, and the toolbar goes back to colours[11].
        assertEquals(11, PreferenceUtil.getInstance(device.app).getTheme());
        assertEquals(colours[11], toolbarColour(device));
    }

    @Test
    public void aChosenColourIsMarkedAndTakenByTheToolbar() throws Exception {
        Device device = openFolders();
        device.tap("nav_theme");
        assertTrue(device.top() instanceof Video_Theme_Activity);
        // Picks the fourth colour card, index 3.
        device.tap("rec:3");
        RecyclerView cards = device.top().findViewById(R.id.rec);
        // Only the picked card shows its check; the others are INVISIBLE rather than GONE.
        for (int i = 0; i < 4; i++) {
            View check = cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checked);
            assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, check.getVisibility());
        }
        device.tap("back");
        // After going back, the folder screen's toolbar shows colours[3].
        assertEquals(device.app.getResources().getIntArray(R.array.colors)[3], toolbarColour(device));
    }
}
