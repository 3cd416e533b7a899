/*
 * Animates a rain overlay whose mode is the package field state. 0 moves and draws nothing, 2 is
 * light rain drawn as white 2x2 dots, and any other value is heavy rain with drop sprites plus
 * falling splash sprites. initDrops must run before updateDrops or drawDrops, because it loads the
 * sprites and fills the position and speed arrays. updateDrops moves the drops with screen
 * wraparound and ages the splashes, then drawDrops paints the result. Splash y is held in fixed
 * point scaled by 4096.
 */
package dormerix.engine;

import dormerix.core.GameManager;
import dormerix.core.Random2;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import java.util.Vector;

public final class RainEffect {
    /**
     * Heavy rain uses dropCount entries and light rain uses lightDropCount entries of the same
     * arrays.
     */
    private int dropCount;
    private int lightDropCount;
    private int[] dropX = null;
    private int[] dropY = null;
    private int[] dropSpeed = null;
    private int splashTimer;
    int state = 1;
    private Sprite[] dropImages = null;
    private Sprite[] splashImages = null;
    /**
     * Splash objects, added by updateDrops and drawn only in heavy mode.
     */
    private Vector splashes = new Vector();
    private long lastSplashTime = 0;
    private long nextSplashTime = 0;

    public RainEffect() {
        final int[] colors = { 5592422, 4473941, 6710903, 3355460 };
    }

    public final void initDrops(final int screenWidth, final int screenHeight) {
        if (this.dropImages == null) {
            this.dropImages = new Sprite[3];
        }
        this.dropImages[0] = SpriteCache.get("/gameplay/rain_drop_1.png");
        this.dropImages[1] = SpriteCache.get("/gameplay/rain_drop_2.png");
        this.dropImages[2] = SpriteCache.get("/gameplay/rain_drop_3.png");
        if (this.splashImages == null) {
            this.splashImages = new Sprite[3];
        }
        this.splashImages[0] = SpriteCache.get("/gameplay/scr_rain_1.png");
        this.splashImages[1] = SpriteCache.get("/gameplay/scr_rain_2.png");
        this.splashImages[2] = SpriteCache.get("/gameplay/scr_rain_3.png");
        this.dropCount = 180;
        this.lightDropCount = 90;
        int dropCount = this.dropCount;
        // The arrays are sized to the larger of the two counts, so both modes index within range.
        if (this.lightDropCount > this.dropCount) {
            dropCount = this.lightDropCount;
        }
        this.dropX = new int[dropCount];
        this.dropY = new int[dropCount];
        this.dropSpeed = new int[dropCount];
        for (int i = 0; i < dropCount; ++i) {
            this.dropX[i] = Math.abs(Random2.nextInt()) % GameManager.screenWidth;
            this.dropY[i] = Math.abs(Random2.nextInt()) % GameManager.screenHeight;
            // Each drop gets a random start on screen and a speed multiplier of nextInt(5) plus
            // one.
            this.dropSpeed[i] = Math.abs(Random2.nextInt(5)) + 1;
        }
        this.splashTimer = 0;
    }

    public final void updateDrops(final long delta) {
        if (this.state == 0) {
            return;
        }
        // Horizontal drift chosen by a quality level that is fixed at 3
        int drift = -5;
        if (3L >= 4L) {
            drift = -1;
        } else if (3L >= 3L) {
            drift = -1;
        } else if (3L >= 2L) {
            drift = -2;
        } else if (3L >= 1L) {
            drift = -3;
        }
        // With drift -1, light mode's drift / 2 is 0 under integer division, so light drops fall
        // straight down 4 pixels per speed unit. Heavy mode's drift << 1 is -2, moving left 2 and
        // down 24 per speed unit.
        if (this.state == 2) {
            final int lightDrift = drift / 2;
            for (int i = 0; i < this.lightDropCount; ++i) {
                this.dropX[i] += lightDrift * this.dropSpeed[i];
                // Adding one screen width is enough because each step moves at most a few pixels.
                if (this.dropX[i] < 0) {
                    final int[] dropX = this.dropX;
                    final int index = i;
                    dropX[index] += GameManager.screenWidth;
                }
                this.dropY[i] += 4 * this.dropSpeed[i];
                if (this.dropY[i] > GameManager.screenHeight) {
                    final int[] dropY = this.dropY;
                    final int index = i;
                    dropY[index] -= GameManager.screenHeight;
                }
            }
        }
        else {
            final int heavyDrift = drift << 1;
            for (int j = 0; j < this.dropCount; ++j) {
                this.dropX[j] += heavyDrift * this.dropSpeed[j];
                if (this.dropX[j] < 0) {
                    final int[] dropX = this.dropX;
                    final int index = j;
                    dropX[index] += GameManager.screenWidth;
                }
                this.dropY[j] += 24 * this.dropSpeed[j];
                if (this.dropY[j] > GameManager.screenHeight) {
                    final int[] dropY = this.dropY;
                    final int index = j;
                    dropY[index] -= GameManager.screenHeight;
                }
            }
        }
        this.splashTimer -= (int)(delta / 4096L);
        if (this.splashTimer <= 0) {
            Math.abs(Random2.nextInt());
            Math.abs(Random2.nextInt());
            this.splashTimer = 3000 + Math.abs(Random2.nextInt()) % 1000;
            Math.abs(Random2.nextInt());
        }
        // A new splash is added once GameManager.now() passes nextSplashTime, and the next one is
        // scheduled 400 to 799 units later.
        if (GameManager.now() > this.nextSplashTime) {
            final Splash splash = new Splash();
            splash.x = Math.abs(Random2.nextInt() % GameManager.screenWidth);
            // Shifting left by 12 stores y times 4096, and drawDrops divides by 4096 to get pixels
            // back.
            splash.y = (long)Math.abs(Random2.nextInt() % GameManager.screenHeight) << 12;
            splash.stage = Math.abs(Random2.nextInt() % 2);
            splash.age = 0L;
            this.splashes.addElement(splash);
            this.lastSplashTime = GameManager.now();
            this.nextSplashTime = this.lastSplashTime + (400 + Math.abs(Random2.nextInt() % 400));
        }
        // The loop walks backwards so that removing an element does not skip the next one.
        for (int index = this.splashes.size() - 1; index >= 0; --index) {
            final Splash splash = (Splash) this.splashes.elementAt(index);
            // Converts the 4096-scaled frame time to thousandths. A frameTime of 4096 gives step
            // 1000, and stage 0 then adds 24576, which is 6 pixels.
            final long step = 1000L * RaceHud.race.frameTime / 4096L;
            if (splash.stage == 0) {
                splash.y += 4096L * step * 6L / 1000L;
            }
            else if (splash.stage == 1) {
                splash.y += 4096L * step * 12L / 1000L;
            }
            if (splash.stage == 2) {
                splash.y += 4096L * step * 20L / 1000L;
            }
            splash.age += step;
            // Each stage lasts until age passes 300. A splash goes through stages 0, 1 and 2 and
            // is removed once its stage exceeds 2.
            if (splash.age > 300L) {
                ++splash.stage;
                splash.age = 0L;
            }
            if (splash.stage > 2) {
                this.splashes.removeElementAt(index);
            }
        }
    }

    public final void drawDrops() {
        if (this.state == 0) {
            return;
        }
        // Drop step chosen by a quality level that is fixed at 3
        int step = 2;
        if (3L >= 4L) {
            step = 1;
        } else if (3L >= 3L) {
            step = 2;
        } else if (3L >= 2L) {
            step = 2;
        } else if (3L >= 1L) {
            step = 2;
        }
        // With step 2, only every other drop is drawn: 45 of 90 light drops, or 90 of 180 heavy
        // drops.
        if (this.state == 2) {
            Draw.setColor(16777215);
            for (int i = 0; i < this.lightDropCount; i += step) {
                Draw.fillRect(this.dropX[i], this.dropY[i], 2, 2);
            }
        }
        else {
            if (this.dropImages[0] != null) {
                for (int j = 0; j < this.dropCount; j += step) {
                    // The drop sprite is picked at random again on every frame, not stored per
                    // drop.
                    Draw.drawSprite(this.dropImages[Random2.nextInt(3)], this.dropX[j], this.dropY[j], 20);
                }
            }
            if (this.splashImages[0] != null) {
                for (int k = this.splashes.size() - 1; k >= 0; --k) {
                    final Splash splash = (Splash) this.splashes.elementAt(k);
                    if (splash.stage <= 2) {
                        // Converts the fixed-point y back to pixels before drawing.
                        Draw.drawSprite(this.splashImages[splash.stage], splash.x, (int)splash.y / 4096, 36);
                    }
                }
            }
        }
    }
}
