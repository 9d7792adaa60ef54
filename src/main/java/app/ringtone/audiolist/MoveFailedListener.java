/*
 * Callback run when a requested row move is rejected as out of range.
 */
package app.ringtone.audiolist;

public interface MoveFailedListener {
    void onMoveFailed();
}
