package mobi.selrorex.drone.ui.home.mediaManager;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dji.sdk.sdkmanager.DJISDKManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.SettingsStore;

/**
 * The media library as the flight screen opens it (BaseMode.openMediaManager: an intent naming
 * RainbowMediaManagerActivity), on a stand-in aircraft whose media folder holds the files a test
 * makes. The activity is named by string so that the tests compile while it is left out of the
 * build; they are skipped until then.
 */
final class MediaScreen {
    static final String ACTIVITY = "mobi.selrorex.drone.ui.home.mediaManager.RainbowMediaManagerActivity";

    static File folder;
    static ActivityController<? extends Activity> controller;

    private MediaScreen() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A media folder with the named files (.jpg: a small JPEG with GPS EXIF; else the header of a 5 s movie). */
    static File aircraftWith(String... names) throws IOException {
        folder = Files.createTempDirectory("media").toFile();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(name.endsWith(".jpg") ? jpegWithGps() : movieHeader(5));
            }
        }
        System.setProperty("rainbow.aircraft.media.dir", folder.getAbsolutePath());
        SettingsStore.initialize(app());
        DJISDKManager.getInstance().destroy();
        DJISDKManager.getInstance().registerApp(app(), null);
        DJISDKManager.getInstance().startConnectionToProduct();
        idle();
        return folder;
    }

    static void reset() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        DJISDKManager.getInstance().destroy();
        System.clearProperty("rainbow.aircraft.media.dir");
        System.clearProperty("rainbow.aircraft.model");
        // The next test is the next start of the app, whose media singleton outlives the
        // application here: its "a list was loaded" flag starts cleared.
        try {
            newProcess();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The next start of the app: the media singleton's "a list was loaded" flag starts cleared. */
    static void newProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field loaded = unnamed.MediaManager2.class.getDeclaredField("fileListLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(unnamed.MediaManager2.INSTANCE, false);
    }

    /** Opens the media library as the user does: launcher → flight screen → its media button. */
    static Activity open() {
        Class<? extends Activity> type;
        try {
            type = Class.forName(ACTIVITY).asSubclass(Activity.class);
        } catch (ClassNotFoundException notBuilt) {
            assumeTrue(ACTIVITY + " is not in the build yet", false);
            return null;
        }
        mobi.selrorex.drone.ui.home.MainActivity flight = mobi.selrorex.drone.ui.home.FlightScreen.open(null);
        mobi.selrorex.drone.ui.home.FlightScreen.tap(flight.getWindow().getDecorView(), id("media_library_enter"));
        Intent intent = shadowOf(flight).getNextStartedActivity();
        controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    static View view(Activity activity, String name) {
        View view = activity.getWindow().getDecorView().findViewById(id(name));
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        return view;
    }

    static void tap(Activity activity, String name) {
        view(activity, name).performClick();
        idle();
    }

    static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    static RecyclerView grid(Activity activity) {
        RecyclerView grid = (RecyclerView) view(activity, "media_recycler_view");
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
        return grid;
    }

    /** The thumbnails of the grid's cells, in order. */
    static List<View> cells(Activity activity) {
        RecyclerView grid = grid(activity);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View preview = grid.getChildAt(i).findViewById(id("item_media_preview"));
            if (preview != null) {
                cells.add(preview);
            }
        }
        return cells;
    }

    /** The texts of the grid's section headers, in order. */
    static List<String> headers(Activity activity) {
        RecyclerView grid = grid(activity);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View header = grid.getChildAt(i).findViewById(id("time_text"));
            if (header != null) {
                headers.add(((TextView) header).getText().toString());
            }
        }
        return headers;
    }

    static String[] names() {
        String[] names = folder.list();
        java.util.Arrays.sort(names);
        return names;
    }

    static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return view.getParent() != null;
    }

    static ViewGroup root(Activity activity) {
        return (ViewGroup) view(activity, "media_manager_view");
    }

    /** An MP4's file type box and a movie box holding only its movie header: a time scale of 1000 and the length. */
    static byte[] movieHeader(int seconds) {
        ByteBuffer mp4 = ByteBuffer.allocate(20 + 8 + 108);
        mp4.putInt(20).put(new byte[]{'f', 't', 'y', 'p', 'i', 's', 'o', 'm'}).putInt(0).put(new byte[]{'i', 's', 'o', 'm'});
        mp4.putInt(8 + 108).put(new byte[]{'m', 'o', 'o', 'v'});
        mp4.putInt(108).put(new byte[]{'m', 'v', 'h', 'd'}).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        return mp4.array();
    }

    /** A 64x48 JPEG with an APP1 Exif block (IFD0 pointing at a GPS IFD: 22.5 N, 114.1 E). */
    static byte[] jpegWithGps() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        byte[] pixels = jpeg.toByteArray();
        ByteBuffer t = ByteBuffer.allocate(26 + 2 + 4 * 12 + 4 + 48);
        t.put(new byte[]{'M', 'M', 0, 42}).putInt(8);
        t.putShort((short) 1).putShort((short) 0x8825).putShort((short) 4).putInt(1).putInt(26).putInt(0);
        int data = 26 + 2 + 4 * 12 + 4;
        t.putShort((short) 4);
        t.putShort((short) 1).putShort((short) 2).putInt(2).put(new byte[]{'N', 0, 0, 0});
        t.putShort((short) 2).putShort((short) 5).putInt(3).putInt(data);
        t.putShort((short) 3).putShort((short) 2).putInt(2).put(new byte[]{'E', 0, 0, 0});
        t.putShort((short) 4).putShort((short) 5).putInt(3).putInt(data + 24);
        t.putInt(0);
        t.putInt(22).putInt(1).putInt(30).putInt(1).putInt(0).putInt(1);
        t.putInt(114).putInt(1).putInt(6).putInt(1).putInt(0).putInt(1);
        byte[] tiff = t.array();
        // SOI and the JFIF APP0 segment of the encoded image come first, then the Exif block
        int app0 = 4 + (((pixels[4] & 0xFF) << 8) | (pixels[5] & 0xFF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(pixels, 0, app0);
        out.write(0xFF); out.write(0xE1);
        int len = 2 + 6 + tiff.length;
        out.write(len >> 8); out.write(len & 0xFF);
        out.write(new byte[]{'E', 'x', 'i', 'f', 0, 0}, 0, 6);
        out.write(tiff, 0, tiff.length);
        out.write(pixels, app0, pixels.length - app0);
        return out.toByteArray();
    }
}
