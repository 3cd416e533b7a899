package dormerix.core;

import dormerix.menu.ScreenManager;
import dormerix.system.Application;

import static org.junit.Assert.fail;

/** Starts the MIDlet in MicroEmulator's headless host (one per test JVM) and plays it through its canvas. */
public final class Game {
    /**
     * May throw, so conditions can read fields by reflection.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * The canvas key codes the game reads; the soft keys are -6 (left) and -7 (right).
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Starts the game on a touch phone (extra arguments such as --propertiesjad go to the emulator). */
    public static void start(int width, int height, String... extra) throws Exception {
        // The system class loader lets the test and the MIDlet share classes, so the tests read
        // and set the game's static fields; the size becomes the screen size.
        String[] base = {"--usesystemclassloader", "--quiet", "--resizableDevice", "" + width, "" + height, "dormerix.system.Application"};
        String[] args = new String[base.length + extra.length];
        System.arraycopy(base, 0, args, 0, base.length);
        System.arraycopy(extra, 0, args, base.length, extra.length);
        org.microemu.app.Headless.main(args);
        // Returns only once the game loop runs.
        await("the game loop", () -> GameManager.isRunning);
    }

    public static void await(String what, Condition condition) throws Exception {
        // Polls every 20 ms for up to 8 s; on timeout the failure names the screen then shown.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.holds()) {
                return;
            }
        }
        fail("timed out waiting for " + what + "; screen: " + ScreenManager.getCurrent());
    }

    public static <T> T awaitScreen(Class<T> type) throws Exception {
        await(type.getSimpleName(), () -> type.isInstance(ScreenManager.getCurrent()));
        return type.cast(ScreenManager.getCurrent());
    }

    /** The phone is a keypad phone (keys count, no touch) or a touch phone. */
    public static void keypad(boolean keypad) {
        GameManager.touchScreen = !keypad;
    }

    /**
     * Press then release, because handlers such as the soft keys act on the release.
     */
    public static void press(int keyCode) {
        ((MainCanvas) Application.canvas).keyPressed(keyCode);
        ((MainCanvas) Application.canvas).keyReleased(keyCode);
    }

    public static void tap(int x, int y) {
        ((MainCanvas) Application.canvas).pointerPressed(x, y);
        ((MainCanvas) Application.canvas).pointerReleased(x, y);
    }

    /** Taps item index of a menu of count items. */
    public static void tapItem(int index, int count) {
        // Same layout as the menu: items font height + 6 high, centred as a block. For example, a
        // 14 px font gives 20 px items, and item 1 of 3 on a 240 px screen is tapped at (240 - 60)
        // / 2 + 20 + 10 = 120.
        int itemHeight = GameManager.defaultFont.getHeight() + 6;
        tap(GameManager.screenWidth / 2, (GameManager.screenHeight - count * itemHeight) / 2 + index * itemHeight + itemHeight / 2);
    }

    /** From the language menu on a keypad phone: English, no sound, both logos skipped, the loading splash. */
    public static void toMainMenu() throws Exception {
        keypad(true);
        // FIRE takes the first language, SOFT_RIGHT declines sound, and the two FIRE presses skip
        // the logos.
        press(FIRE);
        awaitScreen(dormerix.menu2.SplashMenu.class);
        press(SOFT_RIGHT);
        awaitScreen(dormerix.menu2.SplashScreen.class);
        press(FIRE);
        press(FIRE);
        awaitScreen(dormerix.menu2.MainMenuScreen.class);
    }

    /** Chooses item of the menu shown, on a keypad phone. */
    public static void choose(int item) {
        // Counts from the first item, so the menu must open with item 0 selected.
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(SOFT_LEFT);
    }

    public static void tapSoftKey(boolean left) {
        // 2 px in from the bottom corner of the screen.
        tap(left ? 2 : GameManager.screenWidth - 2, GameManager.screenHeight - 2);
    }

    public static String text(String key) {
        // Reads the text in the language the game is set to.
        return GameManager.texts.getText(dormerix.system.OptionsScreen.languageIndex, key);
    }
}
