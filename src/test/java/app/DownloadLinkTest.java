/*
 * Drives the home screen's download button against the local server. The first test downloads LINK
 * and checks the progress dialog at 100, the cleared field, the saved link, the video and
 * thumbnail files, the row naming both, and the snackbar's VIEW action opening MyCreationActivity.
 * The second walks the checks in order: an empty field, text with two links, a page without a
 * player, a missing page, a body of unknown length, and no network, each ending in its toast.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.database.entity.DownloadedVideo;
import com.smartapps.videodownloaderforvigo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Download from the field, and the checks before it. */
public class DownloadLinkTest extends AppTestBase {

    @Test
    public void downloadsVideoAndThumbnailAndRecordsThem() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(0, videoRows().size());
        EditText field = activity.findViewById(R.id.etVideoLink);
        field.setText(LINK);
        activity.findViewById(R.id.btnVideoDownload).performClick();
        // This screen's toast reads "Downloading Completed", unlike the "Download Completed" of
        // the service path.
        waitFor(() -> "Downloading Completed".equals(toast()));

        // The finished dialog stays the latest one, so its progress bar can still be read.
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progressCountDown);
        assertEquals(100, progress.getProgress());
        // A successful download empties the field.
        assertEquals("", field.getText().toString());
        assertEquals(LINK, prefs().getLink());
        // The thumbnail arrives on its own, so the test waits until .thumb holds exactly one file
        // of 300 bytes.
        waitFor(() -> appDir("Videos/.thumb").list().length == 1 && appDir("Videos/.thumb").listFiles()[0].length() == 300);
        // Videos also contains the .thumb folder, so only names ending in .mp4 are taken.
        File video = new File(appDir("Videos"), appDir("Videos").list((dir, name) -> name.endsWith(".mp4"))[0]);
        assertEquals(20000, video.length());
        waitFor(() -> videoRows().size() == 1);
        List<DownloadedVideo> rows = videoRows();
        assertEquals(video.getPath(), rows.get(0).getFilePath());
        // The row must point at both files actually saved.
        assertEquals(appDir("Videos/.thumb").listFiles()[0].getPath(), rows.get(0).getThumbPath());

        // The snackbar's action button has this id in the Material library.
        TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("VIEW", view.getText().toString());
        view.performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadChecksNetworkInputAndPage() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.etVideoLink);
        Runnable download = () -> activity.findViewById(R.id.btnVideoDownload).performClick();

        download.run();
        // Empty-field and link checks toast at once, so no waiting is needed.
        assertEquals("Please Insert link", toast());
        // Two links in the field are refused even though one is LINK.
        field.setText("http://127.0.0.1/other " + LINK);
        download.run();
        assertEquals("Please Insert Valid Link", toast());

        field.setText(LINK);
        // The page loads but has no player container, so parsing fails with the generic toast.
        served.put("/vigovideo/v1", "<html>no player</html>".getBytes());
        download.run();
        waitFor(() -> "Something went wrong, Try again!".equals(toast()));
        // Without the page the server answers 404. The dialog is shown and dismissed, the same
        // toast appears, and no row is recorded.
        served.remove("/vigovideo/v1");
        download.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong, Try again!", toast());
        assertEquals(0, videoRows().size());

        serveVideoPage();
        // The restored page with bodies sent without a length must still complete.
        unknownLength = true;
        download.run();
        waitFor(() -> "Downloading Completed".equals(toast()));

        // With no active network, isNetworkAvailable is false and the button refuses at once,
        // before any request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        download.run();
        assertEquals("Please, Check Your Internet Connection!", toast());
    }
}
