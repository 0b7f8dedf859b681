/*
 * Wraps one private SharedPreferences file that holds boolean flags keyed by name and a single
 * stored link. Every call reopens the preferences file. The getters return false or an empty
 * string when nothing is stored, and the setters write synchronously with commit.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    Context context;
    public PrefsManager(Context context) {
        this.context = context;
    }



    public boolean getFlag(String key){
        SharedPreferences sp = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public String getLink(){
        SharedPreferences sp = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return sp.getString("LINK", "");
    }


    public void setFlag(String key, boolean value){
        SharedPreferences sp = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    public void setLink(String value){
        SharedPreferences sp = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LINK", value);
        editor.commit();
    }
}
