/*
 * Wraps a raw, untyped list of groups in a mutable holder.
 */
package app.event;

import java.util.List;

public class GroupListEvent {
    public List groups;

    public GroupListEvent(List groups) {
        this.groups = groups;
    }
}
