/*
 * Receives RingTypePopup's numeric tag and the chosen item's string resource id.
 */
package ui.popup;

public interface TypeSelectListener {
    void onTypeSelected(int tag, int res);
}
