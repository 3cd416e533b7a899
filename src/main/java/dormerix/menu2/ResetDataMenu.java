package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;

public final class ResetDataMenu extends FramedMenuScreen {
    private int gameMode = 1;

    public ResetDataMenu(int mode) {
        super(Layout.margin, Layout.top, GameManager.screenWidth - 2 * Layout.margin, Layout.height, false);
        setup();
        addText(GameManager.texts.getString(OptionsScreen.languageIndex, "RESET_GAME_DATA"));
        setSoftKeys(Assets.softKeyLeft, Assets.softKeyRight, Assets.softKeyLeftHighlight, Assets.softKeyRightHighlight);
        addItem(new MenuItem(GameManager.texts.getString(OptionsScreen.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
    }

    public final boolean onCancel() {
        ScreenManager.push(new TournamentMenu());
        return true;
    }

    public final boolean onConfirm() {
        switch (this.gameMode) {
            case 1:
                CareerData.resetProgress();
                PlayerNameScreen.playerName = GameManager.texts.getString(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
                CareerData.resetToDefaults();
                ScreenManager.push(new IntroStoryScreen(this, new PlayerNameScreen()));
                break;
            default:
                ScreenManager.push(new OptionsScreen());
                break;
        }
        return true;
    }
}
