/*
 * Extracts a video download address and a poster image address from a post's HTML page with Jsoup.
 */
package com.example.videodownloader.tik.utils;

import android.net.Uri;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VideoPageParser {
    /**
     * Reads the player's data-src and the poster img; a missing element or video_id throws, and
     * the caller catches it.
     */
    public static VideoInfo parseVideoInfo(String html) {
        Document document = Jsoup.parse(html);

        String dataSrc = document.select("div[class=player-container]").first().attr("data-src");
        Uri uri = Uri.parse(dataSrc);
        // Of the player's data-src value, only the video_id query parameter is kept.
        String videoId = uri.getQueryParameter("video_id");
        if (videoId == null) {
            throw new IllegalArgumentException("No video_id in " + dataSrc);
        }
        // The download URL is a fixed endpoint with the id appended; an id of 42 ends the URL in
        // video_id=42.
        String videoUrl = "http://api-21-h2.hypstar.com:80/hotsoon/item/video/_source/?video_id=" + videoId;
        String imageUrl = document.select("img[class=poster-image]").first().attr("src");

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoUrl(videoUrl);
        videoInfo.setImageUrl(imageUrl);

        return videoInfo;
    }
}
