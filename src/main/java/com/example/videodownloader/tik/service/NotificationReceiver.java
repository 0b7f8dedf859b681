/*
 * Handles the Stop action from the clipboard service's notification. It clears the Auto flag in
 * preferences and stops the Clipboard service. When a handler is registered, it also sends that
 * handler a message with what set to 200.
 */
package com.example.videodownloader.tik.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.ui.DownloadLinkFragment;

import com.example.videodownloader.tik.utils.BaseApp;

public class NotificationReceiver extends BroadcastReceiver {
    String autoKey = "Auto";
    String stopAction = "Stop";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (stopAction.equals(intent.getAction())) {
            // setFlag writes with commit, so the flag is stored as false before the service is
            // stopped.
            BaseApp.getInstance().getPrefs().setFlag(autoKey, false);

            context.stopService(new Intent(context, Clipboard.class));

            if (DownloadLinkFragment.handler != null) {
                try {
                    Message message = new Message();
                    message.what = 200;
                    DownloadLinkFragment.handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
