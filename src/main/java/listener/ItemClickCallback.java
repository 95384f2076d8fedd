/*
 * Callback through which a list row passes its tapped item to a listener.
 */
package listener;

public interface ItemClickCallback {
    /**
     * Receives the item of the row that was tapped.
     */
    void onItemClick(Object data);
}
