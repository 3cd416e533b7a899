package dormerix.system;

import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;

import javax.microedition.lcdui.Image;

/**
 * The menus' and the HUD's shared images. Soft-key images come in fours (left normal, left pressed, right normal,
 * right pressed): each name below stands for the place it takes in the screens' calls.
 */
public final class Assets {
    public static Image backgroundImage = null;
    public static Image logoImage = null;
    public static Image introBackground = null;
    public static Sprite softKeyLeft, softKeyLeftImage, leftSoftKeyImage, backLeft, logo;
    public static Sprite softKeyRight, softKeyRightImage, rightSoftKeyImage, backRight, logoAlt;
    public static Sprite softKeyLeftAlt, softKeyLeftHighlight, upArrowImage, menuTopImage, confirmLeft, optionLeft, frame;
    public static Sprite softKeyRightAlt, softKeyRightHighlight, downArrowImage, menuBottomImage, confirmRight, optionRight, frameAlt;
    public static Sprite arrowLeft, arrowLeftPressed, leftArrow, leftArrowPressed;
    public static Sprite arrowRight, arrowRightPressed, rightArrow, rightArrowPressed;
    public static Sprite arrowUp, arrowUpPressed, upButton, arrowDown, arrowDownPressed, downButton, arrowSprite;
    public static Sprite groundTile, tileTop, tileMiddle, tileBottom, introStripe, labelBackdrop;
    public static Sprite header, headerImage, headerSprite, titleBar, titleIcon, titleSprite, footer, hintBar;
    public static Sprite lineSprite, selectorSprite, cursorSprite, buttonSpacer, tuningSpacer;
    public static Sprite titleImage, starIcon, letterSprite, letterSelectedSprite, Display2, Display2Alt;
    public static Sprite[] rowBars = new Sprite[2];
    public static Sprite[] sliderParts = new Sprite[2];

    public static void load() {
        softKeyLeft = softKeyLeftImage = leftSoftKeyImage = backLeft = logo = SpriteCache.get("/softkey_ok.png");
        softKeyRight = softKeyRightImage = rightSoftKeyImage = backRight = logoAlt = SpriteCache.get("/softkey_ok_p.png");
        softKeyLeftAlt = softKeyLeftHighlight = upArrowImage = menuTopImage = confirmLeft = optionLeft = frame = SpriteCache.get("/softkey_back.png");
        softKeyRightAlt = softKeyRightHighlight = downArrowImage = menuBottomImage = confirmRight = optionRight = frameAlt = SpriteCache.get("/softkey_back_p.png");
        arrowLeft = leftArrow = SpriteCache.get("/arrow_left.png");
        arrowLeftPressed = leftArrowPressed = SpriteCache.get("/arrow_left_p.png");
        arrowRight = rightArrow = SpriteCache.get("/arrow_right.png");
        arrowRightPressed = rightArrowPressed = SpriteCache.get("/arrow_right_p.png");
        arrowUp = upButton = arrowSprite = SpriteCache.get("/arrow_up.png");
        arrowDown = downButton = SpriteCache.get("/arrow_down.png");
        arrowUpPressed = SpriteCache.get("/arrow_up_p.png");
        arrowDownPressed = SpriteCache.get("/arrow_down_p.png");
        groundTile = tileTop = tileMiddle = tileBottom = introStripe = labelBackdrop = rowBars[0] = SpriteCache.get("/tile.png");
        rowBars[1] = SpriteCache.get("/tile_selected.png");
        header = headerImage = headerSprite = titleBar = titleIcon = titleSprite = footer = hintBar = SpriteCache.get("/bar.png");
        lineSprite = selectorSprite = cursorSprite = buttonSpacer = tuningSpacer = header;
        titleImage = SpriteCache.get("/title.png");
        starIcon = SpriteCache.get("/star.png");
        letterSprite = SpriteCache.get("/letter.png");
        letterSelectedSprite = SpriteCache.get("/letter_selected.png");
        sliderParts[0] = SpriteCache.get("/slider.png");
        sliderParts[1] = SpriteCache.get("/slider_knob.png");
        Display2 = SpriteCache.get("/pause.png");
        Display2Alt = SpriteCache.get("/pause_p.png");
    }
}
