/*
 * Specializes name entry for the player: the static playerName seeds the typed text and receives
 * it on confirm. A non-empty name moves on to CarSelectScreen, and an empty one opens
 * NameInputMenu with this screen passed along.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class PlayerNameScreen extends NameInputScreen {
    public static String playerName;

    public PlayerNameScreen() {
        super(playerName);
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_ENTER_PLAYER_NAME")));
    }

    @Override
    public final boolean onBack() {
        // Back goes to TournamentMenu when CareerData reports a level, and home otherwise.
        if (CareerData.hasLevel()) {
            ScreenManager.show(new TournamentMenu());
        } else {
            GameManager.showHome();
        }
        return true;
    }

    @Override
    public final boolean onConfirm() {
        if (this.typedText.length() > 0) {
            playerName = this.typedText;
            ScreenManager.show(new CarSelectScreen());
            return true;
        }
        ScreenManager.show(new NameInputMenu(false, 0, false, this));
        return true;
    }
}
