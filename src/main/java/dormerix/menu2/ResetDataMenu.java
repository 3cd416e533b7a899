/*
 * A framed confirmation dialog, opened from TournamentMenu when a new tournament is started over a
 * saved career, that wipes progress and restarts the new-career flow.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;

public final class ResetDataMenu extends FramedMenuScreen {
    /**
     * Set to 1 here, so onConfirm takes its first branch.
     */
    private int gameMode = 1;

    public ResetDataMenu(int mode) {
        super(Layout.margin, Layout.top, GameManager.screenWidth - 2 * Layout.margin, Layout.height, false);
        setup();
        addText(GameManager.texts.getText(OptionsScreen.languageIndex, "RESET_GAME_DATA"));
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
    }

    public final boolean onBack() {
        ScreenManager.show(new TournamentMenu());
        return true;
    }

    public final boolean onConfirm() {
        switch (this.gameMode) {
            case 1:
                // Clears progress, restores the default player name and resets career data before
                // the intro story, which receives this dialog and the name screen to show next.
                CareerData.resetProgress();
                PlayerNameScreen.playerName = GameManager.texts.getText(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
                CareerData.resetToDefaults();
                ScreenManager.show(new IntroStoryScreen(this, new PlayerNameScreen()));
                break;
            default:
                ScreenManager.show(new OptionsScreen());
                break;
        }
        return true;
    }
}
