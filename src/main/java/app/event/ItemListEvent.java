/*
 * Wraps a raw, untyped list of items in a mutable holder.
 */
package app.event;

import java.util.List;

public class ItemListEvent {
    public List items;

    public ItemListEvent(List items) {
        this.items = items;
    }
}
