/*
 * Runs the Clipboard service and DownloadTask against the local server from AppTestBase. The first
 * test starts the service in the foreground and copies text holding LINK. It then waits for the
 * video in Videos, its thumbnail in .thumb and a database row, checks the notifications, and stops
 * the service. The second downloads a body sent without a length and checks the MP3 in Sound and
 * its AudioEntity row.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.service.Clipboard;
import com.example.videodownloader.tik.utils.DownloadTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The clipboard service's downloads, and an audio download. */
public class ClipboardServiceTest extends AppTestBase {

    @Test
    public void copiedLinkIsDownloadedInTheBackground() throws Exception {
        assertEquals(0, videoRows().size());
        // startCommand runs onStartCommand, which must put the service in the foreground with
        // notification id 11.
        Clipboard service = Robolectric.buildService(Clipboard.class).create().startCommand(0, 1).get();
        assertEquals(11, shadowOf(service).getLastForegroundNotificationId());

        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "look at " + LINK + " now"));
        // Copying the clip stores LINK in preferences at once. The download itself finishes later,
        // so the test waits below.
        assertEquals(LINK, prefs().getLink());
        // DownloadTask's "Downloading Start" toast may come before or after this one
        waitFor(() -> ShadowToast.showedToast("Download Completed") && videoRows().size() == 1);
        File video = new File(videoRows().get(0).getFilePath());
        assertEquals(20000, video.length());
        assertEquals(appDir("Videos").getPath(), video.getParent());
        // The thumbnail is named after the video: VIDEO_123.mp4 gives .thumb/IMG_123.jpg. It
        // arrives separately, so the test waits for its 300 bytes.
        waitFor(() -> new File(appDir("Videos/.thumb"), video.getName().replace("VIDEO_", "IMG_").replace(".mp4", ".jpg")).length() == 300);
        // When the download is done, progress notification 100 is gone and completion notification
        // 101 remains. Tapping 101 opens MyCreationActivity.
        assertNull(shadowOf(notifications()).getNotification(100));
        Notification done = shadowOf(notifications()).getNotification(101);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());

        // An intent with action "Stop" must take the service out of the foreground.
        service.onStartCommand(new Intent("Stop"), 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void audioDownloadIsSavedAndRecorded() throws Exception {
        // Opens the database off the main thread, before audioPath reads it through the open
        // helper on the test thread.
        offMainThread(() -> AppDatabase.getInstance(app()).getOpenHelper().getWritableDatabase());
        served.put("/song", new byte[5000]);
        // The server sends the 5000 bytes without a length, so the download cannot know its total
        // in advance.
        unknownLength = true;
        // With these arguments the task saves into Sound, which the assertions below check.
        new DownloadTask(app(), "http://127.0.0.1/song", "title", false).execute();
        waitFor(() -> ShadowToast.showedToast("Download Completed"));
        File[] saved = appDir("Sound").listFiles();
        assertEquals(1, saved.length);
        // The saved name is MP3_ followed by digits, as in MP3_42.mp3.
        assertTrue(saved[0].getName().matches("MP3_\\d+\\.mp3"));
        assertEquals(5000, saved[0].length());
        // The row is recorded after the toast, so the test polls until its path matches the file.
        waitFor(() -> saved[0].getPath().equals(audioPath()));
    }

    private static String audioPath() {
        // Raw SQL through the open helper is used because AudioDao offers only insert. The method
        // returns null while the table is still empty.
        try (Cursor cursor = AppDatabase.getInstance(app()).getOpenHelper().getReadableDatabase().query("SELECT path FROM AudioEntity")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
