package dormerix.engine;

/** Counts the frames the game has drawn. */
public final class FrameUpdater {
    public static int frames = 0;

    public static void tick() {
        frames++;
    }
}
