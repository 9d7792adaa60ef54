/*
 * Wraps a single download category in a mutable holder object.
 */
package app.event;

import com.prisario.ringtone.download.Category;

public class CategoryEvent {
    public Category category;

    public CategoryEvent(Category category) {
        this.category = category;
    }
}
