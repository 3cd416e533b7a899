/*
 * Starts one game per class on a keypad phone and reaches the main menu once. Before each test it
 * goes back home with GameManager.showHome. The tests move through menus with choose, press and
 * awaitScreen: the screen each main menu item opens, the options toggles, options returning to the
 * pause menu during a race, and the help tree, where the right soft key backs out one level at a
 * time. Sound, language, career and game state are static and shared across the tests in the
 * class.
 */
package dormerix;

import dormerix.core.Game;
import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.menu.ScreenManager;
import dormerix.menu2.CarSelectScreen;
import dormerix.menu2.CreditsScreen;
import dormerix.menu2.FramedMenuScreen;
import dormerix.menu2.HelpMenu;
import dormerix.menu2.HelpTopicsMenu;
import dormerix.menu2.IntroStoryScreen;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.PauseMenu;
import dormerix.menu2.QuitMenu;
import dormerix.menu2.ResetAppMenu;
import dormerix.system.OptionsScreen;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static dormerix.core.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs on a keypad phone: the main menu, options, help. */
public class MenusTest {
    @BeforeClass
    public static void startAtMainMenu() throws Exception {
        Game.start(320, 240);
        Game.toMainMenu();
    }

    @Before
    public void home() throws Exception {
        // Keys are switched on again because a test may leave touch mode on, and showHome returns
        // from whatever screen the previous test left.
        keypad(true);
        GameManager.showHome();
        awaitScreen(MainMenuScreen.class);
    }

    @Test
    public void mainMenuOpensEachScreen() throws Exception {
        // The array order matches the main menu items, so item i must open screens[i].
        Class[] screens = {CarSelectScreen.class, IntroStoryScreen.class, OptionsScreen.class, HelpMenu.class, QuitMenu.class};
        for (int item = 0; item < screens.length; item++) {
            GameManager.showHome();
            awaitScreen(MainMenuScreen.class);
            choose(item);
            awaitScreen(screens[item]);
        }
        // The loop ends on the quit prompt, where the right soft key answers no.
        press(SOFT_RIGHT);
        awaitScreen(MainMenuScreen.class);
        assertTrue("quit answered no keeps the game running", GameManager.isRunning);
    }

    @Test
    public void optionsSwitchSoundCycleLanguageResetAndGoBack() throws Exception {
        choose(2);
        OptionsScreen options = awaitScreen(OptionsScreen.class);
        boolean sound = OptionsScreen.soundOn;
        press(SOFT_LEFT);
        // The wait checks both the static options flag and the player, so one toggle must reach
        // both.
        await("sound switched", () -> OptionsScreen.soundOn != sound && GameManager.soundPlayer.isEnabled() != sound);
        press(SOFT_LEFT);
        await("sound switched back", () -> OptionsScreen.soundOn == sound);

        String english = text("TID_OPTIONS");
        press(DOWN);
        press(SOFT_LEFT);
        await("the texts of the next language", () -> OptionsScreen.languageIndex == 1 && !english.equals(text("TID_OPTIONS")));
        // The first press already gave index 1, and six more presses wrap to index 0, so the
        // language line cycles through seven languages: 1 + 6 = 7, and 7 mod 7 = 0.
        for (int i = 1; i < 7; i++) {
            press(SOFT_LEFT);
        }
        await("back to the first language", () -> OptionsScreen.languageIndex == 0 && english.equals(text("TID_OPTIONS")));

        // A nonzero level gives the reset something to clear, which hasLevel must then report as
        // gone.
        CareerData.currentLevel = 6;
        press(DOWN);
        press(SOFT_LEFT);
        awaitScreen(ResetAppMenu.class);
        press(SOFT_LEFT);
        awaitScreen(OptionsScreen.class);
        assertFalse("the career is reset", CareerData.hasLevel());
        press(SOFT_RIGHT);
        awaitScreen(MainMenuScreen.class);
    }

    @Test
    public void optionsInARaceReturnToThePauseMenu() throws Exception {
        // With gameState at 4, the value RaceTest waits for while a race runs, back from options
        // must lead to the pause menu. The finally block restores 3 even when the wait fails.
        GameManager.gameState = 4;
        try {
            ScreenManager.show(new OptionsScreen());
            press(SOFT_RIGHT);
            awaitScreen(PauseMenu.class);
        } finally {
            GameManager.gameState = 3;
        }
    }

    @Test
    public void helpShowsControlsModesAndCreditsWithBackAtEachLevel() throws Exception {
        choose(3);
        awaitScreen(HelpMenu.class);
        // The first help item opens a framed text screen.
        press(SOFT_LEFT);
        FramedMenuScreen controls = awaitScreen(FramedMenuScreen.class);
        press(SOFT_RIGHT);
        awaitScreen(HelpMenu.class);

        // The second help item opens a topic list, whose second topic is another framed screen,
        // and each back steps up one level.
        press(DOWN);
        press(SOFT_LEFT);
        awaitScreen(HelpTopicsMenu.class);
        press(DOWN);
        press(SOFT_LEFT);
        awaitScreen(FramedMenuScreen.class);
        press(SOFT_RIGHT);
        awaitScreen(HelpTopicsMenu.class);
        press(SOFT_RIGHT);
        awaitScreen(HelpMenu.class);

        // The third help item shows the credits.
        press(DOWN);
        press(DOWN);
        press(SOFT_LEFT);
        awaitScreen(CreditsScreen.class);
        press(SOFT_RIGHT);
        awaitScreen(HelpMenu.class);
        press(SOFT_RIGHT);
        awaitScreen(MainMenuScreen.class);
    }
}
