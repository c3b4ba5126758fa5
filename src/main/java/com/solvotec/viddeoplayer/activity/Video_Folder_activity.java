/*
 * Lists the device's video folders, either as a list or as a two-column grid, and opens
 * Videolist_Activity for the tapped folder. onCreate applies the stored theme and colours the
 * toolbar with it. It shows folders when WRITE_EXTERNAL_STORAGE is granted, or always below
 * Android M; otherwise it requests the permission and shows them from the result. The list/grid
 * choice lives in PreferenceUtil and is read by the swipe, refresh, menu and permission paths, and
 * the grid menu item toggles and saves it. The drawer's night switch stores a theme, and onResume
 * recreates the activity when the stored theme differs from the one read at creation.
 */
package com.solvotec.viddeoplayer.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.adapter.Video_Folder_Adapter;
import com.solvotec.viddeoplayer.model.MediaQuery;
import com.solvotec.viddeoplayer.model.Video_Folder;
import com.solvotec.viddeoplayer.util.FullAd;
import com.solvotec.viddeoplayer.util.PreferenceUtil;
import com.solvotec.viddeoplayer.util.theme_selector;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

public class Video_Folder_activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Extra key under which a folder's bid is passed to Videolist_Activity. The bucket is passed
     * under "name".
     */
    public static final String ATTR_ID = "id";
    /**
     * Colours from R.array.colors, indexed by the theme value to pick the toolbar colour.
     */
    private int[] rainbow;
    /**
     * Theme as read in onCreate. onResume compares it with the stored value to decide whether to
     * recreate.
     */
    private int theme;
    public PreferenceUtil util;
    public SwipeRefreshLayout video_mSwipeRefreshLayout;
    private NavigationView video_navigationView;
    private RecyclerView video_recyclerView;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Last tapped folder position, written by the click listener in showFolders().
     */
    public int position;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated views pick it up.
        new theme_selector().theme(this);
        setContentView(R.layout.video_activity_main);
        video_recyclerView = findViewById(R.id.rec);
        Toolbar video_toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(video_toolbar);
        video_toolbar.setTitle("Video folders");

        theme = PreferenceUtil.getInstance(this).getTheme();
        util = PreferenceUtil.getInstance(getApplicationContext());
        rainbow = getResources().getIntArray(R.array.colors);
        // The stored theme is used directly as an array index, so it must lie within the bounds of
        // the colors array. For example, theme 2 picks the third colour.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(rainbow[theme]));
        video_mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        // showFolders() queries the folders and rebuilds the adapter synchronously, so the spinner
        // can be cleared straight after.
        video_mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                showFolders(util.getMainViewType());
                video_mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Below Android M there are no runtime permissions, so folders load without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showFolders(util.getMainViewType());

        } else {
            if (checkPermission(Video_Folder_activity.this)) {
                showFolders(util.getMainViewType());

            } else {
                requestPermission(Video_Folder_activity.this);
            }
        }

        DrawerLayout video_drawer = findViewById(R.id.drawer_layout);
        video_navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle video_toggle = new ActionBarDrawerToggle(
                this, video_drawer, video_toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        video_drawer.addDrawerListener(video_toggle);
        video_toggle.syncState();
        video_navigationView.setNavigationItemSelectedListener(this);
        video_navigationView.setCheckedItem(R.id.vfolder);

        video_navigationView.getMenu().findItem(R.id.night).setActionView(new Switch(this));
        Switch day_night = (Switch) video_navigationView.getMenu().findItem(R.id.night).getActionView();

        // The switch is on exactly when the stored theme is the night one. Turning it off stores
        // 11.
        if (theme == theme_selector.NIGHT) {
            day_night.setChecked(true);
        } else {
            day_night.setChecked(false);
        }
        // The listener is attached after setChecked, so the initial state above does not trigger
        // it and store a theme.
        day_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    PreferenceUtil.getInstance(getApplicationContext()).setTheme(theme_selector.NIGHT);
                    // Calling onResume() directly compares the theme just stored with the field
                    // and recreates the activity if they differ. For example, switching from night
                    // to 11 rebuilds the screen in the new theme.
                    onResume();
                    return;
                }
                PreferenceUtil.getInstance(getApplicationContext()).setTheme(11);
                onResume();
            }
        });
    }


    //**This Method inflates the menu and sets the view ( Grid or list) icon */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_toolbar, menu);
        MenuItem item = menu.findItem(R.id.grid);
        // The icon shows the grid drawable while list mode is stored and the list drawable while
        // grid mode is stored, matching the toggle below.
        if (util.getMainViewType()) {
            item.setIcon(R.drawable.video_grid);
        } else {
            item.setIcon(R.drawable.list);
        }
        return true;
    }

    //**This Method handles the toolbar menu actions */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.refresh) {
            showFolders(util.getMainViewType());
        }
        if (menuItem.getItemId() == R.id.share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey check out this Video Player App on Play Store at: https://play.google.com/store/apps/details?id="
                    + getPackageName());
            intent.setType("text/plain");
            startActivity(intent);
        }
        if (menuItem.getItemId() == R.id.grid) {
            // Switches to the other mode, rebuilding the adapter, swapping the icon and persisting
            // the choice, so later refreshes keep the new mode.
            if (util.getMainViewType()) {
                showFolders(false);
                menuItem.setIcon(R.drawable.list);
                util.saveMainViewType(false);

            } else {
                showFolders(true);
                menuItem.setIcon(R.drawable.video_grid);
                util.saveMainViewType(true);

            }
        }
        // Every item, handled or not, is also passed to super, and its result is returned.
        return super.onOptionsItemSelected(menuItem);
    }
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Only the theme entry opens a screen. Other drawer items do nothing here but are still
        // reported as handled by returning true.
        if (menuItem.getItemId() == R.id.nav_theme) {
            startActivity(new Intent(Video_Folder_activity.this, Video_Theme_Activity.class));
        }
        return true;
    }
    public void onResume() {
        super.onResume();
        // Coming back from Video_Theme_Activity also passes through here, so a theme chosen there
        // takes effect through recreate().
        if (theme != PreferenceUtil.getInstance(this).getTheme()) {
            recreate();
        }
    }

    /**
     * With asList true this shows a one-column list, with asList false a two-column grid. The
     * full real screen width in pixels goes to the adapter. Each call builds a new adapter and
     * layout manager, so the scroll position resets.
     */
    public void showFolders(boolean asList) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size without subtracting system bars.
        display.getRealMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;

        // The media query runs on the calling thread each time, here the main thread.
        List<Video_Folder> list = new MediaQuery(getApplicationContext()).getfolderList();
        final Video_Folder_Adapter video_folder_adapter;
        if (asList) {
            video_folder_adapter = new Video_Folder_Adapter(this, list, widthPixels, true);
            video_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            video_folder_adapter = new Video_Folder_Adapter(this, list, widthPixels, false);
            video_recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // Tells RecyclerView that adapter changes do not alter its own size.
        video_recyclerView.setHasFixedSize(true);
        video_recyclerView.setAdapter(video_folder_adapter);
        video_folder_adapter.setOnItemClickListener(new Video_Folder_Adapter.OnItemClickListener() {

            @Override
            public void onItemClick(final int position) {

                // Saves the tapped position. The callback below uses the final parameter rather
                // than this field.
                Video_Folder_activity.this.position = position;

                // Every third folder (except the first) shows an interstitial ad before opening
                if (position % 3 == 0 && !(position == 0)) {


                    // When offline, no ad is attempted and the folder opens at once.
                    if (FullAd.isInternetOn(Video_Folder_activity.this)) {

                        FullAd.getInstance().loadintertialads(Video_Folder_activity.this, new FullAd.MyCallback() {
                            @Override
                            public void callbackCall() {
                                Intent intent = new Intent(getApplicationContext(), Videolist_Activity.class);
                                // Folder data comes from the static
                                // Video_Folder_Adapter.folderList, not the local list, so the
                                // clicked position must index that list.
                                intent.putExtra(Video_Folder_activity.ATTR_ID, Video_Folder_Adapter.folderList.get(position).bid);
                                intent.putExtra("name", Video_Folder_Adapter.folderList.get(position).bucket);
                                startActivity(intent);
                            }
                        });


                    } else {
                        Intent intent = new Intent(getApplicationContext(), Videolist_Activity.class);
                        intent.putExtra(Video_Folder_activity.ATTR_ID, Video_Folder_Adapter.folderList.get(position).bid);
                        intent.putExtra("name", Video_Folder_Adapter.folderList.get(position).bucket);
                        startActivity(intent);
                    }


                } else {
                    Intent intent = new Intent(getApplicationContext(), Videolist_Activity.class);
                    intent.putExtra(Video_Folder_activity.ATTR_ID, Video_Folder_Adapter.folderList.get(position).bid);
                    intent.putExtra("name", Video_Folder_Adapter.folderList.get(position).bucket);
                    startActivity(intent);
                }


            }

        });


    }


    private boolean checkPermission(Activity activity) {
        // Only the write permission decides whether folders are shown. READ_EXTERNAL_STORAGE is
        // requested alongside it but not checked.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    private void requestPermission(Activity activity) {

        // The rationale flag is true after an earlier denial without "don't ask again". In that
        // case the dialog pointing to settings is shown instead of a new request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            showPermissionDialog();

        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            }, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result, WRITE_EXTERNAL_STORAGE, is checked. A denial shows the
                // settings dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showFolders(util.getMainViewType());
                } else {
                    showPermissionDialog();
                }
                break;

        }
    }

    private void showPermissionDialog() {

        // "GOTO SETTINGS" closes the dialog and opens this app's details page, while "Cancel" only
        // closes it.
        AlertDialog.Builder alertdialog_permission = new AlertDialog.Builder(this);

        alertdialog_permission.setTitle("Need Permissions");
        alertdialog_permission.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        alertdialog_permission.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                openSettings();
            }
        });
        alertdialog_permission.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alertdialog_permission.show();
    }

    public void onBackPressed() {
        // If the drawer is open, back only closes it. Otherwise the activity is left.
        DrawerLayout video_drawer = findViewById(R.id.drawer_layout);
        if (video_drawer.isDrawerOpen(GravityCompat.START)) {
            video_drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finish();
        }
    }


    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI carrying this app's package name, which the details-settings
        // action needs to open the right page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
