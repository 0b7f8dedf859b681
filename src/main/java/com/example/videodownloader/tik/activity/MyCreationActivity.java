/*
 * Shows the stored video rows in a list and, when a row reports a selection through the listener
 * callback, opens that row's video in another app. onCreate sets up the RecyclerView over an empty
 * list, then a background thread reads all rows from Room and hands them to the main thread, which
 * appends them and refreshes the adapter. onItemSelected turns the chosen row's file path into a
 * FileProvider content URI and starts a view intent for it.
 */
package com.example.videodownloader.tik.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.adapter.VideoListAdapter;
import app.download.listener.OnDeleteListener;

import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.DownloadedVideo;
import com.smartapps.videodownloaderforvigo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloaded videos, newest first, above the saved MP3s; a row's preview opens its
 * video.
 */
public class MyCreationActivity extends AppCompatActivity implements OnDeleteListener {
    ArrayList<DownloadedVideo> videos = new ArrayList<>();
    VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        RecyclerView recyclerView = findViewById(R.id.rViewVideo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoListAdapter(videos, this, this);
        recyclerView.setAdapter(adapter);

        // Room refuses queries on the main thread.
        new Thread(new Runnable() {
            public void run() {
                // getAll orders by id descending, so the most recently inserted download comes
                // first.
                final List<DownloadedVideo> rows = AppDatabase.getInstance(getApplicationContext()).videoDao().getAll();
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The list is changed only here on the main thread, where the adapter also
                        // reads it.
                        videos.addAll(rows);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemSelected(int position) {
        File file = new File(videos.get(position).getFilePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without the read grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".provider". getUriForFile throws if no provider
        // with that authority covers the file's folder.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", file), "video/*");
        startActivity(intent);
    }
}
