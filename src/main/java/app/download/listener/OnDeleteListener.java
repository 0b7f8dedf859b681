package app.download.listener;

/**
 * Receives the position of the row whose button was pressed.
 */
public interface OnDeleteListener {
    /**
     * The position indexes the implementer's own list, so it must be in range for that list.
     */
    void onItemSelected(int position);
}
