/*
 * Shows the current career level with its city icon, city name, event name and wrapped
 * description, plus a row of three icon buttons with ids 100, 101 and 102. selectedIndex maps to
 * id 100 + selectedIndex. Both onConfirm and the release path of handleKey send 100 (index 0) to
 * LoadingScreen after setting the cup and mode, 101 (index 1) to GarageScreen, and 102 (index 2)
 * to CareerScreen with zero rewards. The city sprites and texts are found by building resource
 * names from CareerData.currentLevel, getDifficulty and getLane.
 */
package dormerix.menu2;

import java.util.Vector;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.CareerData;
import dormerix.engine.RaceHud;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.ScreenManager;
import dormerix.menu.SpriteButtonItem;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class RaceSelectScreen extends Backdrop {
    /**
     * Number of icon buttons; moveLeft and moveRight wrap selectedIndex within 0 to itemCount - 1.
     */
    private static int itemCount = 3;
    private int selectedIndex = 0;
    private Sprite cityName;
    private String eventName;
    private Sprite cityIcon = null;
    private Sprite[] menuIcons = new Sprite[3];
    private Sprite[] menuIconsSelected = new Sprite[3];
    private Vector descriptionLines;

    public RaceSelectScreen() {
        // A negative level is raised to 0 before it is used to build sprite and text names.
        if (CareerData.currentLevel < 0) {
            CareerData.currentLevel = 0;
        }
        this.menuIcons[0] = SpriteCache.get("/c_race.png");
        this.menuIcons[1] = SpriteCache.get("/c_car.png");
        this.menuIcons[2] = SpriteCache.get("/c_stats.png");
        this.menuIconsSelected[0] = SpriteCache.get("/c_race_s.png");
        this.menuIconsSelected[1] = SpriteCache.get("/c_car_s.png");
        this.menuIconsSelected[2] = SpriteCache.get("/c_stats_s.png");
        // Resource names embed the difficulty value, so a difficulty of 2 loads "/city_2_ico.png"
        // and "/city_2_name.png".
        this.cityIcon = SpriteCache.get(new StringBuffer().append("/city_").append(CareerData.getDifficulty(CareerData.currentLevel)).append("_ico.png").toString());
        this.cityName = SpriteCache.get(new StringBuffer().append("/city_").append(CareerData.getDifficulty(CareerData.currentLevel)).append("_name.png").toString());
        this.eventName = GameManager.texts.getText(OptionsScreen.languageIndex, new StringBuffer().append("TID_EVENT_NAME_").append(CareerData.getLane(CareerData.currentLevel)).toString());
        this.descriptionLines = TextUtil.wrapText(GameManager.texts.getText(OptionsScreen.languageIndex, new StringBuffer().append("TID_CAREER_RACE_DESCRIPTION_").append(CareerData.currentLevel).toString()), "+", GameManager.screenWidth, 0);
        GameManager.defaultFont.format(new StringBuffer().append(" ").append(CareerData.getScore()).toString());
        this.showLogo = false;
        this.showTopRow = true;
        this.showMiddleRow = true;
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        // The icon row is placed two title heights above the bottom, and the top row two selector
        // heights plus half a line height below the top.
        this.middleRowY = GameManager.screenHeight - 2 * Assets.titleSprite.getHeight();
        this.topRowY = (Assets.selectorSprite.getHeight() << 1) + Assets.lineSprite.getHeight() / 2;
        if (CareerData.currentLevel < 0) {
            CareerData.currentLevel = 0;
        }
        int rowY = this.middleRowY;
        // The three buttons run left to right, each placed one width plus a quarter width after
        // the previous one, starting one and a half widths left of centre. With a 240 px screen
        // and 48 px icons they start at x = 48, 108 and 168.
        int rowTop = rowY - this.menuIcons[0].getHeight() / 2;
        int gap = this.menuIcons[0].getWidth() / 4;
        int startX = GameManager.screenWidth / 2 - 3 * this.menuIcons[0].getWidth() / 2;
        SpriteButtonItem button1 = new SpriteButtonItem(startX, rowTop, this.menuIcons[0], this.menuIconsSelected[0], this.menuIcons[0], 100);
        button1.setOwner(this);
        addItem(button1);
        startX += gap + this.menuIcons[0].getWidth();
        SpriteButtonItem button2 = new SpriteButtonItem(startX, rowTop, this.menuIcons[1], this.menuIconsSelected[1], this.menuIcons[1], 101);
        button2.setOwner(this);
        addItem(button2);
        startX += gap + this.menuIcons[0].getWidth();
        SpriteButtonItem button3 = new SpriteButtonItem(startX, rowTop, this.menuIcons[2], this.menuIconsSelected[2], this.menuIcons[2], 102);
        button3.setOwner(this);
        addItem(button3);
        // The middle button starts out selected.
        this.selectedIndex = 1;
        this.menuIcons[0].getHeight();
        Assets.cursorSprite.getHeight();
        updateSelection();
    }

    private void updateSelection() {
        // Clears all three buttons, then selects one; getButton finds ids 100 to 102 because the
        // constructor adds all three.
        getButton(100).setSelected(false);
        getButton(101).setSelected(false);
        getButton(102).setSelected(false);
        getButton(100 + this.selectedIndex).setSelected(true);
    }

    @Override
    public final void resetScroll() {
    }

    @Override
    public final void render() {
        if (this.cityIcon != null) {
            Draw.drawSprite(this.cityIcon, GameManager.screenWidth, this.topRowY, 10);
        }
        TextUtil.drawCenteredLines(this.descriptionLines, GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        Draw.drawSprite(this.cityName, 0, this.topRowY - Assets.lineSprite.getHeight() / 2, 20);
        TextUtil.drawText(this.eventName, 0, this.topRowY, 20, 0);
    }

    @Override
    public final boolean onBack() {
        ScreenManager.show(new TournamentMenu());
        return true;
    }

    @Override
    public final boolean onConfirm() {
        if (this.selectedIndex == 1) {
            ScreenManager.show(new GarageScreen());
            return true;
        }
        if (this.selectedIndex == 0) {
            // Five levels share a cup, so level 7 gives cupIndex 1; the mode is read from
            // levelModes at the level.
            RaceHud.cupIndex = CareerData.currentLevel / 5;
            RaceHud.gameMode = RaceHud.levelModes[CareerData.currentLevel];
            ScreenManager.show(new LoadingScreen());
            return true;
        }
        if (this.selectedIndex == 2) {
            ScreenManager.show(new CareerScreen(0, 0, this));
            return true;
        }
        return false;
    }

    @Override
    public final boolean onSelect() {
        return onConfirm();
    }

    @Override
    public final boolean moveLeft() {
        this.selectedIndex--;
        if (this.selectedIndex < 0) {
            this.selectedIndex = itemCount - 1;
        }
        updateSelection();
        return true;
    }

    @Override
    public final boolean moveRight() {
        this.selectedIndex++;
        if (this.selectedIndex >= itemCount) {
            this.selectedIndex = 0;
        }
        updateSelection();
        return true;
    }

    @Override
    public final boolean handleKey(int keyCode, boolean pressed) {
        // A press on one of the icon buttons refreshes the buttons before the base class handles
        // the key.
        if (pressed && keyCode >= 100 && keyCode <= 102) {
            refreshButtons();
        }
        if (super.handleKey(keyCode, pressed)) {
            return true;
        }
        // Actions fire on release, and only when the base class declined the key; clearPressed
        // runs first on every such release.
        if (!pressed) {
            clearPressed();
            if (keyCode == 50) {
                moveLeft();
                return true;
            }
            if (keyCode == 51) {
                moveRight();
                return true;
            }
            if (keyCode == 100) {
                RaceHud.cupIndex = CareerData.currentLevel / 5;
                // On this path the mode is the level modulo 3, so level 7 gives cup 1 and mode 1.
                RaceHud.gameMode = CareerData.currentLevel % 3;
                ScreenManager.show(new LoadingScreen());
                return true;
            }
            if (keyCode == 101) {
                ScreenManager.show(new GarageScreen());
                return true;
            }
            if (keyCode == 102) {
                ScreenManager.show(new CareerScreen(0, 0, this));
                return true;
            }
        }
        return false;
    }
}
