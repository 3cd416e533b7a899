/*
 * Lets the player cycle through three events for the city chosen in CarPicker, drawing the city
 * icon with the current event's icon beneath it and the event's localized name under the city
 * name. Each change goes through loadEvent, which writes the highlighted event to
 * CareerData.selectedEvent at once. Confirming copies it to RaceHud.gameMode and opens the loading
 * screen, while back returns to CarPicker on the same city. Events have no locked state.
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

public final class EventPicker extends Backdrop {
    private static int eventCount = 3;
    private Sprite cityIcon;
    /**
     * Used only to reopen CarPicker on this city; the city images come from RaceHud.cupIndex,
     * which CarPicker sets to the same value before opening this screen.
     */
    private int cityIndex;
    private Sprite cityNameImage;
    private String eventNameText;
    private Sprite eventIcon;
    private int selectedEvent = 0;

    public final void setup() {
    }

    public EventPicker(int cityIndex) {
        this.cityIndex = cityIndex;
        this.showTitle = false;
        this.showMiddleRow = false;
        this.showLogo = false;
        this.showTopRow = true;
        this.cityIcon = SpriteCache.get(new StringBuffer().append("/city_").append(RaceHud.cupIndex + 1).append("_ico.png").toString());
        this.cityNameImage = SpriteCache.get(new StringBuffer().append("/city_").append(RaceHud.cupIndex + 1).append("_name.png").toString());
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_SELECT_CAR")));
        // The arrows sit one city icon height below centre, level with the event icon drawn in
        // render.
        int arrowY = ((GameManager.screenHeight / 2) - (Assets.arrowRight.getHeight() / 2)) + this.cityIcon.getHeight();
        int arrowX = GameManager.screenWidth - Assets.arrowRight.getWidth();
        // loadEvent must run before middleRowY, which reads the event icon's height.
        loadEvent();
        this.middleRowY = (((GameManager.screenHeight - Assets.headerImage.getHeight()) + (GameManager.screenHeight / 2)) + (this.eventIcon.getHeight() / 2)) / 2;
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
        scrollOffset += delta;
    }

    public final void render() {
        Draw.drawSprite(this.cityIcon, GameManager.screenWidth / 2, GameManager.screenHeight / 2, 3);
        Draw.drawSprite(this.eventIcon, GameManager.screenWidth / 2, ((GameManager.screenHeight / 2) + this.cityIcon.getHeight()) + 0, 3);
        Draw.drawSprite(this.cityNameImage, GameManager.screenWidth, (this.topRowY - (Assets.tileTop.getHeight() / 2)) + 0, 24);
        TextUtil.drawText(this.eventNameText, GameManager.screenWidth, ((this.topRowY - (Assets.tileTop.getHeight() / 2)) + 0) + this.cityNameImage.getHeight(), 24, 0);
    }

    public final boolean onBack() {
        ScreenManager.show(new CarPicker(this.cityIndex));
        return true;
    }

    public final boolean onConfirm() {
        // selectedEvent starts at 0 for each new picker, so confirming without moving picks the
        // first event.
        RaceHud.gameMode = this.selectedEvent;
        ScreenManager.show(new LoadingScreen());
        return true;
    }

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

    /**
     * Same scheme as CarPicker: arrow presses highlight buttons 100 and 101 through moveLeft and
     * moveRight, and the key release moves the selection.
     */
    public final boolean handleKey(int key, boolean pressed) {
        if (super.handleKey(key, pressed)) {
            return true;
        }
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
        this.selectedEvent++;
        // Wraps: event 2 plus one reaches eventCount and becomes 0; going back from 0 gives 2.
        if (this.selectedEvent >= eventCount) {
            this.selectedEvent = 0;
        }
        loadEvent();
        return true;
    }

    public final boolean selectPrevious() {
        this.selectedEvent--;
        if (this.selectedEvent < 0) {
            this.selectedEvent = eventCount - 1;
        }
        loadEvent();
        return true;
    }

    private void loadEvent() {
        // Written on every change, so CareerData already holds the highlighted event even if the
        // player backs out.
        CareerData.selectedEvent = this.selectedEvent;
        // Icons are 1-based but text keys 0-based: event 0 loads /event_1_ico.png and the text
        // TID_EVENT_NAME_0.
        this.eventIcon = SpriteCache.get(new StringBuffer().append("/event_").append(this.selectedEvent + 1).append("_ico.png").toString());
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        this.eventNameText = GameManager.texts.getText(OptionsScreen.languageIndex, new StringBuffer().append("TID_EVENT_NAME_").append(this.selectedEvent).toString());
    }
}
