/*
 * Binds a list of saved audio entries to rows that show the file name with play, share and delete
 * buttons. Play and share build intents for the file at each entry's path. From Android N on they
 * use a FileProvider content Uri, and before that a plain file Uri. A delete tap only passes the
 * row's adapter position to the OnDeleteListener, so removing the entry is left to that listener.
 */
package app.download.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videodownloader.tik.database.entity.AudioEntity;
import com.smartapps.videodownloaderforvigo.R;

import java.io.File;
import java.util.ArrayList;

import app.download.listener.OnDeleteListener;

public class SoundListAdapter extends RecyclerView.Adapter<SoundListAdapter.SoundViewHolder> {
    /**
     * This may be null; getItemCount then reports zero rows and onBindViewHolder binds nothing.
     */
    ArrayList<AudioEntity> items;
    Context context;
    OnDeleteListener listener;

    public SoundListAdapter(ArrayList<AudioEntity> audioEntities, Context context, OnDeleteListener listener) {
        this.items = audioEntities;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        return new SoundViewHolder(inflater.inflate(R.layout.row_item_sound, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SoundViewHolder soundViewHolder, int i) {
            // Since getItemCount is zero for a null or empty list, binding is not normally
            // requested in either case; the index i comes straight from the binding call.
            if (items != null && items.size() > 0) {
                File f = new File(items.get(i).getPath());
                String fileName = f.getName();
                // File.getName returns an empty string for a path with no name part, such as "/",
                // so that row reads "Unknown".
                if (fileName == null || fileName.equals("")) {
                    soundViewHolder.nameView.setText("Unknown");
                } else {
                    soundViewHolder.nameView.setText(fileName);
                }
                // The stored path is made a file Uri only to read back its path part inside the
                // click handlers below.
                Uri filePath = Uri.fromFile(new File(items.get(i).getPath()));

                // Listeners are set again on every bind and replace those from the view's previous
                // row, so each holder's buttons act on the entry last bound to it.
                soundViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Uri uri = Uri.fromFile(new File(filePath.getPath()));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority is the application package name plus ".provider".
                            // getUriForFile throws if no FileProvider with that authority covers
                            // the file's directory. The grant flag lets the receiving app read the
                            // content Uri.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(filePath.getPath())));
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        // The chooser makes the user pick the target app on each share.
                        context.startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
                    }
                });

                soundViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Uri uri = Uri.fromFile(new File(filePath.getPath()));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(filePath.getPath())), "audio/*");
                        } else {
                            intent.setDataAndType(uri, "audio/*");
                        }
                        context.startActivity(intent);
                    }
                });
            }
    }

    @Override
    public int getItemCount() {
        return items !=null ? items.size() : 0;
    }

    public class SoundViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView;
        ImageView playButton;
        ImageView shareButton;
        ImageView deleteButton;

        public SoundViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.tvSongName);
            playButton=itemView.findViewById(R.id.imgPlayMp3);
            shareButton=itemView.findViewById(R.id.imgShareMp3);
            deleteButton=itemView.findViewById(R.id.imgDeleteMp3);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects inserts or removals since
                    // binding. It is NO_POSITION (-1) while the row is being removed, and that
                    // value is passed on as is.
                    listener.onItemSelected(getAdapterPosition());
                }
            });
        }
    }
}
