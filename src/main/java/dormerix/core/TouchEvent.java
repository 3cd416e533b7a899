package dormerix.core;

/** A queued touch: where, and its type (1 press, 0 release). */
public final class TouchEvent {
    public int x;
    public int y;
    public int type;

    public TouchEvent(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
