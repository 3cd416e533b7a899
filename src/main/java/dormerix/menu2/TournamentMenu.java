/*
 * Builds the tournament menu, adding a continue entry only when a saved career exists, and routes
 * the chosen position to race selection, a reset confirmation or a fresh career start.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class TournamentMenu extends BaseMenuScreen {
    /**
     * Item positions of the entries; continueIndex stays -1, which no item position matches, when
     * there is no saved career.
     */
    private int championshipIndex = 1;
    private int continueIndex = -1;
    private int newGameIndex = 0;

    public TournamentMenu() {
        // A saved career adds a "continue" entry in front, shifting the other entries down
        if (CareerData.hasLevel()) {
            addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_CONTINUE"));
            this.continueIndex++;
            this.newGameIndex++;
            this.championshipIndex++;
        }
        addItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_NEW_TOURNAMENT"));
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
    }

    public final void onItemSelected(int pos) {
        // With a save the positions are 0, 1 and 2; without one, new game is 0 and championships
        // 1. Positions other than continue and new game take no action here.
        if (pos == this.continueIndex) {
            ScreenManager.show(new RaceSelectScreen());
        } else if (pos == this.newGameIndex) {
            // A saved career must be reset through ResetDataMenu before a new one starts.
            if (CareerData.hasLevel()) {
                ScreenManager.show(new ResetDataMenu(1));
                return;
            }
            PlayerNameScreen.playerName = GameManager.texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
            CareerData.resetToDefaults();
            ScreenManager.show(new IntroStoryScreen(this, new PlayerNameScreen()));
        }
    }

    public final boolean onBack() {
        ScreenManager.show(new MainMenuScreen());
        return true;
    }

    public final boolean onConfirm() {
        onItemSelected(this.selectedIndex);
        return true;
    }
}
