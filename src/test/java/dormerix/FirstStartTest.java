/*
 * Drives a fresh touch-phone start on a landscape 320x240 screen using taps only. It taps the
 * second of six language items, answers the sound prompt with the left soft key and taps twice
 * past the logos. It then waits for the main menu and checks the German texts. The final options
 * tap reaches OptionsScreen only if the tapItem geometry matches the language and main menu
 * layouts.
 */
package dormerix;

import dormerix.core.Game;
import dormerix.core.GameManager;
import dormerix.menu.ScreenManager;
import dormerix.menu2.LanguageMenu;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.SplashMenu;
import dormerix.menu2.SplashScreen;
import dormerix.menu2.SplashScreen2;
import dormerix.system.OptionsScreen;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job: first start on a touch phone, no saved data: language, sound prompt, logos, loading, main menu. */
public class FirstStartTest {
    @Test
    public void languageSoundLogosLoadingThenMainMenuInTheChosenLanguage() throws Exception {
        Game.start(320, 240);
        Game.awaitScreen(LanguageMenu.class);
        Game.tapItem(1, 6);
        Game.awaitScreen(SplashMenu.class);
        assertEquals(1, OptionsScreen.languageIndex);
        // The left soft key answers yes, and the asserts check that the options flag and the
        // player both turned sound on.
        Game.tapSoftKey(true);
        Game.awaitScreen(SplashScreen.class);
        assertTrue(OptionsScreen.soundOn);
        assertTrue(GameManager.soundPlayer.isEnabled());
        // Two taps skip both logos, then the second splash loads the race engine before the main
        // menu shows.
        Game.tap(100, 100);
        Game.tap(100, 100);
        Game.awaitScreen(SplashScreen2.class);
        Game.awaitScreen(MainMenuScreen.class);
        assertNotNull("the race engine is loaded behind the splash", GameManager.gameLogic);
        assertEquals("Freies Rennen", Game.text("TID_FREE_RACE"));
        Game.tapItem(2, 5);
        Game.await("options in German", () -> ScreenManager.getCurrent() instanceof OptionsScreen);
    }
}
