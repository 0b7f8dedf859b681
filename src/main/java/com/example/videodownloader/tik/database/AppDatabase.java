/*
 * Declares the Room database that holds downloaded video and audio records. getInstance hands out
 * one shared instance and builds it on first use.
 */
package com.example.videodownloader.tik.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.example.videodownloader.tik.database.entity.AudioEntity;
import com.example.videodownloader.tik.database.entity.DownloadedVideo;
import com.example.videodownloader.tik.database.dao.AudioDao;
import com.example.videodownloader.tik.database.dao.VideoDao;

@Database(entities = {DownloadedVideo.class, AudioEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract VideoDao videoDao();

    public abstract AudioDao audioDao();

    private static volatile AppDatabase instance;

    // Locks on the class for every call, so two threads racing on first use still build only one
    // database. Later calls return the stored instance.
    public static AppDatabase getInstance(Context context) {
        synchronized (AppDatabase.class){
            if (instance == null) {
                instance = buildDatabase(context);
            }
            return instance;
        }
    }

    private static AppDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, "Vigo.db").build();
    }


}
