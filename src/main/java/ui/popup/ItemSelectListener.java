/*
 * Receives the string resource id of the chosen popup item.
 */
package ui.popup;

public interface ItemSelectListener {
    void onItemSelected(int res);
}
