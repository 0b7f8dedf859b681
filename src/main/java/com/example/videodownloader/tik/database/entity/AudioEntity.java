/*
 * Room table of saved audio files: one row per path, with an id Room assigns on insert.
 */
package com.example.videodownloader.tik.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved audio file.
 */
@Entity
public class AudioEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * Room reads and writes this private column through getPath and setPath.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
