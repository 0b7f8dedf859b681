/*
 * Shows a Yes/No confirmation when a video row's delete button is tapped. "Yes" hands off to a
 * ConfirmDeleteListener, which captures the video at the stored position, and "No" only dismisses
 * the dialog.
 */
package app.download.adapter;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

 class DeleteClickListener implements View.OnClickListener {
   final int position;
    final VideoListAdapter adapter;

    DeleteClickListener(VideoListAdapter videoListAdapter, int position) {
        this.adapter = videoListAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        Log.e("Pos:--", "" + this.position);
        // This is built before the dialog appears, so the video is taken from the list at this
        // moment rather than when the user answers.
        DialogInterface.OnClickListener dialogClickListener = new ConfirmDeleteListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setMessage("Are you sure want to delete?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
