/*
 * Pairs a title string with an integer count in one mutable holder.
 */
package app.event;

public class TextCount {
    public String title;
    public int count;

    public TextCount(String title, int count) {
        this.title = title;
        this.count = count;
    }
}
