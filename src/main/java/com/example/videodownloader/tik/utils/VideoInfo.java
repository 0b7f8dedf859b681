/*
 * Holds the fields of a post, mapped by Gson from the keys in the SerializedName annotations. Only
 * the image and video URLs have accessors, and VideoPageParser sets those two directly through the
 * setters.
 */
package com.example.videodownloader.tik.utils;

import com.google.gson.annotations.SerializedName;

public class VideoInfo {
    @SerializedName("msg_text")
    private String msgText;

    @SerializedName("image1")
    private String imageUrl;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("like_id")
    private String likeId;

    @SerializedName("uid_avatar")
    private String avatarUrl;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("video_url")
    private String videoUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
