// Stand-in for the device and its user on the Robolectric host: it installs the MediaStore
// stand-in, grants what a user would grant, starts activities and services as the system would
// (following each one that the app starts), lets time pass, taps views, menu items and list rows,
// and saves a PNG of each screen it shows.
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Intents the app started that no screen of this app takes (the store, a chooser, settings). */
    public final List<Intent> outside = new ArrayList<>();
    private final File shots;
    private int shot;

    /**
     * @param shots the folder for the PNGs, or null for none
     */
    public Device(File shots) throws PackageManager.NameNotFoundException {
        this.shots = shots;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        // The native graphics cache their NIO buffer classes on first use; a first use on another
        // thread (an image loader's) aborts the JVM, so it happens here.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        if (shots != null) {
            shots.mkdirs();
        }
    }

    public void scan(File folder) {
        MediaStoreProvider.scan(app.getContentResolver(), folder);
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Starts the manifest's launcher activity and waits, up to a limit, until it moves on. */
    public Activity launch(long waitMs) {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity first = top();
        for (long end = System.currentTimeMillis() + waitMs; top() == first && System.currentTimeMillis() < end; ) {
            settle(200);
        }
        return top();
    }

    public void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!activities.isEmpty()) {
                activities.get(activities.size() - 1).pause().stop();
            }
            activities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(0);
        save();
    }

    /**
     * Lets the given real time pass, five times as much on the device's clock, and follows what
     * the app starts and finishes meanwhile.
     */
    public void settle(long realMs) {
        long end = System.currentTimeMillis() + realMs;
        boolean changed;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            changed = follow();
            if (realMs > 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } while (changed || System.currentTimeMillis() < end);
    }

    /** Returns whether an activity or service started or ended. */
    private boolean follow() {
        int before = activities.size() + services.size() + outside.size();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                start(intent);
            } else {
                outside.add(intent);
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                services.remove(service);
            }
        }
        boolean popped = false;
        for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
            if (activity.get().isFinishing()) {
                // Only the top one is still resumed; those below were stopped when it started.
                boolean onTop = activity == activities.get(activities.size() - 1);
                activities.remove(activity);
                (onTop ? activity.pause().stop() : activity).destroy();
                popped |= onTop;
            }
        }
        if (popped && !activities.isEmpty()) {
            activities.get(activities.size() - 1).restart().resume();
            save();
        }
        return popped || before != activities.size() + services.size() + outside.size();
    }

    /**
     * Taps what a token names: "back"; a view id, "id:row" for a list's row (":long" after it
     * for a long press); an item of a shown popup menu, of a drawer or of a toolbar's menu.
     */
    public void tap(String token) {
        Activity activity = top();
        if (token.equals("back")) {
            activity.onBackPressed();
        } else {
            String[] parts = token.split(":");
            int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(parts[0], "id", "android");
            }
            View view = find(activity, id);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            if (popup != null && shadowOf(popup).isShowing() && popup.getMenu().findItem(id) != null) {
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
            } else if (view != null && parts.length > 1) {
                int position = Integer.parseInt(parts[1]);
                ((RecyclerView) view).scrollToPosition(position);
                settle(0);
                RecyclerView.ViewHolder row = ((RecyclerView) view).findViewHolderForAdapterPosition(position);
                if (parts.length > 2) {
                    row.itemView.performLongClick();
                } else {
                    row.itemView.performClick();
                }
            } else if (view != null) {
                view.performClick();
            } else if (activity == null || !tapDrawer(activity, id) && !tapToolbar(activity.getWindow().getDecorView(), id)) {
                throw new IllegalArgumentException("nothing to tap for " + token);
            }
        }
        settle(0);
        save();
    }

    private static View find(Activity activity, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view != null || activity == null ? view : activity.findViewById(id);
        for (View window : overlays()) {
            view = view != null ? view : window.findViewById(id);
        }
        return view;
    }

    /** The windows that services (the popup player) added over the screen. */
    private static List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windowManager.getViews()) {
            if (!window.getClass().getSimpleName().endsWith("DecorView")) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    private static boolean tapDrawer(Activity activity, int id) {
        int nav = activity.getResources().getIdentifier("nav_view", "id", activity.getPackageName());
        View view = activity.findViewById(nav);
        Menu menu = view instanceof NavigationView ? ((NavigationView) view).getMenu() : null;
        MenuItem item = menu == null ? null : menu.findItem(id);
        if (item == null) {
            return false;
        }
        if (item.getActionView() instanceof CompoundButton) {
            ((CompoundButton) item.getActionView()).toggle();
        } else {
            menu.performIdentifierAction(id, 0);
        }
        return true;
    }

    private static boolean tapToolbar(View view, int id) {
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(id) != null) {
            ((Toolbar) view).getMenu().performIdentifierAction(id, 0);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapToolbar(((ViewGroup) view).getChildAt(i), id)) {
                return true;
            }
        }
        return false;
    }

    /** Saves the top screen, and a dialog and the services' windows shown over it, as PNGs. */
    public void save() {
        Activity activity = top();
        if (shots == null || activity == null) {
            return;
        }
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        draw(activity.getWindow().getDecorView(), new File(shots, name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), new File(shots, name + "-dialog.png"));
        }
        for (View window : overlays()) {
            draw(window, new File(shots, name + "-overlay.png"));
        }
    }

    private static void draw(View view, File file) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
