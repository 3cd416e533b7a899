/*
 * Runs the game's global state and its per-frame loop for a device canvas. init does the one-time
 * setup on its first call: fonts, settings, career data, language, texts and assets, then the
 * first screen. Later calls only make the canvas visible again and restart music. renderFrame is
 * called once per frame. It measures the frame time, updates and draws either the game logic or
 * the current overlay screen, sends queued keys and touches to whichever of them should get them,
 * and replaces a finished screen with its parent. Most state is held in public static fields that
 * the canvas, screens and engine all read and write.
 */
package dormerix.core;

import dormerix.base.BaseEngine;
import dormerix.engine.CareerData;
import dormerix.engine.FrameUpdater;
import dormerix.engine.GameEngine;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.menu.ScreenManager;
import dormerix.menu2.ContinueScreen;
import dormerix.menu2.LanguageMenu;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.PauseMenu;
import dormerix.menu2.SplashMenu;
import dormerix.menu2.SplashScreen2;
import dormerix.system.Application;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;
import dormerix.system.SoundPlayer;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public final class GameManager {

    public static int screenWidth;
    public static int screenHeight;
    public static BaseEngine gameLogic;
    public static boolean touchScreen = false;
    public static GameFont defaultFont = null;
    private static GameFont mainFont = null;
    public static GameFont smallFont = null;
    public static StringTable texts = null;
    public static SoundPlayer soundPlayer = new SoundPlayer();
    public static boolean isFirstRun = true;
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;
    private static boolean pendingReload = false;
    private static long lastUpdateTime = 0L;
    public static boolean soundEnabled = false;
    public static boolean vibrationEnabled = false;
    public static boolean isLoading = false;
    private static boolean isExiting = false;
    public static boolean isDebug = false;
    public static int lastKeyCode = -1;
    public static int lastPointerKey = -1;
    private static boolean showLanguageMenu = true;
    private static boolean needsInit = true;
    /**
     * Menu state is 3 and in-game state is 4, as isInMenu and isInGame test; the static block
     * starts in the menu state.
     */
    public static int gameState;
    /**
     * Set by suspendUpdates and cleared by init and resume; while set, renderFrame skips update
     * and drawing and keeps resetting its frame clock.
     */
    public static boolean skipUpdate = false;
    private static Random random = new Random();
    private static boolean firstFrame = true;
    public static boolean isRunning = false;
    private static long frameStartTime;
    private static long elapsedTime;
    private static long fpsWindowStart;
    private static int frameCount;
    private static Vector textLines;

    static {
        gameState = 3;
        elapsedTime = 0L;
        frameCount = 0;
        textLines = new Vector();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isInGame() {
        if (gameState == 4) {
            return true;
        }
        return false;
    }

    public static boolean isInMenu() {
        if (gameState == 3) {
            return true;
        }
        return false;
    }

    public static GameFont getFont(int index) {
        switch (index) {
            case 0:
                return defaultFont;
            case 1:
                return mainFont;
            case 2:
                return smallFont;
            default:
                return null;
        }
    }

    // True while the screen is narrower than it is tall
    public static boolean isPortrait() {
        // diff * 80 keeps the sign of diff, so the result is true only when the width is less than
        // the height; for 240x320, diff is -80, -80 * 80 is -6400, and the method returns true.
        int diff;
        diff = screenWidth - screenHeight;
        if (screenWidth == screenHeight) {
            return false;
        } else if (diff * 80 < 0) {
            return true;
        }
        return false;
    }

    public static void showPauseMenu() {
        PauseMenu pause = new PauseMenu();
        // A null parent means that when the pause menu finishes, renderFrame shows nothing in its
        // place, which lets the game logic run again.
        pause.setParent(null);
        ScreenManager.show(pause);
    }

    public static void showHome() {
        MainMenuScreen menu = new MainMenuScreen();
        ScreenManager.show(menu);
        // Switching to the menu state also makes playMusic pick the main menu track.
        gameState = 3;

    }

    public static void showSoundPrompt() {
        SplashMenu prompt = new SplashMenu();
        ScreenManager.show(prompt);
    }

    public static void showLoadingSplash() {
        SplashScreen2 splash = new SplashScreen2();
        ScreenManager.show(splash);
    }

    public static void init() {

        // needsInit is cleared below, so the full setup runs only on the first call; every later
        // call takes the else branch.
        if (needsInit) {

            // The font must exist before StringTable.load, because the string reader maps each
            // character through defaultFont.
            defaultFont = GameFont.create(Layout.fontResource, null);
            defaultFont.charSpacing = -1;
            defaultFont.lineSpacing = -10;
            defaultFont.verticalOffset = -6;
            mainFont = defaultFont;
            smallFont = defaultFont;
            // A fixed seed gives the same random sequence on every run.
            random.setSeed(10000000L);
            Sprite.resetDefaults(0, 0);

            OptionsScreen.loadSettings();

            CareerData.load();

            // With no locale property the player is asked for a language; otherwise the code picks
            // the index, and an unknown code keeps index 0.
            String lang = Application.getInstance().getPropertyOr("Glu-Locale", "NULL");

            if (lang.compareTo("NULL") == 0) {
                isFirstRun = true;
                showLanguageMenu = true;
            } else {
                isFirstRun = false;
                showLanguageMenu = false;
                OptionsScreen.languageIndex = 0;

                if (lang.compareTo("en") == 0) {
                    OptionsScreen.languageIndex = 0;
                }

                if (lang.compareTo("de") == 0) {
                    OptionsScreen.languageIndex = 1;
                }

                if (lang.compareTo("es") == 0) {
                    OptionsScreen.languageIndex = 2;
                }

                if (lang.compareTo("it") == 0) {
                    OptionsScreen.languageIndex = 3;
                }

                if (lang.compareTo("fr") == 0) {
                    OptionsScreen.languageIndex = 4;
                }

                if (lang.compareTo("pt") == 0) {
                    OptionsScreen.languageIndex = 5;
                }

                if (lang.compareTo("ptbr") == 0) {
                    OptionsScreen.languageIndex = 6;
                }
            }

            texts = StringTable.load("/gameTexts.EEE", OptionsScreen.languageIndex);

            Assets.load();

            frameStartTime = System.currentTimeMillis();
            elapsedTime = 0L;
            isRunning = true;

            needsInit = false;

            // A text file with only one language skips the language menu and forces index 0,
            // whatever the locale gave.
            if (texts.getLanguageCount() == 1) {
                showLanguageMenu = false;
                isFirstRun = false;
                OptionsScreen.languageIndex = 0;
            }

            if (showLanguageMenu) {
                ScreenManager.show(new LanguageMenu());
            } else {
                showSoundPrompt();
            }

        } else {
            Application.canvas.visible = true;

            // On a later init, music restarts unless the canvas is still waiting for its first
            // show; the flag is cleared afterwards so the next init does play music.
            if ((soundPlayer != null) && (!Application.canvas.firstShowPending)) {
                playMusic();
            }

            Application.canvas.firstShowPending = false;
        }

        skipUpdate = false;
    }

    public static int loadAppData() {
        gameLogic = new GameEngine();

        // Returns 0 when the engine fails to initialize, and 1 after moving to the menu state
        // otherwise.
        if (gameLogic.initialize() == 0) {
            return 0;
        }

        System.out.println("ApplicationData.loadApp()... OK");
        gameState = 3;

        return 1;
    }

    public static boolean isUpHeld() {
        // On a touch screen, direction keys never count as held, so the four checks below all
        // report false.
        if (touchScreen) {
            return false;
        }

        return Application.canvas.isUpHeld();
    }

    public static boolean isDownHeld() {
        if (touchScreen) {
            return false;
        }
        return Application.canvas.isDownHeld();
    }

    public static boolean isLeftHeld() {
        if (touchScreen) {
            return false;
        }
        return Application.canvas.isLeftHeld();
    }

    public static boolean isRightHeld() {
        if (touchScreen) {
            return false;
        }
        return Application.canvas.isRightHeld();
    }

    public static void suspendUpdates() {
        skipUpdate = true;
    }

    public static void playMusic() {
        if (OptionsScreen.soundOn) {
            // The track depends on the state at the time of the call, so call this again after
            // changing gameState to switch music.
            if (isInMenu()) {
                soundPlayer.play("/mainmenu.mid");
            } else {
                soundPlayer.play("/galaxy_3.mid");
            }
        }
    }

    public static void resume() {
        skipUpdate = false;
        // Leaving the suspended state only brings up the continue screen in the menu state; in
        // game, the next frame simply resumes.
        if (isInMenu()) {
            ScreenManager.show(new ContinueScreen());
        }
    }

    public static void shutdown() {
        OptionsScreen.saveSettings();
        CareerData.save();

        if (soundPlayer != null) {
            soundPlayer.stop();
        }
    }

    public static void stopRunning() {
        isRunning = false;
    }

    public static void renderFrame() {

        long currentTime;
        long deltaTime;

        currentTime = 0L;
        deltaTime = 0L;

        screenWidth = ((Displayable) Application.canvas).getWidth();
        screenHeight = ((Displayable) Application.canvas).getHeight();

        // In portrait the game does not run. Input is dropped, a rotate message is drawn, and the
        // method returns before any timing or update.
        if (isPortrait()) {
            InputQueue.clearKeys();
            InputQueue.clearTouches();

            // Width and height are swapped here, so below screenHeight holds the canvas width and
            // screenWidth holds the canvas height.
            screenHeight = ((Displayable) Application.canvas).getWidth();
            screenWidth = ((Displayable) Application.canvas).getHeight();

            // Outside the menu, and with no screen open, the game is paused so it is waiting under
            // a pause menu when the device turns back.
            if ((gameState != 3) && (ScreenManager.getCurrent() == null)) {
                showPauseMenu();
            }

            Draw.setColor(0);
            Draw.setClip(0, 0, screenHeight, screenWidth);
            Draw.fillRect(0, 0, screenHeight, screenWidth);

            String lang;
            lang = texts.getText(OptionsScreen.languageIndex, "ID_NO_LANDSCAPE");

            // The message is wrapped to the canvas width and drawn from the middle of the screen
            // downward, one font height per line.
            textLines = TextUtil.wrapText(lang, GameManager.defaultFont.format("+"), screenHeight, 0);

            int x;
            int y;

            x = screenHeight / 2;
            y = screenWidth / 2;

            Vector lines;

            lines = textLines;
            int lineHeight = GameManager.defaultFont.getHeight();

            for (int i = 0; i < lines.size(); i++) {
                TextUtil.drawText((String) lines.elementAt(i), x, y + (lineHeight * i), 17, 0);
            }

            Draw.flush();
            return;
        }

        long frameDelta;
        frameCount++;

        // frameCount is reset once at least 1000 ms have passed since the window started.
        if (System.currentTimeMillis() - fpsWindowStart >= 1000L) {
            fpsWindowStart = System.currentTimeMillis();
            frameCount = 0;
        }

        // The first frame has a delta of 0, so nothing jumps while the clock starts.
        if (firstFrame) {
            firstFrame = false;

            elapsedTime = 0L;

            deltaTime = System.currentTimeMillis();
            frameStartTime = deltaTime;

            currentTime = frameStartTime;
            frameDelta = currentTime - frameStartTime;
        } else {

            // Frame time is capped at 100 ms
            if ((frameDelta = (currentTime = System.currentTimeMillis()) - frameStartTime) > 100L) {
                frameDelta = 100L;
            }

        }

        elapsedTime += frameDelta;

        frameStartTime = currentTime;

        if (!skipUpdate) {

            // The game logic only updates while in game and with no screen open; any open screen,
            // such as the pause menu, freezes it.
            if (gameState == 4) {

                if (ScreenManager.getCurrent() == null) {
                    gameLogic.update((int) frameDelta);
                }
            }

            if (ScreenManager.getCurrent() != null) {
                ScreenManager.getCurrent().beginFrame();
                ScreenManager.getCurrent().animate();
                ScreenManager.getCurrent().update((int) frameDelta);
            }

            // The game is drawn before the screen, so a screen draws on top; with a screen open in
            // game, only the screen draws.
            if (gameState == 4) {

                if (ScreenManager.getCurrent() == null) {
                    gameLogic.render();
                }
            }

            if (ScreenManager.getCurrent() != null) {
                ScreenManager.getCurrent().draw();
            }

            FrameUpdater.tick();

            Draw.flush();
        } else {
            // While suspended, the clock keeps moving to now, so the first frame after resuming
            // measures only its own gap.
            frameStartTime = System.currentTimeMillis();
            elapsedTime = 0L;
        }

        TextUtil pendingKey;

        // Each queued key goes first to the current screen. The game logic only gets it when the
        // screen did not handle it and no screen is open. Each entry is removed after dispatch.
        while ((pendingKey = InputQueue.peekKey(false)) != null) {
            boolean handleKeys;

            handleKeys = false;

            if (ScreenManager.getCurrent() != null) {
                handleKeys = ScreenManager.getCurrent().handleKey(pendingKey);
            }

            if ((!handleKeys) && (gameLogic != null) && (ScreenManager.getCurrent() == null)) {
                gameLogic.onKey(pendingKey);
            }

            InputQueue.removeKey();
        }

        // Anything still left in the queue is dropped, so input never carries over to the next
        // frame.
        InputQueue.clearKeys();

        TouchEvent pendingTouch;

        while ((pendingTouch = InputQueue.peekTouch(false)) != null) {
            boolean handleTouch;

            handleTouch = false;

            if (ScreenManager.getCurrent() != null) {
                handleTouch = ScreenManager.getCurrent().handleTouch(pendingTouch);
            }

            if ((!handleTouch) && (gameLogic != null) && (ScreenManager.getCurrent() == null)) {
                gameLogic.onTouch(pendingTouch);
            }

            InputQueue.removeTouch();
        }

        InputQueue.clearTouches();

        // A finished screen is replaced by its parent. When the parent is null, no screen is shown
        // and the game logic takes over again in game.
        if ((ScreenManager.getCurrent() != null) && (ScreenManager.getCurrent().isFinished())) {
            ScreenManager menu = ScreenManager.getCurrent().getParentScreen();
            ScreenManager.show(menu);

            if (menu != null) {
                menu.onEnter();
            }

        }

    }
}
