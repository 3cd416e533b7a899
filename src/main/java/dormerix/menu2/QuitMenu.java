/*
 * A framed confirmation dialog for leaving the game: confirming calls GameManager.stopRunning,
 * while back returns to the main menu.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.Layout;
import dormerix.system.OptionsScreen;

public final class QuitMenu extends FramedMenuScreen {

    public QuitMenu() {
        // Same frame as the other dialogs: full width less a margin on each side, at the layout's
        // top and height.
        super(Layout.margin, Layout.top, GameManager.screenWidth - 2 * Layout.margin, Layout.height, false);
        setup();
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_QUIT")));
        addText(GameManager.texts.getText(OptionsScreen.languageIndex, "ABORT_GAME_TEXT"));
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
    }

    public final boolean onBack() {
        ScreenManager.show(new MainMenuScreen());
        return true;
    }

    public final boolean onConfirm() {
        GameManager.stopRunning();
        return true;
    }
}
