package app.ui;

import java.io.File;

/**
 * Deletes the MP3 file at the given position, then drops it from the fragment's list on the UI
 * thread.
 */
class DeleteMp3Task implements Runnable {
    private final SavedMp3Fragment fragment;
    private final int position;

    DeleteMp3Task(SavedMp3Fragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * Deletes the file on the calling thread, then changes the list only on the UI thread, where
     * the adapter reads it.
     */
    public void run() {
        new File(fragment.mp3Files.get(position).getPath()).delete();
        fragment.requireActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Removes by index, so the position must still name the same row.
                fragment.mp3Files.remove(position);
                fragment.adapter.notifyDataSetChanged();
            }
        });
    }
}
