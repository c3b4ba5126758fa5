// The start command's launcher: runs the app on the Robolectric host as a device would. Its
// arguments are system properties: launcher.videos (a folder whose video files fill the
// MediaStore stand-in), launcher.config (the JSON file that the config server stand-in answers
// from; "-" runs no server), launcher.out (the folder for the PNGs), launcher.taps (tokens that
// Device.tap takes, or view=URI for a video that another app sends, separated by commas) and
// launcher.offline=true for a device with no network.
// The app's log goes to standard output, as logcat would show it.
package device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Device device = new Device(new File(System.getProperty("launcher.out", "target/screens")));
        if (Boolean.getBoolean("launcher.offline")) {
            shadowOf(device.app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        String videos = System.getProperty("launcher.videos");
        if (videos != null) {
            device.scan(new File(videos));
        }
        String config = System.getProperty("launcher.config", "-");
        ConfigServer server = config.equals("-") ? null : new ConfigServer(new File(config));
        try {
            device.launch(60000);
            device.settle(2000);
            report(device);
            for (String token : System.getProperty("launcher.taps", "").split(",")) {
                if (!token.isEmpty()) {
                    if (token.startsWith("view=")) {
                        // Another app sends this one a video to play.
                        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(token.substring(5)), "video/*");
                        device.start(view.setComponent(view.resolveActivity(device.app.getPackageManager())));
                    } else {
                        device.tap(token);
                    }
                    device.settle(1000);
                    System.out.println("tapped " + token);
                    report(device);
                }
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static void report(Device device) {
        Activity top = device.top();
        System.out.println("screen: " + (top == null ? "none (the app closed)" : top.getClass().getSimpleName()));
        while (!device.outside.isEmpty()) {
            Intent intent = device.outside.remove(0);
            // A chooser's own URI leaves out the intent that it offers, and what that sends.
            Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started outside the app: " + intent.toUri(0) + (offered == null ? ""
                    : " offering " + offered.toUri(0) + " with stream " + offered.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
    }
}
