package com.example.videodownloader.tik.utils;

import android.net.Uri;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VideoPageParser {
    /**
     * Reads the player's data-src and the poster img; a missing element throws, and the caller
     * catches it.
     */
    public static VideoInfo parseVideoInfo(String html) {
        Document document = Jsoup.parse(html);

        String dataSrc = document.select("div[class=player-container]").first().attr("data-src");
        Uri uri = Uri.parse(dataSrc);
        // A data-src without video_id gives a null id, so the URL ends in "null".
        String videoId = uri.getQueryParameter("video_id");
        String videoUrl = "http://api-21-h2.hypstar.com:80/hotsoon/item/video/_source/?video_id=" + videoId;
        String ImgUrl = document.select("img[class=poster-image]").first().attr("src");

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoUrl(videoUrl);
        videoInfo.setImageUrl(ImgUrl);

        return videoInfo;
    }
}
