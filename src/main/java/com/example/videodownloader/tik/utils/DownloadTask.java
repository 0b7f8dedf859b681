/*
 * Downloads one media file with PRDownloader, shows its progress in a notification, and then
 * records the saved file in the Room database. The constructor posts the starting notification
 * with id 100. doInBackground calls download, which picks the target folder and name, queues the
 * thumbnail for videos and then the main file, and wires listeners that update notification 100.
 * On completion the path is inserted on a new thread and the media scanner is told about the file.
 * Notification 100 is then cancelled, and a completion notification with id 101 opens
 * MyCreationActivity.
 */
package com.example.videodownloader.tik.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.downloader.DownloadRequest;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.AudioEntity;
import com.example.videodownloader.tik.database.entity.DownloadedVideo;
import com.smartapps.videodownloaderforvigo.R;

import java.io.File;

/**
 * download and its callbacks share the fields fileName, thumbFileName, filePath and thumbPath, so
 * one task object should serve a single download.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Void> {
    Context context;
    private String url ;
    private boolean isVideo ;
    private String title ;
    private String fileName;
    private NotificationManager notificationManager;
    private Notification notification = null;
    private NotificationCompat.Builder builder ;

    /**
     * Runs on the caller's thread and posts the first progress notification at once, before
     * execute is called.
     */
    public DownloadTask(final Context context, String url, String title, boolean isVideo) {
        this.context = context;
        this.url = url;
        this.isVideo = isVideo;
        this.title = title;

        String channelId = context.getString(R.string.default_notification_channel_id);




        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.back_tool);
         // The builder is kept in a field so onProgress can update it and post it again under id
         // 100.
         builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(icon)
                .setContentTitle("downloading....")
                .setContentText("")
                 .setSound(null)

                .setAutoCancel(true);
        // The color is set only from API 22 upward, because the check is strictly greater than
        // LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }

        notificationManager.notify(100, builder.build());


    }




    public void showCompletedNotification(String title, String desc  ) {
        String channelId = context.getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        Intent notificationIntent = new Intent(context, MyCreationActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and flags 0, a later call with an equal intent reuses the existing
        // pending intent.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        builder.setContentIntent(intent);
        builder.setSmallIcon(R.drawable.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setFullScreenIntent(intent,  true);
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 101 differs from the progress id 100, so cancelling the progress notification leaves
        // this one showing. A second completion replaces it.
        manager.notify(101, builder.build());
    }


    @Override
    public Void doInBackground(Void... voids) {

        // download only queues requests with PRDownloader and returns. onPostExecute therefore
        // shows its toast once the requests are queued, not when the file is saved.
        download(context, url, title, isVideo);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Toast.makeText(context, "Downloading Start", Toast.LENGTH_SHORT).show();
    }

    String filePath, thumbPath;
    String thumbFileName;


    public void download(Context context, String url, String title, boolean isVideo) {

        File storageDir = null;
        // Names start from the current time in milliseconds; a stamp of 123456789 becomes
        // VIDEO_123456789.mp4 or MP3_123456789.mp3.
        fileName = System.currentTimeMillis() + "";
        thumbFileName = System.currentTimeMillis() + "";

        File thumbStorageDir = null;

        if (isVideo) {
            // Folders sit under the public external storage root, inside a folder named by the
            // app_name string. Videos get a Videos folder with a hidden .thumb subfolder, and
            // mkdirs runs only when a folder does not exist yet.
            storageDir =
                    Environment.getExternalStoragePublicDirectory(
                            "/" + context.getResources().getString(R.string.app_name) + "/Videos/");
            if (!storageDir.isDirectory()) {
                storageDir.mkdirs();
            }


            thumbStorageDir =
                    Environment.getExternalStoragePublicDirectory(
                            "/" + context.getResources().getString(R.string.app_name) + "/Videos/" + ".thumb");
            if (!thumbStorageDir.isDirectory()) {
                thumbStorageDir.mkdirs();
            }

            // the thumbnail shares the video's timestamp
            thumbFileName = fileName;
            fileName = "VIDEO_" + fileName + ".mp4";
            // For the stamp 123456789 the thumbnail name becomes /IMG_123456789.jpg, with the
            // leading slash kept in the stored name.
            thumbFileName = "/IMG_" + thumbFileName + ".jpg";
        } else {
            storageDir =
                    Environment.getExternalStoragePublicDirectory(
                            "/" + context.getResources().getString(R.string.app_name) + "/Sound/");
            if (!storageDir.isDirectory()) {
                storageDir.mkdirs();
            }

            fileName = "MP3_" + fileName + ".mp3";
        }



        if(isVideo){
            // Here the title argument carries the thumbnail URL, because VideoDownloader passes
            // the image URL as title. The outcome is not checked, and the video download below is
            // queued either way.
            PRDownloader.download(title, thumbStorageDir.getAbsolutePath(), thumbFileName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                        }

                        @Override
                        public void onError(Error error) {

                        }

                    });
        }
        DownloadRequest downloadRequest = PRDownloader.download(url, storageDir.getAbsolutePath(), fileName)
                .build();
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                });
        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Bytes done times 100 over the total, e.g. 512000 of 2048000 gives 25; an unknown
                // total of 0 gives 0.
                int percentage = progress.totalBytes > 0 ? (int) (progress.currentBytes * 100 / progress.totalBytes) : 0;

                Log.e("per-->>", percentage + "____");
                // Each progress tick posts notification 100 again, with the percentage in both the
                // bar and the title.
                builder.setProgress(100, percentage, false);
                builder.setContentTitle("Downloading...." + percentage + " %");

                notification = builder.build();
                notificationManager.notify(100, notification);
                Log.e("persantage-->>", progress.currentBytes + "____");

            }
        });
        //Pause Download
        downloadRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        //cancel Download
        downloadRequest.setOnCancelListener(new OnCancelListener() { public void onCancel() {}
        });

        //Downloaded Complate
        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The paths are rebuilt from the same app folder and file names used when the
                // requests were queued. They are kept in fields that the database thread reads.
                String dir = "/" + context.getResources().getString(R.string.app_name) + "/";


                if (isVideo) {
                    File videoFile = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(dir)) + "/Videos/" + fileName);
                    filePath = videoFile + "";

                    File thumbFile = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(dir)) + "/Videos/" + "/.thumb" + "/" + thumbFileName);
                    thumbPath = thumbFile + "";
                } else {
                    File audioFile = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(dir)) + "/Sound/" + fileName);
                    filePath = audioFile + "";
                }

                // Room rejects database work on the main thread by default, so the insert runs on
                // a new thread. For audio, only the file path is stored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(isVideo){
                            DownloadedVideo video = new DownloadedVideo();

                            video.setFilePath(filePath);
                            video.setThumbPath(thumbPath);

                            AppDatabase.getInstance(context).videoDao().insert(video);

                        }else{
                            AudioEntity audio = new AudioEntity();

                            audio.setPath(filePath);


                            AppDatabase.getInstance(context).audioDao().insert(audio);

                        }
                    }
                }).start();


                File file = new File(String.valueOf(filePath));

                // Two ways of telling the media store about the file are used: a direct scan, and
                // the older scan-file broadcast below.
                MediaScannerConnection.scanFile(context,
                        new String[] { file.getPath() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String file, Uri uri) {
                            }


                        });

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));

                context.sendBroadcast(intent);



                Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show();

                // Removes the progress notification before posting the completion notification
                // under its own id.
                notificationManager.cancel(100);
                showCompletedNotification("Download Completed", "Click to open");

            }

            @Override
            public void onError(Error error) {
                notificationManager.cancel(100);
                // On error only the progress notification is removed and the server message is
                // shown; nothing is written to the database.
                Toast.makeText(context, error.getServerErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }


}
