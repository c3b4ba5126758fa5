/*
 * Exercises Videoplayer_Activity's controls: opening it from Videolist_Activity over three scanned
 * clips, sharing, speed, brightness, crop, repeat, the playlist dialog, locking, swipe seeking,
 * and opening it from an outside ACTION_VIEW intent. Controls are reached through Device.tap with
 * the control's id name. State is read back from views, window attributes and the player's fields.
 * Speed and brightness are checked again after leaving and reopening the player, so they must
 * outlive the activity.
 */
package com.solvotec.viddeoplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.TestVideos;
import com.solvotec.viddeoplayer.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Device device;

    /**
     * Writes three 60 s clips into a Clips folder, scans it and saves sort order 4. It then opens
     * the list whose id is the hash of the lowercased folder path and taps row 1. Under that order
     * row 1 is three.mp4, as the first test asserts. It also sets the device field that the tests
     * use afterwards.
     */
    private Videoplayer_Activity openSecondOfThree() throws Exception {
        File folder = tmp.newFolder("Clips");
        for (String name : new String[]{"one.mp4", "two.mp4", "three.mp4"}) {
            TestVideos.write(folder, name, 60000, 1000, 1700000000);
        }
        device = new Device(null);
        device.scan(folder);
        PreferenceUtil.getInstance(device.app).saveSortOrder(4);
        Intent intent = new Intent(device.app, Videolist_Activity.class);
        intent.putExtra("id", String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        device.start(intent);
        device.tap("rec:1");
        return (Videoplayer_Activity) device.top();
    }

    private static String text(Videoplayer_Activity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * A horizontal drag: down at (100, 200), a move halfway, and up dx pixels to the right, spaced
     * 10 ms apart.
     */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 200, 0));
    }

    @Test
    public void playsTheGivenItemWithItsControls() throws Exception {
        Videoplayer_Activity player = openSecondOfThree();
        assertEquals("three.mp4", text(player, R.id.title));
        device.tap("share");
        Uri stream = ((Intent) device.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // skip returning 5 shows that the shared content URI opens and holds at least five bytes.
        assertEquals(5, device.app.getContentResolver().openInputStream(stream).skip(5));

        device.tap("pspeed");
        device.tap("sup");
        device.tap("sup");
        assertEquals("1.2X", text(player, R.id.pspeed));

        device.tap("brightness");
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).setProgress(30);
        // Seek bar progress 30 maps to a window brightness of 0.3.
        assertEquals(0.3f, player.getWindow().getAttributes().screenBrightness, 0.001f);

        // Each crop tap advances to the next mode: FILL, then ZOOM, then back to FIT.
        for (int mode : new int[]{AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                AspectRatioFrameLayout.RESIZE_MODE_FIT}) {
            device.tap("exo_crop");
            assertEquals(mode, player.cropMode);
        }
        device.tap("repeat");
        assertEquals(R.drawable.video_repeatone, shadowOf(((ImageButton) player.findViewById(R.id.repeat)).getDrawable()).getCreatedFromResId());

        device.tap("playlist");
        // Row 2 of the playlist dialog is two.mp4, which becomes the title.
        device.tap("r1:2");
        assertEquals("two.mp4", text(player, R.id.title));

        device.tap("lock");
        for (int id : new int[]{R.id.top_control, R.id.bottom_control, R.id.center_left_control, R.id.center_right_control}) {
            assertEquals(View.INVISIBLE, player.findViewById(id).getVisibility());
        }
        // While locked, a 400 px swipe must not seek, so the position stays at 0; after unlocking,
        // the same swipe moves it to 10000 ms. SimpleExoPlayer changes its position only in
        // prepare and seekTo, so these values come from the activity's seek calls.
        swipe(player.playerView, 400);
        assertEquals(0, player.player.getCurrentPosition());
        device.tap("back");
        // Back is ignored while the controls are locked.
        assertFalse(player.isFinishing());
        device.tap("unlock");
        assertEquals(View.VISIBLE, player.findViewById(R.id.top_control).getVisibility());
        swipe(player.playerView, 400);
        assertEquals(10000, player.player.getCurrentPosition());

        device.tap("back");
        device.tap("rec:1");
        assertEquals("1.2X", text((Videoplayer_Activity) device.top(), R.id.pspeed));
        assertEquals(0.3f, device.top().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void speedStepsStopAtTheirBounds() throws Exception {
        Videoplayer_Activity player = openSecondOfThree();
        device.tap("pspeed");
        device.tap("sdown");
        // One step down reads 95 in the speed dialog's field. Twenty more steps stop at the 0.25X
        // floor, and fifty steps up stop at the 4.0X ceiling, with no error past either bound.
        assertEquals("95", player.video_dspeed.getText().toString());
        for (int i = 0; i < 20; i++) {
            device.tap("sdown");
        }
        assertEquals("0.25X", text(player, R.id.pspeed));
        for (int i = 0; i < 50; i++) {
            device.tap("sup");
        }
        assertEquals("4.0X", text(player, R.id.pspeed));
    }

    @Test
    public void aVideoSentByAnotherAppPlaysWithItsControls() throws Exception {
        File file = TestVideos.write(tmp.newFolder(), "holiday.mp4", 1000, 100, 1);
        Device device = new Device(null);
        device.scan(TestVideos.write(tmp.newFolder(), "beach.mp4", 1000, 100, 1).getParentFile());
        device.scan(TestVideos.write(tmp.newFolder(), "city.mp4", 1000, 100, 1).getParentFile());
        // Media id 2 is expected to resolve to city.mp4, the second file scanned.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/2")).setClass(device.app, Videoplayer_Activity.class));
        assertEquals("city.mp4", text((Videoplayer_Activity) device.top(), R.id.title));

        // holiday.mp4 was never scanned, so this plays from a plain file URI. Sharing passes that
        // same URI with the file name as text, and the playlist holds only that item.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(device.app, Videoplayer_Activity.class));
        assertEquals("holiday.mp4", text((Videoplayer_Activity) device.top(), R.id.title));
        device.tap("share");
        Intent shared = device.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("holiday.mp4", shared.getStringExtra(Intent.EXTRA_TEXT));
        device.tap("playlist");
        assertEquals("holiday.mp4", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());

        // Going to the popup and back to full screen keeps the same video.
        device.tap("popup");
        device.tap("popup_full");
        assertEquals("holiday.mp4", text((Videoplayer_Activity) device.top(), R.id.title));
    }
}
