/*
 * Holds one mutable int that can be shared and changed by reference.
 */
package app.event;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
