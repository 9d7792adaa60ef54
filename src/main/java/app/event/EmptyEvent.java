/*
 * Holds no data; the instance's type alone is the message.
 */
package app.event;

public class EmptyEvent {
}
