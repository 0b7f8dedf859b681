package app.download.adapter;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Runs on "Yes": picks the video at the stored position and starts its deletion.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.owner = deleteClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.e("Pos:--", this.owner.position + "");
        DeleteClickListener deleteClickListener = this.owner;
        // The video is looked up again at confirm time by the stored index, so the list must not
        // have shifted since the bind.
        deleteClickListener.adapter.selectedVideo = deleteClickListener.adapter.videos.get(this.owner.position);
        this.owner.adapter.deleteVideo();
    }
}
