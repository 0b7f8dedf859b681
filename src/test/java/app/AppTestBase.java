package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.DownloadedVideo;
import com.example.videodownloader.tik.utils.BaseApp;
import com.example.videodownloader.tik.utils.PrefsManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric with the video site on this machine: one HTTP server on
 * 127.0.0.1:80 serves the page, the thumbnail and, through the hosts file that pom.xml sets, the
 * video host that VideoPageParser names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Reaches the local server below. The path must match the page put in place by serveVideoPage.
     */
    static final String LINK = "http://127.0.0.1/vigovideo/v1";
    /**
     * Maps a path to a body. A missing path answers 404 with no body. Tests change it freely, and
     * serveVideoPage restores the defaults before each test.
     */
    static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /** Bodies go without a length, as some servers send them. */
    static boolean unknownLength;
    private static HttpServer server;

    static {
        // as on a device: Retrofit then hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 80 lets links without a port reach this server. Binding a port below 1024 needs
        // privileges on Unix systems.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body. A length of 0 makes HttpServer use chunked encoding
            // with no length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : unknownLength ? 0 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void serveVideoPage() {
        // The flag is static, so a test that set it would otherwise leak it into the next test.
        unknownLength = false;
        served.put("/vigovideo/v1", ("<div class=\"player-container\" data-src=\"https://player.test/?video_id=v1\">"
                + "</div><img class=\"poster-image\" src=\"http://127.0.0.1/thumb.jpg\">").getBytes());
        // These 300 bytes are the thumbnail size the tests check.
        served.put("/thumb.jpg", new byte[300]);
        // The video host's path. Its 20000 bytes are the size the tests check the saved video
        // against.
        served.put("/hotsoon/item/video/_source/", new byte[20000]);
    }

    /** The database and the FileProvider's roots would outlive the test's application. */
    @After
    public void resetStatics() throws Exception {
        // Closes the singleton and clears it, so the next test's application opens its own
        // database.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((AppDatabase) instance.get(null)).close();
        }
        instance.set(null, null);
        // Clearing the cache makes FileProvider read its roots again for the new application.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, giving background threads time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s the failure message names. Each round first
        // runs the work posted to the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Room refuses queries on the main thread, which the test runs on. */
    static <T> T offMainThread(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        new Thread(future).start();
        try {
            // A failure or a 10 s timeout fails the test with the cause.
            return future.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static List<DownloadedVideo> videoRows() {
        return offMainThread(() -> AppDatabase.getInstance(app()).videoDao().getAll());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static PrefsManager prefs() {
        return BaseApp.getInstance().getPrefs();
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static File appDir(String path) {
        // Must agree with where the app writes. DeviceEnvironment makes the app's directories
        // resolve under this same root.
        return new File(Environment.getExternalStorageDirectory(), "VideoSaver/" + path);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
