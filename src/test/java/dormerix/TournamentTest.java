/*
 * Runs one keypad-phone game per class and starts each test from the main menu with a default
 * career. The tests cover the free race choice of car, city and event up to the loading screen,
 * and the new tournament path through story, name entry and car to race selection. They also cover
 * career rewards given through CareerScreen, garage tuning, and the continue or start-over prompt.
 * Where a press must be refused, a 200 ms sleep lets the key act before the test checks that the
 * screen is unchanged.
 */
package dormerix;

import dormerix.core.Game;
import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.engine.RaceHud;
import dormerix.menu.ScreenManager;
import dormerix.menu2.CarPicker;
import dormerix.menu2.CarSelectScreen;
import dormerix.menu2.CarUnlockScreen;
import dormerix.menu2.CareerEndScreen;
import dormerix.menu2.CareerScreen;
import dormerix.menu2.EventPicker;
import dormerix.menu2.GarageScreen;
import dormerix.menu2.IntroStoryScreen;
import dormerix.menu2.LoadingScreen;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.NameInputMenu;
import dormerix.menu2.PlayerNameScreen;
import dormerix.menu2.RaceSelectScreen;
import dormerix.menu2.ResetDataMenu;
import dormerix.menu2.TournamentMenu;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static dormerix.core.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs of the free race and the tournament, on a keypad phone. */
public class TournamentTest {
    @BeforeClass
    public static void startAtMainMenu() throws Exception {
        Game.start(320, 240);
        Game.toMainMenu();
    }

    @Before
    public void freshCareerAtHome() throws Exception {
        keypad(true);
        // Resetting here means no test depends on the career state another test left.
        CareerData.resetToDefaults();
        GameManager.showHome();
        awaitScreen(MainMenuScreen.class);
    }

    /**
     * Menus move one step per press, so repeated steps are repeated presses.
     */
    private static void pressTimes(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    @Test
    public void freeRaceChoosesAFreeCarAnOpenCityAndAnEvent() throws Exception {
        choose(0);
        awaitScreen(CarSelectScreen.class);
        // Three steps right from car 0 reach car 3, which is locked, so the left soft key must not
        // take it and selectedCar stays 0.
        pressTimes(RIGHT, 3);
        press(SOFT_LEFT);
        Thread.sleep(200);
        assertTrue("a locked car cannot be taken", ScreenManager.getCurrent() instanceof CarSelectScreen);
        assertEquals("browsing keeps the chosen car", 0, CareerData.selectedCar);
        // Two steps back give car 1, which is free, so the choice moves on to the city picker and
        // stores 1.
        pressTimes(LEFT, 2);
        press(SOFT_LEFT);
        awaitScreen(CarPicker.class);
        assertEquals(1, CareerData.selectedCar);
        // The second city is closed, so only the first one can be taken.
        press(RIGHT);
        press(SOFT_LEFT);
        Thread.sleep(200);
        assertTrue("a closed city cannot be taken", ScreenManager.getCurrent() instanceof CarPicker);
        press(LEFT);
        press(SOFT_LEFT);
        awaitScreen(EventPicker.class);
        // The second event is taken. The race then loads with cupIndex 0 for the first city,
        // gameMode 1 for that event and playMode 1 for a free race.
        press(RIGHT);
        press(SOFT_LEFT);
        awaitScreen(LoadingScreen.class);
        assertEquals(0, RaceHud.cupIndex);
        assertEquals(1, RaceHud.gameMode);
        assertEquals(1, RaceHud.playMode);
    }

    @Test
    public void carChoiceOpensOnTheChosenCarAndBackingOutKeepsIt() throws Exception {
        // With car 2 preselected the screen opens on it, so one step right already shows the
        // locked fourth car, and backing out must leave 2.
        CareerData.selectedCar = 2;
        choose(0);
        awaitScreen(CarSelectScreen.class);
        press(RIGHT);
        press(SOFT_LEFT);
        Thread.sleep(200);
        assertTrue("the locked fourth car is shown", ScreenManager.getCurrent() instanceof CarSelectScreen);
        press(SOFT_RIGHT);
        awaitScreen(MainMenuScreen.class);
        assertEquals(2, CareerData.selectedCar);
    }

    @Test
    public void newTournamentTellsTheStoryTakesANameAndACar() throws Exception {
        choose(1);
        awaitScreen(IntroStoryScreen.class);
        // The right soft key leaves the story for the main menu, whose cursor is still on the
        // tournament item, so the left soft key alone reopens the story.
        press(SOFT_RIGHT);
        awaitScreen(MainMenuScreen.class);
        press(SOFT_LEFT);
        awaitScreen(IntroStoryScreen.class);
        // Two presses page through the story to name entry.
        press(SOFT_LEFT);
        press(SOFT_LEFT);
        awaitScreen(PlayerNameScreen.class);

        // Confirming the name after these steps opens NameInputMenu instead of the car choice, and
        // its left soft key returns to name entry.
        press(LEFT);
        press(UP);
        press(FIRE);
        press(SOFT_LEFT);
        awaitScreen(NameInputMenu.class);
        press(SOFT_LEFT);
        awaitScreen(PlayerNameScreen.class);
        // Eight FIREs on one letter stop at seven letters. One step left onto the delete key and a
        // FIRE remove one letter, leaving six.
        press(RIGHT);
        pressTimes(FIRE, 8);
        press(LEFT);
        press(FIRE);
        press(SOFT_LEFT);
        awaitScreen(CarSelectScreen.class);
        assertEquals("at most 7 letters, # deletes", "VVVVVV", PlayerNameScreen.playerName);
        press(SOFT_LEFT);
        awaitScreen(RaceSelectScreen.class);
    }

    @Test
    public void tournamentLevelStartsItsEventAndTheRewardOpensTheNextLevel() throws Exception {
        // At level 7 the left choice on race selection starts that level's race, with cupIndex 1
        // and the mode RaceHud.levelModes gives for level 7.
        CareerData.currentLevel = 7;
        ScreenManager.show(new RaceSelectScreen());
        press(LEFT);
        press(SOFT_LEFT);
        awaitScreen(LoadingScreen.class);
        assertEquals(1, RaceHud.cupIndex);
        assertEquals(RaceHud.levelModes[7], RaceHud.gameMode);
        GameManager.showHome();

        CareerData.currentLevel = 2;
        // From a reset career, a reward of 100 moves level 2 to 3 and gives a score of 0 + 100 =
        // 100.
        ScreenManager.show(new CareerScreen(100, 80, null));
        press(SOFT_LEFT);
        awaitScreen(RaceSelectScreen.class);
        assertEquals(3, CareerData.currentLevel);
        assertEquals(100, CareerData.getScore());

        // The next reward makes 100 + 150 = 250, and level 3 then buys the fourth car (flag 3),
        // which leaves 50, so the car costs 200.
        ScreenManager.show(new CareerScreen(150, 0, null));
        press(SOFT_LEFT);
        awaitScreen(CarUnlockScreen.class);
        assertTrue("level 3 buys the fourth car", CareerData.isFlagSet(3));
        assertEquals(50, CareerData.getScore());
        press(SOFT_LEFT);
        awaitScreen(RaceSelectScreen.class);
        assertEquals(4, CareerData.currentLevel);

        CareerData.currentLevel = 5;
        // With 50 points and no reward, level 5's car cannot be bought, so the level stays at 5
        // and flag 4 stays clear.
        ScreenManager.show(new CareerScreen(0, 0, null));
        press(SOFT_LEFT);
        awaitScreen(RaceSelectScreen.class);
        assertEquals("too little money: the level is raced again", 5, CareerData.currentLevel);
        assertFalse(CareerData.isFlagSet(4));

        CareerData.currentLevel = 14;
        // The reward at the last level ends the career on CareerEndScreen and sets flag 8. The
        // save and load below check that this flag survives the career reset that the end screen
        // performs.
        ScreenManager.show(new CareerScreen(200, 0, null));
        press(SOFT_LEFT);
        awaitScreen(CareerEndScreen.class);
        assertTrue(CareerData.isFlagSet(8));
        press(SOFT_LEFT);
        awaitScreen(MainMenuScreen.class);
        assertFalse("a fresh career", CareerData.hasLevel());
        CareerData.save();
        CareerData.load();
        assertTrue("the last car stays bought after a restart", CareerData.isFlagSet(8));
    }

    @Test
    public void garageTunesUnlockedCarsOnlyAndKeepsTheValues() throws Exception {
        CareerData.currentLevel = 0;
        ScreenManager.show(new RaceSelectScreen());
        press(SOFT_LEFT);
        awaitScreen(GarageScreen.class);
        // The brake bias is read for the free car 0 and the locked car 3, to compare after tuning.
        int brakes = CareerData.tracks[0].brakeBias;
        int lockedBrakes = CareerData.tracks[3].brakeBias;
        // Nine steps right move the gear ratio to its top of 6 from any start value from 0 to 6.
        pressTimes(RIGHT, 9);
        // Two rows down, one step left lowers car 0's brake bias by one, or leaves it at 0.
        press(DOWN);
        press(DOWN);
        press(LEFT);
        // The next row down picks the car, and three steps right show the locked car 3.
        press(DOWN);
        pressTimes(RIGHT, 3);
        await("the locked fourth car", () -> CareerData.selectedCar == 3);
        // Back on the brake row, a step right tries to change the locked car, which must not
        // stick, and the right soft key must not leave while that car is shown.
        press(UP);
        press(RIGHT);
        press(SOFT_RIGHT);
        Thread.sleep(200);
        assertTrue("a locked car keeps the garage open", ScreenManager.getCurrent() instanceof GarageScreen);
        // Three steps left return to car 0, and the right soft key can then leave for race
        // selection.
        press(DOWN);
        pressTimes(LEFT, 3);
        press(SOFT_RIGHT);
        awaitScreen(RaceSelectScreen.class);
        assertEquals("values run 0 to 6", 6, CareerData.tracks[0].gearRatio);
        assertEquals(Math.max(0, brakes - 1), CareerData.tracks[0].brakeBias);
        assertEquals("a locked car keeps its values", lockedBrakes, CareerData.tracks[3].brakeBias);
    }

    @Test
    public void statsShowTheCareerAndGoBack() throws Exception {
        CareerData.currentLevel = 1;
        ScreenManager.show(new RaceSelectScreen());
        // Opened from race selection, CareerScreen only shows stats, so its left soft key must not
        // move the level.
        press(RIGHT);
        press(SOFT_LEFT);
        awaitScreen(CareerScreen.class);
        press(SOFT_LEFT);
        Thread.sleep(200);
        assertEquals("stats do not advance the career", 1, CareerData.currentLevel);
        press(SOFT_RIGHT);
        awaitScreen(RaceSelectScreen.class);
    }

    @Test
    public void aCareerInProgressOffersContinueAndAsksBeforeStartingOver() throws Exception {
        // Any saved level makes the tournament item open TournamentMenu. Its first item continues
        // to race selection, and its second item asks before starting over.
        CareerData.currentLevel = 2;
        choose(1);
        awaitScreen(TournamentMenu.class);
        press(SOFT_LEFT);
        awaitScreen(RaceSelectScreen.class);
        GameManager.showHome();
        choose(1);
        awaitScreen(TournamentMenu.class);
        choose(1);
        awaitScreen(ResetDataMenu.class);
        // Right answers no and keeps the career, while left answers yes, clears it and restarts
        // with the story.
        press(SOFT_RIGHT);
        awaitScreen(TournamentMenu.class);
        choose(1);
        awaitScreen(ResetDataMenu.class);
        press(SOFT_LEFT);
        awaitScreen(IntroStoryScreen.class);
        assertFalse(CareerData.hasLevel());
    }
}
