/*
 * Loads the shared menu and HUD sprites from the jar root through SpriteCache.get, one call for
 * each image path. Many fields point at the same Sprite, so they all show one picture. load has to
 * run before any of these fields is read, because until then they are null.
 */
package dormerix.system;

import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;

import javax.microedition.lcdui.Image;

/**
 * The menus' and the HUD's shared images. Screens show the ok key on the left and the back key on the right.
 */
public final class Assets {
    /**
     * load does not assign these three images.
     */
    public static Image backgroundImage = null;
    public static Image logoImage = null;
    public static Image introBackground = null;
    public static Sprite softKeyOk, softKeyOkPressed, softKeyBack, softKeyBackPressed;
    public static Sprite arrowLeft, arrowLeftPressed;
    public static Sprite arrowRight, arrowRightPressed;
    public static Sprite arrowUp, arrowUpPressed, arrowDown, arrowDownPressed, arrowSprite;
    public static Sprite groundTile, tileTop, tileMiddle, tileBottom, introStripe, labelBackdrop;
    public static Sprite header, headerImage, headerSprite, titleBar, titleIcon, titleSprite, footer, hintBar;
    public static Sprite lineSprite, selectorSprite, cursorSprite, buttonSpacer, tuningSpacer;
    public static Sprite titleImage, starIcon, letterSprite, letterSelectedSprite, pauseButton, pauseButtonPressed;
    /**
     * Index 0 is the plain tile and index 1 is the selected tile.
     */
    public static Sprite[] rowBars = new Sprite[2];
    /**
     * Index 0 is the slider image and index 1 is its knob.
     */
    public static Sprite[] sliderParts = new Sprite[2];

    public static void load() {
        softKeyOk = SpriteCache.get("/softkey_ok.png");
        softKeyOkPressed = SpriteCache.get("/softkey_ok_p.png");
        softKeyBack = SpriteCache.get("/softkey_back.png");
        softKeyBackPressed = SpriteCache.get("/softkey_back_p.png");
        arrowLeft = SpriteCache.get("/arrow_left.png");
        arrowLeftPressed = SpriteCache.get("/arrow_left_p.png");
        arrowRight = SpriteCache.get("/arrow_right.png");
        arrowRightPressed = SpriteCache.get("/arrow_right_p.png");
        // arrowUp and arrowSprite are the same object.
        arrowUp = arrowSprite = SpriteCache.get("/arrow_up.png");
        arrowDown = SpriteCache.get("/arrow_down.png");
        arrowUpPressed = SpriteCache.get("/arrow_up_p.png");
        arrowDownPressed = SpriteCache.get("/arrow_down_p.png");
        // Seven references, rowBars[0] among them, share the one tile sprite.
        groundTile = tileTop = tileMiddle = tileBottom = introStripe = labelBackdrop = rowBars[0] = SpriteCache.get("/tile.png");
        rowBars[1] = SpriteCache.get("/tile_selected.png");
        // Eight fields share bar.png.
        header = headerImage = headerSprite = titleBar = titleIcon = titleSprite = footer = hintBar = SpriteCache.get("/bar.png");
        // This line reads header, so it has to run after the line above assigns it. That gives
        // these five fields bar.png as well.
        lineSprite = selectorSprite = cursorSprite = buttonSpacer = tuningSpacer = header;
        titleImage = SpriteCache.get("/title.png");
        starIcon = SpriteCache.get("/star.png");
        letterSprite = SpriteCache.get("/letter.png");
        letterSelectedSprite = SpriteCache.get("/letter_selected.png");
        sliderParts[0] = SpriteCache.get("/slider.png");
        sliderParts[1] = SpriteCache.get("/slider_knob.png");
        pauseButton = SpriteCache.get("/pause.png");
        pauseButtonPressed = SpriteCache.get("/pause_p.png");
    }
}
