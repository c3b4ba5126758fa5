/*
 * Tests Videolist_Activity over three clips whose names, durations, sizes and dates each sort them
 * differently, so a string of first letters identifies which order is showing. Each test starts
 * from openFolder, which scans the folder and opens the list by the hash of its lowercased path.
 * Reopening after back checks what the activity keeps. Rows are read from the adapter's
 * filteredvideoList, so search filters, multi-select through the action mode, and deletions are
 * all checked against what the list currently shows.
 */
package com.solvotec.viddeoplayer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.TestVideos;
import com.solvotec.viddeoplayer.adapter.Video_Adapter;
import com.solvotec.viddeoplayer.model.VideoItem;
import com.solvotec.viddeoplayer.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Device device;
    private File alpha, bravo, charlie;

    @Before
    public void openFolder() throws Exception {
        File folder = tmp.newFolder("Clips");
        // Names, durations, sizes and dates each put the three in another order.
        alpha = TestVideos.write(folder, "alpha.mp4", 30000, 5000, 1700000200);
        bravo = TestVideos.write(folder, "Bravo.mp4", 90000, 1000, 1700000000);
        charlie = TestVideos.write(folder, "charlie.mp4", 3725000, 3000, 1700000100);
        device = new Device(null);
        device.scan(folder);
        open();
    }

    /**
     * The id extra is the hashCode of the folder's lowercased absolute path, and the name extra
     * becomes the toolbar title.
     */
    private void open() {
        Intent intent = new Intent(device.app, Videolist_Activity.class);
        intent.putExtra("id", String.valueOf(alpha.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        intent.putExtra("name", "Clips");
        device.start(intent);
    }

    private Video_Adapter adapter() {
        return ((Videolist_Activity) device.top()).adapter;
    }

    /**
     * First letters of the shown rows in order. Case is kept, so Bravo reads B while alpha and
     * charlie read a and c.
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (VideoItem item : adapter().filteredvideoList) {
            names.append(item.getDISPLAY_NAME().charAt(0));
        }
        return names.toString();
    }

    @Test
    public void eachOrderListsAsItsTitleSaysAndStays() {
        String[] tokens = {"dof", "dulf", "dusf", "faz", "fza", "slf", "ssf", "dnf"};
        // Each expected order matches one key. Bca is size ascending (1000, 3000, 5000) and also
        // date ascending. cBa is duration descending (3725000, 90000, 30000 ms). aBc is duration
        // ascending, or name ascending ignoring case. acB is size descending.
        String[] orders = {"Bca", "cBa", "aBc", "aBc", "cBa", "acB", "Bca", "acB"};
        for (int i = 0; i < tokens.length; i++) {
            device.tap(tokens[i]);
            assertEquals(tokens[i], orders[i], names());
        }
        assertEquals("Clips", ((Toolbar) device.top().findViewById(R.id.toolbar2)).getTitle().toString());
        device.tap("slf");
        device.tap("back");
        // After back and reopening, the last chosen order and its checked menu item must still be
        // in place.
        open();
        assertEquals("acB", names());
        assertTrue(((Toolbar) device.top().findViewById(R.id.toolbar2)).getMenu().findItem(R.id.slf).isChecked());

        device.tap("faz");
        TextView duration = device.top().findViewById(R.id.duration);
        TextView size = device.top().findViewById(R.id.size);
        // The first row is alpha here: 30000 ms shows as 0:30, and 5000 bytes as 5000 / 1024 ≈ 4.9
        // KB.
        assertEquals("0:30", duration.getText().toString());
        assertEquals("Size: 4.9 KB", size.getText().toString());
        device.tap("fza");
        // With the reverse order the first row is charlie, and 3725000 ms is 1 h 2 min 5 s.
        assertEquals("1:02:05", ((TextView) device.top().findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void atNightTheListScreenIsDark() {
        PreferenceUtil.getInstance(device.app).setTheme(13);
        device.tap("back");
        open();
        int background = ((ColorDrawable) device.top().getWindow().getDecorView().getBackground()).getColor();
        // Luminance below 0.5 means the window background is dark.
        assertTrue(Color.luminance(background) < 0.5f);
    }

    @Test
    public void typingPartOfANameLeavesThatVideo() throws Exception {
        Toolbar toolbar = device.top().findViewById(R.id.toolbar2);
        toolbar.getMenu().findItem(R.id.search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("RAV", false);
        device.settle(300);
        assertEquals("B", names());

        // The worker thread's part leaves the shown rows alone until the result is published.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        // performFiltering is protected in Filter, so reflection is needed to call it without
        // publishing its result.
        perform.setAccessible(true);
        perform.invoke(adapter().getFilter(), "");
        assertEquals("B", names());
    }

    @Test
    public void multiSelectInASearchActsOnTheRowsShown() {
        device.tap("faz");
        // After ordering aBc, filter "r" keeps Bravo and charlie, so row 0 is Bravo. Play and
        // delete must act on it and not on alpha.
        adapter().getFilter().filter("r");
        device.settle(300);
        device.tap("rec:0:long");
        adapter().mActionModeCallback.onActionItemClicked(adapter().mActionMode, adapter().mActionMode.getMenu().findItem(R.id.play));
        device.settle(0);
        assertEquals("Bravo.mp4", ((Videoplayer_Activity) device.top()).list.get(0).DISPLAY_NAME);

        device.tap("back");
        device.tap("rec:0:long");
        adapter().mActionModeCallback.onActionItemClicked(adapter().mActionMode, adapter().mActionMode.getMenu().findItem(R.id.delete));
        // button1 is the dialog's positive button, which confirms the delete.
        device.tap("button1");
        assertFalse(bravo.exists());
        assertEquals("c", names());
        adapter().getFilter().filter("");
        device.settle(300);
        // Clearing the filter shows the remaining alpha and charlie again.
        assertEquals("ac", names());
    }

    @Test
    public void aRowsShareAndDeleteActOnThatVideo() throws Exception {
        device.tap("dnf");
        device.tap("extra");
        device.tap("share");
        Uri stream = ((Intent) device.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = device.app.getContentResolver().openInputStream(stream)) {
            assertEquals(alpha.length(), in.readAllBytes().length);
        }

        // The delete runs from a filtered list holding alpha alone. Clearing the filter and
        // reopening both show cB, so the file and its row stay gone.
        adapter().getFilter().filter("alp");
        device.settle(300);
        device.tap("extra");
        device.tap("delete");
        device.tap("button1");
        assertFalse(alpha.exists());
        adapter().getFilter().filter("");
        device.settle(300);
        assertEquals("cB", names());
        device.tap("back");
        open();
        assertEquals("cB", names());
    }

    @Test
    public void multiSelectPlaysOrDeletesTheSelectedVideos() {
        device.tap("faz");
        device.tap("rec:0:long");
        // Under aBc, rows 0 and 2 are alpha and charlie. The player receives both in that order,
        // and deleting removes both files but not Bravo.
        device.tap("rec:2");
        assertEquals("2 selected", adapter().mActionMode.getTitle());
        adapter().mActionModeCallback.onActionItemClicked(adapter().mActionMode, adapter().mActionMode.getMenu().findItem(R.id.play));
        device.settle(0);
        List<VideoItem> played = ((Videoplayer_Activity) device.top()).list;
        assertEquals("alpha.mp4 charlie.mp4", played.get(0).DISPLAY_NAME + " " + played.get(1).DISPLAY_NAME);

        device.tap("back");
        device.tap("rec:0:long");
        device.tap("rec:2");
        adapter().mActionModeCallback.onActionItemClicked(adapter().mActionMode, adapter().mActionMode.getMenu().findItem(R.id.delete));
        device.tap("button1");
        assertFalse(alpha.exists() || charlie.exists());
        assertTrue(bravo.exists());
        assertEquals("B", names());
    }
}
