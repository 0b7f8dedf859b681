/*
 * Shows downloaded videos as thumbnail rows with preview, share and delete buttons, and carries
 * out sharing and deletion itself. Both actions go through the shared selectedVideo field. A share
 * tap sets it and calls shareVideo. For delete, DeleteClickListener asks for confirmation and
 * ConfirmDeleteListener sets the field and calls deleteVideo. A preview tap sends the row's
 * adapter position to the OnDeleteListener.
 */
package app.download.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.DownloadedVideo;
import com.smartapps.videodownloaderforvigo.R;

import java.io.File;
import java.util.ArrayList;

import app.download.listener.OnDeleteListener;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    ArrayList<DownloadedVideo> videos;
    Context context;
    /**
     * This is the video that the next shareVideo or deleteVideo call acts on; callers must set it
     * first, or the call uses this default-constructed object.
     */
    DownloadedVideo selectedVideo= new DownloadedVideo();
    OnDeleteListener listener;


    public VideoListAdapter(ArrayList<DownloadedVideo> videoEntities, Context context, OnDeleteListener listener) {
        this.videos=videoEntities;
        this.context=context;
        this.listener=listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());

        return new VideoViewHolder(inflater.inflate(R.layout.row_item_video,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder videoViewHolder, final int i) {
        if (videos != null && videos.size() > 0) {
            File file = new File(videos.get(i).getFilePath());
            // The existence check only logs; Glide is given the file either way.
            if (file.exists()){
                Log.e("Video Path", file.getAbsolutePath()+"exist");
            } else{
                Log.e("Video Path", file.getAbsolutePath()+"not exist");
            }
            Glide.with(context).load(file).into(videoViewHolder.thumbnail);
            videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // i is the position captured at bind time, and selectedVideo is set just
                    // before the share so that shareVideo reads this row's entry.
                    selectedVideo = videos.get(i);
                    shareVideo();
                }
            });
            videoViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(VideoListAdapter.this,i));

        }
    }

    public void shareVideo() {
        Uri uri = Uri.fromFile(new File(selectedVideo.getFilePath()));
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("video/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The file Uri is only used to read back the path. On N and later the stream is a
                // content Uri from the ".provider" authority, and on earlier versions a plain file
                // Uri.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(uri.getPath())));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uri.getPath())));
            }
            // The extra text is a store listing address built from this app's package name and is
            // sent along with the video.
            intent.putExtra(Intent.EXTRA_TEXT, "\nshare via:-\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\n");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file and its database row off the main thread; the entry leaves the list on the
     * main thread, together with the refresh.
     */
    public void deleteVideo() {
        // The video is copied to a local so that later changes to selectedVideo, for example
        // another share or delete, cannot change what this deletion removes.
        final DownloadedVideo deleted = selectedVideo;
        new Thread(new Runnable() {
            public void run() {
                ArrayList<File> arrayList = new ArrayList<>();
                arrayList.add(new File(deleted.getFilePath()));
                for (int i = 0; i < arrayList.size(); i++) {
                    // If deleting the absolute file fails twice, deleteFile tries a file of the
                    // same name in the app's private files directory.
                    if (!arrayList.get(i).getAbsoluteFile().delete() && !arrayList.get(i).getAbsoluteFile().delete()) {
                        context.getApplicationContext().deleteFile(arrayList.get(i).getName());
                    }
                }
                // The database row is deleted whether or not any file deletion succeeded.
                AppDatabase.getInstance(context.getApplicationContext()).videoDao().delete(deleted);
            }
        }).start();
        // The refresh is not tied to the thread finishing: after about one second the entry
        // leaves the list, even if its file and row are still being deleted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If the entry is no longer in the list, nothing is removed; notifyDataSetChanged
                // rebinds every row, so the positions captured by the listeners are renewed.
                videos.remove(deleted);
                notifyDataSetChanged();
            }
        }, 1000);
    }



    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder
    {

        ImageView thumbnail;
        ImageView previewButton;
        ImageView deleteButton;
        ImageView shareButton;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.imgVideo);
            previewButton=itemView.findViewById(R.id.imgVideo1);
            deleteButton=itemView.findViewById(R.id.imgDeleteVideo);
            shareButton=itemView.findViewById(R.id.imgShareVideo);
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time and handed to the listener, which handles
                    // the preview; it may be NO_POSITION while the row is being removed.
                    listener.onItemSelected(getAdapterPosition());
                }
            });
        }


    }
}
