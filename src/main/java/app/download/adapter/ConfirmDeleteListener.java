package app.download.adapter;

import android.content.DialogInterface;
import android.util.Log;

import com.example.videodownloader.tik.database.entity.DownloadedVideo;

/**
 * Runs on "Yes": starts the deletion of the video that was at the stored position when the
 * dialog was asked for.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;
    final DownloadedVideo video;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.owner = deleteClickListener;
        this.video = deleteClickListener.adapter.videos.get(deleteClickListener.position);
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.e("Pos:--", this.owner.position + "");
        // The list may have shifted while the dialog was up, so the video is not looked up again.
        this.owner.adapter.selectedVideo = this.video;
        this.owner.adapter.deleteVideo();
    }
}
