/*
 * Callback fired once a merge item has been deselected.
 */
package app.dialog;

public interface DeleteListener {

    void onDelete();

}
