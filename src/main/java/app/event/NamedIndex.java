/*
 * Pairs a name string with an integer index in one mutable holder.
 */
package app.event;

public class NamedIndex {
    public String name;
    public int index;

    public NamedIndex(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
