/*
 * Runs and draws one pseudo-3D race view per frame, in fixed point where 4096 stands for 1.0 and
 * angles are degrees times 4096. init must run before load, because load reads Track.scale and
 * calls Track.setData on the track that init creates; createRiders must then fill the rider array
 * before start or update use it. load swaps the simulation, camera, background and textures for a
 * level. Each update advances time and riders, puts the camera behind the player and sorts the
 * riders' render entries by progress for the simulation. It then casts one ray per screen row to
 * find road slices, and paints back to front: sky, horizon layers, ground gradient, road slices
 * with the obstacles and riders between them, then rain.
 */
package dormerix.engine;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import dormerix.core.GameManager;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu2.PlayerNameScreen;
import dormerix.system.OptionsScreen;

public final class Engine {

    // Feature toggles
    private static boolean enableDust = true;
    /**
     * Set to false, the ray pass adds no road slices this frame.
     */
    private static boolean spawnDust = true;
    private static boolean drawSprites = true;
    private static boolean rainEnabled = true;

    /**
     * Level index passed to load; it picks the rain state from levelFlags.
     */
    private int levelIndex = -1;
    /**
     * Vertical pixel shift subtracted from every y this class draws; init sets it to 21.
     */
    public int scrollY = 0;

    // Camera state
    private long cameraX = 12288L;
    private long cameraVelocity = 0L;
    /**
     * Farthest obstacle distance that is drawn, in whole units; it is shifted left by 12 before
     * being compared with fixed-point distances.
     */
    private int viewDistance = 900;

    Track track = null;
    private Simulation simulation = null;
    private Camera camera = null;
    public Background background = null;
    private RainEffect rain = null;

    // Textures
    private Sprite backgroundTexture = null; // /gameplay/BackGround{idx}.png
    private Sprite horizonTexture1 = null;   // /gameplay/Horiz1Texture{idx}.png
    private Sprite horizonTexture2 = null;   // /gameplay/Horiz2Texture{idx}.png
    private Sprite roadTexture = null;       // /gameplay/Road1.png
    private Sprite cloudsTexture = null;     // /gameplay/clouds.png

    // Rider management
    int riderCount;
    /**
     * Index 0 is the player; getPlayer, the camera and the finish check all read that slot.
     */
    private Car[] riders;

    // Timing
    public long frameTime;
    public long elapsedTime;

    private Dust dustA;
    private Dust dustB;

    // View heading, scrolls the horizon layers
    private long viewHeading;

    // State machine: 0=waiting, 1=racing, 2=finished
    int state;

    /**
     * One entry per level index, copied into the rain effect's state by load.
     */
    private static int[] levelFlags = {1, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0};
    /**
     * Maps a level index to the key in its texture file names and the background's levelKey; three
     * consecutive levels share a key, so index 4 gives key 2.
     */
    private static int[] levelGroup = {1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5};

    // Dust particles
    public Sprite[] frames;
    /**
     * Number of road slices recorded by the last ray pass. The horizon code in the next update
     * still reads this value before the new pass resets it.
     */
    int dustCount;
    /**
     * One slot per ray; a pass casts at most 301 rays, so 320 slots are enough. load fills the
     * slots, so they are null until it has built a background.
     */
    private Particle[] dustParticles;
    private Vector2 hitPoint;
    private Contact contact;
    private Vector2 probePoint;

    // Obstacle frame data
    private Obstacle[] obstacles;
    /**
     * Rider index for each entry of obstacles, stored in the same sorted order.
     */
    private int[] obstacleRiderIndex;
    /**
     * Scratch copy of the rider array; the sort sets each picked entry to null so it is not picked
     * again.
     */
    private Car[] riderCandidates;
    private Vector2 tempVec;
    private Vector2 sampleVec;
    /**
     * Projected rectangle of the obstacle being drawn: left, top, right and base, in screen
     * pixels.
     */
    private int[] obstacleScreenPos;

    public final int getState() {
        return state;
    }

    public final Car getPlayer() {
        return riders[0];
    }

    final Simulation getSimulation() {
        return simulation;
    }

    /**
     * No bounds check; the index must be below riderCount.
     */
    public final Car getRider(int riderIndex) {
        return riders[riderIndex];
    }

    /**
     * Reserves the particle slots, vector pools and the eight-entry obstacle buffers once, so
     * update allocates nothing. Only the clouds image and the rain drops are loaded here.
     */
    Engine() {
        cloudsTexture = SpriteCache.get("/gameplay/clouds.png");
        dustA = null;
        dustB = null;
        frames = null;
        dustCount = 0;
        dustParticles = new Particle[320];
        hitPoint = new Vector2();
        contact = new Contact();
        probePoint = new Vector2();
        obstacles = new Obstacle[8];
        obstacleRiderIndex = new int[8];
        riderCandidates = new Car[8];
        tempVec = new Vector2();
        sampleVec = new Vector2();
        obstacleScreenPos = new int[4];
        rain = new RainEffect();
        rain.initDrops(180, 90);
    }

    // Load level data + textures from resource stream
    public final void load(final DataInputStream dis, final int idx) {
        // Example: idx 4 gives levelKey 2 and group 1; gameMode 1 overrides the group with 10.
        levelIndex = idx;
        int levelKey = levelGroup[idx];
        int group = idx / 3;
        backgroundTexture = null;
        horizonTexture1 = null;
        horizonTexture2 = null;
        roadTexture = null;

        // Drops the player's track hold and the whole rider array, so createRiders has to run
        // again before the next race.
        if (riders != null && riders[0] != null) {
            riders[0].clearTrack();
            riders[0] = null;
            riders = null;
        }

        if (RaceHud.gameMode == 1) {
            group = 10;
        }

        // A new simulation and camera are read from the stream only when the group changes;
        // otherwise the stream is not read and the current simulation is kept. Read errors are
        // swallowed, which leaves whatever part was read.
        if (group != Simulation.currentGroup) {
            if (simulation != null) {
                simulation.release();
                simulation = null;
            }

            simulation = new Simulation();
            if (camera == null) {
                camera = new Camera();
            }

            try {
                this.simulation.load(dis);
                this.camera.load(dis);
            } catch (Exception e) {
            }

            // Dust sprites, particles and the road background are rebuilt only when no background
            // exists or the level key changed. The road gradient starts as a grey from 96 to 158
            // on each channel.
            if (this.background == null || this.background.levelKey != levelKey) {
                this.frames = new Sprite[3];
                this.frames[0] = SpriteCache.getOrLoad(
                        "/gameplay/dust1_1.png", 0, 0, null, null);
                this.frames[1] = SpriteCache.getOrLoad(
                        "/gameplay/dust1_2.png", 0, 0, null, null);
                this.frames[2] = SpriteCache.getOrLoad(
                        "/gameplay/dust1_3.png", 0, 0, null, null);

                for (int particle = 0; particle < 320; particle++) {
                    this.dustParticles[particle] = new Particle(this);
                }

                this.background = new Background();
                this.background.offset = 0;
                this.roadTexture = SpriteCache.getOrLoad(
                        "/gameplay/Road1.png", 0, 0, null, null);
                this.background.levelKey = levelKey;
                this.background.fromR = 96;
                this.background.fromG = 96;
                this.background.fromB = 96;
                this.background.toR = 158;
                this.background.toG = 158;
                this.background.toB = 158;
                if (this.roadTexture != null) {
                    this.background.setImage(this.roadTexture.image);
                }

                // 300 units times the track scale, converted back from fixed point, gives the
                // background's horizon offset; track must already exist from init.
                long horizonShift = 300L * this.track.scale;
                this.background.setup((int) (horizonShift >> 12), this.track.levelHeights,
                        this.track.count);
            }
        }

        Sprite fullBackground;
        // The backdrop is stretched to the full screen height but keeps its own width; update
        // tiles it across the screen.
        if ((fullBackground = SpriteCache.getOrLoad("/gameplay/BackGround" + levelKey
                + ".png", 0, 0, null, null)) != null) {
            this.backgroundTexture = new Sprite();
            this.backgroundTexture.width = fullBackground.image.getWidth();
            this.backgroundTexture.height = GameManager.screenHeight;
            this.backgroundTexture.name = fullBackground.name;
            this.backgroundTexture.image =
                    Draw.scaleImage(fullBackground.image, this.backgroundTexture.width,
                            this.backgroundTexture.height);
        }

        this.horizonTexture1 = SpriteCache.getOrLoad(
                "/gameplay/Horiz1Texture" + levelKey + ".png", 0, 0, null, null);
        this.horizonTexture2 = SpriteCache.getOrLoad(
                "/gameplay/Horiz2Texture" + levelKey + ".png", 0, 0, null, null);
        // Resets the camera to 1.0 and parks the simulation position at -100,-100 units. Clearing
        // the track data before setting the path makes the track start from the new path.
        this.cameraX = 4096L;
        this.cameraVelocity = 0L;
        this.track.setData(null);
        this.simulation.position.x = -409600L;
        this.simulation.position.y = -409600L;
        this.track.setData(this.simulation.trackPath);
        this.state = 0;
        this.simulation.speed = 0;
        this.simulation.maxDistance = 4096000L;
        // Example: level index 0 gives rain state 1 and index 2 gives 0.
        this.rain.state = levelFlags[this.levelIndex];
        this.elapsedTime = 0L;
    }

    /**
     * Needs the riders from createRiders; moves the engine into racing and restarts the race
     * clock.
     */
    public final void start() {
        for (int i = 0; i < riderCount; i++) {
            riders[i].startRace();
        }
        state = 1;
        elapsedTime = 0L;
    }

    /**
     * Projects a point viewDistance units ahead onto a track row as centerX * d / (focalLength +
     * d), then returns scale times that row's level height. Example: centerX 100, focalLength 200
     * and d 900 give row 81. A row outside the track returns -1.0.
     */
    public final long getSpeed() {
        Track view = this.track;
        long range = this.viewDistance << 12;
        long depth;
        int row;
        if ((row = (int) ((depth = view.centerX * 4096 * range / (4096 * view.focalLength + range)) / 4096L))
                >= view.count) {
            return -4096L;
        }
        return view.scale * view.levelHeights[row] / 4096L;
    }

    public final void init(final int screenWidth, final int screenHeight, final int count, final int centerX,
                           final int focalLength, final long scale, final int height) {
        this.track = new Track();
        this.track.screenWidth = screenWidth;
        this.track.screenHeight = screenHeight;
        this.track.centerX = centerX;
        this.track.focalLength = focalLength;
        this.track.count = count;
        this.track.scale = scale;
        // Layout and scales have to be computed before the detail bands below read track.count.
        this.track.computeLayout();
        this.track.computeScales();
        final Track track2 = this.track;
        final int rows = track2.count;
        track2.detailLevels = new int[rows];
        // Rows are split into eight detail bands, from the bottom of the screen upwards
        final int band0 = rows - (int) (rows * 409L / 4096L);
        for (int row = rows - 1; row >= band0; --row) {
            track2.detailLevels[row] = 0;
        }
        final int band1 = rows - (int) (rows * 655L / 4096L);
        for (int row = band0 - 1; row >= band1; --row) {
            track2.detailLevels[row] = 1;
        }
        final int band2 = rows - (int) (rows * 1024L / 4096L);
        for (int row = band1 - 1; row >= band2; --row) {
            track2.detailLevels[row] = 2;
        }
        final int band3 = rows - (int) (rows * 1638L / 4096L);
        for (int row = band2 - 1; row >= band3; --row) {
            track2.detailLevels[row] = 3;
        }
        final int band4 = rows - (int) (rows * 2253L / 4096L);
        for (int row = band3 - 1; row >= band4; --row) {
            track2.detailLevels[row] = 4;
        }
        final int band5 = rows - (int) (rows * 2867L / 4096L);
        for (int row = band4 - 1; row >= band5; --row) {
            track2.detailLevels[row] = 5;
        }
        final int band6 = rows - (int) (rows * 3482L / 4096L);
        for (int row = band5 - 1; row >= band6; --row) {
            track2.detailLevels[row] = 6;
        }
        for (int row = band6 - 1; row >= 0; --row) {
            track2.detailLevels[row] = 7;
        }
        this.cameraX = 4096L;
        this.cameraVelocity = 0L;
        this.track.setData(null);
        this.scrollY = 21;
    }

    /**
     * Sets every rider to one lap and returns the engine to waiting.
     */
    public final void stop(final int code) {
        for (int i = 0; i < this.riderCount; ++i) {
            this.riders[i].setLapCount(1);
        }
        this.state = 0;
    }

    /**
     * Places the image with its horizontal centre on x and its bottom edge on bottomY; anchor 20
     * is MIDP's TOP | LEFT, so the computed left and top are its corner. flag is passed on
     * unchanged as the drawing transform.
     */
    private static void drawCentered(final Image im, final int x, final int bottomY, final int flag) {
        final int left = x - im.getWidth() / 2;
        final int top = bottomY - im.getHeight();
        Draw.drawImageRegion(im, 0, 0, im.getWidth(), im.getHeight(), flag, left, top, 20);
    }

    /**
     * Fills one row of the screen with copies of the sprite, shifted by baseX. Java's remainder
     * keeps the sign of baseX and a positive remainder is negated, so the first copy starts at or
     * left of 0. Example: width 64 and baseX 100 or -100 both start at -36, then draw at 28, 92
     * and so on until x reaches screenWidth. The do loop draws at least one copy, and the width
     * must not be zero.
     */
    private static void drawTiled(final Sprite spriteFrame, final int screenWidth, final int baseX, final int draw_y) {
        final int width = spriteFrame.getWidth();
        int x;
        if ((x = baseX % width) > 0) {
            x = -x;
        }
        do {
            Draw.drawSprite(spriteFrame, x, draw_y, 20);
        } while ((x += width) < screenWidth);
    }

    final void update() {
        // frameTime must be set by the caller before each update; the rain also uses it.
        this.elapsedTime += this.frameTime;
        for (int i = 0; i < this.riderCount; ++i) {
            this.riders[i].update();
        }
        // The finished state is entered only from racing, when the player's own state reaches 2.
        if (this.state == 1 && this.riders[0].getState() == 2) {
            this.state = 2;
            System.out.println("Change state to ENGINE2D_STATE_ON_FINISH");
        }
        this.cameraX = this.riders[0].getDistance() - 102400L;
        this.cameraVelocity = this.riders[0].getSteer();
        // Looks up the track contact at the player's distance so the player's render entry knows
        // the ground under it.
        this.simulation.pointAt(this.riders[0].getDistance(), 0L, null, this.contact, this.hitPoint);
        this.riders[0].getRenderInfo().ground = this.contact.ground;
        // Wraps the camera into the track length; crossing the end also resets the track to the
        // simulation's path.
        if (this.cameraX > this.simulation.trackLength) {
            this.cameraX -= this.simulation.trackLength;
            this.track.setData(this.simulation.trackPath);
        } else if (this.cameraX < 0L) {
            this.cameraX = this.simulation.trackLength + this.cameraX;
        }
        for (int i = 0; i < this.riderCount; ++i) {
            this.riderCandidates[i] = this.riders[i];
        }
        // Order riders' obstacles from nearest to farthest progress
        for (int i = 0; i < this.riderCount; ++i) {
            // Selection sort by descending progress that fills the buffers from the end. Example:
            // progress 10, 30 and 20 for riders 0, 1 and 2 puts rider 1 in slot 2, rider 2 in slot
            // 1 and rider 0 in slot 0. Riders whose progress is not above -1.0 are never picked,
            // and the loop stops once none is left.
            int best = -1;
            long progress = -4096L;
            for (int j = 0; j < this.riderCount; ++j) {
                if (this.riderCandidates[j] != null && this.riderCandidates[j].getProgress() > progress) {
                    best = j;
                    progress = this.riderCandidates[j].getProgress();
                }
            }
            if (best < 0) {
                break;
            }
            this.obstacles[this.riderCount - 1 - i] = this.riderCandidates[best].getRenderInfo();
            this.obstacleRiderIndex[this.riderCount - 1 - i] = best;
            this.riderCandidates[best] = null;
        }
        // The simulation builds the view from the camera and the sorted rider entries; sampleVec
        // receives a direction whose angle becomes the heading that scrolls the horizon.
        Point view = simulation.prepareView(cameraX, cameraVelocity, null, track.farDistance, sampleVec, obstacles,
                riderCount);
        track.setData(view);
        viewHeading = Vector2.angle(sampleVec);
        if (this.backgroundTexture != null) {
            final int width = this.backgroundTexture.image.getWidth();
            // The loop runs up to tiles inclusive so the remainder is covered. Example: width 176
            // on a 240-pixel screen draws at 0 and 176.
            final int tiles = this.track.screenWidth / width;
            for (int tile = 0; tile <= tiles; ++tile) {
                Draw.drawSprite(this.backgroundTexture, tile * width, 0 - this.scrollY, 20);
            }
        } else {
            Draw.fillRectColor(-1, 0, this.track.screenHeight - this.track.count - this.scrollY,
                    this.track.screenWidth, this.track.count);
            Draw.fillRectColor(-7360513, 0, 0 - this.scrollY, this.track.screenWidth,
                    this.track.screenHeight - this.track.count);
        }
        if (enableDust && this.horizonTexture1 != null && this.horizonTexture1.image != null) {
            int horizonRows = this.track.count;
            // The horizon is placed above as many ground rows as the previous frame's ray pass
            // found, at most track.count.
            if (this.dustCount < horizonRows) {
                horizonRows = this.dustCount;
            }
            // A 180-degree change of heading scrolls one texture width. Example: a heading of 90
            // degrees and a 128-pixel texture give 64 pixels. The far layer scrolls at half this
            // for parallax.
            final int scroll = (int) (this.viewHeading / 180L * this.horizonTexture1.getWidth() / 4096L);
            if (this.horizonTexture2 != null) {
                // The layer's bottom sits 3 pixels into the ground rows, so horizonHeight becomes
                // horizonRows - 3; the near layer raises it only if it reaches higher.
                final int farY = this.track.screenHeight - horizonRows - this.horizonTexture2.getHeight() + 3;
                this.background.horizonHeight = this.track.screenHeight - farY - this.horizonTexture2.getHeight();
                this.horizonTexture2.getHeight();
                drawTiled(this.horizonTexture2, this.track.screenWidth, scroll / 2, farY - this.scrollY);
            }
            final int nearY = this.track.screenHeight - horizonRows - this.horizonTexture1.getHeight() + 3;
            if (this.track.screenHeight - nearY - this.horizonTexture1.image.getHeight() > this.background.horizonHeight) {
                this.background.horizonHeight = this.track.screenHeight - nearY - this.horizonTexture1.getHeight();
            }
            this.horizonTexture1.getHeight();
            drawTiled(this.horizonTexture1, this.track.screenWidth, scroll, nearY - this.scrollY);
            // The clouds are centred at a third of the screen width, with their bottom at twice
            // the near layer's height.
            drawCentered(this.cloudsTexture.image, this.track.screenWidth / 3, this.horizonTexture1.getHeight() << 1, 0);
        }
        this.dustCount = 0;
        Point cursor = this.track.getCursor();
        int lastIndex = -1;
        int misses = 0;
        long lastHit = -4096L;
        this.dustCount = 0;
        // Rays go from the bottom screen row upwards. Each one is cut off where the simulation
        // finds ground, and that point becomes one road slice to draw.
        if (spawnDust) {
            // Cast a ray through each screen row and record where it meets the track
            for (int row = 0; row <= 300; ++row) {
                final int screenY = this.track.screenHeight - 1 - row;
                // Direction of the ray through this row from focal length and row offset. The
                // squares are divided by 4096 to stay in fixed point, so dirZ and dirY form a unit
                // vector scaled by 4096. It is stretched to farDistance.
                final long rowPos = row << 12;
                final long focal = this.track.focalLength << 12;
                final long offset = row - this.track.centerX << 12;
                final long length = FixedMath.sqrt(focal * focal / 4096L + offset * offset / 4096L);
                final long dirZ = (focal << 12) / length;
                final long dirY = (offset << 12) / length;
                final long reachZ = (long) (dirZ * (this.track.farDistance / 4096.0F));
                final long reachY = (long) (dirY * (this.track.farDistance / 4096.0F));
                final long hit;
                // Only rows where this hit and the previous one both miss are counted, and the
                // count is never reset, so the eleventh such row ends the pass.
                if ((hit = this.simulation.groundDepth(rowPos, 0L, reachY + rowPos, reachZ, cursor)) < 0L
                        && lastHit < 0L && ++misses > 10) {
                    break;
                }
                lastHit = hit;
                final long hitDistance = hit;
                final Point next;
                if ((next = Simulation.advance(hit, cursor, this.probePoint)) == null) {
                    break;
                }
                final long lateral = this.probePoint.x;
                cursor = next;
                final int index;
                // Track rows must not go backwards as the rays climb; the first slice that would
                // go back ends the pass.
                if ((index = this.track.indexAt(hitDistance)) < lastIndex) {
                    break;
                }
                lastIndex = index;
                final long screenOffset = this.track.heightAt(lateral, hitDistance) * this.track.scale;
                // The height sample and the track scale each carry a 4096 factor, so dividing by
                // 4096 squared gives pixels.
                final int screenX = (int) (screenOffset / 16777216L);
                // Texture line from the absolute track position, cycling every 256 units, so the
                // road pattern moves with the camera.
                final long frame = (this.cameraX + hitDistance) / 4096L % 256L;
                this.dustParticles[this.dustCount].trackPos = hitDistance;
                this.dustParticles[this.dustCount].row = index;
                this.dustParticles[this.dustCount].screenX = screenX + this.track.screenWidth / 2;
                this.dustParticles[this.dustCount].screenY = screenY - this.scrollY;
                this.dustParticles[this.dustCount].textureLine = frame;
                ++this.dustCount;
            }
        }
        // Ground height is measured up to the last slice recorded, but never less than a third of
        // the screen.
        this.background.horizonHeight = GameManager.screenHeight - this.scrollY
                - this.dustParticles[this.dustCount - 1].screenY;
        if (this.background.horizonHeight < GameManager.screenHeight / 3) {
            this.background.horizonHeight = GameManager.screenHeight / 3;
        }
        // Ground gradient, blending from the "from" colour to the "to" colour upwards
        final Background sky = this.background;
        final int bottomY = this.track.screenHeight - this.scrollY;
        final long toR = sky.toR;
        final long toG = sky.toG;
        final long toB = sky.toB;
        final long fromR = sky.fromR;
        final long fromG = sky.fromG;
        final long fromB = sky.fromB;
        // The number of gradient lines only grows, to the most slices RaceHud.race has reported so
        // far.
        if (RaceHud.race.dustCount > sky.gradientRows) {
            sky.gradientRows = RaceHud.race.dustCount;
        }
        long step = 0L;
        for (int y = bottomY; y >= bottomY - sky.gradientRows; --y) {
            final long blend = 4096L * step / sky.horizonHeight;
            final int color = (int) ((blend * toR + (4096L - blend) * fromR) / 4096L) << 16
                    | (int) ((blend * toG + (4096L - blend) * fromG) / 4096L) << 8
                    | (int) ((blend * toB + (4096L - blend) * fromB) / 4096L);
            Draw.drawLine(color, 0, y, RaceHud.race.track.screenWidth, y);
            step += 1L;
        }
        // Static obstacles switch the sprite frame count to defaultSize while they draw, and
        // riders use defaultLimit; it is reset afterwards.
        Sprite.defaultCount = Sprite.defaultLimit;
        if (drawSprites) {
            // Slices are painted from farthest to nearest. Each obstacle within the view distance
            // is drawn in the pass of the farthest slice not beyond it and is then removed from
            // the list. That way it is painted once, after the road behind it and before the
            // nearer road.
            for (int p = this.dustCount - 1; p >= 0; --p) {
                for (int i = this.simulation.obstacleList.size() - 1; i >= 0; --i) {
                    final Obstacle obstacle;
                    if ((obstacle = (Obstacle) this.simulation.obstacleList.elementAt(i)).distance >= 0L
                            && obstacle.distance <= this.viewDistance << 12
                            && obstacle.distance >= this.dustParticles[p].trackPos) {
                        final Track view2 = this.track;
                        final int[] pos = this.obstacleScreenPos;
                        // Base row as in getSpeed. pos[1] adds the projected height and pos[3] the
                        // elevation, both counted up from the bottom, and both are then turned
                        // into screen y by subtracting from screenHeight.
                        pos[3] = (int) (view2.centerX * 4096 * obstacle.distance
                                / (4096 * view2.focalLength + obstacle.distance) / 4096L);
                        final long size = view2.scaleAt(FixedMath.sqrt(obstacle.elevation * obstacle.elevation / 4096L
                                + obstacle.distance * obstacle.distance / 4096L));
                        final long halfWidth = obstacle.width * (size / 2L) / 4096L;
                        final long height = obstacle.height * size / 4096L;
                        final long lift = obstacle.elevation * size / 4096L;
                        final long halfWidthPx = halfWidth * view2.scale / 4096L;
                        final long heightPx = height * view2.scale / 4096L;
                        pos[1] = pos[3] + (int) (heightPx / 4096L);
                        pos[1] = (int) (pos[1] + lift / 4096L);
                        pos[3] = (int) (pos[3] + lift / 4096L);
                        final long centerPx = view2.heightAt(obstacle.laneX, obstacle.distance) * view2.scale / 4096L;
                        final int center = (int) (centerPx / 4096L);
                        pos[0] = center - (int) halfWidthPx / 4096;
                        pos[2] = center + (int) halfWidthPx / 4096;
                        this.obstacleScreenPos[1] = this.track.screenHeight - this.obstacleScreenPos[1];
                        this.obstacleScreenPos[3] = this.track.screenHeight - this.obstacleScreenPos[3];
                        this.obstacleScreenPos[0] += this.track.screenWidth / 2;
                        this.obstacleScreenPos[2] += this.track.screenWidth / 2;
                        // Only obstacles whose span overlaps the screen and whose centre lies on
                        // it are drawn. Off-screen ones and those with a running timer are still
                        // removed.
                        if (this.obstacleScreenPos[0] <= this.track.screenWidth && this.obstacleScreenPos[2] >= 0) {
                            final int centerX;
                            if ((centerX = (this.obstacleScreenPos[0] + this.obstacleScreenPos[2]) / 2)
                                    <= this.track.screenWidth && centerX >= 0) {
                                final int baseY = this.obstacleScreenPos[3];
                                if (obstacle.timer <= 0) {
                                    if (obstacle.rider == 0) {
                                        Sprite.defaultCount = Sprite.defaultSize;
                                        if (obstacle.sprite != null) {
                                            final int row = this.track.indexAt(obstacle.distance);
                                            int spriteIndex;
                                            // Picks a size frame from the row's level height, 1.8
                                            // times it for static obstacles and 1.3 times it for
                                            // riders, clamped to the frame count. Example: level
                                            // height 2048 and 10 frames give 9 with 1.8; 4096
                                            // gives 18 and is clamped to 9.
                                            if ((spriteIndex = (int) (1.8F * this.track.levelHeights[row]
                                                    * Sprite.defaultCount / 4096.0F)) >= Sprite.defaultCount) {
                                                spriteIndex = Sprite.defaultCount - 1;
                                            }
                                            if (spriteIndex < 0) {
                                                spriteIndex = 0;
                                            }
                                            drawCentered(obstacle.sprite.frames[spriteIndex], centerX,
                                                    baseY - this.scrollY, obstacle.flip);
                                        }
                                    } else {
                                        Sprite.defaultCount = Sprite.defaultLimit;
                                        final int row = this.track.indexAt(obstacle.distance);
                                        int spriteIndex;
                                        if ((spriteIndex = (int) (1.3F * this.track.levelHeights[row]
                                                * Sprite.defaultCount / 4096.0F)) >= Sprite.defaultCount) {
                                            spriteIndex = Sprite.defaultCount - 1;
                                        }
                                        if (spriteIndex < 0) {
                                            spriteIndex = 0;
                                        }
                                        // rider in an entry is one-based; 0 marks a static
                                        // obstacle.
                                        final int riderIndex = obstacle.rider - 1;
                                        int frameIndex = 3;
                                        int direction = 0;
                                        long delta;
                                        // Wraps the difference between the rider's heading and the
                                        // view heading into -180 to 180 degrees; 737280 is 180 and
                                        // 1474560 is 360 in fixed point.
                                        if ((delta = Vector2.angle(this.riders[riderIndex].outVec)
                                                - this.viewHeading) > 737280L) {
                                            delta -= 1474560L;
                                        } else if (delta < -737280L) {
                                            delta += 1474560L;
                                        }
                                        if (obstacle.rider > 1) {
                                            // Other riders lean by angle: beyond 35 degrees frame
                                            // 0, beyond 20 degrees frame 1, beyond a few
                                            // thousandths of a degree frame 2. Positive angles use
                                            // direction 2 and negative ones direction 0; near zero
                                            // gives frame 3. After the finish they all show frame
                                            // 3.
                                            if (delta > 143360L) {
                                                frameIndex = 0;
                                                direction = 2;
                                            } else if (delta > 81920L) {
                                                frameIndex = 1;
                                                direction = 2;
                                            } else if (delta > 10L) {
                                                frameIndex = 2;
                                                direction = 2;
                                            } else if (delta < -143360L) {
                                                frameIndex = 0;
                                            } else if (delta < -81920L) {
                                                frameIndex = 1;
                                            } else if (delta < -10L) {
                                                frameIndex = 2;
                                            }
                                            if (this.state == 2) {
                                                frameIndex = 3;
                                            }
                                        } else if (this.riders[riderIndex].isSteeringRight() > 0) {
                                            if (this.riders[riderIndex].rightHold < 600L) {
                                                frameIndex = 2;
                                            } else {
                                                frameIndex = 1;
                                            }
                                            this.riders[riderIndex].laneSide = frameIndex;
                                        } else if (this.riders[riderIndex].isSteeringLeft() > 0) {
                                            if (this.riders[riderIndex].leftHold < 600L) {
                                                frameIndex = 2;
                                            } else {
                                                frameIndex = 1;
                                            }
                                            direction = 2;
                                            this.riders[riderIndex].laneSide = -frameIndex;
                                        } else if (this.riders[riderIndex].laneSide == 1) {
                                            frameIndex = 2;
                                            this.riders[riderIndex].laneSide = 2;
                                        } else if (this.riders[riderIndex].laneSide == -1) {
                                            frameIndex = 2;
                                            this.riders[riderIndex].laneSide = -2;
                                            direction = 2;
                                        } else if (this.riders[riderIndex].laneSide == 2) {
                                            frameIndex = 3;
                                            this.riders[riderIndex].laneSide = 3;
                                        } else if (this.riders[riderIndex].laneSide == -2) {
                                            frameIndex = 3;
                                            this.riders[riderIndex].laneSide = 3;
                                            direction = 2;
                                        }
                                        if (obstacle.rider == 1) {
                                            // A non-zero boost frame overrides steering with frame
                                            // 0, and its sign picks the direction.
                                            if (this.riders[0].getBoostFrame() != 0) {
                                                frameIndex = 0;
                                                direction = ((this.riders[0].getBoostFrame() > 0) ? 2 : 0);
                                            }
                                            drawCentered(this.riders[riderIndex].frames[frameIndex].frames[spriteIndex],
                                                    centerX, baseY - this.scrollY, direction);
                                            // Only the player gets its own overlay, drawn at the
                                            // same anchor after its sprite.
                                            this.riders[riderIndex].draw(centerX, baseY - this.scrollY);
                                        } else {
                                            drawCentered(this.riders[riderIndex].frames[frameIndex].frames[spriteIndex],
                                                    centerX, baseY - this.scrollY, direction);
                                        }
                                    }
                                }
                                simulation.obstacleList.removeElementAt(i);
                            } else {
                                simulation.obstacleList.removeElementAt(i);
                            }
                        } else {
                            simulation.obstacleList.removeElementAt(i);
                        }
                    }
                }
                // The road slice is drawn after the obstacles that lie beyond it.
                background.draw(dustParticles[p].row, dustParticles[p].trackPos, dustParticles[p].screenX,
                        dustParticles[p].screenY, dustParticles[p].textureLine);
            }
        }
        Sprite.defaultCount = Sprite.defaultLimit;
        // Rain is updated and drawn last, over everything else.
        if (rainEnabled && rain != null) {
            rain.updateDrops(frameTime);
            rain.drawDrops();
        }
    }

    public final void createRiders(final int carIndex) {
        // Only 1, 2 and 6 riders have start data. Slot 0 is the player's name, typed in when
        // playMode is 2 and the default text otherwise.
        this.riderCount = carIndex;
        final long[] startDistances = new long[carIndex];
        final long[] laneOffsets = new long[carIndex];
        final long[] maxSpeeds = new long[carIndex];
        final long[] accelerations = new long[carIndex];
        final String[] names = new String[carIndex];
        if (RaceHud.playMode == 2) {
            names[0] = PlayerNameScreen.playerName;
        } else {
            names[0] = GameManager.texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
        }
        if (carIndex > 1) {
            names[1] = GameManager.texts.getText(OptionsScreen.languageIndex, "RIDER_NAME_0");
        }
        if (carIndex == 6) {
            names[2] = GameManager.texts.getText(OptionsScreen.languageIndex, "RIDER_NAME_1");
            names[3] = GameManager.texts.getText(OptionsScreen.languageIndex, "RIDER_NAME_2");
            names[4] = GameManager.texts.getText(OptionsScreen.languageIndex, "RIDER_NAME_3");
            names[5] = GameManager.texts.getText(OptionsScreen.languageIndex, "RIDER_NAME_4");
        }
        if (carIndex == 1) {
            dustA = null;
            this.riderCount = carIndex;
            // The single rider starts at 400 units in the centre lane, with top speed 450 and
            // acceleration 80 units.
            startDistances[0] = 1638400L;
            laneOffsets[0] = 0L;
            maxSpeeds[0] = 1843200L;
            accelerations[0] = 327680L;
            this.riders = new Car[this.riderCount];
            for (int i = 0; i < this.riderCount; ++i) {
                this.riders[i] = new Car(i);
            }
            this.riders[0].activate(1);
        } else if (carIndex == 2) {
            dustA = null;
            startDistances[0] = 1638400L;
            startDistances[1] = 1638400L;
            // Two riders share the start line, one 0.6 units to each side.
            laneOffsets[0] = 2457L;
            laneOffsets[1] = -2457L;
            maxSpeeds[0] = 1843200L;
            maxSpeeds[1] = 1720320L;
            accelerations[0] = 327680L;
            accelerations[1] = 368640L;
            this.riderCount = carIndex;
            this.riders = new Car[this.riderCount];
            for (int j = 0; j < this.riderCount; ++j) {
                this.riders[j] = new Car(j);
            }
            for (int k = 0; k < this.riderCount; ++k) {
                // Every rider gets the shared array, so each can see the others.
                this.riders[k].setOthers(this.riderCount, this.riders);
            }
            this.riders[0].activate(1);
        } else if (carIndex == 6) {
            dustA = null;
            // Six riders form a grid at 250, 260, 300, 300, 350 and 350 units, alternating sides
            // by 0.6 units, each with its own top speed and acceleration.
            startDistances[0] = 1024000L;
            startDistances[1] = 1064960L;
            startDistances[2] = 1228800L;
            startDistances[3] = 1228800L;
            startDistances[4] = 1433600L;
            startDistances[5] = 1433600L;
            laneOffsets[0] = 2457L;
            laneOffsets[1] = -2457L;
            laneOffsets[2] = 2457L;
            laneOffsets[3] = -2457L;
            laneOffsets[4] = 2457L;
            laneOffsets[5] = -2457L;
            maxSpeeds[0] = 1843200L;
            maxSpeeds[1] = 2252800L;
            maxSpeeds[2] = 2048000L;
            maxSpeeds[3] = 2129920L;
            maxSpeeds[4] = 1843200L;
            maxSpeeds[5] = 1433600L;
            accelerations[0] = 327680L;
            accelerations[1] = 368640L;
            accelerations[2] = 471040L;
            accelerations[3] = 491520L;
            accelerations[4] = 450560L;
            accelerations[5] = 430080L;
            this.riderCount = carIndex;
            this.riders = new Car[this.riderCount];
            for (int l = 0; l < this.riderCount; ++l) {
                this.riders[l] = new Car(l);
            }
            for (int m = 0; m < this.riderCount; ++m) {
                this.riders[m].setOthers(this.riderCount, this.riders);
            }
            // Only the player is activated, with mode 1.
            this.riders[0].activate(1);
        }
        // Start data and names are applied after the array exists and riders know each other.
        for (int rider = 0; rider < this.riderCount; ++rider) {
            this.riders[rider].setup(startDistances[rider], laneOffsets[rider], maxSpeeds[rider], accelerations[rider]);
            this.riders[rider].setName(names[rider]);
        }
        this.state = 0;
    }
}
