/*
 * Popup callback, told the selected resource id or the dismissal.
 */
package app.ringtone.action;

public interface PopupCallback {
    void onSelected(int res);

    void onDismiss();
}
