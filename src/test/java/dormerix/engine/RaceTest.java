/*
 * Starts one game per class at the main menu and steps races by hand. load puts a free race's city
 * and mode into RaceHud and shows LoadingScreen, then waits until gameState is 4 with no screen on
 * top. It then sets GameManager.skipUpdate, after which the tests advance the race by calling
 * RaceHud.update(100) themselves through drive. Tests clear skipUpdate before key presses that
 * must reach a screen. After each test, keys, accelerator, skipUpdate and gameState are reset and
 * home is shown. Private fields of screens and the race are read by reflection, and the last test
 * loads track files into a Simulation directly.
 */
package dormerix.engine;

import dormerix.core.Game;
import dormerix.core.GameManager;
import dormerix.menu.ScreenManager;
import dormerix.menu2.AbortGameDialog;
import dormerix.menu2.HelpMenu;
import dormerix.menu2.LoadingScreen;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.PauseMenu;
import dormerix.menu2.RaceResultsScreen;
import dormerix.menu2.SprintResultScreen;
import dormerix.menu2.TimeAttackResultScreen;
import dormerix.system.OptionsScreen;
import dormerix.system.ResourceStreams;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import static dormerix.core.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs of the race: the three modes to their result screens, the controls, the pause menu, the rain. */
public class RaceTest {
    @BeforeClass
    public static void startAtMainMenu() throws Exception {
        Game.start(320, 240);
        Game.toMainMenu();
    }

    @After
    public void releaseKeysAndGoHome() {
        // Keys held by drive or a test are released so the next race does not start with the
        // accelerator on.
        canvas().keyReleased(UP);
        GameEngine.accelPressed = false;
        GameManager.skipUpdate = false;
        GameManager.gameState = 3;
        GameManager.showHome();
    }

    /** Loads a free race (city, mode) through the loading screen, as the event choice does. */
    private static void load(int city, int mode) throws Exception {
        keypad(true);
        RaceHud.playMode = 1;
        RaceHud.cupIndex = city;
        RaceHud.gameMode = mode;
        ScreenManager.show(new LoadingScreen());
        // The race is ready once gameState is 4 and no menu screen is shown over it.
        await("the race", () -> GameManager.gameState == 4 && ScreenManager.getCurrent() == null);
        GameManager.skipUpdate = true;
    }

    /** Runs the race in 100 ms frames until a screen shows; true when the accelerator (up key) is held. */
    private static ScreenManager drive(boolean accelerate, int frames) throws Exception {
        if (accelerate) {
            canvas().keyPressed(UP);
        }
        // Each update is 100 ms of race time, and the loop stops at the first screen shown, so
        // frames is only an upper bound. For example, 30 frames is 3 s.
        for (int frame = 0; frame < frames && ScreenManager.getCurrent() == null; frame++) {
            RaceHud.update(100);
        }
        return ScreenManager.getCurrent();
    }

    private static dormerix.core.MainCanvas canvas() {
        return (dormerix.core.MainCanvas) dormerix.system.Application.canvas;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Only fields declared on the object's own class are found, and primitive values come back
        // boxed.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void freeRaceEndsWithSixNamesSortedByTime() throws Exception {
        load(0, 0);
        // The free race has six riders, and 30 frames without throttle run the 3 s before it
        // starts, which is state 1.
        assertEquals(6, RaceHud.race.riderCount);
        drive(false, 30);
        assertEquals("the race starts after 3 s", 1, RaceHud.race.getState());
        // Up to 3000 frames, or 300 s, with the accelerator held until the results screen appears.
        ScreenManager results = drive(true, 3000);
        assertTrue(results instanceof RaceResultsScreen);
        Vector names = (Vector) field(results, "nameLines");
        assertEquals(6, names.size());
        // Each listed name is matched to its rider, whose race time must be positive and no
        // smaller than the one listed above it.
        int previous = 0;
        for (int i = 0; i < 6; i++) {
            Car car = null;
            for (int rider = 0; rider < 6; rider++) {
                if (RaceHud.race.getRider(rider).getName().equals(names.elementAt(i))) {
                    car = RaceHud.race.getRider(rider);
                }
            }
            assertTrue("finished in order", car.getRaceTime() > 0 && car.getRaceTime() >= previous);
            previous = car.getRaceTime();
        }
        // skipUpdate is cleared so the key reaches the results screen, whose left soft key returns
        // to the main menu.
        GameManager.skipUpdate = false;
        press(SOFT_LEFT);
        awaitScreen(MainMenuScreen.class);
    }

    @Test
    public void placeCountsTheCarsBehindAndEachPlaceGainedEarnsABonus() throws Exception {
        load(0, 0);
        // 31 frames put the race just past its 3 s start.
        drive(false, 31);
        Car player = RaceHud.race.getRider(0);
        // Riders numbered up to ahead[step] are placed 4096 behind the player and the rest 4096 in
        // front, so the player's place is 6 - ahead[step]. For example, 2 gives place 4.
        // penaltyScore must read 15 at place 6, 30 at place 4, still 30 when place 4 repeats, and
        // 45 at place 1.
        int[] ahead = {0, 2, 2, 5};
        int[] bonus = {15, 30, 30, 45};
        for (int step = 0; step < ahead.length; step++) {
            for (int rider = 1; rider < 6; rider++) {
                RaceHud.race.getRider(rider).distance = player.distance + (rider <= ahead[step] ? -4096L : 4096L);
            }
            RaceHud.render();
            assertEquals("place " + (6 - ahead[step]), bonus[step], RaceHud.penaltyScore);
        }
    }

    @Test
    public void sprintShiftsAtEachGearTopAndEndsWonOrLostByTheTimes() throws Exception {
        load(0, 1);
        assertEquals(2, RaceHud.race.riderCount);
        Car player = RaceHud.race.getRider(0);
        drive(true, 30);
        // For gears 1 to 4, frames run until the player is at its gear's top. One more frame must
        // leave the speed unchanged, and then an up press shifts, so gearIndex must reach the next
        // gear.
        for (int gear = 1; gear < 5; gear++) {
            for (int frame = 0; frame < 300 && !player.isAtGearTop(); frame++) {
                RaceHud.update(100);
            }
            long top = player.speed;
            RaceHud.update(100);
            assertEquals("held at the gear's top until shifted", top, player.speed);
            press(UP);
            final int next = gear;
            await("gear " + next, () -> player.gearIndex == next);
        }
        ScreenManager result = drive(true, 1000);
        assertTrue(result instanceof SprintResultScreen);
        // The player wins when the opponent's race time is larger than its own.
        boolean won = RaceHud.race.getRider(1).getRaceTime() > player.getRaceTime();
        assertEquals(won, field(result, "playerWon"));
    }

    @Test
    public void tournamentRaceRewardOpensTheNextLevel() throws Exception {
        keypad(true);
        // The score starts at 0, so after CareerScreen it must equal the reward exactly, and level
        // 1 must advance to 2.
        CareerData.resetToDefaults();
        CareerData.currentLevel = 1;
        RaceHud.playMode = 2;
        ScreenManager.show(new dormerix.menu2.RaceSelectScreen());
        press(LEFT);
        press(SOFT_LEFT);
        // Left on race selection at level 1 starts that level's race, which is a sprint here,
        // gameMode 1.
        await("the level's sprint", () -> GameManager.gameState == 4 && ScreenManager.getCurrent() == null);
        assertEquals(1, RaceHud.gameMode);
        GameManager.skipUpdate = true;
        assertTrue(drive(true, 1000) instanceof SprintResultScreen);
        int reward = (Integer) field(ScreenManager.getCurrent(), "rewardPoints");
        GameManager.skipUpdate = false;
        press(SOFT_LEFT);
        awaitScreen(dormerix.menu2.CareerScreen.class);
        assertEquals(reward, CareerData.getScore());
        press(SOFT_LEFT);
        awaitScreen(dormerix.menu2.RaceSelectScreen.class);
        assertEquals(2, CareerData.currentLevel);
    }

    @Test
    public void timeAttackAwardsTheMedalItsTimeEarned() throws Exception {
        load(0, 2);
        assertEquals(1, RaceHud.race.riderCount);
        assertTrue(drive(true, 3000) instanceof TimeAttackResultScreen);
        int time = RaceHud.race.getRider(0).getRaceTime();
        int[][] limits = {RaceHud.goldTimes, RaceHud.silverTimes, RaceHud.bronzeTimes};
        String[] medals = {"TID_TIME_ATTACK_GOLD", "TID_TIME_ATTACK_SILVER", "TID_TIME_ATTACK_BRONZE", "TID_TIME_ATTACK_NO"};
        // These static tables are shared, so the original entries are saved and restored in
        // finally.
        int[] saved = {limits[0][2], limits[1][2], limits[2][2]};
        try {
            // Limits are set around the finished time. With all three at time + 1 the result is
            // gold. With gold at time it is silver, with gold and silver at time it is bronze, and
            // with all three at time there is no medal, so a time equal to a limit does not earn
            // that medal.
            for (int medal = 0; medal < 4; medal++) {
                for (int i = 0; i < 3; i++) {
                    limits[i][2] = i < medal ? time : time + 1;
                }
                // A new result screen builds medalText from the current tables and the finished
                // race.
                assertEquals(text(medals[medal]), field(new TimeAttackResultScreen(), "medalText"));
            }
        } finally {
            for (int i = 0; i < 3; i++) {
                limits[i][2] = saved[i];
            }
        }
    }

    @Test
    public void keysAndTouchButtonsDriveSteerAndPause() throws Exception {
        load(1, 0);
        Car player = RaceHud.race.getRider(0);
        // Eighty frames with the accelerator get the car moving before the steer readings are
        // taken, which rise for left and fall for right.
        drive(true, 80);
        long straight = player.getSteer();
        canvas().keyPressed(LEFT);
        drive(false, 5);
        long left = player.getSteer();
        assertTrue("left steers to the left", left > straight);
        canvas().keyReleased(LEFT);
        canvas().keyPressed(UP);
        canvas().keyPressed(RIGHT);
        drive(false, 15);
        assertTrue("right steers to the right", player.getSteer() < left);
        long fast = player.speed;
        assertTrue("up accelerates", fast > 0);
        canvas().keyReleased(RIGHT);
        canvas().keyPressed(DOWN);
        drive(false, 10);
        assertTrue("down brakes", player.speed < fast);

        // In touch mode each on-screen button is tapped 5 px inside its corner, read from the
        // engine's private fields. A tap presses and releases, so every button must end up
        // released when the bottom-right tap opens the pause menu.
        keypad(false);
        GameEngine engine = (GameEngine) GameManager.gameLogic;
        engine.startRace();
        String[][] buttons = {{"buttonLeftX", "buttonOffsetY"}, {"buttonAccelX", "buttonAccelY"}, {"buttonBrakeX", "buttonBrakeY"}};
        for (int i = 0; i < buttons.length; i++) {
            tap((Integer) field(engine, buttons[i][0]) + 5, (Integer) field(engine, buttons[i][1]) + 5);
        }
        GameManager.skipUpdate = false;
        tap(GameManager.screenWidth - 3, GameManager.screenHeight - 3);
        awaitScreen(PauseMenu.class);
        assertTrue("every touch button was released", !GameEngine.leftPressed && !GameEngine.accelPressed && !GameEngine.brakePressed);
    }

    @Test
    public void pauseMenuResumesRestartsOpensHelpAndOptionsAndAbortsOnlyWhenAsked() throws Exception {
        load(0, 2);
        drive(true, 60);
        long distance = RaceHud.race.getRider(0).getDistance();
        GameManager.skipUpdate = false;
        press(SOFT_RIGHT);
        awaitScreen(PauseMenu.class);
        // FIRE on the pause menu resumes, and the distance covered must not drop.
        press(FIRE);
        await("the race resumed", () -> ScreenManager.getCurrent() == null && !RaceHud.finished);
        assertTrue(RaceHud.race.getRider(0).getDistance() >= distance);

        // Pause items 2 and 3 open help and options, and back from each returns to the pause menu.
        Class[] opened = {HelpMenu.class, OptionsScreen.class};
        for (int i = 0; i < 2; i++) {
            press(SOFT_RIGHT);
            awaitScreen(PauseMenu.class);
            choose(2 + i);
            awaitScreen(opened[i]);
            press(SOFT_RIGHT);
            awaitScreen(PauseMenu.class);
        }
        // Item 4 asks before aborting, and the right soft key answers no.
        choose(4);
        awaitScreen(AbortGameDialog.class);
        press(SOFT_RIGHT);
        awaitScreen(PauseMenu.class);
        // Item 1 restarts, so the distance falls below its value before the pause.
        choose(1);
        await("the race restarted", () -> ScreenManager.getCurrent() == null && RaceHud.race.getRider(0).getDistance() < distance);
        press(SOFT_RIGHT);
        awaitScreen(PauseMenu.class);
        choose(4);
        awaitScreen(AbortGameDialog.class);
        // Left confirms the abort, which returns to the main menu with gameState 3.
        press(SOFT_LEFT);
        awaitScreen(MainMenuScreen.class);
        assertEquals(3, GameManager.gameState);
    }

    @Test
    public void rainFallsOnTheLevelsThatAskForIt() throws Exception {
        // City 0 as a free race (mode 0) must have rain state 1, and city 0 as a time attack must
        // have none. The cleanup is called between loads because the After method runs only once
        // per test.
        int[] cities = {0, 0};
        int[] modes = {0, 2};
        int[] rain = {1, 0};
        for (int i = 0; i < 2; i++) {
            load(cities[i], modes[i]);
            assertEquals(rain[i], ((RainEffect) field(RaceHud.race, "rain")).state);
            releaseKeysAndGoHome();
        }
    }

    @Test
    public void loadingARaceEmptiesTheSpriteCache() throws Exception {
        load(0, 2);
        dormerix.graphics.Sprite tacho = RaceHud.tachoImage;
        releaseKeysAndGoHome();
        load(0, 2);
        // A second load of the same race must give a new tacho sprite object, so loading does not
        // reuse the previous sprite.
        assertTrue("the tacho is loaded afresh", RaceHud.tachoImage != null && RaceHud.tachoImage != tacho);
    }

    @Test
    public void trackSamplingFollowsTheRoadAndItsBends() throws Exception {
        Simulation straight = new Simulation();
        straight.load(new DataInputStream(ResourceStreams.open("/gameplay/trck_10.tk")));
        Vector2 pos = new Vector2();
        Vector2 dir = new Vector2();
        // On this track, position 40960000 along with offset 0 lies at (40960000, 0), so the road
        // runs along x.
        straight.sampleTrack(40960000L, 0L, null, pos, dir);
        assertEquals(40960000L, pos.x);
        assertEquals(0L, pos.y);
        // An offset of 4096 moves the point 150 * 4096 sideways, the half road width named below.
        straight.sampleTrack(40960000L, 4096L, null, pos, dir);
        assertEquals("a half road width to the left", 150L * 4096L, pos.y);

        Simulation city = new Simulation();
        city.load(new DataInputStream(ResourceStreams.open("/gameplay/trck1_1.tk")));
        long bends = 0;
        // Samples every 409600 along the city track, counts the non-zero bend results, and checks
        // that each heading has length 4096 within 8.
        for (long at = 0; at < city.trackLength; at += 409600L) {
            long bend = city.sampleTrack(at, 0L, null, pos, dir);
            bends += bend != 0 ? 1 : 0;
            assertEquals("heading is a unit vector", 4096.0, Math.sqrt(dir.x * dir.x + dir.y * dir.y), 8.0);
        }
        assertTrue("the city track bends", bends > 0);
        // The finish must lie within the track, and the first camera position must come before the
        // second.
        assertTrue(city.finishPosition <= city.trackLength && city.cameraPositions[0] < city.cameraPositions[1]);
    }
}
