/*
 * Lists the videos of one folder, given by the "id" and "name" intent extras, in a RecyclerView.
 * MediaQuery loads the list sorted by the order stored in PreferenceUtil, and show builds a
 * Video_Adapter as a single-column list or a two-column grid depending on the stored view type.
 * Menu choices save a new sort order or view type and rebuild the list, the search box filters the
 * current adapter, and onResume recreates the screen when the saved theme differs from the one
 * applied at creation.
 */
package com.solvotec.viddeoplayer.activity;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.adapter.Video_Adapter;
import com.solvotec.viddeoplayer.model.MediaQuery;
import com.solvotec.viddeoplayer.model.VideoItem;
import com.solvotec.viddeoplayer.util.PreferenceUtil;
import com.solvotec.viddeoplayer.util.theme_selector;

import java.util.List;

public class Videolist_Activity extends AppCompatActivity {
    public static final String ATTR_ID = "id";
    public Video_Adapter adapter;
    private String id;
    private List<VideoItem> list;
    private MediaQuery mediaQuery;
    private int[] rainbow;
    private PreferenceUtil util;
    public RecyclerView video_recyclerView;
    private SearchView video_searchView;
    /**
     * Theme index read in onCreate; onResume compares it with the stored value to detect a change
     * since creation.
     */
    private int theme;

    /**
     * Full physical display width in pixels from getRealMetrics, which includes system
     * decorations; it is passed to each Video_Adapter built in show.
     */
    private int widthPixels;


    public void onResume() {
        super.onResume();
        if (this.theme != PreferenceUtil.getInstance(this).getTheme()) {
            // recreate reruns onCreate, which applies the new theme and reads the colors, the list
            // and the theme index again.
            recreate();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new theme_selector().theme(this);
        setContentView(R.layout.videolist_activity);


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        widthPixels = displayMetrics.widthPixels;

        Toolbar toolbar = findViewById(R.id.toolbar2);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        setSupportActionBar(toolbar);
        this.rainbow = getResources().getIntArray(R.array.colors);
        this.theme = PreferenceUtil.getInstance(this).getTheme();
        // The toolbar is tinted with the color at the stored theme index, as on the theme screen.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.rainbow[this.theme]));

        this.util = PreferenceUtil.getInstance(getApplicationContext());
        SwipeRefreshLayout swipeToRefresh = findViewById(R.id.swipeToRefresh);

        // Pull-to-refresh is switched off; the list is reloaded by the sort and view menu actions
        // instead.
        swipeToRefresh.setEnabled(false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_video_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.id = getIntent().getStringExtra("id");
        this.mediaQuery = new MediaQuery(getApplicationContext());
        // Within one instance the list is loaded here with the saved sort order and re-queried
        // only in sortOrder.
        this.list = this.mediaQuery.getAllVideo(this.id, this.util.getSortOrder());
        show(this.util.getViewType());
    }

    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_toolbar, menu);
        SearchManager sm = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        this.video_searchView = searchView;
        // The SearchView's inner text field, its hint and its close button are tinted white.
        EditText txtSearch = searchView.findViewById(R.id.search_src_text);
        txtSearch.setTextColor(Color.WHITE);
        txtSearch.setHintTextColor(Color.WHITE);
        ((ImageView) this.video_searchView.findViewById(R.id.search_close_btn)).setColorFilter(Color.WHITE);
        this.video_searchView.setSearchableInfo(sm.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE removes the width cap so the expanded search field can take the
        // toolbar's full width.
        this.video_searchView.setMaxWidth(Integer.MAX_VALUE);
        this.video_searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        this.video_searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Each text change re-filters the current adapter; cached item views are cleared from
            // the pool first so none built for earlier results are reused. Returning false leaves
            // the default SearchView handling in place.
            public boolean onQueryTextChange(String query) {
                Videolist_Activity.this.video_recyclerView.getRecycledViewPool().clear();
                Videolist_Activity.this.adapter.getFilter().filter(query);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                Videolist_Activity.this.video_recyclerView.getRecycledViewPool().clear();
                Videolist_Activity.this.adapter.getFilter().filter(query);
                return false;
            }
        });
        // The toggle icon shows the other layout: the grid icon while in list mode and the list
        // icon while in grid mode.
        MenuItem toggle = menu.findItem(R.id.toggle);
        if (this.util.getViewType()) {
            toggle.setIcon(R.drawable.video_grid);
        } else {
            toggle.setIcon(R.drawable.list);
        }
        MenuItem sortItem = null;
        // Stored sort orders 0 to 7 each map to one menu item, which is shown checked; this
        // mapping must match the codes sent to sortOrder in onOptionsItemSelected.
        switch (this.util.getSortOrder()) {
            case 0:
                sortItem = menu.findItem(R.id.dnf);
                break;
            case 1:
                sortItem = menu.findItem(R.id.dof);
                break;
            case 2:
                sortItem = menu.findItem(R.id.dulf);
                break;
            case 3:
                sortItem = menu.findItem(R.id.dusf);
                break;
            case 4:
                sortItem = menu.findItem(R.id.faz);
                break;
            case 5:
                sortItem = menu.findItem(R.id.fza);
                break;
            case 6:
                sortItem = menu.findItem(R.id.slf);
                break;
            case 7:
                sortItem = menu.findItem(R.id.ssf);
                break;
        }
        sortItem.setChecked(true);
        return true;
    }

    /**
     * Picking an already checked sort item does nothing; an unchecked one is checked and its code,
     * 0 to 7, is passed to sortOrder. The search item returns true at once, and other items reach
     * the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dnf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    sortOrder(0);
                    break;
                }
                break;
            case R.id.dof:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    sortOrder(1);
                    break;
                }
                break;
            case R.id.dulf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    sortOrder(2);
                    break;
                }
                break;
            case R.id.dusf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    sortOrder(3);
                    break;
                }
                break;
            case R.id.faz:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    sortOrder(4);
                    break;
                }
                break;
            case R.id.fza:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    sortOrder(5);
                    break;
                }
                break;
            case R.id.search:
                return true;
            case R.id.slf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    sortOrder(6);
                    break;
                }
                break;
            case R.id.ssf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    sortOrder(7);
                    break;
                }
                break;
            // Toggle flips the stored view type, where true means list. show receives the new mode
            // as an argument because saveViewType runs only after it.
            case R.id.toggle:
                if (this.util.getViewType()) {
                    show(false);
                    item.setIcon(R.drawable.list);
                    this.util.saveViewType(false);
                } else {
                    show(true);
                    item.setIcon(R.drawable.video_grid);
                    this.util.saveViewType(true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order is saved before querying, so onCreate and onCreateOptionsMenu read it on later
     * runs; the re-queried list is then shown in the current view type.
     */
    private void sortOrder(int sort) {
        this.util.saveSortOrder(sort);
        this.list = this.mediaQuery.getAllVideo(this.id, sort);
        show(this.util.getViewType());
    }

    /**
     * Each call builds a new Video_Adapter over the current list and replaces the adapter field
     * that the search listener filters; true pairs it with a LinearLayoutManager and false with a
     * two-column GridLayoutManager.
     */
    private void show(boolean asList) {
        this.video_recyclerView = findViewById(R.id.rec);
        this.video_recyclerView.setHasFixedSize(true);
        if (asList) {
            this.adapter = new Video_Adapter(this, this.list, widthPixels, true);
            this.video_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            this.adapter = new Video_Adapter(this, this.list, widthPixels, false);
            this.video_recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        this.video_recyclerView.setAdapter(this.adapter);
    }
}
