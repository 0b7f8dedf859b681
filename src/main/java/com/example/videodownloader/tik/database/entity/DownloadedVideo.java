/*
 * Room table row for one downloaded video, holding the paths of the video file and its thumbnail.
 */
package com.example.videodownloader.tik.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A downloaded video: the video file and its thumbnail image.
 */
@Entity
public class DownloadedVideo {
    /**
     * An id of 0 tells Room to assign the next key, so ids grow in insert order. VideoDao relies
     * on this to list the newest rows first.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    private String filePath;

    /**
     * Can be left unset; the tests insert rows carrying only a file path.
     */
    private String thumbPath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
