/*
 * Room DAO for downloaded-video rows: insert, delete, and read every row with the latest inserted
 * first.
 */
package com.example.videodownloader.tik.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.example.videodownloader.tik.database.entity.DownloadedVideo;

import java.util.List;

@Dao
public interface VideoDao {

    @Insert
    void insert(DownloadedVideo video);

    /**
     * Room finds the row to delete by its primary key id.
     */
    @Delete
    void delete(DownloadedVideo video);

    /**
     * Newest first.
     */
    @Query("SELECT * FROM DownloadedVideo ORDER BY id DESC")
    List<DownloadedVideo> getAll();
}
