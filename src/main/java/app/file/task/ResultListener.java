/*
 * Callback that receives a task's successful items and how many there are.
 */
package app.file.task;

import java.util.List;

public abstract class ResultListener {
    public abstract void onItemsReady(List items, int count);
}
