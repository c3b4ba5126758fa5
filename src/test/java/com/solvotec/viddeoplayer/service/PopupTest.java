/*
 * Tests the popup player. From Videoplayer_Activity, the popup control finishes the activity and
 * adds an overlay window; from the overlay, the player can return to full screen or close. A
 * helper opens the player directly on the second of two clips at 5000 ms. popupControl finds the
 * overlay by looking for the popup_full view among the window manager's views. The second test
 * checks the overlay permission path through Settings and onActivityResult.
 */
package com.solvotec.viddeoplayer.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.TestVideos;
import com.solvotec.viddeoplayer.activity.Videoplayer_Activity;
import com.solvotec.viddeoplayer.model.MediaQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Device device;

    /**
     * Builds the list with MediaQuery.getAllVideo for the folder's bucket (the hash of its
     * lowercased path). It passes the list with position 1 and a start of 5000 ms, so the player
     * opens two.mp4.
     */
    private Videoplayer_Activity playSecondAtFiveSeconds() throws Exception {
        File folder = tmp.newFolder();
        TestVideos.write(folder, "one.mp4", 60000, 1000, 1700000000);
        TestVideos.write(folder, "two.mp4", 60000, 1000, 1700000100);
        device = new Device(null);
        device.scan(folder);
        String bucket = String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        Intent intent = new Intent(device.app, Videoplayer_Activity.class);
        intent.putExtra("list", (Serializable) new MediaQuery(device.app).getAllVideo(bucket, 1));
        intent.putExtra("position", 1);
        intent.putExtra("current", 5000L);
        device.start(intent);
        return (Videoplayer_Activity) device.top();
    }

    /**
     * Returns the popup_full view of the first window that has one, or null when no popup overlay
     * is attached.
     */
    private static View popupControl(List<View> windows) {
        for (View window : windows) {
            if (window.findViewById(R.id.popup_full) != null) {
                return window.findViewById(R.id.popup_full);
            }
        }
        return null;
    }

    @Test
    public void thePopupPlaysOnAndGoesBackToFullScreen() throws Exception {
        Videoplayer_Activity player = playSecondAtFiveSeconds();
        device.tap("popup");
        assertTrue(player.isFinishing());
        ShadowWindowManagerImpl windowManager = Shadow.extract(device.app.getSystemService(Context.WINDOW_SERVICE));
        assertNotNull(popupControl(windowManager.getViews()));

        device.tap("popup_full");
        Intent intent = device.top().getIntent();
        // Going back to full screen must carry the same position and time. SimpleExoPlayer does
        // not advance its position over time, only in prepare and seekTo, so the exact 5000 can be
        // expected.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(5000, intent.getLongExtra("current", -1));
        assertEquals("two.mp4", ((Videoplayer_Activity) device.top()).title.getText().toString());
        // Both exits from the popup must leave no running service and no overlay window.
        assertTrue(device.services.isEmpty());
        assertNull(popupControl(windowManager.getViews()));

        device.tap("popup");
        device.tap("popup_close");
        assertTrue(device.services.isEmpty());
        assertNull(popupControl(windowManager.getViews()));
    }

    @Test
    public void withoutTheOverlayPermissionItIsAskedFor() throws Exception {
        Videoplayer_Activity player = playSecondAtFiveSeconds();
        ShadowSettings.setCanDrawOverlays(false);
        device.tap("popup");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, device.outside.get(0).getAction());

        // Still without permission, the result opens the Need Permissions dialog.
        player.onActivityResult(2084, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Need Permissions", ((ShadowAlertDialog) Shadow.extract(dialog)).getTitle().toString());

        // Settings returns RESULT_CANCELED even when the user grants it there.
        ShadowSettings.setCanDrawOverlays(true);
        // The same request code and result code now start the popup, so the permission check
        // decides the outcome, not the result code.
        player.onActivityResult(2084, Activity.RESULT_CANCELED, null);
        device.settle(0);
        assertNotNull(popupControl(((ShadowWindowManagerImpl) Shadow.extract(device.app.getSystemService(Context.WINDOW_SERVICE))).getViews()));
    }
}
