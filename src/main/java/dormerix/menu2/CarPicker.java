/*
 * Lets the player page through three cities with arrow buttons or keys, showing each city's icon
 * (or a lock icon while it is not unlocked), its name image and a page label such as 2/3. loadCity
 * refreshes the sprites, label and soft keys whenever the index changes. Confirming an unlocked
 * city stores it in RaceHud.cupIndex and opens EventPicker for it.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.CareerData;
import dormerix.engine.RaceHud;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.ArrowButton;
import dormerix.menu.ButtonItem;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class CarPicker extends Backdrop {
    private static int cityCount = 3;
    private Sprite cityIcon;
    /**
     * cityIndex is the city on display; selectedCity is the one passed in or last confirmed.
     */
    private int cityIndex = 0;
    private Sprite cityNameImage;
    private Sprite lockedIcon;
    private String pageLabel;
    private int selectedCity;

    public final void setup() {
    }

    public CarPicker() {
        init(0);
    }

    /**
     * defaultCityIndex must be in 0..cityCount - 1, since it indexes the unlock table and image
     * names directly; EventPicker passes its city back here.
     */
    public CarPicker(int defaultCityIndex) {
        init(defaultCityIndex);
    }

    private void init(int defaultCityIndex) {
        this.showTitle = false;
        this.showMiddleRow = false;
        this.showLogo = false;
        this.showTopRow = true;
        this.selectedCity = defaultCityIndex;
        this.cityIndex = this.selectedCity;
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_SELECT_CAR")));
        this.lockedIcon = SpriteCache.get("/city_locked.png");
        int arrowY = (GameManager.screenHeight / 2) - (Assets.arrowRight.getHeight() / 2);
        int arrowX = GameManager.screenWidth - Assets.arrowRight.getWidth();
        // loadCity must run before the row positions below, which read the loaded city icon's
        // height.
        loadCity();
        // Midpoint between the icon's bottom edge and screenHeight minus the header height: with a
        // 320 high screen, a 100 high icon and a 40 high header, (280 + 210) / 2 = 245.
        this.middleRowY = (((GameManager.screenHeight - Assets.headerImage.getHeight()) + (GameManager.screenHeight / 2)) + (this.cityIcon.getHeight() / 2)) / 2;
        // Half the space above the centred icon: (160 - 50) / 2 = 55 with the same sizes.
        this.topRowY = ((GameManager.screenHeight / 2) - (this.cityIcon.getHeight() / 2)) / 2;
        ArrowButton right = new ArrowButton(arrowX, arrowY, Assets.arrowRight, Assets.arrowRightPressed, 101);
        right.setOwner(this);
        right.setStep(1);
        addItem(right);
        ArrowButton left = new ArrowButton(0, arrowY, Assets.arrowLeft, Assets.arrowLeftPressed, 100);
        left.setOwner(this);
        left.setStep(-1);
        addItem(left);
    }

    public final void scrollBy(int delta) {
        this.scrollOffset += delta;
    }

    public final void render() {
        // The first of every three unlock slots tells whether the city is available
        if (CareerData.unlocked[this.cityIndex * 3]) {
            Draw.drawSprite(this.cityIcon, GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
        } else {
            Draw.drawSprite(this.lockedIcon, GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
        }
        // The city name and page label sit at the right edge, starting half a top tile above
        // topRowY, with the label just below the name image.
        Draw.drawSprite(this.cityNameImage, GameManager.screenWidth, (this.topRowY - (Assets.tileTop.getHeight() / 2)) + 0, 24);
        TextUtil.drawText(this.pageLabel, GameManager.screenWidth, ((this.topRowY - (Assets.tileTop.getHeight() / 2)) + 0) + this.cityNameImage.getHeight(), 24, 0);
    }

    public final boolean onBack() {
        // Any other play mode changes no screen but still reports back as handled.
        if (RaceHud.playMode == 1) {
            ScreenManager.show(new MainMenuScreen());
        } else if (RaceHud.playMode == 2) {
            ScreenManager.show(new PlayerNameScreen());
        }
        return true;
    }

    public final boolean onConfirm() {
        if (CareerData.unlocked[this.cityIndex * 3]) {
            this.selectedCity = this.cityIndex;
            RaceHud.cupIndex = this.cityIndex;
            ScreenManager.show(new EventPicker(this.selectedCity));
        }
        return true;
    }

    /**
     * Only highlights the left arrow; the city changes when the key with the same id 100 is
     * released in handleKey.
     */
    public final boolean moveLeft() {
        ButtonItem btn = getButton(100);
        if (btn == null) {
            return false;
        }
        btn.setPressed(true);
        return true;
    }

    public final boolean moveRight() {
        ButtonItem btn = getButton(101);
        if (btn == null) {
            return false;
        }
        btn.setPressed(true);
        return true;
    }

    public final boolean handleKey(int key, boolean pressed) {
        if (super.handleKey(key, pressed)) {
            return true;
        }
        // On release, the pressed highlights are cleared before the selection changes.
        if (!pressed) {
            clearPressed();
            if (key == 100) {
                return selectPrevious();
            }
            if (key == 101) {
                return selectNext();
            }
        }
        return false;
    }

    public final boolean onSelect() {
        return onConfirm();
    }

    public final boolean selectNext() {
        this.cityIndex++;
        // Wraps around: from city 2 the next index 3 reaches cityCount and becomes 0.
        if (this.cityIndex >= cityCount) {
            this.cityIndex = 0;
        }
        loadCity();
        return true;
    }

    public final boolean selectPrevious() {
        this.cityIndex--;
        if (this.cityIndex < 0) {
            this.cityIndex = cityCount - 1;
        }
        loadCity();
        return true;
    }

    private void loadCity() {
        // Image names use 1-based numbers, so index 0 loads /city_1_ico.png and /city_1_name.png.
        this.cityIcon = SpriteCache.get(new StringBuffer().append("/city_").append(this.cityIndex + 1).append("_ico.png").toString());
        this.cityNameImage = SpriteCache.get(new StringBuffer().append("/city_").append(this.cityIndex + 1).append("_name.png").toString());
        // A locked city gets no confirm soft key, matching onConfirm doing nothing for it while
        // still returning true.
        if (CareerData.unlocked[this.cityIndex * 3]) {
            setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        } else {
            setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
        }
        this.pageLabel = GameManager.defaultFont.format(new StringBuffer().append(this.cityIndex + 1).append("/").append(cityCount).toString());
    }
}
