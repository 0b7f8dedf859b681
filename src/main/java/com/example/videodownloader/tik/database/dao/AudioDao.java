/*
 * Room DAO for saved audio rows. It only inserts, and Room assigns each new id.
 */
package com.example.videodownloader.tik.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;

import com.example.videodownloader.tik.database.entity.AudioEntity;

@Dao
public interface AudioDao {

    @Insert
    void insert(AudioEntity audio);
}
