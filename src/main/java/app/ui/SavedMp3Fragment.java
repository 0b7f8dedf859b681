/*
 * Lists the .mp3 files in a Sound folder under external storage in a RecyclerView, newest first,
 * and shows an empty-state text when none are found. onCreateView rescans the folder each time and
 * reuses the same list object, so an adapter already built on it sees the new contents. Deleting
 * an item asks for confirmation, then hands the position to DeleteMp3Task on a background thread.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.adapter.SoundListAdapter;

import app.download.listener.OnDeleteListener;

import com.example.videodownloader.tik.database.entity.AudioEntity;
import com.smartapps.videodownloaderforvigo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class SavedMp3Fragment extends Fragment {

    TextView emptyText;
    SoundListAdapter adapter;
    /**
     * Shared with the adapter by reference. onCreateView clears and refills this same list instead
     * of replacing it, so the adapter keeps seeing current data.
     */
    ArrayList<AudioEntity> mp3Files;
    RecyclerView recyclerView;

    /**
     * The delete callback opens a Yes/No dialog: No dismisses it, and Yes passes the tapped
     * position to deleteMp3. The position is captured when the dialog opens, so it refers to the
     * list as it was then.
     */
    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SoundListAdapter(mp3Files, getContext(), new OnDeleteListener() {
            @Override
            public void onItemSelected(int position) {
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_NEGATIVE) {
                            dialogInterface.dismiss();
                        } else if (i == DialogInterface.BUTTON_POSITIVE) {
                            deleteMp3(position);
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure want to delete?").setPositiveButton("Yes", clickListener).setNegativeButton("No", clickListener);
                builder.show();
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Runs the task on a new thread with this fragment and the position; nothing in this method
     * updates the list or the adapter.
     */
    public void deleteMp3(int i) {
        new Thread(new DeleteMp3Task(this, i)).start();
    }

    /**
     * Builds the path from the external storage root and the app-name string, then sorts the
     * entries by last-modified time, newest first. Only regular files whose names end in .mp3 are
     * added, and the match is case-sensitive, so song.MP3 is skipped. A missing or unreadable
     * folder makes listFiles return null, and the result is then an empty list.
     */
    public ArrayList<AudioEntity> loadMp3Files() {
        ArrayList<AudioEntity> arrayList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory());
        sb.append(File.separator);
        sb.append(getResources().getString(R.string.app_name) + "/Sound");
        String path = sb.toString();
        Log.e("Path", "Path: " + path);
        File[] listFiles = new File(path).listFiles();
        if (!(listFiles == null || listFiles.length <= 0)) {
            // Newest files first
            Arrays.sort(listFiles, new Comparator<File>() {
                public int compare(File obj, File obj2) {
                    // Returns -1 when obj is newer, so newer files sort first. For example, times
                    // 200 and 100 put the 200 file ahead; equal times compare as 0.
                    if (obj.lastModified() > obj2.lastModified()) {
                        return -1;
                    }
                    return obj.lastModified() < obj2.lastModified() ? 1 : 0;
                }
            });
        }
        // This logs the array reference, not its length; the length is logged on the next line
        // once the array is known to be non-null.
        Log.d("SavedMp3Fragment", "Size: " + listFiles);
        if (listFiles != null) {
            Log.d("Files", "Size: " + listFiles.length);
            for (int i = 0; i < listFiles.length; i++) {
                // Directories are skipped; the entries sorted after them are still listed.
                if (listFiles[i].isDirectory()) {
                    continue;
                } else if (listFiles[i].getName().endsWith(".mp3")) {
                    // The date is used only for the log line; the entity receives just the
                    // absolute path.
                    Date date = new Date(listFiles[i].lastModified());
                    AudioEntity audioEntity = new AudioEntity();
                    audioEntity.setPath(listFiles[i].getAbsolutePath());
                    Log.e("SavedMp3Fragment", "getFileList: " + date);
                    arrayList.add(audioEntity);
                }
            }
        }
        return arrayList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * Rescans each time a view is created. On the first call mp3Files is null and setupAdapter
     * creates the adapter; later calls refill the same list and notify the existing adapter.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_saved_mp3, viewGroup, false);
        recyclerView = inflate.findViewById(R.id.rViewMp3);
        emptyText = inflate.findViewById(R.id.tvNoAudio);

        if (mp3Files == null) {
            mp3Files = loadMp3Files();
        } else {
            mp3Files.clear();
            mp3Files.addAll(loadMp3Files());
        }

        Log.e("Sound Size", mp3Files.size()+"");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            setupAdapter();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            setupAdapter();
        }


        // An empty result hides the list and shows the no-audio text; otherwise it is the reverse.
        if(mp3Files.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        return inflate;
    }

    public void onDetach() {
        super.onDetach();
    }
}
