package dormerix.system;

import dormerix.core.GameManager;

/** Where the dialog boxes and the help frames sit on the screen. */
public final class Layout {
    /** No font art is shipped: GameFont draws with the system font. */
    public static String fontResource = null;
    public static int margin = 16;
    public static int top = 28;
    public static int height = GameManager.screenHeight - top - 34;
    public static int frameX = 8;
    public static int frameY = 24;
    public static int frameHeight = GameManager.screenHeight - frameY - 30;
}
