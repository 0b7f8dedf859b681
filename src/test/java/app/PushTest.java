/*
 * Robolectric tests of how the app turns Firebase data messages and store update checks into
 * notifications. receive builds a RemoteMessage from key/value pairs, delivers it to a freshly
 * set-up messaging service, then idles the main looper so that posted work finishes before any
 * assertion. posted and the other checks read the shadow of the base class's notification manager.
 * The store version is a static value in the AppUpdaterUtils stub, so each test that sets it
 * relies on the @After reset.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.example.videodownloader.tik.fcm.MyFirebaseMessagingService;
import com.example.videodownloader.tik.utils.UpdateChecker;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Push messages and the update check. */
public class PushTest extends AppTestBase {

    @After
    public void storeReportsInstalledVersion() {
        // The stub keeps this in a static field, so without the reset a version set by one test
        // would leak into the next, which would then see an update.
        AppUpdaterUtils.setStoreVersion(null);
    }

    private static void receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender");
        // Arguments are read as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        // The service may post its work to the main looper, so idling here makes that work run
        // before the caller counts notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int posted() {
        return shadowOf(notifications()).getAllNotifications().size();
    }

    @Test
    public void dataMessagePostsItsNotification() {
        receive("title", "New", "body", "A video for you", "action", "URL", "url", "https://site.test/v");
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New", shadowOf(notification).getContentTitle());
        assertEquals("A video for you", shadowOf(notification).getContentText());
        // The content intent's saved intent must be a VIEW of the message's url field.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://site.test/v", open.getDataString());

        // A new token is only checked through the log, under the NEW_TOKEN tag.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
    }

    @Test
    public void configVersionUpdateAndEmptyMessagesPostNoPush() {
        // Neither a CONFIG action nor a message with no data posts anything.
        receive("title", "x", "action", "CONFIG");
        receive();
        assertEquals(0, posted());
        // With 1.1 reported by the store, the VersionUpdate subaction posts the update notice
        // under id 100, and its text comes from the store version rather than the message's title.
        AppUpdaterUtils.setStoreVersion("1.1");
        receive("title", "x", "action", "URL", "url", "https://site.test/v", "subaction", "VersionUpdate");
        assertEquals(1, posted());
        assertEquals("Update 1.1 is Available.", shadowOf(shadowOf(notifications()).getNotification(100)).getContentText());
    }

    @Test
    public void updateCheckPostsOnlyForANewerVersion() {
        // With no store version set, latest equals installed, so isNewer is false and nothing is
        // posted.
        UpdateChecker.checkForUpdate(app());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, posted());
        AppUpdaterUtils.setStoreVersion("1.0.1");
        UpdateChecker.checkForUpdate(app());
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notifications()).getNotification(100);
        assertEquals("Update 1.0.1 is Available.", shadowOf(notification).getContentText());
        // The update notice opens the store's details page for this app's package.
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }
}
