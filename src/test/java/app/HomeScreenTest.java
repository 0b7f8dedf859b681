/*
 * Covers the home screen: launching, the paste button, pasting on resume, a link shared from
 * another app, and the auto-save switch with its Clipboard service. Each test starts HomeActivity
 * through start and reads the link field through field. copy puts plain text on the system
 * clipboard. Preferences, meaning the saved link and the "Auto" flag, are set or read directly
 * around each action.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.service.Clipboard;
import com.example.videodownloader.tik.utils.BaseApp;
import com.smartapps.videodownloaderforvigo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/** The home screen, its paste, share and auto-save switch. */
public class HomeScreenTest extends AppTestBase {

    /**
     * setup runs the activity through create, start and resume until it is visible; a null intent
     * gives a plain launch.
     */
    private static HomeActivity start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static void copy(String text) {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    private static String field(HomeActivity activity) {
        return ((EditText) activity.findViewById(R.id.etVideoLink)).getText().toString();
    }

    @Test
    public void launcherShowsTheLinkScreen() {
        // The package's launcher intent must resolve to HomeActivity.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity activity = start(launch);
        for (int id : new int[] {R.id.cardLinkDownload, R.id.etVideoLink, R.id.btnPaste, R.id.btnVideoDownload,
                R.id.switchAutoSave, R.id.native_banner_ad_container}) {
            assertNotNull(activity.findViewById(id));
        }
        assertTrue(app() instanceof BaseApp);
        assertNotNull(prefs());
        // The default notification channel must exist by the time the first screen is up.
        assertNotNull(notifications().getNotificationChannel(app().getString(R.string.default_notification_channel_id)));
    }

    @Test
    public void pasteTakesTheLastMarkedLinkAndIgnoresClipsWithout() {
        HomeActivity activity = start(null);
        // The clip holds other, v1, v2 and a bare ftp host. Paste takes v2, the last video link,
        // and skips the host after it.
        copy("see http://127.0.0.1/other " + LINK + " and http://127.0.0.1/vigovideo/v2 or ftp.vigovideo.net");
        activity.findViewById(R.id.btnPaste).performClick();
        assertEquals("http://127.0.0.1/vigovideo/v2", field(activity));
        // A clip without any link leaves the previous field value in place.
        copy("no link here");
        activity.findViewById(R.id.btnPaste).performClick();
        assertEquals("http://127.0.0.1/vigovideo/v2", field(activity));
        // a clip that holds no text, such as a content URI
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/1")));
        activity.findViewById(R.id.btnPaste).performClick();
        assertEquals("http://127.0.0.1/vigovideo/v2", field(activity));
    }

    @Test
    public void resumePasteStopsAtTheLastDownloadedLink() {
        // The saved link is LINK, and the clip lists v0, LINK and v2.
        prefs().setLink(LINK);
        copy("http://127.0.0.1/vigovideo/v0 " + LINK + " http://127.0.0.1/vigovideo/v2");
        HomeActivity activity = start(null);
        // Right after start the field is still empty; the paste on resume comes later.
        assertEquals("", field(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms of looper time the field holds v0, the link before the saved one, not v2
        // after it.
        assertEquals("http://127.0.0.1/vigovideo/v0", field(activity));
    }

    @Test
    public void sharedLinkLandsInTheField() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK);
        // A text/plain share must resolve to HomeActivity.
        assertEquals(HomeActivity.class.getName(),
                app().getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo.name);
        // HomeActivity copies EXTRA_TEXT of ACTION_SEND into EXTRA-SHARE-URL, and the fragment
        // fills the field from it.
        assertEquals(LINK, field(start(share)));
        // An intent that already carries EXTRA-SHARE-URL fills the field the same way.
        assertEquals(LINK, field(start(new Intent().putExtra("EXTRA-SHARE-URL", LINK))));
    }

    @Test
    public void autoSaveIsRefusedFromAndroid10AndSwitchingOffStopsTheService() throws Exception {
        SwitchCompat autoSave = start(null).findViewById(R.id.switchAutoSave);
        // On the SDK these tests run, switching on is refused: a toast, the switch turned back
        // off, and no service started.
        autoSave.setChecked(true);
        assertEquals("This feature is not support after android 10", toast());
        assertFalse(autoSave.isChecked());
        assertNull(shadowOf(app()).getNextStartedService());

        // on, as the flag left it from before Android 10; then the user switches it off
        Field listener = CompoundButton.class.getDeclaredField("mOnCheckedChangeListener");
        listener.setAccessible(true);
        Object onChange = listener.get(autoSave);
        listener.set(autoSave, null);
        autoSave.setChecked(true);
        listener.set(autoSave, onChange);
        prefs().setFlag("Auto", true);
        // Switching off must clear the "Auto" flag and stop the Clipboard service.
        autoSave.setChecked(false);
        assertFalse(prefs().getFlag("Auto"));
        assertEquals(Clipboard.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationStopTurnsAutoSaveOff() throws Exception {
        SwitchCompat autoSave = start(null).findViewById(R.id.switchAutoSave);
        // shown on, as below Android 10
        autoSave.setOnCheckedChangeListener(null);
        // The switch is shown on without any listener reacting.
        autoSave.setChecked(true);
        prefs().setFlag("Auto", true);
        // The service must be running so that its foreground notification, with its Stop action,
        // exists.
        Clipboard service = Robolectric.buildService(Clipboard.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Stop", notification.actions[0].title.toString());

        // Sending the Stop action's PendingIntent and idling the main looper must clear the flag,
        // stop the service and uncheck the switch on the open screen.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getFlag("Auto"));
        assertEquals(Clipboard.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(autoSave.isChecked());
    }
}
