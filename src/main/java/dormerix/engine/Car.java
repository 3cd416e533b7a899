/*
 * Simulates one race car, either as the player's car or as an AI opponent, with all positions and
 * speeds held as long fixed-point values where 4096 acts as a factor of one. The constructor loads
 * sprites sized to the track. After that, activate (player only), setup, setLapCount and setOthers
 * prepare the car, startRace resets it, and update runs once per frame. The player branch reads
 * steerInput and targetSpeed, which the input methods set; the AI branch, updateAi, chooses its
 * own lane and speed. Both branches move the car along the track, stop it short of cars just ahead
 * and record its finishing time. They read frame time, elapsed time, track sampling and
 * speed-camera data through the static RaceHud.race and RaceHud fields.
 */
package dormerix.engine;

import dormerix.core.Random2;
import dormerix.core.Screen;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;

public final class Car {
    /**
     * Bound on the player's lateral steerAngle. When steering or track drift pushes past it,
     * update clamps steerAngle to sideLimitAbs and, above speed 122880, cuts speed by 10% and ends
     * any flick boost. Both fields start with the same value.
     */
    private static long sideLimit = 3482L;
    private static long sideLimitAbs = 3482L;
    /**
     * Scratch vectors reused on every player frame. probeOffset receives the track point at
     * prevDistance and trackDelta the point at distance; trackDelta is then turned into the
     * normalized direction between the two so the track heading can be measured.
     */
    private Vector2 probe = new Vector2();
    private Vector2 probeOffset = new Vector2();
    private Vector2 trackDelta = new Vector2();
    private Vector2 trackOffset = new Vector2();
    /**
     * Every car in the race except this one, filled by setOthers. update and updateAi read the
     * other cars' progress, steerAngle, steerTarget and speed, and may scale the speed of a car
     * that blocks this one.
     */
    private Car[] others;
    private int otherCount;
    /**
     * Track handle passed to sampleTrack and pointAt. startRace sets it to the simulation's start
     * point and clearTrack nulls it.
     */
    private Point surface;
    private Contact sensorHit;
    /**
     * Receives the sampled car position each frame; its x and y become renderInfo.x and
     * renderInfo.z unless pointAt returns a contact.
     */
    private Vector2 posVec;
    public Vector2 outVec;
    private long accel;
    private long brakeForce;
    private long topSpeed;
    /**
     * Home lateral offset set by setup. The AI picks its lane on bends relative to this value and
     * returns to it on straights.
     */
    private long lane;
    /**
     * Speed that update and updateAi accelerate or brake toward each frame, and never pass within
     * one step.
     */
    private long targetSpeed;
    protected long speed;
    /**
     * Four speed boundaries at one to four fifths of topSpeed, which split speed into five gear
     * bands. With manual gears, update holds speed one unit below the next boundary until nextGear
     * moves it past.
     */
    private long[] gearThresholds;
    private boolean manualGears;
    public int gearIndex;
    /**
     * Lane the car is heading for: -2457, 0 or 2457 (±2458 in the player steering branch).
     * steerAngle is the actual lateral offset. Lane-occupancy checks compare other cars'
     * steerTarget with these values.
     */
    private long steerTarget;
    private long steerAngle;
    /**
     * elapsedTime when a steering-flick boost began, or 0 when none is active. While it is
     * nonzero, update halves targetSpeed and draw shows the three-flame effect. lastBoostTime
     * records when the last boost ended, which starts the 12288 wait before another.
     */
    private long boostTimer;
    private long lastBoostTime;
    private int boostDir;
    /**
     * Lateral turn rate for the player. It ramps toward ±4096 while a steering direction is held
     * and decays back to 0 when input is neutral.
     */
    private long yawRate;
    /**
     * Advances by the same step as distance. Gap checks between cars use progress, while track
     * sampling, cameras and the finish line use distance.
     */
    private long progress;
    /**
     * When 1, update stops recomputing targetSpeed and brakes with the full brakeForce instead of
     * 25%. brake, releaseGrip and finishing set it; accelerate and boostOn clear it.
     */
    private int driftFlag;
    /**
     * 1 while steering left, -1 while steering right, 0 when neutral.
     */
    private int steerInput;
    /**
     * Time stamps taken in update once input stops steering right (leftTime) or left (rightTime).
     * startSteerRight and startSteerLeft compare them with elapsedTime to detect a quick repeat
     * press.
     */
    private long leftTime;
    private long rightTime;
    /**
     * 0 runs updateAi; 1 is the player branch, selected by activate.
     */
    private int mode;
    /**
     * -40960000 in prevHeading means no heading has been sampled yet, so the first moving frame
     * after startRace applies no heading drift.
     */
    private long prevDistance;
    private long prevHeading;
    /**
     * 0 before startRace, 1 while racing, 2 once finished.
     */
    private int raceState;
    private int lapCount;
    private long[] lapTimes;
    private String name;
    private long powerRate;
    private long topSpeedRate;
    private long steerRate;
    /**
     * A positive value is boost time left, a negative value is recharge counting up toward 0, and
     * 0 means boostOn may start a boost.
     */
    private long startCountdown;
    private StateHolder stateHolder;
    private Obstacle renderInfo;
    private long spareTimer = 0L;
    private boolean resetFlag = false;
    /**
     * Counted down by 2 on each frame the car moves, never below 0.
     */
    private int cooldown = 0;
    private long resetTime = 0L;
    protected long distance;
    public long rightHold;
    public long leftHold;
    /**
     * Selects which pair of exhaust offsets draw uses; startRace sets 3 for the player.
     */
    public int laneSide;
    /**
     * Four sprites per car, loaded from files _4 to _1. Exhaust offsets are computed only for car
     * index 0.
     */
    protected Sprite[] frames;
    private int[] frameOffsetXs;
    private int[] frameOffsetYs;

    public Car(int carIndex) {
        this.gearThresholds = new long[4];
        this.manualGears = false;
        this.gearIndex = 0;
        this.topSpeed = 2048000L;
        this.accel = 409600L;
        this.brakeForce = 614400L;
        this.posVec = new Vector2();
        this.sensorHit = new Contact();
        this.outVec = new Vector2();
        this.renderInfo = new Obstacle();
        this.renderInfo.width = 262144L;
        this.renderInfo.height = 245760L;
        this.renderInfo.rider = carIndex + 1;
        int steps;
        // Also sets Sprite.defaultSize as a side effect; steps is the number of scale levels built
        // for each sprite.
        Sprite.defaultSize = steps = Sprite.defaultLimit;
        this.renderInfo.type = 0;
        // sprite sizes are interpolated from 80% of the minimum scale up to full size (4096)
        final long minScale = 8L * RaceHud.race.getSpeed() / 10L;
        // With minScale 2048 and 4 steps, scaleStep is 512 and the levels are 2048, 2560, 3072 and
        // 3584. Because i stops before steps, no level reaches the full 4096.
        final long scaleStep = (4096L - minScale) / steps;
        final int[] widths = new int[steps];
        final int[] heights = new int[steps];
        for (int i = 0; i < steps; ++i) {
            widths[i] = (int)(RaceHud.race.track.scale * this.renderInfo.width / 4096L * (minScale + i * scaleStep) / 4096L / 4096L);
            heights[i] = (int)(RaceHud.race.track.scale * this.renderInfo.height / 4096L * (minScale + i * scaleStep) / 4096L / 4096L);
        }
        this.manualGears = false;
        this.frames = new Sprite[4];
        if (carIndex == 0) {
            // The player's car uses the sprite set chosen in CareerData.selectedCar; AI cars use
            // their own index.
            this.frames[0] = SpriteCache.getOrLoad("/gameplay/car" + (CareerData.selectedCar + 1) + "_4.png", 0, 1, widths, heights);
            this.frames[1] = SpriteCache.getOrLoad("/gameplay/car" + (CareerData.selectedCar + 1) + "_3.png", 0, 1, widths, heights);
            this.frames[2] = SpriteCache.getOrLoad("/gameplay/car" + (CareerData.selectedCar + 1) + "_2.png", 0, 1, widths, heights);
            this.frames[3] = SpriteCache.getOrLoad("/gameplay/car" + (CareerData.selectedCar + 1) + "_1.png", 0, 1, widths, heights);
            (this.frameOffsetXs = new int[4])[0] = 77 * this.frames[0].frames[1].getWidth() / 90 - this.frames[0].frames[1].getWidth() / 2;
            this.frameOffsetXs[1] = 73 * this.frames[1].frames[1].getWidth() / 90 - this.frames[1].frames[1].getWidth() / 2;
            this.frameOffsetXs[2] = 67 * this.frames[2].frames[1].getWidth() / 90 - this.frames[2].frames[1].getWidth() / 2;
            this.frameOffsetXs[3] = 62 * this.frames[3].frames[1].getWidth() / 90 - this.frames[3].frames[1].getWidth() / 2;
            (this.frameOffsetYs = new int[4])[0] = 45 * this.frames[0].frames[1].getWidth() / 90 - this.frames[0].frames[1].getWidth() / 2;
            this.frameOffsetYs[1] = 34 * this.frames[1].frames[1].getWidth() / 90 - this.frames[1].frames[1].getWidth() / 2;
            this.frameOffsetYs[2] = 29 * this.frames[2].frames[1].getWidth() / 90 - this.frames[2].frames[1].getWidth() / 2;
            this.frameOffsetYs[3] = 25 * this.frames[3].frames[1].getWidth() / 90 - this.frames[3].frames[1].getWidth() / 2;
        }
        else {
            this.frames[0] = SpriteCache.getOrLoad("/gameplay/car" + (carIndex + 1) + "_4.png", 0, 1, widths, heights);
            this.frames[1] = SpriteCache.getOrLoad("/gameplay/car" + (carIndex + 1) + "_3.png", 0, 1, widths, heights);
            this.frames[2] = SpriteCache.getOrLoad("/gameplay/car" + (carIndex + 1) + "_2.png", 0, 1, widths, heights);
            this.frames[3] = SpriteCache.getOrLoad("/gameplay/car" + (carIndex + 1) + "_1.png", 0, 1, widths, heights);
        }
        this.raceState = 0;
        this.mode = 0;
        this.driftFlag = 0;
        this.resetTime = 0L;
        // A rate of 4096 leaves every product it scales unchanged, because each use divides by
        // 4096 again.
        this.powerRate = 4096L;
        this.steerRate = 4096L;
        this.topSpeedRate = 5325L;
        this.stateHolder = null;
        this.resetFlag = false;
    }

    public final void setManualGears(final boolean manualGears) {
        this.manualGears = manualGears;
    }

    public final void resetGear(final int gearIndex) {
        this.gearIndex = 0;
    }

    public final boolean hasManualGears() {
        return this.manualGears;
    }

    public final void draw(int x, final int y) {
        // Nothing is drawn until the shared effect frames exist or while speed is below 409600.
        if (RaceHud.race.frames[0] == null) {
            return;
        }
        if (this.speed < 409600L) {
            return;
        }
        // Two flames are drawn, each with a random frame 0 to 3, where 3 draws nothing, so they
        // flicker. laneSide values 3, 2 and 1 add the offsets and -2 and -1 subtract them; any
        // other value draws no flame.
        final int frame = Random2.nextInt(4);
        if (this.boostTimer == 0L) {
            if (frame != 3) {
                if (this.laneSide == 3) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame], x + this.frameOffsetXs[3], y);
                }
                else if (this.laneSide == 2) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame], x + this.frameOffsetXs[2], y);
                }
                else if (this.laneSide == 1) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame], x + this.frameOffsetXs[1], y);
                }
                else if (this.laneSide == -2) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame], x - this.frameOffsetXs[2], y);
                }
                else if (this.laneSide == -1) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame], x - this.frameOffsetXs[1], y);
                }
            }
            final int frame2;
            if ((frame2 = Random2.nextInt(4)) != 3) {
                if (this.laneSide == 3) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame2], x + this.frameOffsetYs[3], y);
                }
                else if (this.laneSide == 2) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame2], x + this.frameOffsetYs[2], y);
                }
                else if (this.laneSide == 1) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame2], x + this.frameOffsetYs[1], y);
                }
                else if (this.laneSide == -2) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame2], x - this.frameOffsetYs[2], y);
                }
                else if (this.laneSide == -1) {
                    Draw.drawSpriteCentered(RaceHud.race.frames[frame2], x - this.frameOffsetYs[1], y);
                }
                return;
            }
        }
        else {
            // On 128-pixel-wide screens integer division halves the offsets: 9 becomes 4, 30
            // becomes 15, 27 becomes 13 and 17 becomes 8.
            int divisor = 1;
            if (Screen.width == 128) {
                divisor = 2;
            }
            // boostDir mirrors the three boost flames; only the first three effect frames are
            // picked here.
            if (this.boostDir < 0) {
                final int first = Random2.nextInt(3);
                Draw.drawSpriteCentered(RaceHud.race.frames[first], x - 9 / divisor, y);
                final int second = Random2.nextInt(3);
                Draw.drawSpriteCentered(RaceHud.race.frames[second], x + 30 / divisor, y);
                final int third = Random2.nextInt(3);
                Draw.drawSpriteCentered(RaceHud.race.frames[third], x - 27 / divisor, y - 17 / divisor);
                return;
            }
            final int first = Random2.nextInt(3);
            Draw.drawSpriteCentered(RaceHud.race.frames[first], x + 9 / divisor, y);
            final int second = Random2.nextInt(3);
            Draw.drawSpriteCentered(RaceHud.race.frames[second], x - 30 / divisor, y);
            final int third = Random2.nextInt(3);
            Draw.drawSpriteCentered(RaceHud.race.frames[third], x + 27 / divisor, y - 17 / divisor);
        }
    }

    public final long getDistance() {
        return this.distance;
    }

    public final long getProgress() {
        return this.progress;
    }

    public final long getSteer() {
        return this.steerAngle;
    }

    public final void releaseGrip(final int value) {
        this.driftFlag = 1;
    }

    public final void resetSteer(final int value) {
        this.steerInput = 0;
    }

    public final int isSteeringRight() {
        // A negative steerInput is what startSteerRight sets.
        if (this.steerInput < 0) {
            return 1;
        }
        return 0;
    }

    public final int isSteeringLeft() {
        if (this.steerInput > 0) {
            return 1;
        }
        return 0;
    }

    public final void setup(final long distance, final long lane, final long topSpeed, final long accel) {
        // setup must run before startRace, which restores steerAngle and steerTarget from lane.
        // distance and progress start equal.
        this.lane = lane;
        this.steerAngle = this.lane;
        this.accel = accel;
        this.topSpeed = topSpeed;
        this.distance = distance;
        this.progress = distance;
        this.raceState = 0;
        this.resetFlag = false;
        this.resetTime = 0L;
        // With topSpeed 2048000 the boundaries are 409600, 819200, 1228800 and 1638400.
        this.gearThresholds[0] = this.topSpeed / 5L;
        this.gearThresholds[1] = 2L * this.topSpeed / 5L;
        this.gearThresholds[2] = 3L * this.topSpeed / 5L;
        this.gearThresholds[3] = 4L * this.topSpeed / 5L;
    }

    public final void setLapCount(final int lapCount) {
        // Must run before the car finishes, because finishing writes lapTimes[lapCount - 1] and
        // getRaceTime reads that slot.
        this.lapCount = lapCount;
        this.lapTimes = new long[this.lapCount];
        for (int i = 0; i < this.lapCount; ++i) {
            this.lapTimes[i] = 0L;
        }
    }

    private int hasCarAhead(final long lane, final long range) {
        // Returns 1 if some other car is ahead by more than 0 and less than range and is heading
        // for the given lane. A car merely passing through the lane does not count.
        for (int i = 0; i < this.otherCount; ++i) {
            final long gap;
            if ((gap = this.others[i].progress - this.progress) < range && gap > 0L && this.others[i].steerTarget == lane) {
                return 1;
            }
        }
        return 0;
    }

    public final void setOthers(final int count, final Car[] cars) {
        // count includes this car itself, so the array holds count - 1 entries, and otherCount is
        // the number actually copied.
        this.others = new Car[count - 1];
        int filled = 0;
        for (int i = 0; i < count; ++i) {
            if (cars[i] != this) {
                this.others[filled] = cars[i];
                ++filled;
            }
        }
        this.otherCount = filled;
    }

    public final void startRace() {
        // The surface is set for both modes. mode must already be set by activate so the player
        // branch is chosen.
        this.surface = RaceHud.race.getSimulation().startPoint;
        if (this.mode == 1) {
            final Car car;
            (car = this).stateHolder = new StateHolder();
            car.steerTarget = car.lane;
            car.steerAngle = car.lane;
            car.yawRate = 0L;
            car.surface = RaceHud.race.getSimulation().startPoint;
            car.speed = 0L;
            car.spareTimer = 0L;
            car.boostTimer = 0L;
            car.lastBoostTime = 0L;
            car.leftTime = 0L;
            car.rightTime = 0L;
            car.boostDir = 0;
            car.rightHold = 0L;
            car.leftHold = 0L;
            car.prevDistance = car.distance;
            // Sentinel meaning no heading sampled yet; update checks for it before applying drift.
            car.prevHeading = -40960000L;
            car.laneSide = 3;
            car.cooldown = 0;
            car.resetTime = 0L;
        }
        else if (this.mode == 0) {
            final Car car;
            (car = this).steerTarget = car.lane;
            car.steerAngle = car.lane;
            car.surface = RaceHud.race.getSimulation().startPoint;
            car.speed = 0L;
            long bend;
            // The AI's starting target speed drops with the bend at its position: a bend of ±1024
            // gives (4096 - 1024) * topSpeed / 4096, three quarters of topSpeed.
            if ((bend = RaceHud.race.getSimulation().sampleTrack(car.distance, car.steerAngle, car.surface, car.posVec, car.outVec)) < 0L) {
                bend = -bend;
            }
            car.targetSpeed = (4096L - bend) * car.topSpeed / 4096L;
        }
        this.raceState = 1;
        // The boost gauge starts empty, so getBoostRatio returns 0 and boostOn is refused until
        // the count reaches 0.
        this.startCountdown = -40960L;
        RaceHud.race.getSimulation().flags = 0;
        this.resetFlag = false;
        this.resetTime = 0L;
    }

    public final void update() {
        if (this.mode == 1) {
            final Car car = this;
            if (this.raceState < 10) {
                // An active boost counts down by frameTime; when it runs out it jumps to -40960
                // and then counts up to 0, when boostOn is allowed again.
                if (car.startCountdown > 0L) {
                    car.startCountdown -= RaceHud.race.frameTime;
                    if (car.startCountdown < 0L) {
                        car.startCountdown = -40960L;
                        if (car.stateHolder != null) {
                        }
                    }
                }
                else if (car.startCountdown < 0L) {
                    car.startCountdown += RaceHud.race.frameTime;
                    if (car.startCountdown > 0L) {
                        car.startCountdown = 0L;
                    }
                }
                final Car car2 = car;
                if (car.mode == 1 && car2.raceState == 1) {
                    // Steering has no effect below speed 40960, so a stopped car cannot slide
                    // sideways.
                    if (car2.speed >= 40960L) {
                        final long frameTime = RaceHud.race.frameTime;
                        // leftTime is stamped on the first frame input is not steering right, and
                        // rightTime on the first frame it is not steering left. Each stays fixed
                        // until the matching startSteer method clears it.
                        if (car2.steerInput >= 0 && car2.leftTime == 0L) {
                            car2.leftTime = RaceHud.race.elapsedTime;
                        }
                        if (car2.steerInput <= 0 && car2.rightTime == 0L) {
                            car2.rightTime = RaceHud.race.elapsedTime;
                        }
                        if (car2.steerInput == 0) {
                            car2.leftHold = 0L;
                            car2.rightHold = 0L;
                            if (car2.yawRate > 0L) {
                                // With frameTime 100 and steerRate 4096, yawRate changes by 300
                                // per frame, so it takes 14 frames to reach ±4096 from 0.
                                car2.yawRate -= frameTime * 3L * car2.steerRate / 4096L;
                                if (car2.yawRate < 0L) {
                                    car2.yawRate = 0L;
                                }
                            }
                            else if (car2.yawRate < 0L) {
                                car2.yawRate += frameTime * 3L * car2.steerRate / 4096L;
                                if (car2.yawRate > 0L) {
                                    car2.yawRate = 0L;
                                }
                            }
                        }
                        else if (car2.steerInput == 1) {
                            car2.leftHold += RaceHud.race.frameTime;
                            car2.yawRate += frameTime * 3L * car2.steerRate / 4096L;
                            if (car2.yawRate > 4096L) {
                                car2.yawRate = 4096L;
                            }
                        }
                        else if (car2.steerInput == -1) {
                            car2.rightHold += RaceHud.race.frameTime;
                            car2.yawRate -= frameTime * 3L * car2.steerRate / 4096L;
                            if (car2.yawRate < -4096L) {
                                car2.yawRate = -4096L;
                            }
                        }
                        // steerAngle moves by frameTime * yawRate / 4096: yawRate 4096 with
                        // frameTime 100 shifts it by 100.
                        car2.steerAngle += frameTime * car2.yawRate / 4096L;
                        if (car2.steerAngle < -Car.sideLimit) {
                            car2.steerAngle = -Car.sideLimitAbs;
                            if (car2.speed > 122880L) {
                                car2.speed = 9000L * car2.speed / 10000L;
                                car2.boostTimer = 0L;
                            }
                        }
                        else if (car2.steerAngle > Car.sideLimit) {
                            car2.steerAngle = Car.sideLimitAbs;
                            if (car2.speed > 122880L) {
                                car2.speed = 9000L * car2.speed / 10000L;
                                car2.boostTimer = 0L;
                            }
                        }
                        // The offset snaps to a lane value once it is more than 1638 from centre,
                        // so the AI's lane checks treat the player as occupying that lane.
                        if (car2.steerAngle < -1638L) {
                            car2.steerTarget = -2458L;
                        }
                        else if (car2.steerAngle > 1638L) {
                            car2.steerTarget = 2458L;
                        }
                        else {
                            car2.steerTarget = 0L;
                        }
                    }
                }
                else {
                    car2.steerInput = 0;
                }
                long curvature;
                // The heading is measured only when the car moved since the last sample; the
                // returned bend also becomes this frame's curvature.
                if (car.speed > 0L && car.prevDistance != car.distance) {
                    RaceHud.race.getSimulation().sampleTrack(car.prevDistance, 0L, null, car.probeOffset, car.trackOffset);
                    final long bend = RaceHud.race.getSimulation().sampleTrack(car.distance, 0L, car.surface, car.trackDelta, car.probe);
                    curvature = bend;
                    car.trackDelta.x -= car.probeOffset.x;
                    car.trackDelta.y -= car.probeOffset.y;
                    car.trackDelta.normalize();
                    final long heading = Vector2.angle(car.trackDelta);
                    if (car.prevHeading > -40960000L) {
                        long headingDelta;
                        // wrap the heading change across the full-turn boundary
                        if ((headingDelta = car.prevHeading - heading) >= 1228800L) {
                            headingDelta -= 1474560L;
                        }
                        else if (headingDelta <= -1228800L) {
                            headingDelta += 1474560L;
                        }
                        // Heading change pushes the car sideways by 1/40 of the change, so a
                        // turning track drags the player outward unless they steer against it.
                        final long steerDrift = headingDelta / 40L;
                        car.steerAngle += steerDrift;
                        if (car.steerAngle < -Car.sideLimit) {
                            car.steerAngle = -Car.sideLimitAbs;
                            if (car.speed > 122880L) {
                                car.speed = 9000L * car.speed / 10000L;
                                car.boostTimer = 0L;
                            }
                        }
                        else if (car.steerAngle > Car.sideLimit) {
                            car.steerAngle = Car.sideLimitAbs;
                            if (car.speed > 122880L) {
                                car.speed = 9000L * car.speed / 10000L;
                                car.boostTimer = 0L;
                            }
                        }
                        if (car.steerAngle < -1638L) {
                            car.steerTarget = -2457L;
                        }
                        else if (car.steerAngle > 1638L) {
                            car.steerTarget = 2457L;
                        }
                        else {
                            car.steerTarget = 0L;
                        }
                        // Sharp heading changes outside a flick boost raise or lower speed by 15
                        // times the lateral offset, depending on the turn direction.
                        if (car.boostTimer == 0L && Maths.abs(headingDelta) > 409L) {
                            if (headingDelta > 0L) {
                                car.speed -= car.steerAngle * 15L;
                            }
                            else {
                                car.speed += car.steerAngle * 15L;
                            }
                        }
                    }
                    car.prevDistance = car.distance;
                    car.prevHeading = heading;
                }
                else {
                    curvature = 0L;
                }
                // A finished car brakes to a stop; driftFlag gives it full braking.
                if (car.raceState == 2) {
                    car.targetSpeed = 0L;
                    car.driftFlag = 1;
                }
                else if (car.raceState == 1 && car.driftFlag == 0) {
                    if (car.startCountdown > 0L) {
                        // While boostOn's countdown runs, the target is topSpeed scaled by both
                        // powerRate and topSpeedRate, ignoring curvature.
                        car.targetSpeed = car.topSpeed * car.powerRate / 4096L * car.topSpeedRate / 4096L;
                    }
                    else {
                        // Example: topSpeed 2048000, powerRate 4096 and curvature 0 give 2048000,
                        // which the next two lines reduce to 80%, 1638400.
                        car.targetSpeed = (4096L - curvature) * car.topSpeed * car.powerRate / 16777216L;
                    }
                    car.targetSpeed *= 800L;
                    car.targetSpeed /= 1000L;
                }
                if (car.boostTimer > 0L) {
                    car.targetSpeed *= 50L;
                    car.targetSpeed /= 100L;
                }
                if (car.speed < car.targetSpeed) {
                    // With frameTime 100, accel 409600 and powerRate 4096, accelStep is 10000 per
                    // frame.
                    final long accelStep = RaceHud.race.frameTime * car.accel / 4096L * car.powerRate / 4096L;
                    if (car.manualGears) {
                        System.out.println("Curr gear: " + car.gearIndex);
                        // hold the speed just below each gear threshold until the gear is changed
                        if (car.speed < car.gearThresholds[0]) {
                            if (car.speed + accelStep >= car.gearThresholds[0]) {
                                car.speed = car.gearThresholds[0] - 1L;
                            }
                            else {
                                car.speed += accelStep;
                            }
                        }
                        else if (car.speed < car.gearThresholds[1]) {
                            if (car.speed + accelStep >= car.gearThresholds[1]) {
                                car.speed = car.gearThresholds[1] - 1L;
                            }
                            else {
                                car.speed += accelStep;
                            }
                        }
                        else if (car.speed < car.gearThresholds[2]) {
                            if (car.speed + accelStep >= car.gearThresholds[2]) {
                                car.speed = car.gearThresholds[2] - 1L;
                            }
                            else {
                                car.speed += accelStep;
                            }
                        }
                        else if (car.speed < car.gearThresholds[3]) {
                            if (car.speed + accelStep >= car.gearThresholds[3]) {
                                car.speed = car.gearThresholds[3] - 1L;
                            }
                            else {
                                car.speed += accelStep;
                            }
                        }
                        else {
                            car.speed += accelStep;
                            if (car.speed > car.targetSpeed) {
                                car.speed = car.targetSpeed;
                            }
                        }
                    }
                    else {
                        car.speed += accelStep;
                        if (car.speed > car.targetSpeed) {
                            car.speed = car.targetSpeed;
                        }
                    }
                }
                else if (car.speed > car.targetSpeed) {
                    final long delta = RaceHud.race.frameTime;
                    long brakeForce;
                    if (car.driftFlag > 0) {
                        // Example: frameTime 100 and brakeForce 614400 give a brakeStep of 15000,
                        // so speed falls by 30000 per frame. Without driftFlag only 25% applies, a
                        // fall of 7500.
                        brakeForce = delta * car.brakeForce;
                    }
                    else {
                        brakeForce = delta * (25L * car.brakeForce / 100L);
                    }
                    final long brakeStep = brakeForce / 4096L;
                    car.speed -= 2L * brakeStep;
                    if (car.speed < car.targetSpeed) {
                        car.speed = car.targetSpeed;
                    }
                }
                long speed;
                // Turning costs ground speed: a yawRate of ±4096 subtracts 81920 from the speed
                // used to move, floored at 0.
                if ((speed = car.speed - Maths.abs(car.yawRate) * 20L) < 0L) {
                    speed = 0L;
                }
                final long step = speed * RaceHud.race.frameTime / 4096L;
                int blocker = 0;
                // blocker is the 1-based index of the last other car that would be less than
                // 143360 ahead after this step and within 1638 laterally; 0 means the way is
                // clear.
                for (int j = 0; j < car.otherCount; ++j) {
                    final long gap;
                    if ((gap = car.others[j].progress - (car.progress + step)) > 0L && gap < 143360L && Maths.abs(car.steerAngle - car.others[j].steerAngle) < 1638L) {
                        blocker = j + 1;
                    }
                }
                if (blocker == 0) {
                    if (RaceHud.gameMode == 0) {
                        // In game mode 0, passing either camera position above speed 1433600 costs
                        // 15 penalty points, floored at 0, and triggers the camera effect.
                        if (car.distance < RaceHud.race.getSimulation().cameraPositions[0] && car.distance + step >= RaceHud.race.getSimulation().cameraPositions[0] && car.speed > 1433600L) {
                            RaceHud.penaltyScore -= 15;
                            if (RaceHud.penaltyScore < 0) {
                                RaceHud.penaltyScore = 0;
                            }
                            RaceHud.triggerSpeedCamera();
                        }
                        if (car.distance < RaceHud.race.getSimulation().cameraPositions[1] && car.distance + step >= RaceHud.race.getSimulation().cameraPositions[1] && car.speed > 1433600L) {
                            RaceHud.penaltyScore -= 15;
                            if (RaceHud.penaltyScore < 0) {
                                RaceHud.penaltyScore = 0;
                            }
                            RaceHud.triggerSpeedCamera();
                        }
                    }
                    car.distance += step;
                    car.progress += step;
                    final long finishLine;
                    // The finish is detected when distance crosses the track length on this step,
                    // so it fires only once.
                    if (car.distance - step < (finishLine = RaceHud.race.getSimulation().length) && car.distance >= finishLine) {
                        car.lapTimes[car.lapCount - 1] = RaceHud.race.elapsedTime;
                        car.raceState = 2;
                        // riders still racing get a time extrapolated from their covered distance
                        for (int rider = 1; rider < RaceHud.race.riderCount; ++rider) {
                            if (RaceHud.race.getRider(rider).raceState == 1) {
                                final long otherDistance = RaceHud.race.getRider(rider).distance / 4096L;
                                final long trackLength = RaceHud.race.getSimulation().length;
                                // ratio is length * 4096 / distance, so a rider halfway round gets
                                // twice the elapsed time: ratio 8192 gives elapsedTime * 8192 /
                                // 4096.
                                final long ratio = trackLength / otherDistance;
                                RaceHud.race.getRider(rider).lapTimes[car.lapCount - 1] = RaceHud.race.elapsedTime * ratio / 4096L;
                                RaceHud.race.getRider(rider).raceState = 2;
                            }
                        }
                        System.out.println("Player complete");
                    }
                    if (car.cooldown > 0) {
                        car.cooldown -= 2;
                        if (car.cooldown < 0) {
                            car.cooldown = 0;
                        }
                    }
                }
                else {
                    // When blocked, the car does not move this frame. Its speed and target drop to
                    // 70% and the car ahead is pushed to 120% of its speed.
                    car.targetSpeed *= 7L;
                    car.targetSpeed /= 10L;
                    car.speed *= 7L;
                    car.speed /= 10L;
                    car.others[blocker - 1].speed *= 12L;
                    car.others[blocker - 1].speed /= 10L;
                }
                // Render position comes from the sampled track point; a non-null pointAt contact
                // overrides it and also supplies the height.
                RaceHud.race.getSimulation().sampleTrack(car.distance, car.steerAngle, car.surface, car.posVec, car.outVec);
                car.renderInfo.x = car.posVec.x;
                car.renderInfo.z = car.posVec.y;
                if (RaceHud.race.getSimulation().pointAt(car.distance, car.steerAngle, car.surface, car.sensorHit, car.outVec) != null) {
                    car.renderInfo.x = car.sensorHit.x;
                    car.renderInfo.y = car.sensorHit.y;
                    car.renderInfo.z = car.sensorHit.z;
                }
                // A flick boost lasts only while a steering direction is held; releasing it
                // records lastBoostTime, which starts the 12288 wait.
                if (car.boostTimer > 0L && car.isSteeringLeft() == 0 && car.isSteeringRight() == 0) {
                    car.boostTimer = 0L;
                    car.lastBoostTime = RaceHud.race.elapsedTime;
                }
                if (0L > 0L && RaceHud.race.elapsedTime > 4096L * 4L) {
                    car.resetTime = 0L;
                }
                return;
            }
            car.laneSide = 3;
        }
        else if (this.mode == 0) {
            this.updateAi();
        }
    }

    public final void boostOn() {
        // Starts only from a fully recharged gauge. With topSpeedRate 5325 the countdown is 8192 +
        // 10650 = 18842.
        if (this.mode == 1 && this.raceState == 1 && this.startCountdown == 0L) {
            this.startCountdown = 8192L + (this.topSpeedRate << 1);
            this.driftFlag = 0;
            this.targetSpeed = this.topSpeed * this.powerRate / 4096L * this.topSpeedRate / 4096L;
        }
    }

    public final void accelerate() {
        // The target set here holds only until the next update, which recomputes it from curvature
        // while driftFlag is 0.
        if (this.mode == 1 && this.raceState == 1) {
            this.driftFlag = 0;
            this.targetSpeed = this.topSpeed * this.powerRate / 4096L;
        }
    }

    public final void brake() {
        // driftFlag keeps update from overriding the zero target and selects full brake force.
        if (this.mode == 1 && this.raceState == 1) {
            this.driftFlag = 1;
            this.targetSpeed = 0L;
        }
    }

    public final void startSteerLeft() {
        // A flick boost to the left starts only if the last one ended more than 12288 ago and
        // rightTime was stamped less than 800 ago, which means steering left ended within 800
        // before this press.
        if (this.mode == 1 && this.raceState == 1) {
            if (RaceHud.race.elapsedTime - this.lastBoostTime > 12288L && RaceHud.race.elapsedTime - this.rightTime < 800L) {
                this.boostTimer = RaceHud.race.elapsedTime;
                this.boostDir = 1;
            }
            this.rightTime = 0L;
            this.rightHold = 0L;
            this.steerInput = 1;
        }
    }

    public final void startSteerRight() {
        // Mirror of startSteerLeft: the boost needs leftTime stamped within 800, and boostDir -1
        // mirrors the flame effect.
        if (this.mode == 1 && this.raceState == 1) {
            if (RaceHud.race.elapsedTime - this.lastBoostTime > 12288L && RaceHud.race.elapsedTime - this.leftTime < 800L) {
                this.boostTimer = RaceHud.race.elapsedTime;
                this.boostDir = -1;
            }
            this.leftTime = 0L;
            this.leftHold = 0L;
            this.steerInput = -1;
        }
    }

    public final boolean isAtGearTop() {
        // True only when speed sits exactly one below a boundary, which is where the manual-gear
        // hold in update leaves it.
        if (this.speed != this.gearThresholds[0] - 1L && this.speed != this.gearThresholds[1] - 1L && this.speed != this.gearThresholds[2] - 1L && this.speed != this.gearThresholds[3] - 1L) {
            return false;
        }
        return true;
    }

    public final void nextGear() {
        // Moves speed two units past the held boundary so update's next band applies and
        // acceleration resumes; gearIndex counts the shifts.
        if (this.speed == this.gearThresholds[0] - 1L) {
            ++this.gearIndex;
            this.speed = this.gearThresholds[0] + 1L;
        }
        else if (this.speed == this.gearThresholds[1] - 1L) {
            ++this.gearIndex;
            this.speed = this.gearThresholds[1] + 1L;
        }
        else if (this.speed == this.gearThresholds[2] - 1L) {
            ++this.gearIndex;
            this.speed = this.gearThresholds[2] + 1L;
        }
        else if (this.speed == this.gearThresholds[3] - 1L) {
            ++this.gearIndex;
            this.speed = this.gearThresholds[3] + 1L;
        }
    }

    public final long speedRatio() {
        // Linear gauge capped at 4096 from speed 2867200, which is 700 * 4096. Speed 1433600 gives
        // 2048.
        if (this.speed >= 2867200L) {
            return 4096L;
        }
        return this.speed / 700L;
    }

    public final long revRatio() {
        // The boundaries are recomputed from topSpeed first, so a topSpeed change made after setup
        // is reflected.
        this.gearThresholds[0] = this.topSpeed / 5L;
        this.gearThresholds[1] = 2L * this.topSpeed / 5L;
        this.gearThresholds[2] = 3L * this.topSpeed / 5L;
        this.gearThresholds[3] = 4L * this.topSpeed / 5L;
        if (this.speed < this.gearThresholds[0]) {
            // Returns how far speed has moved through its current gear band, from 0 to 4096. With
            // the boundaries for topSpeed 2048000, speed 614400 gives 4096 * 204800 / 409600 =
            // 2048.
            return 4096L * this.speed / this.gearThresholds[0];
        }
        if (this.speed < this.gearThresholds[1]) {
            return 4096L * (this.speed - this.gearThresholds[0]) / (this.gearThresholds[1] - this.gearThresholds[0]);
        }
        if (this.speed < this.gearThresholds[2]) {
            return 4096L * (this.speed - this.gearThresholds[1]) / (this.gearThresholds[2] - this.gearThresholds[1]);
        }
        if (this.speed < this.gearThresholds[3]) {
            return 4096L * (this.speed - this.gearThresholds[2]) / (this.gearThresholds[3] - this.gearThresholds[2]);
        }
        if (this.speed >= 2867200L) {
            return 4096L;
        }
        return this.speed / 700L;
    }

    public final int inSlowZone() {
        // Only in game mode 0. Returns 1 when within 8192000 before a camera and under the limit
        // 1433600, 2 when over it, otherwise 0.
        if (RaceHud.gameMode == 0) {
            if (this.distance < RaceHud.race.getSimulation().cameraPositions[0] && this.distance > RaceHud.race.getSimulation().cameraPositions[0] - 8192000L) {
                if (this.speed < 1433600L) {
                    return 1;
                }
                return 2;
            }
            else if (this.distance < RaceHud.race.getSimulation().cameraPositions[1] && this.distance > RaceHud.race.getSimulation().cameraPositions[1] - 8192000L) {
                if (this.speed < 1433600L) {
                    return 1;
                }
                return 2;
            }
        }
        return 0;
    }

    private void updateAi() {
        // Position is sampled before the raceState check, so cars are placed on the track even
        // before startRace.
        final long bend = RaceHud.race.getSimulation().sampleTrack(this.distance, this.steerAngle, this.surface, this.posVec, this.outVec);
        this.renderInfo.x = this.posVec.x;
        this.renderInfo.z = this.posVec.y;
        if (RaceHud.race.getSimulation().pointAt(this.distance, this.steerAngle, this.surface, this.sensorHit, this.outVec) != null) {
            this.renderInfo.x = this.sensorHit.x;
            this.renderInfo.y = this.sensorHit.y;
            this.renderInfo.z = this.sensorHit.z;
        }
        if (this.raceState == 0) {
            return;
        }
        long absBend;
        if ((absBend = bend) < 0L) {
            absBend = -bend;
        }
        // Example: bend 0 and topSpeed 2048000 give 5325 * 2048000 / 4096 = 2662500, a target
        // above topSpeed.
        this.targetSpeed = 5325L * (4096L - absBend) / 4096L * this.topSpeed / 4096L;
        if (this.raceState == 2) {
            this.targetSpeed = 0L;
            this.steerInput = 0;
        }
        // 1 when no other car is just behind this one
        final long range = 1638400L;
        // The scan stops at the first other car between 0 and 1638400 behind.
        final Car car = this;
        int clear = 1;
        int idx = 0;
        while (true) {
            if (idx >= car.otherCount) {
                clear = 1;
                break;
            }
            final long gap;
            if ((gap = car.progress - car.others[idx].progress) < range && gap > 0L) {
                clear = 0;
                break;
            }
            ++idx;
        }
        final int laneClear = clear;
        // speed of the first slower car ahead in the same lane, or 0
        final long range2 = 1638400L;
        final Car car2 = this;
        int idx2 = 0;
        long aheadSpeed = 0L;
        while (true) {
            if (idx2 >= car2.otherCount) {
                aheadSpeed = 0L;
                break;
            }
            final long gap2;
            if ((gap2 = car2.others[idx2].progress - car2.progress) < range2 && gap2 > 0L && car2.others[idx2].steerTarget == car2.steerTarget && car2.others[idx2].speed < car2.speed) {
                aheadSpeed = car2.others[idx2].speed;
                break;
            }
            ++idx2;
        }
        final long slowerSpeed = aheadSpeed;
        // A slower car ahead in this lane with nobody just behind: the AI moves to centre, or from
        // centre to 2457, if that lane is free within 245760. Otherwise it slows to about 90%
        // (3686/4096) or to 80% of that car's speed. If someone is just behind, it drops straight
        // to 80%.
        if (aheadSpeed > 0L) {
            if (laneClear > 0) {
                if (this.steerTarget != 0L) {
                    if (this.hasCarAhead(0L, 245760L) == 0) {
                        this.steerTarget = 0L;
                    }
                    else {
                        this.targetSpeed = slowerSpeed * 3686L / 4096L;
                    }
                }
                else if (this.hasCarAhead(2457L, 245760L) == 0) {
                    this.steerTarget = 2457L;
                }
                else {
                    this.targetSpeed = 8L * slowerSpeed / 10L;
                    this.speed = this.targetSpeed;
                }
            }
            else {
                this.targetSpeed = 8L * slowerSpeed / 10L;
                this.speed = this.targetSpeed;
            }
        }
        // With no slower car ahead and nobody behind, a bend beyond ±1228 moves the car one lane
        // from its home lane, and on gentler track it returns home once no car heads for that lane
        // within 4096000.
        if (slowerSpeed == 0L && laneClear > 0) {
            if (bend > 1228L) {
                if (this.lane == -2457L) {
                    this.steerTarget = 0L;
                }
                else if (this.lane == 0L) {
                    this.steerTarget = 2457L;
                }
            }
            else if (bend < -1228L) {
                if (this.lane == 2457L) {
                    this.steerTarget = 0L;
                }
                else if (this.lane == 0L) {
                    this.steerTarget = -2457L;
                }
            }
            else if (this.steerTarget != this.lane) {
                if (this.hasCarAhead(this.lane, 4096000L) == 0) {
                    this.steerTarget = this.lane;
                }
            }
        }
        if (this.steerAngle < this.steerTarget) {
            // Lateral moves are rate limited to 0.8 * frameTime per frame without overshoot: at
            // frameTime 100, crossing from 0 to 2457 takes 31 frames.
            this.steerAngle += 8L * RaceHud.race.frameTime / 10L;
            if (this.steerAngle > this.steerTarget) {
                this.steerAngle = this.steerTarget;
            }
        }
        else if (this.steerAngle > this.steerTarget) {
            this.steerAngle -= 8L * RaceHud.race.frameTime / 10L;
            if (this.steerAngle < this.steerTarget) {
                this.steerAngle = this.steerTarget;
            }
        }
        if (RaceHud.gameMode == 0) {
            // The target is halved inside each camera's approach zone, so AI cars slow before the
            // cameras.
            if (this.distance < RaceHud.race.getSimulation().cameraPositions[0] && this.distance > RaceHud.race.getSimulation().cameraPositions[0] - 8192000L) {
                this.targetSpeed /= 2L;
            }
            if (this.distance < RaceHud.race.getSimulation().cameraPositions[1] && this.distance > RaceHud.race.getSimulation().cameraPositions[1] - 8192000L) {
                this.targetSpeed /= 2L;
            }
        }
        if (this.speed < this.targetSpeed) {
            // Unlike the player branch, the AI accelerates and brakes without powerRate or gear
            // holds.
            this.speed += RaceHud.race.frameTime * this.accel / 4096L;
            if (this.speed > this.targetSpeed) {
                this.speed = this.targetSpeed;
            }
        }
        else if (this.speed > this.targetSpeed) {
            this.speed -= RaceHud.race.frameTime * this.brakeForce / 4096L;
            if (this.speed < this.targetSpeed) {
                this.speed = this.targetSpeed;
            }
        }
        final long step = this.speed * RaceHud.race.frameTime / 4096L;
        // Same blocking rule as the player: the last matching car within 143360 ahead and 1638
        // laterally stops this car's movement for the frame.
        int blocker = 0;
        for (int i = 0; i < this.otherCount; ++i) {
            final long gap3;
            if ((gap3 = this.others[i].progress - (this.progress + step)) > 0L && gap3 < 143360L && Maths.abs(this.steerAngle - this.others[i].steerAngle) < 1638L) {
                blocker = i + 1;
            }
        }
        if (blocker == 0) {
            this.distance += step;
            this.progress += step;
            // The AI finishes once distance exceeds the length, and only while still racing, so a
            // time already extrapolated by the player's finish is not overwritten.
            if (this.distance > RaceHud.race.getSimulation().length && this.raceState == 1) {
                this.lapTimes[this.lapCount - 1] = RaceHud.race.elapsedTime;
                this.raceState = 2;
                this.steerInput = 0;
                System.out.println("AI complete");
            }
        }
        else {
            this.targetSpeed *= 7L;
            this.targetSpeed /= 10L;
            this.speed *= 7L;
            this.speed /= 10L;
            this.others[blocker - 1].speed *= 12L;
            this.others[blocker - 1].speed /= 10L;
        }
    }

    public final int getState() {
        return this.raceState;
    }

    public final Obstacle getRenderInfo() {
        return this.renderInfo;
    }

    public final void activate(final int value) {
        this.mode = 1;
    }

    public final int getRaceTime() {
        // Scales the stored finish time by 1000/4096: a stored 8192 returns 2000.
        return (int)(1000L * this.lapTimes[this.lapCount - 1] / 4096L);
    }

    public final void setName(final String s) {
        // Keeps a separate String copy of the given name.
        this.name = new String(s);
    }

    public final String getName() {
        return this.name;
    }

    public final void setPowerRate(final long value) {
        // powerRate multiplies the player's acceleration step and target speed, each over 4096;
        // here it becomes 6144.
        this.powerRate = 6144L;
    }

    public final void setTopSpeedRate(final long value) {
        // topSpeedRate scales the boost target speed and lengthens the boost countdown in boostOn.
        this.topSpeedRate = 6962L;
    }

    public final void setSteerRate(final long value) {
        // steerRate scales how fast yawRate ramps and decays in update.
        this.steerRate = 9011L;
    }

    public final long getBoostRatio() {
        // Boost gauge from 0 to 4096: full when ready, filling during recharge from 0 at -40960,
        // and draining during a boost as the countdown falls from 8192 + 2 * topSpeedRate.
        if (this.startCountdown == 0L) {
            return 4096L;
        }
        if (this.startCountdown < 0L) {
            return (this.startCountdown + 40960L) / 10L;
        }
        return this.startCountdown * 4096L / (8192L + (this.topSpeedRate << 1));
    }

    public final void clearTrack() {
        // startRace sets the surface again, so this only matters until the next race starts.
        this.surface = null;
    }

    final int getBoostFrame() {
        // Returns boostDir, 1 or -1, while a flick boost is active, otherwise 0.
        if (this.boostTimer > 0L) {
            return this.boostDir;
        }
        return 0;
    }
}
