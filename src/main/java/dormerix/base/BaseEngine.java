package dormerix.base;

import dormerix.core.TextUtil;
import dormerix.core.TouchEvent;

/** The game logic that runs while no screen is shown: loaded step by step, then updated, drawn and fed input each frame. */
public abstract class BaseEngine {
    /**
     * Static, so one flag is shared by every engine and can be read without an instance.
     */
    public static boolean pausePressed = false;

    public abstract int initialize();

    /** Frees what the last race loaded and readies the loader. */
    public abstract int release();

    public abstract int loadStep(String resourcePath);

    /** Starts the race. */
    public abstract int startRace();

    public abstract void update(long deltaTime);

    public abstract void render();

    public abstract void onTouch(TouchEvent touch);

    public abstract void onKey(TextUtil key);
}
