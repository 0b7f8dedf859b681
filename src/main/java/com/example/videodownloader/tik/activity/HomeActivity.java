package com.example.videodownloader.tik.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DownloadLinkFragment;

import com.smartapps.videodownloaderforvigo.R;

/**
 * Launcher screen: shows DownloadLinkFragment and passes it a link shared from another app.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Intent intent = getIntent();
        // A text share carries the link as EXTRA_TEXT; the fragment reads it under its own key.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            intent.putExtra("EXTRA-SHARE-URL", intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        // The fragment comes from the layout, so it exists once setContentView has run. The cast
        // fails if that id holds another class.
        DownloadLinkFragment fragment = (DownloadLinkFragment) getSupportFragmentManager().findFragmentById(R.id.fragDownloadLink);
        // Every launch goes through here. A caller that sets EXTRA-SHARE-URL itself reaches the
        // field the same way as a text share.
        fragment.handleShareIntent(intent);
    }
}
