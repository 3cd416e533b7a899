/*
 * Runs one race and draws its on-screen display. load builds the shared Engine for the current
 * screen size and reads the level data; setupRace must follow, because it sets the track length on
 * the simulation, places roadside objects, creates riders and fetches sprites. After that, update
 * and render are called each frame. update turns key and touch input into player actions and moves
 * the race through states 0 (countdown), 1 (racing) and 2 (finished), then opens a results screen
 * for the current gameMode. render draws the countdown, clock, place, radar, speed-camera picture,
 * tacho, nitro bar and readouts. The static elapsedTime is shared by both methods and reset at
 * each state change.
 */
package dormerix.engine;

import dormerix.core.GameManager;
import dormerix.core.Random2;
import dormerix.core.TextUtil;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.ScreenManager;
import dormerix.menu2.RaceResultsScreen;
import dormerix.menu2.SprintResultScreen;
import dormerix.menu2.TimeAttackResultScreen;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

import java.io.DataInputStream;

/**
 * All state is static, so only one race and one display exist at a time, and every method works on
 * the same race engine.
 */
public final class RaceHud {

    public static final int[] placePoints = {200, 100, 80, 60, 50, 40, 20, 10, 0, 0, 0, 0};
    public static final int[] placeBonus = {560, 480, 400, 320, 240, 160, 80, 0};
    /**
     * Medal thresholds, one per level index (cupIndex * 3 + gameMode, fifteen slots), in the same
     * milliseconds as elapsedTime and getRaceTime. render checks them in gold, silver, bronze
     * order, so each slot must satisfy gold < silver < bronze.
     */
    public static final int[] goldTimes = {130000, 130000, 130000, 130000, 130000, 130000, 130000, 130000, 130000, 130000, 130000, 130000, 130000, 130000, 130000};
    public static final int[] silverTimes = {135000, 135000, 135000, 135000, 135000, 135000, 135000, 135000, 135000, 135000, 135000, 135000, 135000, 135000, 135000};
    public static final int[] bronzeTimes = {140000, 140000, 140000, 140000, 140000, 140000, 140000, 140000, 140000, 140000, 140000, 140000, 140000, 140000, 140000};
    /**
     * Track length per level index; setupRace passes it to the simulation, and it also ends every
     * placement loop there.
     */
    private static int[] trackLengths = {245760000, 20480000, 245760000, 262144000, 20480000, 262144000, 266240000, 20480000, 266240000, 292044800, 20480000, 292044800, 282624000, 20480000, 282624000};
    /**
     * Repeats 0, 1, 2, so entry i equals i % 3, the same gameMode that the level index cupIndex *
     * 3 + gameMode encodes.
     */
    public static int[] levelModes = {0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2};
    private static Sprite[] radarImages = null;
    private static Sprite speedCameraImage = null;
    private static Sprite[] startImages = null;
    public static Sprite tachoImage = null;
    private static Sprite tachoNeedleImage = null;
    private static Sprite nitroImage = null;
    /**
     * 0 means no speed-camera picture is shown. Otherwise it is 1 plus the milliseconds since
     * triggerSpeedCamera, and update clears it once it passes 2000.
     */
    private static int cameraTimer = 0;
    public static boolean finished = false;
    /**
     * Millisecond counter with three uses: the countdown in state 0, the race clock in state 1 and
     * the delay before results in state 2. update zeroes it at each of those changes.
     */
    private static int elapsedTime = 0;
    // 1 = free race, 2 = tournament
    public static int playMode = 0;
    public static int gameMode = 0;
    public static int cupIndex = 0;
    /**
     * Single engine shared by every method; load must run before setupRace, which reads its
     * simulation.
     */
    public static Engine race = new Engine();
    /**
     * Place shown on the previous racing frame. It starts at 8, above any place a six-rider race
     * can reach.
     */
    private static int lastPlace = 8;
    /**
     * Grows by 15 in render each racing frame in which the shown place number drops; setupRace
     * resets it to 0.
     */
    public static int penaltyScore;

    public static void load(DataInputStream stream) {
        int index = cupIndex * 3 + gameMode;
        // Vertical band scaled from a 320-pixel reference height. At 320 it is 80..82. At height
        // 100 both values are 25, so the check below raises maxY to 26 to keep the band at least
        // one pixel tall.
        int minY = 80 * GameManager.screenHeight / 320;
        int maxY;
        if ((maxY = 82 * GameManager.screenHeight / 320) <= minY) {
            maxY = minY + 1;
        }
        // Integer division, so a height of 320 gives 120.
        int step = 38400 / GameManager.screenHeight;
        // The width term scales from a 240-pixel reference in 12-bit fixed point: width 240 gives
        // 4096, width 480 gives 8192.
        race.init(GameManager.screenWidth, GameManager.screenHeight, minY, maxY, step, (GameManager.screenWidth << 12) / 240, 21);
        // Level data is read after init, so the engine already has its screen geometry; index
        // selects which level is read.
        race.load(stream, index);
    }

    public static void setupRace() {
        // Level index over five cups of three modes each. For example, cup 2 in mode 1 gives 7,
        // which picks slot 7 of trackLengths and the medal tables.
        int index = cupIndex * 3 + gameMode;
        race.getSimulation().setLength(trackLengths[index]);
        // Because gameMode is 0..2, this equals cupIndex. Sprint uses the shared id 10 instead, so
        // all sprint levels count as one track for the placement check below.
        int trackId = index / 3;
        if (gameMode == 1) {
            trackId = 10;
        }
        // roadside objects are only placed once per track
        if (trackId != Simulation.lastTrackId) {
            // These out-parameters are filled by each pointAt call and read right after it, before
            // the next call fills them again.
            Contact contact1 = new Contact();
            Vector2 vector1 = new Vector2();
            Point pt1;
            // A null point skips that object. Kinds 0 and 1 stand at position 2048000 on the
            // negative and positive sides.
            if ((pt1 = race.getSimulation().pointAt(2048000L, -4300L, null, contact1, vector1)) != null) {
                Obstacle obstacle;
                (obstacle = Obstacle.create(0, contact1.x, contact1.y, contact1.z)).position = 2048000L;
                pt1.objects.add(obstacle);
            }
            Point pt2;
            if ((pt2 = race.getSimulation().pointAt(2048000L, 4300L, null, contact1, vector1)) != null) {
                Obstacle obstacle;
                (obstacle = Obstacle.create(1, contact1.x, contact1.y, contact1.z)).position = 2048000L;
                pt2.objects.add(obstacle);
            }
            Point pt3;
            // Kinds 2 and 3 flank the finish position with the same ±4300 side offsets as the
            // start pair, but their stored position is set to 2048000.
            if ((pt3 = race.getSimulation().pointAt(race.getSimulation().finishPosition, -4300L, null, contact1, vector1)) != null) {
                Obstacle obstacle;
                (obstacle = Obstacle.create(2, contact1.x, contact1.y, contact1.z)).position = 2048000L;
                pt3.objects.add(obstacle);
            }
            Point pt4;
            if ((pt4 = race.getSimulation().pointAt(race.getSimulation().finishPosition, 4300L, null, contact1, vector1)) != null) {
                Obstacle obstacle;
                (obstacle = Obstacle.create(3, contact1.x, contact1.y, contact1.z)).position = 2048000L;
                pt4.objects.add(obstacle);
            }
            // Only race mode gets kind-14 markers, at the first two checkpoint positions, 4150 to
            // the positive side.
            if (gameMode == 0) {
                Point pt;
                if ((pt = race.getSimulation().pointAt(race.getSimulation().checkpointPositions[0], 4150L, null, contact1, vector1)) != null) {
                    Obstacle obstacle;
                    (obstacle = Obstacle.create(14, contact1.x, contact1.y, contact1.z)).position = race.getSimulation().checkpointPositions[0];
                    pt.objects.add(obstacle);
                }
                Point pt6;
                if ((pt6 = race.getSimulation().pointAt(race.getSimulation().checkpointPositions[1], 4150L, null, contact1, vector1)) != null) {
                    Obstacle obstacle;
                    (obstacle = Obstacle.create(14, contact1.x, contact1.y, contact1.z)).position = race.getSimulation().checkpointPositions[1];
                    pt6.objects.add(obstacle);
                }
            }
            Contact contact2 = new Contact();
            Vector2 vector2 = new Vector2();
            long spacing1 = 3072000L;
            // Because this is a do-while, one object is tried even if the track is shorter than
            // the start position. Kind 5 repeats every 2048000 on the positive side from 3072000,
            // and kind 4 on the negative side from 4096000, so the two sides alternate 1024000
            // apart.
            do {
                Point pt;
                if ((pt = race.getSimulation().pointAt(spacing1, 4200L, null, contact2, vector2)) != null) {
                    Obstacle obstacle;
                    (obstacle = Obstacle.create(5, contact2.x, contact2.y, contact2.z)).position = spacing1;
                    pt.objects.add(obstacle);
                }
            } while ((spacing1 += 2048000L) <= race.getSimulation().length);
            long spacing2 = 4096000L;
            do {
                Point pt;
                if ((pt = race.getSimulation().pointAt(spacing2, -4200L, null, contact2, vector2)) != null) {
                    Obstacle obstacle;
                    (obstacle = Obstacle.create(4, contact2.x, contact2.y, contact2.z)).position = spacing2;
                    pt.objects.add(obstacle);
                }
            } while ((spacing2 += 2048000L) <= race.getSimulation().length);
            // Every 20480000, from 21504000 on the positive side and from 12288000 on the negative
            // side, an object of kind 6 or 7 is placed (an even random value gives 7). Its point
            // is looked up 1024000 further along, but it stores the loop position.
            long offsetA = 21504000L;
            do {
                Point pt;
                if ((pt = race.getSimulation().pointAt(offsetA + 1024000L, 4500L, null, contact2, vector2)) != null) {
                    int type = 6;
                    if (Random2.next() % 2 == 0) {
                        type = 7;
                    }
                    Obstacle obstacle;
                    (obstacle = Obstacle.create(type, contact2.x, contact2.y, contact2.z)).position = offsetA;
                    pt.objects.add(obstacle);
                }
            } while ((offsetA += 20480000L) <= race.getSimulation().length);
            long offsetB = 12288000L;
            do {
                Point pt;
                if ((pt = race.getSimulation().pointAt(offsetB + 1024000L, -4500L, null, contact2, vector2)) != null) {
                    int type = 6;
                    if (Random2.next() % 2 == 0) {
                        type = 7;
                    }
                    Obstacle obstacle;
                    (obstacle = Obstacle.create(type, contact2.x, contact2.y, contact2.z)).position = offsetB;
                    pt.objects.add(obstacle);
                }
            } while ((offsetB += 20480000L) <= race.getSimulation().length);
            Contact contact3 = new Contact();
            Vector2 vector3 = new Vector2();
            // posX starts at 409600 and advances by (70 + r % 50) << 12, since + binds tighter
            // than <<; r = 10 gives 80 * 4096 = 327680.
            long posX = 409600L;
            // random scenery on either side of the road, kind depends on the side
            do {
                // The value named speed is the signed side offset passed to pointAt. Its size is
                // 8000 + r % 4000, so 8000..11999 when r is non-negative, and an even second draw
                // flips it negative.
                long speed = 8000 + Random2.next() % 4000;
                if (Random2.next() % 2 == 0) {
                    speed = -speed;
                }
                Point pt;
                if ((pt = race.getSimulation().pointAt(posX, speed, null, contact3, vector3)) != null) {
                    int roll;
                    int kind;
                    // One draw in three picks the pair 8/9, 10/11 or 12/13; the second member of
                    // each pair is used on the negative side.
                    if ((roll = Random2.next() % 3) == 0) {
                        kind = 8;
                        if (speed < 0L) {
                            kind = 9;
                        }
                    } else if (roll == 1) {
                        kind = 10;
                        if (speed < 0L) {
                            kind = 11;
                        }
                    } else {
                        kind = 12;
                        if (speed < 0L) {
                            kind = 13;
                        }
                    }
                    Obstacle obstacle;
                    (obstacle = Obstacle.create(kind, contact3.x, contact3.y, contact3.z)).position = posX;
                    pt.objects.add(obstacle);
                }
            } while ((posX += (long) (70 + Random2.next() % 50 << 12)) <= race.getSimulation().length);
        }
        // Recorded after placement, so the next setupRace for the same track, or for any sprint
        // level, skips it.
        Simulation.lastTrackId = trackId;
        if (gameMode == 1) {
            Simulation.lastTrackId = 10;
        }
        race.scrollY = 0;
        if (gameMode == 0) {
            // Six riders in race mode, two in sprint, one in time attack. Rider 0 is the one tuned
            // below and read by render.
            race.createRiders(6);
        } else if (gameMode == 1) {
            race.createRiders(2);
        } else {
            race.createRiders(1);
        }
        race.stop(1);
        // Sprint starts in manual gears at gear 0, and render then shows gearIndex + 1 and the
        // TID_GEAR_UP hint.
        if (gameMode == 1) {
            race.getRider(0).setManualGears(true);
            race.getRider(0).resetGear(0);
        }
        race.getRider(0).setPowerRate(6144L);
        race.getRider(0).setTopSpeedRate(6962L);
        race.getRider(0).setSteerRate(9011L);
        elapsedTime = 0;
        finished = false;
        // The null checks mean radar and start sprites are fetched only on the first setup. The
        // camera picture, tacho, needle and nitro sprites are fetched again each time.
        if (radarImages == null) {
            radarImages = new Sprite[2];
            radarImages[0] = SpriteCache.get("/gameplay/radar_green.png");
            radarImages[1] = SpriteCache.get("/gameplay/radar.png");
        }
        // The camera picture follows the selected car, numbered from 1; if SpriteCache returns
        // null for it, picture 1 is used instead.
        if ((speedCameraImage = SpriteCache.get(new StringBuffer().append("/gameplay/speedCamera_picture_").append(CareerData.selectedCar + 1).append(".png").toString())) == null) {
            speedCameraImage = SpriteCache.get("/gameplay/speedCamera_picture_1.png");
        }
        cameraTimer = 0;
        if (startImages == null) {
            startImages = new Sprite[4];
            startImages[0] = SpriteCache.get("/gameplay/start_01.png");
            startImages[1] = SpriteCache.get("/gameplay/start_02.png");
            startImages[2] = SpriteCache.get("/gameplay/start_03.png");
            startImages[3] = SpriteCache.get("/gameplay/start_04.png");
        }
        tachoImage = SpriteCache.get("/gameplay/tacho.png");
        tachoNeedleImage = SpriteCache.get("/gameplay/tachorpm.png");
        nitroImage = SpriteCache.get("/gameplay/nitro_active.png");
        // Reset per race so place tracking and the penalty count start fresh.
        lastPlace = 8;
        penaltyScore = 0;
    }

    public static int initGraphics() {
        // Fills the trigonometry tables that render reads for the tacho needle. The second pair of
        // assignments overwrites the first, leaving 4 and 4.
        TrigTable.init();
        Sprite.defaultCount = 10;
        Sprite.defaultLimit = 7;
        Sprite.defaultCount = 4;
        Sprite.defaultLimit = 4;
        return 1;
    }

    public static void triggerSpeedCamera() {
        // Starts the 2000 ms display window counted in update; it is set to 1 because 0 means off.
        cameraTimer = 1;
    }

    public static void update(int elapsed) {
        // Once finished is set, nothing advances here, and render draws nothing either.
        if (finished) {
            return;
        }
        // Frame time in 12-bit fixed-point seconds: a 50 ms frame gives 50 * 4096 / 1000 = 204.
        race.frameTime = (elapsed << 12) / 1000;
        elapsedTime += elapsed;
        // The timer counts only while it is active. A 16 ms frame starting at 1995 takes it to
        // 2011, which clears it.
        if (cameraTimer > 0 && (cameraTimer += elapsed) > 2000) {
            cameraTimer = 0;
        }
        if (race.state == 0) {
            // Three seconds of countdown, matching render's 03/02/01 phases. The reset starts the
            // race clock at zero and gives render its first-second GO window.
            if (elapsedTime >= 3000) {
                race.start();
                elapsedTime = 0;
            }
        } else if (race.getState() == 1) {
            // Keys and on-screen flags are ORed. Throttle wins over brake, so holding both
            // accelerates. With neither held the player gets releaseGrip(0); braking pairs brake()
            // with releaseGrip(1).
            if (!GameManager.isUpHeld() && !GameEngine.accelPressed) {
                if (!GameManager.isDownHeld() && !GameEngine.brakePressed) {
                    race.getPlayer().releaseGrip(0);
                } else {
                    race.getPlayer().brake();
                    race.getPlayer().releaseGrip(1);
                }
            } else {
                race.getPlayer().accelerate();
            }
            // sprint mode has no steering
            if (gameMode != 1) {
                // Left is checked first, so holding both left and right steers left.
                if (!GameManager.isLeftHeld() && !GameEngine.leftPressed) {
                    if (!GameManager.isRightHeld() && !GameEngine.rightPressed) {
                        race.getPlayer().resetSteer(0);
                    } else {
                        race.getPlayer().startSteerRight();
                    }
                } else {
                    race.getPlayer().startSteerLeft();
                }
            }
        } else if (race.state == 2 && elapsedTime >= 2000) {
            GameManager.gameState = 3;
            if (gameMode == 0) {
                ScreenManager.show(new RaceResultsScreen());
            } else if (gameMode == 1) {
                ScreenManager.show(new SprintResultScreen());
            } else if (gameMode == 2) {
                ScreenManager.show(new TimeAttackResultScreen());
            }
        }
        // State is sampled before and after race.update to catch the frame in which the race
        // finishes.
        int previousState = race.getState();
        race.update();
        if (previousState == 1 && race.getState() == 2) {
            elapsedTime = 0;
        }
    }

    public static void render() {
        // Any exception while drawing is printed and the rest of this frame's display is skipped;
        // for example, a null tachoImage stops the gauge and readouts.
        try {
            if (finished) {
                return;
            }
            if (race.state == 0) {
                // Countdown phases follow elapsedTime: below 1000 shows start image 0 or "03",
                // below 2000 image 1 or "02", then image 2 or "01" until update starts the race at
                // 3000. Each phase falls back to text when its sprite is missing.
                if (elapsedTime < 1000) {
                    if (startImages != null && startImages[0] != null) {
                        Draw.drawSprite(startImages[0], GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
                        return;
                    }
                    TextUtil.drawText(GameManager.defaultFont.format("03"), GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3, 0);
                    return;
                }
                if (elapsedTime < 2000) {
                    if (startImages != null && startImages[1] != null) {
                        Draw.drawSprite(startImages[1], GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
                        return;
                    }
                    TextUtil.drawText(GameManager.defaultFont.format("02"), GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3, 0);
                    return;
                }
                if (startImages != null && startImages[2] != null) {
                    Draw.drawSprite(startImages[2], GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
                    return;
                }
                TextUtil.drawText(GameManager.defaultFont.format("01"), GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3, 0);
                return;
            }
            if (race.state == 1) {
                // elapsedTime was reset when the race started, so GO shows during the first racing
                // second, on top of the rest of the display.
                if (elapsedTime < 1000) {
                    if (startImages != null && startImages[3] != null) {
                        Draw.drawSprite(startImages[3], GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
                    } else {
                        TextUtil.drawText(GameManager.defaultFont.format("GO"), GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3, 0);
                    }
                }
                if (gameMode == 0) {
                    TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(elapsedTime)), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                    // place = rider count minus the riders the player is ahead of
                    long leaderPos = race.getRider(0).distance;
                    // For example, six riders with the player ahead of four gives place 2; equal
                    // distances do not count as passed.
                    int place = race.riderCount;
                    for (int riderIndex = 1; riderIndex < race.riderCount; riderIndex++) {
                        if (leaderPos > race.getRider(riderIndex).distance) {
                            place--;
                        }
                    }
                    // A lower number than on the last frame means the player moved up, which adds
                    // 15. Because lastPlace starts at 8, the first racing frame also adds 15.
                    if (place < lastPlace) {
                        penaltyScore += 15;
                    }
                    lastPlace = place;
                    TextUtil.drawText(GameManager.defaultFont.format(new StringBuffer().append(" ").append(place).append(" / 6").toString()), 0, GameManager.defaultFont.getHeight() / 2, 20, 0);
                    int radarIndex;
                    // An inSlowZone result of 1 draws radarImages[0], the green sprite; 2 draws
                    // radarImages[1]; 0 draws nothing.
                    if ((radarIndex = race.getRider(0).inSlowZone()) > 0 && radarImages != null && radarImages[0] != null) {
                        Draw.drawSprite(radarImages[radarIndex - 1], GameManager.screenWidth, 1 * GameManager.screenHeight / 4, 24);
                    }
                    // Shown while cameraTimer is active, for about 2000 ms after
                    // triggerSpeedCamera.
                    if (cameraTimer > 0 && speedCameraImage != null) {
                        Draw.drawSprite(speedCameraImage, GameManager.screenWidth / 2, 1 * GameManager.screenHeight / 4, 17);
                    }
                } else if (gameMode == 1) {
                    TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(elapsedTime)), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                    if (race.getRider(0).hasManualGears() && race.getRider(0).isAtGearTop()) {
                        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_GEAR_UP"), GameManager.screenWidth / 2, 4 * GameManager.defaultFont.getHeight() / 2, 17, 0);
                    }
                } else if (gameMode == 2) {
                    // Counts down to the best medal still reachable. With 130000/135000/140000 and
                    // elapsedTime 131000, gold is missed and 4000 ms to silver is shown; past
                    // bronze the clock stays at 00:00:00.
                    int index = cupIndex * 3 + gameMode;
                    if (elapsedTime < goldTimes[index]) {
                        TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(goldTimes[index] - elapsedTime)), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_TO_GOLD_AWARD"), GameManager.screenWidth / 2, 3 * GameManager.defaultFont.getHeight() / 2, 17, 0);
                    } else if (elapsedTime < silverTimes[index]) {
                        TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(silverTimes[index] - elapsedTime)), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_TO_SILVER_AWARD"), GameManager.screenWidth / 2, 3 * GameManager.defaultFont.getHeight() / 2, 17, 0);
                    } else if (elapsedTime < bronzeTimes[index]) {
                        TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(bronzeTimes[index] - elapsedTime)), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_TO_BRONZE_AWARD"), GameManager.screenWidth / 2, 3 * GameManager.defaultFont.getHeight() / 2, 17, 0);
                    } else {
                        TextUtil.drawText(GameManager.defaultFont.format("00:00:00"), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                    }
                }
                // The gauge sits bottom-right, just above the pause button. Both offsets use
                // tachoImage's size, even in sprint, where tachoNeedleImage is drawn instead.
                int hudX = GameManager.screenWidth - tachoImage.getWidth();
                int hudY = GameManager.screenHeight - Assets.pauseButton.getHeight() - tachoImage.getHeight();
                if (gameMode == 1) {
                    Draw.drawSprite(tachoNeedleImage, hudX, hudY, 20);
                } else {
                    Draw.drawSprite(tachoImage, hudX, hudY, 20);
                }
                // a full nitro bar blinks
                int drawNitro = 1;
                long nitro;
                // A ratio of 4096 means full. It is capped there, and the bar is hidden for the
                // first 200 ms of every 400 ms.
                if ((nitro = race.getRider(0).getBoostRatio()) >= 4096L) {
                    nitro = 4096L;
                    if (GameManager.now() % 400L < 200L) {
                        drawNitro = 0;
                    }
                }
                if (drawNitro == 1) {
                    // Only the bottom nitroHeight rows of the sprite are drawn, lined up with the
                    // tacho's bottom edge. With an 80-pixel image and ratio 2048, nitroHeight is
                    // 40, so drawing starts at source row 40.
                    int nitroHeight = (int) nitro * nitroImage.getHeight() / 4096;
                    Draw.drawSpriteRegion(nitroImage, 0, nitroImage.getHeight() - nitroHeight, nitroImage.getWidth(), nitroImage.getHeight(), hudX, hudY + tachoImage.getHeight() - nitroHeight, 0);
                }
                // needle angle in degrees, 0..270
                long angleIndex;
                // Sprint uses engine revs and the other modes use speed. Both ratios scale so that
                // 4096 maps to index 270, the top of the TrigTable lookups, so they must stay
                // within 0..4096.
                if (gameMode == 1) {
                    angleIndex = race.getRider(0).revRatio() * 270L / 4096L;
                } else {
                    angleIndex = race.getRider(0).speedRatio() * 270L / 4096L;
                }
                // The table value times width / 5, later divided by 4096, sets the needle length
                // from the tacho's centre; x is subtracted from the centre and y added.
                long needleDx = TrigTable.lineX[(int) angleIndex] * tachoImage.getWidth() / 5L;
                long needleDy = TrigTable.lineY[(int) angleIndex] * tachoImage.getWidth() / 5L;
                Draw.drawLine(16744576, hudX + tachoImage.getWidth() / 2, hudY + tachoImage.getHeight() / 2, hudX + tachoImage.getWidth() / 2 - (int) (needleDx / 4096L), hudY + tachoImage.getHeight() / 2 + (int) (needleDy / 4096L));
                if (gameMode != 1) {
                    // Integer division, so a speed of 1200000 shows 3 and a speed of 0 shows 1;
                    // sprint shows the gear number instead.
                    TextUtil.drawText(GameManager.defaultFont.format(new StringBuffer().append("").append(race.getRider(0).speed / 1000L / 600L + 1L).toString()), GameManager.screenWidth - 10, GameManager.screenHeight - Assets.pauseButton.getHeight() - 6, 40, 0);
                    return;
                }
                TextUtil.drawText(GameManager.defaultFont.format(new StringBuffer().append("").append(race.getRider(0).gearIndex + 1).toString()), GameManager.screenWidth - 10, GameManager.screenHeight - Assets.pauseButton.getHeight() - 6, 40, 0);
            } else if (race.state == 2) {
                if (gameMode == 0) {
                    TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(race.getRider(0).getRaceTime())), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                    // Final rank counts riders with a longer race time: six riders with four
                    // slower gives rank 2, and equal times count as not beaten.
                    int myTime = race.getRider(0).getRaceTime();
                    int rank = race.riderCount;
                    for (int riderIndex = 1; riderIndex < race.riderCount; riderIndex++) {
                        if (myTime < race.getRider(riderIndex).getRaceTime()) {
                            rank--;
                        }
                    }
                    TextUtil.drawText(GameManager.defaultFont.format(new StringBuffer().append(" ").append(rank).append(" / 6").toString()), 0, GameManager.defaultFont.getHeight() / 2, 20, 0);
                    return;
                }
                if (gameMode == 1) {
                    TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(race.getRider(0).getRaceTime())), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                    return;
                }
                if (gameMode == 2) {
                    // Same medal countdown as during the race, fixed at the player's final race
                    // time.
                    int index = cupIndex * 3 + gameMode;
                    if (race.getRider(0).getRaceTime() < goldTimes[index]) {
                        TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(goldTimes[index] - race.getRider(0).getRaceTime())), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_TO_GOLD_AWARD"), GameManager.screenWidth / 2, 3 * GameManager.defaultFont.getHeight() / 2, 17, 0);
                        return;
                    }
                    if (race.getRider(0).getRaceTime() < silverTimes[index]) {
                        TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(silverTimes[index] - race.getRider(0).getRaceTime())), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_TO_SILVER_AWARD"), GameManager.screenWidth / 2, 3 * GameManager.defaultFont.getHeight() / 2, 17, 0);
                        return;
                    }
                    if (race.getRider(0).getRaceTime() < bronzeTimes[index]) {
                        TextUtil.drawText(GameManager.defaultFont.format(TextUtil.formatTime(bronzeTimes[index] - race.getRider(0).getRaceTime())), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_TO_BRONZE_AWARD"), GameManager.screenWidth / 2, 3 * GameManager.defaultFont.getHeight() / 2, 17, 0);
                        return;
                    }
                    TextUtil.drawText(GameManager.defaultFont.format("00:00:00"), GameManager.screenWidth / 2, GameManager.defaultFont.getHeight() / 2, 17, 0);
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
