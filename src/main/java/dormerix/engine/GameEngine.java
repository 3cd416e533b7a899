/*
 * Connects a race to the base engine's lifecycle. initialize loads the career and seeds the random
 * generator. loadStep is called repeatedly and each call moves one stage forward: open the
 * resource stream, idle one step, load HUD data, then set up the race. startRace sets the game
 * state, starts music and lays out the touch buttons on touch screens. update and render hand off
 * to RaceHud, and render adds the pause and touch buttons. onTouch and onKey turn input into four
 * public static pressed flags, gear shifts and the pause menu.
 */
package dormerix.engine;

import dormerix.base.BaseEngine;
import dormerix.core.GameManager;
import dormerix.core.Log;
import dormerix.core.Random2;
import dormerix.core.TouchEvent;
import dormerix.core.TextUtil;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.ScreenManager;
import dormerix.menu2.PauseMenu;
import dormerix.system.Assets;
import dormerix.system.ResourceStreams;
import java.io.DataInputStream;
import java.io.InputStream;

public final class GameEngine extends BaseEngine
{
    private DataInputStream dataStream = null;

    /**
     * Stages: 0 opens the stream, 1 idles, 2 loads HUD data, 3 sets up the race, and 4 means done.
     * release returns it to 0.
     */
    private int loadState = 0;

    /**
     * By image path: 0 left, 1 right, 2 accelerate, 3 brake, 4 gear up. It is null when the device
     * has no touch screen.
     */
    private Sprite[] touchButtons = null;

    private int buttonLeftX;

    private int buttonOffsetY;

    private int buttonRightX;

    private int buttonRightY;

    private int buttonAccelX;

    private int buttonAccelY;

    private int buttonBrakeX;

    private int buttonBrakeY;

    /**
     * Each pressed flag is set by a touch inside its button. All four are cleared together by a
     * release anywhere outside an armed pause press.
     */
    public static boolean accelPressed = false;

    public static boolean brakePressed = false;

    public static boolean leftPressed = false;

    public static boolean rightPressed = false;

    @Override
    public final int initialize()
    {
        CareerData.resetToDefaults();
        CareerData.load();
        Random2.init();
        // The cast binds before the remainder, so the seed is the low 32 bits of the clock taken
        // mod 1000, which can fall anywhere from -999 to 999.
        Random2.setSeed((int) System.currentTimeMillis() % 1000);
        return RaceHud.initGraphics();
    }

    @Override
    public final int release()
    {
        SpriteCache.clear();
        dataStream = null;
        loadState = 0;
        return 1;
    }

    /**
     * Returns 1 after advancing a stage, and also on each call once stage 4 is reached (doing
     * nothing). Returns 0 for a missing resource or an exception.
     */
    @Override
    public final int loadStep(String resourcePath)
    {
        try
        {
            if (loadState == 0)
            {

                InputStream is = null;
                // A missing resource still moves on to stage 1. The later stages then skip both
                // the load and the race setup because dataStream stays null.
                if ((is = ResourceStreams.open(resourcePath)) == null)
                {
                    System.out.println("is = NULL !!!  " + resourcePath);

                    loadState = 1;

                    return 0;
                }
                dataStream = new DataInputStream(is);

                loadState = 1;
            }
            else
                if (loadState == 1)
                {
                    // This stage only advances, giving one empty step between opening the stream
                    // and reading it.
                    loadState = 2;
                }
                else
                    if (loadState == 2)
                    {
                        if (dataStream != null)
                        {
                            RaceHud.load(dataStream);
                        }
                        loadState = 3;
                    }
                    else
                        if (loadState == 3)
                        {
                            if (dataStream != null)
                            {
                                RaceHud.setupRace();
                            }
                            loadState = 4;
                        }

            return 1;
        }
        catch (Exception ex)
        {
            // loadState is not advanced here, so the next call repeats the stage that failed.
            Log.print(16, "Engine " + resourcePath + " loading error!!!");
        }

        return 0;
    }

    @Override
    public final int startRace()
    {
        try
        {
            GameManager.gameState = 4;
            GameManager.playMusic();

            // Only setup touch controls for touch devices
            if (GameManager.touchScreen)
            {
                touchButtons = new Sprite[5];
                touchButtons[0] = SpriteCache.get("/Touch_left.png");
                touchButtons[1] = SpriteCache.get("/Touch_right.png");
                touchButtons[2] = SpriteCache.get("/Touch_accel.png");
                touchButtons[3] = SpriteCache.get("/Touch_Brake.png");
                touchButtons[4] = SpriteCache.get("/Touch_gearup.png");
                buttonLeftX = 0;
                // Stacks the left button above both the pause button and the tachometer image. For
                // example, a screen 320 high with pause 40, tacho 60 and button 50 gives 170.
                buttonOffsetY = GameManager.screenHeight - Assets.pauseButton.getHeight()
                        - RaceHud.tachoImage.getHeight() - touchButtons[0].getHeight();
                buttonRightX = GameManager.screenWidth - touchButtons[1].getWidth();
                buttonRightY = buttonOffsetY;
                // The brake sits one fifth of the way across and flush with the bottom edge.
                buttonBrakeX = GameManager.screenWidth / 5;
                buttonBrakeY = GameManager.screenHeight - touchButtons[3].getHeight();
                buttonAccelX = GameManager.screenWidth - touchButtons[2].getWidth();
                // The accelerate button is placed above the right button, raised by the right
                // button's width.
                buttonAccelY = buttonRightY - touchButtons[1].getWidth();
            }
            else
            {
                // render tests touchScreen before reading touchButtons[0], so the null array is
                // not indexed there.
                touchButtons = null;
            }
        }
        catch (Exception ex)
        {

        }
        return 1;
    }

    @Override
    public final void update(long deltaTime)
    {
        // The frame delta is narrowed to int before RaceHud receives it.
        RaceHud.update((int) deltaTime);
    }

    @Override
    public final void render()
    {
        RaceHud.render();
        // The pressed pause image is shown while a press on the pause area is armed.
        if (BaseEngine.pausePressed)
        {
            Draw.drawSprite(Assets.pauseButtonPressed, GameManager.screenWidth, GameManager.screenHeight, 40);
        }
        else
        {
            Draw.drawSprite(Assets.pauseButton, GameManager.screenWidth, GameManager.screenHeight, 40);
        }
        if (GameManager.touchScreen && touchButtons[0] != null)
        {
            // Touch buttons are drawn only while the race state is 1.
            if (RaceHud.race.state == 1)
            {
                // In game mode 1 the steering buttons are hidden, and the gear-up image replaces
                // accelerate at the same position.
                if (RaceHud.gameMode != 1)
                {
                    Draw.drawSprite(touchButtons[0], 0, buttonOffsetY, 20);
                    Draw.drawSprite(touchButtons[1], buttonRightX, buttonRightY, 20);
                }
                if (RaceHud.gameMode != 1)
                {
                    Draw.drawSprite(touchButtons[2], buttonAccelX, buttonAccelY, 20);
                }
                else
                {
                    Draw.drawSprite(touchButtons[4], buttonAccelX, buttonAccelY, 20);
                }
                Draw.drawSprite(touchButtons[3], buttonBrakeX, buttonBrakeY, 20);
            }
        }
    }

    @Override
    public final void onTouch(TouchEvent touch)
    {
        try
        {
            // Type 1 sets the pressed flags and type 0 clears them or opens the pause menu.
            if (touch.type == 1)
            {
                // The pause area is the bottom-right corner, sized by the pause button image. A
                // press there only arms pause and returns, so no other button is tested.
                if ((touch.y > (GameManager.screenHeight - Assets.pauseButton.getHeight()))
                        && (touch.x > (GameManager.screenWidth - Assets.pauseButton.getWidth())))
                {
                    BaseEngine.pausePressed = true;
                    return;
                }
                BaseEngine.pausePressed = false;

                if (RaceHud.gameMode != 1)
                {
                    // Hit tests include both edges, and one touch can set several flags where
                    // button rectangles overlap.
                    if ((touch.x >= buttonLeftX) && (touch.x <= (buttonLeftX + touchButtons[0].getWidth()))
                            && (touch.y >= buttonOffsetY)
                            && (touch.y <= (buttonOffsetY + touchButtons[0].getHeight())))
                    {
                        leftPressed = true;
                    }

                    if ((touch.x >= buttonRightX) && (touch.x <= (buttonRightX + touchButtons[1].getWidth()))
                            && (touch.y >= buttonRightY)
                            && (touch.y <= (buttonRightY + touchButtons[1].getHeight())))
                    {
                        rightPressed = true;
                    }
                }

                if ((touch.x >= buttonAccelX) && (touch.x <= (buttonAccelX + touchButtons[2].getWidth()))
                        && (touch.y >= buttonAccelY) && (touch.y <= (buttonAccelY + touchButtons[2].getHeight())))
                {
                    accelPressed = true;

                    // Pressing accelerate also shifts up when the race state is 1 and rider 0 is
                    // at the top of its gear, matching keys 1 and 50 in onKey.
                    if ((RaceHud.race.getState() == 1)
                            && (RaceHud.race.getRider(0).isAtGearTop()))
                    {
                        RaceHud.race.getRider(0).nextGear();
                    }

                }

                if ((touch.x >= buttonBrakeX) && (touch.x <= (buttonBrakeX + touchButtons[3].getWidth()))
                        && (touch.y >= buttonBrakeY)
                        && (touch.y <= (buttonBrakeY + touchButtons[3].getHeight())))
                {
                    brakePressed = true;
                }
            }
            else
                if (touch.type == 0)
                {
                    // The pause menu opens only when the press was armed on the pause area and the
                    // release also lands there. Any other release clears all four flags.
                    if (BaseEngine.pausePressed
                            && (touch.y > (GameManager.screenHeight - Assets.pauseButton.getHeight()))
                            && (touch.x > (GameManager.screenWidth - Assets.pauseButton.getWidth())))
                    {
                        BaseEngine.pausePressed = false;
                        ScreenManager.show(new PauseMenu());
                    }
                    else
                    {
                        leftPressed = false;
                        rightPressed = false;
                        accelPressed = false;
                        brakePressed = false;
                    }
                }
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public final void onKey(TextUtil key)
    {

        if (key.pressed)
        {

            // Key codes 1 and 50 shift gear under the same condition as the accelerate touch.
            if ((key.keyCode == 1) || (key.keyCode == 50))
            {
                if ((RaceHud.race.getState() == 1)
                        && (RaceHud.race.getRider(0).isAtGearTop()))
                {
                    RaceHud.race.getRider(0).nextGear();
                }
            }

            // With no screen shown, pressing the right soft key arms pause, and releasing it opens
            // the pause menu.
            if (ScreenManager.getCurrent() == null
                    && key.keyCode == GameManager.rightSoftKey)
            {
                BaseEngine.pausePressed = true;
            }
            if (!GameManager.touchScreen && ScreenManager.getCurrent() == null)
            {
                return;
            }

        }
        else
            if (ScreenManager.getCurrent() == null
                    && key.keyCode == GameManager.rightSoftKey)
            {
                // The pressed image is cleared before the pause menu is shown, so it is not drawn
                // as pressed afterwards.
                BaseEngine.pausePressed = false;
                ScreenManager.show(new PauseMenu());
            }

    }
}
