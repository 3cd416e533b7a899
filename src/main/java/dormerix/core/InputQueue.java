/*
 * Keys and touches wait here in two first-in, first-out queues; the canvas's event thread appends
 * to them and the game loop reads from the front. Peeking without removal leaves the head for a
 * later call, and the remove methods drop it.
 */
package dormerix.core;

import java.util.Vector;

/** Keys and touches queued by the canvas's event thread and taken by the game loop; a key is a TextUtil(code, pressed). */
public final class InputQueue {
    private static final Vector keys = new Vector();
    private static final Vector touches = new Vector();

    public static void pushKey(int code, boolean pressed) {
        keys.addElement(new TextUtil(code, pressed));
    }

    public static void pushTouch(int x, int y, int type) {
        touches.addElement(new TouchEvent(x, y, type));
    }

    public static TextUtil peekKey(boolean remove) {
        return (TextUtil) peek(keys, remove);
    }

    public static TouchEvent peekTouch(boolean remove) {
        return (TouchEvent) peek(touches, remove);
    }

    /**
     * Holding the queue's lock makes the empty check, the read of the head and its removal one
     * step against other peeks, so two takers never get the same event.
     */
    private static Object peek(Vector queue, boolean remove) {
        synchronized (queue) {
            if (queue.isEmpty()) {
                // An empty queue yields null, and the remove methods then do nothing.
                return null;
            }
            Object first = queue.firstElement();
            if (remove) {
                queue.removeElementAt(0);
            }
            return first;
        }
    }

    public static void removeKey() {
        peek(keys, true);
    }

    public static void removeTouch() {
        peek(touches, true);
    }

    public static void clearKeys() {
        keys.removeAllElements();
    }

    public static void clearTouches() {
        touches.removeAllElements();
    }
}
