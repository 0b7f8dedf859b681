/*
 * Tests the screen of saved videos and MP3s. file writes 100-byte files with a chosen modification
 * time into the app's folders, and video rows are inserted off the main thread. row idles the
 * looper and returns a list's first row, click presses a button in it and returns the next started
 * intent, and answer presses a button on the latest alert dialog. The tests cover video share,
 * open and delete, MP3 play, share and delete, list order, and a fragment whose view is made
 * again.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SavedMp3Fragment;

import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.AudioEntity;
import com.example.videodownloader.tik.database.entity.DownloadedVideo;
import com.smartapps.videodownloaderforvigo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The saved videos and MP3s, with their share, play, preview and delete. */
public class MyCreationTest extends AppTestBase {
    /**
     * The authority every content URI must carry: the package name plus ".provider".
     */
    private static final String PROVIDER = "com.smartapps.videodownloaderforvigo.provider";

    private static File file(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        // The time is set after the write, which would otherwise reset it. MP3 order depends on
        // this value.
        file.setLastModified(modified);
        return file;
    }

    private static View row(MyCreationActivity activity, int list) {
        // Until the list is laid out, findViewHolderForAdapterPosition returns null, so the looper
        // is idled first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static Intent click(MyCreationActivity activity, View row, int button) {
        row.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void videoRowsShareOpenAndDelete() throws Exception {
        // Both files have the same time, so row order comes from the database id. VIDEO_2,
        // inserted second, is row 0.
        File other = file(appDir("Videos"), "VIDEO_1.mp4", 1000);
        File video = file(appDir("Videos"), "VIDEO_2.mp4", 1000);
        for (File saved : new File[] {other, video}) {
            DownloadedVideo entity = new DownloadedVideo();
            entity.setFilePath(saved.getPath());
            offMainThread(() -> { AppDatabase.getInstance(app()).videoDao().insert(entity); return null; });
        }

        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rViewVideo);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Sound holds no files in this test, so the no-audio label is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoAudio).getVisibility());
        View row = row(activity, R.id.rViewVideo);

        Intent share = click(activity, row, R.id.imgShareVideo);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(PROVIDER, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        Intent open = click(activity, row, R.id.imgVideo1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertEquals(PROVIDER, open.getData().getAuthority());

        row.findViewById(R.id.imgDeleteVideo).performClick();
        // Declining keeps the file.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.exists());
        row.findViewById(R.id.imgDeleteVideo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // the second row's delete is asked for before the list has dropped the first row
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDeleteVideo).performClick();
        // Deleting runs off the main thread, so the test waits for the file and the database row
        // to be gone.
        waitFor(() -> !video.exists() && videoRows().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getAdapter().getItemCount());
        // The second dialog was opened while two rows were listed. It must still delete VIDEO_1
        // after the list has shrunk to one.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !other.exists() && videoRows().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getItemCount());
        // With no rows left, the list also has no child views.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void savedMp3sPlayShareAndDelete() throws Exception {
        file(appDir("Sound"), "old.mp3", 1000);
        // new.mp3 is newer, at 2000 against 1000, so it is row 0.
        File newest = file(appDir("Sound"), "new.mp3", 2000);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // With audio files present, the no-audio label is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoAudio).getVisibility());
        View row = row(activity, R.id.rViewMp3);
        assertEquals("new.mp3", ((TextView) row.findViewById(R.id.tvSongName)).getText().toString());

        Intent play = click(activity, row, R.id.imgPlayMp3);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(PROVIDER, play.getData().getAuthority());
        // The started intent carries the send intent under EXTRA_INTENT.
        Intent share = ((Intent) click(activity, row, R.id.imgShareMp3).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(PROVIDER, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        row.findViewById(R.id.imgDeleteMp3).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        RecyclerView list = activity.findViewById(R.id.rViewMp3);
        // Deleting finishes on another thread; old.mp3 must be the only row left.
        waitFor(() -> !newest.exists() && list.getAdapter().getItemCount() == 1);

        // hosted in a container, its view made again, as when it comes back from the back stack
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        Fragment fragment = new SavedMp3Fragment();
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Detaching destroys the fragment's view. The file added next exists only on disk until
        // the view is rebuilt.
        fragments.beginTransaction().detach(fragment).commitNow();
        file(appDir("Sound"), "newer.mp3", 3000);
        fragments.beginTransaction().attach(fragment).commitNow();
        // The rebuilt view must reread the folder: old.mp3 and newer.mp3, giving 2.
        assertEquals(2, ((RecyclerView) fragment.getView().findViewById(R.id.rViewMp3)).getAdapter().getItemCount());
    }

    @Test
    public void mp3ListIsNewestFirstAndSkipsFolders() throws Exception {
        File sound = appDir("Sound");
        // Times: a 1000, folder 2000, b 3000, c 4000, notes.txt 5000.
        File oldest = file(sound, "a.mp3", 1000);
        new File(sound, "folder").mkdirs();
        new File(sound, "folder").setLastModified(2000);
        File older = file(sound, "b.mp3", 3000);
        File newest = file(sound, "c.mp3", 4000);
        file(sound, "notes.txt", 5000);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        SavedMp3Fragment fragment = (SavedMp3Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragSavedMp3);
        // Only .mp3 files are listed, newest first: c, b, a. Neither the folder nor notes.txt
        // appears, though notes.txt is the newest entry.
        List<AudioEntity> listed = fragment.loadMp3Files();
        assertEquals(3, listed.size());
        assertEquals(newest.getPath(), listed.get(0).getPath());
        assertEquals(older.getPath(), listed.get(1).getPath());
        assertEquals(oldest.getPath(), listed.get(2).getPath());
    }
}
